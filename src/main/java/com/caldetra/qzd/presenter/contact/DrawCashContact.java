package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.BankCardBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

import java.util.List;

public interface DrawCashContact {

    interface view extends BaseView {
        void onErrorCode(int code, String reason);

        void onGetDetail(UserDetailBean userDetailBean);

        void onDriverInfoCenter(String message);//获取用户信息中心

        void onDrawCash();//提现

        void onGetBankCardInfo(List<BankCardBean> bankCardBean);//获取银行卡信息

        void onUnBindBankCardSuccess();//解绑银行卡
    }

    interface presenter extends BasePresenter {
        void getDetail();

        void getDriverInfoCenter();

        /**
         * The amount is an int, so fractional amounts cannot be requested. cardId is a String here.
         */
        void drawCash(int cashAmount, String cardId, int type);//提现

        void getBankCardInfo();//获取银行卡信息

        /**
         * Takes the card id as a String, as drawCash does.
         */
        void unBindBanCard(String cardId);//解绑银行卡


    }
}
