/*
 * Model for one page of the user's collections: a total page count plus entries, each with a type,
 * a target id, a business, a theme and a time. It has no setters, so values arrive only through
 * deserialization and are read through the getters.
 */
package com.ralneto.model;

import java.util.List;

/**
 * 我的收藏（collect/mycollect）一页数据。字段名即 JSON 的键。
 */
public class CollectionData {

    private int TotalPage;
    private List<CollectData> List;

    /**
     * 总页数；缺少该键时为 0
     */
    public int getTotalPage() {
        return TotalPage;
    }

    /**
     * 本页的收藏；缺少 List 键时为 null
     */
    public java.util.List<CollectData> getList() {
        return List;
    }

    /**
     * 一条收藏。Type 1 为红包，2 为活动；CollectId 为对应的红包 Id 或活动 Id。
     */
    public static class CollectData {
        /**
         * Both are int, so a missing key reads as 0, which is neither of the two collection types.
         */
        private int Type;
        private int CollectId;
        private String Business;
        private String Theme;
        /**
         * The collection time is kept as the text received; nothing here parses it.
         */
        private String CollectTime;

        public int getType() {
            return Type;
        }

        public int getCollectId() {
            return CollectId;
        }

        public String getBusiness() {
            return Business;
        }

        public String getTheme() {
            return Theme;
        }

        public String getCollectTime() {
            return CollectTime;
        }
    }
}
