/*
 * Models one currency detail response parsed as a single flat object by objectFromData with a
 * default Gson: business contact data, an amount range with its condition and end time, a source
 * value and a quantity. Its amount fields match ExchangeBean in CanActivityDetailData, with
 * TotalAmount, HighestAmount and LowestAmount as doubles and Condition as a String, so the same
 * JSON keys fill either class.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class CurrencyDetailData implements Serializable {

    private String Keywords;
    private String BusinessPhone;
    private String BusinessIntroduce;
    private String Address;
    /**
     * BonusSource and Quantity are ints; a fractional JSON value such as 2.5 throws for the whole
     * object, and an absent key gives 0.
     */
    private int BonusSource;
    private String BusinessName;
    private String Web;
    /**
     * Condition is text here, unlike the double Condition of CouponDetailData, so a JSON number
     * 100 arrives as the String "100".
     */
    private String Condition;
    private String EndTime;
    /**
     * The amounts are doubles with no ordering check between lowest, highest and total; a numeric
     * string such as "50" also parses into them.
     */
    private double TotalAmount;
    private double HighestAmount;
    private double LowestAmount;
    private String BusinessAccountHead;
    private int BusinessId;
    private int Quantity;

    /**
     * A fresh default Gson parses the text on each call; null input returns null and a wrongly
     * typed field throws JsonSyntaxException.
     */
    public static CurrencyDetailData objectFromData(String str) {

        return new Gson().fromJson(str, CurrencyDetailData.class);
    }

    public String getCondition() {
        return Condition;
    }

    public int getBonusSource() {
        return BonusSource;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setCondition(String condition) {
        Condition = condition;
    }

    public void setBonusSource(int bonusSource) {
        BonusSource = bonusSource;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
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

    public int getBusinessId() {
        return BusinessId;
    }

    public void setBusinessId(int BusinessId) {
        this.BusinessId = BusinessId;
    }

    public String getKeywords() {
        return Keywords;
    }

    public void setKeywords(String Keywords) {
        this.Keywords = Keywords;
    }

    public String getBusinessPhone() {
        return BusinessPhone;
    }

    public void setBusinessPhone(String BusinessPhone) {
        this.BusinessPhone = BusinessPhone;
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

    public String getWeb() {
        return Web;
    }

    public void setWeb(String Web) {
        this.Web = Web;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public double getHighestAmount() {
        return HighestAmount;
    }

    public void setHighestAmount(double HighestAmount) {
        this.HighestAmount = HighestAmount;
    }

    public double getLowestAmount() {
        return LowestAmount;
    }

    public void setLowestAmount(double LowestAmount) {
        this.LowestAmount = LowestAmount;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int Quantity) {
        this.Quantity = Quantity;
    }
}
