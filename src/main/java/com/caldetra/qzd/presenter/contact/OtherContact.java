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
     * Log type and platform type are ints. remark is free text.
     */
    interface presenter extends BasePresenter {
        /**
         * 上传崩溃日志
         *
         * @param crashLog
         */
        void uploadLog(String crashLog, int logType, int platformType, String remark);
    }
}
