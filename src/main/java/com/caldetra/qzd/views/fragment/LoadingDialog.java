/*
 * Shows a small centred spinner with a text label that cannot be cancelled by the user. The view
 * is inflated once into rootView and reused on later onCreateView calls. The message and
 * visibility can be set before or after inflation: setMessage and setVisible store the value, and
 * onCreateView applies whatever was stored. The rotation starts in onResume and stops in onPause.
 * show and dismiss tolerate being called after the host has saved its state.
 */
package com.caldetra.qzd.views.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;

public class LoadingDialog extends BaseDialogFragment {
    public final static String TAG = LoadingDialog.class.getSimpleName();

    TextView tvLoad;
    ImageView ivLoad;

    /**
     * A null msg tells onCreateView to fall back to the default loading string when the view is
     * built.
     */
    String msg = null;
    boolean visible = true;
    Animation circle_anim = null;
    ObjectAnimator icon_anim = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView persists across view recreation, so the views and the animation are built only
        // once per dialog instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.loading, container, false);
            tvLoad = rootView.findViewById(R.id.tv_load);
            ivLoad = rootView.findViewById(R.id.iv_load);


            circle_anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
            LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
            circle_anim.setInterpolator(interpolator);
            if (msg == null) {
                msg = getString(R.string.loading);
            }
            tvLoad.setText(msg);
            // INVISIBLE rather than GONE hides the spinner while the fixed-size window keeps its
            // space.
            rootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        return rootView;
    }

    /**
     * Stores the flag for a view that has not been inflated yet, and applies it at once when the
     * view exists.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

    }

    /**
     * Replaces the base full-width layout with a square window whose sides both come from the
     * dim94dp dimension. Because backGroundAlpha() returns true here, dimAmount is always set to
     * 0.
     */
    @Override
    public void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);
            int dim = ScreenUtils.getDimssionById(R.dimen.dim94dp);
            window.setLayout(dim, dim);
            window.setGravity(getGravity());
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (backGroundAlpha()) {
                layoutParams.dimAmount = 0f;
            }
            window.setAttributes(layoutParams);
        }
        setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // circle_anim is null until onCreateView has run, so resuming before the view exists
        // starts nothing.
        if (circle_anim != null) {
            ivLoad.startAnimation(circle_anim);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ivLoad.clearAnimation();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from the fragment manager, for example after the state is
        // saved, is caught and the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void dismiss() {
        // Dismissing after the state is saved is allowed, so the spinner never stays behind.
        try {
            super.dismissAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    /**
     * Returns this so a call can be chained onto construction. Before inflation only msg is
     * updated, and onCreateView then uses it instead of the default text.
     */
    public LoadingDialog setMessage(String message) {
        if (tvLoad != null) {
            tvLoad.setText(message);
        }
        msg = message;
        return this;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public boolean backGroundAlpha() {
        return true;
    }
}
