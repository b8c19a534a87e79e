/*
 * Holds the view passed at construction and a CompositeDisposable of request subscriptions. Detach
 * drops the view and clears the subscriptions. Observers register through addDisposable and remove
 * themselves when they finish.
 */
package com.cynelor.library.mvpbase.baseImpl;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类: 持有构造时传入的 view, detach 后 isViewAttached() 为 false,
 * 并收集请求的订阅, detach 时一并取消。
 */
public class BasePresenterImpl<V extends BaseView> implements BasePresenter {

    private V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenterImpl(V view) {
        this.view = view;
    }

    /**
     * This returns null after detach, so callers check isViewAttached first.
     */
    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void start() {

    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 移除并取消该订阅 (已结束的订阅取消也无影响)
     */
    @Override
    public void removeDisposable(Disposable disposable) {
        disposables.remove(disposable);
    }

    /**
     * clear 而不是 dispose, 之后再加入的订阅仍然有效
     */
    @Override
    public void unDisposable() {
        disposables.clear();
    }

    @Override
    public void detach() {
        // After this, isViewAttached() is false and every tracked subscription is disposed, while
        // new subscriptions can still be added.
        view = null;
        unDisposable();
    }
}
