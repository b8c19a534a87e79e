package com.caldetra.qzd.presenter.contact;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface DestoryAccountContact {
    interface view extends BaseView {
        void onErrorCode(int code, String reason);

        void onDestoryPhone();//注销

    }

    interface presenter extends BasePresenter {
        /**
         * Takes only the phone, sent with type 2. onDestoryPhone fires on success.
         */
        void destoryPhone(String phone);//注销

    }
}
