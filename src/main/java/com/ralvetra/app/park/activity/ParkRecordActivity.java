/*
 * Shows the signed-in user's parking records in a pull-to-refresh list that loads pages of
 * PAGESIZE rows from ParkHttpClient. findViews fetches the first page and sets a pull from the
 * list's end to fetch the next one. Both requests use the shared page counter mPageNo. Results
 * come back through onQueryParkRecordCompleted, which appends them to the adapter and then either
 * advances the page or turns pulling off. Each row can expand a detail section, and a row whose
 * status is "retPay" opens ParkPayActivity when tapped.
 */
package com.ralvetra.app.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseTitleBarActivity;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.AlertUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ParkRecordActivity extends BaseTitleBarActivity {
    private PullToRefreshListView mListView;
    private ParkRecordAdapter mParkRecordAdapter;
    private ParkHttpClient.UserInformation userInfo;
    /**
     * Also the page-full threshold: a page with exactly this many rows means more may follow.
     */
    protected static final int PAGESIZE = 100;  //每页加载100条数据

    /**
     * 1-based page number sent with every query; it only grows after a full page arrives.
     */
    private int mPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSystemBar();

        setContentView(R.layout.fragment_park_record);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleMine("停车记录").setLeftTextViewDrawableLeft(R.drawable.left_arrow);

        getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void findViews() {
        super.findViews();

        // User info may be null; then no query is sent, either on open or on pull.
        userInfo = mApplication.getUserInfo();

        mListView = (PullToRefreshListView) findViewById(R.id.park_record_listview);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a user, the refresh spinner is stopped at once rather than left waiting
                // for a result.
                if (userInfo != null)
                    ParkHttpClient.getInstance().queryParkRecord(mPageNo, PAGESIZE, ParkRecordActivity.this, userInfo);
                else
                    mListView.onRefreshComplete();
            }
        });

        // Pulling up at the bottom of the list, not down at the top, triggers loading the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mParkRecordAdapter = new ParkRecordAdapter();
        mListView.setAdapter(mParkRecordAdapter);

        if (userInfo != null)
            ParkHttpClient.getInstance().queryParkRecord(mPageNo, PAGESIZE, this, userInfo);
    }


    @Override
    public void onQueryParkRecordCompleted(final List<ParkHttpClient.ParkRecordInformation> parkRecordList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mListView.onRefreshComplete();

                // A null list means the query returned nothing, and the rows already shown stay as
                // they are.
                if (parkRecordList == null) {
                    AlertUtils.toast("暂无停车账单");
                } else {
                    mParkRecordAdapter.mRecordList.addAll(parkRecordList);

                    // 判断是否已经到底
                    if (parkRecordList.size() == PAGESIZE)
                        mPageNo++;
                    else  //到底了
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);

                    mParkRecordAdapter.notifyDataSetChanged();
                    // An empty page also reaches this point after pulling was disabled, so the
                    // user sees a no-more-data toast.
                    if (parkRecordList.size() == 0) {//无更多可加载数据
                        AlertUtils.toast(getString(R.string.no_more_data));
                    }
                }

            }
        });

    }

    /**
     * Holds records in mRecordList, which the activity appends to directly; rows are shown in list
     * order.
     */
    private class ParkRecordAdapter extends BaseAdapter {
        public List<ParkHttpClient.ParkRecordInformation> mRecordList = new ArrayList<ParkHttpClient.ParkRecordInformation>();


        @Override
        public int getCount() {
            return mRecordList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call, so the recycled view passed in is not used
            // and each row gets fresh listeners.
            final View v = LayoutInflater.from(ParkRecordActivity.this).inflate(R.layout.park_record_item, viewGroup, false);
            View detailButtonView = v.findViewById(R.id.detail_button);  //按钮，点击显示和隐藏相关停车记录数据
            detailButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View checkview) {
                    // 显示当前item信息
                    View detailLayout = ((View) checkview.getParent()).findViewById(R.id.detail_layout);
                    // The detail section is found through the button's parent, so it must be a
                    // sibling of the button in park_record_item, while the arrow icon sits inside
                    // the button.
                    ImageView iv = checkview.findViewById(R.id.arrow_imageview);
                    if (detailLayout.getVisibility() == View.VISIBLE) {   //如果是显示，则隐藏
                        iv.setImageResource(R.drawable.down_arrow);
                        detailLayout.setVisibility(View.GONE);
                    } else {                                           //如果是隐藏，显示
                        iv.setImageResource(R.drawable.up_arrow);
                        detailLayout.setVisibility(View.VISIBLE);
                    }

                }
            });
            String status = mRecordList.get(position).status;

            // Only the status "retPay" makes the whole row clickable to pay; any other value,
            // including "refillPay", leaves it without a click action. Status must not be null
            // here.
            if (!status.equals("") && !status.equals("refillPay") && status.equals("retPay")) { //缴费
                ButtonClickListener listener = new ButtonClickListener();
                listener.position = position;
                v.setOnClickListener(listener);
            }

            TextView parkSpaceIdView = v.findViewById(R.id.park_space_id_textview);
            String parkSpaceId = mRecordList.get(position).carSpaceCode;
            parkSpaceIdView.setText(parkSpaceId);

            TextView parkAddressView = v.findViewById(R.id.park_address_textview);
            parkAddressView.setText(mRecordList.get(position).parkAdrees);

            String strStart = mRecordList.get(position).startTime;
            String strEnd = mRecordList.get(position).endTime;

            // Start and end times are stacked on two lines.
            String text = String.format("%s\n%s", strStart, strEnd);

            TextView parkTimeView = v.findViewById(R.id.park_time_textview);
            parkTimeView.setText(text);


            final ParkHttpClient.ParkRecordInformation pri = mRecordList.get(position);
            TextView parkFeeStandardView = v.findViewById(R.id.park_fee_standard);
            parkFeeStandardView.setText(mRecordList.get(position).standard);

            TextView parkFeeHintView = v.findViewById(R.id.park_fee_hint);
            StringBuilder sb = new StringBuilder();

            // Missing values fall back to zero so the hint always reads in full, e.g. an empty
            // stopTimestr and a shouldPayMoney of "5" give 您已停车0小时,应收费用为5元.
            String stayTime = TextUtils.isEmpty(pri.stopTimestr) ? "0小时" : pri.stopTimestr;

            String standardMoney = TextUtils.isEmpty(pri.shouldPayMoney) ? "0" : pri.shouldPayMoney;

            TextView carNum = v.findViewById(R.id.txt_carnum);
            carNum.setText(pri.carNum);
            sb.append(String.format("您已停车%s,应收费用为%s元", stayTime, standardMoney)).append("\n");

            String payedMoney = TextUtils.isEmpty(pri.realPayMoney) ? "0" : pri.realPayMoney;
            sb.append(String.format("您已缴费%s元", payedMoney)).append("\n");

            String backPayText = TextUtils.isEmpty(pri.backPayMoney) ? "0" : pri.backPayMoney;
            sb.append(String.format("您需要补缴：%s元", backPayText)).append("\n");

            parkFeeHintView.setText(sb.toString());

            TextView indexView = v.findViewById(R.id.index_textview);
            // The index shown is position + 1, so the first row reads 1.
            indexView.setText(String.format("%d", position + 1));

            return v;
        }

        boolean addParkRecord(ParkHttpClient.ParkRecordInformation record) {
            mRecordList.add(record);
            return true;
        }

        /**
         * Created for each payable row, with position set before it is attached; -1 means no
         * position has been set.
         */
        class ButtonClickListener implements View.OnClickListener {
            int position = -1;

            @Override
            public void onClick(View view) {
                ParkHttpClient.ParkRecordInformation record = mRecordList.get(position);
                Intent intent = new Intent(ParkRecordActivity.this, ParkPayActivity.class);
                Bundle bundle = new Bundle();

                // The record id is sent as a string under orderNo, and appendMoney and road are
                // both set true on this path.
                bundle.putString("orderNo", "" + record.id);
                bundle.putString("carSpaceCode", record.carSpaceCode);
                bundle.putBoolean("appendMoney", true);  //是否补缴费用
                intent.putExtras(bundle);
                intent.putExtra("road", true);
                startActivity(intent);
            }
        }
    }
}
