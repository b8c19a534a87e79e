/*
 * Sets up the shared behaviour of bottom-style dialog fragments: each time the fragment starts,
 * its window is restyled and made non-cancelable. Subclasses supply the gravity and can turn off
 * the background dim. The fragment is registered on the default EventBus from onCreate to
 * onDestroy so a language-change event can re-translate the inflated rootView. The presenter
 * callbacks required by BasePresenter do nothing here, and showDialog adds the fragment to an
 * activity without the usual saved-state check.
 */
package com.caldetra.qzd.views.dialog.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Unbinder;

import com.cynelor.library.eventbus.BusEvent;
import com.cynelor.library.lang.util.ViewUtil;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.baseImpl.BaseActivity;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements BasePresenter with empty bodies, so subclasses can pass themselves wherever a
 * presenter is expected without extra code.
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener, BasePresenter {
    protected View rootView;
    protected Unbinder unbinder;


    /**
     * Runs initDialog on every start because the dialog and its window exist by this point, while
     * in onCreate they do not yet.
     */
    @Override
    public void onStart() {
        super.onStart();
        initDialog();
    }

    /**
     * Removes the window background, stretches the width to the screen, wraps the height and
     * places the window by getGravity(). setCancelable(false) means back presses and outside
     * touches never close it; only code can dismiss it.
     */
    public void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(getGravity());
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // A dim amount of 0 leaves the content behind the dialog undarkened; when
            // backGroundAlpha() is false the platform default dim stays.
            if (backGroundAlpha()) {
                layoutParams.dimAmount = 0f;
            }
            window.setAttributes(layoutParams);
        }
        setCancelable(false);
    }

    @Override
    public void start() {

    }

    @Override
    public void addDisposable(Disposable it) {

    }

    @Override
    public void removeDisposable(Disposable it) {

    }

    @Override
    public void unDisposable() {

    }

    @Override
    public void detach() {

    }

    public abstract int getGravity();

    public boolean backGroundAlpha() {
        return false;
    }

    /**
     * Registration here is paired with unregister in onDestroy; registering the same object twice
     * makes EventBus throw, so neither call should be moved without the other.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(BusEvent busEvent) {
        // Events that arrive before onCreateView has set rootView are ignored, since there are no
        // views to update yet.
        if (rootView == null) {
            return;
        }
        if (busEvent.equals(BusEvent.Lang)) {
            ViewUtil.updateViewLanguage(rootView);
            exchangeLangForCode();
        }
    }

    private void exchangeLangForCode() {

    }

    @Override
    public void onDestroy() {
        // unbinder stays null unless a subclass assigns it, so the check avoids a null dereference
        // for subclasses that never bind views.
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Adds the dialog to the activity with its class's simple name as the tag.
     * commitAllowingStateLoss lets this run after the activity has saved its state, where commit
     * would throw.
     */
    public void showDialog(BaseActivity parentActivity) {
        FragmentTransaction ftc = parentActivity.getSupportFragmentManager().beginTransaction();
        ftc.add(this, getClass().getSimpleName());
        ftc.commitAllowingStateLoss();
    }

    public interface ChoseLisener {
        void onSelectOk();

        void onSelectCanel();
    }
}
