package com.ralvetra.app.park.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetra.app.park.R;

import java.util.List;

/**
 * Vertical list of strings, one of them selected (shown in btn_bg). Tapping an entry selects it and
 * reports its text to the listener.
 */
public class WheelView extends LinearLayout {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private List<String> mData;
    private int mSelected;
    private onSelectListener mListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows data, one row per entry, with the first entry selected.
     */
    public void setData(List<String> data) {
        mData = data;
        removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(data.get(i));
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, pad, 0, pad);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(index);
                    if (mListener != null) {
                        mListener.onSelect(mData.get(index));
                    }
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setSelected(0);
    }

    /**
     * Marks the entry at index as selected without calling the listener.
     */
    public void setSelected(int index) {
        mSelected = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == index ? R.color.btn_bg : R.color.color_333333));
        }
    }

    public int getSelected() {
        return mSelected;
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }
}
