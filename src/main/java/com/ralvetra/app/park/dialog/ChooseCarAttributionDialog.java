/*
 * Shows a full-width sheet at the bottom of the screen with two grids: province abbreviations and
 * the letters A to Z. Tapping a cell marks it through its adapter and reports the value to the
 * listener straight away, so the caller builds the selection one tap at a time. Cancel only closes
 * the sheet. Confirm closes it and then asks the listener to open the plate keyboard. The listener
 * is fixed in the constructor, and the click handlers are attached in onCreate after the views and
 * adapters exist.
 */
package com.ralvetra.app.park.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.adapter.ChooseGridViewAdapter;
import com.ralvetra.app.park.view.InnerGridView;

import java.util.Arrays;
import java.util.List;

/**
 * 车辆归属地选择弹框
 */
public class ChooseCarAttributionDialog extends Dialog {
    // 省市list
    private List<String> pList;

    // 字母list
    private List<String> aList;

    private TextView txt_cancle;

    private Button btn_confirm;

    private InnerGridView g_province, g_eara;

    // 省市adapter
    private ChooseGridViewAdapter chooseProvinceAdapter;

    // 字母adapter
    private ChooseGridViewAdapter chooseAreaAdapter;

    /**
     * Thirty-one one-character province abbreviations; the province grid shows them in this order
     * and reports them by position.
     */
    private String[] pArr = {"京", "津", "沪",
            "渝", "蒙", "冀", "新", "辽", "藏", "宁", "贵", "黑", "晋",
            "青", "鲁", "豫", "云", "湘", "皖", "苏", "浙", "赣", "鄂",
            "桂", "甘", "陕", "吉", "闽", "粤", "川", "琼"};

    /**
     * The twenty-six capital letters shown in the second grid.
     */
    private String[] aArr = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"};

    private Activity mActivity;

    private OnChooseItemClickListener listener;

    /**
     * Arrays.asList gives fixed-size lists backed by the arrays above, so adding to or removing
     * from pList or aList throws. The listener is stored without a null check, and every grid tap
     * and every confirm calls it.
     */
    public ChooseCarAttributionDialog(Activity context, OnChooseItemClickListener itemClickListener) {
        super(context, R.style.dialog_with_alpha);
        mActivity = context;
        listener = itemClickListener;

        pList = Arrays.asList(pArr);
        aList = Arrays.asList(aArr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_car_attr);

        // Display metrics are read from the owning activity so that the dialog window can take the
        // full screen width.
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = metric.widthPixels;
        Window window = getWindow();
        window.setAttributes(params);
        // Gravity BOTTOM together with the full width makes the dialog sit along the bottom edge
        // as a sheet.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.Umengstyle);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        txt_cancle = (TextView) findViewById(R.id.txt_cancle);

        g_province = (InnerGridView) findViewById(R.id.g_province);

        g_eara = (InnerGridView) findViewById(R.id.g_eara);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        chooseProvinceAdapter = new ChooseGridViewAdapter(mActivity, pList, 3);
        g_province.setAdapter(chooseProvinceAdapter);

        chooseAreaAdapter = new ChooseGridViewAdapter(mActivity, aList, -1);
        g_eara.setAdapter(chooseAreaAdapter);


        // This must run after the views and adapters above are assigned, because the handlers it
        // installs use those fields; calling it earlier would attach handlers to null views.
        initListener();
    }

    private void initListener() {
        g_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter updates its selection state before the listener is told. Appending
                // "" turns the item into a String the same way String.valueOf does.
                chooseProvinceAdapter.changeState(position);
                listener.getItemProvice(chooseProvinceAdapter.getItem(position) + "");
            }
        });

        g_eara.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Letter taps follow the same order: the adapter state changes first, then the
                // listener gets the letter.
                chooseAreaAdapter.changeState(position);
                listener.getItemArea(chooseAreaAdapter.getItem(position) + "");
            }
        });


        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChooseCarAttributionDialog.this.dismiss();

            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener opens the keyboard, so the keyboard
                // does not appear under the sheet.
                ChooseCarAttributionDialog.this.dismiss();
                // 打开车牌软键盘
                listener.openInputMethod();
            }
        });
    }

    /**
     * Callbacks for the caller: one per province tap, one per letter tap, and one when confirm is
     * pressed.
     */
    public interface OnChooseItemClickListener {
        void getItemProvice(String province);

        void getItemArea(String area);

        void openInputMethod();
    }

}
