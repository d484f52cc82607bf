package com.ralneto.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 描述：绑定的支付宝提现账户数据（bindpay/getbindpay）
 * Field names are the JSON keys: {"AccountName": ..., "PayAccount": ...}. An account that is not
 * bound yet comes back with AccountName null.
 */
public class BindNewAccountData implements Serializable {

    /**
     * AccountName : 支付宝姓名，未绑定时为null
     * PayAccount : 支付宝账号
     */
    private String AccountName;
    private String PayAccount;

    /**
     * An empty or "null" body gives an unbound account (both fields null) and not null, so the
     * callers' unbound test sends the user to bind one.
     */
    public static BindNewAccountData objectFromData(String str) {
        BindNewAccountData data = new Gson().fromJson(str, BindNewAccountData.class);
        if (data == null) {
            data = new BindNewAccountData();
        }
        return data;
    }

    /**
     * Null while no account is bound: the callers test it with == null.
     */
    public String getAccountName() {
        return AccountName;
    }

    /**
     * Never null: a missing account reads as "", which the callers' equals("") test takes as
     * unbound and which shows as nothing where the account is printed.
     */
    public String getPayAccount() {
        return PayAccount == null ? "" : PayAccount;
    }
}
