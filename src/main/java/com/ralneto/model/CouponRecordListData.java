/*
 * Holds one page of coupon records, each record carrying coupon terms plus sender, use, send and
 * creation fields. Paging counters sit on the outer class and the records in a list of non-static
 * inner CouponRecordData objects. No parser is declared here; with a name-matching reader such as
 * Gson, each JSON key must equal a field name exactly, and the numeric field types decide which
 * values parse.
 */
package com.ralneto.model;

import java.io.Serializable;
import java.util.List;

public class CouponRecordListData implements Serializable {

    /**
     * Paging values are kept as received, with no check that Page stays within TotalPage; a
     * missing key reads as 0.
     */
    private int Page;
    private int TotalPage;
    private int Count;
    /**
     * Null rather than empty when the key is absent.
     */
    private List<CouponRecordData> List;

    public int getPage() {
        return Page;
    }

    public void setPage(int page) {
        Page = page;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int totalPage) {
        TotalPage = totalPage;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public java.util.List<CouponRecordData> getList() {
        return List;
    }

    public void setList(java.util.List<CouponRecordData> list) {
        List = list;
    }


    /**
     * A non-static inner class, so each record keeps a reference to an enclosing
     * CouponRecordListData and is created from outside only as outer.new CouponRecordData().
     */
    public class CouponRecordData implements Serializable {
        private int Id;
        private int CouponType;
        /**
         * Reduce, GiftMoney and Condition are doubles while Discount and GiftName are Strings.
         * Compared with CouponListData.CouponData, a non-numeric Reduce text that parses there
         * throws here, and a fractional Condition such as 5.5 that fails there is read here as
         * 5.5.
         */
        private double Reduce;
        private String Discount;
        private String GiftName;
        private double GiftMoney;
        private double Condition;
        private String StartTime;
        private String EndTime;
        private String Keyword;
        private String BusinessName;
        /**
         * State is a plain int with no range check; an absent key reads as 0.
         */
        private int State;
        private String SendName;
        /**
         * Kept as a String, so a JSON value "007" stays "007"; an int field would have turned it
         * into 7.
         */
        private String SendAppNo;
        /**
         * UseTime, SendTime and CreateTime are unparsed text and stay null when the record lacks
         * them.
         */
        private String UseTime;
        private String SendTime;
        private String CreateTime;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public int getCouponType() {
            return CouponType;
        }

        public void setCouponType(int couponType) {
            CouponType = couponType;
        }

        public double getReduce() {
            return Reduce;
        }

        public void setReduce(double reduce) {
            Reduce = reduce;
        }

        public String getDiscount() {
            return Discount;
        }

        public void setDiscount(String discount) {
            Discount = discount;
        }

        public String getGiftName() {
            return GiftName;
        }

        public void setGiftName(String giftName) {
            GiftName = giftName;
        }

        public double getGiftMoney() {
            return GiftMoney;
        }

        public void setGiftMoney(double giftMoney) {
            GiftMoney = giftMoney;
        }

        public double getCondition() {
            return Condition;
        }

        public void setCondition(double condition) {
            Condition = condition;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public String getKeyword() {
            return Keyword;
        }

        public void setKeyword(String keyword) {
            Keyword = keyword;
        }

        public String getBusinessName() {
            return BusinessName;
        }

        public void setBusinessName(String businessName) {
            BusinessName = businessName;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }

        public String getSendName() {
            return SendName;
        }

        public void setSendName(String sendName) {
            SendName = sendName;
        }

        public String getSendAppNo() {
            return SendAppNo;
        }

        public void setSendAppNo(String sendAppNo) {
            SendAppNo = sendAppNo;
        }

        public String getUseTime() {
            return UseTime;
        }

        public void setUseTime(String useTime) {
            UseTime = useTime;
        }

        public String getSendTime() {
            return SendTime;
        }

        public void setSendTime(String sendTime) {
            SendTime = sendTime;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }
    }
}
