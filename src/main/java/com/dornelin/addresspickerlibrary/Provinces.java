/*
 * Gson model of the province JSON. Provinces wraps one ProvincesData, whose list holds one
 * ProvinceData per entry, and Gson fills each field from the JSON key of the same name.
 */
package com.dornelin.addresspickerlibrary;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * res/raw/provinces.xml as org.json.XML turns it into JSON: {"provinces":{"province":[{id, name...}]}}.
 */
public class Provinces {
    private ProvincesData provinces;

    public ProvincesData getProvinces() {
        return provinces;
    }

    public static class ProvincesData {
        private List<ProvinceData> province;

        public List<ProvinceData> getProvince() {
            return province;
        }

        public static class ProvinceData {
            /**
             * Unlike the city and district entries, a province maps no "class" attribute.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
