/*
 * Binds free-ride orders into rows from a single layout. Each row shows a departure time window
 * with the passenger count, the start and end places, and a status text. The adapter is set as the
 * click listener of the whole row view when the row is created. The status text depends first on
 * status and, when status is not 1, on order_status.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.FreeRideOrderBean;
import com.caldetra.qzd.utils.TimeUtils;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;
import com.cynelor.library.utils.ScreenUtils;

import java.util.Date;

public class FreeRideAdapter extends BaseAdapter<FreeRideOrderBean> {
    public FreeRideAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<FreeRideOrderBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_free_ride_order, parent, false);
        view.setOnClickListener(this);

        return new MyHolder(view);
    }

    static class MyHolder extends BaseViewHolder<FreeRideOrderBean> {

        TextView tvEnd;
        TextView tvStart;
        TextView tvTimeInfo;
        TextView tvStatus;


        public MyHolder(View view) {
            super(view);
        }

        @Override
        public void init() {

            tvEnd = (TextView) view.findViewById(R.id.tv_end);
            tvStart = (TextView) view.findViewById(R.id.tv_start);
            tvTimeInfo = (TextView) view.findViewById(R.id.tv_time_info);
            tvStatus = (TextView) view.findViewById(R.id.tv_order_state);
        }

        @Override
        public void update(FreeRideOrderBean data) {

            String timeInfo = data.getDepartime();

            // departime must hold at least two comma-separated values in seconds, possibly
            // fractional; each is multiplied by 1000 into milliseconds, so "1500000000.5" becomes
            // 1500000000500.
            String[] times = timeInfo.split(",");
            Date startTime = new Date((long) (Double.parseDouble(times[0]) * 1000));
            Date endTime = new Date((long) (Double.parseDouble(times[1]) * 1000));

            String start = startTime == null ? "" : (TimeUtils.dateFormat(startTime) + " " + TimeUtils.toHHmm(startTime));
            String end = endTime == null ? "" : (TimeUtils.dateFormat(endTime) + " " + TimeUtils.toHHmm(endTime));

            // Produces start, a dash, end, then the count and the unit_person text with no space
            // between them, e.g. count 3 gives "3" directly followed by the unit.
            String format = "%s - %s %s%s";
            timeInfo = String.format(format, start, end,
                    data.getNumber(),
                    ScreenUtils.getStringForSourceId(R.string.unit_person));

            tvTimeInfo.setText(timeInfo);
            tvEnd.setText(App.getSpaceName(data.getEndplace()));
            tvStart.setText(App.getSpaceName(data.getStartplace()));

            // Status 1 always shows order_wait; any other status defers to order_status.
            if (Integer.parseInt(data.getStatus()) == 1) {
                tvStatus.setText(itemView.getContext().getString(R.string.order_wait));
            } else {
                updateOrderUIForStatus(Integer.parseInt(data.getOrder_status()));
            }
        }

        /**
         * Maps order_status 1, 2, 3, 5 and 7 to their texts; other values such as 4 or 6 leave the
         * text the reused view already had.
         */
        private void updateOrderUIForStatus(int orderStatus) {
            switch (orderStatus) {
                case 1:
                    tvStatus.setText(getString(R.string.order_pay));
                    break;
                case 2:
                    tvStatus.setText(getString(R.string.to_go_target));
                    break;
                case 3:
                    tvStatus.setText(getString(R.string.stand_incar));
                    break;
                case 5:
                    try{

                        tvStatus.setText(getString(R.string.order_going));
                    } catch (Error le) {
                        le.printStackTrace();
                    }
                    break;
                case 7:
                    tvStatus.setText(getString(R.string.no_assess));
                    break;
            }
        }


    }
}
