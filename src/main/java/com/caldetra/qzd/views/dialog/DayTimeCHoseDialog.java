/*
 * Bottom-anchored picker that reports an instant made of a date within seven days of nowDate, an
 * hour, and a five-minute step. initView fills three wheels: seven dates starting at nowDate, 24
 * hours and 12 minute labels. When the selected day is nowDate's day, dayChange trims the hour
 * wheel to begin near the current hour, and hoursChange trims the minute wheel for that hour.
 * hourEmpty and minEnpty record how many leading items were cut, and onClick adds them back to the
 * wheel indices to rebuild the real hour and minute. hoursCount and minCount let the listeners
 * rebuild a list only when its length must change.
 */
package com.caldetra.qzd.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.util.ConvertUtils;
import cn.addapp.pickers.widget.WheelListView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.utils.TimeUtils;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;
import com.orhanobut.logger.Logger;

import java.util.Calendar;
import java.util.Date;

/**
 * 类描述：选择日期及时分，当天已过去的时间不可选
 */
public class DayTimeCHoseDialog extends BaseDialogFragment {
    WheelListView wheelDay;
    WheelListView wheelHours;
    WheelListView wheelMin;
    TextView tvTitle;
    String[] hoursList;
    String[] minList;
    /**
     * dayList[i] is nowDate moved forward i days, keeping nowDate's time of day; onClick then
     * overwrites the hour and minute.
     */
    Date[] dayList;


    Lisener lisener;
    Date nowDate;


    //记录最后一次赋值的列表长度
    int hoursCount = -1;
    int minCount = -1;
    //当天被过滤掉的时、分项数
    int hourEmpty = -1, minEnpty = -1;
    String title;

    public DayTimeCHoseDialog setLisener(Lisener lisener) {
        this.lisener = lisener;
        return this;
    }

