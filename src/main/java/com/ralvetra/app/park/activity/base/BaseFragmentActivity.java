/*
 * Base for fragment-hosting screens built on the platform Activity rather than AppCompat. It
 * registers with the application object, listens for a logout broadcast from onCreate to
 * onDestroy, reports page views to analytics, and navigates fragments on URI requests from
 * BaseFragment. Fragments pushed through onFragmentInteraction replace the container's content and
 * go onto the back stack, and the previous fragment's title id is saved. onBackPressed pops them
 * and restores that title, until the stack reaches its floor and the activity finishes.
 */
package com.ralvetra.app.park.activity.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralvetra.app.park.ParkApplication;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseFragment;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends Activity implements BaseFragment.OnFragmentInteractionListener, ParkHttpClient.ParkClientCallback {
    public final String TAG = getClass().getSimpleName();
    protected int fragment_container_id = R.id.fragment_container;
    protected List<Integer> mTitleList = new ArrayList<>();

    /**
     * Action of the broadcast that onCreate registers for; each one received is forwarded to
     * onReceive.
     */
    public static String LOGOUT_INTENT = "com.chinatransinfo.parkmanager.LOGOUT_INTENT";
    /**
     * Handler bound to the main looper, so work posted to it from any thread runs on the UI
     * thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Forwards broadcasts to the enclosing activity's onReceive hook, so subclasses can react to
     * logout without their own receiver.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseFragmentActivity.this.onReceive(context, intent);
        }
    }

    private MyBroadcastReceiver mReceiver = new MyBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParkApplication app = (ParkApplication) getApplication();
        app.addActivity(this);

        // Registered here and unregistered in onDestroy, so broadcasts arrive for as long as the
        // activity exists, even while it is stopped.
        registerReceiver(mReceiver, new IntentFilter(LOGOUT_INTENT));
    }

    @Override
    public void onFragmentInteraction(Uri uri, Bundle data, BaseFragment prev) {
        String scheme = uri.getScheme();
        if (scheme.equals("class")) {
            String className = uri.getHost();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            try {
                BaseFragment fragment = null;
                try {
                    fragment = (BaseFragment) Class.forName(className).newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if (fragment != null) {
                    transaction.replace(fragment_container_id, fragment, className);
                    transaction.addToBackStack(null);
                    if (prev != null) {
                        mTitleList.add(prev.mTitleResId);
                    }

                    if (data != null) {
                        fragment.setArguments(data);
                    }
                }

            } finally {
                transaction.commit();
            }
        } else if (scheme.equals("finish")) {
            if (data != null) {
                int result = data.getInt("result_code");
                setResult(result);
            }
            onFinish();
            finish();
        } else if (scheme.equals("pop")) {
            // Each press goes through this class's onBackPressed, so saved titles are restored one
            // per pop.
            int times = Integer.parseInt(uri.getHost());
            for (int i = 0; i < times; ++i) {
                onBackPressed();
            }
        }
    }

    /**
     * -1 means no title; any other id is resolved to a string and shown.
     */
    public void setTitleLable(int resId) {
        if (resId != -1) {
            setTitleLable(getString(resId));
        }
    }

    /**
     * Empty or null text is ignored. The label is looked up in the action bar's custom view, under
     * R.id.fragment_title.
     */
    public void setTitleLable(String text) {
        if (!TextUtils.isEmpty(text)) {
            ActionBar actionbar = getActionBar();
            if (actionbar != null) {
                TextView lable = actionbar.getCustomView().findViewById(R.id.fragment_title);
                lable.setText(text);
            }
        }
    }

    protected void onFinish() {
    }


    /**
     * Receives the logout broadcast; does nothing by default.
     */
    protected void onReceive(Context context, Intent intent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        //UMENG Statistics
        MobclickAgent.onPageStart(this.toString());
        MobclickAgent.onResume(this);
        Logger.d(TAG, TAG + "  onResume");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.toString());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        int nLimit = 0;
        if (fragment_container_id == android.R.id.content) {
            nLimit = 1;
        }

        if (getFragmentManager().getBackStackEntryCount() == nLimit) {
            onFinish();
            finish();
        } else {
            getFragmentManager().popBackStack();
            if (mTitleList.size() != 0) {
                setTitleLable(mTitleList.get(mTitleList.size() - 1));
                mTitleList.remove(mTitleList.size() - 1);
            }
        }
    }

    @Override
    public void onSendSMSCompleted(boolean success) {

    }

    @Override
    public void onGetSupportedCityList(List<ParkHttpClient.CityInfomation> cityList) {

    }

    @Override
    public void onGetDistrictInformatio(long parkId, List<ParkHttpClient.DistrictInformation> districtList) {

    }

    @Override
    public void onGetParkList(List<ParkHttpClient.ParkInformation> parkList) {

    }

    @Override
    public void onGetFreeParkSpace(List<String> freeParkSpaceList) {

    }

    @Override
    public void onDepositCompleted(String tn) {

    }

    @Override
    public void onPaymentCompleted(boolean success) {

    }

    @Override
    public void onQueryAccountCompleted(ParkHttpClient.UserAccountInformation info) {

    }

    @Override
    public void onQueryParkRecordCompleted(List<ParkHttpClient.ParkRecordInformation> parkRecordList) {

    }

    @Override
    public void onQueryDepositRecordCompleted(List<ParkHttpClient.DepostiRecordInfomation> depostiRecordRecordList) {

    }

    @Override
    public void onQueryUserInformationCompleted(ParkHttpClient.UserInformation userInfo) {

    }

    @Override
    public void onBindPlateNumberComplated(String code, String msg) {

    }

    @Override
    public void onBindBankCardCompleted(boolean succeed, String msg) {

    }

    @Override
    public void onUnBindBankCardCompleted(boolean succeed, long id) {

    }

    @Override
    public void onGetBankList(List<ParkHttpClient.BankInformation> bankList) {

    }

    @Override
    public void onGetUserBankCardList(List<ParkHttpClient.UserBankCardInformation> bankCardList) {

    }

    @Override
    public void onCalcPayFeeCompleted(float fee) {

    }

    @Override
    public void onGetPageCompleted(String url) {

    }

    @Override
    public void onQueryCouponCompleted(List<ParkHttpClient.CouponInformation> couponList) {

    }

    @Override
    public void onChangePwdCompleted(boolean succeed) {

    }

}
