package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.CheckVersionBean;
import com.caldetra.qzd.model.bean.PopAdsBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

import java.util.List;

public interface LaucherContact {
    interface view extends BaseView {
        /**
         * 获取服务站列表
         */
        void onGetStation(List<StationBean> stationListBeans);

        /**
         * 弹出广告图
         */
        void onPopsWin(PopAdsBean item);

        // 错误码
        void onErrorCode(int code,String reason);

        /**
         * 检查版本更新
         */
        void onCheckVersion(CheckVersionBean checkVersionBean);
    }

    interface presenter extends BasePresenter{
        /**
         * The coordinate is passed as a String, as in the other contracts.
         */
        void getStationList(String coordinate);//获取服务站列表

        /**
         * The result arrives through onPopsWin as a single item.
         */
        void getPops(int position);// 1、启动页

        /**
         * versionCode is passed to the version check as an int.
         */
        void checkVersion(int versionCode);//检查版本更新

    }
}
