/*
 * Offers the choices for an underground park: navigate there now, book and return, top up a
 * deposit or pay directly. init takes start and end coordinates from the hosting activity's intent
 * extras, and it runs after the button listeners are set. The park-now button forwards these four
 * values to ParkNaviActivity. Booking finishes the activity with RESULT_OK, and deposit opens the
 * deposit amount screen. A failed payment reported through onPaymentCompleted shows a toast.
 */
package com.ralvetra.app.park.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.ParkNaviActivity;
import com.ralvetra.app.park.fragment.base.BaseFragment;

public class PayUndergroundFragment extends BaseFragment implements
		View.OnClickListener {

	 /**
	  * All four stay 0.0 when the intent has no extras, and getDouble also returns 0.0 for a
	  * missing key.
	  */
	 private double mStartLat;
	 private double mStartLng;
	 private double mEndLat;
	 private double mEndLng;
	
	public PayUndergroundFragment() {
		mTitleResId = R.string.title_pay;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pay_underground, container,
				false);

	}

	private void init(Bundle savedInstanceState) {
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			mStartLat = getActivity().getIntent().getExtras()
					.getDouble("start_lat");
			mStartLng = getActivity().getIntent().getExtras()
					.getDouble("start_lng");
			mEndLat = getActivity().getIntent().getExtras().getDouble("end_lat");
			mEndLng = getActivity().getIntent().getExtras().getDouble("end_lng");
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getView().findViewById(R.id.button_park_immediately).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onParkImmediatelyPressed();
				
			}
		});
		getView().findViewById(R.id.button_park_appointment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onParkAppointmentPressed();
				
			}
		});
		getView().findViewById(R.id.button_deposit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDepositPressed();
				
			}
		});
		getView().findViewById(R.id.button_pay_directly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPayDirectlyPressed();
				
			}
		});
		
		// The listeners read the fields only when clicked, so reading the coordinates last still
		// gives them the loaded values.
		init(savedInstanceState);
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
	
	/**
	 * Passes the coordinates under the same keys they were read from; each is 0.0 if no extras
	 * came.
	 */
	void onParkImmediatelyPressed() {
		Intent intent = new Intent(getActivity(), ParkNaviActivity.class);
		intent.putExtra("start_lat", mStartLat);
		intent.putExtra("start_lng", mStartLng);
		intent.putExtra("end_lat", mEndLat);
		intent.putExtra("end_lng", mEndLng);
		startActivity(intent);
	}
	
	/**
	 * Returns to the caller with RESULT_OK and no data intent.
	 */
	void onParkAppointmentPressed() {
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}
	
	void onDepositPressed() {
		fireFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.DepositAmountFragment"), null);
	}
	
	void onPayDirectlyPressed() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPaymentCompleted(final boolean succeed) {
		getActivity().findViewById(R.id.payment_button).post(new Runnable() {
			@Override
			public void run() {
				if(!succeed){
					Toast.makeText(getActivity(), "缴费失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
