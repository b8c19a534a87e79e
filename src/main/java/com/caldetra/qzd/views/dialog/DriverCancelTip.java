/*
 * Shows a centered tip with an amount and two buttons whose taps go to a ChoseLisener. The price
 * can be set before or after the view exists: setPrice stores it and calls initView, which writes
 * it only once tvPrice is bound, and onCreateView calls initView again after binding. The view is
 * inflated once and reused, and the unit label shown depends on the app's language flag. A tap
 * closes the dialog only when no listener is set; otherwise the listener decides what happens.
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

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;

public class DriverCancelTip extends BaseDialogFragment {

    TextView  tvPrice;
    /**
     * Kept so that a price given before inflation still shows; if setPrice is never called, 0 is
     * formatted and shown.
     */
    float     price    = 0;


    ChoseLisener lisener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // rootView is reused, so inflation, view binding and click wiring run only on the first
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_driver_cancel_tip, container, false);
            tvPrice = (TextView) rootView.findViewById(R.id.tv_price);
            rootView.findViewById(R.id.tv_iknow)
                .setOnClickListener(this);
            rootView.findViewById(R.id.tv_show_balance).setOnClickListener(this);

            // When isChLanguage() is true, tv_unit is shown and tv_unit_bo hidden; otherwise the
            // reverse, so exactly one unit label is visible.
            if (((App) App.getInstance()).isChLanguage()) {
                rootView.findViewById(R.id.tv_unit).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tv_unit_bo).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.tv_unit).setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_unit_bo).setVisibility(View.VISIBLE);
            }

            // Runs after tvPrice is bound, so a price stored earlier by setPrice reaches the
            // screen.
            initView();
        }
        return rootView;
    }


    private void initView() {
        // tvPrice is null until onCreateView runs; until then setPrice only stores the value.
        if (tvPrice != null) {
            tvPrice.setText(ValueFormat.toRoundFix(price, 2));
        }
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
            // When the base class's backGroundAlpha() is true, the dim behind the dialog is turned
            // off.
            if (backGroundAlpha())
                layoutParams.dimAmount = 0.0f;
            window.setAttributes(layoutParams);
        }
        // Back presses and outside touches cannot close it, so only the button handling in onClick
        // ends it.
        setCancelable(false);
    }

    public DriverCancelTip setPrice(float price) {
        this.price = price;
        initView();
        return this;
    }


    public DriverCancelTip setLisener(ChoseLisener lisener) {
        this.lisener = lisener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // With no listener, either button just closes the dialog; with a listener, the dialog is
        // not dismissed here and closing is left to the listener.
        if (lisener == null) {
            dismissAllowingStateLoss();
            return;
        }
        switch (v.getId()) {
            // tv_iknow reports onSelectCanel and tv_show_balance reports onSelectOk.
            case R.id.tv_iknow:
                lisener.onSelectCanel();
                break;
            case R.id.tv_show_balance:
                lisener.onSelectOk();
                break;
        }
    }


    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
