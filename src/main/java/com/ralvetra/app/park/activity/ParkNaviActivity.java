/*
 * Runs driving navigation between two points passed as extras and speaks its prompts aloud. init
 * builds one start and one end point, attaches the navigation view, registers this activity as the
 * navigator's listener and sets up speech. The navigator's callbacks drive the flow: init success
 * requests a drive route, route success starts guidance, and arrival, cancel or init failure leave
 * the screen. Navigator text and status messages go through playText to the synthesizer. Lifecycle
 * calls are forwarded to the navigation view, and onDestroy releases the navigator and the
 * synthesizer.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStaticInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.wzn.commonlibrary.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航界面
 */
public class ParkNaviActivity extends BaseSecondActivity implements AMapNaviViewListener, AMapNaviListener, SynthesizerListener {

    private AMapNavi mMapNavi;
    /**
     * Passed as the waypoint list to calculateDriveRoute; nothing in this class assigns it.
     */
    protected List<NaviLatLng> mWayPointList;
    private AMapNaviView mAmapAMapNaviView;
    private NaviLatLng mNaviStart;
    private NaviLatLng mNaviEnd;
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Held in one-element lists because calculateDriveRoute takes lists of start and end points.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<>();
    /**
     * Gate checked by playText. It starts true, and startSpeaking sets it to true.
     */
    boolean isfinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_navi);
        init(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {

        super.initTitleBar();
        setTitleMine("导航");
    }

    private void init(Bundle savedInstanceState) {
        // getExtras() must be non-null here. A missing coordinate key reads as 0.0, which is
        // Bundle.getDouble's default.
        double latitude = getIntent().getExtras().getDouble("start_lat");
        double longitude = getIntent().getExtras().getDouble("start_lng");
        mNaviStart = new NaviLatLng(latitude, longitude);
        latitude = getIntent().getExtras().getDouble("end_lat");
        longitude = getIntent().getExtras().getDouble("end_lng");
        mNaviEnd = new NaviLatLng(latitude, longitude);

        mStartPoints.add(mNaviStart);
        mEndPoints.add(mNaviEnd);

        //初始化导航
        mMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.navi);
        // The view gets the saved state before the lifecycle methods below forward pause, resume
        // and destroy to it.
        mAmapAMapNaviView.onCreate(savedInstanceState);
        mAmapAMapNaviView.setAMapNaviViewListener(this);
        // Registering here is what lets onInitNaviSuccess, the route callbacks and the arrival
        // callbacks reach this activity.
        mMapNavi.addAMapNaviListener(this);
        // The speed only matters when emulated navigation runs.
        mMapNavi.setEmulatorNaviSpeed(75);

        //初始讯飞
        SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APPID");
        // Creates the synthesizer early, so the first prompt does not wait for setup.
        initSpeechSynthesizer();
    }

    /**
     * The flags are fixed here: avoid congestion is on and the other four are off. If the
     * conversion throws, the strategy falls back to 0.
     */
    private int computeSttrategy() {
        // 一些可选的策略
        boolean mChooseAvoidCongestion = true;
        boolean choose_car_not_in = false;
        boolean choose_no_highway = false;
        boolean choose_no_cost = false;
        boolean choose_stay_on_ring = false;
        int strategy;
        try {
            strategy = mMapNavi.strategyConvert(
                    mChooseAvoidCongestion,
                    choose_car_not_in,
                    choose_no_highway,
                    choose_no_cost,
                    choose_stay_on_ring);

        } catch (Exception e) {
            e.printStackTrace();
            strategy = 0;
        }
        return strategy;
    }

    @Override
    public void onInitNaviFailure() {
        // Leaves the screen first, then shows the toast so the user sees why.
        onBackPressed();
        Toast.makeText(this, "导航失败，请稍后再试！", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitNaviSuccess() {
        // Starts at 0 so that a route is still requested if computing the strategy throws.
        int strategy = 0;
        try {
            strategy = computeSttrategy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The outcome arrives later in onCalculateRouteSuccess or onCalculateRouteFailure.
        mMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, mWayPointList, strategy);
    }

    /**
     * The navigator callbacks left empty are required by AMapNaviListener and have no effect on
     * this screen.
     */
    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }


    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Every prompt text from the navigator is spoken; its type is ignored.
        playText(text);
    }

    @Override
    public void onEndEmulatorNavi() {
        playText("导航结束");
        Toast.makeText(this, "导航结束。", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onArriveDestination() {
        playText("到达目的地");
        // Arrival leaves the screen, and onDestroy then stops and destroys the navigator.
        onBackPressed();
        Toast.makeText(this, "已经到达目的地。", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onArriveDestination(NaviStaticInfo naviStaticInfo) {

    }

    @Override
    public void onArriveDestination(AMapNaviStaticInfo naviStaticInfo) {

    }

    @Override
    public void onCalculateRouteSuccess() {
        // Guidance starts only after a route exists, then readiness is announced.
        mMapNavi.startNavi(1);
        playText("路径计算就绪");
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        // On failure the screen stays open with only a spoken and a shown message.
        playText("路径计算失败，请检查网络或输入参数");
        Toast.makeText(this, "路径计算失败，请检查网络或输入参数！", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReCalculateRouteForYaw() {
        playText("您已偏航");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        playText("前方路线拥堵，路线重新规划");
    }

    @Override
    public void onArrivedWayPoint(int wayID) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] routeIds) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {
        // Cancel from the navigation view leaves the same way as the Back key.
        onBackPressed();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean isLock) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the navigation view can restore its own state.
        mAmapAMapNaviView.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAmapAMapNaviView.onPause();
        // Stops any prompt still speaking so audio does not go on while the screen is hidden.
        mSpeechSynthesizer.stopSpeaking();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAmapAMapNaviView.onResume();
    }

    @Override
    public void onDestroy() {
        // Navigation is stopped before the navigator is destroyed, then speech is stopped, the
        // synthesizer destroyed and this listener is removed.
        super.onDestroy();
        mAmapAMapNaviView.onDestroy();
        mMapNavi.stopNavi();
        mMapNavi.destroy();
        stopSpeaking();
        mSpeechSynthesizer.destroy();
        // The listener is removed last, after the navigator has been destroyed.
        mMapNavi.removeAMapNaviListener(this);
    }

    /**
     * initSpeechSynthesizer only creates the synthesizer when none exists, so repeat calls reuse
     * it. This activity receives the synthesis callbacks.
     */
    public void playText(String playText) {
        if (isfinish) {
            initSpeechSynthesizer();
            mSpeechSynthesizer.startSpeaking(playText, this);
        }

    }

    public void stopSpeaking() {
        // Does nothing if no synthesizer has been created.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stopSpeaking();
        }
    }

    public void startSpeaking() {
        // Sets the gate that playText checks.
        isfinish = true;
    }

    /*
    * 合成回调监听。
    */
    @Override
    public void onCompleted(SpeechError speechError) {
    }

    /**
     * The synthesis callbacks are required by SynthesizerListener and are all ignored here.
     */
    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

    }

    @Override
    public void onSpeakBegin() {
    }

    @Override
    public void onSpeakPaused() {
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
    }

    @Override
    public void onSpeakResumed() {
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    /**
     * 初始化语音合成对象
     */
    private void initSpeechSynthesizer() {
        // 初始化合成对象
        if (mSpeechSynthesizer == null) {
            // The init result arrives through InitListener. It is logged, and any code other than
            // SUCCESS is also toasted. The voice, speed, volume and pitch below are set once,
            // right after creation.
            mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(ParkNaviActivity.this, new InitListener() {
                @Override
                public void onInit(int code) {
                    Logger.d("TTSDEBUG", "InitListener init() code = " + code);
                    if (code != ErrorCode.SUCCESS) {
                        Toast.makeText(getApplicationContext(), "初始化失败,错误码：" + code, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // 设置在线合成发音人
            mSpeechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
            //设置合成语速
            mSpeechSynthesizer.setParameter(SpeechConstant.SPEED, "50");
            //设置合成音量
            mSpeechSynthesizer.setParameter(SpeechConstant.VOLUME, "50");
            //设置合成音调
            mSpeechSynthesizer.setParameter(SpeechConstant.PITCH, "50");
        }
    }
}
