/*
 * Collects a phone number and a consent checkbox, and hands a valid number to an InputLisener.
 * Text edits and checkbox changes both update their field and rerun checkInputValidate. That check
 * colours and enables the next button only when the number passes TelNumMatch and the box is
 * checked. Taps on next are throttled through RxView before they reach onClick, while the close
 * and rule views use plain click listeners.
 */
package com.caldetra.qzd.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.utils.Contact;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.views.activity.LoadWebActivity;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.jakewharton.rxbinding2.view.RxView;
import com.cynelor.library.utils.ScreenUtils;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 通过手机号码检测状态的Dialog
 */

public class CheckPhoneNumberState extends BaseDialogFragment implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

    TextView tvNextStep;
    String phoneNumber;
    /**
     * isChecked mirrors the checkbox, and phoneNumber stays null until the first edit.
     */
    boolean isChecked;

    InputLisener lisener;

    public void setLisener(InputLisener lisener) {
        this.lisener = lisener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.dialog_check_phone_state,container,false);
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);
            rootView.findViewById(R.id.tv_rule).setOnClickListener(this);
            tvNextStep = rootView.findViewById(R.id.tv_next);
            // throttleFirst lets the first tap through and drops any others within
            // Contact.ClickInterval milliseconds, so a quick double tap sends the number once.
            RxView.clicks(tvNextStep)
                    .throttleFirst(Contact.ClickInterval, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            onClick(tvNextStep);
                        }
                    });
            CheckBox cb = rootView.findViewById(R.id.cb_read_rule);
            cb.setOnCheckedChangeListener(this);
            // Checking the box fires onCheckedChanged, which calls checkInputValidate, so
            // tvNextStep must already be assigned above.
            cb.setChecked(true);
            EditText et = rootView.findViewById(R.id.et_phone_number);
            et.addTextChangedListener(this);
            // If the layout already had the box checked, no callback fires, so this call sets the
            // starting state. With no number typed yet, next starts disabled.
            checkInputValidate();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_next:
                // This branch does not dismiss the dialog.
                if (lisener != null)lisener.onInputPhoneNumber(phoneNumber);
                break;
            case R.id.tv_rule:
                // Opens the registration terms page in the in-app web activity.
                LoadWebActivity.startUrl(getContext(),"http://www.app.example/apps/article/registration");
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit replaces the stored number with the whole text of the field.
        phoneNumber = s.toString();
        checkInputValidate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }



    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.isChecked = isChecked;
        checkInputValidate();
    }

    private void checkInputValidate() {
        // All three conditions must hold, and null is ruled out before the matcher runs.
        boolean canNext = phoneNumber != null && TelNumMatch.isValidPhoneNumber(phoneNumber) && isChecked;
        if (canNext){
            tvNextStep.setTextColor(ScreenUtils.getColorById(R.color.ORANGE));
            tvNextStep.setClickable(true);
        }else {
            tvNextStep.setTextColor(ScreenUtils.getColorById(R.color.BLACK_C6));
            // An unclickable view does not deliver the tap to the RxView click stream, so next
            // stays inert until the input is valid.
            tvNextStep.setClickable(false);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener on destroy stops a late callback into the caller.
        lisener = null;
    }

    public interface InputLisener {
        public void onInputPhoneNumber(String phoneNumber);
    }
}
