/*
 * Lists bank cards for management, showing the bank name and last four digits. Only the delete
 * button in each row listens for clicks, and it carries its row position as a tag so the click
 * handler knows which card to act on.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.BankCardBean;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;

public class BankCardManagerAdapter extends BaseAdapter<BankCardBean> {

    public BankCardManagerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<BankCardBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bank_card_manager, parent, false);
        // The adapter listens on the delete button rather than the whole row, so tapping elsewhere
        // in the row does nothing here.
        view.findViewById(R.id.tv_delete).setOnClickListener(this);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View tvDelete = holder.itemView.findViewById(R.id.tv_delete);
        // The tag is set after the superclass bind and is rewritten on every bind. A recycled
        // delete button therefore always carries its current position.
        tvDelete.setTag(position);

    }

    static class MyHolder extends BaseViewHolder<BankCardBean> {

        TextView tvCardNo;
        TextView tvBankName;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {
            tvCardNo = (TextView) itemView.findViewById(R.id.tv_short_num);
            tvBankName = (TextView) itemView.findViewById(R.id.tv_bank_name);
        }

        @Override
        public void update(BankCardBean bean) {

            tvBankName.setText(bean.getBank());

            // Numbers longer than four characters are cut to their last four, for example
            // "1234567890" to "7890".
            String no = bean.getNum();
            if (no.length() > 4) {
                no = no.substring(no.length() - 4);
            }
            tvCardNo.setText(String.format(getString(R.string.last_num), no));
        }
    }


}
