/*
 * Shows the user's deposit records as a paged list. The first page loads when the activity is
 * created, and later pages load on a pull from the list end. This fragment is passed as the
 * listener, so ParkHttpClient answers through onQueryDepositRecordCompleted. That callback merges
 * rows into the adapter, skipping duplicates by id, and moves mPageNo forward only after a full
 * page.
 */
package com.ralvetra.app.park.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseTitleBarFragment;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepositRecordFragment extends BaseTitleBarFragment  {

    /**
     * Page to request next. Because it advances only on a full page, a short page is asked for
     * again on the next pull.
     */
    private int mPageNo = 1;
    private PullToRefreshListView mListView;
    private DepostiRecordAdapter mDepositRecordAdapter;
    private ParkHttpClient.UserInformation userInfo ;
    public DepositRecordFragment() {
        mTitleResId = R.string.deposit_record;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return makeFinalContentView(inflater.inflate(R.layout.fragment_deposit_record, container, false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If no user is logged in, neither the first load nor any pull sends a query, and the list
        // stays empty.
        userInfo=mApplication.getUserInfo();
        mListView = (PullToRefreshListView) getActivity().findViewById(
                R.id.park_record_listview);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(userInfo!=null) {
                    ParkHttpClient.getInstance().queryDepositRecord(mPageNo, PAGESIZE, DepositRecordFragment.this, userInfo);
                }
            }
        });
        // Only pulling up at the bottom of the list triggers a refresh, which loads the next page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mDepositRecordAdapter = new DepostiRecordAdapter();
        mListView.setAdapter(mDepositRecordAdapter);

        if(userInfo!=null) {
            ParkHttpClient.getInstance().queryDepositRecord(mPageNo, PAGESIZE, DepositRecordFragment.this, userInfo);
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

    /**
     * Returns early when the fragment is detached, so getActivity is non-null when the runnable is
     * posted. A null list means the request failed.
     */
    @Override
    public void onQueryDepositRecordCompleted(
            final List<ParkHttpClient.DepostiRecordInfomation> depostiRecordRecordList) {
        if(!isAdded()){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The pull indicator is stopped before any branch so it never stays spinning after
                // failure or empty data.
                mListView.onRefreshComplete();
                if(depostiRecordRecordList== null){
                    Toast.makeText(getActivity(), getActivity().getString(R.string.pull_data_failed),
                            Toast.LENGTH_SHORT).show();
                } else {

                    boolean hasNew = false;
                    for(ParkHttpClient.DepostiRecordInfomation depostiRecordInfomation:depostiRecordRecordList){
                        if(mDepositRecordAdapter.addDepositRecord(depostiRecordInfomation))
                            hasNew = true;
                    }

                    // With a page size of 10, a response of 10 rows moves to the next page. A
                    // response of 7 keeps the same page, and on the next pull addDepositRecord
                    // drops those 7 rows again.
                    if(depostiRecordRecordList.size()==PAGESIZE){
                        mPageNo++;
                    }


                    mDepositRecordAdapter.notifyDataSetChanged();
                    // Shown when nothing came back or every row was already listed, for example
                    // when re-reading a short last page.
                    if(depostiRecordRecordList.size()==0 || !hasNew){
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.no_more_data),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * The list keeps display order, and the map keyed by record id lets addDepositRecord reject
     * rows already shown.
     */
    private class DepostiRecordAdapter extends BaseAdapter {

        private List<ParkHttpClient.DepostiRecordInfomation> mRecordList = new ArrayList<ParkHttpClient.DepostiRecordInfomation>();
        private Map<Long,ParkHttpClient.DepostiRecordInfomation> mRecordMap = new HashMap<Long,ParkHttpClient.DepostiRecordInfomation>();

        @Override
        public int getCount() {
            return mRecordList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not record ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // New rows inflate the layout and cache their four TextViews in a ViewHolder tag.
            // Recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        getActivity()).inflate(R.layout.item_recharge_record,
                        parent, false);
                viewHolder = new ViewHolder();
                viewHolder.channel = (TextView) convertView.findViewById(R.id.item_recharge_record_channel);
                viewHolder.money = (TextView) convertView.findViewById(R.id.item_recharge_record_money);
                viewHolder.status = (TextView) convertView.findViewById(R.id.item_recharge_record_status);
                viewHolder.time = (TextView) convertView.findViewById(R.id.item_recharge_record_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ParkHttpClient.DepostiRecordInfomation depostiRecordInfomation =
                    mRecordList.get(position);

            viewHolder.channel.setText(depostiRecordInfomation.channel);
            // Concatenating with "" turns the amount into a String, so the CharSequence overload
            // of setText is used.
            viewHolder.money.setText("" + depostiRecordInfomation.amount);
            viewHolder.time.setText(depostiRecordInfomation.time);
            viewHolder.status.setText(depostiRecordInfomation.status);
            return convertView;
        }

        /**
         * Returns true and appends only when the id is unseen, so the first copy of a record wins
         * and later duplicates are ignored.
         */
        boolean addDepositRecord(ParkHttpClient.DepostiRecordInfomation depostiRecordInfomation){
            Long id = depostiRecordInfomation.id;
            boolean added = false;
            if(!mRecordMap.containsKey(id)){
                added = true;
                mRecordList.add(depostiRecordInfomation);
                mRecordMap.put(id, depostiRecordInfomation);
            }
            return added;
        }
    }

    static class ViewHolder{
        TextView channel;
        TextView money;
        TextView status;
        TextView time;
    }
}
