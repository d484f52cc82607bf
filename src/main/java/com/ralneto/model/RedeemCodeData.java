/*
 * One page of the lottery list. Both the page and each entry are Serializable, so either one can
 * travel in a Bundle. Each entry holds a business with its amount range, its condition text, its
 * address and its picture.
 */
package com.ralneto.model;

import java.io.Serializable;

/**
 * 消费抽奖列表（exchange/exchangelist、exchange/exchangesearch）的一页数据。字段名即 JSON 的键，
 * 区分大小写；TotalPage 缺省为 0，List 键缺省时为 null。
 */
public class RedeemCodeData implements Serializable {

    private int TotalPage;
    private java.util.List<ListBean> List;

    public int getTotalPage() {
        return TotalPage;
    }

    public java.util.List<ListBean> getList() {
        return List;
    }

    /**
     * 列表中的一个抽奖商家。HighestAmount、LowestAmount 为数字（显示前经 removeTailZero 去掉尾零）；
     * Condition 是文字，直接显示（若为 int 会被 setText 当成资源 id）。
     */
    public static class ListBean implements Serializable {

        /**
         * An int, so it reads as 0 when the key is absent.
         */
        private int Id;
        private String BusinessName;
        /**
         * The amounts are doubles, so an amount sent as 20 is stored as 20.0. It would show as
         * "20.0" on screen without the trailing zero being removed.
         */
        private double HighestAmount;
        private double LowestAmount;
        private String Condition;
        private String Address;
        /**
         * The picture address is kept as received and passed on unchanged.
         */
        private String Picture;

        public int getId() {
            return Id;
        }

        public String getBusinessName() {
            return BusinessName;
        }

        public double getHighestAmount() {
            return HighestAmount;
        }

        public double getLowestAmount() {
            return LowestAmount;
        }

        public String getCondition() {
            return Condition;
        }

        public String getAddress() {
            return Address;
        }

        public String getPicture() {
            return Picture;
        }
    }
}
