/*
 * Centered tip dialog showing one message; it cannot be cancelled and closes through its close
 * button. setMessage stores the text, and initView writes it only once both the TextView and the
 * text exist. onCreateView calls initView again after inflating, so the message may be set before
 * or after the view is built.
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
 * 类描述：完成提示，显示一条消息
 */
public class CompleteTipDialog extends BaseDialogFragment {
    TextView tvMessage;
    String message;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_compelte_tip, container, false);
            rootView.findViewById(R.id.tv_close).setOnClickListener(this);
            tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
            initView();
        }
        return rootView;
    }

    /**
     * Does its own window setup instead of calling the inherited one: no background, a fixed 300dp
     * by 186dp size and center gravity. Dimming is removed only if backGroundAlpha, which this
     * class leaves to the base, returns true.
     */
    @Override
    public void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);
            window.setLayout(ScreenUtils.getDimssionById(R.dimen.dim300dp), ScreenUtils.getDimssionById(R.dimen.dim186dp));
            window.setGravity(getGravity());
            WindowManager.LayoutParams params = window.getAttributes();

            if (backGroundAlpha()) {
                params.dimAmount = 0f;
            }
            window.setAttributes(params);
        }
        // Back press cannot close it, so the tv_close button is the way out.
        setCancelable(false);
    }

    public CompleteTipDialog setMessage(String message) {
        this.message = message;
        initView();
        return this;
    }

    public void initView() {
        if (tvMessage != null && message != null) {
            tvMessage.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        // tv_close is the only view wired to this listener, so any click here means close.
        this.dismiss();
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
