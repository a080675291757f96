/*
 * Shows the parking map home screen. An AMap view is centred on one device location reading, or on
 * coordinates passed in or returned from the search screens. The app asks the server for lots
 * around that point and around every place the camera settles, and draws each lot as a price
 * marker coloured by its share of free spaces. Each camera stop also adds a point to a shared
 * list; a background loop takes the newest point, reverse-geocodes it and sends the city name to
 * the main thread for the address label. Tapping a marker opens an info panel whose pay and
 * navigation buttons start other screens with that lot's id or coordinates. mMapView is only
 * assigned in initViews, so onCreate's use of it depends on initViews having run by then.
 */
package com.ralvetra.app.park.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.ralvetra.app.park.Constants;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.model.park.ParkInformation;
import com.ralvetra.app.park.model.park.ParkInformationBean;
import com.ralvetra.app.park.utils.SharePerferencesUtil;
import com.ralvetra.app.park.utils.model.ModelUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.utils.network.MyVolley;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The activity is itself the map's location source and its location, marker, map-click and camera
 * listener, so setupMap hands "this" to the map for all of them.
 */
public class HomeActivity extends BaseActivity implements LocationSource,
        AMapLocationListener,AMap.OnMarkerClickListener, AMap.OnMapClickListener,
        AMap.OnCameraChangeListener{
    /**
     * Its lifecycle is driven from this activity: onCreate, onResume, onPause, onSaveInstanceState
     * and onDestroy each forward to the matching MapView method.
     */
    private MapView mMapView;
    /**
     * Last camera position reported by onCameraChangeFinish; its target is the centre for the
     * range search that follows.
     */
    private CameraPosition mCurrentDisplayPosition;

    /**
     * Given by the map in activate. onLocationChanged forwards results only while this is
     * non-null, and deactivate clears it so late results are dropped.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in activate, so repeated activate calls reuse one client; deactivate stops,
     * destroys and nulls it.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * City entry matched in onGetSupportedCityList; onGetDistrictInformatio ignores district
     * replies carrying any other city id.
     */
    private ParkHttpClient.CityInfomation mSelectedCityInfo;
    /**
     * District tapped in the district list; its businessCenterList backs the business-centre rows
     * by position.
     */
    private ParkHttpClient.DistrictInformation mSelectedDistrictInfo;

    private TextView freeParkSpaceTextview;
    private TextView totalParkSpaceTextview;

    private Button select_district_button;
    private Button select_distance_button;
    private TextView button_search_content;
    private TextView txt_add_list;
    private TextView txt_address;
    private ImageView fuzzy_search_button;
    private LinearLayout lay_search;
    private LinearLayout lay_finish;

    /**
     * Extra "isFrom" naming the launching screen; the search bar click chooses between finishing
     * and opening the address search from it.
     */
    private String isFrom;

    /**
     * Request codes for startActivityForResult; onActivityResult shows the booking-success panel
     * for code 3, and code 4 is also reused for the nearby-address list.
     */
    public static final int LOGIN_ARTIVITY_REQUEST_CODE_TO_MY_ACTIVITY      = 1;
    public static final int LOGIN_ARTIVITY_REQUEST_CODE_TO_PAY_ACTIVITY     = 2;
    public static final int LOGIN_ARTIVITY_REQUEST_CODE_TO_APPOINT_PARK     = 3;
    public static final int LOGIN_ARTIVITY_REQUEST_CODE_TO_FUZZY_SEARCH     = 4;

    private List<ParkHttpClient.CityInfomation> mCityList;
    private MyListViewAdapter mDistrictAdapter;
    private MyListViewAdapter mDistanceAdapter;

    /**
     * Where the "current location" marker is drawn, from the device reading or a chosen search
     * point; kept so the marker can be redrawn after each map clear.
     */
    private LatLng mLocationInMap;
    /**
     * Start point for the address list and navigation; it stays null until the first successful
     * location result, and those actions show a toast until then.
     */
    private LatLng mCurrentPos;
    /**
     * Coordinates of the lot whose marker was last tapped, used as the navigation end point.
     */
    private LatLng mSelectedParkPos;

    /**
     * 0 is the default for a missing extra; onLocationChanged only applies the override when both
     * values are non-zero.
     */
    private Double dLat,dLng;//搜索传进来的位置
    /**
     * Login token sent with range searches; it is only read from preferences when a pay button is
     * tapped, so searches before that pass its earlier value, initially null.
     */
    private String token;

    /**
     * Lot behind the tapped marker; showLayout and startPay read it, and showing the search panel
     * resets it to null.
     */
    private ParkInformation mSelectedParkInfo;

    /**
     * Chooses the scope-search or fuzzy-search panel in showLayout; nothing in this class sets it
     * to true.
     */
    private Boolean mScopeSearchMode = false;

    public Handler handler = new Handler();
    /**
     * Camera targets shared with the geocoder loop, guarded by the list's own monitor; only the
     * newest entry is geocoded and older ones are discarded.
     */
    private List<LatLonPoint> mGeocoderSearchList = new ArrayList<>();
    /**
     * Stop flag for the geocoder loop, set by onFinish and onDestroy; the loop rechecks it at
     * least every 2 seconds because of the timed wait.
     */
    private boolean mGeocoderThreadExit = false;
    /**
     * City reported with the last device location result.
     */
    private String cityName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout is set first so the views exist, and the map view
        // receives onCreate before setupMap configures its map.
        super.onCreate(savedInstanceState);
        initSystemBar();
        setContentView(R.layout.activity_home);
        isFrom = getIntent().getStringExtra("isFrom");
        mMapView.onCreate(savedInstanceState);// 此方法必须调用
        setupMap();

        // A marker file in private storage. If it does not exist yet, the help screen is shown
        // once and the file is created so later launches skip it.
        String fileName = getFilesDir().getAbsolutePath()+"/first";
        File f = new File(fileName);
        if (!f.exists()) {
            try {
                // A failed create is ignored, so in that case the help screen appears again on the
                // next launch.
                f.createNewFile();
            } catch (IOException e){

            }
            startActivity(new Intent(HomeActivity.this,FirstHelpActivity.class));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Coordinates passed in by a search screen; together with dLng they replace the device
        // position in onLocationChanged.
        dLat = getIntent().getDoubleExtra("lat",0);
        dLng = getIntent().getDoubleExtra("lng",0);
        mMapView = myFindViewById(R.id.mapview);
        freeParkSpaceTextview = (TextView) findViewById(R.id.free_park_space_textview);
        totalParkSpaceTextview = (TextView) findViewById(R.id.total_park_space_textview);
        select_district_button = (Button) findViewById(R.id.select_district_button);
        select_distance_button = (Button) findViewById(R.id.select_distance_button);
        button_search_content = (TextView) findViewById(R.id.button_search_content);
        fuzzy_search_button = (ImageView) findViewById(R.id.fuzzy_search_button);
        txt_address = (TextView) findViewById(R.id.txt_address);
        lay_finish = (LinearLayout) findViewById(R.id.lay_finish);
        txt_add_list = (TextView) findViewById(R.id.txt_add_list);
        lay_search = (LinearLayout) findViewById(R.id.lay_search);
        // Every view registered here dispatches to the click switch in onViewClick by view id.
        select_district_button.setOnClickListener(this);
        select_distance_button.setOnClickListener(this);
        button_search_content.setOnClickListener(this);
        fuzzy_search_button.setOnClickListener(this);

        lay_finish.setOnClickListener(this);
        txt_add_list.setOnClickListener(this);
        lay_search.setOnClickListener(this);
        findViewById(R.id.pay_button).setOnClickListener(this);
        findViewById(R.id.pay_button0).setOnClickListener(this);
        findViewById(R.id.navi_button).setOnClickListener(this);
        // Starts the reverse-geocode worker. It waits on the shared list, takes only the newest
        // queued camera point and clears the rest, then queries AMap synchronously and emits each
        // address. The loop runs until mGeocoderThreadExit is set.
        Observable.create(new Observable.OnSubscribe<RegeocodeAddress>() {
            @Override
            public void call(Subscriber<? super RegeocodeAddress> subscriber) {
                GeocodeSearch geocoderSearch = new GeocodeSearch(HomeActivity.this);
                while (!mGeocoderThreadExit) {
                    LatLonPoint pt = null;
                    synchronized (mGeocoderSearchList) {
                        try {
                            // wait releases the list's monitor so onCameraChangeFinish can add a
                            // point and notify; the 2-second timeout lets the loop recheck the
                            // exit flag even when the camera never moves.
                            mGeocoderSearchList.wait(2000);
                            // An empty list after the wait means a timeout with nothing queued;
                            // continue goes back to the exit-flag test.
                            if (mGeocoderSearchList.size() == 0)
                                continue;
                            // Example: camera stops at A, B and C before the worker wakes; only C
                            // is geocoded and A and B are dropped with the clear.
                            pt = mGeocoderSearchList.get(mGeocoderSearchList.size() - 1);
                            mGeocoderSearchList.clear();
                        } catch (InterruptedException e) {
                        }
                    }
                    if (!mGeocoderThreadExit) {
                        // Looks up the address within a 200-metre radius of the point, with the
                        // point given in AMap coordinates.
                        RegeocodeQuery query = new RegeocodeQuery(pt, 200 ,GeocodeSearch.AMAP);
                        try {
                            // getFromLocation blocks on the network, which is why the loop runs on
                            // the computation scheduler. A failure is only logged and the loop
                            // waits for the next point.
                            subscriber.onNext(geocoderSearch.getFromLocation(query));
                        } catch (AMapException e) {
                            Log.e(TAG, e.getErrorMessage());
                            Log.e(TAG, e.getMessage());
                        }
                    } else {
                        // Ends the stream once the exit flag is seen after a wait.
                        subscriber.onCompleted();
                        break;
                    }
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RegeocodeAddress>() {
            @Override
            public void call(RegeocodeAddress address) {
                String city = address.getCity();
                // When the address has no city name, the province name fills the label.
                if (TextUtils.isEmpty(city)) {
                    city = address.getProvince();
                }
                setCity(city);
            }
        });

        List<Map<String,String>> list = new ArrayList<Map<String,String>>();
        mDistanceAdapter = new MyListViewAdapter(
                this,
                list,
                R.layout.distance_listview_item,
                new String[] {"title"},
                new int[] {R.id.title_textview} );
        ListView lv = (ListView)findViewById(R.id.distance_listview);
        lv.setAdapter(mDistanceAdapter);

        // The stored distance is in metres and maps to a row index: 3000 gives row 2 and 1000
        // gives row 0. The click handler reverses this, so tapping row 4 stores 5000.
        mDistanceAdapter.mSelectedPostion = ParkDatabase.getInstance().getSearchDistance() / 1000 - 1;

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight lives in the adapter's mSelectedPostion; notifyDataSetChanged
                // makes getView repaint every row so the old highlight clears.
                mDistanceAdapter.mSelectedPostion = position;
                ParkDatabase.getInstance().setSearchDistance((position+1) * 1000);
                mDistanceAdapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    protected void onFinish() {
        // Tells the geocoder loop to stop before the database singleton is closed.
        mGeocoderThreadExit = true;
        try {Thread.sleep(2);} catch (InterruptedException e) {}

        ParkDatabase.getInstance().close();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state into the bundle that onCreate later passes back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        // The map view pauses and resumes together with the activity.
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * Draws the "current location" marker at mLocationInMap, or does nothing before the first
     * location result or search point. addMarkToMap calls it again after each map clear, because
     * clear removes this marker too.
     */
    private void addMyLocationMarker() {
        if (mLocationInMap == null) {
            return;
        }
        //创建一个MarkerOptions对象
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(210))
                .position(mLocationInMap).title("当前位置").visible(true);
        mMapView.getMap().addMarker(markerOptions);

    }
    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Ends the geocoder worker, which otherwise keeps its computation thread after the screen.
        mGeocoderThreadExit = true;
        // Stops and destroys the location client and drops the map's listener.
        deactivate();
    }

    @Override
    public void onViewClick(View v){
        super.onViewClick(v);
        switch (v.getId()) {
            // The back arrow area simply closes this screen.
            case R.id.lay_finish:
                finish();
                break;
            // When the screen was opened from MainActivity, finishing returns there. With no
            // isFrom, or with "HomeActivity", the address search opens and is told this screen is
            // the caller. Any other isFrom value does nothing.
            case R.id.lay_search:
                if (TextUtils.isEmpty(isFrom)){
                    startActivityForResult(new Intent(this,SearchStopCarAddressActivity.class).putExtra("isFrom", "HomeActivity"),0);
                }else if (isFrom.equals("MainActivity")){
                    finish();
                }else if (isFrom.equals("HomeActivity")){
                    startActivityForResult(new Intent(this,SearchStopCarAddressActivity.class).putExtra("isFrom", "HomeActivity"),0);
                }
                break;
            case R.id.txt_add_list:
                // The address list measures from the current position, so it cannot open before a
                // location result.
                if (mCurrentPos == null) {
                    Toast.makeText(this,"没有定位到当前位置！",Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this, NealAddressActivity.class);
                // Passes the lots from the latest range search and the start point. Request code 4
                // equals the fuzzy-search code, so onActivityResult handles both by result code
                // alone.
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("start_lat",mCurrentPos.latitude);
                intent.putExtra("start_lng",mCurrentPos.longitude);
                startActivityForResult(intent,4);
                break;

            case R.id.select_distance_button:
                // Opens the distance panel in place of the area panel.
                showDistanceLayout();
                break;

            case R.id.button_search_content:
            // The search text and the search icon both open the same search screen.
            case R.id.fuzzy_search_button:
                startActivityForResult(new Intent(this, SearchActivity.class), LOGIN_ARTIVITY_REQUEST_CODE_TO_FUZZY_SEARCH);
                break;

            case R.id.pay_button:
            case R.id.pay_button0:
                // The token is re-read at tap time. An empty token sends the user to login with no
                // result awaited, so the user must tap pay again after logging in.
                token = SharePerferencesUtil.getInstance().getToken();
                if (TextUtils.isEmpty(token)) {
                    Intent in = new Intent(this, LoginActivity.class);
                    startActivity(in);
                }else{
                    startPay();
                }
                break;

            case R.id.navi_button:
                // Navigation starts at the last device position and ends at the tapped lot.
                if (mCurrentPos != null) {
                    Intent navi = new Intent(this, ParkNaviActivity.class);
                    navi.putExtra("start_lat", mCurrentPos.latitude);
                    navi.putExtra("start_lng", mCurrentPos.longitude);
                    navi.putExtra("end_lat", mSelectedParkPos.latitude);
                    navi.putExtra("end_lng", mSelectedParkPos.longitude);
                    startActivity(navi);
                } else {
                    Toast.makeText(this,"没有定位到当前位置！",Toast.LENGTH_SHORT).show();
                }
                break;
            
            default:
                break;
        }
    }

    /**
     * The area and distance panels share space, so showing one hides the other.
     */
    void showDistanceLayout() {
        findViewById(R.id.area_layout).setVisibility(View.GONE);
        findViewById(R.id.distance_layout).setVisibility(View.VISIBLE);
    }

    void hideDistanceLayout() {
        findViewById(R.id.distance_layout).setVisibility(View.GONE);
    }

    /**
     * The address label also stores the current city: getCityName reads it back when matching the
     * server's city list.
     */
    private void setCity(String strCity){
        txt_address.setText(strCity);
    }

    private String getCityName(){
        return txt_address.getText().toString();
    }

    @Override
    public void onGetSupportedCityList(final List<ParkHttpClient.CityInfomation> cityList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cityList != null) {
                    mCityList = cityList;
                    // This local shadows the cityName field; the label text is compared, not the
                    // field.
                    String cityName = getCityName();
                    if (mCityList.size() > 0) {
                        for (ParkHttpClient.CityInfomation cityInfomation : mCityList) {
                            String cityLabel = cityInfomation.name + "市";
                            if (cityName.equals(cityLabel)) {
                                mSelectedCityInfo = cityInfomation;
                                ParkHttpClient.getInstance().getDistrictInformation(cityInfomation.id, HomeActivity.this);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onGetDistrictInformatio(final long cityId, final List<ParkHttpClient.DistrictInformation> districtList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (districtList != null && mSelectedCityInfo != null && mSelectedCityInfo.id == cityId) {
                    mSelectedCityInfo.districtList = districtList;
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                    for (ParkHttpClient.DistrictInformation districtInformation : districtList) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("title", districtInformation.name);
                        list.add(map);
                    }

                    mDistrictAdapter = new MyListViewAdapter(
                            HomeActivity.this,
                            list,
                            R.layout.area_list_item,
                            new String[]{"title"},
                            new int[]{R.id.title_textview});
                    ListView ls = (ListView) findViewById(R.id.district_listview);
                    ls.setAdapter(mDistrictAdapter);
                    ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mDistrictAdapter.mSelectedPostion = position;
                            mDistrictAdapter.notifyDataSetChanged();
                            // Row positions match districtList indexes because the rows were built
                            // from that list in the same order.
                            mSelectedDistrictInfo = mSelectedCityInfo.districtList.get(position);

                            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                            for (ParkHttpClient.BusinessCenterInfomation businessCenterInfomation : mSelectedDistrictInfo.businessCenterList) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", businessCenterInfomation.name);
                                list.add(map);
                            }

                            SimpleAdapter adapter = new SimpleAdapter(
                                    HomeActivity.this,
                                    list,
                                    R.layout.area_list_item,
                                    new String[]{"title"},
                                    new int[]{R.id.title_textview});
                            ListView ls = (ListView) findViewById(R.id.business_center_listview);
                            ls.setAdapter(adapter);
                            ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ParkHttpClient.BusinessCenterInfomation businessCenterInfomation =
                                            mSelectedDistrictInfo.businessCenterList.get(position);
                                    LatLng latlng = new LatLng(businessCenterInfomation.lat, businessCenterInfomation.lng);
                                    // Moving the camera at zoom 16 ends in onCameraChangeFinish,
                                    // which runs a new range search and geocode for the centre.
                                    mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));

                                }
                            });
                        }
                    });

                }
            }
        });

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // addMarkToMap attaches each lot's ParkInformation to its marker with setObject; it is
        // read back here.
        mSelectedParkInfo = (ParkInformation)marker.getObject();
        mSelectedParkPos = new LatLng(mSelectedParkInfo.lat,mSelectedParkInfo.lng);
        // mSelectedParkInfo must be set before showLayout, which fills the info panel from it.
        hideDistanceLayout();
        showLayout(R.id.park_info_layout);
        mSelectedMarker = marker;
        ParkInformation info = (ParkInformation)mSelectedMarker.getObject();
        Bitmap bitmap = null;
        // Type 1 lots hide the second pay button; every other type shows it.
        if (info.type == 1) {
            findViewById(R.id.pay_button0).setVisibility(View.GONE);
        } else {
            findViewById(R.id.pay_button0).setVisibility(View.VISIBLE);
        }
        mSelectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        // Returning true reports the marker click as handled to the map.
        return true;
    }

    private void restoreMark(){
        if (mSelectedMarker != null) {
            ParkInformation info = (ParkInformation) mSelectedMarker.getObject();
            Bitmap bitmap = null;
            if (info.type == 1) {
            }
            mSelectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            mSelectedMarker = null;
        }
    }
    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes the distance panel and hides the soft keyboard for any focused
        // view; the info panel stays as it is.
        hideDistanceLayout();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.i("onCameraChangeFinish","执行--onCameraChangeFinish");
        // Runs after every camera stop, including animations from location results, search results
        // and business-centre taps. It searches around the new centre with the fixed
        // Constants.DISTANCE.
        mCurrentDisplayPosition = cameraPosition;
        getRange(mCurrentDisplayPosition.target.longitude, mCurrentDisplayPosition.target.latitude, Constants.DISTANCE, token);
        LatLonPoint llp = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        // Queues the centre for the geocoder loop. notify must be called while holding the list's
        // monitor, which this block provides, and it wakes the worker if it is waiting.
        synchronized (mGeocoderSearchList) {
            mGeocoderSearchList.add(llp);
            mGeocoderSearchList.notify();
        }

    }

    /**
     * Sends longitude, latitude, distance and token to the range endpoint through MyVolley.
     * bindToLifecycle ties the subscription to the activity lifecycle, and results are handled on
     * the main thread.
     */
    public void getRange(double lng,double lat,String distance,String token){
        MyVolley.request(TAG, ParkInformationBean.class
                , ApiConstants.getAbsoluteUrl("/search/range.html"),ApiConstants.getRange(lng,lat,distance,token))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ParkInformationBean>() {
                               @Override
                               public void call(final ParkInformationBean parkInformationJsonBodyModel) {
                                   // An unusable response, or one without body or result, leaves
                                   // both the lot list and the markers from the previous search
                                   // unchanged.
                                   if (!ModelUtil.isCanUse(parkInformationJsonBodyModel)
                                           || parkInformationJsonBodyModel.body == null
                                           || parkInformationJsonBodyModel.body.result == null) {
                                       return;
                                   } else {
                                       // The shared list is replaced rather than appended, so the
                                       // address list always receives only the latest search's
                                       // lots.
                                       list.clear();
                                       list.addAll(parkInformationJsonBodyModel.body.result);
                                       addMarkToMap(parkInformationJsonBodyModel.body.result);
                                   }

                               }
                           },
                        //请求失败执行这个
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        }
                );
    }
    @Override
    public void onGetFreeParkSpace(final List<String> freeParkSpaceList) {

    }

    /**
     * Once the location layer is enabled with this activity as source, the map calls activate,
     * which starts the location request.
     */
    private void setupMap() {
        AMap aMap = mMapView.getMap();
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位的类型为定位模式 ， 定位（AMap.LOCATION_TYPE_LOCATE）、 跟随（AMap.LOCATION_TYPE_MAP_FOLLOW）
        // 地图根据面向方向旋转（AMap.LOCATION_TYPE_MAP_ROTATE）三种模式
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        // Camera, marker and map-click events from the map all come back to this activity.
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
    }
    /**
     * 激活定位
     */
    @Override
    public void activate(final LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The client and option are built only on the first activate. The option asks for one
        // high-accuracy result that includes an address, so getCity is filled in
        // onLocationChanged. Because of setOnceLocation, the camera jumps to the device position
        // once per start instead of following it.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);

            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // The listener is cleared first, so a result that arrives late fails the null check in
        // onLocationChanged. A second call finds the client null and only clears the listener.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.i("aMapLocation","执行---");
        // Results with a non-zero error code are dropped without any message.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // The blue dot is shown at the real device position before any search override is
                // applied.
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                // With a search position present, the result's coordinates are overwritten, so the
                // camera, marker, mCurrentPos and range search all use it, while the city still
                // comes from the device. Example: lat 0 and lng 121.5 count as no override,
                // because both values must be non-zero.
                if (dLat != 0 && dLng != 0) {
                    aMapLocation.setLongitude(dLng);
                    aMapLocation.setLatitude(dLat);
                }
                mCurrentPos = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // This animation also ends in onCameraChangeFinish, which runs its own range
                // search for the same centre in addition to the one below.
                mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentPos, 16));
                mLocationInMap = mCurrentPos;
                addMyLocationMarker();
                // The label shows the device city at first; later geocoder results from camera
                // stops overwrite it.
                cityName = aMapLocation.getCity();
                setCity(cityName);
                getRange(aMapLocation.getLongitude(),aMapLocation.getLatitude(),Constants.DISTANCE,token);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_ARTIVITY_REQUEST_CODE_TO_APPOINT_PARK) {
            // A return from booking shows the booking-success panel, hiding the other panels.
            showLayout(R.id.appoint_success_layout);
        }
        // Result code 100 (address search) or RESULT_OK (place search) carries a chosen lat/lng.
        // Storing it in dLat/dLng also makes a later fix in onLocationChanged jump to this point
        // instead of the device position.
        if ((resultCode == 100 || resultCode == RESULT_OK) && data != null) {
            dLat = data.getDoubleExtra("lat",0);
            dLng = data.getDoubleExtra("lng",0);
            LatLng latLng = new LatLng(dLat,dLng);
            mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            // Only the marker moves to the chosen point; mCurrentPos keeps the device position, so
            // navigation and the address list still start there.
            mLocationInMap = latLng;
            addMyLocationMarker();
        }
    }

    /**
     * Marker last tapped, set in onMarkerClick.
     */
    private Marker mSelectedMarker = null;
    /**
     * Lots from the latest successful range search; it is replaced on each search and passed to
     * the nearby-address screen.
     */
    private List<ParkInformation> list = new ArrayList<>();

    /**
     * Replaces every marker with the given lots. getRange already delivers on the main thread, and
     * there runOnUiThread runs the block at once; a null list leaves the map untouched.
     */
    private void addMarkToMap(final List<ParkInformation> parkList){
        if (parkList != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // clear removes every marker, including the current-location one, so that
                    // marker is drawn again first.
                    mMapView.getMap().clear();
                    addMyLocationMarker();
                    for (ParkInformation park : parkList) {
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(new LatLng(park.lat,park.lng));
                        String text = String.format("剩余%d个车位", park.surplusCarSize);
                        markerOption.title(park.name).snippet(text);
                        markerOption.draggable(true);
                        // Free share of the lot. Examples with 50 spaces: 40 free gives 0.8 and a
                        // green icon, 10 free gives 0.2 and a red icon, 20 free gives 0.4 and a
                        // yellow icon. With 0 total spaces, float division gives Infinity, which
                        // is green, or NaN for 0 of 0, which fails both tests and is yellow.
                        float freeRatio = (float)park.surplusCarSize / (float)park.carSpaceSize;

                        Log.i("ff",""+freeRatio);
                        text = park.price;
                        Bitmap bitmap = null;
                        // Type 1 lots use the img_di_* icon set and other types the img_ce_* set;
                        // each colour band passes its own price text colour.
                        if (park.type == 1) {
                            if (freeRatio >= 0.8) {
                                bitmap = drawTextToImage(R.drawable.img_di_green,text,0xFF199700);
                            } else {
                                if (freeRatio < 0.3) {
                                    bitmap = drawTextToImage(R.drawable.img_di_red,text,0xFFFF6C00);
                                } else {
                                    bitmap = drawTextToImage(R.drawable.img_di_yellow,text,0xFFFF0000);
                                }
                            }
                        } else {
                            if (freeRatio >= 0.8) {
                                bitmap = drawTextToImage(R.drawable.img_ce_green,text,0xFF199700);
                            } else {
                                if (freeRatio < 0.3) {
                                    bitmap = drawTextToImage(R.drawable.img_ce_red,text,0xFFFF6C00);
                                } else {
                                    bitmap = drawTextToImage(R.drawable.img_ce_yellow,text,0xFFFF0000);
                                }
                            }
                        }
                        markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        markerOption.setFlat(true);
                        Marker marker = mMapView.getMap().addMarker(markerOption);
                        // Stores the lot on its marker so onMarkerClick can read it back.
                        marker.setObject(park);

                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open info panel. This press skips super.onKeyDown, so the screen
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LinearLayout v = (LinearLayout)findViewById(R.id.park_info_layout);
            if (v.getVisibility() == View.VISIBLE) {
                v.setVisibility(View.GONE);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides all panels and then shows one. For the info panel it fills the name, counts and fee
     * from mSelectedParkInfo, which must already be set. For the search panel it picks the scope
     * or fuzzy sub-panel and clears the selection.
     */
    private void showLayout(int id) {
        hideLayout();
        findViewById(id).setVisibility(View.VISIBLE);

        if (id == R.id.park_info_layout) {
            TextView tvName = (TextView)findViewById(R.id.park_name_textview);
            tvName.setText(mSelectedParkInfo.name);
            // Html.fromHtml renders the count inside the font tag in the highlight colour.
            freeParkSpaceTextview.setText(Html.fromHtml("空余车位: <font color='#f07b3b'>"+mSelectedParkInfo.surplusCarSize+"</font>个"));
            totalParkSpaceTextview.setText(Html.fromHtml("总车位: <font color='#f07b3b'>"+mSelectedParkInfo.carSpaceSize+"</font>个"));
            // The first pay button is always hidden in the info panel; onMarkerClick sets the
            // second one's visibility right after this call.
            findViewById(R.id.pay_button).setVisibility(View.GONE);

            TextView tvFee = (TextView) findViewById(R.id.park_fee);
            tvFee.setText(mSelectedParkInfo.ruleRemark);
        } else if (id == R.id.park_search_layout) {
            findViewById(R.id.park_search_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.scope_search_layout).setVisibility(mScopeSearchMode ? View.VISIBLE:View.GONE);
            findViewById(R.id.fuzzy_search_layout).setVisibility(mScopeSearchMode ? View.GONE:View.VISIBLE);
            mSelectedParkInfo = null;
        }
    }

    /**
     * These are the panels showLayout switches between; a new panel must be listed here too, or it
     * will stay visible behind the one shown.
     */
    private void hideLayout() {
        findViewById(R.id.park_info_layout).setVisibility(View.GONE);
        findViewById(R.id.park_search_layout).setVisibility(View.GONE);
        findViewById(R.id.scope_search_layout).setVisibility(View.GONE);
        findViewById(R.id.fuzzy_search_layout).setVisibility(View.GONE);
        findViewById(R.id.appoint_success_layout).setVisibility(View.GONE);
        findViewById(R.id.after_payment_layout).setVisibility(View.GONE);
    }

    /**
     * Without a selected lot only a toast appears; otherwise the lot's carParkId goes to
     * GoParkActivity under its PARK_ID key.
     */
    private void startPay() {
        if (mSelectedParkInfo == null) {
            Toast.makeText(this, "没有选中车位，无法缴费", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(HomeActivity.this, GoParkActivity.class);
            intent.putExtra(GoParkActivity.PARK_ID,mSelectedParkInfo.carParkId);
            startActivity(intent);
        }
    }

    /**
     * 向Icon中添加 文字
     * @param resId 图标的id
     * @param text 停车费用
     * @param color 文字颜色
     * @return 带文字的图标
     */
    private Bitmap drawTextToImage(int resId, String text,int color) {
                /*-------LayoutInflater---------*/
        View marker = LayoutInflater.from(this).inflate(R.layout.layout_overlay_icon, null);

                  /*--取出 layout_overlay_icon 根布局下的TextView--*/
        ImageView iv_icon = marker.findViewById(R.id.iv_icon);
        // Each call inflates a fresh overlay view, so every marker gets its own bitmap.
        TextView tv_price = marker.findViewById(R.id.tv_price);

                   /*-----设置要显示图片的文字 并设置显示图标---*/
        text = String.format("￥%s",text);
        iv_icon.setImageResource(resId);                  //给ImageView设置要显示的图标
        tv_price.setTextColor(color);
        tv_price.setText(text);                   //给TextView设置要显示的文字

        // Draws the view off screen. Measuring with UNSPECIFIED lets it take its natural size, and
        // layout at the origin applies that size before the drawing cache is captured as the
        // marker bitmap. Without measure and layout the view would have zero size and nothing to
        // draw.
        marker.setDrawingCacheEnabled(true);
        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        marker.buildDrawingCache();
        return marker.getDrawingCache();
    }

    /**
     * SimpleAdapter that highlights at most one row. -1 means no row is selected, and callers must
     * call notifyDataSetChanged after changing mSelectedPostion.
     */
    private class MyListViewAdapter extends SimpleAdapter {
        int mSelectedPostion = -1;
        MyListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView, so both branches set the background
            // explicitly; otherwise a reused row would keep an old highlight.
            View v = super.getView(position, convertView, parent);
            if (v != null) {
                if (mSelectedPostion == position) {
                    v.setBackgroundColor(0xFFB6B6B6);
                } else {
                    v.setBackgroundColor(0xFFFFFFFF);
                }
            }
            return v;
        }
    }
}
