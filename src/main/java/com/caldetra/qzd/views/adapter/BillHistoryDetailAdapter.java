/*
 * Shows one bill's details from a list of plain Objects. A null entry is a blank gap row, an
 * InvoiceInfoBean is the invoice header, and any other entry is drawn as an OrderInfoBean trip
 * row. getItemViewType maps these to -1, 0 and 1, and onCreateViewHolder switches on the same
 * numbers, so the two methods must change together. The unchecked warning is suppressed because
 * holders typed to specific beans are handed back as BaseViewHolder<Object>.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.BillHistoryDetailBean;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;

@SuppressWarnings("unchecked")
public class BillHistoryDetailAdapter extends BaseAdapter<Object> {

    public BillHistoryDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // A null item is the marker for a gap row.
        if (data.get(position) == null) {
            return -1;
        }
        if (data.get(position) instanceof BillHistoryDetailBean.InvoiceInfoBean) {
            return 0;
        }
        // Any non-null item that is not an invoice is treated as an order. Any other type reaches
        // HolderSubInfo and fails its cast to OrderInfoBean.
        return 1;
    }

    @Override
    public BaseViewHolder<Object> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The raw type lets holders of different bean types be returned through one variable.
        BaseViewHolder holder = null;
        switch (viewType) {
            case -1:
                view = inflater.inflate(R.layout.item_text, parent, false);
                holder = new HolderGap(view);
                break;

            case 0:
                view = inflater.inflate(R.layout.item_bill_info, parent, false);
                holder = new HolderBaseInfo(view);
                break;


            // The default case covers view type 1, the order rows.
            default:
                view = inflater.inflate(R.layout.item_bill_info_sub, parent, false);
                holder = new HolderSubInfo(view);
                break;
        }

        return holder;
    }

    /**
     * The gap row binds nothing. It only inflates item_text as a spacer.
     */
    static class HolderGap extends BaseViewHolder<Object> {

        public HolderGap(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {

        }

        @Override
        public void update(Object item) {

        }
    }

    static class HolderSubInfo extends BaseViewHolder<BillHistoryDetailBean.OrderInfoBean> {

        TextView tvType;
        TextView tvTime;
        TextView tvPrice;
        TextView tvEndAddr;
        TextView tvStartAddr;

        public HolderSubInfo(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {

            tvType = (TextView) findViewById(R.id.tv_type);
            tvTime = (TextView) findViewById(R.id.tv_time);
            tvPrice = (TextView) findViewById(R.id.tv_price);

            tvEndAddr = (TextView) findViewById(R.id.tv_end_addr);
            tvStartAddr = (TextView) findViewById(R.id.tv_start_addr);
        }

        @Override
        public void update(BillHistoryDetailBean.OrderInfoBean bean) {
            // Type 1 is shown as fast_car, and every other value as cross_car.
            tvType.setText(getString(bean.getType() == 1 ? R.string.fast_car : R.string.cross_car));

            tvTime.setText(bean.getCreate_time());

            // The price is put into the unit_rmb1 format string.
            tvPrice.setText(String.format(getString(R.string.unit_rmb1), bean.getPrice()));

            tvEndAddr.setText(bean.getEnd_place());

            tvStartAddr.setText(bean.getStart_place());
        }
    }

    static class HolderBaseInfo extends BaseViewHolder<BillHistoryDetailBean.InvoiceInfoBean> {

        TextView tvTime, tvType, tvPrice, tvBillNum, tvBillTitle;
        LinearLayout llStateMaking, llStateSending, llStateComplete;
        public HolderBaseInfo(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {
            tvTime = (TextView) findViewById(R.id.tv_time);
            tvType = (TextView) findViewById(R.id.tv_type);
            tvPrice = (TextView) findViewById(R.id.tv_price);
            tvBillNum = (TextView) findViewById(R.id.tv_bills_num);
            tvBillTitle = (TextView) findViewById(R.id.tv_bill_title);
            llStateMaking = (LinearLayout) findViewById(R.id.ll_state_making);
            llStateSending = (LinearLayout) findViewById(R.id.ll_state_sending);
            llStateComplete = (LinearLayout) findViewById(R.id.ll_state_complete);

        }

        @Override
        public void update(BillHistoryDetailBean.InvoiceInfoBean bean) {
            tvTime.setText(bean.getCreated_at());
            tvType.setText(bean.getName());
            tvPrice.setText(String.format(getString(R.string.unit_rmb1),bean.getAmount()));
            tvBillNum.setText(String.format(getString(R.string.bills_owner_number),bean.getCnpj()));
            tvBillTitle.setText(String.format(getString(R.string.bills_title),bean.getTitle()));

            // Shows exactly one state panel: 1 shows making, 2 shows complete, 3 shows sending.
            // INVISIBLE keeps each panel's space so the layout does not shift. Any other status
            // leaves the panels as the recycled row's previous bind set them.
            switch (bean.getStatus()) {
                case 1://发票制作中

                    llStateMaking.setVisibility(View.VISIBLE);
                    llStateSending.setVisibility(View.INVISIBLE);
                    llStateComplete.setVisibility(View.INVISIBLE);
                    break;
                case 2://发票已发送
                    llStateMaking.setVisibility(View.INVISIBLE);
                    llStateSending.setVisibility(View.INVISIBLE);
                    llStateComplete.setVisibility(View.VISIBLE);
                    break;
                case 3://发票发送中
                    llStateMaking.setVisibility(View.INVISIBLE);
                    llStateSending.setVisibility(View.VISIBLE);
                    llStateComplete.setVisibility(View.INVISIBLE);

                    break;

            }

        }
    }
}
