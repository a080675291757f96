/*
 * Shows the wallet balance and the count of available coupons, with buttons that open the balance
 * and coupon fragments. reloadData starts both queries when user info is present, and each reply
 * fills its own text view on the UI thread; the balance is also saved to shared preferences.
 * onDepositCompleted queries the account again, and onBankCardCountChanged asks for the bank card
 * list again. userInfo is read once, when the view is created.
 */
package com.ralvetra.app.park.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseFragment;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.SharePerferencesUtil;

import java.util.List;

public class MyWalletFragment extends BaseFragment {

    private ParkHttpClient.UserInformation userInfo;

    public MyWalletFragment() {
        mTitleResId = R.string.my_wallet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // User info is read only here, so a user who logs in later is not seen until the view is
        // created again.
        userInfo = mApplication.getUserInfo();
        return inflater.inflate(R.layout.fragment_my_wallet, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().findViewById(R.id.balance_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWalletFragment.this.fireFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.BalanceFragment"), null);
            }
        });

        getActivity().findViewById(R.id.coupon_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWalletFragment.this.fireFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.CouponFragment"), null);
            }
        });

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

    /**
     * 获取账户信息的回调
     */
    @Override
    public void onQueryAccountCompleted(final ParkHttpClient.UserAccountInformation info) {

        // A reply that arrives after the fragment is detached is dropped.
        if(info != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView tv = (TextView) getActivity().findViewById(R.id.balance_textview);
                    // The balance is narrowed to float before it is saved. The display uses two
                    // decimals: 12.5 shows as "12.50".
                    SharePerferencesUtil.getInstance().saveUserMoney((float) info.balanceMonery);
                    tv.setText(String.format("%.2f",info.balanceMonery));
                }
            });
        }
    }

    /**
     * 银行卡的数量发生变化
     */
    void onBankCardCountChanged()
    {
        // Requests the card list with this fragment as the listener. Without user info, the
        // request is skipped.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(userInfo != null) {
                    ParkHttpClient.getInstance().getUserBankCardList(MyWalletFragment.this, userInfo);
                }
            }
        });
    }

    /**
     * 充值完成的回调
     */
    @Override
    public void onDepositCompleted(String tn) {

        // The transaction value tn is not used. Any completed deposit simply triggers a fresh
        // account query, which updates the balance through onQueryAccountCompleted.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(userInfo != null) {
                    ParkHttpClient.getInstance().queryAccount(MyWalletFragment.this, userInfo);
                }
            }
        });
    }

    /**
     * 查询停车券的回调
     */
    @Override
    public void onQueryCouponCompleted(final List<ParkHttpClient.CouponInformation> couponList) {
        if(!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                if(couponList != null) {
                    for (ParkHttpClient.CouponInformation info : couponList) {
                        // Only coupons whose status equals "available", ignoring case, are
                        // counted. For statuses AVAILABLE, used and Available, the count is 2. A
                        // null list leaves the text as it was.
                        if (info.status.equalsIgnoreCase("available")) {
                            count++;
                        }
                    }
                    TextView tv = (TextView) getActivity().findViewById(R.id.coupon_count_textview);
                    tv.setText(String.format("%d", count));
                }
            }
        });
    }


    public void reloadData()
    {
        // Both requests run independently, and each reply updates only its own view, so nothing
        // depends on which reply comes back first.
        if(userInfo != null) {
            ParkHttpClient.getInstance().queryAccount(MyWalletFragment.this, userInfo);
            ParkHttpClient.getInstance().queryCoupon(1,1000, MyWalletFragment.this, userInfo);
        }
    }
}
