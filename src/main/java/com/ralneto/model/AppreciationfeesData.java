/*
 * Decodes the per-withdrawal fee from JSON with Gson into a single double, so the sample's 10
 * reads as 10.0, and a missing key leaves it at 0.0.
 */
package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 提現手续数据
 */

public class AppreciationfeesData implements Serializable {


    /**
     * EveryWithdrawFees : 10
     */

    private double EveryWithdrawFees;

    public static AppreciationfeesData objectFromData(String str) {

        return new Gson().fromJson(str, AppreciationfeesData.class);
    }

    public double getEveryWithdrawFees() {
        return EveryWithdrawFees;
    }

    public void setEveryWithdrawFees(double EveryWithdrawFees) {
        this.EveryWithdrawFees = EveryWithdrawFees;
    }
}
