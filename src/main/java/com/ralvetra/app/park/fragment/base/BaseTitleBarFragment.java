/*
 * Puts a 48dp title bar, with a hidden left image and a centered title, above a fragment's
 * content. makeFinalContentView creates the bar views, stores them in the fields and then calls
 * initTitleBar. The title and left-image setters therefore only work after that call, and a second
 * call rebuilds the bar and moves the fields to the new views.
 */
package com.ralvetra.app.park.fragment.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetra.app.park.R;

/**
 * Base for fragments with a title bar (an optional left image and a centered title).
 * onCreateView passes its inflated view through makeFinalContentView, which puts the bar on top
 * and then runs initTitleBar.
 */
public abstract class BaseTitleBarFragment extends BaseFragment {

    private View mTitleBar;
    private TextView mTitleTextView;
    private ImageView mLeftImageView;

    protected View makeFinalContentView(View content) {
        Context ctx = content.getContext();
        // The same pixel value sets the bar's height and the left image's width, so the image area
        // is square.
        int barHeight = dp(ctx, 48);

        FrameLayout bar = new FrameLayout(ctx);
        bar.setBackgroundColor(ContextCompat.getColor(ctx, R.color.bg_titlebar));

        mLeftImageView = new ImageView(ctx);
        mLeftImageView.setScaleType(ImageView.ScaleType.CENTER);
        // The image is hidden until setLeftImage makes it visible.
        mLeftImageView.setVisibility(View.GONE);
        bar.addView(mLeftImageView, new FrameLayout.LayoutParams(barHeight,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        mTitleTextView = new TextView(ctx);
        mTitleTextView.setTextColor(ContextCompat.getColor(ctx, R.color.white));
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTextView.setSingleLine(true);
        bar.addView(mTitleTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTitleBar = bar;

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        // A height of 0 with weight 1 lets the content fill everything below the bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // initTitleBar runs only after the fields are assigned, so overrides can call setTitle or
        // setLeftImage here. By default it does nothing.
        initTitleBar();
        return root;
    }

    private static int dp(Context ctx, int value) {
        // Adds 0.5 to round to the nearest pixel. For example, 48dp at density 1.33 gives 63.84 +
        // 0.5 = 64.34, which becomes 64.
        return (int) (value * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected void initTitleBar() {
    }

    protected void setTitle(int resId) {
        // getString uses the fragment's resources, so the fragment has to be attached when this is
        // called.
        setTitle(getString(resId));
    }

    protected void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    protected void setTitleColors(int color) {
        mTitleTextView.setTextColor(color);
    }

    protected void setTitlebarColorResources(int colorResId) {
        // This replaces the bg_titlebar color set when the bar was built.
        mTitleBar.setBackgroundResource(colorResId);
    }

    protected void setLeftImage(int resId, View.OnClickListener listener) {
        mLeftImageView.setImageResource(resId);
        mLeftImageView.setOnClickListener(listener);
        // Showing the image only here means a bar without a left image takes no tap in that area.
        mLeftImageView.setVisibility(View.VISIBLE);
    }
}
