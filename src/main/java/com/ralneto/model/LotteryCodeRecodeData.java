/*
 * Holds one page of records: Page, TotalPage, Count and a list of ListBean rows. Each row carries
 * an Id, an Amount string, a source number, business and user identifiers and names, exchange
 * codes and times. objectFromData parses the whole page with a fresh Gson and turns the JSON array
 * into ListBean objects. ListBean.objectFromData parses a single row alone, and all values are
 * stored as received.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class LotteryCodeRecodeData implements Serializable{

    private int Page;
    private int TotalPage;
    private int Count;
    /**
     * Null rather than empty when the JSON has no List key, so null-check it before iterating.
     */
    private List<ListBean> List;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     * Unknown keys are skipped.
     */
    public static LotteryCodeRecodeData objectFromData(String str) {

        return new Gson().fromJson(str, LotteryCodeRecodeData.class);
    }

    public int getPage() {
        return Page;
    }

    public void setPage(int Page) {
        this.Page = Page;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int TotalPage) {
        this.TotalPage = TotalPage;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    /**
     * Fields here are declared between methods. Gson reads them by name wherever they appear, so
     * moving them changes nothing.
     */
    public static class ListBean implements Serializable {

        private int Id;
        /**
         * Amount is a String, so a numeric JSON value is kept as text and must be parsed before
         * any arithmetic.
         */
        private String Amount;
        /**
         * BonusSource and ProductListID default to 0 when their keys are missing.
         */
        private int BonusSource;
        private String BusinessAppNo;
        private int ProductListID;

        public int getProductListID() {
            return ProductListID;
        }

        /**
         * These setters take lowercase parameters, so the plain assignment to the capitalized
         * field needs no this.
         */
        public void setProductListID(int productListID) {
            ProductListID = productListID;
        }

        private String ReceiveTime;

        public String getReceiveTime() {
            return ReceiveTime;
        }

        public void setReceiveTime(String receiveTime) {
            ReceiveTime = receiveTime;
        }

        private String BusinessNickName;
        /**
         * ExchangeCodes is one String, and nothing here splits it into separate codes.
         */
        private String ExchangeCodes;
        private String ExchangeTime;
        private String AppNo;
        private String NickName;

        /**
         * Parses one row on its own, with the same null, empty and malformed-input rules as the
         * outer parser.
         */
        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public int getBonusSource() {
            return BonusSource;
        }

        public void setBonusSource(int bonusSource) {
            BonusSource = bonusSource;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }

        public String getBusinessAppNo() {
            return BusinessAppNo;
        }

        public void setBusinessAppNo(String businessAppNo) {
            BusinessAppNo = businessAppNo;
        }

        public String getBusinessNickName() {
            return BusinessNickName;
        }

        public void setBusinessNickName(String businessNickName) {
            BusinessNickName = businessNickName;
        }

        public String getExchangeCodes() {
            return ExchangeCodes;
        }

        public void setExchangeCodes(String exchangeCodes) {
            ExchangeCodes = exchangeCodes;
        }

        public String getExchangeTime() {
            return ExchangeTime;
        }

        public void setExchangeTime(String exchangeTime) {
            ExchangeTime = exchangeTime;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getNickName() {
            return NickName;
        }

        /**
         * The parameter is called name, but it sets NickName.
         */
        public void setNickName(String name) {
            NickName = name;
        }

        public String getAppNo() {
            return AppNo;
        }

        public void setAppNo(String appNo) {
            AppNo = appNo;
        }
    }
}
