/*
 * A form for binding a bank card. It loads the bank list into a wheel, tracks the chosen bank
 * name, and on submit sends the card number with the matching bank id. The list arrives through
 * onGetBankList, which stores it and fills the wheel. Submit then uses getBankId to turn the
 * chosen name back into an id using that stored list. On success the form is popped off the back
 * stack and the success screen is opened; on failure a toast shows the server message.
 */
package com.ralvetra.app.park.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseFragment;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class BindBankCardFragment extends BaseFragment {
    private ParkHttpClient.UserInformation userInfo;
    /**
     * Null until onGetBankList runs; getBankId reads it to map a bank name to its id.
     */
    private List<ParkHttpClient.BankInformation> mBankList = null;
    /**
     * Set to the first bank when the list loads and updated by the wheel's select listener, so it
     * always matches the wheel once data is shown.
     */
    private String mSelectedBankName = null;

    public BindBankCardFragment() {
        mTitleResId = R.string.add_bank_card;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_bank_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        userInfo = mApplication.getUserInfo();

        getActivity().findViewById(R.id.bind_bankcard_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText ed = (EditText)getActivity().findViewById(R.id.account_edittext);
                // Only emptiness is checked here; the card number's format is not validated before
                // the request.
                if(ed.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "请输入正确的银行卡号", Toast.LENGTH_LONG).show();
                    return;
                }

                if(userInfo != null) {
                    // getBankId returns -1 when the list has not loaded or no name matches, and
                    // that value is sent as it is.
                    ParkHttpClient.getInstance().bindBankCard(ed.getText().toString(), getBankId(), BindBankCardFragment.this, userInfo);
                }
            }
        });

        // Without user info no bank list is requested, so the wheel stays empty and
        // mSelectedBankName stays null.
        if(userInfo != null)
            ParkHttpClient.getInstance().getBankList(this, userInfo);
    }

    @Override
    public void onGetBankList(final List<ParkHttpClient.BankInformation> bankList) {
        // The list is stored before the UI post, so getBankId can resolve ids even before the
        // wheel is drawn.
        mBankList = bankList;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WheelView wheel = (WheelView)getActivity().findViewById(R.id.bank_wheelview);
                final List<String> list = new ArrayList<String>();
                for (ParkHttpClient.BankInformation info : bankList)
                    list.add(info.bankName);

                wheel.setData(list);
                // Selecting index 0 and setting mSelectedBankName to list.get(0) keep the wheel
                // and the field in step, so submitting without scrolling uses the first bank.
                wheel.setSelected(0);
                wheel.setOnSelectListener(new WheelView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        mSelectedBankName = text;
                    }
                });
                mSelectedBankName = list.get(0);
            }
        });
    }

    @Override
    public void onBindBankCardCompleted(final boolean succeed, final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (succeed) {
                    // This form is popped before the success screen is opened, so going back from
                    // that screen skips the form.
                    getFragmentManager().popBackStack();
                    fireFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.BindBankCardSucceedFragment"), null);

                } else {
                    Toast.makeText(getActivity(), "绑定失败：" + msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Does a linear, case-insensitive match of the chosen name against the loaded banks and
     * returns the first hit. For example, "icbc" matches a bank named "ICBC". It returns -1 when
     * nothing matches, including when mSelectedBankName is null.
     */
    private long getBankId() {
        // the bank list may not have been loaded yet
        if (mBankList == null)
            return -1;
        for (ParkHttpClient.BankInformation info : mBankList) {
            if (info.bankName.equalsIgnoreCase(mSelectedBankName))
                return info.id;
        }
        return -1;
    }
}
