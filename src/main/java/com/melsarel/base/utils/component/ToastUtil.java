/*
 * Shows a short toast with the given text; a null Context shows nothing and returns at once.
 */
package com.melsarel.base.utils.component;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void ToastLengthShort(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
