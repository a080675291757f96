package com.ralvetra.app.park.activity;

import android.net.Uri;
import android.os.Bundle;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseActivity;

/**
 * Hosts one fragment named by the FRA_CLASS_NAME extra and passes all intent extras along as its
 * arguments.
 */
public class CommonHadFragmentActivity extends BaseActivity {

    public static final String FRA_CLASS_NAME = "FRA_CLASS_NAME";

    private String mFraClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_had_fragment);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mFraClassName = getIntent().getStringExtra(FRA_CLASS_NAME);
    }

    @Override
    protected void initViews() {
        super.initViews();

        onFragmentInteraction(Uri.parse("class://" + mFraClassName), getIntent().getExtras(), null);
    }
}
