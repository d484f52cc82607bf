/*
 * Holds one page of nearby users parsed from JSON: paging counters and a List of ListBean entries
 * with an id, identifier, nickname, an int LoveIntegral, a head portrait and a boolean Judge.
 * objectFromData parses the whole page and ListBean.objectFromData parses a single entry. Both
 * rely on field names matching the JSON keys exactly.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class NearFriendData implements Serializable {

    private int Page;
    private int TotalPage;
    private int Count;
    private List<ListBean> List;

    public static NearFriendData objectFromData(String str) {

        return new Gson().fromJson(str, NearFriendData.class);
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
        private String AppNo;
        private String NickName;
        private int LoveIntegral;
        private String HeadPortrait;
        /**
         * A missing key reads as false, so a reply that omits Judge cannot be told apart from one
         * that sends false. isJudge follows the JavaBean boolean getter naming.
         */
        private boolean Judge;

        /**
         * Parses one entry on its own, such as a single object taken from the List array; a null
         * string returns null.
         */
        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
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

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public int getLoveIntegral() {
            return LoveIntegral;
        }

        public void setLoveIntegral(int LoveIntegral) {
            this.LoveIntegral = LoveIntegral;
        }

        public String getHeadPortrait() {
            return HeadPortrait;
        }

        public void setHeadPortrait(String HeadPortrait) {
            this.HeadPortrait = HeadPortrait;
        }

        public boolean isJudge() {
            return Judge;
        }

        public void setJudge(boolean Judge) {
            this.Judge = Judge;
        }
    }
}
