/*
 * Shows the signed-in user's profile page: phone number, plate number, and rows that open the
 * wallet, recharge history, parking records, plate management, feedback and settings screens.
 * onCreate takes the cached user from the application, registers on EventBus and binds the views.
 * Each onResume first shows the cached user and, when a token is stored, asks ParkHttpClient for
 * fresh user information. That answer comes back through onQueryUserInformationCompleted, which
 * saves it and repaints on the UI thread. Both paths copy the phone and plate into ParkDatabase,
 * and an EvenBean of type 0 closes the screen.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.even.EvenBean;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.SharePerferencesUtil;

import de.greenrobot.event.EventBus;

public class MyActivity extends BaseTitleBarActivity {
	private TextView phonenumber_textview;
	private TextView car_platenumber_textview;
	private RelativeLayout lay_mywallet;
	private RelativeLayout lay_chongzhi_history;
	private RelativeLayout lay_stopcar_history;
	private RelativeLayout lay_car_manager;
	private RelativeLayout lay_disuo_manager;
	private RelativeLayout lay_msg_manager;
	private RelativeLayout lay_youhui_activity;
	private RelativeLayout lay_share;
	private RelativeLayout lay_set;
	private ParkHttpClient.UserInformation userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar();
		// Read before the layout exists and read again in onResume, so this early value is
		// replaced before it is shown.
		userInfo = mApplication.getUserInfo();
		setContentView(R.layout.activity_my_layout);
		// Registering lets EventBus deliver EvenBean posts to onEvent; onDestroy unregisters, so
		// the two calls stay paired over the activity's life.
		EventBus.getDefault().register(this);

		// Must run in onCreate because onResume, which always follows, writes into the text views
		// this method looks up.
		initView();

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		setTitleMine("我的").setLeftTextViewDrawableLeft(R.drawable.left_arrow);
		// The left title bar text acts as a back button and closes this screen.
		getLeftTextView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}

	public void onResume() {
		super.onResume();
		// Without a stored token no query is sent, and the screen shows only what the application
		// has cached.
		String token = SharePerferencesUtil.getInstance().getToken();
		if (!TextUtils.isEmpty(token))
			ParkHttpClient.getInstance().queryUserInformation(this, token);
		userInfo = mApplication.getUserInfo();
		// With no cached user, both text views keep the text they already had.
		if (userInfo != null) {
			if (userInfo != null
					&& !TextUtils.isEmpty(userInfo.phoneNumber)) {
				// The plate is stored as received but shown upper-cased, while the query callback
				// stores it upper-cased.
				ParkDatabase.getInstance().setUserPhone(userInfo.phoneNumber);
				phonenumber_textview.setText(userInfo.phoneNumber);
			}
			if (userInfo != null
					&& !TextUtils.isEmpty(userInfo.plateNumber)) {
				ParkDatabase.getInstance().setUserPlate(userInfo.plateNumber);
				car_platenumber_textview.setText(userInfo.plateNumber.toUpperCase());
			} else {
				// An empty plate shows the unregistered-plate string instead of a blank field.
				car_platenumber_textview.setText(getString(R.string.unregister_platenumber));
			}
		}

	}

	private void initView() {
		phonenumber_textview = (TextView) this
				.findViewById(R.id.phonenumber_textview);

		car_platenumber_textview = (TextView) this
				.findViewById(R.id.car_platenumber_textview);
		lay_mywallet = (RelativeLayout) this.findViewById(R.id.lay_mywallet);
		lay_chongzhi_history = (RelativeLayout) this
				.findViewById(R.id.lay_chongzhi_history);
		lay_stopcar_history = (RelativeLayout) this
				.findViewById(R.id.lay_stopcar_history);
		lay_car_manager = (RelativeLayout) this
				.findViewById(R.id.lay_car_manager);
		lay_disuo_manager = (RelativeLayout) this
				.findViewById(R.id.lay_disuo_manager);
		lay_msg_manager = (RelativeLayout) this
				.findViewById(R.id.lay_msg_manager);
		lay_youhui_activity = (RelativeLayout) this
				.findViewById(R.id.lay_youhui_activity);
		lay_share = (RelativeLayout) this.findViewById(R.id.lay_share);
		lay_set = (RelativeLayout) this.findViewById(R.id.lay_set);
		// Every row passes this activity as its click listener, and onViewClick tells the rows
		// apart by view id.
		lay_mywallet.setOnClickListener(this);
		lay_chongzhi_history.setOnClickListener(this);
		lay_stopcar_history.setOnClickListener(this);
		lay_car_manager.setOnClickListener(this);
		lay_disuo_manager.setOnClickListener(this);
		lay_msg_manager.setOnClickListener(this);
		lay_youhui_activity.setOnClickListener(this);
		lay_share.setOnClickListener(this);
		lay_set.setOnClickListener(this);

	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		Intent intent = null;
		// Ids not listed here do nothing beyond the base handling.
		switch (v.getId()) {
		case R.id.lay_mywallet:
			intent = new Intent(this, MyWalletActivity1.class);
			startActivity(intent);
			break;
		case R.id.lay_chongzhi_history:
			intent = new Intent(this, RechargeHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_stopcar_history:
			intent = new Intent(this, ParkRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_car_manager:
			intent = new Intent(this, CarNumberManegerActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_disuo_manager:
			// This row, like the coupon-activity and share rows, shows a toast instead of opening
			// a screen.
			AlertUtils.toast("敬请期待");
			break;
		case R.id.lay_msg_manager:
			intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_youhui_activity:
			AlertUtils.toast("敬请期待");
			break;
		case R.id.lay_share:
			AlertUtils.toast("敬请期待");
			break;
		case R.id.lay_set:
			intent = new Intent(this, SetUpActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * EventBus calls this for each posted EvenBean; only type 0 closes the page and other types
	 * are ignored.
	 */
	public void onEvent(EvenBean bean) {
		if (bean.getType() == 0) {
			finish();
		}
	}

	@Override
	public void onBindPlateNumberComplated(String code, String msg) {
		{
			// The code and msg arguments are ignored, and the plate is read back from
			// ParkDatabase. A null or empty stored plate leaves the current text unchanged.
			if (ParkDatabase.getInstance().getUserPlate() != null
					&& !ParkDatabase.getInstance().getUserPlate().isEmpty()) {
				car_platenumber_textview.setText(ParkDatabase.getInstance()
						.getUserPlate());
			}
		}
	}

	@Override
	public void onQueryUserInformationCompleted(
			final ParkHttpClient.UserInformation userInfo) {
		// View updates and the application save are posted to the UI thread.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A failed query (null) keeps the cached user.
				if (userInfo != null)
					mApplication.saveUserInfo(userInfo);
				if (userInfo != null
						&& !TextUtils.isEmpty(userInfo.phoneNumber)) {
					ParkDatabase.getInstance().setUserPhone(userInfo.phoneNumber);
					phonenumber_textview.setText(userInfo.phoneNumber);
				}
				if (userInfo != null
						&& !TextUtils.isEmpty(userInfo.plateNumber)) {
					// Both stored and shown values are upper-cased, so "abc123" is saved and
					// displayed as "ABC123".
					ParkDatabase.getInstance().setUserPlate(userInfo.plateNumber
							.toUpperCase());
					car_platenumber_textview.setText(userInfo.plateNumber
							.toUpperCase());
				} else {
					car_platenumber_textview
							.setText(getString(R.string.unregister_platenumber));
				}
			}
		});
	}

}
