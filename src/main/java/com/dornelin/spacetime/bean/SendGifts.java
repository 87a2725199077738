/*
 * Read-only list of gift types; DataBean fields have getters only.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * The gift types that can be sent, with their prices.
 */
public class SendGifts {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String typeId;
        private String typeName;
        private String typeIcon;
        /**
         * price is an int and reads 0 when absent, so a missing price cannot be told from a free
         * gift.
         */
        private int price;

        public String getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTypeIcon() {
            return typeIcon;
        }

        public int getPrice() {
            return price;
        }
    }
}
