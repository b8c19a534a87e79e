/*
 * Uploads a log file for an order as a multipart request and tells its OtherContact.view whether
 * the upload worked. The method builds the form parts, sends them with the current token on the io
 * scheduler and handles the reply on the main thread, checking that a view is still attached
 * before each callback touches it. OrderPresenter also creates one of these with its own view and
 * forwards its uploadLog calls here.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.OtherContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 其他
 */

public class OtherPresenter extends BasePresenterImpl<OtherContact.view> implements OtherContact.presenter {
    RetrofitService service = Api.getDefaultServer();

    public OtherPresenter(OtherContact.view view) {
        super(view);
    }

    @Override
    public void uploadLog(String orderno, int workType, int from, String filePath) {
        // Returns before building any parts when no view is attached.
        if (!isViewAttached()) return;
        List<MultipartBody.Part> params = new ArrayList<>();
        // The file is not opened here; OkHttp reads it when the request body is written during the
        // send.
        File logFile = new File(filePath);

        RequestBody logRequestBody = RequestBody.create(MediaType.parse("text/plain"), logFile);
        params.add(MultipartBody.Part.createFormData("log", logFile.getName(), logRequestBody));
        // Besides the "log" file part, named after the file, the form carries "orderunm", "type"
        // and "from" as text fields; the ints are sent as decimal strings, so a workType of 2 goes
        // as "2".
        params.add(MultipartBody.Part.createFormData("orderunm", orderno));
        params.add(MultipartBody.Part.createFormData("type", String.valueOf(workType)));
        params.add(MultipartBody.Part.createFormData("from", String.valueOf(from)));

        String token = App.getToken();
        service.fastdriverlog(token, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached()) return;
                        // The reply body is not read; any success reply just calls
                        // onUploadSuccess.
                        getView().onUploadSuccess();
                    }

                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(json);
                        getView().onErrorCode(Field.RetCode_Other_UploadLog, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_Other_UploadLog, errMsg);
                    }
                });
    }
}
