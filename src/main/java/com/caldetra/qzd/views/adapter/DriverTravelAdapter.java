/*
 * Binds driver trip orders into rows that show departure time, start and end places, seat count,
 * remaining need and optional middle cities. Every row has three clickable views, wired to this
 * adapter when the row is created. Each bind tags those views with the row position, and onClick
 * maps the position back to an item through getItemAtIndex. It then calls the listener's onDetail
 * or onRevOrder.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.DriverTravelOrderBean;
import com.caldetra.qzd.utils.TimeUtils;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;
import com.cynelor.library.utils.ScreenUtils;
import com.cynelor.library.utils.StringUtils;

import java.util.Date;

public class DriverTravelAdapter extends BaseAdapter<DriverTravelOrderBean> {
    public DriverTravelAdapter(Context context) {
        super(context);
    }

    /**
     * Stays null until setLisener is called, and clicks are ignored until then.
     */
    OnSelectLisener lisener;

    public void setLisener(OnSelectLisener lisener) {
        this.lisener = lisener;
    }

    @Override
    public BaseViewHolder<DriverTravelOrderBean> onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_travel_order, parent, false);
        view.findViewById(R.id.tv_other_area).setOnClickListener(this);
        view.findViewById(R.id.tv_show_order).setOnClickListener(this);
        view.findViewById(R.id.tv_rev_order_agin).setOnClickListener(this);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // onCreateViewHolder only ever creates MyHolder, so the cast holds; tags are refreshed on
        // each bind because holders are reused at new positions.
        MyHolder myHolder = (MyHolder) holder;
        myHolder.updateIndex(position);
    }

    static class MyHolder extends BaseViewHolder<DriverTravelOrderBean> {
        TextView tvEnd;
        TextView tvStart;
        TextView tvMiddleCity;
        TextView tvTimeInfo;

        TextView tvOrderState;
        TextView tvSeatsCount;

        View orderDetail;
        View revOrderAgain;
        View otherArea;

        public MyHolder(View view) {
            super(view);
        }

        @Override
        public void init() {

            otherArea = view.findViewById(R.id.tv_other_area);
            tvEnd = (TextView) view.findViewById(R.id.tv_addr_end);
            tvStart = (TextView) view.findViewById(R.id.tv_addr_start);
            tvMiddleCity = (TextView) view.findViewById(R.id.tv_middle_city);
            tvTimeInfo = (TextView) view.findViewById(R.id.tv_time_info_driver);
            tvOrderState = (TextView) view.findViewById(R.id.tv_need_count);
            tvSeatsCount = (TextView) view.findViewById(R.id.tv_seat_count);

            orderDetail = view.findViewById(R.id.tv_show_order);
            revOrderAgain = view.findViewById(R.id.tv_rev_order_agin);
        }

        public void updateIndex(int pos) {
            orderDetail.setTag(pos);
            revOrderAgain.setTag(pos);
            otherArea.setTag(pos);
        }

        @Override
        public void update(DriverTravelOrderBean data) {

            // Only the part before the first comma of departime is parsed; if strToDate returns
            // null, the time text stays empty.
            String departime = data.getDepartime().split(",")[0];
            Date time = TimeUtils.strToDate(departime);

            String timeStr = "";

            if (time != null) {
                timeStr = TimeUtils.dateFormat(time) + " " + TimeUtils.toHHmm(time);
            }

            tvTimeInfo.setText(timeStr);
            tvEnd.setText(App.getSpaceName(data.getEndplace()));

            String start = App.getSpaceName(data.getStartplace());
            tvStart.setText(start);

            String unit = getString(R.string.seat_unit1);
            tvSeatsCount.setText(String.format(unit, String.valueOf(data.getNumber())));

            String desc;

            // need is parsed as an integer: 0 turns the state text grey, shows person_full and
            // disables the rev-order button; any other count, e.g. "2", fills need_person with 2
            // in blue and enables it.
            if (Integer.parseInt(data.getNeed())==0) {
                tvOrderState.setTextColor(ScreenUtils.getColorById(R.color.BLACK_C2));
                desc = getString(R.string.person_full);
                revOrderAgain.setClickable(false);
                revOrderAgain.setBackgroundColor(ScreenUtils.getColorById(R.color.BLACK_C10));
            } else {
                tvOrderState.setTextColor(ScreenUtils.getColorById(R.color.BLUE_C5));
                desc = getString(R.string.need_person);
                desc = String.format(desc, String.valueOf(data.getNeed()));
                revOrderAgain.setClickable(true);
                revOrderAgain.setBackgroundColor(ScreenUtils.getColorById(R.color.BLUE_C5));
            }


            tvOrderState.setText(desc);

            // place stays null unless place_a or place_b is non-empty; when both are set, their
            // names are joined by one space, e.g. names A and B give "A B".
            String place = null;

            if (!StringUtils.isEmpty(data.getPlace_a())) {
                place = App.getSpaceName(data.getPlace_a());
            }

            if (!StringUtils.isEmpty(data.getPlace_b())) {
                if (place == null) {
                    place = App.getSpaceName(data.getPlace_b());
                } else {
                    place = place + " " + App.getSpaceName(data.getPlace_b());
                }
            }


            // With no middle city the row is hidden; otherwise the joined names fill the
            // middle_city format.
            if (place == null) {
                tvMiddleCity.setVisibility(View.GONE);
            } else {
                tvMiddleCity.setVisibility(View.VISIBLE);
                place = String.format(getString(R.string.middle_city), place);
                tvMiddleCity.setText(place);
            }
        }

    }

    @Override
    public void onClick(View v) {

        int pos = (int) v.getTag();
        switch (v.getId()) {

            // The area view and the show-order button both lead to the same onDetail callback.
            case R.id.tv_other_area:
            case R.id.tv_show_order:

                if (lisener != null) {
                    lisener.onDetail(getItemAtIndex(pos));
                }

                break;
            case R.id.tv_rev_order_agin:

                if (lisener != null) {
                    lisener.onRevOrder(getItemAtIndex(pos));
                }

                break;
        }
    }

    /**
     * onDetail receives the row's item for tv_other_area and tv_show_order, and onRevOrder
     * receives it for tv_rev_order_agin.
     */
    public interface OnSelectLisener<T> {
        void onDetail(T detailBean);

        void onRevOrder(T detailBean);
    }
}
