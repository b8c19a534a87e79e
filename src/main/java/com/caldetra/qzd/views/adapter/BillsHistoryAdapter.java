/*
 * Lists past invoice requests, each with its time, amount, title, type (electronic or paper) and
 * progress text. Rows are clickable through the adapter's own listener.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.BillsHistoryBean;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;

public class BillsHistoryAdapter extends BaseAdapter<BillsHistoryBean> {

    public BillsHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public BillsHistoryAdapter.BaseViewHolder<BillsHistoryBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bill_history, parent, false);
        // The adapter is the row's click listener, so BaseAdapter's click handling receives taps.
        view.setOnClickListener(this);
        return new MyHolder(view);
    }

    static class MyHolder extends BaseViewHolder<BillsHistoryBean> {

        TextView tvTime, tvPrice, tvTitle, tvBillsType, tvBillsProcess;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {
            tvTime = (TextView) findViewById(R.id.tv_time);
            tvPrice = (TextView) findViewById(R.id.tv_price);
            tvTitle = (TextView) findViewById(R.id.tv_title);
            tvBillsType = (TextView) findViewById(R.id.tv_bill_type);
            tvBillsProcess = (TextView) findViewById(R.id.tv_bill_process);

        }

        @Override
        public void update(BillsHistoryBean bean) {
            tvTime.setText(bean.getCreated_at());
            // The amount and the title are each put into their format strings, unit_rmb1 and
            // bills_title.
            tvPrice.setText(String.format(getString(R.string.unit_rmb1), bean.getAmount()));
            tvTitle.setText(String.format(getString(R.string.bills_title), bean.getTitle()));
            // Type 1 is electronic, and every other value is shown as a paper invoice.
            tvBillsType.setText(getString(bean.getType() == 1 ? R.string.electric : R.string.paper_bills));

            String process;
            // Status 1 means not yet made and 2 means made. Every other value, including 0 and 3,
            // falls to the default and shows "sending".
            switch (bean.getStatus()) {
                case 1:
                    process = getString(R.string.bills_no_make);
                    break;
                case 2:
                    process = getString(R.string.bills_make_complete);
                    break;
                default:
                    process = getString(R.string.bills_sending);
                    break;
            }
            tvBillsProcess.setText(process);
        }
    }

}
