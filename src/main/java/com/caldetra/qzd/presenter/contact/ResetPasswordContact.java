/*
 * Declares one request, forgetPassword with code, new password and phone. Its success reaches the
 * view through onModifyWD and its failure through onErrorCode.
 */
package com.caldetra.qzd.presenter.contact;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface ResetPasswordContact {

    interface presenter extends BasePresenter {
        void forgetPassword(String code, String password, String phone);
    }

    interface view extends BaseView {
        void onErrorCode(int type, String msg);

        void onModifyWD();
    }
}
