package com.dornelin.addresspickerlibrary;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * res/raw/cities.xml as org.json.XML turns it into JSON: {"cities":{"city":[{id, name...}]}}.
 */
public class Cities {
    private CitiesData cities;

    public CitiesData getCities() {
        return cities;
    }

    public static class CitiesData {
        private List<CityData> city;

        public List<CityData> getCity() {
            return city;
        }

        public static class CityData {
            private int id;
            private String name;

            /** 1-based id of the parent entry (XML attribute "class"). */
            @SerializedName("class")
            private int classX;

            public int getClassX() {
                return classX;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
