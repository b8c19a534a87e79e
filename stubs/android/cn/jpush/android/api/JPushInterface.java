// Stand-in for JPush's JPushInterface: records alias and tags locally and reports each operation to the app's receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * No push service is reached. Alias and tags are kept in SharedPreferences ("jpush_stand_in"); every
 * operation succeeds (errorCode 0) and its JPushMessage goes, on the main thread, to a new instance of
 * each receiver the app declares for {@link #ACTION_RECEIVE_MESSAGE}.
 */
public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        getRegistrationID(context);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            // The JPush SDK gets the registration ID from its server and can return an empty
            // string before that, while this stub makes a random hex ID on the device and keeps it
            // for later calls.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        report(context, sequence, alias, null, true);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        report(context, sequence, null, null, true);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Set<String> copy = tags == null ? new HashSet<String>() : new HashSet<String>(tags);
        prefs(context).edit().putStringSet("tags", copy).apply();
        report(context, sequence, null, copy, false);
    }

    public static void cleanTags(Context context, int sequence) {
        prefs(context).edit().remove("tags").apply();
        report(context, sequence, null, new HashSet<String>(), false);
    }

    private static void report(Context context, int sequence, String alias, Set<String> tags, final boolean aliasOp) {
        final Context app = context.getApplicationContext();
        final JPushMessage msg = new JPushMessage();
        msg.sequence = sequence;
        msg.alias = alias;
        msg.tags = tags;
        // errorCode is always 0 in this stub, whereas the JPush SDK can report a failed alias or
        // tag operation with a non-zero code.
        msg.errorCode = 0;
        final List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName()), 0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ResolveInfo info : receivers) {
                    try {
                        JPushMessageReceiver receiver = (JPushMessageReceiver) Class.forName(
                                info.activityInfo.name, true, app.getClassLoader()).newInstance();
                        if (aliasOp)
                            receiver.onAliasOperatorResult(app, msg);
                        else
                            receiver.onTagOperatorResult(app, msg);
                    } catch (Exception e) {
                        Log.w("JPushInterface", "cannot deliver to " + info.activityInfo.name, e);
                    }
                }
            }
        });
    }
}
