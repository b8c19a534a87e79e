/*
 * Shows StationBean names as text rows, picking the name or the tibetan field by the App language
 * setting. A row is disabled, with a different background and no click, when any of its stations
 * has an area code listed in disableCitys. onBindViewHolder works out this flag and applies it
 * before the base bind.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.StationBean;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;

/**
 * 文本列表
 */

public class TextListAdapter extends BaseAdapter<StationBean> {
    /**
     * Area codes that disable a row; null or empty leaves every row enabled.
     */
    private String[] disableCitys;

    public void setDisableCitys(String[] disableCitys) {
        this.disableCitys = disableCitys;
    }

    public TextListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<StationBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_chose_city, parent, false);
        // The whole row is the click target, handled by the adapter itself.
        view.setOnClickListener(this);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // With no codes each row is reset to enabled, so a reused row never stays disabled.
        if (myHolder == null || disableCitys == null || disableCitys.length <= 0) {
            myHolder.setDisable(false);
        } else {
            boolean disable = false;
            // Each code is checked against the areacode of every station in the item. For example,
            // codes A and B against stations with codes C and B give a match on B, so the row is
            // disabled; the break ends only the inner loop, and later codes cannot clear the flag.
            for (String city : disableCitys) {
                StationBean bean = data.get(position);
                // Items with no stations never match any code.
                if (bean.getStationlist() == null || bean.getStationlist().size() <= 0) continue;
                for (int i = 0; i < bean.getStationlist().size(); i++) {
                    if (!city.equals(bean.getStationlist().get(i).getAreacode())) continue;
                    disable = true;
                    break;
                }
            }
            myHolder.setDisable(disable);
        }
        super.onBindViewHolder(holder, position);
    }

    static class MyHolder extends BaseViewHolder<StationBean> {
        TextView textView;
        boolean disable = false;

        public MyHolder(View itemView) {
            super(itemView);
        }

        /**
         * The row view is this TextView, so turning clickable off stops the adapter's onClick from
         * firing for a disabled row.
         */
        public void setDisable(boolean disable) {
            this.disable = disable;
            int bg = disable ? R.drawable.bg_c10_r8 : R.drawable.bg_c10_r8_border1dp;
            textView.setBackgroundResource(bg);
            textView.setClickable(!disable);
        }

        @Override
        public void init() {
            // The root of item_chose_city is itself the TextView, so init only casts it.
            textView = (TextView) itemView;
        }

        @Override
        public void update(StationBean bean) {
            String text;
            // A true isChLanguage shows the name field; otherwise the tibetan field is shown.
            if (((App) App.getInstance()).isChLanguage()) {
                text = bean.getName();
            } else {
                text = bean.getTibetan();
            }
            textView.setText(text);
        }
    }
}
