/*
 * Lists passengers travelling the same way as a driver's trip and lets the driver pick one. The
 * trip arrives as JSON in the "data" extra and is parsed once into bean. Its start code, end code
 * and id, plus a fresh location string, go to presenter.getSharePassenger on create, on
 * pull-to-refresh and in onGetPassenger. onSharePassenger rebuilds the list from the reply's two
 * passenger groups, and a tap on a passenger sends presenter.getPassenger; losing the login closes
 * the screen.
 */
package com.caldetra.qzd.views.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.DriverTravelOrderBean;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.model.bean.SameWayBean;
import com.caldetra.qzd.model.bean.SameWayPassengerBean;
import com.caldetra.qzd.presenter.contact.SameWayToPassengerContact;
import com.caldetra.qzd.presenter.presenter.SameWayToPassengerPresenter;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.adapter.SameWayPassengerAdapter;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;
import com.cynelor.library.utils.ScreenUtils;
import com.cynelor.library.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SameWayToPassengerActivity extends AbsLoginActivity<SameWayToPassengerContact.presenter>
        implements SameWayToPassengerContact.view, BaseAdapter.OnClickEventListener<SameWayPassengerBean>, OnRefreshListener {

    RecyclerView rvList;
    SameWayPassengerAdapter adapter;
    DriverTravelOrderBean bean;
    SmartRefreshLayout refreshLayout;
    View noDataPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_way_passenger_list);
        ScreenUtils.fullScreen(this);
        View view = findViewById(R.id.rl_head);
        // Replaces the header's top padding with the status bar height and keeps its left, right
        // and bottom padding.
        view.setPadding(view.getPaddingLeft(),ScreenUtils.getStatusBarHeight(),view.getPaddingRight(),view.getPaddingBottom());
        findViewById(R.id.iv_menu).setOnClickListener(this);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        noDataPanel = findViewById(R.id.ll_nodata_panel);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SameWayPassengerAdapter(this);
        adapter.setListener(this);
        rvList.setAdapter(adapter);
        // The parsed trip stays in bean for the life of the screen; every later request and the
        // item click read its codes and id from this field.
        bean = JSON.parseObject(getIntent().getStringExtra("data"), DriverTravelOrderBean.class);
        String latLng = LocationHelper.getInstance().getLocalStr();
        presenter.getSharePassenger(bean.getStartcode(), bean.getEndcode(), String.valueOf(bean.getId()),
                latLng);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
        }
    }

    @Override
    public SameWayToPassengerContact.presenter initPresenter() {
        return new SameWayToPassengerPresenter(this);
    }

    @Override
    public void onSharePassenger(SameWayBean bean) {
        // Old rows are cleared first so a refresh replaces the list instead of appending to it,
        // and the spinner stops whatever the reply holds.
        adapter.removeAll();
        refreshLayout.finishRefresh(0);
        List<SameWayPassengerBean> list1 =bean.getTravel_1();
        List<SameWayPassengerBean> list2 =bean.getTravel_2();
        // Example: travel_1 holds two passengers and travel_2 is empty, so the list becomes
        // [header, p1, p2] and the no-data panel hides. When both are null or empty, the adapter
        // stays empty after removeAll and the panel shows.
        if((list1!=null&&list1.size()!=0)||(list2!=null&&list2.size()!=0)){
            List<Object> list = new ArrayList<>();
            if (list1 != null && list1.size() > 0) {
                String header = String.format(getString(R.string.same_way_tip),
                        App.getSpaceName(bean.getStartplace()), App.getSpaceName(bean.getEndplace()));
                list.add(header);
                list.addAll(list1);
            }
            if (list2 != null && list2.size() > 0) {
                // Destination for the second header: both places set gives the a_or_b text with
                // both names, one place gives that name alone, and neither leaves it empty.
                String destination = "";
                if (!StringUtils.isEmpty(bean.getPlace_a()) &&
                        !StringUtils.isEmpty(bean.getPlace_b())) {
                    destination = String.format(getString(R.string.a_or_b), App
                            .getSpaceName(bean.getPlace_a()), App.getSpaceName(bean.getPlace_b()));
                } else if (!StringUtils.isEmpty(bean.getPlace_a())) {
                    destination = App.getSpaceName(bean.getPlace_a());
                } else if (!StringUtils.isEmpty(bean.getPlace_b())) {
                    destination = App.getSpaceName(bean.getPlace_b());
                }
                String header = String.format(getString(R.string.same_way_tip),
                        App.getSpaceName(bean.getStartplace()), destination);
                list.add(header);
                list.addAll(list2);
            }
            noDataPanel.setVisibility(View.GONE);
            adapter.addItems(list);
        }else{
            noDataPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorCode(int type, String message) {
        // Type 25 stops the refresh spinner and always shows the fixed refresh-failed text. Other
        // types try to turn a numeric message into its code text and keep the raw message when it
        // is not a number.
        if(type == Field.RetCode_SharePassenger){
            refreshLayout.finishRefresh(0);
            ToastUtil.showMessage(getString(R.string.refresh_fail));
        }else{
            try {
                message = HttpBean.getCodeString(Integer.parseInt(message));
            } catch (Exception e) {
            }
            ToastUtil.showMessage(message);
        }

    }

    @Override
    public void onGetPassenger() {
        // Reloads the list with the same trip codes and a new location reading.
        String latLng = LocationHelper.getInstance().getLocalStr();
        presenter.getSharePassenger(bean.getStartcode(), bean.getEndcode(), String.valueOf(bean.getId()),
                latLng);
    }

    @Override
    public void onItemClick(SameWayPassengerBean bean, int position) {
        // The parameter bean is the tapped passenger; this.bean is the driver's trip, so the two
        // ids come from different objects.
        int passengerId = bean.getId();
        int driveId = this.bean.getId();
        String latLng = LocationHelper.getInstance().getLocalStr();
        presenter.getPassenger(passengerId,driveId,2,latLng);
    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Repeats the request from onCreate with a new location; the reply or a type-25 error
        // stops the spinner.
        refreshLayout.autoRefresh();
        String latLng = LocationHelper.getInstance().getLocalStr();
        presenter.getSharePassenger(bean.getStartcode(), bean.getEndcode(), String.valueOf(bean.getId()),
                latLng);
    }
}
