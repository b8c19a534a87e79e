/*
 * Lets the user pick a station from a three-column grid of cities loaded from App.getBaseData(),
 * then either returns the pick to the caller or opens the next release screen. The caller supplies
 * extras: START_INTENT_ACTION selects the outcome, START_POINT optionally holds a start station as
 * JSON, "data" lists cities the adapter disables, and "data1" is an index echoed back. Tapping a
 * city goes to selectCity, which uses the city's only station directly or shows a dialog of its
 * stations. Either way, the chosen station ends in selectNex.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.adapter.TextListAdapter;
import com.caldetra.qzd.views.dialog.ChoseAddressDialog;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;
import com.cynelor.library.utils.ScreenUtils;

import java.util.List;

public class ChoseAddressActivity extends AbsLoginActivity implements BaseAdapter.OnClickEventListener<StationBean> {

    RecyclerView rvList;
    TextListAdapter adapter;
    View head;

    /**
     * Set only when START_POINT is non-empty. Its presence decides whether selectNex checks start
     * against stop and opens a release screen, or just returns the pick.
     */
    StationBean.StationlistBean startStation;
    String startActivityAction;
    /**
     * Defaults to 1 when "data1" is absent. It is only passed back in the cross-city result.
     */
    int spaceIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_address);
        ScreenUtils.fullScreen(this);
        head = findViewById(R.id.rl_head);
        rvList = findViewById(R.id.rv_list);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        startActivityAction = getIntent().getStringExtra("START_INTENT_ACTION");
        String startPointJson = getIntent().getStringExtra("START_POINT");
        // Skips parsing for a missing or empty extra, so startStation stays null in both cases.
        if (startPointJson != null && !startPointJson.equals("")) {
            startStation = JSONObject.parseObject(startPointJson, StationBean.StationlistBean.class);
        }
        // Must run before setDisableCitys and addItems below, because it creates the adapter they
        // use.
        initView();

        List<StationBean> datas = App.getBaseData().getStations();
        String[] citys = getIntent().getStringArrayExtra("data");
        spaceIndex = getIntent().getIntExtra("data1", 1);
        // Disabled cities are handed to the adapter before the station items are added.
        adapter.setDisableCitys(citys);
        adapter.addItems(datas);
    }

    private void initView() {
        setHead(R.id.rl_head);
        rvList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new TextListAdapter(this);
        adapter.setListener(this);
        rvList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_menu) {
            finish();
        }

    }

    @Override
    public void onItemClick(StationBean bean, int index) {
        selectCity(bean);
    }

    public void selectCity(StationBean bean) {
        // When getNum() is 1, the first entry of the station list is taken at once and no dialog
        // is shown.
        if (bean.getNum() == 1) {
            selectNex(bean.getStationlist().get(0));
            return;
        }

        ChoseAddressDialog dialog = new ChoseAddressDialog();
        dialog.setData(bean.getStationlist());
        dialog.setLisener(new ChoseAddressDialog.OnLisener() {
            @Override
            public void onSelect(StationBean.StationlistBean station) {
                selectNex(station);
            }
        });
        dialog.show(getSupportFragmentManager(), ChoseAddressDialog.class.getSimpleName());
    }

    public void selectNex(StationBean.StationlistBean station) {
        Intent intent = new Intent();
        // Cross-city mode returns result code 2 with the station JSON and spaceIndex, then closes
        // without any start/stop comparison.
        if ("onNewIntent_Rev_CrossCity".equals(startActivityAction)) {
            intent.putExtra("data", JSON.toJSONString(station));
            intent.putExtra("data1", spaceIndex);
            intent.setClass(this, RelaseTravelActivity.class);
            setResult(2, intent);
            finish();
        } else {
            // With a start point, a stop whose areacode or pareacode equals the start's is
            // rejected with a toast, and the screen stays open. For example, two stations sharing
            // a pareacode are refused even if their areacodes differ.
            if (startStation != null) {
                if (station.getAreacode().equals(startStation.getAreacode())) {
                    ToastUtil.showMessage(getString(R.string.start_end_no_same));
                    return;
                }
                if (station.getPareacode().equals(startStation.getPareacode())) {
                    ToastUtil.showMessage(getString(R.string.start_end_no_same));
                    return;
                }
                intent.putExtra("START_POINT", JSONObject.toJSONString(startStation));
                intent.putExtra("STOP_POINT", JSONObject.toJSONString(station));
                // If the action matches neither release screen, nothing is started and this
                // activity stays open.
                if ("onNewIntent_Relase_FreerideOrder".equals(startActivityAction)) {
                    intent.setClass(this, RelaseFreeRideActivity.class);
                    startActivity(intent);
                } else if ("onNewIntent_Relase_Travel".equals(startActivityAction)) {
                    intent.setClass(this, RelaseTravelActivity.class);
                    startActivity(intent);
                }
            } else {
                // Without a start point, the pick is returned as result code 1 with the station
                // JSON, and the screen closes.
                intent.putExtra("data", JSON.toJSONString(station));
                setResult(1, intent);
                finish();
            }
        }
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
