package com.caldetra.qzd.presenter.contact;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface OtherContact {
    interface view extends BaseView {
        /**
         * 此处接口主要回调错误码
         *
         * @param code
         * @param reason
         */
        void onErrorCode(int code, String reason);

        /**
         * Signals that uploadLog succeeded. It carries no data.
         */
        void onUploadSuccess();
    }

    /**
     * type and from are ints. filePath names the log file to upload.
     */
    interface presenter extends BasePresenter {
        /**
         * 上传崩溃日志
         *
         * @param orderNum
         */
        void uploadLog(String orderNum, int type, int from, String filePath);
    }
}
