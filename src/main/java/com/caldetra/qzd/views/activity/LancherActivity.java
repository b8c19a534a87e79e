/*
 * Runs the app's launch screen: it checks network and GPS, asks for runtime permissions, starts
 * location, then drives a chain of presenter calls before handing off to the next screen. Once
 * location starts, the presenter checks the version using the local version code. With no update
 * needed it fetches the station list; when stations arrive, message 2 on the shared handler
 * fetches pop-up ads; when ads arrive, message 1 opens the next activity and finishes this one.
 * Station and version errors are retried after one second, and a pop-ad error skips straight to
 * message 1. If an update is offered, a dialog either downloads the APK or lets the user cancel
 * back into the station fetch.
 */
package com.caldetra.qzd.views.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.CheckVersionBean;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.model.bean.PopAdsBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.presenter.contact.LaucherContact;
import com.caldetra.qzd.presenter.presenter.LaucherPresenter;
import com.caldetra.qzd.utils.AppDownloadManager;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.dialog.CheckVersionDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.caldetra.qzd.views.spell.SpellManagerUtils;
import com.cynelor.library.mvpbase.baseImpl.BaseActivity;
import com.cynelor.library.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LancherActivity extends AbsLoginActivity<LaucherContact.presenter> implements LaucherContact.view, BaseDialogFragment.ChoseLisener {
    public static final String TAG = "LancherActivity";
    /**
     * Set only when the update dialog is shown; onSelectOk and onSelectCanel read it to decide
     * what the user's choice does.
     */
    CheckVersionBean checkVersionBean;
    /**
     * Doubles as a guard: once it is non-null, later version results return early instead of
     * opening a second dialog.
     */
    CheckVersionDialog updateDialog;
    /**
     * Stays null until install permission is granted and a download starts; onResume and onPause
     * forward to it only when it is non-null.
     */
    AppDownloadManager downloadManager;

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any message that reaches an already destroyed screen, so no activity is
            // started and no request is sent from it.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    Intent intent = null;
                    // The preference is read with default false, so while show_gui is unset or
                    // false the user goes to BannerActivity; once it is true, MainActivity opens
                    // directly.
                    if ((Boolean) app.getPreferencesHelper().getSharedPreference("show_gui", false)) {
                        intent = new Intent(LancherActivity.this, MainActivity.class);
                    } else {
                        intent = new Intent(LancherActivity.this, BannerActivity.class);
                    }
                    // Both extras are forwarded as ints read from the intent that launched this
                    // screen, defaulting to 0 when absent.
                    intent.putExtra("travel_index", getIntent().getIntExtra("travel_index", 0));
                    intent.putExtra("data", getIntent().getIntExtra("data", 0));
                    startActivity(intent);
                    // Finishing removes the launcher from the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                    break;
                case 2:
                    presenter.getPops(1);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lancher);
        app.setNormalStart(true);
        ScreenUtils.fullScreen(this);
        // With no network the permission step is skipped and only a toast is shown;
        // onNetWorkConnect restarts the permission check when the base class reports a connection.
        if (checkNetWork()) {
            checkPermisson();//权限检查；
        } else {
            ToastUtil.showMessage(getString(R.string.net_work_not_connect));
        }
        // The GPS warning is only a toast and does not stop the startup chain.
        if (!gpsIsOpen(this)) {
            ToastUtil.showMessage(getString(R.string.gps_is_close));
        }
    }

    @Override
    public void onNetWorkConnect() {
        // The base handling runs first, then the permission check starts the same chain that
        // onCreate would have started.
        super.onNetWorkConnect();
        //联网的情况下进行权限检查；
        checkPermisson();//权限检查；
    }

    protected void checkPermisson() {
        // All six permissions go through the base class's openPermission, which picks between the
        // onOpenSuccess and onOpenFail callbacks below.
        String[] permisions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA"};
        openPermission(permisions, new BaseActivity.OnPermission() {
            @Override
            public void onOpenSuccess() {
                // Location must initialise before anything else; the version check, and with it
                // the rest of the chain, starts only from onInitSuccess.
                LocationHelper.getInstance().start(LancherActivity.this,new LocationHelper.ILocationInit() {
                    @Override
                    public void onInitFault(LocationHelper.GPSOpenStatus status) {
                        // OK on this tip finishes the activity; cancel does nothing and leaves the
                        // screen as it is.
                        ToastUtil.showTip(LancherActivity.this, getString(R.string.no_permission_tip), new BaseDialogFragment.ChoseLisener() {
                            @Override
                            public void onSelectOk() {
                                finish();
                            }

                            @Override
                            public void onSelectCanel() {

                            }
                        });
                    }

                    @Override
                    public void onInitSuccess() {
                        app.setSpellManagerUtils(SpellManagerUtils.getInstance(getApplicationContext()));
                        // If the package lookup throws, 0 is sent as the version code.
                        int version = 0;
                        try {
                            version = getVersionCode();
                        } catch (Exception e) {
                            e.printStackTrace();
                            version = 0;
                        }
                        presenter.checkVersion(version);
                    }
                });
            }

            @Override
            public void onOpenFail() {
                ToastUtil.showTip(LancherActivity.this, getString(R.string.no_permission_tip), new BaseDialogFragment.ChoseLisener() {
                    @Override
                    public void onSelectOk() {
                        finish();
                    }

                    @Override
                    public void onSelectCanel() {

                    }
                });
            }
        });
    }

    @Override
    protected void initLanguage() {
        super.initLanguage();
    }

    @Override
    public void recyleStart() {

    }

    @Override
    public LaucherPresenter initPresenter() {
        return new LaucherPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // Queued start and retry messages and runnables are dropped with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    public void onPopsWin(PopAdsBean data) {
        App.getBaseData().setPopAdsBean(data);
        handler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onOutLogin() {

    }

    @Override
    public void onCheckVersion(CheckVersionBean bean) {
        String channel = getAppMetaData(this, "UMENG_CHANNEL");
        try {
            // If reading the package info throws, neither the station fetch nor the dialog happens
            // and only the check_version_err toast is shown.
            String versionName = getVersionName();
            int versionCode = getVersionCode();
            // A null result or force level 0 means no update, so the chain continues with the
            // station list.
            if (bean == null || bean.getForce_level() == 0) {//无需更新
                presenter.getStationList("");
            } else {
                if (updateDialog != null) {
                    return;
                }
                checkVersionBean = bean;
                updateDialog = new CheckVersionDialog();
                // This activity is the dialog's listener: OK leads to onSelectOk and cancel to
                // onSelectCanel below.
                updateDialog.setLisener(this);
                updateDialog.setCheckVersionBean(bean);
                updateDialog.show(getSupportFragmentManager(), "CheckVersionDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showMessage(getString(R.string.check_version_err));
        }
    }

    /**
     * 获取AndroidManifest.xml中的meta-data值
     */
    public String getAppMetaData(Context context, String metaKey) {
        // Returns null for a null context or empty key, and also when the package has no meta-data
        // or the key is absent.
        if (context == null || TextUtils.isEmpty(metaKey)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(metaKey);
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    // 判断是否安装目标应用
    public static boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // When the installed-package list is null, the name list stays empty and the method
        // returns false.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                packageNames.add(pn);
            }
        }
        return packageNames.contains(packageName);
    }

    public String getAppPackageName(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, and returns the package name of its top
        // activity.
        List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(1);
        ComponentName topActivity = runningTasks.get(0).topActivity;
        Log.d("lixx", "当前应用:" + topActivity.getPackageName());
        return topActivity.getPackageName();
    }

    /**
     * 获取当前程序的版本名
     */
    private String getVersionName() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        Log.e("TAG", "版本号" + packInfo.versionCode);
        Log.e("TAG", "版本名" + packInfo.versionName);
        return packInfo.versionName;
    }

    /**
     * 获取当前程序的版本号
     */
    private int getVersionCode() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        Log.e("TAG", "版本号" + packInfo.versionCode);
        Log.e("TAG", "版本名" + packInfo.versionName);
        // This code is what onInitSuccess and the version-error retry send to the presenter.
        return packInfo.versionCode;
    }

    @Override
    public void onGetStation(List<StationBean> stations) {
        App.getBaseData().setStations(stations);
        Log.i(TAG, "onGetStation" + new Date());
        // After one second, message 2 requests pop-up ads, the next step of the chain.
        handler.sendEmptyMessageDelayed(2, 1000);
    }

    @Override
    public void onErrorCode(int errorId, String errorMesage) {
        if (isDestroyed()) {
            return;
        }
        String resultMsg = errorMesage;
        // A station error re-requests the list after one second; each new error schedules another
        // attempt.
        if (errorId == Field.RetCode_Station) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.getStationList("");
                }
            }, 1000);
        } else if (errorId == Field.RetCode_CheckVersion) {
            // Same fallback as onInitSuccess: version 0 if the lookup fails. The copy into
            // finalVersion lets the anonymous Runnable capture it.
            int version = 0;
            try {
                version = getVersionCode();
            } catch (Exception e) {
            }
            final int finalVersion = version;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.checkVersion(finalVersion);
                }
            }, 1000);
        } else if (errorId == Field.RetCode_PopAds){
            // An ad error still leaves the launcher after 500 ms, just without storing ad data.
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            try {
                // The message is treated as a numeric code and mapped to text; if it is not a
                // number, e.g. "timeout", parseInt throws and the raw message is shown.
                resultMsg = HttpBean.getCodeString(Integer.parseInt(errorMesage));
            } catch (Exception e) {

            }
            ToastUtil.showMessage(resultMsg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the download manager's pause and resume in step with this screen's lifecycle.
        if (downloadManager != null) {
            downloadManager.resume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (downloadManager != null) {
            downloadManager.onPause();
        }
    }

    @Override
    public void onSelectOk() {
        // Without a stored version result there is nothing to download, so OK is ignored.
        if (checkVersionBean == null) {
            return;
        }
        // The dialog switches to its download state before the install permission is requested.
        updateDialog.startDownLoad();
        String[] permisions = new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"};
        openPermission(permisions, new BaseActivity.OnPermission() {
            @Override
            public void onOpenSuccess() {
                downloadManager = new AppDownloadManager(LancherActivity.this);
                downloadManager.setUpdateListener(new AppDownloadManager.OnUpdateListener() {
                    @Override
                    public void update(int fileScale, int entireFile) {
                        // A total of zero or less means the size is unknown; returning here also
                        // avoids dividing by zero.
                        if(entireFile<=0){
                            return;
                        }
                        Log.i("downLoad",fileScale*100/entireFile+"%");
                        // Double division gives the percentage, e.g. 2500 of 10000 bytes gives
                        // 0.25 × 100 = 25.
                        updateDialog.updateProgress((int) ((double)fileScale / entireFile * 100));
                    }

                    @Override
                    public void downloadFail() {
                        updateDialog.setDownloadFail();
                    }
                });
                try {
                    downloadManager.downloadApk(checkVersionBean.getUrl(), "qzd download...", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a failed start the manager is cancelled and cleared so onResume and
                    // onPause stop forwarding to it, and the dialog shows the failure one second
                    // later.
                    downloadManager.cancel();
                    downloadManager = null;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateDialog.setDownloadFail();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onOpenFail() {
                ToastUtil.showMessage(getString(R.string.download_auth_fail));
            }
        });
    }

    @Override
    public void onSelectCanel() {
        // Force level 2 makes cancel close the app; any other level, or no stored result,
        // continues to the station list.
        if (checkVersionBean == null || checkVersionBean.getForce_level() != 2) {//非强制更新
            presenter.getStationList("");
        } else {
            finish();
        }
    }
}
