/*
 * Gson fills account from the response, and the nested bean holds the bank fields behind read-only
 * getters. Both classes are Serializable, so the whole object can be put into an Intent or Bundle
 * as one extra.
 */
package com.dornelin.spacetime.bean;

import java.io.Serializable;

/** selectAccountByUserId: the user's bank account (WithdrawInfoFragment, WithdrawInfoActivity). */
public class AccountInfoBean implements Serializable {

    /**
     * Null when the response carries no account.
     */
    private AccountBean account;

    public AccountBean getAccount() {
        return account;
    }

    /**
     * The bank details; any field missing from the JSON stays null.
     */
    public static class AccountBean implements Serializable {
        private String accountId;
        private String accountName;
        private String accountNo;
        private String bankName;
        private String telephone;

        public String getAccountId() {
            return accountId;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getAccountNo() {
            return accountNo;
        }

        public String getBankName() {
            return bankName;
        }

        public String getTelephone() {
            return telephone;
        }
    }
}
