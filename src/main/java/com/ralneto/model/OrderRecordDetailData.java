/*
 * Holds one order record's detail, filled from JSON by Gson through objectFromData and then read
 * through the getters. The nested CouponBean holds the coupon attached to the order and is built
 * in the same parse when the JSON has a Coupon object. No naming policy or annotations are set, so
 * Gson matches JSON keys to the field names exactly, capitals included. Renaming a field therefore
 * silently stops it from being filled. Keys absent from the JSON leave object fields null and int
 * fields 0, and the class keeps no state between calls.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Serializable, so a parsed record can be written whole with Java serialization; every value it
 * holds must then be serializable too, which is why CouponBean implements the interface as well.
 */
public class OrderRecordDetailData implements Serializable {

    /**
     * Field names double as JSON keys, so this is read from "BusinessName", not "businessName".
     */
    private String BusinessName;
    private String BusinessAccount;
    private String BusinessAccountHead;
    /**
     * Filled from a nested JSON object under the key "Coupon"; stays null when that key is absent
     * or null.
     */
    private CouponBean Coupon;
    /**
     * A missing key or a JSON null leaves an int field at 0, so 0 cannot be told apart from an
     * absent value; a non-numeric string here makes the whole parse throw.
     */
    private int Id;
    /**
     * Declared as Object, so Gson builds whatever the JSON holds: a map for an object, a list for
     * an array, a Double for any number, a String or Boolean, or null.
     */
    private Object AdvTheme;
    private Object AdvContent;
    private String ProductName;
    private String Description;
    /**
     * Prices and counts are kept as text; Gson's string reader also accepts a JSON number and
     * keeps its digits, e.g. 12.5 becomes "12.5", so any arithmetic needs the caller to parse it.
     */
    private String OriginalPrice;
    private String DiscountedPrice;
    private String ProductNum;
    private int ConsumptionType;
    private String Amount;
    /**
     * Untyped like AdvTheme, so a caller gets a map, list, Double, String or null depending on the
     * JSON.
     */
    private Object UserAddress;
    private String UserPhone;
    private String Reason;
    /**
     * Status and the time fields are stored exactly as sent, with no parsing or format check in
     * this class.
     */
    private String Status;
    private String CreatTime;
    private String GiveUpTime;
    private String GiveUpReason;
    private int BonusSource;
    private String BusinessIntroduce;
    private String Address;
    private String Phone;
    private String Web;

    /**
     * Builds a new instance with a fresh Gson on each call. Returns null for a null or empty
     * string, and throws JsonSyntaxException on malformed JSON or on a value that does not fit a
     * field's type, such as text under Id.
     */
    public static OrderRecordDetailData objectFromData(String str) {

        return new Gson().fromJson(str, OrderRecordDetailData.class);
    }

    public int getBonusSource() {
        return BonusSource;
    }

    public String getGiveUpTime() {
        return GiveUpTime;
    }

    public String getAmount() {
        return Amount;
    }

    public String getGiveUpReason() {
        return GiveUpReason;
    }

    /**
     * The parameter is lower-cased, so the bare name GiveUpTime on the left still refers to the
     * field.
     */
    public void setGiveUpTime(String giveUpTime) {
        GiveUpTime = giveUpTime;
    }

    public void setBonusSource(int bonusSource) {
        BonusSource = bonusSource;
    }

