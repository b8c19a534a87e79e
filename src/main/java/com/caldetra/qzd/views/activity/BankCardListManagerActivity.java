/*
 * Lists the user's bank cards and lets a card be unbound after a confirmation dialog. Requests go
 * through the DrawCashContact presenter: onCreate and onNewIntent ask for the card list, and a
 * confirmed item click asks to unbind that card. When the unbind succeeds, the list is fetched
 * again, so the screen always reloads after a change. The back key and the menu icon both open
 * BankCardListActivity. The loading indicator is shown before each request and hidden when its
 * answer or an error arrives.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.BankCardBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.presenter.contact.DrawCashContact;
import com.caldetra.qzd.presenter.presenter.DrawCashPresenter;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.adapter.BankCardManagerAdapter;
import com.caldetra.qzd.views.dialog.DeleteBankCardTipDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;

import java.util.List;

public class BankCardListManagerActivity extends AbsLoginActivity<DrawCashContact.presenter> implements DrawCashContact.view, BaseAdapter.OnClickEventListener<BankCardBean> {

    RecyclerView rvList;
    TextView tvAddCard;
    TextView tvTitle;
    BankCardManagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_card_list_activity);
        setHead(R.id.rl_head);
        tvTitle = (TextView) findViewById(R.id.tv_city);
        tvAddCard = (TextView) findViewById(R.id.tv_add_bank_card);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_msg).setVisibility(View.INVISIBLE);

        tvTitle.setText(R.string.manager_bank_card);
        rvList = (RecyclerView) findViewById(R.id.rv_list);

        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BankCardManagerAdapter(this);
        rvList.setAdapter(adapter);
        // Item taps on the adapter are routed to onItemClick, which opens the delete dialog for
        // that card.
        adapter.setListener(this);
        tvAddCard.setVisibility(View.INVISIBLE);
        tvAddCard.setOnClickListener(this);
        // The loading indicator shown here is hidden by onGetBankCardInfo or by onErrorCode.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not run;
        // BankCardListActivity is started instead, the same as tapping the menu icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, BankCardListActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then the ids handled by this screen are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_menu:
                Intent intent = new Intent(this, BankCardListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_add_bank_card:
                Intent addIntent = new Intent(this, AddBankCardActvity.class);
                startActivity(addIntent);
                break;
        }
    }


    @Override
    public void onLogin() {

    }

    @Override
    public void onOutLogin() {
        // On logout the screen closes, since it shows account data.
        finish();
    }

    @Override
    public void onDrawCash() {

    }

    @Override
    public void onDriverInfoCenter(String info) {

    }

    @Override
    public void onGetDetail(UserDetailBean bean) {

    }

    @Override
    public DrawCashContact.presenter initPresenter() {
        return new DrawCashPresenter(this);
    }

    @Override
    public void onItemClick(final BankCardBean data, int position) {
        // The dialog shows the card number and bank. Only OK sends the unbind request, with the
        // numeric card id passed as a string, and cancel leaves everything unchanged.
        new DeleteBankCardTipDialog()
                .setCardNo(data.getNum() , data.getBank())
                .setChoseLisener(new BaseDialogFragment.ChoseLisener() {
                    @Override
                    public void onSelectOk() {
                        ToastUtil.showLoading(BankCardListManagerActivity.this);
                        presenter.unBindBanCard(String.valueOf(data.getId()));
                    }

                    @Override
                    public void onSelectCanel() {

                    }
                })
                .showDialog(this);
    }

    @Override
    public void onUnBindBankCardSuccess() {
        ToastUtil.hideLoading();
        ToastUtil.showMessage(getString(R.string.bankcard_unbind_success));
        // The list is requested again after a successful unbind, so the removed card disappears.
        // The indicator was already hidden above, so this request runs without it.
        presenter.getBankCardInfo();
    }

    @Override
    public void onGetBankCardInfo(List<BankCardBean> bankCardBeans) {
        // The adapter is cleared before the new items are added, so each response replaces the
        // list instead of appending to it.
        adapter.removeAll();
        ToastUtil.hideLoading();
        adapter.addItems(bankCardBeans);
    }

    /**
     * A failed list request (38) or unbind (46) ends loading and shows the message.
     */
    @Override
    public void onErrorCode(int code, String info) {
        ToastUtil.hideLoading();
        ToastUtil.showError(info);
    }


}
