/*
 * Runs a three-page intro pager that advances by itself and ends with a language choice. The
 * ViewPager and the SuperRadioGroup are kept in step: choosing a radio moves the pager, and a page
 * change selects the matching radio. Every selection calls nextPage, which restarts one delayed
 * handler message and records which page it applies to. Pages one and two wait five seconds, and
 * the last page waits fifteen before choosing Chinese. Any finishing click saves show_gui, opens
 * MainActivity with travel_index forwarded, and closes this screen.
 */
package com.caldetra.qzd.views.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.caldetra.qzd.R;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.adapter.VPagerAdapter;
import com.cynelor.library.eventbus.BusEvent;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.widget.IRadioButton;
import com.cynelor.library.widget.SuperRadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BannerActivity extends AbsLoginActivity implements IRadioButton.OnMyRadioButtonChange, ViewPager.OnPageChangeListener {

    SuperRadioGroup group;
    ViewPager vPager;
    VPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_banner);
        group = (SuperRadioGroup) findViewById(R.id.srg_group);
        vPager = (ViewPager) findViewById(R.id.v_pager);

        // Pages are added in order, so positions 0, 1 and 2 here match the positions used in
        // onPageSelected and the handler.
        List<View> views = new ArrayList<>();
        View v1 = getLayoutInflater().inflate(R.layout.banner_page1, null);
        v1.findViewById(R.id.tv_page1_next).setOnClickListener(this);
        views.add(v1);
        View v2 = getLayoutInflater().inflate(R.layout.banner_page2, null);
        v2.findViewById(R.id.tv_page2_next).setOnClickListener(this);
        views.add(v2);
        View v3 = getLayoutInflater().inflate(R.layout.banner_page3, null);
        v3.findViewById(R.id.tv_language_bo).setOnClickListener(this);
        v3.findViewById(R.id.tv_language_ch).setOnClickListener(this);
        views.add(v3);

        group.setLisener(this);
        vPager.addOnPageChangeListener(this);

        adapter = new VPagerAdapter(views);
        vPager.setAdapter(adapter);
        vPager.setCurrentItem(0);
        group.setSelectRadio(R.id.page1);
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onOutLogin() {

    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is created because this screen sends no requests.
        return null;
    }

    @Override
    public void onClick(View v) {
        // The two next buttons return early: they only change the page and skip the finishing
        // steps at the end. The language buttons break out of the switch and fall through to those
        // steps.
        switch (v.getId()) {
            case R.id.tv_page1_next:
                group.setSelectRadio(R.id.page2, true);
                return;
            case R.id.tv_page2_next:
                group.setSelectRadio(R.id.page3, true);
                return;
            case R.id.tv_language_ch:
                // The language is changed first, then the Lang event is posted so that EventBus
                // subscribers can react to the new setting.
                app.upLanguage(BannerActivity.this, "zh_CN");
                EventBus.getDefault().post(BusEvent.Lang);
                break;
            case R.id.tv_language_bo:
                app.upLanguage(BannerActivity.this, "bo");
                EventBus.getDefault().post(BusEvent.Lang);
                break;
        }
        // Saves the show_gui flag, then forwards travel_index to MainActivity, using 0 when it is
        // absent.
        app.getPreferencesHelper().put("show_gui", true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("travel_index", getIntent().getIntExtra("travel_index", 0));
        startActivity(intent);
        finish();
    }

    /**
     * The 1-based page that the pending handler message acts on. It is set only by nextPage.
     */
    int pageIndex = 1;

    // Auto-advances the pages; on the last page it continues as if Chinese was chosen
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Delayed messages are not removed when the activity closes, so this check stops a
            // late message from touching the views.
            if (isDestroyed()) {
                return;
            }
            Log.i("nextPage", "handler" + pageIndex);
            // Example: on page one, pageIndex is 1, so the pager moves to position 1.
            // onPageSelected(1) then calls nextPage(2), which schedules the next step five seconds
            // later. With pageIndex 3, the message acts like a tap on Chinese.
            if (pageIndex == 1) {
                vPager.setCurrentItem(1);
                group.setSelectRadio(R.id.page2, false);
            } else if (pageIndex == 2) {
                vPager.setCurrentItem(2);
                group.setSelectRadio(R.id.page3, false);
            } else if (pageIndex == 3) {
                onClick(findViewById(R.id.tv_language_ch));
                return;
            }
        }
    };

    @Override
    public void onChange(IRadioButton button, boolean isChecked) {
        // Each radio sets the next auto-advance with nextPage and moves the pager to its position.
        switch (((View) button).getId()) {
            case R.id.page1:
                nextPage(1);
                vPager.setCurrentItem(0);
                break;
            case R.id.page2:
                nextPage(2);
                vPager.setCurrentItem(1);
                break;
            case R.id.page3:
                nextPage(3);
                vPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Position n schedules with pageIndex n+1, so position 2 gives index 3, and the last page
        // waits 15000 ms instead of the default 5000.
        if (position == 0) {
            nextPage(1);
            group.setSelectRadio(R.id.page1, false);
        } else if (position == 1) {
            nextPage(2);
            group.setSelectRadio(R.id.page2, false);
        } else if (position == 2) {
            nextPage(3, 15000);
            group.setSelectRadio(R.id.page3, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void nextPage(int index) {
        nextPage(index, 5000);
    }

    public void nextPage(int index, int delayMillis) {
        pageIndex = index;
        Log.i("nextPage", "" + index);
        // Removing message 153 first keeps at most one advance pending, so each page change
        // restarts the timer instead of adding another one.
        handler.removeMessages(153);
        handler.sendEmptyMessageDelayed(153, delayMillis);
    }

}
