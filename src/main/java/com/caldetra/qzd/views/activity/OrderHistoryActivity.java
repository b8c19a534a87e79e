/*
 * Lists the user's past travel orders. onCreate asks the presenter for the history and shows a
 * loading indicator, which either the list callback or the error callback hides. Tapping a row
 * asks for that trip's older order details. The result opens the detail screen, with the list
 * passed as JSON.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.TravelDetailOrderBean;
import com.caldetra.qzd.model.bean.TravelHistoryBean;
import com.caldetra.qzd.presenter.contact.OrderHistoryContact;
import com.caldetra.qzd.presenter.presenter.OrderHistoryPresenter;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.adapter.OrderHistoryAdapter;
import com.cynelor.library.mvpbase.baseImpl.BaseActivity;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;

import java.util.List;

public class OrderHistoryActivity extends BaseActivity<OrderHistoryContact.presenter> implements BaseAdapter.OnClickEventListener<TravelHistoryBean>, OrderHistoryContact.view{

    OrderHistoryAdapter adapter;
    RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        setHead(R.id.rl_head);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The activity is the adapter's click listener, so row taps reach onItemClick.
        adapter= new OrderHistoryAdapter(this);
        adapter.setListener(this);
        rvList.setAdapter(adapter);
        presenter.getTravelHistoryList();
        ToastUtil.showLoading(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_menu:
                finish();
                break;
        }
    }

    @Override
    public OrderHistoryContact.presenter initPresenter() {
        return new OrderHistoryPresenter(this);
    }

    @Override
    public void onGetOldTravelOrderList(List<TravelDetailOrderBean> detailOrderBeans) {
        Intent intent = new Intent(this,OrderHistoryDetailActivity.class);
        // The whole list goes under "data" as a single JSON array string.
        intent.putExtra("data", JSONObject.toJSONString(detailOrderBeans));
        startActivity(intent);
    }

    @Override
    public void onGetTravelHistoryList(List<TravelHistoryBean> travelHistoryBeans) {
        ToastUtil.hideLoading();
        // Clearing first makes each result replace the list instead of being appended to it.
        adapter.removeAll();
        adapter.addItems(travelHistoryBeans);
    }

    @Override
    public void onErrorCode(int errCode, String err) {
        ToastUtil.hideLoading();
        ToastUtil.showError(err);
    }

    @Override
    public void onItemClick(TravelHistoryBean bean, int position) {
        // The numeric id is sent as a string together with a fixed 3; the reply arrives in
        // onGetOldTravelOrderList.
        presenter.getOldTravelOrderList(bean.getId()+"",3);
    }
}
