/*
 * One page of the red packets a business has pushed, mapped from JSON: a total page count plus
 * entries. Each entry carries a name, targeting data (push mode, sex, age range) and the total and
 * claimed counts, all exposed through getters only.
 */
package com.ralneto.model;

import java.util.List;

/**
 * 商家推送的红包列表(redpacket/bredpacketlist),分页
 */
public class PushRedPacketListData {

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
         * An int, so an entry without an Id key reads as 0.
         */
        private int Id;
        /** 推送方式：1 区域推送，2 粉丝推送 */
        private int SendMode;
        private String RedPacketName;
        /** 红包总数 */
        private int SendNum;
        /** 已领取数 */
        private int SendOverNum;
        /** 性别：1 男，2 女，其它 无 */
        private int Sex;
        /**
         * Ages are text rather than numbers, so any range comparison has to parse them first.
         */
        private String MinAge;
        /** 为null时不限年龄 */
        private String MaxAge;

        public int getId() {
            return Id;
        }

        public int getSendMode() {
            return SendMode;
        }

        public String getRedPacketName() {
            return RedPacketName;
        }

        public int getSendNum() {
            return SendNum;
        }

        public int getSendOverNum() {
            return SendOverNum;
        }

        public int getSex() {
            return Sex;
        }

        public String getMinAge() {
            return MinAge;
        }

        public String getMaxAge() {
            return MaxAge;
        }
    }
}
