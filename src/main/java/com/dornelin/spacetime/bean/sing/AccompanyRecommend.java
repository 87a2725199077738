/*
 * Read-only shape of the recommend-page answer: a code and msg beside data, which holds the list
 * of category tags and a list of SongVosBean. Fields have getters only, so values are filled by
 * reflection-based mapping.
 */
package com.dornelin.spacetime.bean.sing;

import java.util.List;

/** Answer of findAllSongRecommendPage: the category tags and one page of recommended songs. */
public class AccompanyRecommend {
    /**
     * code is a String, so any check against a success value must be a string comparison.
     */
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SongRecommendTagsBean> songRecommendTags;
        /**
         * Same SongVosBean type as the search and category answers, so song rows and screens can
         * be shared.
         */
        private List<SongVosBean> songVos;

        public List<SongRecommendTagsBean> getSongRecommendTags() {
            return songRecommendTags;
        }

        public List<SongVosBean> getSongVos() {
            return songVos;
        }

        /** One category tag: its title (the tag searched by), description and cover image. */
        public static class SongRecommendTagsBean {
            private String recommendTitle;
            private String recommendContent;
            private String recommendCover;

            public String getRecommendTitle() {
                return recommendTitle;
            }

            public String getRecommendContent() {
                return recommendContent;
            }

            public String getRecommendCover() {
                return recommendCover;
            }
        }
    }
}
