/*
 * Models one friend's detail payload as three nested beans: the viewed person's profile, a
 * note-name record and a coupon record. Each class has a static objectFromData that builds a new
 * Gson and parses a JSON string into that class. The top-level call therefore fills all three
 * parts at once, while each nested call parses one part on its own. Gson matches JSON keys to the
 * capitalized field names exactly. A key in other case is ignored, and the field keeps its Java
 * default.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class FriendDetailData implements Serializable{

    private AttentionsetBean Attentionset;
    private NotesnameBean Notesname;
    private SendcouponBean Sendcoupon;

    /**
     * Returns null for a null or empty string and throws JsonSyntaxException on malformed JSON.
     * Any absent key stays at its default: null, 0, 0.0 or false. A fresh Gson is built per call,
     * so no parser state is shared between calls.
     */
    public static FriendDetailData objectFromData(String str) {

        return new Gson().fromJson(str, FriendDetailData.class);
    }

    public AttentionsetBean getAttentionset() {
        return Attentionset;
    }

    public void setAttentionset(AttentionsetBean Attentionset) {
        this.Attentionset = Attentionset;
    }

    public NotesnameBean getNotesname() {
        return Notesname;
    }

    public void setNotesname(NotesnameBean Notesname) {
        this.Notesname = Notesname;
    }

    public SendcouponBean getSendcoupon() {
        return Sendcoupon;
    }

    public void setSendcoupon(SendcouponBean Sendcoupon) {
        this.Sendcoupon = Sendcoupon;
    }

    public static class AttentionsetBean implements Serializable{

        private String HeadPortrait;
        private String NickName;
        private String AppNo;
        private int LoveIntegral;
        /**
         * Typed Object, so Gson fills it by the JSON's shape: a String, a Double for any number, a
         * Boolean, or a map or list for nested values. Callers must check the type before casting.
         */
        private Object Sex;
        private String Birthday;
        private String Address;
        /**
         * Both support counts default to 0 when the key is missing, which can't be told apart from
         * a real 0.
         */
        private int Mysupport;
        private int Hissupport;

        /**
         * Parses a lone profile object, with the same null, empty and malformed-input rules as the
         * outer objectFromData.
         */
        public static AttentionsetBean objectFromData(String str) {

            return new Gson().fromJson(str, AttentionsetBean.class);
        }

        public String getHeadPortrait() {
            return HeadPortrait;
        }

        public void setHeadPortrait(String HeadPortrait) {
            this.HeadPortrait = HeadPortrait;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getAppNo() {
            return AppNo;
        }

        public void setAppNo(String AppNo) {
            this.AppNo = AppNo;
        }

        public int getLoveIntegral() {
            return LoveIntegral;
        }

        public void setLoveIntegral(int LoveIntegral) {
            this.LoveIntegral = LoveIntegral;
        }

        public Object getSex() {
            return Sex;
        }

        public void setSex(Object Sex) {
            this.Sex = Sex;
        }

        public String getBirthday() {
            return Birthday;
        }

        public void setBirthday(String Birthday) {
            this.Birthday = Birthday;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public int getMysupport() {
            return Mysupport;
        }

        public void setMysupport(int Mysupport) {
            this.Mysupport = Mysupport;
        }

        public int getHissupport() {
            return Hissupport;
        }

        public void setHissupport(int Hissupport) {
            this.Hissupport = Hissupport;
        }
    }

    public static class NotesnameBean implements Serializable{

        /**
         * A missing key reads as false, the same as an explicit false.
         */
        private boolean Judge;
        /**
         * Typed Object like Sex above: a JSON null leaves it null, and a JSON string arrives as a
         * String.
         */
        private Object NotesName;

        public static NotesnameBean objectFromData(String str) {

            return new Gson().fromJson(str, NotesnameBean.class);
        }

        public boolean isJudge() {
            return Judge;
        }

        public void setJudge(boolean Judge) {
            this.Judge = Judge;
        }

        public Object getNotesName() {
            return NotesName;
        }

        public void setNotesName(Object NotesName) {
            this.NotesName = NotesName;
        }
    }

    /**
     * Condition, Reduce, Discount and GiftMoney are doubles, so arithmetic on them carries binary
     * rounding; for example 0.1 + 0.2 gives 0.30000000000000004. StartTime and EndTime stay raw
     * strings that are never parsed or range-checked.
     */
    public static class SendcouponBean implements Serializable{

        private String BusinessName;
        private String Keyword;
        private double Condition;
        private int CouponType;
        private double Reduce;
        private double Discount;
        private double GiftMoney;
        private String GiftName;
        private String StartTime;
        private String EndTime;

        /**
         * Parses a lone coupon object. A missing numeric key reads as 0.0, or 0 for CouponType.
         */
        public static SendcouponBean objectFromData(String str) {

            return new Gson().fromJson(str, SendcouponBean.class);
        }

        public String getBusinessName() {
            return BusinessName;
        }

        public void setBusinessName(String BusinessName) {
            this.BusinessName = BusinessName;
        }

        public String getKeyword() {
            return Keyword;
        }

        public void setKeyword(String Keyword) {
            this.Keyword = Keyword;
        }

        public double getCondition() {
            return Condition;
        }

        public void setCondition(double Condition) {
            this.Condition = Condition;
        }

        public int getCouponType() {
            return CouponType;
        }

        public void setCouponType(int CouponType) {
            this.CouponType = CouponType;
        }

        public double getReduce() {
            return Reduce;
        }

        public void setReduce(double Reduce) {
            this.Reduce = Reduce;
        }

        public double getDiscount() {
            return Discount;
        }

        public void setDiscount(double Discount) {
            this.Discount = Discount;
        }

        public double getGiftMoney() {
            return GiftMoney;
        }

        public void setGiftMoney(double GiftMoney) {
            this.GiftMoney = GiftMoney;
        }

        public String getGiftName() {
            return GiftName;
        }

        public void setGiftName(String GiftName) {
            this.GiftName = GiftName;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }
    }
}
