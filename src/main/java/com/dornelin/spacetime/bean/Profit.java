/*
 * Read-only view of the profit page: every field has a getter and none has a setter, so values
 * reach them only by reflection.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

/** The profit page: balances in gold and one row per kind of income (ProfitFragment). */
public class Profit {

    /**
     * canWithdraw is text while the other amounts are long, so combining it with them needs
     * parsing first.
     */
    private String canWithdraw;
    private long withdrawn;
    private long totalWithdrawBalance;
    private long thisMonthTotal;
    /** Real-name verification: CHECKING, SUCCESS, FAILED, or null when never asked. */
    private String approvalStatus;
    private List<IncomeListBean> incomeList;

    public String getCanWithdraw() {
        return canWithdraw;
    }

    public long getWithdrawn() {
        return withdrawn;
    }

    public long getTotalWithdrawBalance() {
        return totalWithdrawBalance;
    }

    public long getThisMonthTotal() {
        return thisMonthTotal;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public List<IncomeListBean> getIncomeList() {
        return incomeList;
    }

    /**
     * Static, so rows exist without a Profit; each holds a label, a text and two long totals,
     * today and this month, all read-only.
     */
    public static class IncomeListBean {
        private String title;
        private String content;
        private long today;
        private long thisMonth;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getToday() {
            return today;
        }

        public long getThisMonth() {
            return thisMonth;
        }
    }
}
