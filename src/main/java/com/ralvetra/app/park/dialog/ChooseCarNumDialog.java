/*
 * Builds a MaterialDialog that holds a wheel picker filled with the plate numbers of the current
 * user, and reports the chosen plate when the user confirms. Everything is built once in the
 * constructor from a snapshot of the user info. Later changes to that info are not picked up until
 * a new instance is made. The confirm listener is attached afterwards through the chaining setter,
 * and it has to be set before the user presses confirm or the choice is dropped.
 */
package com.ralvetra.app.park.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ralvetra.app.park.ParkApplication;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.model.carnum.CarNumModel;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 选择车牌的对话框
 */
public class ChooseCarNumDialog {

    private Context context;

    private MaterialDialog materialDialog;

    private OnConfirmClickListener mOnConfirmClickListener;

    private ParkHttpClient.UserInformation userInfo;


    public ChooseCarNumDialog(Context context) {
        this.context = context;
        init();
    }

    /**
     * Returns this so that construction, setting the listener and show() can be chained.
     */
    public ChooseCarNumDialog setOnConfirmClickListener(OnConfirmClickListener mOnConfirmClickListener) {
        this.mOnConfirmClickListener = mOnConfirmClickListener;
        return this;
    }

    private void init() {
        // User info is read once here; the wheel never refreshes from it later.
        userInfo = ParkApplication.getContext().getUserInfo();

        final WheelPicker wheelPicker = new WheelPicker(context);
        wheelPicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // This list is captured by the confirm handler, which maps the wheel position back to a
        // plate through the same list. For example, position 1 of ["A1","B2"] yields "B2".
        final List<String> carNums = new ArrayList<>();

        // Without user info the picker gets no data and carNums stays empty, so confirm only
        // closes the dialog.
        if (userInfo !=null){
            for (CarNumModel carNumModel : userInfo.carNumList) {
                carNums.add(carNumModel.plantLicense);
            }
            wheelPicker.setData(carNums);
        }

        // Three rows are visible, with the selected one in the middle.
        wheelPicker.setVisibleItemCount(3);
        wheelPicker.setSelectedItemTextColor(ContextCompat.getColor(context, R.color.common_main_color));
        materialDialog = new MaterialDialog(context).setContentView(wheelPicker)
                .setTitle("选择要停车的车牌")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        materialDialog.dismiss();
                    }
                })
                .setPositiveButton("去停车", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes first, then the selected position is read from the
                        // picker, which is still held by the handler.
                        materialDialog.dismiss();
                        int position = wheelPicker.getCurrentItemPosition();
                        // The bounds check covers an empty plate list and an unselected wheel.
                        // Without a listener, confirm only closes the dialog.
                        if (mOnConfirmClickListener != null && position >= 0 && position < carNums.size()) {
                            mOnConfirmClickListener.onConfirmClick(carNums.get(position));
                        }

                    }
                });
    }


    /**
     * init assigns materialDialog in the constructor, so the null check only guards against that
     * assignment failing.
     */
    public void show() {
        if (materialDialog != null) {
            materialDialog.show();
        }
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(String carNum);
    }
}
