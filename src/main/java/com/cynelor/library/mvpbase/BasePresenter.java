package com.cynelor.library.mvpbase;

import io.reactivex.disposables.Disposable;

/**
 * MVP 中 presenter 的约定: 管理 RxJava 订阅和与 view 的关联。
 */
public interface BasePresenter {

    void start();

    void addDisposable(Disposable disposable);

    void removeDisposable(Disposable disposable);

    /**
     * 取消所有还在进行的订阅
     */
    void unDisposable();

    /**
     * 断开与 view 的关联
     */
    void detach();
}
