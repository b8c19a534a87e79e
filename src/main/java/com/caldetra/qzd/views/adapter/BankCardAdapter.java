/*
 * Shows each bank card as one line, "bank-last digits". A null entry is drawn as an "add bank
 * card" row with a leading plus icon. Rows are clickable through the adapter's own listener.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.BankCardBean;
import com.caldetra.qzd.utils.TelNumMatch;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;
import com.cynelor.library.utils.ScreenUtils;

public class BankCardAdapter extends BaseAdapter<BankCardBean> {

    public BankCardAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<BankCardBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bank_card, parent, false);
        view.setOnClickListener(this);
        return new MyHolder(view);
    }

    static class MyHolder extends BaseViewHolder<BankCardBean> {

        TextView tvCardInfo;
        Drawable icon;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {
            tvCardInfo = (TextView) itemView.findViewById(R.id.tv_card_info);
            // The icon is loaded once per holder and reused on every bind. setCompoundDrawables
            // does not size drawables, so the bounds must be set here or the icon draws at zero
            // size.
            icon = ScreenUtils.getDrawableById(R.mipmap.add);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        }

        @Override
        public void update(BankCardBean bean) {
            // A null bean is the placeholder row for adding a card, not missing data.
            if (bean == null) {
                tvCardInfo.setText(getString(R.string.add_bank_card_desc));
                tvCardInfo.setCompoundDrawables(icon, null, null, null);
            } else {
                // Takes the last 4 digits of the card number for display.
                String last = TelNumMatch.lastNum(bean.getNum(), 4);
                tvCardInfo.setText(bean.getBank() + "-" + last);
                // The drawable is cleared because holders are recycled. Without this, a row that
                // once showed the add placeholder would keep the plus icon.
                tvCardInfo.setCompoundDrawables(null, null, null, null);
            }
        }
    }
}
