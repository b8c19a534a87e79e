/*
 * Shows a non-cancelable prompt with a price and a time in minutes and seconds, and passes the
 * sure or cancel choice to a ChoseLisener before dismissing. Values given through setTvPrice and
 * setTime are stored and shown at once if the views are bound; otherwise onCreateView shows them
 * when it binds the views. A positive time and a zero or negative time use different string
 * templates, each filled with the absolute time split into minutes and seconds.
 */
package com.caldetra.qzd.views.dialog;

import android.app.Dialog;
import android.os.Bundle;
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

public class PassengerCancelTravelDialog extends BaseDialogFragment {


    public static final String TAG = "PassengerCancelTravelDialog";
    TextView tvPrice;
    TextView tvTime;
    ChoseLisener choseLisener;
    float price;
    int time;
    boolean isDrver = false;

    /**
     * Formats to two decimals only when tvPrice is bound; before that the stored value is used by
     * onCreateView.
     */
    public PassengerCancelTravelDialog setTvPrice(float price) {
        this.price = price;
        if (tvPrice != null) {
            tvPrice.setText(ValueFormat.toRoundFix(price, 2));
        }
        return this;
    }

    public PassengerCancelTravelDialog setTime(int time) {
        this.time = time;
        if (tvTime != null) {
            // For example, 185 selects dis_send_car_time with "3" and "5", while -185 selects
            // dis_sended_car_time with the same numbers.
            int res = time > 0 ? R.string.dis_send_car_time : R.string.dis_sended_car_time;
            // Only the local parameter loses its sign; the field keeps it for onCreateView's
            // template choice.
            time = Math.abs(time);
            tvTime.setText(String.format(getString(res)
                    , String.valueOf(time / 60), String.valueOf(time % 60)));
        }
        return this;
    }

    public PassengerCancelTravelDialog setChoseLisener(ChoseLisener choseLisener) {
        this.choseLisener = choseLisener;
        return this;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_travel_passenger_cancel, container, false);
            tvPrice = (TextView) rootView.findViewById(R.id.tv_price);
            // The seg2 view carries the time text.
            tvTime = (TextView) rootView.findViewById(R.id.seg2);
            rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            tvPrice.setText(ValueFormat.toRoundFix(price, 2));
            // Same rule as setTime: a positive time selects dis_send_car_time and anything else
            // selects dis_sended_car_time, filled with abs / 60 and abs % 60.
            int res = time > 0 ? R.string.dis_send_car_time : R.string.dis_sended_car_time;
            int abs = Math.abs(time);
            tvTime.setText(String.format(getString(res)
                    , String.valueOf(abs / 60), String.valueOf(abs % 60)));
        }
        return rootView;
    }

    @Override
    public void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);
            // The window wraps its content in both directions.
            window.setLayout(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(getGravity());
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Dimming is turned off when backGroundAlpha() returns true.
            if (backGroundAlpha())
                layoutParams.dimAmount = 0.0f;
            window.setAttributes(layoutParams);
        }
        // The dialog ignores back presses and outside touches, so only the two buttons close it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Each button reports to the listener if one is set and then dismisses the dialog either
        // way.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (choseLisener != null)
                    choseLisener.onSelectCanel();
                dismiss();
                break;
            case R.id.tv_sure:
                if (choseLisener != null)
                    choseLisener.onSelectOk();
                dismiss();
                break;
        }
    }


    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }


}
