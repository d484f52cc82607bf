/*
 * Decodes the detail of a won activity from JSON with Gson. Every field is a String, including
 * counts such as SupportNum and Rank, so numeric JSON values arrive as text and missing keys stay
 * null.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 功能: 中奖活动详情
 */

public class AwardEventDetailData implements Serializable{
    private String AppNo;
    private String NickName;
    /**
     * Counts kept as text: a JSON 7 becomes "7". Callers must parse before comparing, because the
     * string "10" sorts before "9".
     */
    private String SupportNum;
    private String ShareTimes;
    private String ShareNum;
    private String CreateTime;
    private String ActivityTheme;
    /**
     * Rank and AwardLevel are also strings, so a numeric rank needs parsing before any ordering.
     */
    private String Rank;
    private String AwardLevel;
    private String AwardEndTime;
    private String Message;

    /**
     * Named objectFromJsonString, unlike the objectFromData of the sibling classes. It returns
     * null for null or empty input and throws JsonSyntaxException on malformed JSON.
     */
    public static AwardEventDetailData objectFromJsonString(String s) {
        return new Gson().fromJson(s, AwardEventDetailData.class);
    }

    public String getMessage() {
        return Message;
    }

    /**
     * The lowercase parameter differs from the field only in case, so the bare assignment writes
     * the field.
     */
    public void setMessage(String message) {
        Message = message;
    }

    public String getActivityTheme() {
        return ActivityTheme;
    }

    public String getAppNo() {
        return AppNo;
    }

    public String getAwardEndTime() {
        return AwardEndTime;
    }

    public String getAwardLevel() {
        return AwardLevel;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getNickName() {
        return NickName;
    }

    public String getRank() {
        return Rank;
    }

    public String getShareNum() {
        return ShareNum;
    }

    public String getShareTimes() {
        return ShareTimes;
    }

    public String getSupportNum() {
        return SupportNum;
    }

    public void setActivityTheme(String activityTheme) {
        ActivityTheme = activityTheme;
    }

    public void setAppNo(String appNo) {
        AppNo = appNo;
    }

    public void setAwardEndTime(String awardEndTime) {
        AwardEndTime = awardEndTime;
    }

    public void setAwardLevel(String awardLevel) {
        AwardLevel = awardLevel;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setRank(String rank) {
        Rank = rank;
    }

    public void setShareNum(String shareNum) {
        ShareNum = shareNum;
    }

    public void setShareTimes(String shareTimes) {
        ShareTimes = shareTimes;
    }

    public void setSupportNum(String supportNum) {
        SupportNum = supportNum;
    }
}
