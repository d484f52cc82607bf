/*
 * Holds one page of order entries parsed from JSON. Each ListBean adds a receiver name, a receive
 * time and an int ReceiveUser to the product, buyer, quantity and money fields. objectFromData
 * fills the page and its list in a single Gson pass, matching keys to field names exactly, and
 * ListBean.objectFromData does the same for one entry. Missing keys leave 0 or null, and nothing
 * is validated.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class OrderInDeliveryData implements Serializable {

    private int Page;
    private int TotalPage;
    private int Count;
    /**
     * Null when the List key is absent; an empty JSON array gives an empty list instead.
     */
    private List<ListBean> List;

    /**
     * Uses a fresh Gson per call. It returns null for null input and throws JsonSyntaxException
     * for malformed JSON or for an int field holding non-numeric text.
     */
    public static OrderInDeliveryData objectFromData(String str) {

        return new Gson().fromJson(str, OrderInDeliveryData.class);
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

    public static class ListBean implements Serializable {

        private int Id;
        private String NickName;
        private String ProductName;
        private String Address;
        private String Phone;
        private String AppNo;
        private String ReceiveName;
        /**
         * ReceiveTime is a plain string; no date parsing happens here, so its format is whatever
         * the JSON sent.
         */
        private String ReceiveTime;
        /**
         * An int here, unlike the String ReceiveUser in OrderInCompleteData and
         * MerchantOrderDetailData. A missing key reads as 0, and a non-numeric value makes the
         * whole parse throw.
         */
        private int ReceiveUser;
        private int Num;
        private int ConsumptionType;
        /**
         * Money stays as the JSON text, so a caller computing totals must parse it.
         */
        private String Money;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getReceiveTime() {
            return ReceiveTime;
        }

        public void setReceiveTime(String ReceiveTime) {
            this.ReceiveTime = ReceiveTime;
        }

        public int getReceiveUser() {
            return ReceiveUser;
        }

        public void setReceiveUser(int ReceiveUser) {
            this.ReceiveUser = ReceiveUser;
        }


        public String getReceiveName() {
            return ReceiveName;
        }

        public void setReceiveName(String ReceiveName) {
            this.ReceiveName = ReceiveName;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getNickName() {
            return NickName;
        }

        /**
         * Writes the argument into NickName, whatever the parameter is called.
         */
        public void setNickName(String businessName) {
            this.NickName = businessName;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getAppNo() {
            return AppNo;
        }

        public void setAppNo(String AppNo) {
            this.AppNo = AppNo;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public int getConsumptionType() {
            return ConsumptionType;
        }

        public void setConsumptionType(int ConsumptionType) {
            this.ConsumptionType = ConsumptionType;
        }

        public int getNum() {
            return Num;
        }

        public void setNum(int Num) {
            this.Num = Num;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String Money) {
            this.Money = Money;
        }
    }
}
