/*
 * Shows the user's bound bank cards in a list and lets the user add a card, unbind one, or pick
 * one for a deposit. The optional deposit_channel_id argument chooses the mode: with it, row
 * buttons are hidden and tapping a row opens the deposit amount screen; without it, each row's
 * button asks for confirmation and sends an unbind request. The adapter's list is the shared
 * state: it is replaced when a fetch returns, shrunk after a successful unbind, and read by row
 * clicks and dialogs. Client callbacks apply their changes through runOnUiThread, and a successful
 * unbind also tells the wallet fragment, if present, to refresh.
 */
package com.ralvetra.app.park.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseFragment;
import com.ralvetra.app.park.http.ParkHttpClient;

import java.util.List;

public class MyBankCardFragment extends BaseFragment{

    /**
     * Created with the fragment, so it exists before onActivityCreated attaches it to the list.
     */
    private MyBankCardAdapter mAdapter = new MyBankCardAdapter();
    private ParkHttpClient.UserInformation userInfo;
    /**
     * -1 means no deposit channel was passed. This one value decides both the row click behaviour
     * and whether the unbind buttons are shown.
     */
    private int mDepositChannelId = -1;

    public MyBankCardFragment() {
        mTitleResId = R.string.my_bank_card;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_bank_card, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userInfo = mApplication.getUserInfo();
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            // The default of -1 means a bundle without the key keeps the plain listing mode.
            mDepositChannelId = getArguments().getInt("deposit_channel_id",-1);
        }
        // The list is looked up through the activity's view tree, so its id must be unique there.
        ListView ls = (ListView)getActivity().findViewById(R.id.list_bank_card);
        ls.setAdapter(mAdapter);


        // Rows are clickable only in deposit mode. In listing mode the per-row unbind buttons are
        // the only actions.
        if(mDepositChannelId != -1)
        {
            ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("channel_id", mDepositChannelId);
                    // The card is read straight from the adapter's list because getItem returns
                    // null. The account id sent on is the card's id, not the row position.
                    bundle.putLong("account_id", mAdapter.mUserBankCardList.get(position).id);
                    bundle.putInt("pop_count",3);
                    fireFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.DepositAmountFragment"), bundle);
                }
            });
        }

        getActivity().findViewById(R.id.button_bank_card_append).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind screen gets no arguments. Its result comes back through
                // onBindBankCardCompleted.
                fireFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.BindBankCardFragment"), null);
            }
        });

        if(userInfo != null)
        {
            // With no user info, no request is made and the list stays empty. The reply arrives at
            // onGetUserBankCardList.
            ParkHttpClient.getInstance().getUserBankCardList(this, userInfo);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initViews() {

    }

    private class MyBankCardAdapter extends BaseAdapter{

        /**
         * Null until the first reply arrives. getCount treats null as an empty list, so the
         * ListView can be drawn before any data exists.
         */
        List<ParkHttpClient.UserBankCardInformation> mUserBankCardList = null;

        @Override
        public int getCount() {
            return mUserBankCardList == null ? 0 : mUserBankCardList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is the row index, so the long id that onItemClick receives is a position and
            // not a card id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.bank_card_item,null);

            TextView tv = (TextView)v.findViewById(R.id.bankname_textview);
            tv.setText(mUserBankCardList.get(position).bankInfo.bankName);
            TextView tv1 = (TextView)v.findViewById(R.id.account_textview);
            tv1.setText(mUserBankCardList.get(position).account);
            Button btn = (Button)v.findViewById(R.id.unbind_button);

            // In listing mode each row's button gets its own listener that records this row's
            // position. In deposit mode the button is set to GONE, so it takes no space.
            if(mDepositChannelId == -1)
            {
                btn = (Button)v.findViewById(R.id.unbind_button);
                MyClickListene listener = new MyClickListene();
                listener.mPosition = position;
                btn.setOnClickListener(listener);
            }
            else
            {
                btn.setVisibility(View.GONE);
            }

            TextView tv2 = (TextView)v.findViewById(R.id.index_textview);
            // The index is one-based: position 0 shows "1", and position 4 shows "5".
            tv2.setText(String.format("%d",position+1));

            return v;
        }
    }

    @Override
    public void onGetUserBankCardList(final List<ParkHttpClient.UserBankCardInformation> bankCardList)
    {
        // The list is swapped and the adapter notified together on the UI thread, so the ListView
        // never draws a list the adapter has not announced. A reply after detach is dropped.
        if(!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.mUserBankCardList = bankCardList;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindBankCardCompleted(boolean succeed, String msg)
    {
        // The list is fetched again after every bind result, success or failure. The flag and
        // message are not used.
        if(userInfo != null)
        {
            ParkHttpClient.getInstance().getUserBankCardList(this, userInfo);
        }
    }

    @Override
    public void onUnBindBankCardCompleted(final boolean succeed, final long id)
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(succeed)
                {
                    // Finds the first card whose id matches the one that was unbound.
                    for(ParkHttpClient.UserBankCardInformation info : mAdapter.mUserBankCardList)
                    {
                        if(id == info.id)
                        {
                            mAdapter.mUserBankCardList.remove(info);
                            // The break is required. If the for-each loop continued after remove,
                            // the iterator would throw ConcurrentModificationException.
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // The wallet fragment is found by a tag equal to its canonical class name. If
                    // it is not held by this fragment manager, nothing refreshes.
                    MyWalletFragment f = (MyWalletFragment) getFragmentManager().findFragmentByTag(MyWalletFragment.class.getCanonicalName());
                    if(f != null)
                        f.onBankCardCountChanged();
                }
                else
                {
                    // Failure is reported only as a long toast. The list is left unchanged.
                    Toast.makeText(getActivity(),"解除绑定失败",Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private class MyClickListene implements View.OnClickListener
    {
        /**
         * Set in getView before the listener is attached. It stays -1 only if the listener is
         * created without that step.
         */
        int mPosition = -1;

        @Override
        public void onClick(View v) {
            final ParkHttpClient.UserBankCardInformation info = mAdapter.mUserBankCardList.get(mPosition);
            Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("解绑银行卡")
                    .setMessage("是否解除 "+info.account+" 的绑定？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The card is read again by the stored position when the user
                            // confirms, so the request uses whatever card sits at that position at
                            // that moment.
                            final ParkHttpClient.UserBankCardInformation info = mAdapter.mUserBankCardList.get(mPosition);
                            if(userInfo != null)
                            {
                                // The result comes back at onUnBindBankCardCompleted, carrying the
                                // card id.
                                ParkHttpClient.getInstance().unbindBankCard(info.id, MyBankCardFragment.this, userInfo);
                            }
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
    }
}
