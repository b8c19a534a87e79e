/*
 * Card picker: loads the user's cards through DrawCashPresenter and returns the chosen card as
 * JSON in the "data" result, with result code 97. The "data" extra it was started with names the
 * current selection. onGetBankCardInfo highlights the card with the same number, or drops that
 * extra if no card matches. The list reloads on onNewIntent, an empty list opens the add-card
 * screen, and the add entry is hidden once five cards exist.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.BankCardBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.presenter.contact.DrawCashContact;
import com.caldetra.qzd.presenter.presenter.DrawCashPresenter;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.adapter.BankCardListAdapter;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;

import java.util.List;

public class BankCardListActivity extends AbsLoginActivity<DrawCashContact.presenter> implements DrawCashContact.view, BaseAdapter.OnClickEventListener<BankCardBean> {
    RecyclerView rvList;
    TextView tvAddBankCard;
    BankCardListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_card_list_activity);
        setHead(R.id.rl_head);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_msg).setOnClickListener(this);
        tvAddBankCard = (TextView) findViewById(R.id.tv_add_bank_card);
        tvAddBankCard.setOnClickListener(this);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BankCardListAdapter(this);
        rvList.setAdapter(adapter);
        // Loading is hidden in onGetBankCardInfo or onErrorCode.
        ToastUtil.showLoading(this);
        presenter.getBankCardInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ToastUtil.showLoading(this);
        presenter.getBankCardInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                // Back also returns code 97, echoing the incoming selection, which is null if it
                // was absent or removed.
                Intent intent = new Intent();
                intent.putExtra("data", getIntent().getStringExtra("data"));
                setResult(97, intent);
                finish();
                break;
            case R.id.tv_msg:
                startActivity(new Intent(this, BankCardListManagerActivity.class));
                break;
            case R.id.tv_add_bank_card:
                startActivity(new Intent(this, AddBankCardActvity.class));
                break;
        }
    }

    @Override
    public void onItemClick(BankCardBean data, int position) {
        Intent intent = new Intent();
        intent.putExtra("data", JSONObject.toJSONString(data));
        setResult(97, intent);
        finish();
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onGetDetail(UserDetailBean detail) {

    }

    @Override
    public DrawCashContact.presenter initPresenter() {
        return new DrawCashPresenter(this);
    }

    @Override
    public void onGetBankCardInfo(List<BankCardBean> cards) {
        ToastUtil.hideLoading();
        // Each load replaces the list content instead of appending to it.
        adapter.removeAll();
        adapter.addItems(cards);
        // 最多 5 张卡，满了就隐藏添加入口
        if (cards.size() >= 5) {
            tvAddBankCard.setVisibility(View.GONE);
        } else {
            tvAddBankCard.setVisibility(View.VISIBLE);
        }
        // With no cards the user is sent straight to AddBankCardActvity.
        if (cards == null || cards.size() == 0) {
            adapter.setListener(this);
            onClick(findViewById(R.id.tv_add_bank_card));
            return;
        }
        String cardData = getIntent().getStringExtra("data");
        if (cardData == null) {
            adapter.setListener(this);
            return;
        }
        BankCardBean card = JSONObject.parseObject(cardData, BankCardBean.class);
        if (card == null) {
            adapter.setListener(this);
            return;
        }
        // The listener is off while the matching index is set, and is put back below on every
        // path.
        adapter.setListener(null);
        int index = 0;
        boolean found = false;
        while (index < cards.size()) {
            BankCardBean entity = cards.get(index);
            // Cards are matched by getNum, not by object identity.
            if (entity.getNum().equals(card.getNum())) {
                adapter.setSelectIndex(index);
                found = true;
                break;
            }
            index++;
        }
        // Removing the extra makes a later back press return no selection.
        if (!found)
            getIntent().removeExtra("data");
        adapter.setListener(this);
    }

    @Override
    public void onDrawCash() {

    }

    @Override
    public void onUnBindBankCardSuccess() {

    }

    @Override
    public void onDriverInfoCenter(String makeTransferNo) {

    }

    @Override
    public void onErrorCode(int code, String message) {
        ToastUtil.hideLoading();
        // The message text goes through showError's code lookup before display.
        ToastUtil.showError(message);
    }
}
