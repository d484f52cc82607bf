/*
 * Logs error and info lines through android.util.Log, passing a null message on as the text
 * "null".
 */
package com.melsarel.base.utils;

/**
 * 日志
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
