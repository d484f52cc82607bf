package com.ralneto.model;

import java.util.List;

/**
 * 描述：兑奖记录（现金兑奖 exchange/cashexchangetecordinglist，电子兑奖 exchange/exchangetecordinglist）
 * One page of records. Field names are the JSON keys:
 * {"TotalPage": 1, "List": [{"BusinessName", "Phone", "Address", "Amount", "Datetime"}]}.
 * An absent TotalPage reads as 0 and an absent List as null.
 */
public class ExchangeRecordData {

    private int TotalPage;
    private List<ListBean> List;

    public int getTotalPage() {
        return TotalPage;
    }

    public List<ListBean> getList() {
        return List;
    }

    public static class ListBean {
        /**
         * BusinessName : 商家名称
         * Phone : 商家电话
         * Address : 商家地址
         * Amount : 兑奖金额，数字或文本都按原样读成文本
         * Datetime : 兑奖时间
         */
        private String BusinessName;
        private String Phone;
        private String Address;
        private String Amount;
        private String Datetime;
        /**
         * 记录类型：1 现金兑奖，2 打入APP账户。Set by the list that loaded the record, not read
         * from the JSON (transient keeps Gson off it).
         */
        private transient int type;

        public String getBusinessName() {
            return BusinessName;
        }

        public String getPhone() {
            return Phone;
        }

        public String getAddress() {
            return Address;
        }

        public String getAmount() {
            return Amount;
        }

        public String getDatetime() {
            return Datetime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
