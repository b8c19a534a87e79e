/*
 * Shows a mixed list of passenger requests, section titles and empty-state notices in one adapter.
 * getItemViewType picks the row kind from the class of each data item, and onCreateViewHolder
 * inflates the matching layout and holder for that number. Passenger rows register the adapter
 * itself on the tv_rec_order button. update copies the row tag onto that button so a click can be
 * tied to a position. Title and empty rows use the inflated root view as their TextView.
 */
package com.caldetra.qzd.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.SameWayPassengerBean;
import com.caldetra.qzd.utils.TimeUtils;
import com.cynelor.library.glide.GlideCircleTransform;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;

import java.util.Date;

public class SameWayPassengerAdapter extends BaseAdapter<Object> {


    /**
     * Items of this type become type-3 rows. NoValiteData shows no_valid_data, and any other value
     * shows no_chose_cross_city_tip.
     */
    public enum EmptyDataType {

        NoCrossCity,
        NoValiteData,
    }

    public SameWayPassengerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<Object> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // 1 is a passenger row and 2 a title. Every other number becomes an empty notice, matching
        // getItemViewType.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_same_way_passenger, parent, false);
            view.findViewById(R.id.tv_rec_order).setOnClickListener(this);
            viewHolder = new MyHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_title, parent, false);
            viewHolder = new TitleHolder(view);
        } else {

            View item = inflater.inflate(R.layout.item_empty_data_type, parent, false);
            viewHolder = new EmptyHolder(item);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only delegates to the base binding; no per-type handling is added here.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {

        // Any item that is neither EmptyDataType nor SameWayPassengerBean becomes a title row. Its
        // holder takes a String, so titles must be added to data as Strings.
        Object item = data.get(position);
        if(item instanceof  EmptyDataType){
            return 3;
        }else if(item instanceof  SameWayPassengerBean){
            return  1;
        }else
            return 2;

    }

    static class TitleHolder extends BaseViewHolder<String>{

        TextView content;

        public TitleHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {
            // The item_title layout's root must itself be a TextView for this cast.
            content = (TextView) itemView;
        }

        @Override
        public void update(String title) {
            content.setText(title);
        }
    }

    static class EmptyHolder extends BaseViewHolder<EmptyDataType> {

        TextView content;

        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {
            // The item_empty_data_type layout's root must itself be a TextView for this cast.
            content = (TextView) itemView;
        }

        @Override
        public void update(EmptyDataType type) {
            if(type == EmptyDataType.NoValiteData){
                content.setText(getString(R.string.no_valid_data));
            }else{
                content.setText(getString(R.string.no_chose_cross_city_tip));
            }
        }
    }

    static class MyHolder extends BaseAdapter.BaseViewHolder<SameWayPassengerBean> {


        ImageView ivHead;
        TextView tvName;
        TextView tvPersons;
        TextView tvNote;//备注信息
        TextView tvRecOrder;
        TextView tvEndAddr;
        TextView tvTimeInfo;
        TextView tvStartAdd;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPersons = (TextView) itemView.findViewById(R.id.tv_person_count);
            tvNote = (TextView) itemView.findViewById(R.id.tv_note_value);
            tvRecOrder = (TextView) itemView.findViewById(R.id.tv_rec_order);
            tvEndAddr = (TextView) itemView.findViewById(R.id.tv_end_addr);
            tvTimeInfo = (TextView) itemView.findViewById(R.id.tv_time_info);
            tvStartAdd = (TextView) itemView.findViewById(R.id.tv_start_addr);
        }

        @Override
        public void update(SameWayPassengerBean bean) {

            // Gives the button the row's position tag, which the adapter's click handling reads.
            tvRecOrder.setTag(itemView.getTag());
            // getUser() must be non-null here. A null or blank name falls back to fixed
            // placeholder text.
            String name = bean.getUser().getName();
            if(name == null || name.trim().equals("")){
                name = "无姓名";
            }
            tvName.setText(name);
            Glide.with(itemView.getContext())
                    .load(bean.getUser().getHead())
                    .placeholder(R.mipmap.touxiang)
                    .transform(new GlideCircleTransform(itemView.getContext()))
                    .into(ivHead);

            // number is a string parsed with Integer.valueOf, so a non-numeric value throws.
            tvPersons.setText(String.format(getString(R.string.unit_person1), Integer.valueOf(bean.getNumber())));
            tvNote.setText(bean.getComment());


            tvStartAdd.setText(App.getSpaceName(bean.getStartplace()));
            tvEndAddr.setText(App.getSpaceName(bean.getEndplace()));

            // departime holds start and end as comma-separated Unix seconds, possibly with a
            // fraction. The fraction is dropped before multiplying by 1000, so "12.7" becomes
            // 12000 ms.
            String[] timeStrs = bean.getDepartime().split(",");
            Date start = new Date(Double.valueOf(timeStrs[0]).longValue() * 1000);
            Date end = new Date(Double.valueOf(timeStrs[1]).longValue() * 1000);
            // The text reads date, a space, start HH:mm, a dash, then end HH:mm.
            String timeInfo = String.format("%s %s-%s",TimeUtils.dateFormat(start),
                    TimeUtils.toHHmm(start),TimeUtils.toHHmm(end));
            tvTimeInfo.setText(timeInfo);

        }
    }
}
