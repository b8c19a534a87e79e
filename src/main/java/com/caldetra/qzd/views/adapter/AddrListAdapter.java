/*
 * Binds GeoPointBean items to item_address rows, with the building name as the title and the
 * snippet as the detail line. The adapter itself is the click listener for each row's root view,
 * so taps go to the click handling in BaseAdapter.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.GeoPointBean;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;

public class AddrListAdapter extends BaseAdapter<GeoPointBean> {

    public AddrListAdapter(Context context) {
        super(context);
    }

    @Override
    public AddrListAdapter.BaseViewHolder<GeoPointBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row while the
        // parent's layout params still apply.
        View view = inflater.inflate(R.layout.item_address, parent, false);
        view.setOnClickListener(this);
        return new MyHolder(view);
    }


    public static class MyHolder extends AddrListAdapter.BaseViewHolder<GeoPointBean> {
        TextView tvAddrDetail;
        TextView tvAddrTitle;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {
            tvAddrDetail = (TextView) view.findViewById(R.id.tv_addr_detail);
            tvAddrTitle = (TextView) view.findViewById(R.id.tv_addr_title);
        }

        @Override
        public void update(GeoPointBean bean) {
            // A null building or snippet from the bean just clears the matching TextView.
            tvAddrTitle.setText(bean.getBuilding());
            tvAddrDetail.setText(bean.getSnippet());
        }
    }
}
