/*
 * Centered confirmation for deleting a bank card that cannot be cancelled. Its title shows the
 * bank name and the card's last four characters. setCardNo stores both values and calls initView,
 * which formats the title once the TextView and a card number exist. onCreateView calls initView
 * again, so either order works. Each button calls the ChoseLisener if one is set, confirm through
 * onSelectOk and cancel through onSelectCanel, and then dismisses.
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
 * 类描述：删除银行卡提示
 */
public class DeleteBankCardTipDialog extends BaseDialogFragment {
    TextView tvTitle;
    String cardNo = null;
    ChoseLisener choseLisener;
    String bankName = null;

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_delete_bank_car, container, false);
            rootView.findViewById(R.id.tv_sure_del).setOnClickListener(this);
            rootView.findViewById(R.id.tv_cancel_del).setOnClickListener(this);
            tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            initView();
        }
        return rootView;
    }

    /**
     * Does its own window setup instead of the inherited one: no background, 300dp wide with
     * content height and center gravity; dimming is removed only if the inherited backGroundAlpha
     * returns true.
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
                params.dimAmount = 0f;
            }
            window.setAttributes(params);
        }
        // Back press cannot close it, so the two buttons are the way out.
        setCancelable(false);
    }


    public void initView() {
        if (tvTitle != null && cardNo != null) {
            String endNo = "";
            // Numbers shorter than four characters are shown whole, because substring with a
            // negative start would throw; "1234567890" gives "7890" and "12" stays "12".
            if (cardNo.length() < 4) {
                endNo = cardNo;
            } else {
                endNo = cardNo.substring(cardNo.length() - 4);
            }
            // delete_tip receives the bank name first and the trailing digits second.
            tvTitle.setText(String.format(getString(R.string.delete_tip), bankName, endNo));
        }
    }

    public DeleteBankCardTipDialog setChoseLisener(ChoseLisener choseLisener) {
        this.choseLisener = choseLisener;
        return this;
    }


    public DeleteBankCardTipDialog setCardNo(String cardNo, String bankName) {
        this.cardNo = cardNo;
        this.bankName = bankName;
        initView();
        return this;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure_del:
                if (choseLisener != null) {
                    choseLisener.onSelectOk();
                }
                break;
            case R.id.tv_cancel_del:
                if (choseLisener != null) {
                    choseLisener.onSelectCanel();
                }
                break;
        }
        // Runs for both buttons, with or without a listener; allowing state loss lets it close
        // after the host has saved its state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
