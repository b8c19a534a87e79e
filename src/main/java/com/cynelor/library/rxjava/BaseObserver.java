/*
 * An RxJava observer tied to a presenter. onSubscribe hands the subscription to the presenter so
 * that detach can cancel it. onError and onComplete take it back out. onError also turns the
 * exception into a readable message in errMsg and dismisses the view's loading dialog if a view is
 * still attached.
 */
package com.cynelor.library.rxjava;

import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 与 presenter 绑定的观察者: 订阅交给 presenter 管理 (detach 时取消), 出错时把原因写进
 * errMsg 并关闭 view 的加载框。子类覆盖 onError 时先调 super.onError 再读 errMsg。
 */
public abstract class BaseObserver<T> implements Observer<T> {

    protected String errMsg;
    private final BasePresenterImpl presenter;
    private Disposable disposable;

    public BaseObserver(BasePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The subscription is kept so that onError and onComplete can remove exactly this one;
        // with a null presenter it is not tracked at all.
        disposable = d;
        if (presenter != null) {
            presenter.addDisposable(d);
        }
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // The checks run in this order. For example, HTTP 404 gives the server-error text with
        // (404) appended, and any other failure falls back to its message or, when that is null,
        // to toString().
        if (e instanceof HttpException) {
            errMsg = "服务器错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof SocketTimeoutException) {
            errMsg = "网络连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            errMsg = "网络连接失败";
        } else {
            errMsg = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        if (presenter != null) {
            if (presenter.isViewAttached()) {
                // The dialog is touched only while a view is attached, so nothing is called on a
                // null view after detach.
                presenter.getView().dismissLoadingDialog();
            }
            presenter.removeDisposable(disposable);
        }
    }

    @Override
    public void onComplete() {
        if (presenter != null) {
            presenter.removeDisposable(disposable);
        }
    }
}
