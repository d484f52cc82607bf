/*
 * One page of the red packet list. Both the page and each entry implement Serializable, so a whole
 * page or a single packet can be put into a Bundle or an Intent. Every element class must stay
 * Serializable for that to work.
 */
package com.ralneto.model;

import java.io.Serializable;

/**
 * 红包列表（redpacket/redpacketlist）的一页数据。字段名即 JSON 的键，区分大小写；
 * TotalPage 缺省为 0，List 键缺省时为 null。
 */
public class RedListData implements Serializable {

    private int TotalPage;
    private java.util.List<ListBean> List;

    public int getTotalPage() {
        return TotalPage;
    }

    public java.util.List<ListBean> getList() {
        return List;
    }

    /**
     * 列表中的一个红包：商家名、关键字、地址和商家头像。
     */
    public static class ListBean implements Serializable {

        /**
         * Id is the only numeric field and reads as 0 when its key is absent. The text fields stay
         * null in that case.
         */
        private int Id;
        private String BusinessName;
        private String Keyword;
        private String Address;
        private String BusinessAccountHead;

        public int getId() {
            return Id;
        }

        public String getBusinessName() {
            return BusinessName;
        }

        public String getKeyword() {
            return Keyword;
        }

        public String getAddress() {
            return Address;
        }

        public String getBusinessAccountHead() {
            return BusinessAccountHead;
        }
    }
}
