/*
 * Asks for a verification code, compares the typed code with the expected one given to setCode,
 * and runs a resend countdown. setCode stores the phone number and code, sets timeOut to 60,
 * clears pending ticks and calls updateUI; onCreateView also calls updateUI once the views exist.
 * updateUI shows the phone tip, disables the resend text and starts the handler, which updates the
 * text and ticks once per second until the count ends, then makes resend clickable again. A match
 * passes the code to the listener and dismisses; a mismatch shows a toast and clears the input.
 * Pending ticks are removed on detach and destroy.
 */
package com.caldetra.qzd.views.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.dalimao.corelibrary.VerificationCodeInput;
import com.cynelor.library.utils.ScreenUtils;

public class InputCheckCodeDialog extends BaseDialogFragment implements View.OnClickListener
        , VerificationCodeInput.Listener {

    protected VerificationCodeInput codeInput;
    protected TextView               tvSendCodeTip;
    /**
     * Stays 0 until setCode sets 60; a countdown started at 0 ends on its first tick.
     */
    protected int                    timeOut = 0;
    protected String                 phoneNumber;
    /**
     * Compared as a string with the typed content, and parsed to an int only on a match.
     */
    protected String                 verifyCode;
    protected TextView               tvResetMessage;
    String resendCodeTip;
    String sendCodeTip;
    // Counts the resend timer down once per second until the code can be requested again
    Handler       handler = new Handler() {
        @Override
        @SuppressLint("StringFormatInvalid")
        public void handleMessage(Message msg) {
            // The text shows the count before it is decremented. At a count of 1 it drops to 0 and
            // the same call replaces the text with send_agin, so the visible countdown runs from
            // 60 down to 2.
            tvResetMessage.setText(String.format(resendCodeTip, timeOut));
            timeOut = timeOut - 1;
            if (timeOut > 0) {
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (!isDetached()) {
                tvResetMessage.setText(getString(R.string.send_agin));
                tvResetMessage.setTextColor(ScreenUtils.getColorById(R.color.ORANGE));
                tvResetMessage.setClickable(true);
            }
        }
    };
    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater
            , @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_check_code, container, false);
            tvSendCodeTip = (TextView) rootView.findViewById(R.id.tv_send_tip);
            tvResetMessage = (TextView) rootView.findViewById(R.id.tv_reget_code);
            codeInput = (VerificationCodeInput) rootView.findViewById(R.id.code_input);
            tvResetMessage.setOnClickListener(this);
            codeInput.setOnCompleteListener(this);
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);
            sendCodeTip = getString(R.string.send_code_tip);
            resendCodeTip = getString(R.string.send_agin_tip);
            initViews();
            updateUI();
        }
        return rootView;
    }

    private void initViews() {
        // Nothing to resize when the code input is missing or has no children.
        if (codeInput == null || codeInput.getChildCount() == 0)
            return;
        for (int i = 0; i < codeInput.getChildCount(); i++) {
            // Only EditText children are resized; the pixel size of dim14sp goes through PX2DP
            // because setTextSize(float) reads its argument in scaled pixels.
            if (codeInput.getChildAt(i) instanceof EditText) {
                ((EditText) codeInput.getChildAt(i)).setTextSize(
                        ScreenUtils.PX2DP(
                                ScreenUtils.getDimssionById(R.dimen.dim14sp), getContext()));
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    public void setCode(String phoneNumber, String code) {
        timeOut = 60;
        this.verifyCode = code;
        this.phoneNumber = phoneNumber;
        // Drops any pending tick so a restarted countdown does not run twice as fast alongside the
        // old one.
        handler.removeMessages(1);
        updateUI();
    }

    protected void updateUI() {
        // Before inflation there are no views; onCreateView calls updateUI later, which starts the
        // countdown with the stored timeOut.
        if (rootView == null)
            return;
        if (phoneNumber != null) {
            tvSendCodeTip.setText(String.format(sendCodeTip, phoneNumber));
        }
        // setOnClickListener in onCreateView made the text clickable, so it is disabled here until
        // the countdown ends.
        tvResetMessage.setClickable(false);
        tvResetMessage.setTextColor(ScreenUtils.getColorById(R.color.BLACK_C6));
        // The first tick runs at once, and each later tick is scheduled one second after the
        // previous one.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_reget_code: {
                // The countdown restarts only if setCode is called again; this click only notifies
                // the listener.
                if (listener != null)
                    listener.reGetVerifyCode();
            }
            break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops ticks after detach so the handler does not keep updating the views.
        handler.removeMessages(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
        handler.removeMessages(1);
    }

    @Override
    public void onComplete(String content) {
        // An exact string match; on success the listener gets the code as an int, so "0123"
        // arrives as 123.
        if (content.equals(verifyCode)) {
            if (listener != null)
                listener.checkVerifySucess(Integer.valueOf(verifyCode));
            dismiss();
        } else {
            ToastUtil.showMessage(getString(R.string.vertify_error));
            // Clears the entered digits so the user can try again.
            codeInput.reset();
        }
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }


    public interface Listener {

        void checkVerifySucess(int code);

        void reGetVerifyCode();
    }
}
