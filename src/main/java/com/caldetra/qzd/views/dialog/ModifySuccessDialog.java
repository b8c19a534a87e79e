/*
 * Shows a non-cancelable success notice with a settable title and one button that reports
 * onSelectOk to a ChoseLisener. setTitle stores the title and writes it through initView if the
 * view exists; onCreateView calls initView after binding tvTitle so a title set earlier is
 * applied. The click does not dismiss the dialog, so closing it is left to the listener.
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

public class ModifySuccessDialog extends BaseDialogFragment {

    TextView tvTitle;

    ChoseLisener lisener;

    /**
     * Kept so that a title set before inflation appears once tvTitle is bound.
     */
    String title;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_set_password_success, container, false);
            rootView.findViewById(R.id.tv_click).setOnClickListener(this);
            tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            initView();
        }
        return rootView;
    }

    private ModifySuccessDialog initView() {
        // tvTitle is null before onCreateView, so an early setTitle only stores the text.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    public ModifySuccessDialog setTitle(String title) {
        this.title = title;
        initView();
        return this;
    }

    public ModifySuccessDialog setLisener(ChoseLisener lisener) {
        this.lisener = lisener;
        return this;
    }

    @Override
    public void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);
            // Unlike the other tips, both width and height are fixed, by the dim300dp and dim190dp
            // resources.
            window.setLayout(ScreenUtils.getDimssionById(R.dimen.dim300dp), ScreenUtils.getDimssionById(R.dimen.dim190dp));

            window.setGravity(getGravity());
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (backGroundAlpha())
                layoutParams.dimAmount = 0.0f;
            window.setAttributes(layoutParams);
        }
        // Back presses and outside touches cannot close it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click does nothing.
        if (lisener != null)
            lisener.onSelectOk();
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

}
