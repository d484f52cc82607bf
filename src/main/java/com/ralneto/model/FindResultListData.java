/*
 * Holds one page of search results: the page number, the total page count, the total result count
 * and the list of rows. Each row is a FindResultData with an AppNo string, an avatar, a nickname,
 * an integer LoveIntegral and a Judge flag. Getters and setters are the only behaviour. Nothing
 * checks that Page stays within TotalPage, or that the list size matches Count.
 */
package com.ralneto.model;

import java.io.Serializable;
import java.util.List;

public class FindResultListData implements Serializable {

    private int Page;
    private int TotalPage;
    private int Count;
    /**
     * Null until set. setList keeps the caller's list reference, so later changes to that list
     * show through getList.
     */
    private List<FindResultData> List;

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

    public List<FindResultData> getList() {
        return List;
    }

    public void setList(List<FindResultData> List) {
        this.List = List;
    }

    /**
     * This class is declared without static, so each row holds a reference to an enclosing
     * FindResultListData. Code must create one as outer.new FindResultData(), and Java
     * serialization of a row also writes that enclosing object.
     */
    public class FindResultData implements Serializable{

        private String AppNo;
        private String HeadPortrait;
        private String NickName;
        private int LoveIntegral;
        private boolean Judge;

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

        public int getLoveIntegral() {
            return LoveIntegral;
        }

        public void setLoveIntegral(int LoveIntegral) {
            this.LoveIntegral = LoveIntegral;
        }

        public boolean isJudge() {
            return Judge;
        }

        public void setJudge(boolean Judge) {
            this.Judge = Judge;
        }
    }
}
