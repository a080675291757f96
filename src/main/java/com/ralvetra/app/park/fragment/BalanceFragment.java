/*
 * Shows the user's account balance and links to the deposit channel screen. Once the activity is
 * created, the deposit button is wired up and, when user info exists, an account query starts. Its
 * callback writes the formatted balance on the UI thread. After a deposit completes, the balance
 * is queried again and the wallet fragment, found by its class-name tag, is told as well.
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

public class BalanceFragment extends BaseFragment {
    private ParkHttpClient.UserInformation userInfo;

    public BalanceFragment() {
        // The title resource is set in the constructor, presumably for the base class to display.
        mTitleResId = R.string.my_balance;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_balance, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        userInfo = mApplication.getUserInfo();

        // Views are looked up in the activity's view hierarchy, which includes this fragment's
        // inflated layout once onActivityCreated runs.
        getActivity().findViewById(R.id.deposit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BalanceFragment.this.fireFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.DepositChannelFragment"), null);
            }
        });

        // Without user info no query runs and the balance text keeps its layout value.
        if(userInfo != null)
            ParkHttpClient.getInstance().queryAccount(this, userInfo);
    }

    @Override
    public void onQueryAccountCompleted(final ParkHttpClient.UserAccountInformation info) {
        // Returns early, before touching the activity, when canGoon() reports false.
        if (!canGoon())
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    TextView tv = (TextView)getActivity().findViewById(R.id.balance_textview0);
                    // The balance is formatted with two decimals, so 12.5 becomes "￥ 12.50"; the
                    // default locale decides the decimal separator.
                    String money = String.format("￥ %.2f", info.balanceMonery);
                    tv.setText(money);
                }
            }
        });
    }

    @Override
    public void onDepositCompleted(String tn) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userInfo != null)
                    ParkHttpClient.getInstance().queryAccount(BalanceFragment.this, userInfo);

                // The wallet fragment is found by a tag equal to its full class name; if it is not
                // in the manager, only this fragment refreshes.
                BaseFragment f = (BaseFragment)getActivity().getFragmentManager().findFragmentByTag("com.ralvetra.app.park.fragment.MyWalletFragment");
                if (f != null)
                    f.onDepositCompleted(null);
            }
        });
    }
}
