/*
 * A success screen after binding a bank card that returns to the previous screen by itself after a
 * countdown. A Handler runnable ticks once a second, updates the countdown text and pops the back
 * stack when the counter reaches zero. The back button cancels the countdown and pops at once.
 * Creating the screen also tells the wallet fragment that the card count changed. Destroying the
 * view removes any pending tick.
 */
package com.ralvetra.app.park.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseFragment;

public class BindBankCardSucceedFragment extends BaseFragment {
    Handler  timePost = null;
    Runnable runner = null;
    /**
     * Starts at 10: the ticks show 9 down to 1, and the tenth tick, about ten seconds in, pops the
     * stack. Before the first tick, the text comes from the layout.
     */
    int times = 10;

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
        return inflater.inflate(R.layout.fragment_bind_bank_card_succeed, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        timePost = new Handler();
        runner = new Runnable() {
            @Override
            public void run() {
                times--;
                if (times == 0) {
                    getFragmentManager().popBackStack();
                } else {
                    String timed = String.format("%d秒后，自动返回钱包首页", times);
                    ((TextView) getActivity().findViewById(R.id.text_timed_back)).setText(timed);
                    // The runnable reschedules itself only while times is not zero, so the chain
                    // ends with the pop.
                    timePost.postDelayed(runner, 1000);
                }
            }
        };
        timePost.postDelayed(runner, 1000);

        getActivity().findViewById(R.id.button_bank_card_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending tick is removed before popping, so no countdown step runs after the
                // screen is left.
                timePost.removeCallbacks(runner);
                getFragmentManager().popBackStack();
            }
        });

        // The wallet fragment is found by its class-name tag; if it is absent, no count update is
        // sent.
        MyWalletFragment f = (MyWalletFragment)getFragmentManager().findFragmentByTag("com.ralvetra.app.park.fragment.MyWalletFragment");
        if (f != null)
            f.onBankCardCountChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the screen before the countdown ends stops the pending tick.
        timePost.removeCallbacks(runner);
    }

}
