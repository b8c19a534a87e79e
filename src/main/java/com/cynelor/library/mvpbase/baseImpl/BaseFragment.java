/*
 * Base fragment that creates its presenter in onCreate and keeps its host cast to BaseActivity. It
 * calls visibleToUser when the view becomes ready, when setUserVisibleHint reports it visible and
 * on resume while visible. The isFirst flag lets firstLoad run once per onCreate. onDestroyView
 * detaches the presenter and marks the view as gone.
 */
package com.cynelor.library.mvpbase.baseImpl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

/**
 * Fragment 基类 (BaseMapFragment 的普通 Fragment 版): 创建 presenter, 持有宿主 BaseActivity,
 * View 就绪后每个实例只执行一次 firstLoad。
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView, View.OnClickListener {

    public BaseActivity activity;

    protected P presenter;
    private boolean isViewCreate = false;       //View是否创建完毕
    private boolean isViewVisible = false;      //某个Fragment是否可见
    private boolean isFirst = true;             //是否是第一次加载数据

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPresenter();
        // The host must be a BaseActivity; otherwise this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
        // 每次创建都重置, 重建的 Fragment 会再执行一次 firstLoad
        isViewCreate = false;
        // Any visibility reported by setUserVisibleHint before onCreate is overwritten here.
        isViewVisible = false;
        isFirst = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreate = true;
        // 不看可见性, View 一建好就加载, 即使从未收到 setUserVisibleHint
        visibleToUser();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isViewVisible = isVisibleToUser;
        if (isViewVisible && isViewCreate) {
            visibleToUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // visibleToUser is protected, so a subclass that overrides it is called on each resume
        // while visible and created; the base version does nothing after the first load.
        if (isViewVisible && isViewCreate) {
            visibleToUser();
        }
    }

    public int getColorForResId(int color) {
        return ResourcesCompat.getColor(getResources(), color, null);
    }

    protected void firstLoad() {
        Log.i(BaseFragment.class.getSimpleName(), "Fragment First Load.............");
    }

    protected void visibleToUser() {
        if (isFirst) {
            firstLoad();
            isFirst = false;
        }
    }

    @Override
    public void onDestroyView() {
        // presenter 消除 view
        if (presenter != null) {
            presenter.detach();
        }
        // The flag is cleared so that visibility changes between onDestroyView and the next
        // onActivityCreated do not call visibleToUser without a view.
        isViewCreate = false;
        super.onDestroyView();
    }

    /**
     * 实例化presenter
     *
     * @return presenter
     */
    public abstract P initPresenter();
}