    /**
     * Before inflation tvTitle is null, so only the field is stored and initView shows it later.
     */
    public DayTimeCHoseDialog setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_chose_day_and_time, container, false);
            rootView.findViewById(R.id.iv_close).setOnClickListener(this);
            rootView.findViewById(R.id.tv_sure).setOnClickListener(this);

            tvTitle = (TextView) rootView.findViewById(R.id.tv_title);

            wheelDay = (WheelListView) rootView.findViewById(R.id.wheel_day);
            LineConfig config = new LineConfig();
            config.setColor(ScreenUtils.getColorById(R.color.BLACK_C10));
            config.setAlpha(255);
            config.setThick(ConvertUtils.toPx(getContext(), 1));
            config.setVisible(true);
            int textSize = ScreenUtils.px2sp(ScreenUtils.getDimssionById(R.dimen.dim16sp));

            wheelDay.setOnWheelChangeListener(dayChange);
            wheelDay.setTextSize(textSize);
            wheelDay.setLineConfig(config);
            wheelDay.setSelectedTextColor(ScreenUtils.getColorById(R.color.BLACK_C2));
            wheelDay.setUnSelectedTextColor(ScreenUtils.getColorById(R.color.BLACK_C6));

            wheelHours = (WheelListView) rootView.findViewById(R.id.wheel_hours);
            wheelHours.setOnWheelChangeListener(hoursChange);
            wheelHours.setTextSize(textSize);
            wheelHours.setLineConfig(config);
            wheelHours.setSelectedTextColor(ScreenUtils.getColorById(R.color.BLACK_C2));
            wheelHours.setUnSelectedTextColor(ScreenUtils.getColorById(R.color.BLACK_C6));


            wheelMin = (WheelListView) rootView.findViewById(R.id.wheel_min);
            wheelMin.setOnWheelChangeListener(minChange);
            wheelMin.setTextSize(textSize);
            wheelMin.setLineConfig(config);
            wheelMin.setSelectedTextColor(ScreenUtils.getColorById(R.color.BLACK_C2));
            wheelMin.setUnSelectedTextColor(ScreenUtils.getColorById(R.color.BLACK_C6));

            initView();
        }
        return rootView;
    }

    /**
     * Once the view exists this rebuilds all three wheels from the new date; before that, the
     * initView in onCreateView picks it up.
     */
    public DayTimeCHoseDialog setNowDate(Date nowDate) {
        this.nowDate = nowDate;
        if (rootView != null) {
            initView();
        }
        return this;
    }

    /**
     * Writes to tvTitle and the wheels without null checks, so it needs the views from
     * onCreateView.
     */
    private void initView() {
        if (title != null) {
            tvTitle.setText(title);
        }

        // Falls back to the device clock when no date was given.
        if (nowDate == null) {
            nowDate = new Date();
        }

        dayList = new Date[7];
        Calendar calendar = Calendar.getInstance();
        String[] dayItem = new String[7];
        for (int i = 0; i < 7; i++) {
            // Reset on each pass so every entry is nowDate plus i days rather than a running sum;
            // Calendar.add carries over month and year ends.
            calendar.setTime(nowDate);
            calendar.add(Calendar.DAY_OF_MONTH, i);
            dayList[i] = calendar.getTime();
            Logger.d(calendar.get(Calendar.MONTH) + "," + calendar.get(Calendar.DAY_OF_MONTH) + "," + calendar.get(Calendar.DAY_OF_YEAR));
            dayItem[i] = TimeUtils.calendarFormat(calendar);
        }

        wheelDay.setItems(dayItem, 0);

        hoursList = new String[24];
        for (int i = 0; i < 24; i++) {
            // Index i stands for hour i, which the offset arithmetic in dayChange and onClick
            // relies on.
            hoursList[i] = String.format(getString(R.string.unit_hours1), String.valueOf(i));
        }
        wheelHours.setItems(hoursList, 0);
        // Recording the full length 24 tells dayChange the wheel is untrimmed.
        hoursCount = hoursList.length;

        minList = new String[12];
        for (int i = 0; i < 12; i++) {
            // Index i stands for minute i * 5, from 0 to 55; onClick multiplies the index sum by 5
            // to get minutes back.
            minList[i] = String.format(getString(R.string.unit_minute1), String.valueOf(i * 5));
        }
        wheelMin.setItems(minList, 0);
        minCount = minList.length;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            case R.id.tv_sure:
                // The confirm button never dismisses, so closing is left to iv_close, cancelling
                // or the listener.
                if (lisener == null) {
                    return;
                }
                Date day = dayList[wheelDay.getSelectedIndex()];
                Calendar cal = Calendar.getInstance();
                cal.setTime(day);
                // Wheel indices are offsets into the trimmed lists, and adding back the cut counts
                // gives real values. Example: today at 14:37, hourEmpty is 14 and minEnpty is 9,
                // so the first hour and the second minute give hour 14 and minute (9 + 1) * 5 =
                // 50.
                int min = (minEnpty + wheelMin.getSelectedIndex()) * 5;
                cal.set(Calendar.HOUR_OF_DAY, hourEmpty + wheelHours.getSelectedIndex());
                cal.set(Calendar.MINUTE, min);
                lisener.onSelect(cal.getTime());
                break;
        }
    }

    @Override
    public void initDialog() {
        super.initDialog();
        setCancelable(true);
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public interface Lisener {
        void onSelect(Date date);
    }

    public enum DateItem {
        DAY(0), HOURSE(1), MINITE(2);

        DateItem(int value) {
            this.value = value;
        }

        int value;
    }

    /**
     * Runs when the day wheel settles on index i. For a later day it restores the full 24-hour
     * list if it was trimmed; for nowDate's own day it keeps only the hours from the current one
     * onward.
     */
    WheelListView.OnWheelChangeListener dayChange = new WheelListView.OnWheelChangeListener() {
        @Override
        public void onItemSelected(int i, String s) {
            Date day = nowDate;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(day);
            calendar.add(Calendar.MINUTE, 5);

            Date date = dayList[i];
            // A later day has no hour offset, so onClick reads the wheel index as the hour itself.
            hourEmpty = 0;
            //如果是现在的那天，则将现在日期的前几个时间点过滤掉
            //选择的日期不是今天
            if (!TimeUtils.isSameDay(day, date)) {
                // Rebuilds only a trimmed wheel, which resets the selection to the first hour; a
                // full wheel keeps the user's hour.
                if (hoursCount == -1 || hoursCount < 24) {
                    wheelHours.setItems(hoursList, 0);
                    hoursCount = hoursList.length;
                }
                return;
            } else {
                // Shifted by 10 minutes in all, as in hoursChange, so that the list starts at the hour
                // whose minutes it filters. Past 23:50 that hour is tomorrow's, so 23 stays listed.
                calendar.add(Calendar.MINUTE, 5);
                //当前时间只精确到时
                int hours = TimeUtils.isSameDay(day, calendar.getTime()) ? calendar.get(Calendar.HOUR_OF_DAY) : 23;
                // For today, only hours from now on are listed. At 14:37 that is 10 items, "14" to
                // "23", and hourEmpty becomes 14; at 14:55 the list starts at "15".
                int hourItemCount = 24 - hours;
                hourEmpty = hours;
                // Rebuilds only when the current list is longer than the trimmed size, so an hour
                // wheel already cut for today keeps its selection.
                if (hoursCount == -1 || hoursCount > hourItemCount) {
                    String[] hourItems = new String[hourItemCount];
                    for (int j = 0; j < hourItems.length; j++) {
                        hourItems[j] = hoursList[hours + j];
                    }
                    wheelHours.setItems(hourItems, 0);
                    hoursCount = hourItems.length;
                }
            }
        }
    };


    /**
     * Runs when the hour wheel settles. It turns the index into an hour of the day and, for the
     * current hour today, drops minute items that fall within ten minutes from now.
     */
    WheelListView.OnWheelChangeListener hoursChange = new WheelListView.OnWheelChangeListener() {
        @Override
        public void onItemSelected(int i, String s) {
            Date day = dayList[wheelDay.getSelectedIndex()];
            // Any day or hour other than the current one has no minute offset.
            minEnpty = 0;
            if (TimeUtils.isSameDay(nowDate, day)) {
                Calendar calendar = Calendar.getInstance();
                // The index is relative to the trimmed hour list, so adding hourEmpty gives the
                // hour of the day.
                i = i + hourEmpty;
                calendar.setTime(nowDate);
                calendar.add(Calendar.MINUTE, 10);
                int hourCur = calendar.get(Calendar.HOUR_OF_DAY);
                if (i == hourCur) {
                    // 当前小时内，过滤掉10分钟以内的分钟项
                    int minEmpty = calendar.get(Calendar.MINUTE) / 5;
                    minEnpty = minEmpty;
                    if (minCount == -1 || minCount > minEmpty) {
                        // Example: at 14:37 the shifted time is 14:47, so minEmpty is 47 / 5 = 9
                        // and the list holds the last 3 labels, for minutes 45, 50 and 55.
                        String[] minuteItems = new String[12 - minEmpty];
                        for (int j = 0; j < minuteItems.length; j++) {
                            minuteItems[j] = minList[minEmpty + j];
                        }
                        wheelMin.setItems(minuteItems, 0);
                        minCount = minuteItems.length;
                    }
                    return;
                }
            }
            // minEnpty was reset to 0 above, so a restored full minute list starts its selection
            // at minute 0.
            if (minCount == -1 || minCount < 12) {
                wheelMin.setItems(minList, minEnpty);
                minCount = minList.length;
            }
        }
    };

    /**
     * Minute changes need no bookkeeping, since onClick reads the minute wheel directly.
     */
    WheelListView.OnWheelChangeListener minChange = new WheelListView.OnWheelChangeListener() {
        @Override
        public void onItemSelected(int i, String s) {

        }
    };
}
