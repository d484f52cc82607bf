/*
 * Tracks running activities in a static stack so that one can be finished alone, or all of them at
 * once when the app exits. Activities are added by calls from outside and taken off by
 * finishActivity. finishAllActivity finishes every tracked activity still running and then empties
 * the stack. The single instance is created lazily on the first getAppManager call.
 */
package com.ralneto.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class CFTXManager {

    private static Stack<Activity> activityStack;
    private static CFTXManager instance;

    private CFTXManager() {
        // The stack is static but built in the constructor, so it exists only after getAppManager
        // has run once.
        activityStack = new Stack<Activity>();
    }

    /**
     * 单一实例
     */
    public static CFTXManager getAppManager() {
        if (instance == null) {
            instance = new CFTXManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity；already finishing (called from onDestroy) it is only taken off the stack.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Loops over an array copy, so changes to the stack during the loop cannot disturb the
        // iteration.
        for (Activity activity : activityStack.toArray(new Activity[0])) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
