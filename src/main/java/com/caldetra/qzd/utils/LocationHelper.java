package com.caldetra.qzd.utils;

import android.Manifest;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.mvpbase.baseImpl.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that owns one AMapLocationClient and passes every fix to all registered
 * listeners.
 */
public class LocationHelper implements AMapLocationListener {

    static LocationHelper helper = new LocationHelper();

    public interface ILocationInit {
        void onInitSuccess();
        void onInitFault(GPSOpenStatus status);
    }

    public enum GPSOpenStatus{
        // 没有分配定位权限
        NoAssess,
        // 设备未开启GPS
        DeviceDisable,
        // 定位出现其他问题
        LocationOther
    }

    public interface ILocationChage{
        void onLocalChange(AMapLocation location);
    }

    AMapLocationClient client;

    AMapLocation prevLocal;

    ILocationInit tempInitLisener;

    List<ILocationChage> chageList = new ArrayList<>();

    public static LocationHelper getInstance(){
        return helper;
    }


    /**
     * Asks for coarse and fine location permission. init gets onInitSuccess right away if a client
     * already exists, otherwise on the first good fix. It gets onInitFault with NoAssess when
     * permission is refused and DeviceDisable when GPS is off. LocationOther is never sent from
     * here.
     */
    public void start(AbsLoginActivity context, ILocationInit init){

        context.openPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION}, new BaseActivity.OnPermission() {
           @Override
           public void onOpenSuccess() {
               if(client != null){
                   init.onInitSuccess();
                   return;
               }
               boolean gpsIsOpen = context.gpsIsOpen(context);
               if(!gpsIsOpen){
                   init.onInitFault(GPSOpenStatus.DeviceDisable);
                   return;
               }
               client = new AMapLocationClient(context);
               client.setLocationListener(LocationHelper.this);
               AMapLocationClientOption clientOption = new AMapLocationClientOption();
               clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
               // Requests a fix every 3 seconds and turns off cached positions.
               clientOption.setInterval(3000);
               clientOption.setLocationCacheEnable(false);
               client.setLocationOption(clientOption);
               client.startLocation();
               // Called and then cleared by the first fix.
               tempInitLisener = init;
           }

           @Override
           public void onOpenFail() {
               init.onInitFault(GPSOpenStatus.NoAssess);
           }
       });
    }

    /**
     * A null listener is ignored. Adding the same listener twice makes it hear each fix twice.
     */
    public void registLocalChange(ILocationChage chage){
        if (chage != null){
            chageList.add(chage);
        }
    }

    public void unRegisLocalChange(ILocationChage chage){
        if(chage != null){
            chageList.remove(chage);
        }
    }

    public String getLocalStr(){
        // Returns "" until the first good fix arrives.
        if(prevLocal == null){
            return "";
        }else {
            return GeoUtil.toCode(getLocalPoint());
        }
    }

    public LatLng getLocalPoint(){
        if(prevLocal == null){
            return null;
        }
        return new LatLng(prevLocal.getLatitude(), prevLocal.getLongitude());
    }

    public AMapLocation getPostion(){
        return prevLocal;
    }

    /**
     * The client is released only if it was started. Listeners are always cleared, so they must
     * register again after the next start.
     */
    public void stop(){
        if(client != null && client.isStarted()){
            client.stopLocation();
            client = null;
        }
        chageList.clear();
    }



    /**
     * A failed fix (nonzero error code) is dropped.
     * The fix is stored before anyone is notified, so getters called inside a callback already
     * return this fix. Listeners must not register or unregister from inside the callback;
     * changing the list during this loop throws ConcurrentModificationException.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        prevLocal = aMapLocation;
        if (tempInitLisener != null){
            tempInitLisener.onInitSuccess();
            tempInitLisener = null;
        }
        for (ILocationChage listener : chageList){
            listener.onLocalChange(aMapLocation);
        }
    }

}
