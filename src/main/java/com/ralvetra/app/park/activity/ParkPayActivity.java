/*
 * Hosts the parking payment flow, showing either a road or an underground pay fragment. onCreate
 * sets the container id that onFragmentInteraction uses, then picks the fragment from the "road"
 * extra. The whole extras bundle is passed on to the fragment. Results for request code 10 go to
 * the deposit fragment, and the pay fragment is then reloaded; both are looked up by their
 * class-name tags.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.ralvetra.app.park.fragment.DepositAmountFragment;
import com.ralvetra.app.park.fragment.PayFragment;

public class ParkPayActivity extends BaseSecondActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_pay);
        fragment_container_id = R.id.act_park_pay_content;
        // Without extras this stays false, so the underground fragment is shown. With extras but
        // no "road" key, getBoolean's default of true picks the road fragment.
        boolean isRoad = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isRoad = getIntent().getExtras().getBoolean("road", true);
        }
        if (isRoad) {
            onFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.PayRoadFragment"),
                    getIntent().getExtras(), null);
        } else {
            onFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.PayUndergroundFragment"),
                    getIntent().getExtras(), null);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle("缴费");
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly, without calling the base class's back handling.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both fragments are looked up by tag and used directly, so each must have been added
        // under its class name before this result arrives.
        if (requestCode == 10) {
            DepositAmountFragment fragment = (DepositAmountFragment) getFragmentManager().findFragmentByTag(DepositAmountFragment.class.getName());
            fragment.payCompleted(requestCode, resultCode, data);

            PayFragment payFragment = (PayFragment) getFragmentManager().findFragmentByTag(PayFragment.class.getName());
            // Reloaded after the deposit fragment handles the result, so it shows the updated
            // state.
            payFragment.reloadData();
        }
    }
}
