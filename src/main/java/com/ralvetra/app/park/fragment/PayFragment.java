/*
 * Pay screen for a parking space. On creation it reads the space, minutes and mode flags from its
 * arguments. `reloadData` then sends three requests (fee, account balance, coupons), and their
 * callbacks write the pay-fee, wallet and coupon text views. The pay button parses those three
 * texts back to floats and, when balance plus coupon covers the fee, sends a repayment, a top-up
 * or a new payment depending on the flags. Callbacks post their view work through `runOnUiThread`;
 * a successful payment moves to the success fragment with the space and minutes. The deposit
 * button opens the deposit channel fragment, and a completed deposit queries the balance again.
 */
package com.ralvetra.app.park.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseFragment;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.Logger;

import java.util.List;
import java.util.Locale;

public class PayFragment extends BaseFragment implements View.OnClickListener {

	private String mSpaceId;
	private int mMinutes;
	/**
	 * Last fee from `onCalcPayFeeCompleted`, sent with a new payment. It stays 0 until that reply
	 * arrives.
	 */
	private float mFee = 0;

	/**
	 * Together with `appendMoney` this picks the request in `onClick`. `isrepay` is checked first,
	 * so it wins when both are set.
	 */
	private boolean isrepay = false;
	private boolean appendMoney = false;
	private String orderNo;
	private String reMoney;
	private ParkHttpClient.UserInformation userInfo;

	public PayFragment() {
		mTitleResId = R.string.title_pay;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_pay, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		userInfo = mApplication.getUserInfo();

		getActivity().findViewById(R.id.deposit_button).setOnClickListener(
				this);
		getActivity().findViewById(R.id.payment_button).setOnClickListener(this);

		// "space_id" is tried first, with "carSpaceCode" as the fallback when it is missing or
		// empty.
		mSpaceId = getArguments().getString("space_id");
		if( TextUtils.isEmpty(mSpaceId)) {
			mSpaceId = getArguments().getString("carSpaceCode");
		}

		// `getInt` yields 0 when "minutes" is absent.
		mMinutes = getArguments().getInt("minutes");

		isrepay = getArguments().getBoolean("isRepay");
		appendMoney = getArguments().getBoolean("appendMoney");
		orderNo = getArguments().getString("orderNo");
		reMoney = getArguments().getString("repayMoney");

		// In repay mode the screen shows the given repay amount, and `onCalcPayFeeCompleted`
		// leaves that text alone.
		if (isrepay) {
			mSpaceId = getArguments().getString("carSpaceCode");
			TextView tv = (TextView) getActivity().findViewById(
					R.id.pay_fee_textview);
			tv.setText("" + reMoney);
		}
		reloadData();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deposit_button:
			fireFragmentInteraction(
					Uri.parse("class://com.ralvetra.app.park.fragment.DepositChannelFragment"), null);
		    break;
		case R.id.payment_button:
			TextView tv = (TextView) getActivity().findViewById(
					R.id.wallet_remain_textview);
			Float balance = Float.parseFloat(tv.getText().toString());

			TextView tv1 = (TextView) getActivity().findViewById(
					R.id.coupon_fee_textview);
			Float coupon = Float.parseFloat(tv1.getText().toString());

			TextView tv2 = (TextView) getActivity().findViewById(
					R.id.pay_fee_textview);
			Float fee = Float.parseFloat(tv2.getText().toString());

			// For example, balance 20.0 and coupon 5.0 against fee 30.0 gives 25 < 30, so the
			// toast shows and no request is sent.
			if ((balance + coupon) < fee) {
				Toast.makeText(getActivity(), "余额不足，请先充值", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Repay sends `orderNo` with `reMoney`; a top-up sends `orderNo` with the minutes.
			// Otherwise a new payment sends the space, the minutes and the server-computed fee.
			if (isrepay) {
				// 补缴
				Logger.i("补缴费用");
				if( userInfo != null ) {
					ParkHttpClient.getInstance().repayment(orderNo, reMoney,
							this, userInfo);
				}
			} else if (appendMoney) {
				// 续费
				Logger.i("续费");
				if( userInfo != null ) {
					ParkHttpClient.getInstance().appendpay(orderNo, mMinutes,
							this, userInfo);
				}
			} else {
				if( userInfo != null ) {
					ParkHttpClient.getInstance().payment(mSpaceId, mMinutes, mFee, this, userInfo);
				}
			}
			break;
		}
	}

	@Override
	public void onQueryAccountCompleted(
			final ParkHttpClient.UserAccountInformation info) {
		// Replies that arrive after the user left this screen are dropped.
		if (!isAdded()) return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (info != null) {
					TextView tv = (TextView) getActivity().findViewById(
							R.id.wallet_remain_textview);

					// One decimal with a point in any locale, e.g. 23.5, so onClick can parse the
					// value back.
					String text = String.format(Locale.CHINA, "%.1f", info.balanceMonery);
					tv.setText(text);
				} else {
					Toast.makeText(getActivity(), "获取账户余额失败!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onPaymentCompleted(final boolean succeed) {
		// Posted to the main thread; the catch covers a detached fragment (null activity).
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (succeed) {
						Bundle bundle = new Bundle();
						bundle.putString("space_id", mSpaceId);
						bundle.putInt("minutes", mMinutes);
						fireFragmentInteraction(
								Uri.parse("class://com.ralvetra.app.park.fragment.PaySucceedFragment"),
								bundle);
					} else {
						Toast.makeText(getActivity(), "缴费失败", Toast.LENGTH_LONG)
								.show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCalcPayFeeCompleted(final float fee) {
		// Stored before the `isAdded` check, so a reply that arrives after the screen is left
		// still updates the fee used later.
		mFee = fee;

		if (!isAdded()) return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Repay mode keeps the repay amount that `onActivityCreated` wrote.
				if (!isrepay) {
					TextView tv = (TextView) getActivity().findViewById(
							R.id.pay_fee_textview);
					tv.setText(String.format(Locale.CHINA, "%.1f", fee));
				}
			}
		});
	}

	@Override
	public void onDepositCompleted(String tn) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if( userInfo != null ) {
					// Refreshes the wallet balance after a deposit; the `tn` value is not used
					// here.
					ParkHttpClient.getInstance().queryAccount(PayFragment.this, userInfo);
				}
			}
		});
	}

	@Override
	public void onQueryCouponCompleted(
			final List<ParkHttpClient.CouponInformation> couponList) {
		if (!isAdded()) return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (couponList != null) {
					// Each available coupon writes the same view, so the amount shown is that of
					// the last available coupon in list order.
					for (ParkHttpClient.CouponInformation info : couponList) {
						if (info.status.equalsIgnoreCase("available")) {
							TextView tv = (TextView) getActivity()
									.findViewById(R.id.coupon_fee_textview);
							tv.setText(String.format(Locale.CHINA, "%.1f", info.amount));
						}
					}
				}
			}
		});
	}

	/**
	 * The three requests are independent and their replies may arrive in any order, each writing
	 * its own view. With no user, nothing is requested.
	 */
	public void reloadData() {
		if( userInfo != null ) {
			ParkHttpClient.getInstance()
					.calcPayFee(mSpaceId,mMinutes, this, userInfo);
			ParkHttpClient.getInstance().queryAccount(this, userInfo);
			ParkHttpClient.getInstance().queryCoupon(1, 100, this, userInfo);
		}
	}
}
