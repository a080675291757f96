/*
 * Shows the user's balance top-up records in a list that loads more when pulled from the bottom.
 * onCreate and every pull request page mPageNo from ParkHttpClient, which reports back through
 * onQueryDepositRecordCompleted. That method merges the records into the adapter by id, advances
 * the page only when a full page arrived, and refreshes the list. Because a short page leaves
 * mPageNo unchanged, the next pull asks for the same page again and the id check drops records
 * already shown. Nothing is requested when no cached user information exists.
 */
package com.ralvetra.app.park.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.AlertUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 余额充值记录
 */
public class RechargeHistoryActivity extends BaseTitleBarActivity {
    private PullToRefreshListView mListView;

    /**
     * Advances only after a full page of PAGESIZE records has arrived.
     */
    private int mPageNo = 1; //分页查询时的页码，初始为1
    protected static final int PAGESIZE = 100;

    private DepostiRecordAdapter mDepositRecordAdapter;

    private ParkHttpClient.UserInformation userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar();
        setContentView(R.layout.fragment_deposit_record);
        userInfo = mApplication.getUserInfo();
        mListView = (PullToRefreshListView) findViewById(R.id.park_record_listview);

        // Each pull fetches the current mPageNo; with a null userInfo nothing is requested.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(userInfo != null) {
                    ParkHttpClient.getInstance().queryDepositRecord(mPageNo, PAGESIZE, RechargeHistoryActivity.this,userInfo);
                }
            }
        });
        // Only pulling up from the end of the list triggers a load; there is no pull-down refresh.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mDepositRecordAdapter = new DepostiRecordAdapter();
        mListView.setAdapter(mDepositRecordAdapter);
        if(userInfo != null) {
            ParkHttpClient.getInstance().queryDepositRecord(mPageNo, PAGESIZE, this,userInfo);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleMine("充值记录").setLeftTextViewDrawableLeft(R.drawable.left_arrow);
        getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onQueryDepositRecordCompleted(final List<ParkHttpClient.DepostiRecordInfomation> depostiRecordRecordList) {
        // All list and toast work goes through runOnUiThread. onRefreshComplete comes first so the
        // pull indicator stops on both success and failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
                // A null list means the query failed; an empty list is treated below as no more
                // data.
                if (depostiRecordRecordList == null) {
                    AlertUtils.toast(getResources().getString(R.string.pull_data_failed));
                } else {
                    boolean add_new = false;
                    for (ParkHttpClient.DepostiRecordInfomation info : depostiRecordRecordList) {
                        if (mDepositRecordAdapter.addDepositRecord(info)) {
                            add_new = true;
                        }
                    }
                    // With PAGESIZE 100, a reply of 100 records moves mPageNo from 1 to 2. A reply
                    // of 37 keeps it at 1, so the next pull reloads page 1 and adds only records
                    // whose id is new.
                    if (depostiRecordRecordList.size() == PAGESIZE) {
                        ++mPageNo;
                    }
                    mDepositRecordAdapter.notifyDataSetChanged();
                    // The no-more-data toast appears when the reply is empty or every record in it
                    // was already known.
                    if(depostiRecordRecordList.size() == 0 || !add_new){
                        AlertUtils.toast(getResources().getString(R.string.no_more_data));
                    }

                }
            }
        });
    }

    private class DepostiRecordAdapter extends BaseAdapter {
        /**
         * mRecordList keeps arrival order for display, and mRecordMap indexes the same records by
         * id to reject duplicates; both are changed together, only in addDepositRecord.
         */
        private List<ParkHttpClient.DepostiRecordInfomation> mRecordList = new ArrayList<ParkHttpClient.DepostiRecordInfomation>();
        private Map<Long, ParkHttpClient.DepostiRecordInfomation> mRecordMap = new HashMap<Long, ParkHttpClient.DepostiRecordInfomation>();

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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused; the holder stored in the tag avoids
            // repeating the view lookups on recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(RechargeHistoryActivity.this)
                        .inflate(R.layout.item_recharge_record, parent, false);
                holder = new ViewHolder();
                holder.channel = convertView.findViewById(R.id.item_recharge_record_channel);
                holder.money = convertView.findViewById(R.id.item_recharge_record_money);
                holder.status = convertView.findViewById(R.id.item_recharge_record_status);
                holder.time = convertView.findViewById(R.id.item_recharge_record_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ParkHttpClient.DepostiRecordInfomation info = mRecordList.get(position);
            holder.channel.setText(info.channel);
            // Concatenating with an empty string turns the amount into text before it is set.
            holder.money.setText("" + info.amount);
            holder.time.setText(info.time);
            holder.status.setText(info.status);
            return convertView;
        }

        /**
         * Returns true only when the record's id has not been seen before. A repeated id leaves
         * both collections unchanged and returns false, and the caller uses that to decide on the
         * no-more-data toast.
         */
        boolean addDepositRecord(ParkHttpClient.DepostiRecordInfomation record) {
            Long id = record.id;
            boolean add_new = false;
            if (!mRecordMap.containsKey(id)) {
                mRecordList.add(record);
                mRecordMap.put(id, record);
                add_new = true;
            }
            return add_new;
        }
    }

    static class ViewHolder {
        //充值方式
        TextView channel;
        // 充值金额
        TextView money;
        //充值时间
        TextView time;
        //状态
        TextView status;

    }
}
