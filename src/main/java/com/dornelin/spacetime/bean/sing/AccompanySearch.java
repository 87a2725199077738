/*
 * Shape of a one-page song answer: code and msg beside data, which holds only a SongVosBean list.
 * AccompanyCategorySong extends it, so both map from the same JSON shape.
 */
package com.dornelin.spacetime.bean.sing;

import java.util.List;

/** Answer of findAllSongOrByUserId (search) and findSongByTag: one page of songs. */
public class AccompanySearch {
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
        private List<SongVosBean> songVos;

        public List<SongVosBean> getSongVos() {
            return songVos;
        }
    }
}
