/*
 * Provides a lighter base for support-library fragments. onCreateView inflates the layout id
 * returned by setView and passes the root to findViews before returning it. The fragment also
 * keeps at most one loading dialog, built on the activity captured in onCreate, so showLoading
 * relies on onCreate having run.
 */
package com.ralvetra.app.park.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetra.app.park.ParkApplication;
import com.ralvetra.app.park.dialog.LoadingDialog;

public abstract class LittleBaseFragment extends Fragment{
    /**
     * application
     */
    protected ParkApplication mApplication;
    protected Activity activity;
    /**
     * 加载数据对话框
     */
    private LoadingDialog dlgLoading = null;
    public View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = ParkApplication.getContext();
        // Cached once and used as the loading dialog's context.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container.
        view = inflater.inflate(setView(), null);
        findViews(view);
        return view;
    }

    public abstract void findViews(View view);

    public abstract int setView();

    /**
     * 显示加载数据Dialog
     */
    protected void showLoading() {
        if (dlgLoading == null) {
            dlgLoading = new LoadingDialog(activity);
            dlgLoading.setCanceledOnTouchOutside(false);
            dlgLoading.show();
        }
    }

    /**
     * 隐藏加载数据Dialog
     */
    protected void hideLoading() {
        if (dlgLoading != null) {
            dlgLoading.dismiss();
            dlgLoading = null;
        }
    }
}
