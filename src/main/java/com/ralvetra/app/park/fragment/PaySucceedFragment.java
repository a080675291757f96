package com.ralvetra.app.park.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseFragment;
import com.ralvetra.app.park.view.ParkSpaceIdEditText;

public class PaySucceedFragment extends BaseFragment {

	public PaySucceedFragment()
	{
		mTitleResId = R.string.title_pay;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pay_succeed, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().findViewById(R.id.back_button).setVisibility(View.GONE);
		ParkSpaceIdEditText spaceId = (ParkSpaceIdEditText)getActivity().findViewById(R.id.space_id_textview);
		String space_id = getArguments().getString("space_id");
		// An empty or missing id leaves the field as the layout set it.
		if(!TextUtils.isEmpty(space_id)){
			spaceId.setText(space_id);
		}
		// Locked whether or not an id was set.
		spaceId.setEditable(false);
		
		TextView tv = (TextView)getActivity().findViewById(R.id.pay_time_textview);
		String fmt = "已为该车位购买%d小时%d分钟的停车时长";
		// A missing value gives 0. Example: 165 minutes shows as 2 hours and 45 minutes via /60
		// and %60.
		int minutes = getArguments().getInt("minutes",0);
		tv.setText(String.format(fmt, minutes/60,minutes%60));
		
		getActivity().findViewById(R.id.back_to_main_button).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				 fireFragmentInteraction(Uri.parse("finish://"),null);
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	protected void initViews() {
		
	}

}
