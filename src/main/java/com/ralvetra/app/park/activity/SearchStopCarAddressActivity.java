/*
 * Offers place suggestions for typed text, limited to the city found by a continuous AMap location
 * client, and also lists earlier picks. Each keystroke sends an Inputtips request once the city is
 * known. onGetInputtips refills the shared suggestion list and hides the history panel. Picking a
 * row sends its coordinates on, either by starting HomeActivity or by returning result code 100,
 * depending on the isFrom extra. A picked suggestion is then added to the application's history
 * unless an entry with the same name already exists.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseActivity;
import com.ralvetra.app.park.adapter.AddressAdapter;
import com.ralvetra.app.park.adapter.AddressHistoryAdapter;
import com.ralvetra.app.park.model.HisAddressBean;
import com.ralvetra.app.park.utils.AlertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * TextWatcher lets the search box use the activity itself as its listener, and InputtipsListener
 * brings suggestion results back to onGetInputtips.
 */
public class SearchStopCarAddressActivity extends BaseActivity implements TextWatcher, Inputtips.InputtipsListener {
	private LinearLayout lay_finish;
	private TextView edit_search;
    private ListView inputlist;
    private ListView searchlist;
    private LinearLayout lay_his;
    private TextView txt_clear;

    private AddressAdapter mAdapter;
    private AddressHistoryAdapter historyAdapter;


