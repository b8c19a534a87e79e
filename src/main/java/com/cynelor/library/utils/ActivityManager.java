/*
 * Process-wide stack of the activities that BaseActivity registers on create and removes on
 * destroy. It can return the most recently created live activity or finish all of them at once.
 */
package com.cynelor.library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 存活 Activity 的栈 (BaseActivity 创建时加入, 销毁时移除), 用于取最上层页面或关闭全部页面。
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static ActivityManager getAppInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Stack.remove drops the first matching entry, and removing an activity that is not
        // present does nothing.
        activityStack.remove(activity);
    }

    /**
     * 最后创建、还未销毁的 Activity; 没有时返回 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishAllActivity() {
        // The stack is cleared before finishing, so currentActivity() returns null at once and the
        // removeActivity calls from each later onDestroy find nothing.
        List<Activity> activities = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
