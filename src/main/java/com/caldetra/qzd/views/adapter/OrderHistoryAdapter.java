/*
 * Binds travel-history rows in a list, each showing departure date and time, price, start and end
 * place names, and any via-cities. onCreateViewHolder inflates the row and registers the adapter
 * itself as the whole row's click listener. MyHolder finds its views in init and fills them from a
 * TravelHistoryBean in update.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.TravelHistoryBean;
import com.caldetra.qzd.utils.TimeUtils;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;
import com.cynelor.library.utils.StringUtils;

import java.util.Date;

public class OrderHistoryAdapter extends BaseAdapter<TravelHistoryBean> {

    public OrderHistoryAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseAdapter.BaseViewHolder<TravelHistoryBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_history, parent, false);
        view.setOnClickListener(this);
        return new MyHolder(view);
    }

    static class MyHolder extends BaseAdapter.BaseViewHolder<TravelHistoryBean> {

        TextView tvTime;
        TextView tvPrice;
        TextView tvEndAddr;
        TextView tvStartAddr;
        TextView tvMiddleCity;//途径城市
        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvEndAddr = (TextView) itemView.findViewById(R.id.tv_end_addr);
            tvStartAddr = (TextView) itemView.findViewById(R.id.tv_start_addr);
            tvMiddleCity = (TextView) itemView.findViewById(R.id.tv_middle_city);
        }

        @Override
        public void update(TravelHistoryBean bean) {
            // departime holds two comma-separated values, start then end. It must contain a comma,
            // or reading index 1 throws. Only the start is displayed.
            String[] timeStrs = bean.getDepartime().split(",");
            Date startTime = TimeUtils.strToDate(timeStrs[0]);
            Date endTime = TimeUtils.strToDate(timeStrs[1]);
            // The date text and the HH:mm text are joined with no separator.
            String time = TimeUtils.dateFormat(startTime) + TimeUtils.toHHmm(startTime);
            tvTime.setText(time);

            tvPrice.setText(String.format(getString(R.string.unit_rmb1), bean.getPrice()));
            tvEndAddr.setText(App.getSpaceName(bean.getEndplace()));
            tvStartAddr.setText(App.getSpaceName(bean.getStartplace()));

            // The line is hidden only when both via-cities are empty. Otherwise each present area
            // code becomes a name plus a trailing space. For example, codes for A and B give "A B
            // " inside the middle_city format.
            if (StringUtils.isEmpty(bean.getPlace_a()) && StringUtils.isEmpty(bean.getPlace_b())) {
                tvMiddleCity.setVisibility(View.GONE);
            } else {
                tvMiddleCity.setVisibility(View.VISIBLE);
                String city = "";
                if(!StringUtils.isEmpty(bean.getPlace_a())){
                    city = App.getAreaNameByAreaCode(bean.getPlace_a()) + " ";
                }
                if(!StringUtils.isEmpty(bean.getPlace_b())){
                    city += App.getAreaNameByAreaCode(bean.getPlace_b()) + " ";
                }

                tvMiddleCity.setText(String.format(getString(R.string.middle_city), city));

            }
        }
    }
}
