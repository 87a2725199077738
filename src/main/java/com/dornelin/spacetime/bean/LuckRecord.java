package com.dornelin.spacetime.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A luck draw's record: the period, its number, the ticket value and the ranked works of the period
 * (LuckRecordActivity, LuckRecordFragment, LuckRecordAdapter, LuckRecordHolder).
 */
public class LuckRecord implements Serializable {

    private String chartsDate;
    /** yyyyMMddHHmm: the last four digits are the draw time. */
    private String openDate;
    private int num;
    private long luckyTicketVal;
    private List<ListBean> list;

    public String getChartsDate() {
        return chartsDate;
    }

    public String getOpenDate() {
        return openDate;
    }

    public int getNum() {
        return num;
    }

    public long getLuckyTicketVal() {
        return luckyTicketVal;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String id;
        /** Work type: "0" song, "1" show, "2" blog, "3" micro show. */
        private String type;
        private int num;
        private String userNick;
        private String titile;
        private String index;
        private String imgUrl;
        private String opusIcon;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public int getNum() {
            return num;
        }

        public String getUserNick() {
            return userNick;
        }

        public String getTitile() {
            return titile;
        }

        public String getIndex() {
            return index;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getOpusIcon() {
            return opusIcon;
        }
    }
}
