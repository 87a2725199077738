/*
 * Wraps one list of GiftVoListData entries. The getter returns the stored List reference itself
 * and null until setGiftVoList is called. Each entry holds a long time value, two ints and four
 * strings, all stored as given.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

public class Gifts {

    private List<GiftVoListData> giftVoList;

    public List<GiftVoListData> getGiftVoList() {
        return giftVoList;
    }

    public void setGiftVoList(List<GiftVoListData> giftVoList) {
        this.giftVoList = giftVoList;
    }

    public static class GiftVoListData {

        private long createTime;
        /**
         * giftCount and price are ints with no checks. Nothing here multiplies them, and a caller
         * that computes a total in int overflows: 100000 * 30000 = 3,000,000,000 is past the int
         * maximum of 2,147,483,647.
         */
        private int giftCount;
        private int price;
        private String typeContext;
        private String typeIcon;
        /**
         * typeId is a String, so it is compared with equals, not ==.
         */
        private String typeId;
        private String typeName;

        public long getCreateTime() {
            return createTime;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public int getPrice() {
            return price;
        }

        public String getTypeContext() {
            return typeContext;
        }

        public String getTypeIcon() {
            return typeIcon;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setTypeContext(String typeContext) {
            this.typeContext = typeContext;
        }

        public void setTypeIcon(String typeIcon) {
            this.typeIcon = typeIcon;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
