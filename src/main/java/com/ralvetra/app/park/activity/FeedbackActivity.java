/*
 * Collects free-text feedback and posts it with the stored token. The activity is the submit
 * button's listener, so the click arrives in onViewClick, which validates the text and calls
 * submit. A successful reply closes the page.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseSecondActivity;
import com.ralvetra.app.park.utils.SharePerferencesUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.utils.network.MyVolley;

import rx.functions.Action1;

/**
 * 意见反馈
 */

public class FeedbackActivity extends BaseSecondActivity {

	private EditText fra_feedback_edit;
	private Button fra_feedback_submit;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		initView();

		// Read once after the views are set up and never refreshed while the page is open.
		token = SharePerferencesUtil.getInstance().getToken();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		setTitleMine("意见反馈");
	}

	private void initView() {
		fra_feedback_edit = (EditText) findViewById(R.id.fra_feedback_edit);
		
		fra_feedback_submit = (Button) findViewById(R.id.fra_feedback_submit);
		// Passing this routes the click to onViewClick below.
		fra_feedback_submit.setOnClickListener(this);
	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);

		switch (v.getId()) {
		case R.id.fra_feedback_submit:
			// Submits only when the text is non-blank and a token is stored. The text is trimmed
			// before sending.
			if(checkContent() && !TextUtils.isEmpty(token)) {
				submit(fra_feedback_edit.getText().toString().trim(), token);
			}else{
				// This same "please fill in" toast also shows when the text is fine but no token
				// is stored.
				Toast.makeText(v.getContext(), "请填写反馈", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * True only if the text still has characters after trimming; a field of spaces counts as
	 * empty.
	 */
	private boolean checkContent() {
		String content = fra_feedback_edit.getText().toString().trim();
		return !TextUtils.isEmpty(content);
	}

	private void submit(String advice, String token) {

		// Any String reply counts as success: it toasts and closes the page. On error the page
		// stays open and a failure toast shows.
		MyVolley.request(TAG, String.class,
				ApiConstants.getAbsoluteUrl("/userAdvice/insertUserAdvice.html"),
				ApiConstants.feedBack(null, advice, token))
		.compose(loadingManager())
				.compose(bindToLifecycle())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						// Uses the application context because the activity finishes right after
						// the toast.
						Toast.makeText(getApplication(), "反馈成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
						Toast.makeText(getApplication(), "反馈失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
