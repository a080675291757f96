/*
 * Opens from a notification about an order and shows either the road repayment fragment or the
 * normal pay fragment in the activity's content view. Before that it marks the notification read,
 * turns the "minutes" string extra into an int and adds the stored repayment amount to the bundle
 * the fragment receives. Results with request code 10 go to the deposit fragment, and then the pay
 * fragment reloads.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.fragment.DepositAmountFragment;
import com.ralvetra.app.park.fragment.PayFragment;

public class PayOrRepayActivity extends BaseSecondActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_park_pay);
        fragment_container_id = android.R.id.content;

        Bundle bundle = getIntent().getExtras();
        String type = bundle.getString("type");
        // Example: type "1" leads to PayRoadFragment; null, "0" or any other value leads to
        // PayFragment with isRepay false.
        boolean isRepay = type != null && type.equals("1"); //是否补交，1是补交，其他都是缴费

        final String orderId = bundle.getString("orderId");
        ParkDatabase.getInstance().updateNotificationRecord(orderId); //在数据库中把点击的这条消息变为已读
        int minutes = 0;
        try{
            String minutesText = bundle.getString("minutes");
            if(!TextUtils.isEmpty(minutesText)) {
                // "45" becomes 45; an empty, missing or unparseable value leaves 0.
                minutes = Integer.valueOf(minutesText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value is put back under the same key so the fragment reads an int instead of the
        // original string.
        bundle.remove("minutes");
        bundle.putInt("minutes",minutes);//停车分钟
        bundle.putString("repayMoney",ParkDatabase.getInstance().getSingleNotification(orderId).money);
        if(isRepay) {
            onFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.PayRoadFragment"), bundle, null);
        } else {
            bundle.putBoolean("isRepay", false);
            onFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.PayFragment"), bundle, null);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 10){

            // Both fragments are looked up by tags equal to their class names.
            DepositAmountFragment depositFragment = (DepositAmountFragment) getFragmentManager().findFragmentByTag("com.ralvetra.app.park.fragment.DepositAmountFragment");
            depositFragment.payCompleted(requestCode,resultCode,data);

            PayFragment payFragment = (PayFragment) getFragmentManager().findFragmentByTag("com.ralvetra.app.park.fragment.PayFragment");
            payFragment.reloadData();
        }
    }
}
