/*
 * Binds a list of passenger orders and picks one of three row layouts per item: a header row, a
 * row with tv_agree and tv_effect buttons, or an order row with call, next-step and cancel
 * buttons. When a row is created, its clickable views get this adapter as their click listener.
 * Each bind stores the row position in those views' tags. onClick reads the tag back, looks up the
 * order in the shared data list, and passes it to the registered listener with an integer action
 * code.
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
import com.caldetra.qzd.model.bean.PassengerOrderBean;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.TimeUtils;
import com.cynelor.library.glide.GlideCircleTransform;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;

import java.util.Date;

public class BookPassengerAdapter extends com.cynelor.library.mvpbase.baseImpl.BaseAdapter<PassengerOrderBean> {
    public BookPassengerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder<PassengerOrderBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<PassengerOrderBean> holder = null;
        // Type 0 is the header row, which has no buttons, so nothing is wired to the click
        // listener.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_gap, parent, false);
            holder = new GapHolder(view);

        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_book_passenger, parent, false);
            // The adapter handles these clicks itself; onClick tells the buttons apart by view id
            // and the rows by the tag set in updateIndex.
            view.findViewById(R.id.tv_effect).setOnClickListener(this);
            view.findViewById(R.id.tv_agree).setOnClickListener(this);
            holder = new MyHolder(view);

        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_book_passenger1, parent, false);
            // Type 2 rows expose three actions; OrderHolder.update shows or hides the cancel
            // button according to the order status.
            view.findViewById(R.id.tv_next).setOnClickListener(this);
            view.findViewById(R.id.iv_call).setOnClickListener(this);
            view.findViewById(R.id.tv_cancel_travel).setOnClickListener(this);
            holder = new OrderHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Tags are refreshed on every bind, not only at creation, because a reused holder can move
        // to a new position; GapHolder has no buttons and does not implement the interface.
        if (holder instanceof IupdateIndex) {
            ((IupdateIndex) holder).updateIndex(position);
        }
    }

    /**
     * A missing start or end coordinate forces header type 0; otherwise isbook is parsed, so "1"
     * gives the tg_agree row and "2" the order row, while a null or non-numeric isbook throws and
     * falls back to 0.
     */
    @Override
    public int getItemViewType(int position) {
        PassengerOrderBean bean = data.get(position);
        int viewType = 0;
        if (bean.getStartcoordinate() == null || bean.getEndcoordinate() == null) {
            viewType = 0;
        } else {
            try {
                viewType = Integer.parseInt(bean.getIsbook());
            } catch (Exception e) {
                viewType = 0;
            }
        }

        return viewType;
    }

    /**
     * Row for view type 2, whose next button and cancel button change with the order status.
     */
    static class OrderHolder extends BaseViewHolder<PassengerOrderBean> implements IupdateIndex {

        TextView tvPersons;
        ImageView ivHead;
        TextView tvShortNum;
        TextView tvTimeInfo;
        TextView tvStartAddr;
        TextView tvEndAddr;
        TextView tvCancel;
        TextView tvNext;
        TextView tvCall;
        TextView tvNote;


        public OrderHolder(View view) {
            super(view);
        }

        @Override
        public void init() {
            tvPersons = (TextView) itemView.findViewById(R.id.tv_person_count);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvShortNum = (TextView) itemView.findViewById(R.id.tv_short_num);
            tvTimeInfo = (TextView) itemView.findViewById(R.id.tv_time_info);
            tvStartAddr = (TextView) itemView.findViewById(R.id.tv_start_addr);
            tvEndAddr = (TextView) itemView.findViewById(R.id.tv_end_addr);
            tvCancel = (TextView) itemView.findViewById(R.id.tv_cancel_travel);
            tvNext = (TextView) itemView.findViewById(R.id.tv_next);
            tvCall = (TextView) itemView.findViewById(R.id.iv_call);
            tvNote = (TextView) itemView.findViewById(R.id.tv_note);
        }

        @Override
        public void update(PassengerOrderBean data) {
            // unit_person1 is a format string that is filled with the passenger count as text.
            String personUnit = getString(R.string.unit_person1);
            tvPersons.setText(String.format(personUnit, String.valueOf(data.getNumber())));

            // Missing user info falls back to an empty string for the image; touxiang serves as
            // both placeholder and error image, and the result is cropped by GlideCircleTransform.
            String avatar = data.getUserinfo() == null ? "" : data.getUserinfo().getHead();
            Glide.with(itemView.getContext())
                    .load(avatar)
                    .placeholder(R.mipmap.touxiang)
                    .transform(new GlideCircleTransform(itemView.getContext()))
                    .error(R.mipmap.touxiang)
                    .into(ivHead);

            // The phone always goes through TelNumMatch.centerEncode, even when it is the empty
            // fallback.
            String shortNum = data.getUserinfo() == null ? "" : data.getUserinfo().getPhone();
            shortNum = TelNumMatch.centerEncode(shortNum);
            tvShortNum.setText(shortNum);

            // departime can hold comma-separated parts; only the first is parsed and shown as the
            // date followed by hours and minutes.
            String timeInfo = data.getDepartime();
            timeInfo = timeInfo.split(",")[0];
            Date time = TimeUtils.strToDate(timeInfo);
            String timeStr = TimeUtils.dateFormat(time) + " " + TimeUtils.toHHmm(time);

            tvTimeInfo.setText(timeStr);
            tvEndAddr.setText(App.getSpaceName(data.getEndplace()));
            tvStartAddr.setText(App.getSpaceName(data.getStartplace()));

            // status must be a numeric string; it selects the next button's text and state below.
            int state = Integer.parseInt(data.getStatus());

            tvNote.setText(data.getComment());

            // Statuses 1 and 2 return early and set their own button state, while 3, 4, 5, 7 and
            // any other value fall through to the shared block after the switch.
            switch (state) {
                case 1:
                    // Status 1 is the only case that leaves cancel visible; the next button is
                    // disabled on the grey background.
                    tvNext.setClickable(false);
                    tvNext.setText(getString(R.string.no_pay));
                    tvNext.setBackgroundResource(R.drawable.bg_black_c6_r4);
                    tvCall.setClickable(true);
                    tvCancel.setVisibility(View.VISIBLE);
                    return;
                case 2:
                    tvCall.setClickable(true);
                    tvNext.setText(getString(R.string.arrive_startpoint1));
                    tvNext.setClickable(true);
                    tvNext.setBackgroundResource(R.drawable.bg_blue_c5_r4);
                    return;
                case 3:
                    tvCall.setClickable(true);
                    tvNext.setText(getString(R.string.wait_incar));
                    break;
                case 4:
                case 5:
                    tvCall.setClickable(true);
                    tvNext.setText(getString(R.string.arrive_target));
                    break;
                case 7:
                    tvCall.setClickable(true);
                    tvNext.setText(getString(R.string.assess));
                    break;
            }

            // Reached for every status except 1 and 2: cancel is hidden and the next button's
            // state follows assessTag, with its text left unchanged for unlisted statuses.
            tvCancel.setVisibility(View.GONE);
            // assessTag 0 enables the next button on the blue background, and any other value
            // disables it on grey.
            if (data.assessTag == 0) {
                tvNext.setClickable(true);
                tvNext.setBackgroundResource(R.drawable.bg_blue_c5_r4);
            } else {
                tvNext.setClickable(false);
                tvNext.setBackgroundResource(R.drawable.bg_black_c6_r4);
            }
        }

        /**
         * Stores the adapter position on the three buttons so that onClick can find the matching
         * order.
         */
        @Override
        public void updateIndex(int pos) {
            tvCancel.setTag(pos);
            tvNext.setTag(pos);
            tvCall.setTag(pos);
        }
    }

    static class GapHolder extends BaseViewHolder<PassengerOrderBean> {
        TextView tvTitle;

        public GapHolder(View view) {
            super(view);
        }

        @Override
        public void init() {
            // The inflated item_gap view is itself the TextView, so no child lookup is needed.
            tvTitle = (TextView) itemView;
        }

        @Override
        public void update(PassengerOrderBean data) {
            // isbook "1" shows not_finish_order and "2" shows my_order1; any other value keeps the
            // text the reused view already had.
            if (data.getIsbook().equals("1")) {
                tvTitle.setText(getString(R.string.not_finish_order));
            } else if (data.getIsbook().equals("2")) {
                tvTitle.setText(getString(R.string.my_order1));
            }
        }
    }

    /**
     * Row for view type 1, which shows the user's details with buttons bound to tv_agree and
     * tv_effect.
     */
    static class MyHolder extends BaseViewHolder<PassengerOrderBean> implements IupdateIndex {
        TextView tvDesc;
        ImageView ivHead;
        TextView tvShortNum;
        TextView tvTimeInfo;
        TextView tvStartAddr;
        TextView tvEndAddr;
        TextView tvAgree;
        TextView tvRefuse;
        TextView tvNote;


        public MyHolder(View view) {
            super(view);
        }

        @Override
        public void init() {
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvShortNum = (TextView) itemView.findViewById(R.id.tv_short_num);
            tvTimeInfo = (TextView) itemView.findViewById(R.id.tv_time_info);
            tvStartAddr = (TextView) itemView.findViewById(R.id.tv_start_addr);
            tvEndAddr = (TextView) itemView.findViewById(R.id.tv_end_addr);
            tvAgree = (TextView) itemView.findViewById(R.id.tv_agree);
            tvRefuse = (TextView) itemView.findViewById(R.id.tv_effect);
            tvNote = (TextView) itemView.findViewById(R.id.tv_note);
        }

        @Override
        public void update(PassengerOrderBean data) {
            String personUnit = getString(R.string.unit_person1);
            tvDesc.setText(String.format(personUnit, String.valueOf(data.getNumber())));

            // Reads getUser, whereas OrderHolder reads getUserinfo for the same avatar and phone.
            String avatar = data.getUser() == null ? "" : data.getUser().getHead();
            Glide.with(itemView.getContext())
                    .load(avatar)
                    .placeholder(R.mipmap.touxiang)
                    .transform(new GlideCircleTransform(itemView.getContext()))
                    .error(R.mipmap.touxiang)
                    .into(ivHead);

            // The phone is encoded only when user is present; otherwise the field is blank.
            String shortNum = data.getUser() == null ? "" : TelNumMatch.centerEncode(data.getUser().getPhone());
            tvShortNum.setText(shortNum);

            String timeInfo = data.getDepartime();
            timeInfo = timeInfo.split(",")[0];
            Date time = TimeUtils.strToDate(timeInfo);
            String timeStr = TimeUtils.dateFormat(time) + " " + TimeUtils.toHHmm(time);

            tvTimeInfo.setText(timeStr);
            tvEndAddr.setText(App.getSpaceName(data.getEndplace()));
            tvStartAddr.setText(App.getSpaceName(data.getStartplace()));
            tvNote.setText(data.getComment());
        }

        @Override
        public void updateIndex(int pos) {
            tvAgree.setTag(pos);
            tvRefuse.setTag(pos);
        }
    }

    /**
     * Receives row actions; while it is unset, clicks are ignored.
     */
    OnSelectLisener lisener;

    public void setLisener(OnSelectLisener lisener) {
        this.lisener = lisener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position that updateIndex stored at bind time, and data.get(index)
        // resolves it against the current list.
        int index = (int) v.getTag();
        switch (v.getId()) {
            // Action codes sent to the listener: tv_agree 1, tv_effect 0, tv_cancel_travel 2,
            // iv_call 3, tv_next 4.
            case R.id.tv_agree:

                if (this.lisener != null) {
                    this.lisener.onClick(1, data.get(index));
                }

                break;
            case R.id.tv_effect:

                if (this.lisener != null) {
                    this.lisener.onClick(0, data.get(index));
                }

                break;
            case R.id.iv_call:

                if (this.lisener != null) {
                    this.lisener.onClick(3, data.get(index));
                }

                break;
            case R.id.tv_next:

                if (this.lisener != null) {
                    this.lisener.onClick(4, data.get(index));
                }

                break;
            case R.id.tv_cancel_travel:

                if (this.lisener != null) {
                    this.lisener.onClick(2, data.get(index));
                }

                break;
        }
    }

    /**
     * action is one of the codes chosen in onClick, and detailBean is the order at the tapped row.
     */
    public interface OnSelectLisener<T> {
        void onClick(int action, T detailBean);
    }

    /**
     * Implemented by holders whose buttons need the row position as their tag.
     */
    interface IupdateIndex {
        void updateIndex(int pos);
    }

    int gapCount = 0;

}
