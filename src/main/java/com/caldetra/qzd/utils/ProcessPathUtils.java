/*
 * Trims a route polyline to the part still ahead of a moving position, on its own worker thread. A
 * caller sets a reply Handler with setHandlerCall and the route with setupDate, then calls
 * nextStep for each position. The worker snaps the position to the nearest segment or vertex,
 * removes the points already passed and posts a copy of what remains as what 153. When the
 * position is 10 m or more from the route, it sends an empty what 151 instead. stop ends the
 * thread.
 */
package com.caldetra.qzd.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.cynelor.library.utils.DUMath;

import java.util.ArrayList;
import java.util.List;

public class ProcessPathUtils {

    /**
     * Each call builds an instance whose constructor starts a new HandlerThread, which runs until
     * stop.
     */
    public static ProcessPathUtils create(){
        return new ProcessPathUtils();
    }

    HandlerThread handlerThread = new HandlerThread("process-path");

    List<LatLng> paths;

    /**
     * Receives the replies: what 153 with a copied route in obj, or what 151 with no obj.
     */
    Handler handlerCall;

    Handler handler;

    private ProcessPathUtils(){
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Read once: stop and setupDate may change the fields on the main thread while this
                // step runs.
                Handler handlerCall = ProcessPathUtils.this.handlerCall;
                List<LatLng> paths = ProcessPathUtils.this.paths;
                if (!(msg.obj instanceof LatLng)){
                    return;
                }
                // do/while(false) lets each case leave with break, so at most one reply is sent
                // per step.
                do{
                    if(paths == null || paths.size() == 0){
                        break;
                    }
                    if(handlerCall == null){
                        break;
                    }
                    // A one-point route is padded to two equal points and sent unchanged. All
                    // edits happen in place on the list given to setupDate, and a copy of it is
                    // sent back, so the main thread never reads a list this thread is changing.
                    if(paths.size() == 1){
                        paths.add(paths.get(0));
                        Message message = handlerCall.obtainMessage();
                        message.obj = new ArrayList<>(paths);
                        message.what = 153;
                        handlerCall.sendMessage(message);
                        break;
                    }
                    // Two points under 3 m apart count as reached: the first is dropped and the
                    // single remaining point is sent. A route at its end then alternates, because
                    // the next step pads [B] to [B, B] and the one after drops it again.
                    if(paths.size() == 2){
                        float distance = AMapUtils.calculateLineDistance(paths.get(0), paths.get(1));
                        if(distance < 3){
                            paths.remove(0);
                            Message message = handlerCall.obtainMessage();
                            message.obj = new ArrayList<>(paths);
                            message.what = 153;
                            handlerCall.sendMessage(message);
                            break;
                        }
                    }

                    LatLng point = (LatLng) msg.obj;
                    float[] distances = new float[paths.size()];
                    int index = -1;
                    // The search starts at 999 with index -1. If every candidate is farther than
                    // 999 m, nothing is chosen, and the 10 m check below sends 151 before index is
                    // used.
                    double nearestDistance = 999;
                    // The match kinds are 0 for a perpendicular foot inside segment i, 1 for start
                    // point i and 2 for end point i + 1.
                    int origin = 0;
                    LatLng nearestFoot = null;
                    for (int i = 0;i < paths.size() - 1;i++){
                        LatLng from = paths.get(i);
                        LatLng to = paths.get(i + 1);

                        double[] footCoords = DUMath.pointDLine(from.latitude, from.longitude,
                                to.latitude, to.longitude, point.latitude, point.longitude);
                        LatLng foot = new LatLng(footCoords[0], footCoords[1]);

                        double maxLat = Math.max(from.latitude, to.latitude);
                        double minLat = Math.min(from.latitude, to.latitude);
                        double maxlng = Math.max(from.longitude, to.longitude);
                        double minlng = Math.min(from.longitude, to.longitude);
                        // The foot counts as on the segment only when it falls inside the
                        // segment's latitude-longitude box. Otherwise the nearer endpoint is used
                        // instead, and the start point wins when both are equally far.
                        if(foot.latitude < minLat || foot.latitude > maxLat
                                || foot.longitude > maxlng || foot.longitude < minlng){
                            float fromDistance = AMapUtils.calculateLineDistance(from, point);
                            float toDistance = AMapUtils.calculateLineDistance(to, point);
                            if(fromDistance > toDistance){
                                distances[i] = toDistance;
                                if (toDistance <= nearestDistance){
                                    nearestDistance = toDistance;
                                    index = i + 1;
                                    origin = 2;
                                    nearestFoot = null;
                                }
                                continue;
                            }
                            distances[i] = fromDistance;
                            if (fromDistance <= nearestDistance){
                                nearestDistance = fromDistance;
                                index = i + 1;
                                origin = 1;
                                nearestFoot = null;
                                continue;
                            }
                            continue;
                        }

                        float footDistance = AMapUtils.calculateLineDistance(foot, point);
                        distances[i] = footDistance;
                        // Using <= lets a later segment win ties. A position exactly on a shared
                        // vertex therefore matches the next segment, and the passed part is
                        // dropped: route [A, B, C] with the position at B ends as [B, C].
                        if (footDistance <= nearestDistance){
                            nearestFoot = foot;
                            origin = 0;
                            nearestDistance = footDistance;
                            index = i + 1;
                        }
                    }
                    Log.i(ProcessPathUtils.class.getSimpleName(), "Process short Distance " + nearestDistance);
                    // 如果不在线上
                    if(nearestDistance >= 10){
                        handlerCall.sendEmptyMessage(151);
                        break;
                    }
                    // index is one past the matched segment's start. A foot is inserted at that
                    // index, and then index leading points are removed: [A, B, C] with foot F on
                    // B-C gives index 2, then [A, B, F, C], then [F, C]. For an end point, the
                    // same removal leaves point i + 1 first.
                    if(origin == 0){
                        // 修改路线为拟合到的点
                        paths.add(index, nearestFoot);
                    }else if(origin == 2){
                        // 判断位于当前路线的哪一个点
                        index -= 0;
                    }else {
                        // A start point needs one fewer removal, so point i stays first.
                        index -= 1;
                    }
                    while (index > 0){
                        paths.remove(0);
                        index--;
                    }

                    Message message = handlerCall.obtainMessage();
                    message.obj = new ArrayList<>(paths);
                    message.what = 153;
                    handlerCall.sendMessage(message);
                    break;
                }while (false);

            }
        };
    }

    /**
     * With no Handler set, the worker returns without touching the route.
     */
    public void setHandlerCall(Handler handlerCall) {
        this.handlerCall = handlerCall;
    }

    /**
     * Only queues the point. Matching and any reply happen later on the worker thread, in call
     * order.
     */
    public void nextStep(LatLng point){
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = point;
        handler.sendMessage(message);
    }

    /**
     * The list is kept by reference and edited in place, so it must allow add and remove by index.
     */
    public void setupDate(List<LatLng> paths){
        this.paths = paths;
    }

    /**
     * quit drops any steps still queued. The thread is never restarted, so the instance is
     * finished after this call.
     */
    public void stop(){
        if(handlerThread != null){
            handlerThread.quit();
        }
        this.handlerCall = null;
    }
}
