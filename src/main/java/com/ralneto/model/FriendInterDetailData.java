/*
 * Holds a paged list of activity rows for one selected user, along with that user's profile in
 * SelectAppNo and a top-level Judge flag. The outer objectFromData parses the whole JSON string
 * with a fresh Gson, filling the profile bean and every list row in one pass. The nested classes'
 * own objectFromData methods each parse one piece alone. Count, Page, PageSize and TotalPage are
 * stored as given, and nothing relates them to each other or to the list size.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class FriendInterDetailData implements Serializable{

    /**
     * All four paging ints default to 0 when absent, so a TotalPage of 0 can mean either no pages
     * or a missing key.
     */
    private int Count;
    private int Page;
    private int PageSize;
    private int TotalPage;
    private SelectAppNoBean SelectAppNo;
    private boolean Judge;
    /**
     * Gson builds this from a JSON array, with each element becoming a ListBean. A missing key
     * leaves it null rather than empty, so null-check it before looping.
     */
    private List<ListBean> List;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     * Unknown keys are skipped, and known keys must match the capitalized field names exactly.
     */
    public static FriendInterDetailData objectFromData(String str) {

        return new Gson().fromJson(str, FriendInterDetailData.class);
    }

    public int getPage() {
        return Page;
    }

    public void setPage(int Page) {
        this.Page = Page;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int TotalPage) {
        this.TotalPage = TotalPage;
    }

    public SelectAppNoBean getSelectAppNo() {
        return SelectAppNo;
    }

    public void setSelectAppNo(SelectAppNoBean SelectAppNo) {
        this.SelectAppNo = SelectAppNo;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public boolean isJudge() {
        return Judge;
    }

    public void setJudge(boolean Judge) {
        this.Judge = Judge;
    }

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public static class SelectAppNoBean implements Serializable{

        private String AppNo;
        private String NickName;
        private String HeadPortrait;
        private int LoveIntegral;
        /**
         * Sex is an int here, so a JSON value that isn't a number makes the whole parse throw
         * instead of being kept as is.
         */
        private int Sex;
        private String Birthday;
        private String Address;
        private int State;

        public static SelectAppNoBean objectFromData(String str) {

            return new Gson().fromJson(str, SelectAppNoBean.class);
        }

        public String getHeadPortrait() {
            return HeadPortrait;
        }

        public void setHeadPortrait(String HeadPortrait) {
            this.HeadPortrait = HeadPortrait;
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

        public int getSex() {
            return Sex;
        }

        public void setSex(int Sex) {
            this.Sex = Sex;
        }

        public String getBirthday() {
            return Birthday;
        }

        public void setBirthday(String Birthday) {
            this.Birthday = Birthday;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }
    }

    /**
     * One activity row. ActivityStatus and Rank are plain ints, and Support is false when missing.
     * The getter order differs from the field order, which has no effect because Gson reads fields
     * by name.
     */
    public static class ListBean implements Serializable{

        private String ActivityTheme;
        private int ActivityId;
        private int UserActivityId;
        private String BusinessName;
        /**
         * The JSON key must be spelled BusinessPictrue, exactly as the field is, or the value is
         * dropped.
         */
        private String BusinessPictrue;
        private String ActivityEndTime;
        private int ActivityStatus;
        private String PrizeName;
        private int Rank;
        private boolean Support;

        /**
         * Parses one list element alone, with the same null, empty and malformed-input rules as
         * the outer parser.
         */
        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public int getActivityId() {
            return ActivityId;
        }

        public void setActivityId(int ActivityId) {
            this.ActivityId = ActivityId;
        }

        public int getUserActivityId() {
            return UserActivityId;
        }

        public void setUserActivityId(int UserActivityId) {
            this.UserActivityId = UserActivityId;
        }

        public String getBusinessName() {
            return BusinessName;
        }

        public void setBusinessName(String BusinessName) {
            this.BusinessName = BusinessName;
        }

        public String getBusinessPictrue() {
            return BusinessPictrue;
        }

        public void setBusinessPictrue(String BusinessPictrue) {
            this.BusinessPictrue = BusinessPictrue;
        }

        public String getActivityTheme() {
            return ActivityTheme;
        }

        public void setActivityTheme(String ActivityTheme) {
            this.ActivityTheme = ActivityTheme;
        }

        public String getActivityEndTime() {
            return ActivityEndTime;
        }

        public void setActivityEndTime(String ActivityEndTime) {
            this.ActivityEndTime = ActivityEndTime;
        }

        public String getPrizeName() {
            return PrizeName;
        }

        public void setPrizeName(String PrizeName) {
            this.PrizeName = PrizeName;
        }

        public int getActivityStatus() {
            return ActivityStatus;
        }

        public void setActivityStatus(int ActivityStatus) {
            this.ActivityStatus = ActivityStatus;
        }

        public int getRank() {
            return Rank;
        }

        public void setRank(int Rank) {
            this.Rank = Rank;
        }

        public boolean isSupport() {
            return Support;
        }

        public void setSupport(boolean Support) {
            this.Support = Support;
        }
    }
}
