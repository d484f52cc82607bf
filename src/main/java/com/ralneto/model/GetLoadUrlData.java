/*
 * Model holding the two platform download addresses read from the JSON reply, exposed through
 * getters only.
 */
package com.ralneto.model;

/**
 * APP下载地址(homepage/xiazai),Android、Ios为两个平台的下载链接,没有时为null或空串
 */
public class GetLoadUrlData {

    private String Android;
    private String Ios;

    public String getAndroid() {
        return Android;
    }

    public String getIos() {
        return Ios;
    }
}
