/*
 * Holds one list of search entries; the outer class just wraps it with a getter and setter, and
 * each entry is a flat record of seven Strings.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * Search results (users and works) and the local search history rows.
 */
public class Search {
    private List<SearchVoList> searchVoList;

    public List<SearchVoList> getSearchVoList() {
        return searchVoList;
    }

    /**
     * Stores the given list reference as is; null is accepted and later returned by the getter.
     */
    public void setSearchVoList(List<SearchVoList> searchVoList) {
        this.searchVoList = searchVoList;
    }

    /**
     * Static, so entries are created without an enclosing Search.
     */
    public static class SearchVoList {
        private String id;
        /**
         * type is text, and the class holds no rule tying it to which of icon, imgUrl or content
         * is filled; all fields are set independently.
         */
        private String type;
        private String name;
        private String icon;
        private String imgUrl;
        private String content;
        /**
         * careTag is a String, not a boolean; compare its text and allow for null.
         */
        private String careTag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCareTag() {
            return careTag;
        }

        public void setCareTag(String careTag) {
            this.careTag = careTag;
        }
    }
}
