/*
 * Shows a payment dialog at the bottom with a title, an amount and a radio group of WeChat, Alipay
 * and an optional qzd option. Pressing start maps the checked radio to a type code and, once the
 * matching app is found installed, hands the code to the listener. Each setter stores its value
 * and calls initView, which fills whichever views already exist. onCreateView inflates once,
 * preselects WeChat, runs initView, and then replaces the raw amount with formatted currency text.
 */
package com.caldetra.qzd.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.utils.IsInstallWeChatOrAliPay;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.caldetra.qzd.views.widget.RadioPayType;
import com.cynelor.library.widget.SuperRadioGroup;

public class CastPayDialog extends BaseDialogFragment {

    public static final String TAG = "CastPayDialog";
    TextView tvTitle;
    TextView tvPayCount;
    /**
     * Radio for the qzd option, hidden when recharToQzd is false.
     */
    RadioPayType typeQzd;

    float price = 0;
    String titleStr = "";
    boolean recharToQzd = true;
    OnSelectLisener lisener;

    SuperRadioGroup group;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates; later shows reuse the view, along with the radio selection
        // it holds.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_pay_cast, container, false);
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);
            rootView.findViewById(R.id.tv_pay_start).setOnClickListener(this);
            tvTitle = rootView.findViewById(R.id.tv_desc);
            typeQzd = rootView.findViewById(R.id.pay_qzd);
            tvPayCount = rootView.findViewById(R.id.tv_pay_count);
            group = rootView.findViewById(R.id.mrg);
            // WeChat starts checked, so a newly built dialog always has a selection.
            group.setSelectRadio(R.id.pay_wechat);

            initView();
            if (recharToQzd) {
                typeQzd.setVisibility(View.VISIBLE);
            } else {
                typeQzd.setVisibility(View.GONE);
            }
            // The amount is rounded to two decimals by ValueFormat.toRoundFix and placed in the
            // unit_rmb1 format.
            if (price != -1) {
                tvPayCount.setText(String.format(getString(R.string.unit_rmb1), ValueFormat.toRoundFix(price, 2)));
            }
        }
        return rootView;
    }


    /**
     * Each view is null-checked because the setters may run before onCreateView.
     */
    private void initView() {
        if (typeQzd != null) {
            if (recharToQzd) {
                typeQzd.setVisibility(View.VISIBLE);
            } else {
                typeQzd.setVisibility(View.GONE);
            }
        }

        if (tvTitle != null) {
            tvTitle.setText(titleStr);
            tvTitle.setVisibility(View.VISIBLE);
        }

        if (tvPayCount != null) {
            // Writes the plain float, so setPrice(12.5f) on a built dialog shows 12.5 with no
            // currency format.
            tvPayCount.setText(String.valueOf(price));
        }
    }

    @Override
    public void initDialog() {
        super.initDialog();
        // A dismissal through cancelling skips onClick, so the listener's onCancel is not called.
        setCancelable(true);
    }


    public CastPayDialog showPayQZD(boolean show) {
        this.recharToQzd = show;
        initView();
        return this;
    }

    public CastPayDialog setTitle(String title) {
        this.titleStr = title;
        initView();
        return this;
    }

    public CastPayDialog setPrice(float price) {
        this.price = price;
        initView();
        return this;
    }


    public CastPayDialog setLisener(OnSelectLisener lisener) {
        this.lisener = lisener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is dismissed before the listener hears of the cancel.
            case R.id.iv_close:
                dismiss();
                if (lisener != null) {
                    lisener.onCancel();
                }
                break;

            case R.id.tv_pay_start:
                // With no listener the start button does nothing and the dialog stays open.
                if (lisener == null) return;

                // 3 is qzd, 1 is WeChat and 2 is Alipay; -1 remains if the checked radio matches
                // none of them.
                int payType = -1;
                int id = ((View) group.getSelectRadio()).getId();
                switch (id) {
                    case R.id.pay_qzd:
                        payType = 3;
                        break;
                    case R.id.pay_wechat:
                        payType = 1;
                        break;
                    case R.id.pay_zhifb:
                        payType = 2;
                        break;
                }


                // If the needed app is missing, a toast is shown and the dialog stays open for
                // another choice.
                if (payType == 1 && !IsInstallWeChatOrAliPay.isWeixinAvilible(getContext())) {
                    ToastUtil.showMessage(getString(R.string.no_install_wechat));
                    return;
                }

                if (payType == 2 && !IsInstallWeChatOrAliPay.checkAliPayInstalled(getContext())) {
                    ToastUtil.showMessage(getString(R.string.no_install_alipay));
                    return;
                }
                if (payType == -1) return;
                // The dialog is not dismissed here; the listener decides what happens next.
                lisener.onSelect(payType);
                break;
        }
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public interface OnSelectLisener {
        void onSelect(int type);

        void onCancel();
    }
}
