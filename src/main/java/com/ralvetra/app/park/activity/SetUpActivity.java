/*
 * Shows a settings screen with two toggles and five tappable rows. initView binds the views and
 * passes this activity as the click listener for the rows. It also ties each toggle to a char flag
 * in ParkDatabase, writing '1' or '0' on each change. onViewClick dispatches on the view id. It
 * opens the password, legal-page and about screens, or, on logout, asks for confirmation,
 * overwrites the stored token, posts an event and closes the screen.
 */
package com.ralvetra.app.park.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.even.EvenBean;
import com.ralvetra.app.park.utils.SharePerferencesUtil;

import de.greenrobot.event.EventBus;

public class SetUpActivity extends BaseSecondActivity {

	private ToggleButton togg_weizhi;
	private ToggleButton togg_tuisong;
	private RelativeLayout lay_changepwd;
	private RelativeLayout lay_falv;
	private RelativeLayout lay_aboutus;
	private RelativeLayout lay_haopin;
	private RelativeLayout lay_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		initView();
	}

	private void initView() {
		togg_weizhi = (ToggleButton) findViewById(R.id.togg_weizhi);
		togg_tuisong = (ToggleButton) findViewById(R.id.togg_tuisong);
		lay_changepwd = (RelativeLayout) findViewById(R.id.lay_changepwd);
		lay_falv = (RelativeLayout) findViewById(R.id.lay_falv);
		lay_aboutus = (RelativeLayout) findViewById(R.id.lay_aboutus);
		lay_haopin = (RelativeLayout) findViewById(R.id.lay_haopin);
		lay_logout = (RelativeLayout) findViewById(R.id.lay_logout);
		lay_changepwd.setOnClickListener(this);
		lay_falv.setOnClickListener(this);
		lay_aboutus.setOnClickListener(this);
		lay_haopin.setOnClickListener(this);
		lay_logout.setOnClickListener(this);
		// Only the char '\0' forces the toggle off; any other stored value, '0' included, leaves
		// the checked state from the layout. This runs before the listener is attached, so setting
		// it here writes nothing back.
		if (ParkDatabase.getInstance().getAllowUserLoacationFlag() == '\0') {
			togg_weizhi.setChecked(false);
		}
		togg_weizhi
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Writes '1' when checked and '0' when unchecked, once per user change.
						ParkDatabase.getInstance().setAllowUserLoacationFlag(
								isChecked ? '1' : '0');
					}
				});
		// Same pattern as the location toggle, applied to the push-message flag.
		if (ParkDatabase.getInstance().getAllowPushMessageFlag() == '\0') {
			togg_tuisong.setChecked(false);
		}
		togg_tuisong
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ParkDatabase.getInstance()
								.setAllowPushMessageFlag(isChecked ? '1' : '0');
					}
				});
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		setTitleMine("设置");
	}

	@Override
	public void onViewClick(View v) {
		// The base handler runs first for every click, before the id switch.
		super.onViewClick(v);
		switch (v.getId()) {
		case R.id.lay_changepwd:
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_falv:
			Intent intent_legal = new Intent(this, PageActivity.class);
			// Type "2" selects the legal page in PageActivity; SettingActivity sends the same
			// value for its legal-terms row.
			intent_legal.putExtra("type", "2");
			startActivity(intent_legal);
			break;
		case R.id.lay_aboutus:
			Intent intent_us = new Intent(this, AboutUsActivity.class);
			startActivity(intent_us);
			break;
		// Tapping this row does nothing, because the branch has no body.
		case R.id.lay_haopin:
			break;
		case R.id.lay_logout: {
			// A new untitled dialog is built on every tap. Both button ids are looked up inside
			// exit_dialog, so that layout must contain them.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.exit_dialog);
			dialog.findViewById(R.id.confirm_exit_button).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog is closed before anything else, and the activity finishes
							// last. In between, the token is overwritten in the database and in
							// shared preferences, and an EvenBean of type 0 is posted on the
							// default EventBus for its subscribers.
							dialog.dismiss();
							// 清空数据库
							ParkDatabase.getInstance().setUserToken("");
							// 清空sp
							SharePerferencesUtil.getInstance().saveToken("");
							// 发送消息
							EvenBean bean = new EvenBean();
							bean.setType(0);
							EventBus.getDefault().post(bean);

							// 退出
							SetUpActivity.this.finish();
						}
					});
			dialog.findViewById(R.id.cancel_exit_button).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Only defers to the base class; nothing extra happens on stop.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

}
