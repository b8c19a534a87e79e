/*
 * Binds travel detail orders into rows from a single layout and does no click handling. Each row
 * shows the user's avatar and phone, the passenger count, the departure date, the start and end
 * places, and the price.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.TravelDetailOrderBean;
import com.caldetra.qzd.utils.TimeUtils;
import com.cynelor.library.glide.GlideCircleTransform;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;

import java.util.Date;

public class DriverTravelDetailAdapter extends BaseAdapter<TravelDetailOrderBean> {
    public DriverTravelDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<TravelDetailOrderBean> onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_travel_detail, parent, false);
        // The same layout is used whatever the viewType.
        return new MyHolder(view);
    }

    static class MyHolder extends BaseViewHolder<TravelDetailOrderBean> {

        ImageView ivHead;
        TextView tvPhone;
        TextView tvNumber;
        TextView tvTime;
        TextView tvEndAddr;
        TextView tvStartAddr;
        TextView tvPrice;
        TextView tvNote;

        public MyHolder(View view) {
            super(view);
        }

        @Override
        public void init() {

            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone);
            tvNumber = (TextView) view.findViewById(R.id.tv_person);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvEndAddr = (TextView) view.findViewById(R.id.tv_end);
            tvStartAddr = (TextView) view.findViewById(R.id.tv_start);
            tvNote = (TextView) view.findViewById(R.id.tv_note);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
        }

        @Override
        public void update(TravelDetailOrderBean data) {

            // getUserinfo is dereferenced without a check, so every item needs user info; touxiang
            // shows while the image loads and headportrait1 if loading fails.
            Glide.with(view.getContext())
                    .load(data.getUserinfo().getHead())
                    .placeholder(R.mipmap.touxiang)
                    .error(R.mipmap.headportrait1)
                    .transform(new GlideCircleTransform(view.getContext()))
                    .into(ivHead);

            tvPhone.setText(data.getUserinfo().getPhone());

            String numberText = getString(R.string.unit_person1);
            // The passenger count is passed straight into the unit_person1 format.
            numberText = String.format(numberText, data.getNumber());
            tvNumber.setText(numberText);

            // Only the first comma-separated part of departime is used, shown as a date without
            // the time of day.
            String departime = data.getDepartime().split(",")[0];
            Date time = TimeUtils.strToDate(departime);
            tvTime.setText(TimeUtils.dateFormat(time));

            tvEndAddr.setText(App.getSpaceName(data.getEndplace()));
            // The note is always set to empty, so a reused row never keeps another item's text.
            tvNote.setText("");
            tvStartAddr.setText(App.getSpaceName(data.getStartplace()));

            String priceUnit = getString(R.string.unit_rmb1);
            // The price fills the unit_rmb1 format string.
            tvPrice.setText(String.format(priceUnit, data.getPrice()));
        }


    }
}
