/*
 * Models one page of a list parsed from JSON by Gson. The outer object carries the page number,
 * total page count and a count, and its List field holds one ListBean per entry on that page. Each
 * entry is a flat record of payee details, two amounts, a state code, two time strings and a
 * reason. Both classes are Serializable.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class WithDrawListData implements Serializable {

    /**
     * Page, TotalPage and Count are copied as sent. Nothing checks that Page is at most TotalPage
     * or that Count equals the list size.
     */
    private int Page;
    private int TotalPage;
    private int Count;
    /**
     * The field is named List, the same as the type. Java tells them apart by position, so List in
     * an expression here means this field, and the JSON key must be exactly "List".
     */
    private List<ListBean> List;

    public static WithDrawListData objectFromData(String str) {

        return new Gson().fromJson(str, WithDrawListData.class);
    }
    public int getPage() {
        return Page;
    }

    public void setPage(int Page) {
        this.Page = Page;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int TotalPage) {
        this.TotalPage = TotalPage;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    /**
     * Returns null when the response had no List key, so callers must check for null before
     * iterating.
     */
    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public static class ListBean implements Serializable{

        private int Id;
        private String PayName;
        private String PayAccount;
        /**
         * Both amounts are doubles read as sent; no net figure such as WithdrawalsMoney minus Fees
         * is computed here.
         */
        private double WithdrawalsMoney;
        private double Fees;
        /**
         * A bare int code with no meaning defined in this class.
         */
        private int State;
        private String WithdrawalsTime;
        private String ArrivalTime;
        private String Reason;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }
        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getPayName() {
            return PayName;
        }

        public void setPayName(String PayName) {
            this.PayName = PayName;
        }

        public String getPayAccount() {
            return PayAccount;
        }

        public void setPayAccount(String PayAccount) {
            this.PayAccount = PayAccount;
        }

        public double getWithdrawalsMoney() {
            return WithdrawalsMoney;
        }

        public void setWithdrawalsMoney(double WithdrawalsMoney) {
            this.WithdrawalsMoney = WithdrawalsMoney;
        }

        public double getFees() {
            return Fees;
        }

        public void setFees(double Fees) {
            this.Fees = Fees;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public String getWithdrawalsTime() {
            return WithdrawalsTime;
        }

        public void setWithdrawalsTime(String WithdrawalsTime) {
            this.WithdrawalsTime = WithdrawalsTime;
        }

        public String getArrivalTime() {
            return ArrivalTime;
        }

        public void setArrivalTime(String ArrivalTime) {
            this.ArrivalTime = ArrivalTime;
        }

        public String getReason() {
            return Reason;
        }

        public void setReason(String Reason) {
            this.Reason = Reason;
        }
    }
}
