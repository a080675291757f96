/*
 * Changes the user's password by checking three input fields and sending MD5 hashes of the old and
 * new passwords through ParkHttpClient.changePwd, with this activity as the callback. The server's
 * answer arrives in onChangePwdCompleted, which switches to the UI thread to close the page on
 * success or show a failure toast.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.wzn.commonlibrary.util.MD5Util;

/**
 * 修改密码
 */

public class ChangePasswordActivity extends BaseSecondActivity {

	private ParkHttpClient.UserInformation userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_password);

		// Read once here; when it is null, a valid submit sends nothing and shows nothing.
		userInfo = mApplication.getUserInfo();

		findViewById(R.id.change_password_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditText oldPwdEdit = (EditText)findViewById(R.id.act_change_pwd_old);
				String oldPwd = oldPwdEdit.getText().toString();

				EditText newPasswordEdit = (EditText)findViewById(R.id.new_password_edittext);
				String newPassword = newPasswordEdit.getText().toString();

				EditText confirmPasswordEdit = (EditText)findViewById(R.id.confirm_password_edittext);
				String confirmPassword = confirmPasswordEdit.getText().toString();

				// Checks run in order (old empty, new empty, new differs from confirm), and the
				// first failure toasts and stops. A non-empty new password with an empty confirm
				// field fails at the mismatch check.
				if (TextUtils.isEmpty(oldPwd)) {
					Toast.makeText(ChangePasswordActivity.this, "旧密码不能为空", Toast.LENGTH_LONG).show();
					return;
				}

				if (TextUtils.isEmpty(newPassword)) {
					Toast.makeText(ChangePasswordActivity.this, "新密码不能为空", Toast.LENGTH_LONG).show();
					return;
				}

				if (newPassword.equals(confirmPassword) == false) {
					Toast.makeText(ChangePasswordActivity.this, "两次输入的密码不一样", Toast.LENGTH_LONG).show();
					return;
				}

				if (userInfo != null)
					ParkHttpClient.getInstance().changePwd(MD5Util.getMD5String(oldPwd),
							MD5Util.getMD5String(newPassword),
							ChangePasswordActivity.this, userInfo);
			}
		});

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		setTitleMine("修改密码");
	}

	@Override
	public void onChangePwdCompleted(final boolean succeed) {
		// A result arriving after the page started closing is dropped, so no toast is shown and
		// finish is not called again.
		if (isFinishing())
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (succeed) {
					finish();
					Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ChangePasswordActivity.this, "密码修改失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
