/*
 * Lets the user choose a renewal length on a 24-hour TimePicker and shows the fee for it,
 * recomputed on each change. The picker starts at 1:00, and the fee text is set for that value
 * before the listener is attached. Only the deposit button has a case in onClick, and it opens the
 * deposit amount screen. As a ParkHttpClient callback, the class ignores deposit results and shows
 * a toast when a payment fails.
 */
package com.ralvetra.app.park.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseFragment;
import com.ralvetra.app.park.http.ParkHttpClient;

public class RenewalFragment extends BaseFragment implements View.OnClickListener,ParkHttpClient.ParkClientCallback {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_renewal, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getActivity().findViewById(R.id.deposit_button).setOnClickListener(this);
		getActivity().findViewById(R.id.payment_button).setOnClickListener(this);
		TimePicker picker = (TimePicker)getActivity().findViewById(R.id.pay_timepicker);
		picker.setCurrentHour(1);
		picker.setCurrentMinute(0);
		// Set by hand because the hour and minute were changed before any listener was attached,
		// so no change event filled the text.
		setPayMenory(1,0);
		picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				setPayMenory(hourOfDay,minute);
			}
		});

		// The view mode is switched after the listener is added; hourOfDay is 0 to 23 either way.
		picker.setIs24HourView(true);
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
	 * Examples: 2:45 gives 2*10 + 5 = 25, 2:29 gives 20 and 0:30 gives 5. The result is the single
	 * int passed into the pay_monery format string.
	 */
	private void setPayMenory(int hourOfDay,int minute) {
		TextView v = (TextView)getActivity().findViewById(R.id.pay_menory_textview);
		String fmt = getString(R.string.pay_monery);
		// 10 per full hour, 5 more for half an hour or longer
		int fee = hourOfDay*10;
		if(minute>=30)
			fee+=5;
        String text = String.format(fmt, fee);
        v.setText(text);
   }
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.deposit_button:
			fireFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.DepositAmountFragment"), null);
			break;
		}
		
	}

	@Override
	public void onDepositCompleted(String tn) {
		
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
