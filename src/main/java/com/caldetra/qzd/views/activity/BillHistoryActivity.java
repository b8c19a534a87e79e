/*
 * Shows the bill history as a paged list with pull-to-refresh and load-more. pageIndex counts the
 * pages already loaded, and each request asks for page pageIndex + 1, which is 1-based. Results
 * arrive in onApplyBillsHistory, which appends the items and counts the page. Refresh resets the
 * count and clears the list. Tapping an entry opens BillHistoryDetailActivity with that entry
 * passed as JSON under the key "data".
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.BillsHistoryBean;
import com.caldetra.qzd.presenter.contact.BillsHistoryContact;
import com.caldetra.qzd.presenter.presenter.BillsHistoryPresenter;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.adapter.BillsHistoryAdapter;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class BillHistoryActivity extends AbsLoginActivity<BillsHistoryContact.presenter>
        implements OnLoadmoreListener, OnRefreshListener, BillsHistoryContact.view, BaseAdapter.OnClickEventListener<BillsHistoryBean> {
    RecyclerView rvList;

    SmartRefreshLayout refreshLayout;

    View empty;

    BillsHistoryAdapter adapter;

    /**
     * The number of pages received with items. A value of 0 means none yet, so the next request is
     * for page 1.
     */
    int pageIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_history);
        setHead(R.id.rl_head);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        empty = findViewById(R.id.ll_empty);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillsHistoryAdapter(this);
        adapter.setListener(this);
        rvList.setAdapter(adapter);

        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The first page is requested as soon as the screen is built.
        presenter.applyBillsHistory(pageIndex + 1);
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
        }
    }

    @Override
    public BillsHistoryContact.presenter initPresenter() {
        return new BillsHistoryPresenter(this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        refreshlayout.autoLoadmore();
        // Requests the page after the last one loaded. pageIndex grows only when a page returns
        // items, so an empty or failed page is asked for again on the next load-more.
        presenter.applyBillsHistory(pageIndex + 1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refreshlayout.autoRefresh();
        // The count is reset and the list cleared before asking, so the answer is treated as the
        // first page. Example: after three pages, refresh sets 0 and requests page 1.
        pageIndex = 0;
        adapter.removeAll();
        presenter.applyBillsHistory(pageIndex + 1);
    }

    @Override
    public void onItemClick(BillsHistoryBean data, int position) {
        Intent intent = new Intent(this, BillHistoryDetailActivity.class);
        // The entry is serialized with fastjson, and the detail screen parses it back from the
        // same "data" key.
        intent.putExtra("data", JSONObject.toJSONString(data));
        startActivity(intent);
    }

    @Override
    public void onApplyBillsHistory(List<BillsHistoryBean> next_invoice_info) {
        // Each page is added to those shown before (refresh clears the list first). An empty first
        // page shows the empty view; an empty later page leaves the list as it is.
        // Both indicators are stopped, whichever one started the request.
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadmore();
        if (next_invoice_info == null || next_invoice_info.size() ==0) {
            if (pageIndex > 0)
                return;
            empty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.INVISIBLE);
        } else {
            // Example: with pageIndex 2, a page of items raises it to 3, so the next load-more
            // asks for page 4.
            pageIndex++;
            adapter.addItems(next_invoice_info);
            empty.setVisibility(View.INVISIBLE);
            rvList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorCode(int code, String info) {
        // Both indicators stop and pageIndex is unchanged, so a retry asks for the same page.
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadmore();
        ToastUtil.showError(info);
    }
}
