/*
 * Holds a full account record parsed from JSON by objectFromData, which builds a new Gson on each
 * call. The record covers identity and contact fields, balance, profile details, Token with
 * TokenExpired, and Bflag. Unlike the other model classes in this package, it does not implement
 * Serializable. Passing it to ObjectOutputStream.writeObject throws NotSerializableException.
 */
package com.ralneto.model;

import com.google.gson.Gson;

public class LoginDatas {

    /**
     * AppNo is a String here, so Gson accepts both quoted and bare JSON numbers for it and keeps
     * the value as text.
     */
    private String AppNo;
    private String Password;
    private String Phone;
    private String Address;
    /**
     * Balance is a double, so fractional amounts survive the parse. A missing key reads as 0.0.
     */
    private double Balance;
    /**
     * Name, CertificateId, CreditLine, Email and PayPassword are typed Object. Gson fills them
     * with a String, Double, Boolean, map or list by JSON shape, or leaves them null, so test the
     * type before casting.
     */
    private Object Name;
    private Object CertificateId;
    private int State;
    private Object CreditLine;
    private String NickName;
    private String CreateTime;
    /**
     * Sex, State, LoveIntegral, AreaCode and Id all default to 0 when their key is absent.
     */
    private int Sex;
    private int LoveIntegral;
    private Object Email;
    private String Birthday;
    private String HeadPortrait;
    private String Token;
    private String TokenExpired;
    private int AreaCode;
    private Object PayPassword;
    private int Id;
    /**
     * Bflag's setter takes a lowercase parameter, so it assigns the field directly without this.
     */
    private String Bflag;

    public String getBflag() {
        return Bflag;
    }

    public void setBflag(String bflag) {
        Bflag = bflag;
    }

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON. Keys
     * must match the capitalized field names exactly.
     */
    public static LoginDatas objectFromData(String str) {

        return new Gson().fromJson(str, LoginDatas.class);
    }

    public String getAppNo() {
        return AppNo;
    }

    public void setAppNo(String AppNo) {
        this.AppNo = AppNo;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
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

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double Balance) {
        this.Balance = Balance;
    }

    public Object getName() {
        return Name;
    }

    public void setName(Object Name) {
        this.Name = Name;
    }

    public Object getCertificateId() {
        return CertificateId;
    }

    public void setCertificateId(Object CertificateId) {
        this.CertificateId = CertificateId;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public Object getCreditLine() {
        return CreditLine;
    }

    public void setCreditLine(Object CreditLine) {
        this.CreditLine = CreditLine;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public int getLoveIntegral() {
        return LoveIntegral;
    }

    public void setLoveIntegral(int LoveIntegral) {
        this.LoveIntegral = LoveIntegral;
    }

    public Object getEmail() {
        return Email;
    }

    public void setEmail(Object Email) {
        this.Email = Email;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public String getHeadPortrait() {
        return HeadPortrait;
    }

    public void setHeadPortrait(String HeadPortrait) {
        this.HeadPortrait = HeadPortrait;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getTokenExpired() {
        return TokenExpired;
    }

    public void setTokenExpired(String TokenExpired) {
        this.TokenExpired = TokenExpired;
    }

    public int getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(int AreaCode) {
        this.AreaCode = AreaCode;
    }

    public Object getPayPassword() {
        return PayPassword;
    }

    public void setPayPassword(Object PayPassword) {
        this.PayPassword = PayPassword;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }
}
