/*
 * Renders TaskOrderBean items as task rows showing the time, start and end places, the order kind,
 * a coloured status label and an optional feedback button. onCreateViewHolder registers the
 * adapter itself as click handler on each row's panel and feedback button. onBindViewHolder stores
 * the row position in those views' tags, and onClick reads it back to fetch the item from data and
 * call the ItemClickLisener. The status text comes from one table when order_type is 1 and from
 * another for any other type; the second nests a switch on order_status.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.TaskOrderBean;
import com.caldetra.qzd.utils.TimeUtils;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;
import com.cynelor.library.utils.ScreenUtils;

import java.util.Date;

/**
 * 任务列表
 */

public class TaskListAdapter extends BaseAdapter<TaskOrderBean> {

    /**
     * Receives both row and feedback clicks; while it is null, onClick drops every click before
     * reading any tag.
     */
    ItemClickLisener<TaskOrderBean> clickLisener;


    public TaskListAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder<TaskOrderBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the caller attach the row later, while parent still supplies the
        // layout params.
        View view = inflater.inflate(R.layout.item_task, parent, false);
        // One adapter instance handles clicks for every row, so the clicked item is found only
        // through the view tag written in updateIndex.
        view.findViewById(R.id.v_item_panel).setOnClickListener(this);
        view.findViewById(R.id.tv_feed_back_state).setOnClickListener(this);
        return new MyHolder(view);
    }

    public void setClickLisener(ItemClickLisener<TaskOrderBean> clickLisener) {
        this.clickLisener = clickLisener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The tags are rewritten on every bind, so a reused row view always reports its current
        // position rather than the one it had before.
        super.onBindViewHolder(holder, position);
        ((MyHolder) holder).updateIndex(position);
    }

    @Override
    public void onClick(View v) {
        if (clickLisener == null) return;
        int index;
        switch (v.getId()) {
            case R.id.v_item_panel:
                index = (int) v.getTag();
                clickLisener.onItemClick(data.get(index), index);
                break;
            case R.id.tv_feed_back_state:
                index = (int) v.getTag();
                clickLisener.onFeedBackClick(data.get(index), index);
                break;
        }
    }

    /**
     * Adds a feedback-button callback to the base item listener; onClick passes the int row index,
     * which is widened to long here.
     */
    public interface ItemClickLisener<T> extends OnClickEventListener<T> {
        void onFeedBackClick(T object, long position);
    }


    /**
     * init looks up the row views by id, update writes one bean into them, and updateIndex only
     * refreshes the two click tags.
     */
    static class MyHolder extends BaseViewHolder<TaskOrderBean> {

        View vItemPanel;
        TextView tvType;
        TextView tvTime;
        TextView tvStart;
        TextView tvEnd;
        TextView tvState;
        TextView tvFeedBack;
        TextView tvFeedDisable;


        public MyHolder(View itemView) {
            super(itemView);
        }

        /**
         * Only the panel and the feedback button get tags, matching the two ids handled in
         * onClick.
         */
        public void updateIndex(int index) {
            vItemPanel.setTag(index);
            tvFeedBack.setTag(index);
        }

        @Override
        public void init() {
            tvType = findViewById(R.id.tv_type);
            tvTime = findViewById(R.id.tv_time);
            tvStart = findViewById(R.id.tv_start);
            tvEnd = findViewById(R.id.tv_end);
            tvState = findViewById(R.id.tv_state);
            vItemPanel = findViewById(R.id.v_item_panel);
            tvFeedBack = findViewById(R.id.tv_feed_back_state);
            tvFeedDisable = findViewById(R.id.tv_feed_back_disable);
        }

        @Override
        public void update(TaskOrderBean bean) {

            String timeStr;
            // A nonzero today flag shows getTime as given; zero parses it with
            // TimeUtils.stringFormat and keeps hour and minute, giving the today label, a space
            // and for example 14:30.
            if (bean.getToday() != 0) {
                timeStr = bean.getTime();
            } else {
                Date date = TimeUtils.stringFormat(bean.getTime());
                String time = TimeUtils.toHHmm(date);
                timeStr = getString(R.string.today) + " " + time;
            }

            tvTime.setText(timeStr);
            // App.getSpaceName turns the start and end place values into the text shown.
            tvStart.setText(App.getSpaceName(bean.getStartplace()));
            tvEnd.setText(App.getSpaceName(bean.getEndplace()));

            // unknown states keep showing the time text
            String state = timeStr;
            // The default colour stays for finished and cancelled states; in-progress, unpaid and
            // waiting states switch to ORANGE.
            int color = R.color.BLACK_C6;
            if (bean.getOrder_type() == 1) {
                tvType.setText(R.string.sudu_car);
                // parseInt throws NumberFormatException on a non-numeric status, so the bean must
                // carry a number here.
                switch (Integer.parseInt(bean.getStatus())) {
                    case 0://完成
                        state = getString(R.string.completed);
                        break;
                    // Statuses 1 to 4 share one in-progress label.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        state = getString(R.string.order_doing);
                        color = R.color.ORANGE;
                        break;
                    case 5://5、未支付
                        state = getString(R.string.no_pay);
                        color = R.color.ORANGE;
                        break;
                    case 6://6、未评价
                        state = getString(R.string.no_assess);
                        color = R.color.ORANGE;
                        break;
                    case 7://乘车人撤销订单
                        state = getString(R.string.passenger_cancel);
                        break;
                    case 8://警告订单
                        state = getString(R.string.wraring_order);
                        break;
                    case 9://司机撤销订单
                        state = getString(R.string.driver_cancel_order2);
                        break;
                    case 10://未付款发车
                        state = getString(R.string.no_pay_out);
                        color = R.color.ORANGE;
                        break;
                    // Any other number keeps the time text and the default colour.
                    default:
                        break;
                }
            } else {
                // Every order_type other than 1 takes this table.
                tvType.setText(R.string.freeride);
                switch (Integer.parseInt(bean.getStatus())) {
                    case 1://1、待发布
                        state = getString(R.string.order_wait);
                        color = R.color.ORANGE;
                        break;
                    case 2://发布
                        // For status 2, order_status 3 and 5 mean in progress, and any value
                        // without its own case, 4 included, falls to the done label.
                        switch (bean.getOrder_status()) {
                            case 1:// 1、未支付
                                state = getString(R.string.no_pay);
                                color = R.color.ORANGE;
                                break;
                            case 2: // 2、待出发
                                state = getString(R.string.stand_go);
                                color = R.color.ORANGE;
                                break;
                            case 3:
                            case 5:
                                state = getString(R.string.order_doing);
                                color = R.color.ORANGE;
                                break;
                            default:
                                state = getString(R.string.order_done);
                                break;
                        }
                        break;
                    case 3://3、行程结束
                        state = getString(R.string.travel_over);
                        break;
                    case 4: // 4、撤销订单
                        state = getString(R.string.cancel_order4);
                        break;
                    default:
                        break;
                }
            }

            // Colour and text are set on every bind, so a reused row never keeps the previous
            // item's state colour.
            tvState.setTextColor(ScreenUtils.getColorById(color));
            tvState.setText(state);


            TaskOrderBean.ComplainBean feedBack = bean.getComplain();
            // No complain object, or isOpen 0, hides both feedback views. Type 0 offers feedback,
            // type 1 shows its progress, and any other type swaps in the disabled label, which has
            // no click listener.
            if (feedBack == null || feedBack.getIsOpen() == 0) {
                tvFeedBack.setVisibility(View.GONE);
                tvFeedDisable.setVisibility(View.GONE);
            } else {
                tvFeedBack.setVisibility(View.VISIBLE);
                tvFeedDisable.setVisibility(View.GONE);
                if (feedBack.getType() == 0) {
                    tvFeedBack.setText(R.string.feed_back_car_owner);
                } else if (feedBack.getType() == 1) {
                    tvFeedBack.setText(R.string.show_feed_back_progress);
                } else {
                    tvFeedBack.setVisibility(View.GONE);
                    tvFeedDisable.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
