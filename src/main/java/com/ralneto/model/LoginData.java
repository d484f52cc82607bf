/*
 * Holds a login response: an account number, profile fields, and Token with its TokenExpired
 * string. objectFromData parses it from JSON with a new Gson per call. Several fields are typed
 * Object, so for those Gson stores whatever JSON shape arrives: a String, a Double, a Boolean, a
 * map, a list or null.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class LoginData implements Serializable{

    /**
     * AppNo is an int here, so its JSON value must be a number that fits an int; otherwise the
     * parse throws.
     */
    private int AppNo;
    private String Name;
    private String Mobile;
    private Object HeadPortrait;
    private int Balance;
    private Object LoveIntegral;
    private int Sex;
    private Object Address;
    private int Age;
    private Object Email;
    /**
     * Token and TokenExpired are kept as raw strings. Nothing here parses the expiry or compares
     * it with the clock.
     */
    private String Token;
    private String TokenExpired;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     * Missing keys keep their defaults.
     */
    public static LoginData objectFromData(String str) {

        return new Gson().fromJson(str, LoginData.class);
    }

    public int getAppNo() {
        return AppNo;
    }

    public void setAppNo(int AppNo) {
        this.AppNo = AppNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public Object getHeadPortrait() {
        return HeadPortrait;
    }

    public void setHeadPortrait(Object HeadPortrait) {
        this.HeadPortrait = HeadPortrait;
    }

    public int getBalance() {
        return Balance;
    }

    public void setBalance(int Balance) {
        this.Balance = Balance;
    }

    public Object getLoveIntegral() {
        return LoveIntegral;
    }

    public void setLoveIntegral(Object LoveIntegral) {
        this.LoveIntegral = LoveIntegral;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public Object getAddress() {
        return Address;
    }

    public void setAddress(Object Address) {
        this.Address = Address;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int Age) {
        this.Age = Age;
    }

    public Object getEmail() {
        return Email;
    }

    public void setEmail(Object Email) {
        this.Email = Email;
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
}
