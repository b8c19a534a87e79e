/*
 * Shows a centred confirmation asking whether to cancel an order that costs price, and reports the
 * two buttons to ChoseLisener. setPrice stores the amount and refreshes the title only once the
 * view exists. onCreateView inflates once and fills the title. initDialog replaces the base window
 * setup with a fixed dim300dp width, wrapped height, no window background and centre gravity.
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
 * 验证是否取消订单支付
 */

public class CheckCancelPayDialog extends BaseDialogFragment {
    TextView tvTitle;

    /**
     * Defaults to 0, which is shown until setPrice is called.
     */
    float price;

    /**
     * Gets onSelectCanel for the keep button and onSelectOk for the cancel-order button.
     */
    ChoseLisener choseLisener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_cancel_check_pay, container, false);
            tvTitle = rootView.findViewById(R.id.tv_title);
            rootView.findViewById(R.id.tv_not_cancel).setOnClickListener(this);
            rootView.findViewById(R.id.tv_cancel_order).setOnClickListener(this);
            initView();
        }
        return rootView;
    }

    private void initView() {
        // Before inflation the price is only stored; the initView call in onCreateView shows it
        // after tvTitle is found.
        if (rootView == null) return;
        // String.valueOf gives the plain float text, so 5f appears as 5.0 in if_cancel_need_pay.
        tvTitle.setText(String.format(getString(R.string.if_cancel_need_pay), String.valueOf(price)));
    }


    @Override
    public void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // A null background drops the window's default frame, so only the layout's own
            // background shows.
            window.setBackgroundDrawable(null);
            window.setLayout(ScreenUtils.getDimssionById(R.dimen.dim300dp), ViewGroup.LayoutParams.WRAP_CONTENT);

            window.setGravity(getGravity());
            WindowManager.LayoutParams attributes = window.getAttributes();
            // When backGroundAlpha is true, a dimAmount of 0 leaves the screen behind undimmed.
            if (backGroundAlpha()) attributes.dimAmount = 0f;
            window.setAttributes(attributes);
        }
        setCancelable(true);
    }


    public CheckCancelPayDialog setChoseLisener(ChoseLisener choseLisener) {
        this.choseLisener = choseLisener;
        return this;
    }

    public CheckCancelPayDialog setPrice(float price) {
        this.price = price;
        initView();
        return this;
    }

    @Override
    public void onClick(View v) {
        // Neither button dismisses the dialog here, so the listener has to close it.
        if (choseLisener == null) return;
        switch (v.getId()) {
            case R.id.tv_not_cancel:
                choseLisener.onSelectCanel();
                break;
            case R.id.tv_cancel_order:
                choseLisener.onSelectOk();
                break;
        }
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

}
