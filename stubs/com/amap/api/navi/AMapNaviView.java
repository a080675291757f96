// Stand-in for AMap's AMapNaviView: a plain FrameLayout (no navigation map is drawn).
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** The view has no buttons, so the listener is never called. */
    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
    }
}
