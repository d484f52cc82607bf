/*
 * Holds one page of order entries parsed from JSON. Each ListBean carries product, buyer and
 * receiver text, buy and receive times, a give-up reason, a quantity, a money text and an int
 * ConsumptionType. objectFromData fills the page and its nested list in one Gson pass, and
 * ListBean.objectFromData parses a single entry. A field is filled only when a JSON key with the
 * identical name exists; otherwise it stays null or 0.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class OrderInCompleteData implements Serializable {

    private int Page;
    private int TotalPage;
    private int Count;
    /**
     * Null when the reply lacks a List key; the paging counters above are not checked against its
     * size.
     */
    private List<ListBean> List;

    public static OrderInCompleteData objectFromData(String str) {

        return new Gson().fromJson(str, OrderInCompleteData.class);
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
        private String ProductName;
        private String NickName;
        private String Address;
        private String Phone;
        private String AppNo;
        private String ReceiveName;
        private String BuyTime;
        private String ReceiveTime;
        private String GiveUpReason;
        /**
         * ReceiveUser and Num are strings here, while OrderInDeliveryData holds ReceiveUser as an
         * int and OrderInConfirmData holds Num as an int. The same JSON entry therefore cannot
         * always move between these classes, because a non-numeric value fails in the int
         * versions.
         */
        private String ReceiveUser;
        private String Num;
        private int ConsumptionType;
        /**
         * Money is kept as the text the JSON carried, so a numeric 9.9 arrives as "9.9", and
         * totals need parsing by the caller.
         */
        private String Money;

        /**
         * Uses a new Gson per call; malformed JSON throws JsonSyntaxException, and null input
         * returns null.
         */
        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getGiveUpReason() {
            return GiveUpReason;
        }

        public void setGiveUpReason(String GiveUpReason) {
            this.GiveUpReason = GiveUpReason;
        }

        public String getBuyTime() {
            return BuyTime;
        }

        public void setBuyTime(String BuyTime) {
            this.BuyTime = BuyTime;
        }

        public String getReceiveTime() {
            return ReceiveTime;
        }

        public void setReceiveTime(String ReceiveTime) {
            this.ReceiveTime = ReceiveTime;
        }

        public String getReceiveUser() {
            return ReceiveUser;
        }

        public void setReceiveUser(String ReceiveUser) {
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
         * The parameter name differs from the field, but the value is stored into NickName, the
         * same field Gson fills from the NickName key.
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

        public String getNum() {
            return Num;
        }

        public void setNum(String Num) {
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
