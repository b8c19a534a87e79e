/*
 * Shows a list of trip order details handed over by the starting screen. onCreate builds a
 * vertical RecyclerView backed by a DriverTravelDetailAdapter, then parses the "data" string extra
 * as a JSON array of TravelDetailOrderBean and hands the list to the adapter. Tapping iv_menu
 * closes the screen.
 */
package com.caldetra.qzd.views.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.TravelDetailOrderBean;
import com.caldetra.qzd.presenter.contact.OrderHistoryContact;
import com.caldetra.qzd.views.adapter.DriverTravelDetailAdapter;
import com.cynelor.library.mvpbase.baseImpl.BaseActivity;

import java.util.List;

public class OrderHistoryDetailActivity extends BaseActivity {

    DriverTravelDetailAdapter adapter;
    List<TravelDetailOrderBean> list;
    RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        setHead(R.id.rl_head);
        // The activity is its own click listener, and onClick picks the action by view id.
        findViewById(R.id.iv_menu).setOnClickListener(this);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DriverTravelDetailAdapter(this);
        rvList.setAdapter(adapter);

        // The extra must hold a JSON array of order objects; an array of two objects gives two
        // rows.
        list = JSONObject.parseArray(getIntent().getStringExtra("data"), TravelDetailOrderBean.class);
        adapter.addItems(list);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                // iv_menu is the only handled id, so the missing break has no effect.
                finish();
        }
    }

    @Override
    public OrderHistoryContact.presenter initPresenter() {
        return null;
    }
}
