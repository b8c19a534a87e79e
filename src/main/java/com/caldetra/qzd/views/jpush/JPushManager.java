/*
 * Lazily created single instance that wraps JPush: it starts the SDK, sets and removes the alias
 * and tags, and logs the results that the receiver passes back. Each alias or tag call takes a
 * sequence number from App.getSquence, and JPush returns that number in the matching result
 * message.
 */
package com.caldetra.qzd.views.jpush;

import android.content.Context;

import com.caldetra.qzd.App;
import com.caldetra.qzd.utils.LoggerUtils;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * 极光推送: 初始化, 登录后设置别名和标签, 退出时删除; 操作结果由 MyJPushMessageReceiver 转来
 */
public class JPushManager {
    static String Tag = "JPushManager";
    private static JPushManager instance;

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized JPushManager getInstance() {
        if (instance == null) {
            instance = new JPushManager();
        }
        return instance;
    }

    private int sequence() {
        return ((App) App.getInstance()).getSquence();
    }

    public void initJPush(Context context, boolean debug) {
        LoggerUtils.d(Tag, "init, debug " + debug);
        JPushInterface.init(context);
    }

    public void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, sequence(), alias);
    }

    public void setTags(Context context, Set<String> tags) {
        JPushInterface.setTags(context, sequence(), tags);
    }

    public void deleteAlias(Context context) {
        JPushInterface.deleteAlias(context, sequence());
    }

    public void cleanTags(Context context) {
        JPushInterface.cleanTags(context, sequence());
    }

    /**
     * The result callbacks only log the tags or alias together with the error code.
     */
    public void onTagOperatorResult(Context context, JPushMessage message) {
        LoggerUtils.d(Tag, "tags " + message.getTags() + " result " + message.getErrorCode());
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        LoggerUtils.d(Tag, "check tag " + message.getTags() + " result " + message.getErrorCode());
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        LoggerUtils.d(Tag, "alias " + message.getAlias() + " result " + message.getErrorCode());
    }
}
