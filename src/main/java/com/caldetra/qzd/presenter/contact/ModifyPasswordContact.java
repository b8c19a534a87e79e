/*
 * Declares a password change taking the old and new password as plain strings, answered by
 * onModifyPassword with no data or by an error.
 */
package com.caldetra.qzd.presenter.contact;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface ModifyPasswordContact {
    interface view extends BaseView {
        void onErrorCode(int code, String reason);

        void onModifyPassword();//修改密码
    }

    interface presenter extends BasePresenter {
        void modifyPassword(String oldPwd, String newPwd);//修改密码
    }
}
