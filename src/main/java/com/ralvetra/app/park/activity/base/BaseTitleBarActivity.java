/*
 * Wraps every screen's content in a vertical layout with a 48dp title bar on top and the content
 * below it. Both setContentView overloads end in the View overload, which builds the bar, installs
 * the root and then calls initTitleBar. The left, title and right TextViews exist only after that
 * call, so the setters and getters below must not run before setContentView. Subclasses set up the
 * bar by overriding initTitleBar and calling super first.
 */
package com.ralvetra.app.park.activity.base;

import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetra.app.park.R;

/**
 * Base for screens with a title bar: a left view (text and/or a left drawable), a centered title
 * and a right text. setContentView puts the bar above the given content; initTitleBar then runs,
 * after initData (onCreate) and after findViews/initViews.
 */
public class BaseTitleBarActivity extends BaseActivity {

    private TextView mLeftTextView;
    private TextView mTitleTextView;
    private TextView mRightTextView;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Passing a parent lets the layout's root attributes be resolved without attaching the
        // view. The View overload then replaces those params with its own.
        setContentView(getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // With initSystemBar's translucent status bar the bar stays below the status bar.
        root.setFitsSystemWindows(true);
        // The bar's height is fixed at 48dp and converted with dp, so it scales with screen
        // density.
        root.addView(makeTitleBar(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        // A height of 0 with weight 1 gives the content all the height left under the bar.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        // The bar fields are filled by makeTitleBar above, so initTitleBar and its overrides can
        // use them here. Each setContentView call builds a new bar and runs this setup again.
        initTitleBar();
    }

    private View makeTitleBar() {
        FrameLayout bar = new FrameLayout(this);
        bar.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_titlebar));

        // These assignments are the only place the three fields are set, so they stay null until
        // setContentView runs.
        mLeftTextView = makeText(16);
        mLeftTextView.setPadding(dp(12), 0, dp(12), 0);
        mLeftTextView.setCompoundDrawablePadding(dp(4));
        bar.addView(mLeftTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        mTitleTextView = makeText(18);
        mTitleTextView.setSingleLine(true);
        bar.addView(mTitleTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mRightTextView = makeText(16);
        mRightTextView.setPadding(dp(12), 0, dp(12), 0);
        bar.addView(mRightTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        return bar;
    }

    private TextView makeText(int sp) {
        TextView tv = new TextView(this);
        tv.setTextColor(ContextCompat.getColor(this, R.color.white));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(int value) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 12dp at
        // density 1.33 gives 15.96 + 0.5 = 16.46, which becomes 16 (plain truncation would give
        // 15).
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sets up the bar; by default the left view closes the screen. Subclasses call super first.
     */
    protected void initTitleBar() {
        // This default makes the left view close the screen. setLeftTextView replaces this
        // listener.
        mLeftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public BaseTitleBarActivity setTitleMine(String title) {
        mTitleTextView.setText(title);
        return this;
    }

    public BaseTitleBarActivity setTitleMine(int resId) {
        return setTitleMine(getString(resId));
    }

    /**
     * Both setTitleLable overloads only forward to setTitleMine and drop its return value.
     */
    public void setTitleLable(int resId) {
        setTitleMine(resId);
    }

    public void setTitleLable(String title) {
        setTitleMine(title);
    }

    public BaseTitleBarActivity setLeftTextViewDrawableLeft(int resId) {
        // Zeros mean no drawable on the top, right and bottom sides, so any drawable already on
        // those sides is cleared.
        mLeftTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public BaseTitleBarActivity setLeftTextView(String text, View.OnClickListener listener) {
        mLeftTextView.setText(text);
        // This replaces the default finish listener set in initTitleBar.
        mLeftTextView.setOnClickListener(listener);
        return this;
    }

    public BaseTitleBarActivity setRightTextView(String text, View.OnClickListener listener) {
        mRightTextView.setText(text);
        mRightTextView.setOnClickListener(listener);
        return this;
    }

    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }
}
