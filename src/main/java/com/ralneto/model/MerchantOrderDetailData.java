/*
 * Holds the details of a single merchant order as read from a JSON object: buyer and receiver
 * text, product and gift text, money values as strings, and several integer codes. objectFromData
 * maps each JSON key onto the field of identical spelling, so the capitalized field names double
 * as the wire format. Unlike the page classes in this package there is no paging wrapper; the JSON
 * is read straight into this object.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field makes previously serialized instances fail to deserialize.
 */
public class MerchantOrderDetailData implements Serializable {

    private String Reason;
    private String Condition;
    /**
     * The int fields BonusSource, Num, CouponType, ExchangeStatus and ConsumptionType read as 0
     * when the key is missing, so 0 cannot be told apart from an absent value. Gson also accepts a
     * quoted number such as "3" here but throws on non-numeric text.
     */
    private int BonusSource;
    private String AppNo;
    private String NickName;
    private String Head;
    private String Phone;
    private String ProductName;
    private String ProductContent;
    private String ReceiveTime;
    /**
     * ExchangeCodes is one string, not a list; if the JSON carries an array under this key, Gson
     * throws rather than joining it.
     */
    private String ExchangeCodes;
    private int Num;
    private int CouponType;
    private String Address;
    private String Reduce;
    private String GiftName;
    private String ReceiveName;
    /**
     * The field name must match the JSON key exactly; renaming CreatTime would leave it null after
     * parsing.
     */
    private String CreatTime;
    private String ReceiveUser;
    /**
     * Discount, DiscountedPrice, Amount, OriginalPrice and GiftMoney are strings, so they carry
     * whatever text or number the JSON held. No relation between them, such as the discounted
     * price being below the original, is checked.
     */
    private String Discount;
    private String DiscountedPrice;
    private String Amount;
    private String OriginalPrice;
    private int ExchangeStatus;
    private int ConsumptionType;
    private String GiftMoney;
    private String GiveUpReason;

    /**
     * Parses with a new Gson instance. It returns null for a null argument and throws
     * JsonSyntaxException on malformed JSON, so callers handling raw replies need to guard against
     * both.
     */
    public static MerchantOrderDetailData objectFromData(String str) {

        return new Gson().fromJson(str, MerchantOrderDetailData.class);
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getCondition() {
        return Condition;
    }

    public int getBonusSource() {
        return BonusSource;
    }

    public int getConsumptionType() {
        return ConsumptionType;
    }

    public int getCouponType() {
        return CouponType;
    }

    public int getExchangeStatus() {
        return ExchangeStatus;
    }

    public int getNum() {
        return Num;
    }

    public String getReceiveUser() {
        return ReceiveUser;
    }

    public String getAddress() {
        return Address;
    }

    public String getAmount() {
        return Amount;
    }

    public String getAppNo() {
        return AppNo;
    }

    public String getCreatTime() {
        return CreatTime;
    }

    public String getDiscount() {
        return Discount;
    }

    public String getDiscountedPrice() {
        return DiscountedPrice;
    }

    public String getExchangeCodes() {
        return ExchangeCodes;
    }

    public String getGiftMoney() {
        return GiftMoney;
    }

    public String getGiftName() {
        return GiftName;
    }

    public String getGiveUpReason() {
        return GiveUpReason;
    }

    public String getHead() {
        return Head;
    }

    public String getNickName() {
        return NickName;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public String getPhone() {
        return Phone;
    }

    public String getProductContent() {
        return ProductContent;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getReceiveName() {
        return ReceiveName;
    }

    public String getReceiveTime() {
        return ReceiveTime;
    }

    public String getReduce() {
        return Reduce;
    }

    public void setCondition(String Condition) {
        this.Condition = Condition;
    }

    public void setBonusSource(int BonusSource) {
        this.BonusSource = BonusSource;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public void setAppNo(String AppNo) {
        this.AppNo = AppNo;
    }

    public void setConsumptionType(int ConsumptionType) {
        this.ConsumptionType = ConsumptionType;
    }

    public void setCouponType(int CouponType) {
        this.CouponType = CouponType;
    }

    public void setCreatTime(String CreatTime) {
        this.CreatTime = CreatTime;
    }

    public void setDiscount(String Discount) {
        this.Discount = Discount;
    }

    public void setDiscountedPrice(String DiscountedPrice) {
        this.DiscountedPrice = DiscountedPrice;
    }

    public void setExchangeCodes(String ExchangeCodes) {
        this.ExchangeCodes = ExchangeCodes;
    }

    public void setExchangeStatus(int ExchangeStatus) {
        this.ExchangeStatus = ExchangeStatus;
    }

    public void setGiftMoney(String GiftMoney) {
        this.GiftMoney = GiftMoney;
    }

    public void setGiftName(String GiftName) {
        this.GiftName = GiftName;
    }

    public void setGiveUpReason(String GiveUpReason) {
        this.GiveUpReason = GiveUpReason;
    }

    public void setHead(String Head) {
        this.Head = Head;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setNum(int Num) {
        this.Num = Num;
    }

    public void setOriginalPrice(String OriginalPrice) {
        this.OriginalPrice = OriginalPrice;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public void setProductContent(String ProductContent) {
        this.ProductContent = ProductContent;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public void setReceiveName(String ReceiveName) {
        this.ReceiveName = ReceiveName;
    }

    public void setReceiveTime(String ReceiveTime) {
        this.ReceiveTime = ReceiveTime;
    }

    public void setReceiveUser(String ReceiveUser) {
        this.ReceiveUser = ReceiveUser;
    }

    public void setReduce(String Reduce) {
        this.Reduce = Reduce;
    }

}
