/*
 * A bottom sheet that lists bank cards in a RecyclerView and forwards item taps to a listener the
 * caller supplies. Cards come from addBankList, which may run before or after the view is built.
 * Cards stored earlier fill the adapter on creation, and later calls refill it. Both paths append
 * a null entry when fewer than three items are present.
 */
package com.caldetra.qzd.views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.BankCardBean;
import com.caldetra.qzd.views.adapter.BankCardAdapter;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;
import com.cynelor.library.utils.ScreenUtils;

import java.util.List;

/**
 * 选择银行卡
 *
 */

public class ChoseBankCardDialog extends BaseDialogFragment implements BaseAdapter.OnClickEventListener<BankCardBean>{
    public final static String TAG = "ChoseBankCardDialog";

    List<BankCardBean> bankCardList;
    RecyclerView rvList;
    BankCardAdapter adapter;
    /**
     * A raw-typed listener that receives the adapter's item clicks. If it is null, taps are
     * ignored.
     */
    BaseAdapter.OnClickEventListener eventListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.dialog_chose_bankcard,container,false);
            rootView.findViewById(R.id.tv_close).setOnClickListener(this);
            rvList = rootView.findViewById(R.id.rv_list);
            rvList.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new BankCardAdapter(getContext());
            adapter.setListener(this);
            rvList.setAdapter(adapter);
            // Cards stored by an earlier addBankList call are added here, because the adapter did
            // not exist then.
            if (bankCardList != null && bankCardList.size() != 0) {
                for (int i = 0; i < bankCardList.size(); i++) {
                    adapter.addItem(bankCardList.get(i));
                }
            }
            // With fewer than three items, a null entry is appended. Two cards give three rows
            // with a null last row, three cards add none, and no cards leave a single null row.
            if (adapter.getItemCount()<3){
                adapter.addItem(null);
            }
        }
        return rootView;
    }

    @Override
    public void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);

            ScreenUtils.DP2PX(ScreenUtils.getDimssionById(R.dimen.dim256dp),getContext());

            // The sheet spans the full screen width, and its height follows the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT );

            window.setGravity(getGravity());
            WindowManager.LayoutParams params = window.getAttributes();
            if (backGroundAlpha()) {
                params.dimAmount = 0.0f;
            }
            window.setAttributes(params);
        }
        // Back and outside taps close the sheet.
        setCancelable(true);
    }

    public void setEventListener(BaseAdapter.OnClickEventListener eventListener){
        this.eventListener = eventListener;
    }

    public void addBankList(List<BankCardBean> bankCardList){
        this.bankCardList = bankCardList;
        // Before the view exists the list is only stored, and onCreateView applies it.
        if (adapter == null)return;
        // A null or empty list leaves the current rows in place. Otherwise the rows are cleared
        // and rebuilt.
        if (bankCardList != null && bankCardList.size() != 0){
            adapter.removeAll();
            for (int i = 0; i < bankCardList.size(); i++) {
                adapter.addItem(bankCardList.get(i));
            }
            // Same rule as on creation: refilling with one card gives that card plus a null row.
            if (adapter.getItemCount()<3){
                adapter.addItem(null);
            }
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.tv_close:
                dismiss();
                break;
        }
    }
    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onItemClick(BankCardBean item, int position) {
        // Adapter taps are passed on with their position, and nothing happens without a listener.
        if (eventListener != null){
            eventListener.onItemClick(item,position);
        }
    }

}
