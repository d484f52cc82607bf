/*
 * Decodes a JSON array of bank entries, each with a name, a code and an id, into a list with Gson.
 */
package com.ralneto.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 提现
 */

public class BankCardListData implements Serializable {

        private String BankName;
        private int Code;
        private int Id;

    public static List<BankCardListData> arrayBankCardListDataFromData(String str) {

        // The anonymous TypeToken subclass keeps the ArrayList<BankCardListData> type argument at
        // run time, which a class literal would lose, so each element decodes as BankCardListData
        // instead of a map.
        Type listType = new TypeToken<ArrayList<BankCardListData>>() {
        }.getType();

        // Returns null for null or empty input; a JSON object in place of an array throws
        // JsonSyntaxException.
        return new Gson().fromJson(str, listType);
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String BankName) {
        this.BankName = BankName;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }
}
