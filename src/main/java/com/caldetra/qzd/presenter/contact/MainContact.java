package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.OrderInfoBean;
import com.caldetra.qzd.model.bean.PopAdsBean;
import com.caldetra.qzd.model.bean.TopicBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface MainContact {
    /**
     * onErrorCode here and in ManualShareContact.view share one signature, so one implementation
     * serves both.
     */
    interface view extends BaseView, ShareRefreshContact.view, ManualShareContact.view {
        // 登陆接口回调
        void onLoginSccess(String token,String onlyID,UserDetailBean userDetailBean);

        // 错误码
        void onErrorCode(int code,String reason);

        void onGetDetails(UserDetailBean userDetailBean);

        /**
         * 弹出广告图
         */
        void onPopsWin(PopAdsBean item);

        void onGettopic(TopicBean topicBean);

        void onCheckPhoneState(int phoneState);//检查手机合法

        void onVerifyCode(int code);//返回验证码

        void onCheakFastOrder(OrderInfoBean orderInfoBean);//检查快车是否有订单

        void onUploadHead(String url);//上传头像


        /**
         * 修改区县
         */
        void onModifyWD();

    }

    interface presenter extends BasePresenter, ShareRefreshContact.presenter, ManualShareContact.presenter {
        void login(String phone, String password);

        /**
         * Overloaded: one form takes no arguments, the other takes an explicit token and device id.
         */
        void getDetails();

        void getDetails(String token, String onlyID);

        void getPops(int position);// 1、启动页


        void getTopic(String type);

        void checkPhoneState(String phoneNum);//第一步检查手机合法

        void getVerifyCode(String phoneNum);//获取验证码

        /**
         * Registration takes the phone, the password and the verify code, in that order; password
         * reset takes them the other way round.
         */
        void fastRegist(String phone,String password,String verifyCode);//快速注册

        void forgetPassword(String verifyCode,String password,String phone);//忘记密码


        void cheakFastOrder();//检查快车是否有订单

        /**
         * Takes the local image path as a String. onUploadHead returns the uploaded image url.
         */
        void upLoadHeadImage(String localImgPath);//上传头像


    }
}
