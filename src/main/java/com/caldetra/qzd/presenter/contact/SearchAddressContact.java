/*
 * Declares a station lookup by status, type and parentId. On success the view receives three lists
 * in one call: the AddressAreaBean entries and their nested AreaAddressSub and AreaAddressPoint
 * items. On failure it receives onErrorCode.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.AddressAreaBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

import java.util.List;

public interface SearchAddressContact {

    interface presenter extends BasePresenter {
        void getFastStation(int status,int type,String parentId);
    }

    interface view extends BaseView {
        void onErrorCode(int type, String msg);

        void onGetFastStation(List<AddressAreaBean> nameBeans, List<AddressAreaBean.AreaAddressSub> subBeans, List<AddressAreaBean.AreaAddressPoint> pointBeans);
    }
}
