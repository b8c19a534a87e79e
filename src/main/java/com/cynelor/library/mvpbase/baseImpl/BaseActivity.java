/*
 * Base activity for the MVP screens. It installs a view factory that records language ids during
 * inflation, registers itself in ActivityManager, then creates the presenter, which it detaches in
 * onDestroy. Fragment switching keeps one visible fragment per container, using a tag map to
 * bridge transactions that have not executed yet. Permission requests store their callback under a
 * fresh request code until onRequestPermissionsResult consumes it. One lazily created progress
 * dialog is reused for every showLoadingDialog call.
 */
package com.cynelor.library.mvpbase.baseImpl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.cynelor.library.lang.util.ViewUtil;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;
import com.cynelor.library.utils.ActivityManager;
import com.cynelor.library.utils.ScreenUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity 基类: 创建 presenter (销毁时 detach), 运行时权限申请, 加载框, 标题栏让出状态栏,
 * 按 tag 切换 Fragment; 创建时登记到 ActivityManager, 销毁时移除。
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView, View.OnClickListener {

    protected P presenter;
    protected Context context;

    private ProgressDialog loadingDialog;
    private String showFragmentTag;
    private Fragment shownFragment;
    /**
     * Holds the fragments created by showFragment, keyed by tag. Lookup falls back to this map
     * because findFragmentByTag does not see a fragment whose add transaction has not executed
     * yet.
     */
    private final java.util.Map<String, Fragment> shownFragments = new java.util.HashMap<>();

    /** 权限申请的回调, 按 requestCode 保存, 允许同时有多个申请 */
    private final SparseArray<OnPermission> permissionCallbacks = new SparseArray<>();
    /**
     * The last request code handed out. Each request that needs asking advances it, so it runs 1
     * to 255 and then wraps to 0.
     */
    private int permissionRequestCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 必须在 super.onCreate 之前装: AppCompat 只在 LayoutInflater 还没有 Factory 时才装自己的,
        // 所以这里先交给 AppCompat 创建 View, 再记下布局里的 @string, 供切换语言时重新读取。
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // AppCompat builds its compat widgets here. When it returns null for a tag it does
                // not handle, bindLanguageId ignores the null and LayoutInflater creates the view
                // itself, so that view is not recorded.
                View view = getDelegate().createView(parent, name, context, attrs);
                ViewUtil.bindLanguageId(view, attrs);
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // The parentless form delegates with a null parent, so both entry points record
                // language ids the same way.
                return onCreateView(null, name, context, attrs);
            }
        });
        super.onCreate(savedInstanceState);
        context = this;
        // The activity is added here and removed in onDestroy, so ActivityManager's stack holds
        // the live BaseActivity instances in creation order.
        ActivityManager.getAppInstance().addActivity(this);
        initLanguage();
        presenter = initPresenter();
    }

    /**
     * 设置语言, 在 presenter 创建之前调用
     */
    protected void initLanguage() {

    }

    /**
     * 全屏 (状态栏透明), 并让标题栏的上内边距等于状态栏高度
     */
    public void setHead(int viewId) {
        ScreenUtils.fullScreen(this);
        View head = findViewById(viewId);
        if (head != null) {
            // The top padding is set rather than added, so the layout's own top padding is
            // replaced and calling setHead twice does not stack the offset.
            head.setPadding(head.getPaddingLeft(), ScreenUtils.getStatusBarHeight(), head.getPaddingRight(), head.getPaddingBottom());
        }
    }

    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 在容器里显示该 tag 的 Fragment (没有就反射创建), 隐藏之前显示的那个。
     * 再次请求当前显示的 tag 时什么也不做, 返回 null。
     */
    public Fragment showFragment(Class fragmentClass, int fl_content_id, String tag) {
        if (tag != null && tag.equals(showFragmentTag)) {
            return null;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // 上一次的 add 可能还没执行, 按引用隐藏, 不按 tag 查找
        if (shownFragment != null) {
            transaction.hide(shownFragment);
        }
        // Lookup goes to the FragmentManager first, which covers fragments restored after
        // recreation, and then to the local map for adds that are still pending.
        Fragment showFragment = fm.findFragmentByTag(tag);
        if (showFragment == null && shownFragments.containsKey(tag)) {
            showFragment = shownFragments.get(tag);
        }
        if (showFragment == null) {
            try {
                // This needs a public no-argument constructor. If reflection fails, the exception
                // is printed and nothing is added, but the previous fragment is still hidden when
                // the transaction commits.
                showFragment = (Fragment) fragmentClass.getConstructor().newInstance();
                transaction.add(fl_content_id, showFragment, tag);
                shownFragments.put(tag, showFragment);
                Log.i(BaseActivity.class.getName(), showFragment.toString());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            transaction.show(showFragment);
        }
        // The transaction runs asynchronously and does not throw after onSaveInstanceState; in
        // that case the change can be lost when state is restored.
        transaction.commitAllowingStateLoss();
        showFragmentTag = tag;
        shownFragment = showFragment;
        return showFragment;
    }

    /*----------------------权限-------------------------*/

    /**
     * 全部已授权时立即回调 onOpenSuccess; 否则申请未授权的那些, 结果全部通过才 onOpenSuccess,
     * 否则 onOpenFail。
     */
    public void openPermission(String[] permissions, OnPermission onPermission) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are requested. For example, asking for camera and
            // storage when camera is already granted sends only storage.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // This callback runs synchronously before openPermission returns, unlike the later
            // result path.
            onPermission.onOpenSuccess();
            return;
        }
        // requestCode 只能用低 16 位
        permissionRequestCode = (permissionRequestCode + 1) & 0xff;
        permissionCallbacks.put(permissionRequestCode, onPermission);
        ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes that openPermission did not register find no callback and are ignored.
        OnPermission onPermission = permissionCallbacks.get(requestCode);
        if (onPermission == null) {
            return;
        }
        // The callback is removed before it is called, so each request fires its callback once.
        permissionCallbacks.remove(requestCode);
        // 申请被打断时 grantResults 为空, 按失败处理
        boolean granted = grantResults.length > 0;
        // A single denial fails the whole request: [GRANTED, DENIED] leads to onOpenFail.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            onPermission.onOpenSuccess();
        } else {
            onPermission.onOpenFail();
        }
    }

    public interface OnPermission {
        void onOpenSuccess();

        void onOpenFail();
    }

    /*----------------------加载框-------------------------*/

    @Override
    public void showLoadingDialog(String msg) {
        // The dialog is created once and reused, so later calls only change its message.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        // The dialog is not shown while the activity is finishing, and is not shown twice; a
        // dialog already showing just takes the new message.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away so it does not outlive the activity.
        dismissLoadingDialog();
        // initPresenter 可以返回 null
        if (presenter != null) {
            presenter.detach();
        }
        ActivityManager.getAppInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 实例化presenter
     *
     * @return presenter, 可以为 null
     */
    public abstract P initPresenter();
}
