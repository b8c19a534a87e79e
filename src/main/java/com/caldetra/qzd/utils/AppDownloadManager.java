/*
 * Downloads an APK through the system DownloadManager and follows it while it runs: downloadApk
 * enqueues the request and calls resume, which registers a content observer on the downloads table
 * and a receiver for the completion broadcast. Both feed updateProgress, which reads the row for
 * downloadId, reports bytes or failure to the listener, opens the installer on success and
 * unregisters both once the download ends. downloadId is the shared state: -1 means no active
 * download, and resume and onPause do nothing while it holds that value.
 */
package com.caldetra.qzd.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * 通过系统 DownloadManager 下载新版本安装包, 报告进度, 完成后打开安装界面
 */
public class AppDownloadManager {
    private final Activity activity;
    private final DownloadManager downloadManager;
    private final ContentObserver observer;
    private final BroadcastReceiver completeReceiver;
    private OnUpdateListener updateListener;
    /**
     * -1 marks no download; enqueue sets a real id, and it goes back to -1 after completion,
     * failure or cancel.
     */
    private long downloadId = -1;

    public AppDownloadManager(Activity activity) {
        this.activity = activity;
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The handler on the main looper makes onChange, and with it updateProgress and the
        // listener, run on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                updateProgress();
            }
        };
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Completion broadcasts carrying another download id are ignored; only the tracked
                // one triggers a refresh.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                    updateProgress();
                }
            }
        };
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void downloadApk(String url, String title, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Requests the file name qzd.apk in the app's external files Downloads directory.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "qzd.apk");
        request.setMimeType("application/vnd.android.package-archive");
        downloadId = downloadManager.enqueue(request);
        // resume is called only after downloadId is set, because it returns at once while the id
        // is still -1.
        resume();
    }

    /**
     * 查询下载进度; 失败时通知, 完成时打开安装; 下载结束后不再监听
     */
    private void updateProgress() {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            // Byte counts are narrowed to int, so they stay exact only up to Integer.MAX_VALUE
            // bytes.
            int done = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int total = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (updateListener != null) {
                // A failed download reports downloadFail instead of an update; every other status
                // reports the current byte counts.
                if (status == DownloadManager.STATUS_FAILED) {
                    updateListener.downloadFail();
                } else {
                    updateListener.update(done, total);
                }
            }
            // On success the installer is opened on the URI DownloadManager gives for the file,
            // with the read-permission flag set so the installer can open it.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId),
                        "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(install);
            }
            // Failed and successful are the end states: listening stops and downloadId returns to
            // -1. onPause must run before the reset, because it does nothing once the id is -1.
            if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_SUCCESSFUL) {
                onPause();
                downloadId = -1;
            }
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
    }

    public void resume() {
        if (downloadId == -1) {
            return;
        }
        activity.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, observer);
        activity.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void onPause() {
        // With no active download there is nothing registered to undo.
        if (downloadId == -1) {
            return;
        }
        activity.getContentResolver().unregisterContentObserver(observer);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, such as on a second onPause without resume; that case is only logged.
        try {
            activity.unregisterReceiver(completeReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops listening first, then removes the download from DownloadManager; downloadId ends at -1
     * in every case.
     */
    public void cancel() {
        onPause();
        if (downloadId != -1) {
            downloadManager.remove(downloadId);
        }
        downloadId = -1;
    }

    /**
     * Both callbacks run on the main thread, coming from the observer's handler or from the
     * receiver.
     */
    public interface OnUpdateListener {
        void update(int downloadedBytes, int totalBytes);

        void downloadFail();
    }
}
