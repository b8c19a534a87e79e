// Stand-in for AMap's Inputtips: looks the keyword up with Android's Geocoder on a background thread and answers on the main thread.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> list, int code);
    }

    private final Context context;
    private final InputtipsQuery query;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    /**
     * 结果送达时才读取监听器，置 null 即丢弃未到的结果
     */
    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<Tip> tips = new ArrayList<>();
                int code = AMapException.CODE_AMAP_SUCCESS;
                try {
                    // The query's city is not passed on, so results are not narrowed to it as
                    // AMap's tips can be, and at most ten Geocoder matches come back.
                    List<Address> list = Geocoder.isPresent() ? new Geocoder(context).getFromLocationName(query.keyword, 10) : null;
                    if (list == null) {
                        code = AMapException.CODE_LOOKUP_FAILED;
                    } else {
                        for (Address a : list) {
                            tips.add(new Tip(a));
                        }
                    }
                } catch (Exception e) {
                    code = AMapException.CODE_LOOKUP_FAILED;
                }
                final int resultCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetInputtips(tips, resultCode);
                        }
                    }
                });
            }
        });
    }
}
