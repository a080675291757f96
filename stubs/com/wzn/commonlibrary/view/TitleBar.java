// Stand-in for commonlibrary's TitleBar: a plain horizontal LinearLayout (only a data-binding class names it).
package com.wzn.commonlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TitleBar extends LinearLayout {

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
