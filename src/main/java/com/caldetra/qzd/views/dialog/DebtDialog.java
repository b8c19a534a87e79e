/*
 * Centered, dimmed and cancelable notice of a wallet debt amount with two actions. The stored
 * amount is passed negated to ValueFormat.toRoundFix with two digits, and setDebtCount can change
 * it before or after the view exists. The recharge button reports onSelectOk and the detail button
 * onSelectCanel to the ChoseLisener; either one then clears the listener and dismisses.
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
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;

/**
 * 类描述：钱包欠费提示
 */
public class DebtDialog extends BaseDialogFragment {
    TextView tvMoneySum;
    public static final String TAG = "DebtDialog";
    /**
     * Shown negated, so a stored -30 is formatted from 30.
     */
    float debtCount;
    BaseDialogFragment.ChoseLisener lisener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_debt, container, false);
            tvMoneySum = (TextView) rootView.findViewById(R.id.tv_money_sum);
            // Shows the value set before inflation; later changes go through setDebtCount.
            tvMoneySum.setText(ValueFormat.toRoundFix(-debtCount, 2));
            rootView.findViewById(R.id.tv_recharge).setOnClickListener(this);
            rootView.findViewById(R.id.tv_show_detail).setOnClickListener(this);
        }

        return rootView;
    }

    public DebtDialog setLisener(BaseDialogFragment.ChoseLisener lisener) {
        this.lisener = lisener;
        return this;
    }

    /**
     * Does its own window setup instead of the inherited one: no background, 300dp wide with
     * content height, center gravity, and a 0.2 dim amount because backGroundAlpha returns true
     * here.
     */
    @Override
    public void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);
            window.setLayout(ScreenUtils.getDimssionById(R.dimen.dim300dp), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(getGravity());
            WindowManager.LayoutParams params = window.getAttributes();

            if (backGroundAlpha()) {
                params.dimAmount = 0.2f;
            }
            window.setAttributes(params);
        }
        setCancelable(true);
    }


    public void setDebtCount(float debtCount) {
        this.debtCount = debtCount;
        if (tvMoneySum != null) {
            tvMoneySum.setText(ValueFormat.toRoundFix(-this.debtCount, 2));
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener a click does nothing, not even dismiss, so the dialog stays until
        // cancelled.
        if (lisener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_recharge:
                lisener.onSelectOk();
                break;
            case R.id.tv_show_detail:
                lisener.onSelectCanel();
                break;
        }
        // Cleared before dismissing, so a second tap that still reaches onClick returns early
        // instead of calling the listener again.
        lisener = null;
        dismiss();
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
