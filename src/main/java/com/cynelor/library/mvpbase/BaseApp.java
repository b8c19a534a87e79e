/*
 * An Application subclass that exposes itself through a static getter assigned in onCreate and
 * carries a flag that only setNormalStart changes. getInstance returns null until onCreate has
 * run.
 */
package com.cynelor.library.mvpbase;

import android.app.Application;

/**
 * Application 基类: 进程内唯一实例, 以及"是否从启动页正常启动"的标记。
 */
public class BaseApp extends Application {

    private static BaseApp instance;

    /**
     * 默认 false: 进程被系统回收后直接恢复某个页面时, 页面据此回到启动页重新初始化。
     */
    private boolean normalStart = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public boolean isNormalStart() {
        return normalStart;
    }

    public void setNormalStart(boolean normalStart) {
        this.normalStart = normalStart;
    }
}
