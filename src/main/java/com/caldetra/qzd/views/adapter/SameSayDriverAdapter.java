/*
 * Binds the list of drivers on the same route, each row with a button whose label and clickability
 * depend on isbook. onCreateViewHolder wires only the tv_same_with button to clistener. update
 * copies the row's tag onto that button, and clistener reads it back as a position and passes
 * data.get(pos) to the adapter's listener. update fills avatar, name, star level, departure time,
 * seat count, places and via-cities, and tolerates a null driverinfo.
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
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.model.bean.SameWayDriverBean;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.TimeUtils;
import com.cynelor.library.glide.GlideCircleTransform;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;
import com.cynelor.library.utils.ScreenUtils;
import com.cynelor.library.utils.StringUtils;

import java.util.Date;

public class SameSayDriverAdapter extends BaseAdapter<SameWayDriverBean> {

    public SameSayDriverAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder<SameWayDriverBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_same_way_driver, parent, false);
        // The row view itself gets no listener here, only the button does.
        view.findViewById(R.id.tv_same_with).setOnClickListener(clistener);
        return new MyHolder(view);
    }

    static class MyHolder extends BaseViewHolder<SameWayDriverBean> {

        ImageView ivHead;
        TextView tvName;
        TextView tvPersonCount;
        TextView tvStartLevel;
        TextView tvTimeInfo;
        TextView tvStartAddr;
        TextView tvStopAddr;
        TextView tvSameWayWith;//说顺路
        TextView tvMiddleCity;//中间城市

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void init() {
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPersonCount = (TextView) itemView.findViewById(R.id.tv_person_count);
            tvStartLevel = (TextView) itemView.findViewById(R.id.tv_star_level);
            tvTimeInfo = (TextView) itemView.findViewById(R.id.tv_send_time);
            tvStartAddr = (TextView) itemView.findViewById(R.id.tv_start_addr);
            tvStopAddr = (TextView) itemView.findViewById(R.id.tv_end_addr);
            tvSameWayWith = (TextView) itemView.findViewById(R.id.tv_same_with);
            tvMiddleCity = (TextView) itemView.findViewById(R.id.tv_middle_city);
        }

        @Override
        public void update(SameWayDriverBean bean) {

            // clistener casts this tag to int, so the row's tag must hold its Integer position
            // when update runs.
            tvSameWayWith.setTag(itemView.getTag());

            // A null driverinfo loads an empty string instead of a head URL. touxiang serves as
            // both placeholder and error image.
            Glide.with(itemView.getContext()).load(bean.getDriverinfo() == null ? "" : bean.getDriverinfo().getHead())
                    .placeholder(R.mipmap.touxiang)
                    .error(R.mipmap.touxiang)
                    .transform(new GlideCircleTransform(itemView.getContext()))
                    .into(ivHead);


            String phoneTail = bean.getDriverinfo() == null ? "" : TelNumMatch.lastNum(bean.getDriverinfo().getPhone(), 4);
            // The shown name is the driver's name when it is non-null and non-empty. Otherwise it
            // is phoneTail, which TelNumMatch.lastNum builds from the phone with 4, or an empty
            // string when driverinfo is null.
            String name = (
                    bean.getDriverinfo() != null &&
                            bean.getDriverinfo().getName() != null &&
                            !bean.getDriverinfo().getName().equals("")) ?
                    bean.getDriverinfo().getName() : phoneTail;
            tvName.setText(name);

           String brank =  bean.getDriverinfo() == null ? null : bean.getDriverinfo().getBrand();
            Object level  = bean.getDriverinfo() == null ? null : bean.getDriverinfo().getLevel();
            // A missing level prints as "0.0"; otherwise level.toString() fills the star_level
            // format.
            String levelStr = String.format(ScreenUtils.getStringForSourceId(R.string.star_level)
                    , level == null ? "0.0" : level.toString());
            tvStartLevel.setText(levelStr);

            // Only the first comma-separated value is used. It is formatted with
            // month_day_format1, then a space, then HH:mm.
            String[] timeStrs = bean.getDepartime().split(",");
            Date statrTime = TimeUtils.strToDate(timeStrs[0]);
            String timeInfo = TimeUtils.timeToString(statrTime,getString(R.string.month_day_format1)) + " " + TimeUtils.toHHmm(statrTime);
            tvTimeInfo.setText(timeInfo);

            // HttpBean.getChNumber turns the seat number into the text placed in seat_unit1.
            String seatCount = HttpBean.getChNumber(itemView.getContext(), bean.getNumber());
            tvPersonCount.setText(String.format(getString(R.string.seat_unit1), seatCount));


            tvStartAddr.setText(App.getSpaceName(bean.getStartplace()));
            tvStopAddr.setText(App.getSpaceName(bean.getEndplace()));

            // An isbook of 2 shows the orange same_way_with_dirver button and keeps it clickable.
            // Any other number shows send_requested and disables clicks. A non-numeric isbook
            // throws NumberFormatException.
            if(Integer.parseInt(bean.getIsbook()) == 2){

                tvSameWayWith.setText(R.string.same_way_with_dirver);
                tvSameWayWith.setBackgroundResource(R.drawable.bg_orange_r8);
                tvSameWayWith.setClickable(true);
            }else{
                tvSameWayWith.setText(R.string.send_requested);
                tvSameWayWith.setBackgroundResource(R.drawable.bg_black_c6_r4);
                tvSameWayWith.setClickable(false);
            }


            // The via-city line shows when either place has non-blank text after trimming.
            if((bean.getPlace_a() != null && !bean.getPlace_a().trim().equals("")) || (bean.getPlace_b() != null && !bean.getPlace_b().trim().equals(""))){
                tvMiddleCity.setVisibility(View.VISIBLE);
                String city;
                // When both are present, the two names are joined by one space, for example "A B",
                // inside a single middle_city format.
                if(!StringUtils.isEmpty(bean.getPlace_a()) && !StringUtils.isEmpty(bean.getPlace_b())){
                    city = String.format(getString(R.string.middle_city),App.getAreaNameByAreaCode(bean.getPlace_a()) + " " + App.getAreaNameByAreaCode(bean.getPlace_b()));
                }else{
                    // When only one is present, that single name goes into the format.
                    city = "";
                   if (!StringUtils.isEmpty(bean.getPlace_a())){
                       city = App.getAreaNameByAreaCode(bean.getPlace_a());
                   }else if(!StringUtils.isEmpty(bean.getPlace_b())){
                       city = App.getAreaNameByAreaCode(bean.getPlace_b());
                   }
                    city = String.format(getString(R.string.middle_city),city);
                }
              tvMiddleCity.setText(city);
            }else{
                tvMiddleCity.setVisibility(View.GONE);
            }
        }
    }




    private View.OnClickListener clistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag was copied from the row in update. A null tag makes this unboxing cast
            // throw.
            int pos = (int) view.getTag();
            // Clicks are dropped when no item listener is set.
            if(listener != null){
                listener.onItemClick(data.get(pos), pos);
            }

        }
    };
}
