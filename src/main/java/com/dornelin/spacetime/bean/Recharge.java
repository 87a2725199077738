package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * selectAmountByType: the user's gold balance and the recharge offers (RechargeNetWork, RechargeActivity,
 * RechargeFragment, RechargeAdapter, RechargeHolder).
 */
public class Recharge {

    private long balance;
    private List<AmountList> amountList;

    public long getBalance() {
        return balance;
    }

    public List<AmountList> getAmountList() {
        return amountList;
    }

    /** One offer: money in whole yuan ("6"), its icon. */
    public static class AmountList {
        private String money;
        private String amoutIcon;

        public String getMoney() {
            return money;
        }

        public String getAmoutIcon() {
            return amoutIcon;
        }
    }
}
