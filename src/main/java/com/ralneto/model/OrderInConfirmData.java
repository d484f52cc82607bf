/*
 * Holds one page of order entries parsed from JSON, with fewer per-entry fields than
 * OrderInCompleteData and OrderInDeliveryData. Each entry has an id, nickname, product name,
 * address, identifier, phone, ConsumptionType, an int Num and a money text. objectFromData parses
 * the page, and ListBean.objectFromData parses one entry.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no serialVersionUID, so changing any field, in this class or in ListBean,
 * changes the derived id and breaks reading older serialized copies.
 */
public class OrderInConfirmData implements Serializable {

    private int Page;
    private int TotalPage;
    private int Count;
    /**
     * Stays null if the JSON has no List key, so callers check before iterating.
     */
    private List<ListBean> List;

    public static OrderInConfirmData objectFromData(String str) {

        return new Gson().fromJson(str, OrderInConfirmData.class);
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
        private String AppNo;
        private String Phone;
        private int ConsumptionType;
        /**
         * Num is an int here, so Gson accepts 2 or "2". It throws JsonSyntaxException on text like
         * "two" or on a fraction such as 1.5, and that fails the whole page parse.
         */
        private int Num;
        /**
         * Money remains a string, holding the JSON value as written.
         */
        private String Money;

        /**
         * Parses a single entry with its own Gson; a null argument gives null.
         */
        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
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
         * Stores the argument into NickName despite the parameter's name.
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
