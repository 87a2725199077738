/*
 * Holds the newest published app version read-only: callers call getAppVersion() and then read the
 * nested fields, which have getters but no setters.
 */
package com.dornelin.spacetime.bean;

/**
 * data of selectNewAppVersion: the newest published version of the app.
 */
public class VersionBean {

    /**
     * Stays null when nothing fills it, so check it before reading its fields.
     */
    private AppVersionBean appVersion;

    public AppVersionBean getAppVersion() {
        return appVersion;
    }

    public static class AppVersionBean {
        private int versionNum;
        private String versionNo;
        private String downUrl;
        /**
         * isUpdate is text, so compare it as a String.
         */
        private String isUpdate;
        private String remark;

        public int getVersionNum() {
            return versionNum;
        }

        public String getVersionNo() {
            return versionNo;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public String getIsUpdate() {
            return isUpdate;
        }

        public String getRemark() {
            return remark;
        }
    }
}
