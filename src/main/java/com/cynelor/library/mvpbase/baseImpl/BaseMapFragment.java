/*
 * Base class for map fragments that creates a presenter, shows first-time content once, and
 * switches child fragments by tag. Two flags gate visibleToUser. onActivityCreated sets
 * isViewCreate and calls visibleToUser without checking visibility. setUserVisibleHint and
 * onResume call it only when the view exists and the fragment is visible. visibleToUser runs
 * firstLoad once while isFirst holds. onDestroyView detaches the presenter and clears
 * isViewCreate, and onCreate resets all three flags. showFragment hides the fragment stored under
 * showFragmentTag and shows or creates the one for the new tag.
 */
package com.cynelor.library.mvpbase.baseImpl;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.SupportMapFragment;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

import java.lang.reflect.InvocationTargetException;

public abstract class BaseMapFragment<P extends BasePresenter> extends SupportMapFragment implements BaseView, View.OnClickListener {

    public static final int CALL_BACK_CODE_DEFAULT = 0;
    public static final int CALL_BACK_CODE_INSTANCE = 1;
    public BaseActivity activity;

    protected P presenter;
    protected View rootView;
    public Context context;
    private boolean isViewCreate = false;       //View是否创建完毕
    private boolean isViewVisible = false;      //某个Fragment是否可见
    private boolean isFirst = true;             //是否是第一次加载数据

    private String showFragmentTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter may return null; onDestroyView checks for that before detaching.
        presenter = initPresenter();
        // The hosting activity must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) getActivity();
        initVariable();
    }

    public boolean isFirst() {
        return isFirst;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreate = true;
        visibleToUser();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isViewVisible = isVisibleToUser;
        // For example, if the hint becomes true before onActivityCreated, only isViewVisible is
        // stored, and the first load happens later from onActivityCreated.
        if (isViewVisible && isViewCreate) {
            visibleToUser();
        }
    }

    public <T extends Fragment> T findFragment(String tag) {
        FragmentManager manager = getChildFragmentManager();
        return (T) manager.findFragmentByTag(tag);
    }

    public Fragment showFragment(Class fragmentClass, int fl_content_id, String tag) {
        return showFragment(fragmentClass, fl_content_id, tag, null);
    }

    public Fragment showFragment(Class fragmentClass, int fl_content_id, String tag, Bundle bundle) {
        // Asking again for the tag already shown returns null and changes nothing; a null tag
        // always goes on to the switch.
        if (tag != null && tag.equals(showFragmentTag)) {
            return null;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment hideFragment = fm.findFragmentByTag(showFragmentTag);
        // The previous fragment is hidden rather than removed, so its view and state are kept for
        // when its tag is shown again.
        if (hideFragment != null) {
            transaction.hide(hideFragment);
        }
        Fragment showFragment = fm.findFragmentByTag(tag);
        if (showFragment == null) {
            try {
                // This needs a public no-argument constructor. If reflection fails, the error is
                // printed and showFragment stays null, but the transaction still commits and
                // showFragmentTag still becomes tag.
                showFragment = (Fragment) fragmentClass.getConstructor().newInstance();
                showFragment.setArguments(bundle);
                Log.i(BaseActivity.class.getName() + "000:", showFragment.toString());
                transaction.add(fl_content_id, showFragment, tag);
                Log.i(BaseActivity.class.getName() + "111:", showFragment.toString());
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
        // Allowing state loss lets the switch commit even after the activity has saved its state,
        // but such a change can be dropped on restore.
        transaction.commitAllowingStateLoss();
        showFragmentTag = tag;
        return showFragment;
    }

    public int getColorForResId(int color) {
        return ResourcesCompat.getColor(getResources(), color, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, the first load runs only if the fragment is both visible and has its view;
        // after that, isFirst makes this call do nothing.
        if (isViewVisible && isViewCreate) {
            visibleToUser();
        }
    }

    protected void firstLoad() {
        Log.i(BaseMapFragment.class.getSimpleName(), "ViewPagerFragment First Load.............");
    }

    private void initVariable() {
        // Called from onCreate, so each new creation puts firstLoad back to pending and forgets
        // any earlier view or visibility state.
        isViewCreate = false;
        isViewVisible = false;
        isFirst = true;
    }

    protected void visibleToUser() {
        // Clearing isFirst right after firstLoad keeps later resumes or hint changes from loading
        // again.
        if (isFirst) {
            firstLoad();
            isFirst = false;
        }
    }

    /*----------------------权限-------------------------*/
    public void openPermission(String[] permissions, BaseActivity.OnPermission onPermission) {
        // Hosts that are not BaseActivity get no permission request and no callback.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openPermission(permissions, onPermission);
        }
    }

    public void callBack(int code) {

    }

    @Override
    public void onDestroyView() {
        // presenter 消除 view
        if (presenter != null) {
            presenter.detach();
        }
        // With isViewCreate false, hint changes and resumes no longer reach visibleToUser until
        // onActivityCreated runs again; isFirst is left as it is, so firstLoad does not repeat for
        // a rebuilt view.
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
