package com.ralneto.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Single-field holder; the field name must match the JSON key.
 */
public class MessageData {

    private String Message;

    /**
     * The message of an error reply's body, or the generic network text when the body is not
     * MessageData JSON (an error page, say) or carries no message.
     */
    public static String messageOf(String str) {
        try {
            MessageData data = new Gson().fromJson(str, MessageData.class);
            if (data != null && data.getMessage() != null) {
                return data.getMessage();
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return "网络异常，请检查网络.....";
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
}