    /**
     * This list is shared with mAdapter. onGetInputtips clears and refills this same instance so
     * the adapter sees the new rows, and click positions index into it.
     */
    private ArrayList<Tip> list = new ArrayList<Tip>();
    /**
     * Only a successful location fix sets this. While it is null or empty, typing requests no
     * suggestions.
     */
    private String city;
    private String keyword;
    /**
     * Taken from the launching intent. Only the values MainActivity and HomeActivity lead to any
     * action when a row is tapped.
     */
    private String isFrom;
    private List<HisAddressBean> hisListCache;
    private double latitude;
    private double longitude;
    /**
     * 定位结果回调
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            // Error code 0 is the only case treated as success. On anything else, including a null
            // result, the failure text is written into the search box. Because the box has this
            // activity as its TextWatcher, that text passes through onTextChanged like typed
            // input.
            if (null != loc && loc.getErrorCode() == 0) {
                //解析定位结果
            	city=loc.getCity();
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
                Log.i("location",loc.getCity());
            } else {
                edit_search.setText("定位失败");
                Log.i("location","定位失败");
            }
        }
    };
    private AMapLocationClient locationClient = null;
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stopcar_address);
		keyword=getIntent().getStringExtra("keyword");
		isFrom=getIntent().getStringExtra("isFrom");
		// The history is read before init(), which uses it to decide whether the history panel is
		// shown.
		hisListCache=mApplication.getHisAddress();
        initLocation();
		init();
	}
	private void init() {
		lay_finish = (LinearLayout) findViewById(R.id.lay_finish);
        lay_finish.setOnClickListener(this);
		edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.addTextChangedListener(this);
		inputlist = (ListView) findViewById(R.id.inputlist);
		searchlist = (ListView) findViewById(R.id.searchlist);
		lay_his= (LinearLayout) findViewById(R.id.lay_his);
        txt_clear= (TextView) findViewById(R.id.txt_clear);

        mAdapter = new AddressAdapter(this, list);
        inputlist.setAdapter(mAdapter);



        // With no saved history the panel is hidden and searchlist gets no adapter.
        if(hisListCache!=null && hisListCache.size()>0){
            historyAdapter = new AddressHistoryAdapter(this,hisListCache);
            searchlist.setAdapter(historyAdapter);
        }else{
            lay_his.setVisibility(View.GONE);
        }
        inputlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                Tip tip = list.get(i);
                // The literal is the receiver of equals, so a null isFrom matches neither branch
                // and the tap does nothing.
                if ("MainActivity".equals(isFrom)){
                    // A tip without a point is ignored: it causes no screen change and no history
                    // entry.
                    if(tip.getPoint()!=null){
                        Intent intent =new Intent(SearchStopCarAddressActivity.this,HomeActivity.class);
                        intent.putExtra("lat",tip.getPoint().getLatitude());
                        intent.putExtra("lng",tip.getPoint().getLongitude());
                        intent.putExtra("isFrom","MainActivity");
                        // startActivity does not end this method, so the history update below
                        // still runs after HomeActivity is launched.
                        startActivity(intent);
                        List<HisAddressBean> list=mApplication.hisList;
                        if(list.size()>0){
                            // The duplicate check compares names only. For example, picking a tip
                            // whose name matches a stored entry returns here, and the first
                            // entry's coordinates are kept even if the new point differs.
                            for(int j=0;j<list.size();j++){
                                String name=list.get(j).name;
                                if(tip.getName().equals(name)){
                                    return;
                                }
                            }
                        }
                        HisAddressBean bean=new HisAddressBean();
                        bean.name=tip.getName();
                        bean.lat=tip.getPoint().getLatitude();
                        bean.lng=tip.getPoint().getLongitude();
                        mApplication.hisList.add(bean);
                        // The whole list is saved after each new entry, and nothing here caps its
                        // length.
                        mApplication.saveHisAddress(mApplication.hisList);

                    }
                }else if("HomeActivity".equals(isFrom)){
                    if(tip.getPoint()!=null){
                        Intent intent = new Intent();
                        intent.putExtra("lat", tip.getPoint().getLatitude());
                        intent.putExtra("lng", tip.getPoint().getLongitude());
                        intent.putExtra("isFrom","HomeActivity");
                        // 100 is the result code the caller receives for a chosen point, with lat,
                        // lng and isFrom in the data.
                        setResult(100, intent);
                        // finish() only schedules closing, so the duplicate check and save below
                        // still run.
                        finish();
                        List<HisAddressBean> list=mApplication.hisList;
                        if(list.size()>0){
                            for(int j=0;j<list.size();j++){
                                String name=list.get(j).name;
                                if(tip.getName().equals(name)){
                                    return;
                                }
                            }
                        }
                        HisAddressBean bean=new HisAddressBean();
                        bean.name=tip.getName();
                        bean.lat=tip.getPoint().getLatitude();
                        bean.lng=tip.getPoint().getLongitude();
                        mApplication.hisList.add(bean);
                        mApplication.saveHisAddress(mApplication.hisList);

                    }
                }
            }
        });
        searchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                // Index i is valid here because searchlist's adapter was built from hisListCache.
                HisAddressBean tip = hisListCache.get(i);
                if ("MainActivity".equals(isFrom)){
                                Intent intent =new Intent(SearchStopCarAddressActivity.this,HomeActivity.class);
                                intent.putExtra("lat", tip.lat);
                                intent.putExtra("lng", tip.lng);
                                intent.putExtra("isFrom","MainActivity");
                                startActivity(intent);

                }else if("HomeActivity".equals(isFrom)){
                                Intent intent = new Intent();
                                intent.putExtra("lat", tip.lat);
                                intent.putExtra("lng", tip.lng);
                                intent.putExtra("isFrom","HomeActivity");
                                setResult(100, intent);
                                finish();

                }
            }
        });

        txt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mApplication.hisList.clear();
                mApplication.saveHisAddress(mApplication.hisList);
                AlertUtils.toast("清除成功");
                historyAdapter = new AddressHistoryAdapter(SearchStopCarAddressActivity.this,mApplication.getHisAddress());
                searchlist.setAdapter(historyAdapter);
				lay_his.setVisibility(View.GONE);
            }
        });
	}
	@Override
	protected void initViews() {
		super.initViews();
		
	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		switch (v.getId()) {
		case R.id.lay_finish:
			finish();
			break;
		}
	}
	/**
	 * 初始化定位
	 */
	private void initLocation(){
		//初始化client
		locationClient = new AMapLocationClient(mApplication);
        //设置定位参数
		locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
		locationClient.setLocationListener(locationListener);
	    // 定位
		locationClient.startLocation();
	}

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption(){
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
		mOption.setGpsFirst(false);//不设置gps优先
		mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
		mOption.setInterval(24 * 60 * 60 * 1000);//设置定位间隔为一天
		mOption.setNeedAddress(true);//设置返回逆地理地址信息
		mOption.setOnceLocation(false);//设置为持续定位
		mOption.setOnceLocationLatest(false);//不等待wifi刷新
		// setLocationProtocol is called on the class, not on mOption, so it is not part of the
		// returned option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
		mOption.setSensorEnable(false);//不使用传感器
		mOption.setWifiActiveScan(true);//开启wifi扫描
		return mOption;
	}


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        // Empty text, for example after the box is cleared, sends no request.
        if (TextUtils.isEmpty(str)) {
            Log.i("str","nullnull--------");
        } else
        if(!TextUtils.isEmpty(city)) {

            // For example, typing " park " once city is set sends "park", limited to that city by
            // setCityLimit(true).
            String newText = s.toString().trim();
            InputtipsQuery inputquery = new InputtipsQuery(newText, city);
            inputquery.setCityLimit(true);
            Inputtips inputTips = new Inputtips(SearchStopCarAddressActivity.this, inputquery);
            inputTips.setInputtipsListener(this);
            // Each keystroke starts its own asynchronous request, and every successful response
            // replaces the list, so the last response to arrive decides what is shown.
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // 1000 is the only code treated as success. Any other code is shown as a toast of the bare
        // number.
        if (rCode == 1000) {// 正确返回
            list.clear();
            list.addAll(tipList);
            mAdapter.notifyDataSetChanged();
            inputlist.setVisibility(View.VISIBLE);
            // Nothing in this class makes the history panel visible again once it is hidden.
            lay_his.setVisibility(View.GONE);

        } else {
            AlertUtils.toast("" + rCode);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定位客户端
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient.stopLocation();
            locationClient = null;
        }
    }
}
