/*
 * Holds one page of a JSON reply: paging counters plus a List of ListBean entries, each with
 * integer counts, amount texts, an end time and integer codes. objectFromData hands the whole
 * string to Gson, which fills fields by matching JSON keys to the exact field names, capital first
 * letters included, and builds the nested ListBean objects from the List array. Keys absent from
 * the JSON leave 0 or null, and nothing is validated afterwards.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class LotteryCodeSurplusData implements Serializable {

    private int Page;
    private int TotalPage;
    private int Count;
    /**
     * Named List yet typed java.util.List; Java resolves the name in a type position to the type
     * and elsewhere to this field, so both coexist. It stays null when the reply has no List key,
     * so callers must check before iterating.
     */
    private List<ListBean> List;

    /**
     * Builds a fresh Gson per call, so calls share no state. A null argument yields null;
     * malformed JSON, or non-numeric text in an int field, throws JsonSyntaxException.
     */
    public static LotteryCodeSurplusData objectFromData(String str) {

        return new Gson().fromJson(str, LotteryCodeSurplusData.class);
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

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public static class ListBean implements Serializable {

        private int Id;
        private int Quantity;
        private int Type;
        private String Condition;
        /**
         * Amount fields are kept as text. Gson's string reading also accepts a bare JSON number,
         * so 12.5 arrives as "12.5", and any arithmetic needs the caller to parse it.
         */
        private String HighestAmount;
        private String LowestAmount;
        private int Surplus;
        private String TotalAmount;
        private String EndTime;
        private int BonusSource;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public int getBonusSource() {
            return BonusSource;
        }

        public void setBonusSource(int BonusSource) {
            this.BonusSource = BonusSource;
        }

        public int getQuantity() {
            return Quantity;
        }

        public void setQuantity(int Quantity) {
            this.Quantity = Quantity;
        }

        public int getSurplus() {
            return Surplus;
        }

        public void setSurplus(int Surplus) {
            this.Surplus = Surplus;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public String getCondition() {
            return Condition;
        }

        public void setCondition(String Condition) {
            this.Condition = Condition;
        }

        public String getHighestAmount() {
            return HighestAmount;
        }

        public void setHighestAmount(String HighestAmount) {
            this.HighestAmount = HighestAmount;
        }

        public String getLowestAmount() {
            return LowestAmount;
        }

        public void setLowestAmount(String LowestAmount) {
            this.LowestAmount = LowestAmount;
        }

        public String getTotalAmount() {
            return TotalAmount;
        }

        public void setTotalAmount(String TotalAmount) {
            this.TotalAmount = TotalAmount;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }
    }
}
