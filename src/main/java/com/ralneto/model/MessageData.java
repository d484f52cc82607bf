package com.ralneto.model;

/**
 * Single-field holder; the field name must match the JSON key.
 */
public class MessageData {

    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
}
