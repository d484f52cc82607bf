package com.ralneto.utils;

/**
 * 正则校验
 */
public class RegexUtils {

    /**
     * "" when mobile is a mainland mobile number (11 digits, 13x to 19x), else the message to show.
     */
    public static String checkMobile(String mobile) {
        if (mobile == null || mobile.length() == 0) {
            return "请输入您的手机号码";
        }
        if (!mobile.matches("1[3-9]\\d{9}")) {
            return "请输入正确的手机号码";
        }
        return "";
    }
}
