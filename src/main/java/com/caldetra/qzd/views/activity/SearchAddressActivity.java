/*
 * Lets the user pick a place and returns it as a GeoPointBean result. On create the current
 * location is reverse-geocoded, and the reply, whether it succeeds or not, starts
 * presenter.getFastStation(1, ...) to load areas. onGetFastStation builds an area, sub-area and
 * point tree and picks the area matching the geocoded ad code, and setUpArea shows that area's
 * sub-areas as radio buttons. Checking one shows its points, or fetches them with
 * getFastStation(2, ...), whose reply comes back to onGetFastStation with no areas. Typing starts
 * AMap input tips, and sortData merges matching points, tip results or search history into the
 * list.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.AddressAreaBean;
import com.caldetra.qzd.model.bean.GeoPointBean;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.presenter.contact.SearchAddressContact;
import com.caldetra.qzd.presenter.presenter.SearchAddressPresenter;
import com.caldetra.qzd.utils.GeoUtil;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.adapter.AddressAreaAdapter;
import com.caldetra.qzd.views.dialog.SelectAreaDialog;
import com.caldetra.qzd.views.py.PinyinComparator;
import com.caldetra.qzd.views.py.PinyinUtils;
import com.caldetra.qzd.views.py.SideBar;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;
import com.cynelor.library.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivity extends AbsLoginActivity<SearchAddressContact.presenter>
        implements SearchAddressContact.view, RadioGroup.OnCheckedChangeListener,
        BaseAdapter.OnClickEventListener<GeoPointBean>, Inputtips.InputtipsListener, TextWatcher,
        GeocodeSearch.OnGeocodeSearchListener {

    RecyclerView rvList;
    EditText keywords;
    RadioGroup rgList;
    TextView tvAreaName, tvCurrentLocal;
    AddressAreaAdapter areaAdapter;
    LinearLayoutManager linearLayoutManager;
    List<AddressAreaBean> areaBeans;
    /**
     * Read once from LocationHelper; used for the reverse-geocode query and as the coordinates of
     * an area inserted for the current district.
     */
    AMapLocation location;
    /**
     * Kept so onRegeocodeSearched can tell its own reply from others.
     */
    RegeocodeQuery query;
    /**
     * Stays null until a reverse geocode succeeds; when set, its ad code selects the starting
     * area.
     */
    RegeocodeAddress address;
    GeocodeSearch search;
    /**
     * From the "data" extra; its city code limits tip searches and is copied into every returned
     * point.
     */
    GeoPointBean defaultPoint;
    Inputtips inputTips;
    /**
     * Tip results from the latest successful input-tips reply; cleared when the search box becomes
     * empty.
     */
    List<GeoPointBean> queryList;
    AddressAreaBean areaBean;
    /**
     * Sub-area whose points are listed; setUpArea resets it to null until a radio button is
     * checked.
     */
    AddressAreaBean.AreaAddressSub selectAreaSub;
    /**
     * Index into areaBeans of the shown area, passed to the area dialog as its preselection.
     */
    int areaIndex = 0;
    private SideBar sideBar;
    private TextView dialog;
    PinyinComparator pinyinComparator = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        setHead(R.id.rl_head);
        pinyinComparator = new PinyinComparator();
        rvList = (RecyclerView) findViewById(R.id.rl_list);
        rgList = (RadioGroup) findViewById(R.id.rg_list);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        dialog = (TextView) findViewById(R.id.dialog);
        keywords = (EditText) findViewById(R.id.et_keywords);
        tvAreaName = (TextView) findViewById(R.id.tv_chose_area);
        tvCurrentLocal = (TextView) findViewById(R.id.tv_current_location);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        rgList.setOnCheckedChangeListener(this);
        linearLayoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager);
        areaAdapter = new AddressAreaAdapter(this);
        areaAdapter.setListener(this);
        rvList.setAdapter(areaAdapter);
        sideBar.setTextView(dialog);
        keywords.addTextChangedListener(this);
        tvAreaName.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = areaAdapter.getPositionForSection(s.charAt(0));
                // -1 means no item starts with the touched letter, so the list stays where it is.
                if (position != -1) {
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                }

            }
        });

        defaultPoint = getIntent().getParcelableExtra("data");
        location = LocationHelper.getInstance().getPostion();
        search = new GeocodeSearch(this);
        search.setOnGeocodeSearchListener(this);
        LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        query = new RegeocodeQuery(latLonPoint, 50, GeocodeSearch.AMAP);
        // The reply arrives in onRegeocodeSearched, which only then asks for the areas, so the
        // area list always waits for this lookup.
        search.getFromLocationAsyn(query);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                String key = keywords.getText().toString();
                // An empty box drops tip results and redisplays sub-area points or history; any
                // other text starts a tip query.
                if (key == null || key.equals("")) {
                    if (queryList != null) {
                        queryList.clear();
                    }
                    sortData();
                    return;
                }
                queryForKeywords(key);
                break;
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_chose_area:
                // Areas are not loaded yet: request them and disable the label until
                // onGetFastStation or onErrorCode enables it again, so repeated taps send a single
                // request.
                if (areaBeans == null) {
                    ToastUtil.showLoading(this);
                    // 1 asks for Chinese names, 2 for the other language.
                    int language = app.isChLanguage() ? 1 : 2;
                    tvAreaName.setClickable(false);
                    presenter.getFastStation(1, language, "");
                    return;
                }
                // The dialog preselects areaIndex and hands the chosen index to setUpArea.
                new SelectAreaDialog().setUpData(areaBeans, areaIndex, getString(R.string.chose_addr))
                        .setLisener(new SelectAreaDialog.Lisener() {
                            @Override
                            public void onSelect(int which) {
                                setUpArea(which);
                            }
                        }).showDialog(this);
                break;
        }
    }


    @Override
    public SearchAddressContact.presenter initPresenter() {
        return new SearchAddressPresenter(this);
    }

    @Override
    public void onErrorCode(int type, String message) {
        ToastUtil.hideLoading();
        try {
            message = HttpBean.getCodeString(Integer.parseInt(message));
        } catch (Exception e) {
        }
        // Re-enables the area label after any failure so the user can retry.
        tvAreaName.setClickable(true);
        ToastUtil.showMessage(message);
    }

    private void queryForKeywords(String key) {
        // Detaches the previous request so only the newest keyword reports back to onGetInputtips.
        if (inputTips != null) {
            inputTips.setInputtipsListener(null);
        }
        InputtipsQuery inputtipsQuery = new InputtipsQuery(key, defaultPoint.getCityCode());

        inputTips = new Inputtips(this, inputtipsQuery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onGetFastStation(List<AddressAreaBean> areas, List<AddressAreaBean.AreaAddressSub>
            subs, List<AddressAreaBean.AreaAddressPoint> points) {
        // Handles two kinds of reply: a non-empty area list from a type-1 request builds the tree,
        // while an empty area list is taken as the points of one sub-area.
        tvAreaName.setClickable(true);
        List<GeoPointBean> geoPointBeans = processPoints(points);
        if (areas != null && areas.size() > 0) {
            areaBeans = areas;
            // A sub-area is attached to the area whose code equals its parentid, and a point to
            // the sub-area whose code equals its parentId. Example: area A, a sub with parentid A
            // and code S, and a point with parentId S give A.subs = [S] and S.points = [point].
            for (AddressAreaBean area : areas) {
                if (subs != null && subs.size() > 0) {
                    for (AddressAreaBean.AreaAddressSub sub : subs) {
                        if (area.getCode().equals(sub.getParentid())) {
                            area.getSubs().add(sub);
                            for (GeoPointBean geoPointBean : geoPointBeans) {
                                if (sub.getCode().equals(geoPointBean.getParentId())) {
                                    sub.getPoints().add(geoPointBean);
                                }
                            }
                        }
                    }
                }
            }
            // Finds the area whose code equals the geocoded ad code. If the loop reaches the last
            // area without a match, index becomes -1. Example: areas [X, Y] with ad code Y gives
            // 1, and ad code Z gives -1. Without an address the first area is used.
            int index = 0;
            if (address != null) {
                for (int i = 0; i < areas.size(); i++) {
                    if (areas.get(i).getCode().equals(address.getAdCode())) {
                        index = i;
                        break;
                    }
                    if (i == areas.size() - 1) {
                        index = -1;
                    }
                }
                // No match: a new area for the current district is put at the front, with the
                // encoded current position and the district name in both languages.
                if (index == -1) {
                    AddressAreaBean areaBean = new AddressAreaBean();
                    areaBean.setCode(address.getAdCode());
                    areaBean.setCoordinates(GeoUtil.toCode(new LatLng(location.getLatitude(), location
                            .getLongitude())));
                    areaBean.setName(address.getDistrict());
                    areaBean.setTibetan(address.getDistrict());
                    areas.add(0, areaBean);
                    index = 0;
                }
            }
            setUpArea(index);
            ToastUtil.hideLoading();
        } else {
            // A point reply with no sub-area selected, or with points of another sub-area than
            // the selected one, is dropped.
            if (selectAreaSub == null || (geoPointBeans.size() > 0
                    && !selectAreaSub.getCode().equals(geoPointBeans.get(0).getParentId())))
                return;
            // Replacing the sub-area's points caches them, so checking this sub-area again shows
            // them without a request.
            selectAreaSub.setPoints(geoPointBeans);
            sortData();
        }

    }

    private void setUpArea(int index) {
        // Clears the sub-area selection, the radio buttons and the list. One button is then added
        // per sub-area, and checking the first fires onCheckedChanged, which sets selectAreaSub
        // and shows or loads its points.
        areaIndex = index;
        selectAreaSub = null;
        rgList.removeAllViews();
        areaAdapter.removeAll();
        boolean isChinese = app.isChLanguage();
        areaBean = areaBeans.get(index);
        String name = isChinese ? areaBean.getName() : areaBean.getTibetan();
        tvAreaName.setText(name);
        int dim = (int) ScreenUtils.PX2DP(ScreenUtils.getDimssionById(R.dimen.dim20dp), this);

        String currentText = "";
        if (areaBean.getSubs() != null) {
            for (int i = 0; i < areaBean.getSubs().size(); i++) {
                AddressAreaBean.AreaAddressSub sub = areaBean.getSubs().get(i);
                RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.item_area, null);
                RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) button.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                            .LayoutParams.WRAP_CONTENT);
                }
                layoutParams.rightMargin = dim;
                button.setLayoutParams(layoutParams);
                button.setText(isChinese ? sub.getName() : sub.getTibetan());
                button.setTag(sub);
                rgList.addView(button);
                if (i == 0) {
                    button.setChecked(true);
                    String placeName = isChinese ? areaBean.getName() + "-" + sub.getName() :
                            areaBean.getTibetan() + "-" + sub.getTibetan();
                    currentText = String.format(getString(R.string.you_current_location), placeName);
                }
            }
        }
        // An area without sub-areas fires no check event, so the list is rebuilt here with
        // selectAreaSub null, showing only tips or history.
        if (areaBean.getSubs() == null || areaBean.getSubs().size() == 0) {
            sortData();
        }
        tvCurrentLocal.setText(currentText);
    }

    private List<GeoPointBean> processPoints(List<AddressAreaBean.AreaAddressPoint> points) {
        // Converts server points into list items: coordinates are decoded with GeoUtil.decode, the
        // name follows the app language, and every point gets "#" as its first character. Null or
        // empty input gives an empty list.
        List<GeoPointBean> geoPointBeans = new ArrayList<>();
        if (points == null || points.size() == 0) {
            return geoPointBeans;
        }
        boolean isChinese = app.isChLanguage();

        for (int i = 0; i < points.size(); i++) {
            AddressAreaBean.AreaAddressPoint areaPoint = points.get(i);
            LatLng latLng = GeoUtil.decode(areaPoint.getCoordinates());
            GeoPointBean point = new GeoPointBean();
            point.setAdCode(areaPoint.getCode());
            point.setBuilding(isChinese ? areaPoint.getName() : areaPoint.getTibetan());
            point.setSnippet(isChinese ? areaPoint.getName() : areaPoint.getTibetan());
            point.setLat(latLng.latitude);
            point.setLon(latLng.longitude);
            point.setFirstChar("#");
            point.setParentId(areaPoint.getParentid());
            geoPointBeans.add(point);
        }
        return geoPointBeans;
    }

    private void sortData() {
        List<GeoPointBean> datas = new ArrayList<>();
        // Sub-area points are kept when the box is empty or when the building name starts with the
        // box text, matched by case. Example: text "Bei" keeps "Bei Station" but drops "bei
        // station".
        if (selectAreaSub != null && selectAreaSub.getPoints() != null && selectAreaSub.getPoints().size() > 0) {
            for (int j = 0; j < selectAreaSub.getPoints().size(); j++) {
                GeoPointBean geoPoint = selectAreaSub.getPoints().get(j);
                if (keywords.getText().toString().equals("")) {
                    datas.add(geoPoint);
                } else {
                    if (geoPoint.getBuilding().startsWith(keywords.getText().toString())) {
                        datas.add(geoPoint);
                    }

                }
            }
        }

        // Matching sub-area points come first and tip results follow; history is added only when
        // there are no tips and the box is empty.
        if (queryList != null && queryList.size() > 0) {
            for (int i = 0; i < queryList.size(); i++) {
                datas.add(queryList.get(i));
            }
        } else if (keywords.getText().toString().equals("")) {
            // 无搜索时列出最近选过的五个地点
            datas.addAll(app.getSearchHistory());
        }
        areaAdapter.removeAll();
        areaAdapter.addItems(datas);
        ToastUtil.hideLoading();
    }

    private void sortInsert(List<GeoPointBean> datas, GeoPointBean geoPoint) {
        if (geoPoint.getFirstChar().length() == 0)
            return;

        if (datas.size() == 0) {
            datas.add(geoPoint);
            return;
        }
        char a = geoPoint.getFirstChar().charAt(0);
        if(a == '#'){
            datas.add(geoPoint);
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            char b = datas.get(i).getFirstChar().charAt(0);
            if (a >= b) {
                if (i == datas.size() - 1) {
                    datas.add(geoPoint);
                    break;
                }
                continue;
            }
            if (a <= b) {
                datas.add(i, geoPoint);
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        boolean isChinese = app.isChLanguage();
        RadioButton button = (RadioButton) findViewById(checkedId);
        AddressAreaBean.AreaAddressSub areaData = (AddressAreaBean.AreaAddressSub) button.getTag();
        selectAreaSub = areaData;
        String placeName = isChinese ? areaBean.getName() + "-" + areaData.getName() :
                areaBean.getTibetan() + "-" + areaData.getTibetan();
        String currentText = String.format(getString(R.string.you_current_location), placeName);
        tvCurrentLocal.setText(currentText);
        // Points are fetched once per sub-area; the reply reaches the else branch of
        // onGetFastStation.
        if (areaData.getPoints() == null || areaData.getPoints().size() == 0) {
            ToastUtil.showLoading(this);
            int language = app.isChLanguage() ? 1 : 2;
            presenter.getFastStation(2, language, areaData.getCode());
        } else {
            sortData();
        }
    }

    @Override
    public void onItemClick(GeoPointBean geoPointBean, int position) {
        Intent intent = new Intent();
        // The city code is set before saving, so history entries carry it too.
        geoPointBean.setCityCode(defaultPoint.getCityCode());
        app.putSearchHistory(geoPointBean);
        intent.putExtra("data", geoPointBean);
        // A missing or zero "data1" extra returns result code 2001, and any other value returns
        // 2002.
        setResult(getIntent().getIntExtra("data1", 0) == 0 ? 2001 : 2002, intent);
        finish();
    }

    @Override
    public void onGetInputtips(List<Tip> list, int code) {
        if (inputTips == null)
            return;
        // Only one reply is used per request. A failed request (code other than
        // CODE_AMAP_SUCCESS) carries no usable list, so the list on screen stays.
        inputTips.setInputtipsListener(null);
        if (isDestroyed() || code != AMapException.CODE_AMAP_SUCCESS)
            return;
        // Each successful reply replaces the tip results. Tips with no point or with a zero
        // latitude or longitude are skipped.
        queryList = new ArrayList<>();
        for (Tip tip : list) {
            if (tip.getPoint() == null || tip.getPoint().getLatitude() == 0 || tip.getPoint().getLongitude() == 0)
                continue;
            GeoPointBean geoPoint = new GeoPointBean();
            geoPoint.setAddress(tip.getAddress());
            geoPoint.setBuilding(tip.getName());
            geoPoint.setSnippet(tip.getName());
            geoPoint.setAdCode(tip.getAdcode());
            geoPoint.setCityCode(defaultPoint.getCityCode());
            LatLonPoint point = tip.getPoint();
            geoPoint.setLat(point.getLatitude());
            geoPoint.setLon(point.getLongitude());
            // The first pinyin letter, upper-cased, becomes the index character. Example: a pinyin
            // starting with "b" gives "B", and one starting with a digit gives "#".
            String firstChar = PinyinUtils.getPingYin(tip.getName()).substring(0, 1).toUpperCase();

            if (firstChar.matches("[A-Z]")) {
                geoPoint.setFirstChar(firstChar.toUpperCase());
            } else {
                geoPoint.setFirstChar("#");
            }
            queryList.add(geoPoint);
        }
        sortData();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Emptiness is judged on trimmed text, so whitespace-only input counts as empty, but the
        // untrimmed text is sent as the keyword.
        String text = charSequence.toString().trim();
        if (text == null || text.equals("")) {
            if (queryList != null) {
                queryList.clear();
            }
            if (inputTips != null) {
                inputTips.setInputtipsListener(null);
            }
            // Nulling inputTips makes onGetInputtips ignore any reply still pending.
            inputTips = null;
            sortData();
        } else {
            queryForKeywords(charSequence.toString());
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
        // Only a successful reply to this activity's own query sets the address.
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            RegeocodeQuery resultQuery = regeocodeResult.getRegeocodeQuery();
            if (resultQuery.equals(query)) {
                address = regeocodeResult.getRegeocodeAddress();
            }
        }
        // Areas load whether or not the lookup succeeded. On failure address stays null and the
        // first area is shown.
        ToastUtil.showLoading(this);
        int language = app.isChLanguage() ? 1 : 2;
        tvAreaName.setClickable(false);
        presenter.getFastStation(1, language, "");
    }
}
