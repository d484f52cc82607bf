/*
 * Pairs an answer string with its question string in two public mutable fields.
 */
package com.ralneto.model;

public class DataToJson {
    public String answer;       //答案
    public String problem;      //问题
}
