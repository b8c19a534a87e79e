/*
 * Bottom wheel picker for one area from a list of AddressAreaBean, showing each item's Chinese
 * name or Tibetan name depending on app.isChLanguage(). setUpData may run before or after the view
 * is built, because initViews applies the title and items whenever the needed views exist. Confirm
 * passes the wheel's selected index to the listener and dismisses; the menu icon only dismisses.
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

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.AddressAreaBean;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;

import java.util.List;

/**
 * 选择区域弹窗
 */

public class SelectAreaDialog extends BaseDialogFragment {

    TextView tvTitle;

    Lisener lisener;
    String title;
    WheelListView wheel;
    List<AddressAreaBean> list;
    /**
     * The wheel's starting position, passed to setItems.
     */
    int selectIndex;
    App app;

    public SelectAreaDialog() {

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
            // app is first assigned here; initViews reads it only after the wheel non-null check,
            // which holds only once this method has run.
            app = ((App) App.getInstance());

            wheel.setSelectedTextColor(ScreenUtils.getColorById(R.color.BLACK_C2));
            // Converts the dim16sp pixel size back to sp for setTextSize.
            int textSize = ScreenUtils.px2sp(ScreenUtils.getDimssionById(R.dimen.dim16sp));
            wheel.setTextSize(textSize);
            initViews();
        }
        return rootView;
    }


    private void initViews() {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        // A null or empty list leaves the wheel's items unchanged.
        if (wheel != null && list != null && list.size() > 0) {
            String[] strings = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                strings[i] = app.isChLanguage() ? list.get(i).getName() : list.get(i).getTibetan();
            }
            wheel.setItems(strings, selectIndex);
        }
    }

    public SelectAreaDialog setUpData(List<AddressAreaBean> list, int selectIndex, String title) {
        this.title = title;
        this.list = list;
        this.selectIndex = selectIndex;
        initViews();
        return this;
    }


    @Override
    public void initDialog() {
        super.initDialog();
        setCancelable(true);
    }

    public SelectAreaDialog setLisener(Lisener lisener) {
        this.lisener = lisener;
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
                    // Reports a position in the list given to setUpData, not an area id.
                    lisener.onSelect(wheel.getSelectedIndex());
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
        void onSelect(int selectIndex);
    }

}
