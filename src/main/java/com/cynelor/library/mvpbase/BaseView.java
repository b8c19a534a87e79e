package com.cynelor.library.mvpbase;

/**
 * MVP 中 view 的约定: 显示和隐藏加载框。
 */
public interface BaseView {

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();
}
