/*
 * A bottom sheet with a wheel list of stations, each labelled by its area name. The confirm button
 * passes the chosen StationlistBean to an OnLisener and closes the sheet. Data may arrive before
 * or after the view is built, so setData and onCreateView both call setWheelData, which fills the
 * wheel only when both exist. The wheel's change callback keeps selectIndex up to date, and
 * confirm uses it to pick from data.
 */
package com.caldetra.qzd.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.util.ConvertUtils;
import cn.addapp.pickers.widget.WheelListView;

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;

import java.util.List;

/**
 *选择区域
 */

public class ChoseAddressDialog extends BaseDialogFragment implements WheelListView.OnWheelChangeListener {



    /**
     * The caller's list reference is kept, and confirm reads the chosen item from it.
     */
    List<StationBean.StationlistBean> data;
    /**
     * Index into data of the wheel's current item. It starts at 0, matching the item that setItems
     * selects.
     */
    int selectIndex = 0;

    ImageView ivBack;
    TextView tvSure;
    OnLisener lisener;

    WheelListView wheelListView;

    public void setData(List<StationBean.StationlistBean> data) {
        this.data = data;
        setWheelData();
    }

    public void setLisener(OnLisener lisener) {
        this.lisener = lisener;
    }

    private void setWheelData(){
        if (data == null || wheelListView == null)return;
        // Labels are built in list order, so wheel index i maps to data.get(i).
        String[] datas = new String[data.size()];
        for (int i = 0; i <data.size() ; i++) {
            datas[i] = App.getSpaceName(data.get(i).getAreacode());
        }
        // Passing 0 starts the wheel on the first station.
        wheelListView.setItems(datas,0);
    }


    /**
     * The inflated view is kept in this field, so it is built only once per instance.
     */
    View root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (root == null){
            root = inflater.inflate(R.layout.dialog_chose_one_list,container,false);
            tvSure = root.findViewById(R.id.tv_sure);
            ivBack = root.findViewById(R.id.iv_menu);
            wheelListView = root.findViewById(R.id.wheelview);
            ivBack.setOnClickListener(this);
            tvSure.setOnClickListener(this);
            setWheelData();
            // The sp dimension comes back in pixels and is converted to sp for the wheel's text
            // size.
            int textSize = ScreenUtils.px2sp(ScreenUtils.getDimssionById(R.dimen.dim16sp));
            wheelListView.setTextSize(textSize);
            wheelListView.setSelectedTextColor(ScreenUtils.getColorById(R.color.BLACK_C2));
            wheelListView.setUnSelectedTextColor(ScreenUtils.getColorById(R.color.BLACK_C6));
            LineConfig config = new LineConfig();
            config.setColor(ScreenUtils.getColorById(R.color.BLACK_C10));
            config.setAlpha(255);
            // Divider lines are 1 dp thick, converted to pixels, and fully opaque.
            config.setThick(ConvertUtils.toPx(getContext(),1.0f));
            config.setVisible(true);
            wheelListView.setLineConfig(config);
            wheelListView.setOnWheelChangeListener(this);
        }
        return root;
    }

    @Override
    public void initDialog() {
        // Keeps the base window setup, then lets back and outside taps close the sheet.
        super.initDialog();
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.iv_menu:
                dismiss();
                break;
            case R.id.tv_sure:
                if (lisener != null && !data.isEmpty()){
                    // Needs data to be non-null and to hold selectIndex. An empty list reports
                    // nothing. The dialog closes whether or not a listener is set.
                    StationBean.StationlistBean bean = data.get(selectIndex);
                    lisener.onSelect(bean);
                }
                dismiss();
                break;
        }
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onItemSelected(int index, String item) {
        // Updated on every wheel change, so confirm reports the item on display at that moment.
        selectIndex = index;
    }

    @Override
    public boolean backGroundAlpha() {
        return false;
    }

    public interface OnLisener{
        void onSelect(StationBean.StationlistBean bean);
    }
}
