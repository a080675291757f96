/*
 * Collects free-text feedback and posts it with the saved login token. The token is read when the
 * title bar is set up. Submission needs both non-empty trimmed text and a non-empty token. On
 * success the app shows a toast and leaves the screen.
 */
package com.ralvetra.app.park.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseTitleBarFragment;
import com.ralvetra.app.park.utils.SharePerferencesUtil;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.ralvetra.app.park.utils.network.MyVolley;

import rx.functions.Action1;

public class FeedbackFragment extends BaseTitleBarFragment {

    private EditText mContent;
    private String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return makeFinalContentView(inflater.inflate(R.layout.fragment_feedback, container, false));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // A missing token gets the same "please fill in" toast as empty text, because both
        // failures share the else branch.
        token = SharePerferencesUtil.getInstance().getToken();
        setTitle("意见反馈");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void findViews() {
        mContent = (EditText) findViewById(R.id.fra_feedback_edit);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.fra_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkContent tests the same trimmed text that gets submitted.
                if (checkContent() && !TextUtils.isEmpty(token)){
                    submit(mContent.getText().toString().trim(), token);
                } else {
                    Toast.makeText(v.getContext(), "请填写反馈", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private boolean checkContent() {
        String content = mContent.getText().toString().trim();
        return !TextUtils.isEmpty(content);
    }

    private void submit(String advice, String token){
        // The response is taken as a plain String, and its content is not inspected. Any
        // successful reply counts as accepted.
        MyVolley.request(TAG,
                String.class,
                ApiConstants.getAbsoluteUrl("/userAdvice/insertUserAdvice.html"),
                ApiConstants.feedBack(null, advice, token))
                .compose(loadingManager())
                .compose(bindToLifecycle())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        // The toast uses the application context so it stays valid after
                        // onBackPressed leaves this screen.
                        Toast.makeText(getActivity().getApplication(), "反馈成功", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only printed, so the user stays on the screen with their
                        // text intact and can press submit again.
                        throwable.printStackTrace();
                    }
                });

    }
}
