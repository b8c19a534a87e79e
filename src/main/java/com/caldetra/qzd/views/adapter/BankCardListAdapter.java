/*
 * Lists bank cards, showing the bank name and the last four digits. The row whose position equals
 * selectIndex gets a blue background and all others get a white one.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.BankCardBean;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;

public class BankCardListAdapter extends BaseAdapter<BankCardBean> {
    /**
     * -1 means no row is selected. The field is public, but only setSelectIndex redraws the rows
     * after a change.
     */
    public int selectIndex = -1;

    public BankCardListAdapter(Context context) {
        super(context);
    }

    @Override
    public BankCardListAdapter.BaseViewHolder<BankCardBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bank_card_plus, parent, false);
        view.setOnClickListener(this);
        // The holder keeps the adapter so that update can read selectIndex at bind time.
        return new MyHolder(view, this);
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Rebinds every row, so the old selection loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    static class MyHolder extends BaseViewHolder<BankCardBean> {

        TextView tvCardNo;
        TextView tvBankName;

        BankCardListAdapter adapter;

        public MyHolder(View itemView, BankCardListAdapter bankCardListAdapter) {
            super(itemView);
            this.adapter = bankCardListAdapter;
        }

        @Override
        public void init() {
            tvCardNo = (TextView) itemView.findViewById(R.id.tv_short_num);
            tvBankName = (TextView) itemView.findViewById(R.id.tv_bank_name);
        }

        @Override
        public void update(BankCardBean bean) {

            tvBankName.setText(bean.getBank());

            String no = bean.getNum();
            // Keeps only the last four characters, so "6222021234567890" becomes "7890". Numbers
            // of four or fewer characters are shown whole.
            if (no.length() > 4) {
                no = no.substring(no.length() - 4);
            }
            tvCardNo.setText(String.format(getString(R.string.last_num), no));
            // The position comes from the row's tag. The tag must hold an Integer when update
            // runs, because a null tag fails on unboxing.
            int pos = (int) itemView.getTag();
            // 如果是点击的选中
            if (pos == adapter.selectIndex) {
                itemView.setBackgroundResource(R.drawable.bg_blue_c5_r8);
            } else {
                itemView.setBackgroundResource(R.drawable.bg_white_r9);
            }
        }
    }

}
