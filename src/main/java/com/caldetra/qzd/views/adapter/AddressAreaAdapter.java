/*
 * Lists GeoPointBean snippets in single-TextView item_addr rows. It also maps an index letter to
 * the first row whose leading character matches, so a list can jump by letter.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.GeoPointBean;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;

public class AddressAreaAdapter extends BaseAdapter<GeoPointBean> {

    public AddressAreaAdapter(Context context) {
        super(context);
    }

    /**
     * A linear scan from the top compares the upper-cased first character of getFirstChar with
     * letter. For example, 'B' (66) returns the index of the first item starting with "b" or "B".
     * It returns -1 for no match or an empty list, and an empty first-char string throws from
     * charAt(0).
     */
    public int getPositionForSection(int letter) {
        for (int i = 0; i < getItemCount(); i++) {
            if (data.get(i).getFirstChar().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;

    }

    @Override
    public BaseViewHolder<GeoPointBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_addr, parent, false);

        view.setOnClickListener(this);
        return new MyHolder(view);
    }


    static class MyHolder extends BaseViewHolder<GeoPointBean> {
        TextView tvAddr;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {
            // The inflated root of item_addr is itself the TextView, so no child lookup is needed.
            tvAddr = (TextView) view;
        }

        @Override
        public void update(GeoPointBean bean) {
            tvAddr.setText(bean.getSnippet());

        }
    }
}
