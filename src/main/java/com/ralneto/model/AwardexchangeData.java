/*
 * Decodes an exchange result made of three strings, Message, Title and BonusSource, from JSON with
 * Gson; any key that is not present leaves its field null.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 功能: 兑换实体类
 */

public class AwardexchangeData implements Serializable {

    private String Message;
    private String Title;
    private String BonusSource;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     */
    public static AwardexchangeData objectFromData(String str) {

        return new Gson().fromJson(str, AwardexchangeData.class);
    }

    public String getBonusSource() {
        return BonusSource;
    }

    public String getMessage() {
        return Message;
    }

    public String getTitle() {
        return Title;
    }

    public void setBonusSource(String bonusSource) {
        BonusSource = bonusSource;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
