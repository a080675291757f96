/*
 * About screen: shows the installed version name as "v" followed by the version, and lets the
 * version row start a Bugly upgrade check.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.tencent.bugly.beta.Beta;

public class AboutUsActivity extends BaseSecondActivity {
	private RelativeLayout lay_cz, lay_kf, lay_banben;
	private TextView txt_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		setTitleMine("关于我们");
	}

	private void initView() {
		lay_cz = (RelativeLayout) findViewById(R.id.lay_cz);
		lay_kf = (RelativeLayout) findViewById(R.id.lay_kf);
		lay_banben = (RelativeLayout) findViewById(R.id.lay_banben);
		txt_version = (TextView) findViewById(R.id.txt_version);
		lay_cz.setOnClickListener(this);
		lay_kf.setOnClickListener(this);
		lay_banben.setOnClickListener(this);
		txt_version.setText("v" + getVersionName());
	}

	/**
	 * Reads versionName from the PackageManager; any exception is swallowed and an empty string is
	 * returned, so the label then reads just "v".
	 */
	private String getVersionName() {
		String version = "";
		try {
			version = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return version;
	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		// Only the version row has an action here; clicks on the other two rows reach
		// super.onViewClick alone.
		switch (v.getId()) {
		case R.id.lay_banben:
			// Asks Bugly's upgrade module to check for a new version right away.
			Beta.checkUpgrade(true, false);
			break;

		default:
			break;
		}
	}
}
