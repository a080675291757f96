/*
 * Builds a titleless dialog whose whole content is a horizontal row: an indeterminate spinner,
 * then a fixed label.
 */
package com.ralvetra.app.park.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinning ProgressBar with a word beside it, built in code.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView below, because Android
        // rejects it once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Truncates without rounding. For example, at density 1.5 this gives 24px of padding.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        content.addView(new ProgressBar(context));

        TextView word = new TextView(context);
        word.setText("加载中...");
        word.setPadding(pad, 0, 0, 0);
        content.addView(word);

        setContentView(content);
    }
}
