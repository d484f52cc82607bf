/*
 * Holds one page of followed users: Page, TotalPage and Count, plus a List of MyConcernedData
 * entries carrying an identifier, head portrait, nickname, notes name and three int counters.
 * Unlike the sibling page classes it has no parsing method of its own, so its instances come from
 * elsewhere or from the setters.
 */
package com.ralneto.model;

import java.io.Serializable;
import java.util.List;

public class MyConcernedListData implements Serializable {

    private int Page;
    private int TotalPage;
    private int Count;
    /**
     * Null until set or filled from a List key; an empty array gives an empty list.
     */
    private List<MyConcernedData> List;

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

    public List<MyConcernedData> getList() {
        return List;
    }

    public void setList(List<MyConcernedData> List) {
        this.List = List;
    }

    /**
     * Declared as a non-static inner class, so creating one in code takes an enclosing instance,
     * as in page.new MyConcernedData(), and each one built that way keeps a reference to that
     * page.
     */
    public class MyConcernedData implements Serializable {

        private String AppNo;
        private String HeadPortrait;
        private String NickName;
        private String NotesName;
        private int LoveIntegral;
        private int Supportnum;
        /**
         * Field names must match the JSON keys letter for letter, including the lower-case
         * spellings Supportnum and Hisactiviting.
         */
        private int Hisactiviting;

        public String getAppNo() {
            return AppNo;
        }

        public void setAppNo(String AppNo) {
            this.AppNo = AppNo;
        }

        public String getHeadPortrait() {
            return HeadPortrait;
        }

        public void setHeadPortrait(String HeadPortrait) {
            this.HeadPortrait = HeadPortrait;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getNotesName() {
            return NotesName;
        }

        public void setNotesName(String NotesName) {
            this.NotesName = NotesName;
        }

        public int getLoveIntegral() {
            return LoveIntegral;
        }

        public void setLoveIntegral(int LoveIntegral) {
            this.LoveIntegral = LoveIntegral;
        }

        public int getSupportnum() {
            return Supportnum;
        }

        public void setSupportnum(int Supportnum) {
            this.Supportnum = Supportnum;
        }

        public int getHisactiviting() {
            return Hisactiviting;
        }

        public void setHisactiviting(int Hisactiviting) {
            this.Hisactiviting = Hisactiviting;
        }
    }
}
