/*
 * Centered question dialog with optional header text, a message, a sure button and a cancel
 * button. Each setter stores its value and also updates the view if it is already built;
 * onCreateView applies every stored value once, so the setters work whether they run before or
 * after showing. Both buttons notify the listener and then dismiss.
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
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;

/**
 * 文字询问弹窗
 */

public class TextAskDialog extends BaseDialogFragment {

    public static final String TAG = "TextAskDialog";

    TextView tvTitle;
    TextView tvSure;
    TextView tvMsg;
    TextView tvCancel;
    View line2;

    ChoseLisener lisener;
    View rootView;
    String title;
    String message;
    /**
     * -1 means "not set" for gravity, and null for sureColor, so that opaque white (also -1 as an
     * int) is applied at creation too.
     */
    int gravity = -1;
    String sureText = null;
    Integer sureColor = null;

    /**
     * By default the cancel button is shown and the header is hidden.
     */
    boolean showCancelBt = true;
    boolean showTitleImg = false;


    public TextAskDialog setLisener(ChoseLisener lisener) {
        this.lisener = lisener;
        return this;
    }

    public TextAskDialog setMessage(String message) {
        if (tvMsg != null) {
            tvMsg.setText(message);
        }
        this.message = message;
        return this;
    }

    public TextAskDialog setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    /**
     * Controls the visibility of tvTitle, which is the iv_head view, separately from the text set
     * by setTitle.
     */
    public TextAskDialog showTitleImg(boolean showTitleImg) {
        if (tvTitle != null) {
            tvTitle.setVisibility(showTitleImg ? View.VISIBLE : View.GONE);
        }
        this.showTitleImg = showTitleImg;
        return this;
    }

    public TextAskDialog setMessageGravity(int gravity) {
        if (tvMsg != null) {
            tvMsg.setGravity(gravity);
        }
        this.gravity = gravity;
        return this;
    }

    public TextAskDialog setSureColor(int textColor) {
        if (tvSure != null) {
            tvSure.setTextColor(textColor);
        }
        this.sureColor = textColor;
        return this;
    }

    public TextAskDialog setSureText(String text) {
        this.sureText = text;
        if (tvSure != null) {
            tvSure.setText(text);
        }
        return this;
    }

    public TextAskDialog showCancel(boolean showCancel) {
        this.showCancelBt = showCancel;
        if (tvCancel != null) {
            // line2 is shown and hidden together with the cancel button; the tvCancel check also
            // covers line2, because both are assigned in onCreateView.
            tvCancel.setVisibility(!showCancel ? View.GONE : View.VISIBLE);
            line2.setVisibility(!showCancel ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once; later calls return the same view with the state already applied.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_ask, container, false);
            tvSure = rootView.findViewById(R.id.tv_sure);
            tvMsg = rootView.findViewById(R.id.tv_msg);
            tvTitle = rootView.findViewById(R.id.iv_head);
            line2 = rootView.findViewById(R.id.line2);
            tvCancel = rootView.findViewById(R.id.tv_canel);
            tvSure.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
            // The message is applied even when null, which clears the layout's text, while title,
            // sureText and sureColor are applied only when set.
            tvMsg.setText(message);
            tvCancel.setVisibility(!showCancelBt ? View.GONE : View.VISIBLE);
            line2.setVisibility(!showCancelBt ? View.GONE : View.VISIBLE);
            tvTitle.setVisibility(showTitleImg ? View.VISIBLE : View.GONE);
            if (gravity != -1) {
                tvMsg.setGravity(gravity);
            }
            if (sureText != null) {
                tvSure.setText(sureText);
            }
            // Boxing sureColor as Integer lets any int colour count as set.
            if (sureColor != null) {
                tvSure.setTextColor(sureColor);
            }
            if (title != null) {
                tvTitle.setText(title);
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.tv_sure:
                if (lisener != null) {
                    lisener.onSelectOk();
                }
                // Both buttons dismiss after the listener has run, so the listener sees the dialog
                // still attached.
                dismiss();
                break;
            case R.id.tv_canel:
                if (lisener != null) {
                    lisener.onSelectCanel();
                }
                dismiss();
                break;
        }

    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

}
