/*
 * Wallet summary screen showing the account balance and how many coupons are available. Each
 * onResume sends both queries through ParkHttpClient, with this activity receiving the two
 * completion callbacks. The coupon row only shows a toast, and the balance row opens
 * MyWalletActivity2. The user is read once in onCreate, so a user who was missing then stays
 * missing for the life of the screen.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.SharePerferencesUtil;

import java.util.List;

public class MyWalletActivity1 extends BaseSecondActivity {

	private LinearLayout coupon_button;
	private LinearLayout balance_button;
	private ParkHttpClient.UserInformation userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = mApplication.getUserInfo();
		setContentView(R.layout.activity_my_wallet);
		setTitleLable(R.string.my_wallet);

		coupon_button = (LinearLayout) this.findViewById(R.id.coupon_button);
		balance_button = (LinearLayout) this.findViewById(R.id.balance_button);

		coupon_button.setOnClickListener(this);
		balance_button.setOnClickListener(this);

	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		switch (v.getId()) {
		case R.id.coupon_button:
			AlertUtils.toast("敬请期待");
			break;
		case R.id.balance_button:
			startActivity(new Intent(this, MyWalletActivity2.class));
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadData();
	}

	public void reloadData() {
		// With no cached user neither query is sent, and both text views keep their layout text.
		if (userInfo != null) {
			ParkHttpClient.getInstance().queryAccount(this, userInfo);
			ParkHttpClient.getInstance().queryCoupon(1, 1000, this, userInfo);
		}
	}

	@Override
	public void onQueryAccountCompleted(final ParkHttpClient.UserAccountInformation info) {
		if (info != null) {
			// The balance is written to preferences and the view on the UI thread. A null result
			// changes nothing.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TextView tv = (TextView) findViewById(R.id.balance_textview);
					SharePerferencesUtil.getInstance()
							.saveUserMoney((float) info.balanceMonery);
					// Two decimals are always shown, so 12.5 is displayed as "12.50".
					tv.setText(String.format("%.2f", info.balanceMonery));
				}
			});
		}
	}

	@Override
	public void onQueryCouponCompleted(
			final List<ParkHttpClient.CouponInformation> couponList) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int count = 0;
				// A null list leaves the count text unchanged, while an empty list shows "0".
				if (couponList != null) {
					for (ParkHttpClient.CouponInformation info : couponList) {
						// The status match ignores case, so "AVAILABLE", "used" and "available"
						// give a count of 2.
						if (info.status.equalsIgnoreCase("available")) {
							count++;
						}
					}
					TextView tv = (TextView) findViewById(R.id.coupon_count_textview);
					tv.setText(String.format("%d", count));
				}

			}
		});
	}

}
