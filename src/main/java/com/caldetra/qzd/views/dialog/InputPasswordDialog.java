/*
 * Takes a password in one of three modes, TYPE_SET, TYPE_LOGIN and TYPE_NEW, which change only the
 * text and clickability of the forget-password view and the error message shown. Taps on tv_finish
 * go through RxBinding, throttled to the first tap per second, into onClick. onClick checks the
 * password with ValueFormat.isContainAll before passing it to listener.onInputFinish. setModel may
 * be called before or after the view is created, and onCreateView applies the stored mode.
 */
package com.caldetra.qzd.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class InputPasswordDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final int TYPE_SET   = 0;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_NEW   = 2;
    protected Listener listener;
    protected EditText etPassword;
    protected TextView tvFinish;
    protected TextView tvForgetPassWord;
    /**
     * Defaults to 0, which is TYPE_SET.
     */
    protected int      model;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater
            , @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_input_password, container, false);
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);
            tvFinish = (TextView) rootView.findViewById(R.id.tv_finish);
            etPassword = (EditText) rootView.findViewById(R.id.et_password);
            tvForgetPassWord = (TextView) rootView.findViewById(R.id.tv_forget_password);
            // throttleFirst passes the first tap and drops further taps for one second, so a quick
            // double tap submits only once.
            RxView.clicks(tvFinish)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onClick(tvFinish);
                        }
                    });
            // setClickable below runs after setOnClickListener, which would otherwise leave the
            // view clickable in every mode.
            tvForgetPassWord.setOnClickListener(this);
            // At inflation, TYPE_SET and TYPE_NEW both show password_desc and cannot be tapped;
            // any other value, including TYPE_LOGIN, shows a tappable forget_password.
            if (model == TYPE_SET) {
                tvForgetPassWord.setText(R.string.password_desc);
                tvForgetPassWord.setClickable(false);
            } else if (model == TYPE_NEW) {
                tvForgetPassWord.setText(R.string.password_desc);
                tvForgetPassWord.setClickable(false);
            } else {
                tvForgetPassWord.setClickable(true);
                tvForgetPassWord.setText(R.string.forget_password);
            }
        }
        return rootView;
    }

    public void setModel(int model) {
        this.model = model;
        // Before inflation the mode is only stored, and onCreateView applies it.
        if (rootView == null) {
            return;
        }
        // After inflation, TYPE_SET shows reset_password instead of the password_desc that
        // onCreateView uses.
        if (model == TYPE_SET) {
            tvForgetPassWord.setText(R.string.reset_password);
            tvForgetPassWord.setClickable(false);
        } else if (model == TYPE_NEW) {
            tvForgetPassWord.setText(R.string.password_desc);
            tvForgetPassWord.setClickable(false);
        } else {
            tvForgetPassWord.setClickable(true);
            tvForgetPassWord.setText(R.string.forget_password);
        }

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish: {
                String password = etPassword.getText().toString();
                // A failed check keeps the dialog open: TYPE_LOGIN shows account_or_password_err,
                // and every other mode shows the password rule text password_desc.
                if (!ValueFormat.isContainAll(password)) {
                    if (model == TYPE_LOGIN) {
                        ToastUtil.showMessage(getString(R.string.account_or_password_err));
                    } else {
                        ToastUtil.showMessage(getString(R.string.password_desc));
                    }
                    return;
                }
                // Without a listener, a password that passes the check is ignored.
                if (listener == null)
                    return;
                // The dialog is not dismissed here, so closing it after a successful entry is up
                // to the listener.
                listener.onInputFinish(password);
            }
            break;
            case R.id.iv_close: {
                dismiss();
            }
            break;
            case R.id.tv_forget_password:
                // Reached only when the view is clickable, which means TYPE_LOGIN or an unknown
                // mode.
                if (listener == null)
                    return;
                listener.onForgetPassword();
                break;
        }
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    public interface Listener {

        void onInputFinish(String pwd);

        void onForgetPassword();

    }
}
