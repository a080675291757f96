/*
 * Balance detail screen whose deposit button opens RechargeActivity. The balance is queried again
 * on every resume and after each onDepositCompleted callback, and every result is drawn into
 * balance_textview0.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.ralvetra.app.park.http.ParkHttpClient;

public class MyWalletActivity2 extends BaseSecondActivity {
	private ParkHttpClient.UserInformation userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = mApplication.getUserInfo();
		setContentView(R.layout.fragment_balance);
		setTitleLable(R.string.my_wallet);

		this.findViewById(R.id.deposit_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(MyWalletActivity2.this,
								RechargeActivity.class));
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (userInfo != null) {
			ParkHttpClient.getInstance().queryAccount(this, userInfo);
		}
	}

	@Override
	public void onQueryAccountCompleted(final ParkHttpClient.UserAccountInformation info) {
		// The result is applied only when canGoon() returns true; otherwise it is dropped.
		if (canGoon()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (info != null) {
						TextView tv = (TextView) findViewById(R.id.balance_textview0);
						 // Prefixed with the yuan sign and given two decimals, so 8 becomes "￥
						 // 8.00". A null result leaves the text as it was.
						 String text = String.format("￥ %.2f",
						 info.balanceMonery);
						tv.setText(text);
					}
				}
			});
		}
	}

	@Override
	public void onDepositCompleted(String tn) {
		// The tn argument is not used; the callback only re-queries the account so the balance
		// shown is current.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (userInfo != null) {
					ParkHttpClient.getInstance()
							.queryAccount(MyWalletActivity2.this, userInfo);
				}
			}
		});
	}

}
