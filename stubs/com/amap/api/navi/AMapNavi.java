// Stand-in for AMap's AMapNavi: on the main thread, a new listener gets onInitNaviSuccess;
// calculateDriveRoute reports onCalculateRouteSuccess for its first start and end points;
// startNavi reports onStartNavi, one guidance text "前方N米到达目的地" (N = straight-line
// metres), then onArriveDestination and onEndEmulatorNavi. Each event goes to the listeners
// still added when it is delivered; stopNavi drops the events not yet delivered.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static final int INIT = 0, ROUTE = 1, START = 2, TEXT = 3, ARRIVE = 4, END = 5;
    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
    private NaviLatLng from, to;

    public static AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
        report(listener, INIT, 0, null);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void setEmulatorNaviSpeed(int speed) {
    }

    public int strategyConvert(boolean avoidCongestion, boolean carNotIn, boolean noHighway,
                               boolean noCost, boolean stayOnRing) {
        return 0;
    }

    public void calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        this.from = from.get(0);
        this.to = to.get(0);
        report(null, ROUTE, 0, null);
    }

    public void startNavi(int type) {
        float[] metres = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), metres);
        report(null, START, type, null);
        report(null, TEXT, 1, "前方" + Math.round(metres[0]) + "米到达目的地");
        report(null, ARRIVE, 0, null);
        report(null, END, 0, null);
    }

    public void stopNavi() {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        instance = null;
    }

    /** Posts one event for one listener (or, when null, every listener added at delivery). */
    private void report(final AMapNaviListener only, final int event, final int arg, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
                    if ((only != null && l != only) || !listeners.contains(l)) continue;
                    switch (event) {
                        case INIT: l.onInitNaviSuccess(); break;
                        case ROUTE: l.onCalculateRouteSuccess(); break;
                        case START: l.onStartNavi(arg); break;
                        case TEXT: l.onGetNavigationText(arg, text); break;
                        case ARRIVE: l.onArriveDestination(); break;
                        default: l.onEndEmulatorNavi();
                    }
                }
            }
        });
    }
}
