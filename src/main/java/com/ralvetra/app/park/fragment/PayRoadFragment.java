/*
 * Collects a parking space id and a paid duration for a roadside space, then hands both to the
 * payment screen. onActivityCreated reads the park id and an optional space code from the
 * arguments and fills two pickers, one for hours 0 to 23 and one for quarter hours. When a park id
 * is given and a user is known, it also asks ParkHttpClient for free spaces. onGetFreeParkSpace
 * later fills the wheel and the list that the next button checks entries against. The next button
 * validates the space, turns the pickers into minutes and fires an interaction that carries the
 * park id, space id, order number, append flag and minutes.
 */
package com.ralvetra.app.park.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseFragment;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.view.ParkSpaceIdEditText;
import com.ralvetra.app.park.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class PayRoadFragment extends BaseFragment{

	/**
	 * -1 means no park was given: the wheel is hidden and the next button only checks the entry's
	 * length.
	 */
	private long mParkId = -1;
	/**
	 * Set by a wheel pick, by a free-space reply or by the next button's checks. With a park set,
	 * it can still be null when sent on if no reply or pick has arrived and the entry is not six
	 * characters long.
	 */
	private String mParkSpaceId = null;
	private ParkHttpClient.UserInformation userInfo;
	/**
	 * Replaced whole by each non-empty reply. It starts empty, so with a park set every
	 * six-character entry is rejected until a reply arrives.
	 */
	private List<String> mFreeParkSpaceList = new ArrayList<String>();
	
	public PayRoadFragment()
	{
		mTitleResId = R.string.title_road_pay;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pay_road, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A missing key also yields -1, the no-park case.
		mParkId = getArguments().getLong("park_id", -1);
		String carSpaceCode = getArguments().getString("carSpaceCode");
		userInfo = mApplication.getUserInfo();
		
		if(carSpaceCode!=null){
		ParkSpaceIdEditText ed = (ParkSpaceIdEditText)getActivity().findViewById(R.id.space_id_edittext);
			ed.setText(carSpaceCode);
		}
		
		NumberPicker picker = (NumberPicker)getActivity().findViewById(R.id.pay_hour_numberpicker);
		List<String> lstHour = new ArrayList<String>();
		// Index i means i hours, so the handler's getValue() reads hours directly.
		for(int nHour = 0;nHour<24;nHour++){
			lstHour.add(String.format("%d小时",nHour));
		}
		String[] hour = lstHour.toArray(new String[lstHour.size()]);
		picker.setDisplayedValues(hour);
		picker.setMinValue(0);
		picker.setMaxValue(hour.length-1);
		picker.setValue(0);
		
		NumberPicker minutePicker = (NumberPicker)getActivity().findViewById(R.id.pay_mintues_numberpicker);
		// Index i stands for i*15 minutes, which matches the *15 in the next button handler.
		String[] miniute = {"0分","15分","30分","45分"};
		minutePicker.setDisplayedValues(miniute);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(miniute.length-1);
		minutePicker.setValue(0);
		
		if(mParkId==-1){
    		getActivity().findViewById(R.id.space_id_wheel).setVisibility(View.GONE);
    	}else{
    		// Without user info no request is sent and the wheel keeps no data.
    		if(userInfo!=null){
    			ParkHttpClient.getInstance().getFreeParkSpace(mParkId, this, userInfo);
    		}
    		WheelView wheel = (WheelView)getActivity().findViewById(R.id.space_id_wheel);
    		wheel.setOnSelectListener(new WheelView.onSelectListener() {			
    			@Override
    			public void onSelect(String text) {
    				// A wheel pick sets both the id and the visible field.
    				mParkSpaceId = text;
    				ParkSpaceIdEditText ed = (ParkSpaceIdEditText)getActivity().findViewById(R.id.space_id_edittext);
	    			ed.setText(text);
    			}
    		});
    	}
				
		getActivity().findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(mParkId==-1){
					ParkSpaceIdEditText ed = (ParkSpaceIdEditText)getActivity().findViewById(R.id.space_id_edittext);
					if(ed.toString().length()<6){
						Toast.makeText(getActivity(), "请输入正确的车位号", Toast.LENGTH_LONG).show();
						return;
					}
					mParkSpaceId = ed.toString();
				}else{
					ParkSpaceIdEditText ed = (ParkSpaceIdEditText)getActivity().findViewById(R.id.space_id_edittext);
					String enteredId = ed.toString();
					// With a park set, a six-character entry must match one of the free spaces
					// received so far; any other length keeps the last id picked on the wheel.
					if(enteredId.length()==6){
						boolean exist = false;
						for(String id : mFreeParkSpaceList){
							if(id.equals(enteredId)){
								exist = true;
								mParkSpaceId = ed.toString();
								break;
							}
						}
						if(!exist){
							Toast.makeText(getActivity(), "请输入正确的车位号", Toast.LENGTH_LONG).show();
							return;
						}
					}
				}

				NumberPicker hourPicker = (NumberPicker)getActivity().findViewById(R.id.pay_hour_numberpicker);
				NumberPicker mintuesPicker = (NumberPicker)getActivity().findViewById(R.id.pay_mintues_numberpicker);
				// Example: hour index 2 and minute index 3 give 2*60 + 3*15 = 165 minutes.
				int time = hourPicker.getValue()*60+mintuesPicker.getValue()*15;
				// Both pickers start at index 0, so leaving them untouched stops here with a short
				// toast.
				if(time==0){
					Toast.makeText(getActivity(), "选择的时长不能为0", Toast.LENGTH_SHORT).show();
				}else{
					Bundle bundle = new Bundle();
					bundle.putLong("park_id",mParkId);
					bundle.putString("space_id", mParkSpaceId);
					// The order number and append flag pass through unchanged from this fragment's
					// own arguments.
					bundle.putString("orderNo", getArguments().getString("orderNo"));
					bundle.putBoolean("appendMoney", getArguments().getBoolean("appendMoney"));
					bundle.putInt("minutes", time);
					fireFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.PayFragment"), bundle);
				}
			}
		});
	}

	/**
	 * The base class's setup hooks stay empty; all setup is done in onActivityCreated.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	public void onGetFreeParkSpace(final List<String> freeParkSpaceList) {
		// A reply that arrives after the user left this screen is dropped.
		if (!isAdded()) return;
		// Views are only touched on the UI thread, so the update is posted there.
		getActivity().runOnUiThread(new Runnable() { 
			@Override
			public void run() { 
				// A failed query (null) or a park with no free space leaves the wheel and the field
				// as they are.
				if (freeParkSpaceList == null || freeParkSpaceList.isEmpty()) return;
				WheelView wheel = (WheelView)getActivity().findViewById(R.id.space_id_wheel);
				wheel.setData(freeParkSpaceList);
				
				ParkSpaceIdEditText ed = (ParkSpaceIdEditText)getActivity().findViewById(R.id.space_id_edittext);
    			// The field shows the wheel's current selection, while mParkSpaceId takes the
    			// first entry.
    			ed.setText(freeParkSpaceList.get(wheel.getSelected()));
    			mParkSpaceId = freeParkSpaceList.get(0);
    			mFreeParkSpaceList = freeParkSpaceList;
			}
		});
	}

}
