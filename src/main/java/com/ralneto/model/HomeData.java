/*
 * Carries one account's figures, Balance and several integer counters, plus two lists: picture
 * entries and Cheats entries. objectFromData parses the whole JSON string with a fresh Gson and
 * turns each array into a list of its bean. The nested beans can also be parsed on their own. No
 * method computes or checks anything, so every value is kept exactly as received.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable{

    private int Id;
    private String AppNo;
    /**
     * Balance is a double, so a JSON value such as 12.5 keeps its fraction. The integer counters
     * below it can't hold a fraction.
     */
    private double Balance;
    private int UserCoupon;
    private int CActivity;
    private int Activitying;
    private int Credpacket;
    private int CReceivePrize;
    private int ReceivedPrize;
    /**
     * Null rather than empty when the JSON has no PictureList key. The same holds for Cheats.
     */
    private List<PictureListBean> PictureList;
    private List<CheatsBean> Cheats;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     * Absent keys stay at 0, 0.0 or null.
     */
    public static HomeData objectFromData(String str) {

        return new Gson().fromJson(str, HomeData.class);
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getAppNo() {
        return AppNo;
    }

    public void setAppNo(String AppNo) {
        this.AppNo = AppNo;
    }

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double Balance) {
        this.Balance = Balance;
    }

    public int getUserCoupon() {
        return UserCoupon;
    }

    public void setUserCoupon(int UserCoupon) {
        this.UserCoupon = UserCoupon;
    }

    public int getCActivity() {
        return CActivity;
    }

    public void setCActivity(int CActivity) {
        this.CActivity = CActivity;
    }

    public int getActivitying() {
        return Activitying;
    }

    public void setActivitying(int Activitying) {
        this.Activitying = Activitying;
    }

    public int getCredpacket() {
        return Credpacket;
    }

    public void setCredpacket(int Credpacket) {
        this.Credpacket = Credpacket;
    }

    public int getCReceivePrize() {
        return CReceivePrize;
    }

    public void setCReceivePrize(int CReceivePrize) {
        this.CReceivePrize = CReceivePrize;
    }

    public int getReceivedPrize() {
        return ReceivedPrize;
    }

    public void setReceivedPrize(int ReceivedPrize) {
        this.ReceivedPrize = ReceivedPrize;
    }

    public List<PictureListBean> getPictureList() {
        return PictureList;
    }

    public void setPictureList(List<PictureListBean> PictureList) {
        this.PictureList = PictureList;
    }

    public List<CheatsBean> getCheats() {
        return Cheats;
    }

    public void setCheats(List<CheatsBean> Cheats) {
        this.Cheats = Cheats;
    }

    public static class PictureListBean implements Serializable {

        /**
         * A picture row holds only this string, and it is null when the key is missing.
         */
        private String Picture;

        public static PictureListBean objectFromData(String str) {

            return new Gson().fromJson(str, PictureListBean.class);
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String Picture) {
            this.Picture = Picture;
        }
    }

    /**
     * Id defaults to 0 when absent, and CheatsContent defaults to null.
     */
    public static class CheatsBean implements Serializable {

        private String CheatsContent;
        private int Id;

        public static CheatsBean objectFromData(String str) {

            return new Gson().fromJson(str, CheatsBean.class);
        }

        public String getCheatsContent() {
            return CheatsContent;
        }

        public void setCheatsContent(String CheatsContent) {
            this.CheatsContent = CheatsContent;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }
    }
}
