/*
 * Shows a single invoice and its orders. The bill passed in as JSON under "data" is parsed, and
 * its id is sent to getOneInvoice. The answer is built into one mixed list for the adapter: the
 * invoice info first, then a null separator and the orders when there are any. The loading
 * indicator runs from the request until the answer or an error arrives.
 */
package com.caldetra.qzd.views.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.BillHistoryDetailBean;
import com.caldetra.qzd.model.bean.BillsHistoryBean;
import com.caldetra.qzd.presenter.contact.BillsHistoryDetailContact;
import com.caldetra.qzd.presenter.presenter.BillsHistoryDetailPresenter;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.adapter.BillHistoryDetailAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BillHistoryDetailActivity extends AbsLoginActivity<BillsHistoryDetailContact.presenter> implements BillsHistoryDetailContact.view {
    RecyclerView rvList;

    BillHistoryDetailAdapter adapter;

    SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_history_detail);
        setHead(R.id.rl_head);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        rvList = (RecyclerView) findViewById(R.id.rv_list);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillHistoryDetailAdapter(this);
        rvList.setAdapter(adapter);

        String json = getIntent().getStringExtra("data");
        BillsHistoryBean data = JSON.parseObject(json, BillsHistoryBean.class);
        // When parsing yields null, no request is made, no loading indicator is shown, and the
        // list stays empty.
        if (data != null) {
            presenter.getOneInvoice(data.getId());
            ToastUtil.showLoading(this);
        }
    }

    @Override
    public void onOneInvoice(BillHistoryDetailBean one_invoice_info) {
        ToastUtil.hideLoading();
        // Clearing first makes a repeated answer replace the rows instead of adding to them.
        adapter.removeAll();
        // The list holds Object because it mixes kinds of entries. Example: an invoice with two
        // orders gives [invoice, null, order1, order2]; with no orders it is just [invoice], with
        // no separator.
        List<Object> items = new ArrayList<>();
        items.add(one_invoice_info.getInvoice_info());
        if (one_invoice_info.getOrder_info() != null && one_invoice_info.getOrder_info().size() >0) {
            // null entry separates the invoice from its orders
            items.add(null);
            items.addAll(one_invoice_info.getOrder_info());
        }
        adapter.addItems(items);
    }

    @Override
    public BillsHistoryDetailContact.presenter initPresenter() {
        return new BillsHistoryDetailPresenter(this);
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
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onErrorCode(int code, String info) {
        // An error shows its message and ends the loading indicator started in onCreate.
        ToastUtil.showError(info);
        ToastUtil.hideLoading();
    }
}
