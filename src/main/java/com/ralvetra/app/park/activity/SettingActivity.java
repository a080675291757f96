/*
 * Shows the settings as a fixed thirteen-row list and reacts to taps by row position. MyAdapter
 * builds every row from its position: split rows, two switch rows that read and write char flags
 * in ParkDatabase, and arrow rows with an icon and a title. The click listener in onCreate matches
 * those same positions as literal numbers, so the adapter's row order and those numbers must
 * change together. Taps open a clear-storage confirmation, PageActivity with a type extra, or the
 * password screen. The logout row opens a dialog that overwrites the token and announces the
 * logout by broadcast and on RxBus.
 */
package com.ralvetra.app.park.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseFragmentActivity;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.model.rx.LoginAndLogoutModel;
import com.ralvetra.app.park.utils.SharePerferencesUtil;
import com.wzn.commonlibrary.rx.RxBus;

public class SettingActivity extends BaseSecondActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		ListView ls = (ListView) findViewById(R.id.config_listview);
		MyAdapter adapter = new MyAdapter();
		ls.setAdapter(adapter);

		ls.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are the adapter's row indices, and id carries the same number because
				// getItemId returns position. Rows 0, 1, 2, 4, 9 and 12 (splits and switches) have
				// no branch, and row 7 has an empty one, so tapping them does nothing.
				if (position == 3) {
					// 清理储存空间
					// 弹出确认窗口

					Dialog dialog = new AlertDialog.Builder(SettingActivity.this)
							.setTitle("清理").setMessage("是否清理存储空间？")
							.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Clears the database inside the dialog's click callback; the
									// toast is shown only after clear returns.
									ParkDatabase.getInstance().clear();
									Toast.makeText(SettingActivity.this, "清理完成", Toast.LENGTH_LONG).show();
								}
							})
							.setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				} else if (position == 5) {
					Intent intent = new Intent(SettingActivity.this,
							PageActivity.class);
					intent.putExtra("type", "1");
					startActivity(intent);
				} else if (position == 6) {
					Intent intent = new Intent(SettingActivity.this,
							PageActivity.class);
					intent.putExtra("type", "2");
					startActivity(intent);
				} else if (position == 7) {
					// 版本信息
				} else if (position == 8) {
					Intent intent = new Intent(SettingActivity.this,
							PageActivity.class);
					intent.putExtra("type", "4");
					startActivity(intent);
				} else if (position == 10) {
					// 修改密码
					Intent intent = new Intent(SettingActivity.this,
							ChangePasswordActivity.class);
					startActivity(intent);
				} else if (position == 11) {
					// 退出
					final Dialog dialog = new Dialog(SettingActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.exit_dialog);
					dialog.findViewById(R.id.confirm_exit_button)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// 清空数据库
									ParkDatabase.getInstance().setUserToken("");
									SharePerferencesUtil.getInstance()
											.saveToken("");

									// Both token writes come before either notification is sent.
									Intent intent = new Intent(
											BaseFragmentActivity.LOGOUT_INTENT);
									sendBroadcast(intent);

									RxBus.getDefault().post(
											new LoginAndLogoutModel(false));

									// finish runs last, after the dialog is dismissed and both
									// notifications are sent.
									SettingActivity.this.finish();
								}
							});
					dialog.findViewById(R.id.cancel_exit_button)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			}
		});

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		setTitleMine("设置");
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Must equal the number of rows getView builds (topSplitRow to bottomSplitRow). A
			// position with no matching branch would return a null view.
			return 13;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The id equals the position, so onItemClick's id argument matches its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row index maps to a fixed item; topSplitRow..bottomSplitRow are the row indices
			int topSplitRow = 0;
			// convertView is never reused. Every call inflates a new row, so each switch row gets
			// a new ToggleButton that re-reads its flag and gets its own listener.
			View v = null;

			// Each next index is computed before the current one is tested, so row k matches
			// position k. For example, clearStorageRow = 3 is the clear-storage row that onItemClick
			// handles at 3.
			int locationRow = topSplitRow + 1;
			if (position == topSplitRow)
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.my_split_item, null);

			int pushRow = locationRow + 1;
			if (position == locationRow) {
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.my_switch_item, null);
				ImageView icon_imageview = v.findViewById(R.id.icon_imageview);
				icon_imageview.setImageResource(R.drawable.icon_allow_position);
				TextView title_textview = v.findViewById(R.id.title_textview);
				title_textview.setText("允许使用位置信息");
				// Only the flag '\0' forces the switch off; other values keep the layout's
				// default. The listener is attached afterwards, so this initial setChecked writes
				// nothing back.
				ToggleButton button = v.findViewById(R.id.toggle_button);
				if (ParkDatabase.getInstance().getAllowUserLoacationFlag() == '\0') {
					button.setChecked(false);
				}
				button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stores '1' or '0' on each user change; SetUpActivity's location toggle
						// writes the same flag.
						ParkDatabase.getInstance().setAllowUserLoacationFlag(
								isChecked ? '1' : '0');
					}
				});
			}

			int clearStorageRow = pushRow + 1;
			if (position == pushRow) {
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.my_switch_item, null);
				ImageView icon_imageview = v.findViewById(R.id.icon_imageview);
				icon_imageview
						.setImageResource(R.drawable.icon_allow_notification);
				TextView title_textview = v.findViewById(R.id.title_textview);
				title_textview.setText("允许推送信息");
				ToggleButton button = v.findViewById(R.id.toggle_button);
				// Same rule as the location row, applied to the push-message flag.
				if (ParkDatabase.getInstance().getAllowPushMessageFlag() == '\0') {
					button.setChecked(false);
				}
				button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ParkDatabase.getInstance().setAllowPushMessageFlag(isChecked ? '1' : '0');
					}
				});
			}

			int secondSplitRow = clearStorageRow + 1;
			// Arrow rows only set an icon and a title; their taps are handled by position in
			// onItemClick.
			if (position == clearStorageRow) {
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.my_arrow_item, null);
				ImageView icon_imageview = v.findViewById(R.id.icon_imageview);
				icon_imageview.setImageResource(R.drawable.icon_clear_catch);
				TextView title_textview = v.findViewById(R.id.title_textview);
				title_textview.setText("清理储存空间");
			}

			int guideRow = secondSplitRow + 1;
			// secondSplitRow is 4 and guideRow is 5, which matches the position-5 branch that
			// opens PageActivity with type "1".
			if (position == secondSplitRow)
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.my_split_item, null);

			int legalRow = guideRow + 1;
			if (position == guideRow) {
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.my_arrow_item, null);
				ImageView icon_imageview = v.findViewById(R.id.icon_imageview);
				icon_imageview.setImageResource(R.drawable.icon_parking_guide);
				TextView title_textview = v.findViewById(R.id.title_textview);
				title_textview.setText("停车指南");
			}

			int versionRow = legalRow + 1;
			// legalRow is 6 (type "2"), versionRow is 7 (empty branch) and aboutRow is 8 (type
			// "4").
			if (position == legalRow) {
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.my_arrow_item, null);
				ImageView icon_imageview = v.findViewById(R.id.icon_imageview);
				icon_imageview.setImageResource(R.drawable.icon_license);
				TextView title_textview = v.findViewById(R.id.title_textview);
				title_textview.setText("法律条款");
			}

			int aboutRow = versionRow + 1;
			if (position == versionRow) {
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.my_arrow_item, null);
				ImageView icon_imageview = v.findViewById(R.id.icon_imageview);
				icon_imageview.setImageResource(R.drawable.icon_version);
				TextView title_textview = v.findViewById(R.id.title_textview);
				title_textview.setText("版本信息");
			}

			int thirdSplitRow = aboutRow + 1;
			if (position == aboutRow) {
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.my_arrow_item, null);
				ImageView icon_imageview = v.findViewById(R.id.icon_imageview);
				icon_imageview.setImageResource(R.drawable.icon_about_us);
				TextView title_textview = v.findViewById(R.id.title_textview);
				title_textview.setText("关于我们");
			}

			int passwordRow = thirdSplitRow + 1;
			// thirdSplitRow is 9; passwordRow 10 and logoutRow 11 match the password and logout
			// branches in onItemClick.
			if (position == thirdSplitRow)
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.my_split_item, null);

			int logoutRow = passwordRow + 1;
			if (position == passwordRow) {
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.my_arrow_item, null);
				ImageView icon_imageview = v.findViewById(R.id.icon_imageview);
				icon_imageview.setImageResource(R.drawable.icon_mod_pass);
				TextView title_textview = v.findViewById(R.id.title_textview);
				title_textview.setText("修改密码");
			}

			int bottomSplitRow = logoutRow + 1;
			if (position == logoutRow) {
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.my_arrow_item, null);
				ImageView icon_imageview = v.findViewById(R.id.icon_imageview);
				icon_imageview.setImageResource(R.drawable.icon_quit);
				TextView title_textview = v.findViewById(R.id.title_textview);
				title_textview.setText("退出登录");
			}

			// bottomSplitRow is 12, so rowCount is 13, the value getCount returns.
			int rowCount = bottomSplitRow + 1;
			if (position == bottomSplitRow)
				v = LayoutInflater.from(SettingActivity.this).inflate(
						R.layout.my_split_item, null);
			return v;
		}
	}

}
