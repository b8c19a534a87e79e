/*
 * Drives the main screen's network work: account flows (phone check, SMS code, login, fast
 * registration, password reset, user details), the avatar upload, topic, pending fast-order and
 * pop-up ad lookups. It also forwards share actions to two helper presenters. Each method that
 * calls the service follows one shape: return if no view is attached, run the call on the io
 * scheduler and handle the reply on the main thread in a ProcessObserver subclass. That subclass
 * rechecks the view, then either maps the body to a bean or reports onErrorCode with the Field
 * code for that request. Some requests are chained: login and fastRegist feed their token into
 * getDetails(token, onlyID). upLoadHeadImage runs getUpLoadToken, a Qiniu upload and then
 * upLoadHead.
 */
package com.caldetra.qzd.presenter.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.bean.OrderInfoBean;
import com.caldetra.qzd.model.bean.PopAdsBean;
import com.caldetra.qzd.model.bean.TopicBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.MainContact;
import com.caldetra.qzd.utils.NetUtils;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MainActPresenter extends BasePresenterImpl<MainContact.view> implements MainContact.presenter {
    RetrofitService service = Api.getDefaultServer();
    ManualSharePresenter manualSharePresenter;//人为主动触发分享
    ShareRefreshPresenter shareRefreshPresenter;
    public MainActPresenter(MainContact.view view) {
        super(view);
        // Both helpers are built with this presenter's view, so their results go straight to the
        // same screen rather than back through this class.
        manualSharePresenter= new ManualSharePresenter(view);
        shareRefreshPresenter = new ShareRefreshPresenter(view);
    }

    /**
     * First step of the avatar upload: asks the server for a Qiniu upload token and target file
     * name, then uploads localpath under that name. A successful upload continues in upLoadHead
     * with the stored key. A failure at any stage of this chain, including the later upLoadHead
     * request, is reported as Field.RetCode_UploadHead.
     */
    public void getUpLoadToken(String localpath) {
        if (!isViewAttached())
            return;
        service.getUpLoadToken(App.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String jsonToken) {
                        if (!isViewAttached())
                            return;
                        // The upload credential ("token") and the object name to store under
                        // ("filename") both come from the server reply, not from the device.
                        JSONObject jsonObject = JSON.parseObject(jsonToken);
                        String qiniuToken = jsonObject.getString("token");
                        String fileName = jsonObject.getString("filename");

                        // Files larger than the 1 MiB threshold go up in 512 KiB pieces, e.g. a 3
                        // MiB image is sent as 6 chunks; smaller files go in one request. With
                        // recorder null, finished chunks are not recorded, so an interrupted
                        // upload cannot resume later.
                        Configuration configuration = new Configuration.Builder()
                                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                                .connectTimeout(10)            // 链接超时（秒）
                                .useHttps(true)                // 是否使用https上传域名
                                .responseTimeout(60)          // 服务器响应超时（秒）
                                .recorder(null)               // recorder分片上传时，已上传片记录器
                                .zone(FixedZone.zone0)         // 设置区域
                                .build();
                        // A new UploadManager is built for each upload with this configuration;
                        // nothing is kept between calls.
                        UploadManager uploadManager = new UploadManager(configuration);
                        uploadManager.put(localpath, fileName, qiniuToken,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                        // The upload completes asynchronously after onSuccess has
                                        // returned, so the view is checked once more here.
                                        if (!isViewAttached())
                                            return;
                                        // info.isOK() decides between continuing the chain with
                                        // the stored key and showing info.error to the view.
                                        if (info.isOK()) {
                                            Log.i("qiniu", "Upload Success");
                                            upLoadHead(key);
                                        } else {
                                            Log.i("qiniu", "Upload Fail");
                                            getView().onErrorCode(Field.RetCode_UploadHead, info.error);
                                        }
                                    }
                                }, null);

                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        // msg + "" turns an absent msg into the text "null" instead of passing
                        // null to the view.
                        getView().onErrorCode(Field.RetCode_UploadHead, msg + "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_UploadHead, errMsg);

                    }
                });
    }

    /**
     * Second step of the avatar upload: tells the server which stored file is the new avatar and
     * hands the returned "url" to the view. It is public, so a caller that already has a key can
     * start here.
     */
    public void upLoadHead(String filename) {
        if (!isViewAttached())
            return;
        service.getUpLoadHead(App.getToken(), filename)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String jsonUrl) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(jsonUrl);
                        String url = jsonObject.getString("url");
                        getView().onUploadHead(url);
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSONObject.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_UploadHead, msg + "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        // Here the view gets e.getMessage(), not the inherited errMsg field that
                        // getUpLoadToken reports.
                        getView().onErrorCode(Field.RetCode_UploadHead, e.getMessage());
                    }
                });
    }

    /**
     * Logs the raw reply, then maps the whole body onto TopicBean; failures are tagged
     * Field.RetCode_Subscript_Topic.
     */
    @Override
    public void getTopic(String type) {
        if (!isViewAttached())
            return;
        service.getTopic(App.getToken(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String topic) {
                        if (!isViewAttached())
                            return;
                        Log.i("getTopic",topic);
                        TopicBean topicBean = JSONObject.parseObject(topic, TopicBean.class);
                        getView().onGettopic(topicBean);
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSONObject.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_Subscript_Topic, msg + "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_Subscript_Topic, e.getMessage());
                    }
                });
    }

    //检测快鉴订单
    @Override
    public void cheakFastOrder() {
        if (!isViewAttached())
            return;
        service.cheakFastOrder(App.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String order) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(order);
                        String orderStr = jsonObject.getString("order");
                        // An absent "order" key, the literal text "null" or blank text all mean no
                        // pending order and reach the view as null. For example, {"order":"  "}
                        // gives onCheakFastOrder(null), while anything else is parsed as
                        // OrderInfoBean.
                        if (orderStr != null && !orderStr.trim().equals("null") && !orderStr.trim().equals("") ) {
                            OrderInfoBean orderInfoBean = JSONObject.parseObject(orderStr, OrderInfoBean.class);
                            getView().onCheakFastOrder(orderInfoBean);
                        } else {
                            getView().onCheakFastOrder(null);
                        }
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_CheckFast, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_CheckFast, e.getMessage());

                    }
                });
    }

    @Override
    public void getDetails() {
        if (!isViewAttached())
            return;

        // Sends the stored App token as is; compare getDetails(token, onlyID), which adds the
        // "Bearer " prefix to a freshly issued token.
        String token = App.getToken();
        service.getDetails(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String jsonDetails) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(jsonDetails);
                        // The whole reply, not a sub-object, is mapped onto UserDetailBean.
                        UserDetailBean userDetailBean = JSONObject.parseObject(jsonDetails, UserDetailBean.class);
                        getView().onGetDetails(userDetailBean);
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_UserDetail, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_UserDetail, e.getMessage());

                    }
                });
    }

    /**
     * 获取广告
     */
    @Override
    public void getPops(int position) {
        if (!isViewAttached())
            return;

        // Same request as LaucherPresenter.getPops: area is 1 when isChLanguage() is true and 2
        // otherwise, and the whole reply becomes PopAdsBean.
        int area = ((App) App.getInstance()).isChLanguage() ? 1 : 2;
        service.popAds(App.getToken(), position, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String popAds) {
                        if (!isViewAttached())
                            return;
                        PopAdsBean data = JSONObject.parseObject(popAds, PopAdsBean.class);
                        getView().onPopsWin(data);
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_PopAds, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_PopAds, errMsg);

                    }
                });

    }

    //检测手机号注册状态
    @Override
    public void checkPhoneState(String phone) {
        if (!isViewAttached())
            return;
        // Sent without a token; only the phone number goes to the server.
        service.getVerifyphone(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(json);
                        // The registration state arrives as an integer in the "msg" field;
                        // getIntValue yields 0 when that field is absent.
                        int phoneState = jsonObject.getIntValue("msg");
                        getView().onCheckPhoneState(phoneState);
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_PhoneState, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_PhoneState, e.getMessage());

                    }
                });
    }

    //获取短信验证码
    @Override
    public void getVerifyCode(String phone) {
        if (!isViewAttached())
            return;
        service.getVerifyCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(json);
                        // Only the reply's numeric "code" field reaches the view, and it is 0 if
                        // absent.
                        int code = jsonObject.getIntValue("code");
                        getView().onVerifyCode(code);
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_VerifyCode, msg + "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_VerifyCode, errMsg);

                    }
                });
    }

    //上传头像
    @Override
    public void upLoadHeadImage(String localImgPath) {
        // Entry point of the avatar chain; all the work happens in getUpLoadToken and then
        // upLoadHead.
        getUpLoadToken(localImgPath);
    }


    //获取用户登陆信息
    @Override
    public void getDetails(String token, String onlyID) {
        // Last step of login and fastRegist: fetches the user's details with the freshly issued
        // token. It then hands the bare token, the onlyID and the details together to
        // onLoginSccess.
        if (!isViewAttached())
            return;
        // The fresh token is sent as a bearer credential, e.g. "abc" becomes "Bearer abc", while
        // the view still receives the unprefixed token.
        String bearerToken = "Bearer " + token;
        service.getDetails(bearerToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String jsonDetails) {
                        if (!isViewAttached())
                            return;
                        UserDetailBean userDetailBean = JSONObject.parseObject(jsonDetails, UserDetailBean.class);
                        getView().onLoginSccess(token, onlyID, userDetailBean);
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_UserDetail, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_UserDetail, e.getMessage());

                    }
                });
    }

    //登录获取TOKEN
    @Override
    public void login(final String phone, String password) {
        if (!isViewAttached())
            return;

        // onlyID is created once before the request and held final, so the same value sent with
        // the login also reaches onLoginSccess through getDetails.
        final String onlyID = NetUtils.createOnlyCode();
        service.login(phone, password, onlyID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(json);
                        String token = jsonObject.getString("token");


                        // Login itself only yields a token; the view hears of success after
                        // getDetails succeeds, so a detail failure shows as RetCode_UserDetail,
                        // not RetCode_Login.
                        getDetails(token, onlyID);
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_Login, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_Login, e.getMessage());

                    }
                });


    }

    /**
     * 快鉴注册
     */

    @Override
    public void fastRegist(final String phone, String password, String verifyCode) {
        if (!isViewAttached())
            return;

        // As in login, the onlyID sent with the registration is reused when the details arrive.
        final String onlyID = NetUtils.createOnlyCode();

        service.fastRegist(phone, password, verifyCode, onlyID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(json);
                        String token = jsonObject.getString("token");
                        // A successful registration logs the user straight in through the same
                        // detail step as login.
                        getDetails(token, onlyID);
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_FastRegist, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_FastRegist, e.getMessage());

                    }
                });
    }

    @Override
    public void forgetPassword(String code, String password, String phone) {
        if (!isViewAttached())
            return;

        // code, password and phone pass through in this order; the success body is ignored and
        // only onModifyWD is signalled.
        service.forgetPw(code, password, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached())
                            return;

                        getView().onModifyWD();
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_ForgetPassword, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_ForgetPassword, errMsg);

                    }
                });
    }

    @Override
    public void shareRefresh(String coordinate) {
        // Handled by ShareRefreshPresenter, which reports to the same view.
        shareRefreshPresenter.shareRefresh(coordinate);
    }

    @Override
    public void manualShare(String orderNum) {
        // Handled by ManualSharePresenter, which sends the request to the share server.
        manualSharePresenter.manualShare(orderNum);
    }
}
