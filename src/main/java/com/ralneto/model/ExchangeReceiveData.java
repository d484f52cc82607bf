/*
 * Reads a message and an amount from JSON through a default Gson in objectFromData.
 */
package com.ralneto.model;

import com.google.gson.Gson;

/**
 * Unlike the other models in this package it is not Serializable, so it cannot travel inside a
 * serialized object graph.
 */
public class ExchangeReceiveData {

    private String Message;
    /**
     * Stays 0.0 when the key is absent, the same as a real zero amount.
     */
    private double Amount;

    public static ExchangeReceiveData objectFromData(String str) {

        return new Gson().fromJson(str, ExchangeReceiveData.class);
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }
}
