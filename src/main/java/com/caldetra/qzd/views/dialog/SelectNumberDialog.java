/*
 * Bottom wheel picker for a count from 1 to 6, each label optionally formatted with a unit
 * pattern. setUint must run before onCreateView, because the items are built only once there;
 * setTitle also updates a view that already exists. Confirm reports the chosen count rather than
 * the index, then dismisses.
 */
package com.caldetra.qzd.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.addapp.pickers.widget.WheelListView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;

/**
 * 选择人数
 */
public class SelectNumberDialog extends BaseDialogFragment {

    TextView tvTitle;
    Lisener lisener;
    String title;
    WheelListView wheel;

    public SelectNumberDialog() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_chose_one_list, container, false);
            rootView.findViewById(R.id.iv_menu).setOnClickListener(this);
            rootView.findViewById(R.id.tv_sure).setOnClickListener(this);

            tvTitle = rootView.findViewById(R.id.tv_title);
            wheel = (WheelListView) rootView.findViewById(R.id.wheelview);
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
            // The six labels are built once, with position 0 preselected; changing the unit
            // afterwards does not relabel them.
            wheel.setItems(new String[]{getPerson("1"), getPerson("2"), getPerson("3"), getPerson("4"), getPerson("5"), getPerson("6")}, 0);
            wheel.setSelectedTextColor(ScreenUtils.getColorById(R.color.BLACK_C2));
            int textSize = ScreenUtils.px2sp(ScreenUtils.getDimssionById(R.dimen.dim16sp));
            wheel.setTextSize(textSize);
        }
        return rootView;
    }

    /**
     * With unit "%s人" and text "3" the label is "3人"; a null or empty unit leaves "3". A unit
     * without a format specifier is returned unchanged, because String.format ignores extra
     * arguments.
     */
    private String getPerson(String text) {
        if (unit == null || unit.equals("")) {
            return text;
        }
        return String.format(unit, text);
    }

    /**
     * An empty unit means the labels are plain numbers.
     */
    String unit = "";

    @Override
    public void initDialog() {
        super.initDialog();
        setCancelable(true);
    }

    public SelectNumberDialog setUint(String unitText) {
        this.unit = unitText;
        return this;
    }

    public SelectNumberDialog setLisener(Lisener lisener) {
        this.lisener = lisener;
        return this;
    }

    public SelectNumberDialog setTitle(String name) {
        this.title = name;
        if (tvTitle != null) {
            tvTitle.setText(name);
        }
        return this;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_menu:
                dismiss();
                break;
            case R.id.tv_sure:
                if (lisener != null) {
                    // Index 0 to 5 becomes a count of 1 to 6; the third row reports 3.
                    lisener.onSelect(wheel.getSelectedIndex() + 1);
                }
                dismiss();
                break;
        }
    }

    @Override
    public boolean backGroundAlpha() {
        return false;
    }

    public interface Lisener {
        void onSelect(int count);
    }

}
