/*
 * Decodes a bound bank account from JSON with Gson. Account holder, bank and card number are
 * strings, the card record's id is an int, and a nested BankBean names the bank with its code and
 * id. Field names must match the JSON keys exactly, Gson fills the nested BankBean by reflection,
 * and both classes implement Serializable.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 描述：绑定数据
 */

public class BindAccountData implements Serializable {
    private String AccountBank;
    private String AccountName;
    /**
     * The card number is a String, so leading zeros and long digit runs survive unchanged.
     */
    private String BankCardNo;
    private String Phone;
    /**
     * Primitive int: a missing key reads as 0.
     */
    private int BankCardsId;
    /**
     * Null when the JSON has no Bank object.
     */
    private BankBean Bank;

    public static BindAccountData objectFromData(String str) {

        return new Gson().fromJson(str, BindAccountData.class);
    }

    public String getAccountBank() {
        return AccountBank;
    }

    public void setAccountBank(String AccountBank) {
        this.AccountBank = AccountBank;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String AccountName) {
        this.AccountName = AccountName;
    }

    public String getBankCardNo() {
        return BankCardNo;
    }

    public void setBankCardNo(String BankCardNo) {
        this.BankCardNo = BankCardNo;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public int getBankCardsId() {
        return BankCardsId;
    }

    public void setBankCardsId(int BankCardsId) {
        this.BankCardsId = BankCardsId;
    }

    public BankBean getBank() {
        return Bank;
    }

    public void setBank(BankBean Bank) {
        this.Bank = Bank;
    }

    /**
     * Same fields as BankCardListData but a separate class, so a value of one cannot be assigned
     * to the other without copying its fields.
     */
    public static class BankBean implements Serializable{
        /**
         * BankName : 中国工商银行
         * Code : 701
         * Id : 4
         */

        private String BankName;
        private int Code;
        private int Id;

        public static BankBean objectFromData(String str) {

            return new Gson().fromJson(str, BankBean.class);
        }

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String BankName) {
            this.BankName = BankName;
        }

        public int getCode() {
            return Code;
        }

        public void setCode(int Code) {
            this.Code = Code;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }
    }
}
