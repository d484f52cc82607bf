/*
 * Models one coupon detail response together with the business's contact data as a single flat
 * object, parsed by objectFromData through a default Gson. The field types differ from the other
 * coupon classes in this package: Reduce and Condition are doubles here, while Discount, GiftName
 * and GiftMoney are untyped Objects whose runtime class follows the JSON value.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed one changes with any field edit and breaks
 * reading back copies serialized earlier.
 */
public class CouponDetailData implements Serializable{

    private String BusinessName;
    private String BusinessAccountHead;
    private String BusinessAccount;
    private String BusinessIntroduce;
    private int CouponType;
    /**
     * As doubles, Reduce and Condition accept a JSON number or a numeric string like "20" but make
     * the whole parse throw on other text; an absent key gives 0.0, indistinguishable from a real
     * zero.
     */
    private double Reduce;
    /**
     * These three Object fields receive a String for JSON text, a Double for any JSON number (so 8
     * arrives as 8.0), a Map for an object, or null; code reading them must check the type before
     * casting.
     */
    private Object Discount;
    private Object GiftName;
    private Object GiftMoney;
    private double Condition;
    /**
     * StartTime and EndTime stay unparsed text, null when absent.
     */
    private String StartTime;
    private String EndTime;
    private String Phone;
    private String Address;
    private String Web;

    /**
     * A fresh default Gson parses the text on each call; null input returns null, and a wrongly
     * typed value in any field throws JsonSyntaxException rather than leaving only that field
     * empty.
     */
    public static CouponDetailData objectFromData(String str) {

        return new Gson().fromJson(str, CouponDetailData.class);
    }

    public String getBusinessName() {
        return BusinessName;
    }

    public void setBusinessName(String BusinessName) {
        this.BusinessName = BusinessName;
    }

    public String getBusinessAccountHead() {
        return BusinessAccountHead;
    }

    public void setBusinessAccountHead(String BusinessAccountHead) {
        this.BusinessAccountHead = BusinessAccountHead;
    }

    public String getBusinessAccount() {
        return BusinessAccount;
    }

    public void setBusinessAccount(String BusinessAccount) {
        this.BusinessAccount = BusinessAccount;
    }

    public String getBusinessIntroduce() {
        return BusinessIntroduce;
    }

    public void setBusinessIntroduce(String BusinessIntroduce) {
        this.BusinessIntroduce = BusinessIntroduce;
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

    public Object getDiscount() {
        return Discount;
    }

    public void setDiscount(Object Discount) {
        this.Discount = Discount;
    }

    public Object getGiftName() {
        return GiftName;
    }

    public void setGiftName(Object GiftName) {
        this.GiftName = GiftName;
    }

    public Object getGiftMoney() {
        return GiftMoney;
    }

    public void setGiftMoney(Object GiftMoney) {
        this.GiftMoney = GiftMoney;
    }

    public double getCondition() {
        return Condition;
    }

    public void setCondition(double Condition) {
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

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getWeb() {
        return Web;
    }

    public void setWeb(String Web) {
        this.Web = Web;
    }
}
