/*
 * Gson model of the district JSON. Districts wraps one DistrictsData, and its list holds one
 * DistrictData per entry. Gson fills the private fields by reflection, so each field name, or its
 * @SerializedName, must match the JSON key.
 */
package com.dornelin.addresspickerlibrary;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * res/raw/districts.xml as org.json.XML turns it into JSON: {"districts":{"district":[{id, name...}]}}.
 */
public class Districts {
    private DistrictsData districts;

    public DistrictsData getDistricts() {
        return districts;
    }

    public static class DistrictsData {
        /**
         * Null when the JSON has no "district" key, because Gson leaves a missing field at its
         * default.
         */
        private List<DistrictData> district;

        public List<DistrictData> getDistrict() {
            return district;
        }

        public static class DistrictData {
            private int id;
            private String name;

            /** 1-based id of the parent entry (XML attribute "class"). */
            @SerializedName("class")
            private int classX;

            /**
             * classX carries the parent's id, so matching it against the parent list's getId
             * values groups the districts under their parent.
             */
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
