/*
 * Bottom sheet for choosing how to pay an order: it shows the price and, depending on getPay(),
 * how the account balance and a third-party method share the amount. setPayMentBean may run before
 * or after onCreateView, because initView runs from both and does nothing until the view and the
 * bean exist. On the pay button the selected radio becomes pay type 0, 1 or 2, the matching app is
 * checked as installed, and only then is onSelect called. The close icon calls onCancel and
 * dismisses.
 */
package com.caldetra.qzd.views.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.PayMentBean;
import com.caldetra.qzd.utils.IsInstallWeChatOrAliPay;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.caldetra.qzd.views.widget.RadioPayType;
import com.cynelor.library.utils.ScreenUtils;
import com.cynelor.library.widget.SuperRadioGroup;

/**
 * 支付选择弹窗
 */

public class PayMentDialog extends BaseDialogFragment {


    TextView tvPaymentDesc;
    TextView tvPayCount;
    TextView tvBlanceDesc;
    RadioPayType payTypeQZD;
    RadioPayType payTypewechat;
    RadioPayType payTypezhifbao;
    SuperRadioGroup group;
    LinearLayout llQzdDesc;
    TextView tvPayStart;

    OnSelectLisener lisener;
    PayMentBean payMentBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_payment, container, false);

            tvPaymentDesc = rootView.findViewById(R.id.tv_payment_desc);
            tvPayCount = rootView.findViewById(R.id.tv_pay_count);
            tvBlanceDesc = rootView.findViewById(R.id.tv_blance_desc);
            payTypeQZD = rootView.findViewById(R.id.pay_qzd);
            payTypewechat = rootView.findViewById(R.id.pay_wechat);
            payTypezhifbao = rootView.findViewById(R.id.pay_zhifb);
            group = rootView.findViewById(R.id.mrgs);
            llQzdDesc = rootView.findViewById(R.id.ll_qzd_desc);
            tvPayStart = rootView.findViewById(R.id.tv_pay_start);

            tvPayStart.setOnClickListener(this);
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);

            initView();
        }
        return rootView;
    }

    /**
     * Wraps msg in a font tag whose colour is the int written in base 16; for 0xFF8800 that gives
     * "ff8800". msg is inserted as is, so any markup it contains is rendered.
     */
    public CharSequence encodeColorText(String msg, int color) {
        return Html.fromHtml("<font color='#" + Integer.toString(color, 16) + "'>" + msg + "</font>");
    }

    private void initView() {
        if (rootView == null || payMentBean == null) {
            return;
        }
        // The order price is shown as returned, while the balance amounts below are divided by
        // 100f; an account money value of 1250 shows as "12.5".
        tvPayCount.setText(String.valueOf(payMentBean.getOrder_price()));
        tvPayStart.setText(getString(R.string.start_pay));
        /**
         * 支付文案相关逻辑：1 余额全付 2 余额抵扣 3 余额抵扣完成支付 4 支付宝微信支付
         */
        if (payMentBean.getPay() == 1) {
            tvPaymentDesc.setVisibility(View.GONE);
            payTypeQZD.setVisibility(View.VISIBLE);
            tvBlanceDesc.setVisibility(View.VISIBLE);
            llQzdDesc.setVisibility(View.VISIBLE);
            tvBlanceDesc.setText(getString(R.string.no_need_other_pay));
            payTypeQZD.setText(String.format(getString(R.string.pay_blance_deduction), String.valueOf(payMentBean.getAccount_money() / 100f)));
            payTypezhifbao.setClickable(false);
            payTypewechat.setClickable(false);

        } else if (payMentBean.getPay() == 2) {
            tvPaymentDesc.setVisibility(View.GONE);
            payTypeQZD.setVisibility(View.VISIBLE);
            payTypeQZD.setText(String.format(getString(R.string.pay_blance_deduction), String.valueOf(payMentBean.getAccount_money() / 100f)));
            tvBlanceDesc.setVisibility(View.VISIBLE);
            tvBlanceDesc.setText(String.format(getString(R.string.after_blance_count_pay),
                    encodeColorText(String.valueOf(payMentBean.getThird_amount()), ScreenUtils.getColorById(R.color.ORANGE))));
            llQzdDesc.setVisibility(View.VISIBLE);
            group.setSelectRadio(R.id.pay_wechat);

            payTypezhifbao.setClickable(true);
            payTypewechat.setClickable(true);
        } else if (payMentBean.getPay() == 3) {
            tvPaymentDesc.setVisibility(View.VISIBLE);
            tvPaymentDesc.setText(String.format(getString(R.string.blance_pay_complete_desc), String.valueOf(payMentBean.getAccount_money() / 100f)));
            payTypeQZD.setText(String.format(getString(R.string.pay_blance_deduction), String.valueOf(payMentBean.getAccount_money() / 100f)));
            tvBlanceDesc.setText(String.format(getString(R.string.after_blance_count_pay),
                    encodeColorText(String.valueOf(payMentBean.getThird_amount()), ScreenUtils.getColorById(R.color.ORANGE))));

            payTypeQZD.setClickable(false);
            payTypeQZD.setTextColor(ScreenUtils.getColorById(R.color.BLACK_C6));
            llQzdDesc.setVisibility(View.VISIBLE);
            group.setSelectRadio(R.id.pay_wechat);

            payTypezhifbao.setClickable(true);
            payTypewechat.setClickable(true);

        } else if (payMentBean.getPay() == 4) {
            tvPaymentDesc.setVisibility(View.GONE);
            payTypeQZD.setVisibility(View.GONE);
            llQzdDesc.setVisibility(View.GONE);

            group.setSelectRadio(R.id.pay_wechat);

            payTypezhifbao.setClickable(true);
            payTypewechat.setClickable(true);
        }

    }


    /**
     * Setting a bean again re-runs initView on the same views; each branch sets only some views,
     * so state from the previous bean can remain.
     */
    public PayMentDialog setPayMentBean(PayMentBean payMentBean) {
        this.payMentBean = payMentBean;
        initView();
        return this;
    }

    public PayMentDialog setLisener(OnSelectLisener lisener) {
        this.lisener = lisener;
        return this;
    }

    @Override
    public void initDialog() {
        // Uses the base window setup unchanged.
        super.initDialog();
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_close:
                // Close notifies the listener and dismisses; the pay path below never dismisses.
                if (lisener != null) {
                    lisener.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_pay_start:
                if (lisener == null) {
                    return;
                }
                // payType stays 0 when no radio is selected, or when the selected radio is neither
                // WeChat nor Alipay, such as the balance radio.
                int payType = 0;
                if (group.getSelectRadio() != null) {
                    int checkedRadioButtonId = ((View) group.getSelectRadio()).getId();
                    switch (checkedRadioButtonId) {
                        case R.id.pay_wechat:
                            payType = 1;
                            break;
                        case R.id.pay_zhifb:
                            payType = 2;
                            break;
                    }
                }
                // If the chosen app is missing, a toast is shown and onSelect is skipped, so the
                // dialog stays open.
                if (payType == 1 && !IsInstallWeChatOrAliPay.isWeixinAvilible(getContext())) {
                    ToastUtil.showMessage(getString(R.string.no_install_wechat));
                    return;
                }
                if (payType == 2 && !IsInstallWeChatOrAliPay.checkAliPayInstalled(getContext())) {
                    ToastUtil.showMessage(getString(R.string.no_install_alipay));
                    return;
                }

                lisener.onSelect(payType);
                break;
        }
    }

    public interface OnSelectLisener {
        // payType: 0 未选择第三方 1 微信 2 支付宝
        void onSelect(int payType);

        void onCancel();
    }

}
