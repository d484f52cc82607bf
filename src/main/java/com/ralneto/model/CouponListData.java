/*
 * Holds one page of a coupon list: paging counters and the coupons on that page as CouponData
 * items. No parser is declared here; a reader that matches keys to field names fills the fields,
 * and the item field types decide which JSON values are accepted.
 */
package com.ralneto.model;

import java.io.Serializable;
import java.util.List;

public class CouponListData implements Serializable{

    /**
     * Paging counters are not cross-checked against each other or the list size; a missing key
     * reads as 0.
     */
    private int Page;
    private int TotalPage;
    private int Count;
    /**
     * Null rather than empty when the key is absent, so iterating it needs a null check.
     */
    private List<CouponData> List;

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

    public java.util.List<CouponData> getList() {
        return List;
    }

    public void setList(java.util.List<CouponData> list) {
        List = list;
    }


    /**
     * A non-static inner class, so each item keeps a reference to an enclosing CouponListData and
     * outside code can only create one as outer.new CouponData().
     */
    public class  CouponData implements Serializable{

        private int Id;
        private int CouponType;
        /**
         * GiftName, GiftMoney and Discount are Strings, unlike the Object fields of
         * CouponDetailData, so under Gson a JSON number such as 8 arrives as the text "8" rather
         * than a Double 8.0.
         */
        private String GiftName;
        private String GiftMoney;
        private String BusinessName;
        private String Keyword;
        private String Discount;
        /**
         * Reduce is a String, so 5.5 arrives as "5.5". Condition is int: a JSON value like 5.5
         * makes Gson throw and fails the whole page, while 5 or 5.0 reads as 5.
         */
        private String Reduce;
        private int Condition;
        /**
         * Both times stay unparsed text, null when the key is absent.
         */
        private String StartTime;
        private String EndTime;

        public int getCouponType() {
            return CouponType;
        }

        public void setCouponType(int couponType) {
            CouponType = couponType;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getGiftName() {
            return GiftName;
        }

        public void setGiftName(String giftName) {
            GiftName = giftName;
        }

        public String getGiftMoney() {
            return GiftMoney;
        }

        public void setGiftMoney(String giftMoney) {
            GiftMoney = giftMoney;
        }

        public String getBusinessName() {
            return BusinessName;
        }

        public void setBusinessName(String businessName) {
            BusinessName = businessName;
        }

        public String getKeyword() {
            return Keyword;
        }

        public void setKeyword(String keyword) {
            Keyword = keyword;
        }

        public String getDiscount() {
            return Discount;
        }

        public void setDiscount(String discount) {
            Discount = discount;
        }

        public String getReduce() {
            return Reduce;
        }

        public void setReduce(String reduce) {
            Reduce = reduce;
        }

        /**
         * Returns 0 both when the key was missing and when the condition really was zero.
         */
        public int getCondition() {
            return Condition;
        }

        public void setCondition(int condition) {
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

    }




}
