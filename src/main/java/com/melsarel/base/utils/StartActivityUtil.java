package com.melsarel.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 启动界面
 */
public class StartActivityUtil {

    /**
     * Starts cls without extras. A Context that is no Activity (an application context) needs
     * FLAG_ACTIVITY_NEW_TASK; a null Context (a detached fragment) starts nothing.
     */
    public static void startActivity(Context context, Class<?> cls) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
