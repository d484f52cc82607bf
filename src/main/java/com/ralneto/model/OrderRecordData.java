/*
 * Holds one page of record entries parsed from JSON. Each ListBean carries product and description
 * text, creation and give-up times, a product count and a status as strings, and two untyped
 * values. objectFromData parses the page with Gson, using field names as JSON keys, and
 * ListBean.objectFromData parses one entry.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no serialVersionUID. The Object fields must hold serializable values at
 * runtime, or writing an instance fails with NotSerializableException.
 */
public class OrderRecordData implements Serializable {

    private int Page;
    private int TotalPage;
    private int Count;
    /**
     * Null if the reply has no List key.
     */
    private List<ListBean> List;

    public static OrderRecordData objectFromData(String str) {

        return new Gson().fromJson(str, OrderRecordData.class);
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

    public static class ListBean implements Serializable{

        private int Id;
        /**
         * Typed Object, so Gson picks the runtime type from the JSON: an object becomes a Map, an
         * array a List, a number a Double and a string a String. Callers must check the type
         * before casting; for example, a value 3 comes back as 3.0.
         */
        private Object AdvTheme;
        private Object AdvContent;
        private String ProductName;
        private String Description;
        private String CreatTime;
        private String ProductNum;
        /**
         * Status is text rather than an int code, so comparisons against it are string
         * comparisons; ProductNum is likewise a string.
         */
        private String Status;
        private String GiveUpReason;

        private String GiveUpTime;

        /**
         * Parses one entry with its own Gson; null input returns null, and malformed JSON throws
         * JsonSyntaxException.
         */
        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getGiveUpReason() {
            return GiveUpReason;
        }

        public void setGiveUpReason(String GiveUpReason) {
            this.GiveUpReason = GiveUpReason;
        }

        public String getGiveUpTime() {
            return GiveUpTime;
        }

        public void setGiveUpTime(String GiveUpTime) {
            this.GiveUpTime = GiveUpTime;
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

        public String getCreatTime() {
            return CreatTime;
        }

        public void setCreatTime(String CreatTime) {
            this.CreatTime = CreatTime;
        }

        public String getProductNum() {
            return ProductNum;
        }

        public void setProductNum(String ProductNum) {
            this.ProductNum = ProductNum;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }
    }
}
