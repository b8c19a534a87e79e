/*
 * Wraps one server reply as an int code plus a success or error payload whose types the caller
 * chooses. It also keeps a shared lookup from integers to Android string resource IDs. The static
 * map is filled once when the class initializes and then serves two methods. getChNumber reads its
 * digit entries 0 to 9, and getCodeString reads the status entries from 201 to 300.
 */
package com.caldetra.qzd.model.bean;

import android.content.Context;

import com.caldetra.qzd.R;
import com.cynelor.library.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpBean<Success, Error> {
    /**
     * One map holds both key ranges, digits 0 to 9 and status codes 201 to 300. The ranges do not
     * overlap, so both kinds of lookup can share it.
     */
    public static Map<Integer, Integer> numberCN = new HashMap<Integer, Integer>();
    public static final int RET_SUCCESS = 200;
    public static final int RET_ERROR = 500;
    //用于储存和http请求状态码提供字符串
    public static Map<Integer, String> httpCode = new HashMap<Integer, String>();

    static {
        numberCN.put(0, R.string.num_0);
        numberCN.put(1, R.string.num_1);
        numberCN.put(2, R.string.num_2);
        numberCN.put(3, R.string.num_3);
        numberCN.put(4, R.string.num_4);
        numberCN.put(5, R.string.num_5);
        numberCN.put(6, R.string.num_6);
        numberCN.put(7, R.string.num_7);
        numberCN.put(8, R.string.num_8);
        numberCN.put(9, R.string.num_9);
        numberCN.put(201, R.string.nomarl_state);
        numberCN.put(210, R.string.login_err);
        numberCN.put(211, R.string.email_be_used);
        numberCN.put(212, R.string.phone_be_used);
        numberCN.put(213, R.string.vertify_error);
        numberCN.put(214, R.string.modify_seccuss);
        numberCN.put(215, R.string.user_not_exesits);
        numberCN.put(220, R.string.account_disable);
        numberCN.put(261, R.string.distance_short_cost_low);
        numberCN.put(262, R.string.out_service_area);
        numberCN.put(263, R.string.in_service_area);
        numberCN.put(264, R.string.low_short_distance_low_cost);
        numberCN.put(265, R.string.order_cancel_or_paed);
        numberCN.put(251, R.string.has_order_already);
        numberCN.put(271, R.string.publish_success);
        numberCN.put(272, R.string.publish_fail);
        numberCN.put(273, R.string.travel_cancel_not_repeat_publish);
        numberCN.put(274, R.string.travel_cancel_success);
        numberCN.put(275, R.string.pay_cancel);
        numberCN.put(276, R.string.driver_no_send);
        numberCN.put(277, 0);
        numberCN.put(278, R.string.seat_sum_low);
        numberCN.put(279, R.string.travel_order_gone);
        numberCN.put(280, R.string.not_auth_driver);
        numberCN.put(281, R.string.first_upload_driver_cert);
        numberCN.put(282, R.string.idcard_info_err);
        numberCN.put(283, R.string.idcard_photo_err);
        numberCN.put(284, R.string.no_auth_please_auth);
        numberCN.put(285, R.string.not_rev_self_order);
        numberCN.put(299, R.string.account_freeze);
        numberCN.put(300, R.string.cancel_order_too_match);
    }

    /**
     * Looks up code in numberCN and resolves the resource ID through ScreenUtils without needing a
     * Context. A code with no entry, such as RET_SUCCESS 200, yields null from the map lookup.
     */
    public static String getCodeString(int code) {
        return ScreenUtils.getStringForSourceId(numberCN.get(code));
    }


    public static String getChNumber(Context context, int number) {
        // The range check keeps this method on the digit entries. An input of 7 returns the text
        // of R.string.num_7, while 10 or 201 return an empty string rather than a status message.
        if (number > 9 || number < 0) {
            return "";
        } else {
            return context.getString(numberCN.get(number));
        }
    }

    /**
     * Each field starts at 0 or null, and nothing here ties the value of code to which payload is
     * set.
     */
    private int code;
    private Error error;
    private Success success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public Success getSuccess() {
        return success;
    }

    public void setSuccess(Success success) {
        this.success = success;
    }
}
