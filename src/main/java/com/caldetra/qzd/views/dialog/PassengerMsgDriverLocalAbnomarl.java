/*
 * Shows the passenger a centered notice that the driver's app hit a local abnormal state. The
 * notice text is built from the trip date and the start and end place names. The caller chains
 * setLisener and setStartSpace; onCreateView and setStartSpace both call initView, which fills the
 * text only once the addresses, the time and the view all exist. Button clicks map to onSelectOk
 * or onSelectCanel, cancelling the dialog maps to onSelectCanel1, and onKey swallows the back key.
 */
package com.caldetra.qzd.views.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.DateUtils;
import com.cynelor.library.utils.ScreenUtils;

/**
 * 司机APP本地端出现异常之后，提示乘客
 */

public class PassengerMsgDriverLocalAbnomarl extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Receives button and cancel events; while it is null, button clicks do nothing.
     */
    OnLocalAbnomarlLisener lisener;
    /**
     * These codes are passed to App.getSpaceName to obtain the names shown in the text.
     */
    String startAddrCode;
    String endAddrCode;
    String time;

    TextView tvDesc;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept, so a later onCreateView call reuses the inflated view and the
        // listeners are attached only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_passenger_msg_driver_local_abnomarl, container, false);
            tvDesc = rootView.findViewById(R.id.tv_desc);
            // Both buttons route to this fragment's onClick.
            rootView.findViewById(R.id.tv_order_nomarl).setOnClickListener(this);
            rootView.findViewById(R.id.tv_help_service).setOnClickListener(this);


            initView();
        }
        return rootView;
    }

    /**
     * Called from both setStartSpace and onCreateView; whichever runs when the addresses, the time and
     * the views exist fills the description.
     */
    private void initView() {
        if (startAddrCode == null || endAddrCode == null || time == null || rootView == null) {
            return;
        }
        long timeMillis = 0L;
        // time is seconds as text, scaled to milliseconds: "1500000000" becomes 1500000000000.
        // Text that does not parse leaves timeMillis at 0.
        try {
            timeMillis = Long.parseLong(time) * 1000;
        } catch (Exception e) {
        }

        try {
            // The formatted date is joined directly to the start place name as the first format
            // argument, and the end place name is the second. Any failure is printed and leaves
            // the text as it was.
            tvDesc.setText(String.format(getString(R.string.passenger_local_abnomarl_desc),
                    DateUtils.dateToString(timeMillis, "FORMAT_YEAR_MONTH_DATE") + App.getSpaceName(startAddrCode), App.getSpaceName(endAddrCode)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    public PassengerMsgDriverLocalAbnomarl setLisener(OnLocalAbnomarlLisener lisener) {
        this.lisener = lisener;
        return this;
    }


    @Override
    public void initDialog() {
        // Replaces the base window setup: the background is removed, the width is the dim300dp
        // dimension and the height wraps the content. When backGroundAlpha returns true, dimAmount
        // 0 turns off the dimming behind the dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawable(null);
            dialogWindow.setLayout(ScreenUtils.getDimssionById(R.dimen.dim300dp), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(getGravity());
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (backGroundAlpha()) {
                lp.dimAmount = 0;
            }
            dialogWindow.setAttributes(lp);
        }
        // The dialog is cancelable, but onKey consumes back-key events with repeat count 0, so a
        // cancel has to come from something other than a plain back press.
        setCancelable(true);
        dialog.setOnKeyListener(this);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel is reported through onSelectCanel1, kept apart from the help button's
                // onSelectCanel.
                if (lisener != null) {
                    lisener.onSelectCanel1();
                }
            }
        });
    }


    /**
     * Stores the data and tries to render it; if the view does not exist yet, onCreateView renders
     * it later.
     */
    public PassengerMsgDriverLocalAbnomarl setStartSpace(String startCode, String endCode, String timeNum) {
        this.time = timeNum;
        endAddrCode = endCode;
        startAddrCode = startCode;
        initView();
        return this;
    }

    @Override
    public void onClick(View v) {
        if (lisener == null) {
            return;
        }
        int vId = v.getId();
        // Neither button dismisses the dialog here; the listener decides what happens next.
        switch (vId) {
            case R.id.tv_order_nomarl:
                lisener.onSelectOk();
                break;
            case R.id.tv_help_service:
                lisener.onSelectCanel();
                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Both the down and the up event of a single back press have repeat count 0, so both are
        // consumed; auto-repeated events fall through with false.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            //拦截返回键，不关闭弹窗
            return true;
        }
        return false;
    }


    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Adds a cancel callback to the onSelectOk and onSelectCanel callbacks that onClick uses.
     */
    public interface OnLocalAbnomarlLisener extends ChoseLisener {
        void onSelectCanel1();
    }

}
