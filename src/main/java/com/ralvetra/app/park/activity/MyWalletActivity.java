/*
 * Hosts wallet fragments declared in activity_my_wallet. It closes when an EvenBean of type 1000
 * arrives. When an activity result with request code 10 returns, it passes the result to the
 * deposit fragment and then has the wallet fragment reload its data.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.ralvetra.app.park.even.EvenBean;
import com.ralvetra.app.park.fragment.DepositAmountFragment;
import com.ralvetra.app.park.fragment.MyWalletFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyWalletActivity extends BaseSecondActivity {
	private List<Integer> mLayoutList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		setTitleLable(R.string.my_wallet);

	}

	public void onEvent(EvenBean event) {
		if (event.getType() == 1000) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both fragments are looked up by tags equal to their class names. findFragmentByTag
		// returns null when no fragment has the tag, so both must be attached for the calls below
		// to work.
		if (requestCode == 10) {
			DepositAmountFragment fragment = (DepositAmountFragment) getFragmentManager()
					.findFragmentByTag(
							"com.ralvetra.app.park.fragment.DepositAmountFragment");
			fragment.payCompleted(requestCode, resultCode, data);
			MyWalletFragment walletFragment = (MyWalletFragment) getFragmentManager()
					.findFragmentByTag(
							"com.ralvetra.app.park.fragment.MyWalletFragment");
			// Runs after payCompleted so the wallet reload follows the deposit fragment's handling
			// of the result.
			walletFragment.reloadData();

		}
	}

}
