/*
 * Shows the activity_renewal layout after BaseSecondActivity's own onCreate setup, and adds no
 * behaviour of its own.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;

public class RenewalActivity extends BaseSecondActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renewal);	
	}
}
