/*
 * Centered confirm dialog with a title, a sure button and a cancel button; it cannot be cancelled
 * by the back key or by touching outside. The title and button text can be set before or after
 * view creation, because both setters and onCreateView call initView. Sure only notifies the
 * listener, while cancel notifies and then dismisses, so the listener has to close the dialog
 * after onSelectOk if that is wanted.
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
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;

/**
 * 简单确认弹窗
 */

public class SimpleSureDialog extends BaseDialogFragment {

    TextView tvTitle;
    TextView tvSure;

    ChoseLisener lisener;
    String title;
    String sureText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_simple_sure, container, false);
            rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);

            tvTitle = rootView.findViewById(R.id.tv_title);
            tvSure = rootView.findViewById(R.id.tv_sure);

            initView();
        }
        return rootView;
    }

    public SimpleSureDialog setSureText(String sureText) {
        this.sureText = sureText;
        initView();
        return this;
    }

    @Override
    public void initDialog() {
        // Sets a fixed 300dp width and wrapped height, uses getGravity, and removes the dimming
        // when backGroundAlpha returns true; setCancelable(false) keeps the back key and outside
        // touches from closing the dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawable(null);
            dialogWindow.setLayout(ScreenUtils.getDimssionById(R.dimen.dim300dp), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(getGravity());
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (backGroundAlpha()) {
                lp.dimAmount = 0;
            }
            dialogWindow.setAttributes(lp);
        }
        setCancelable(false);
    }

    private void initView() {
        // The title is applied even when null, which clears the layout's text; the sure text is
        // applied only when given, so the layout's default text stays otherwise.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (tvSure != null && sureText != null) {
            tvSure.setText(sureText);
        }
    }

    public SimpleSureDialog setTitle(String title) {
        this.title = title;
        initView();
        return this;
    }

    public SimpleSureDialog setLisener(ChoseLisener lisener) {
        this.lisener = lisener;
        return this;
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            // Sure does not dismiss; that is left to the listener.
            case R.id.tv_sure:
                if (lisener != null) {
                    lisener.onSelectOk();
                }
                break;
            case R.id.tv_cancel:
                if (lisener != null) {
                    lisener.onSelectCanel();
                }
                dismiss();
                break;
        }

    }


    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

}
