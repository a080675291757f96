/*
 * Title-bar activity whose left title-bar item shows a left arrow with empty text and presses back
 * when tapped, added after the parent's title-bar setup.
 */
package com.ralvetra.app.park.activity.base;

import android.view.View;

import com.ralvetra.app.park.R;

public class BaseSecondActivity extends BaseTitleBarActivity {

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setLeftTextViewDrawableLeft(R.drawable.left_arrow).setLeftTextView("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
