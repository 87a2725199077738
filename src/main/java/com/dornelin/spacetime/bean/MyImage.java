package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * The photo wall of a user ("data" of the image-list request).
 */
public class MyImage {

    private List<PhotoVoList> photoVoList;

    public List<PhotoVoList> getPhotoVoList() {
        return photoVoList;
    }

    public static class PhotoVoList {

        private String photoId;
        private String photoUrl;
        /** "Y" for the photo used as head picture. */
        private String headSculpture;

        public String getPhotoId() {
            return photoId;
        }

        public void setPhotoId(String photoId) {
            this.photoId = photoId;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getHeadSculpture() {
            return headSculpture;
        }

        public void setHeadSculpture(String headSculpture) {
            this.headSculpture = headSculpture;
        }
    }
}
