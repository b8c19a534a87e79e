/*
 * Shows a centered notice about a location error with one close control. Any click handled here
 * dismisses the dialog, and because it is cancelable, back presses and outside touches close it
 * too.
 */
package com.caldetra.qzd.views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.caldetra.qzd.R;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;

public class DriverLocalAbnomarlDialog extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated once and reused; tv_close is the only view given a click listener.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_driver_location_err_tip, container, false);
            rootView.findViewById(R.id.tv_close).setOnClickListener(this);
        }
        return rootView;
    }


    @Override
    public void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);
            // The width is fixed by the dim300dp resource and the height wraps the content.
            window.setLayout(
                    ScreenUtils.getDimssionById(R.dimen.dim300dp),
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(getGravity());
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // When backGroundAlpha() is true, the window behind is not dimmed.
            if (backGroundAlpha())
                layoutParams.dimAmount = 0.0f;
            window.setAttributes(layoutParams);
        }
        // Cancelable, so the user can leave it with back or an outside touch.
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        // dismissAllowingStateLoss still closes the dialog after the host has saved its state,
        // where dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

}
