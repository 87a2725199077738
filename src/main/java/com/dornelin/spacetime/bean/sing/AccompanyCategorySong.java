package com.dornelin.spacetime.bean.sing;

import java.util.List;

/** Answer of getUserSong / deleteUserSong: the user's collected songs. */
public class AccompanyCategorySong {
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
