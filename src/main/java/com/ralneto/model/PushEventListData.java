/*
 * Holds one page of a paged list of push events, parsed from JSON by Gson. Page, TotalPage and
 * Count describe the paging, and List carries that page's entries as ListBean objects. JSON keys
 * must match the capitalised field names exactly.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class PushEventListData implements Serializable {

    private int Page;
    private int TotalPage;
    private int Count;
    /**
     * Gson reads the declared List<ListBean> type, so each array element becomes a ListBean. A
     * missing key leaves this null rather than empty, so callers must check before iterating.
     */
    private List<ListBean> List;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     */
    public static PushEventListData objectFromData(String str) {

        return new Gson().fromJson(str, PushEventListData.class);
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

    /**
     * One entry of the page. It is static nested, so Gson creates it without a PushEventListData
     * instance.
     */
    public static class ListBean implements Serializable {

        private int Id;
        private String BusinessName;
        private String ActivityName;
        private int JoinNum;
        private int AwardNum;
        /**
         * All counters and Flag are ints, so an absent key gives 0; this class gives Flag's values
         * no meaning of its own.
         */
        private int Flag;
        private int WinningNum;
        private int ShareNum;
        private int ZanNum;

        /**
         * Parses a single entry from its own JSON object string, with the same null and error
         * behaviour as the outer parser.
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

        public String getBusinessName() {
            return BusinessName;
        }

        /**
         * The parameter is lower-cased, so the bare name BusinessName refers to the field.
         */
        public void setBusinessName(String businessName) {
            BusinessName = businessName;
        }

        public String getActivityName() {
            return ActivityName;
        }

        public void setActivityName(String activityName) {
            ActivityName = activityName;
        }

        public int getJoinNum() {
            return JoinNum;
        }

        public void setJoinNum(int joinNum) {
            JoinNum = joinNum;
        }

        public int getAwardNum() {
            return AwardNum;
        }

        public void setAwardNum(int awardNum) {
            AwardNum = awardNum;
        }

        public int getFlag() {
            return Flag;
        }

        public void setFlag(int flag) {
            Flag = flag;
        }

        public int getWinningNum() {
            return WinningNum;
        }

        public void setWinningNum(int winningNum) {
            WinningNum = winningNum;
        }

        public int getShareNum() {
            return ShareNum;
        }

        public void setShareNum(int shareNum) {
            ShareNum = shareNum;
        }

        public int getZanNum() {
            return ZanNum;
        }

        public void setZanNum(int zanNum) {
            ZanNum = zanNum;
        }
    }
}
