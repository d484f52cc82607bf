/*
 * Holds one page of an activity list: paging counters plus the items on that page. No parser lives
 * here; the fields are filled through the setters or by a reader that matches JSON keys to field
 * names, which must then be spelled exactly Page, TotalPage, Count and List.
 */
package com.ralneto.model;

import java.io.Serializable;
import java.util.List;

public class CanActivityListData implements Serializable{
    private int Page;
    /**
     * Paging values are kept as received; nothing checks that Page stays within TotalPage or that
     * Count agrees with the list size, and a missing key reads as 0.
     */
    private int TotalPage;
    private int Count;
    /**
     * Null rather than empty when the key is absent, so iterating it needs a null check.
     */
    private List<CanActivityData> List;

    public int getPage() {
        return Page;
    }

    public void setPage(int page) {
        Page = page;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int totalPage) {
        TotalPage = totalPage;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public java.util.List<CanActivityData> getList() {
        return List;
    }

    public void setList(java.util.List<CanActivityData> list) {
        List = list;
    }

    /**
     * A non-static inner class, so each item holds a reference to an enclosing
     * CanActivityListData; outside code can only create one as outer.new CanActivityData(), and
     * Java serialization of an item writes that enclosing object too when the reference is set.
     */
    public class CanActivityData implements Serializable{
        private int ActivityId;
        private String BusinessName;
        /**
         * A name-matching reader fills this only from a key spelled exactly BusinessPictrue; the
         * key ActivityBean reads, BusinessPicture, does not match it.
         */
        private String BusinessPictrue;
        private String ActivityTheme;
        private String ActivityEndTime;
        private String ActivityStartTime;
        private String PrizeName;

        public String getBusinessPictrue() {
            return BusinessPictrue;
        }

        public void setBusinessPictrue(String businessPictrue) {
            BusinessPictrue = businessPictrue;
        }

        public int getActivityId() {
            return ActivityId;
        }

        public void setActivityId(int activityId) {
            ActivityId = activityId;
        }

        public String getBusinessName() {
            return BusinessName;
        }

        public void setBusinessName(String businessName) {
            BusinessName = businessName;
        }

        public String getActivityTheme() {
            return ActivityTheme;
        }

        public void setActivityTheme(String activityTheme) {
            ActivityTheme = activityTheme;
        }

        public String getActivityEndTime() {
            return ActivityEndTime;
        }

        public void setActivityEndTime(String activityEndTime) {
            ActivityEndTime = activityEndTime;
        }

        public String getActivityStartTime() {
            return ActivityStartTime;
        }

        public void setActivityStartTime(String activityStartTime) {
            ActivityStartTime = activityStartTime;
        }

        public String getPrizeName() {
            return PrizeName;
        }

        public void setPrizeName(String prizeName) {
            PrizeName = prizeName;
        }
    }
}
