/*
 * Shows the deposit payment layout on a BaseFragmentActivity and does nothing else.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseFragmentActivity;

/**
 * 保证金缴纳页面
 */

public class DepositActivity extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
    }
}