    public void setGiveUpReason(String giveUpReason) {
        GiveUpReason = giveUpReason;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getBusinessName() {
        return BusinessName;
    }

    public void setBusinessName(String BusinessName) {
        this.BusinessName = BusinessName;
    }

    public String getBusinessAccount() {
        return BusinessAccount;
    }

    public void setBusinessAccount(String BusinessAccount) {
        this.BusinessAccount = BusinessAccount;
    }

    public String getBusinessAccountHead() {
        return BusinessAccountHead;
    }

    public void setBusinessAccountHead(String BusinessAccountHead) {
        this.BusinessAccountHead = BusinessAccountHead;
    }

    /**
     * May be null when the order's JSON has no coupon; check before reading its members.
     */
    public CouponBean getCoupon() {
        return Coupon;
    }

    public void setCoupon(CouponBean Coupon) {
        this.Coupon = Coupon;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public Object getAdvTheme() {
        return AdvTheme;
    }

    public void setAdvTheme(Object AdvTheme) {
        this.AdvTheme = AdvTheme;
    }

    public Object getAdvContent() {
        return AdvContent;
    }

    public void setAdvContent(Object AdvContent) {
        this.AdvContent = AdvContent;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String OriginalPrice) {
        this.OriginalPrice = OriginalPrice;
    }

    public String getDiscountedPrice() {
        return DiscountedPrice;
    }

    public void setDiscountedPrice(String DiscountedPrice) {
        this.DiscountedPrice = DiscountedPrice;
    }

    public String getProductNum() {
        return ProductNum;
    }

    public void setProductNum(String ProductNum) {
        this.ProductNum = ProductNum;
    }

    public int getConsumptionType() {
        return ConsumptionType;
    }

    public void setConsumptionType(int ConsumptionType) {
        this.ConsumptionType = ConsumptionType;
    }

    public Object getUserAddress() {
        return UserAddress;
    }

    public void setUserAddress(Object UserAddress) {
        this.UserAddress = UserAddress;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String UserPhone) {
        this.UserPhone = UserPhone;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getCreatTime() {
        return CreatTime;
    }

    public void setCreatTime(String CreatTime) {
        this.CreatTime = CreatTime;
    }

    public String getBusinessIntroduce() {
        return BusinessIntroduce;
    }

    public void setBusinessIntroduce(String BusinessIntroduce) {
        this.BusinessIntroduce = BusinessIntroduce;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getWeb() {
        return Web;
    }

    public void setWeb(String Web) {
        this.Web = Web;
    }

    /**
     * Coupon attached to an order. It is static, so Gson creates it without an
     * OrderRecordDetailData instance, and it follows the same rule that keys equal field names.
     */
    public static class CouponBean implements Serializable {

        private int Id;
        /**
         * Stored as sent; this class does not choose which of Reduce, Discount or GiftMoney
         * applies for a given type.
         */
        private int CouponType;
        private String Reduce;
        private String Discount;
        private Object GiftName;
        private String GiftMoney;
        private String Condition;
        private String StartTime;
        private String EndTime;
        private String Keyword;
        private String BusinessName;
        /**
         * State and the send and use fields are untyped, so they hold whatever JSON value arrived,
         * with numbers as Double.
         */
        private Object State;
        private Object SendName;
        private Object SendAppNo;
        private Object SendTime;
        private Object UseTime;

        /**
         * Parses a coupon on its own from a JSON object string, with the same null, empty and
         * error behaviour as the outer objectFromData.
         */
        public static CouponBean objectFromData(String str) {

            return new Gson().fromJson(str, CouponBean.class);
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getCouponType() {
            return CouponType;
        }

        public void setCouponType(int CouponType) {
            this.CouponType = CouponType;
        }

        public String getReduce() {
            return Reduce;
        }

        public void setReduce(String Reduce) {
            this.Reduce = Reduce;
        }

        public String getDiscount() {
            return Discount;
        }

        public void setDiscount(String Discount) {
            this.Discount = Discount;
        }

        public Object getGiftName() {
            return GiftName;
        }

        public void setGiftName(Object GiftName) {
            this.GiftName = GiftName;
        }

        public String getGiftMoney() {
            return GiftMoney;
        }

        public void setGiftMoney(String GiftMoney) {
            this.GiftMoney = GiftMoney;
        }

        public String getCondition() {
            return Condition;
        }

        public void setCondition(String Condition) {
            this.Condition = Condition;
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

        public String getKeyword() {
            return Keyword;
        }

        public void setKeyword(String Keyword) {
            this.Keyword = Keyword;
        }

        /**
         * Uses the same key as the outer record's BusinessName but is a separate field, so the two
         * values can differ.
         */
        public String getBusinessName() {
            return BusinessName;
        }

        public void setBusinessName(String BusinessName) {
            this.BusinessName = BusinessName;
        }

        public Object getState() {
            return State;
        }

        public void setState(Object State) {
            this.State = State;
        }

        public Object getSendName() {
            return SendName;
        }

        public void setSendName(Object SendName) {
            this.SendName = SendName;
        }

        public Object getSendAppNo() {
            return SendAppNo;
        }

        public void setSendAppNo(Object SendAppNo) {
            this.SendAppNo = SendAppNo;
        }

        public Object getSendTime() {
            return SendTime;
        }

        public void setSendTime(Object SendTime) {
            this.SendTime = SendTime;
        }

        public Object getUseTime() {
            return UseTime;
        }

        public void setUseTime(Object UseTime) {
            this.UseTime = UseTime;
        }
    }
}
