/*
 * Lists the user's parking records page by page. The first page loads in `onActivityCreated` and
 * each later page loads when the user pulls from the end of the list. `queryParkRecord` reports
 * back through `onQueryParkRecordCompleted`, which appends to the adapter's list. It advances
 * `mPageNo` only after a full page of `PAGESIZE` and switches pulling off otherwise. Each row
 * shows the last six characters of the space code, the address, the start and end times, the fee
 * standard and a fee breakdown, and has a detail section that a button expands or collapses. Only
 * rows whose status is "retPay" react to a tap, opening the pay screen for that order as a top-up.
 */
package com.ralvetra.app.park.fragment;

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
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.ParkPayActivity;
import com.ralvetra.app.park.fragment.base.BaseTitleBarFragment;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ParkRecordFragment extends BaseTitleBarFragment {

    private PullToRefreshListView mListView;
    private ParkRecordAdapter mParkRecordAdapter;
    /**
     * 1-based number of the next page to request. After a failed request it stays the same, so the
     * next pull asks for the same page again.
     */
    private int mPageNo = 1;

    private ParkHttpClient.UserInformation userInfo;

    /**
     * Sets the title resource the title-bar base class works with; `initTitleBar` sets the same
     * title explicitly as well.
     */
    public ParkRecordFragment() {
        // Required empty public constructor
        mTitleResId = R.string.park_record;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return makeFinalContentView(inflater.inflate(R.layout.fragment_park_record, container, false));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.park_record);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userInfo = mApplication.getUserInfo();
        // Looks the list up through the activity rather than the fragment's own view. By
        // `onActivityCreated` the inflated layout is attached, so the lookup succeeds.
        mListView = (PullToRefreshListView) getActivity().findViewById(R.id.park_record_listview);
        // Each pull reuses `mPageNo`, so it requests the page after the last full page received.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (userInfo != null) {
                    ParkHttpClient.getInstance().queryParkRecord(mPageNo, PAGESIZE, ParkRecordFragment.this, userInfo);
                }
            }
        });
        // Only pulling up from the bottom loads data. There is no pull-down that reloads from page
        // 1.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mParkRecordAdapter = new ParkRecordAdapter();
        mListView.setAdapter(mParkRecordAdapter);
        // With no user, no request is sent and the list stays empty without any message.
        if (userInfo != null) {
            ParkHttpClient.getInstance().queryParkRecord(mPageNo, PAGESIZE, this, userInfo);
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

    @Override
    public void onQueryParkRecordCompleted(final List<ParkHttpClient.ParkRecordInformation> parkRecordList) {
        // Replies that arrive after the fragment is detached are dropped before `getActivity` is
        // used.
        if (this.isAdded() == false) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Ends the refresh animation before branching, so every outcome leaves the loading
                // state.
                mListView.onRefreshComplete();

                // A null list shows a toast and changes nothing. Pulling stays enabled, so the
                // user can retry the same page.
                if (parkRecordList == null) {
                    Toast.makeText(getActivity(), "暂无停车账单", Toast.LENGTH_SHORT).show();
                } else {
                    mParkRecordAdapter.mRecordList.addAll(parkRecordList);
                    // For example, if `PAGESIZE` were 10, a page of 10 moves on to page 2 and a
                    // page of 7 ends paging. If the last page holds exactly 10, one more pull
                    // returns 0 records, which disables pulling and shows the no-more-data toast.
                    if (parkRecordList.size() == PAGESIZE) {
                        mPageNo++;
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    mParkRecordAdapter.notifyDataSetChanged();

                    if (parkRecordList.size() == 0) {
                        Toast.makeText(getActivity(),
                                getActivity().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private class ParkRecordAdapter extends BaseAdapter {
        /**
         * Pages are appended here and never cleared, so the list grows across pulls for the
         * fragment's lifetime.
         */
        public List<ParkHttpClient.ParkRecordInformation> mRecordList = new ArrayList<ParkHttpClient.ParkRecordInformation>();

        @Override
        public int getCount() {
            return mRecordList.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null. Row data is read from `mRecordList` by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row. A detail section opened by the toggle is therefore
            // shown collapsed or expanded as the layout defines whenever the row is rebuilt.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.park_record_item, parent, false);

            v.findViewById(R.id.detail_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view is the detail button, so the detail layout is found through
                    // the button's parent row. The arrow image is looked up inside the button
                    // itself.
                    View detailLayout = ((View) v.getParent()).findViewById(R.id.detail_layout);
                    ImageView iv = (ImageView)v.findViewById(R.id.arrow_imageview);

                    if( detailLayout.getVisibility() == View.VISIBLE ) {
                        iv.setImageResource(R.drawable.down_arrow);
                        detailLayout.setVisibility(View.GONE);
                    } else {
                        iv.setImageResource(R.drawable.up_arrow);
                        detailLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            String status = mRecordList.get(position).status;
            String needPayStr = mRecordList.get(position).needPayStr;
            // Empty and "refillPay" statuses get no row click. Only a "retPay" row gets a listener
            // bound to its position.
            if( status.equals("") ) {
            } else if( status.equals("refillPay") ) {
            } else if( status.equals("retPay") ) {
                ButtonClickListener listener = new ButtonClickListener();
                listener.position = position;
                v.setOnClickListener(listener);
            }

            // Keeps the last six characters of the space code, so the code must be at least six
            // long. For example, "AB00123456" displays as "123456".
            String parkSpaceId = String.format("%s", mRecordList.get(position).carSpaceCode);
            parkSpaceId = parkSpaceId.substring(parkSpaceId.length() - 6, parkSpaceId.length());
            TextView tv = (TextView)v.findViewById(R.id.park_space_id_textview);
            tv.setText(parkSpaceId);

            TextView addressTextView = (TextView)v.findViewById(R.id.park_address_textview);
            addressTextView.setText(mRecordList.get(position).parkAdrees);

            String strStart = mRecordList.get(position).startTime;
            String strEnd = mRecordList.get(position).endTime;
            // Start and end time are shown on two lines of one text view.
            String text = String.format("%s\n%s", strStart, strEnd);
            tv = (TextView)v.findViewById(R.id.park_time_textview);
            tv.setText(text);

            ParkHttpClient.ParkRecordInformation pri = mRecordList.get(position);


            TextView standardTextView = (TextView)v.findViewById(R.id.park_fee_standard);
            standardTextView.setText(mRecordList.get(position).standard);
            TextView feeHintTextView = (TextView)v.findViewById(R.id.park_fee_hint);

            StringBuilder sb = new StringBuilder();

            // Empty or missing amounts and stay time fall back to zero values, so every line of
            // the breakdown shows a number.
            String stayTime = TextUtils.isEmpty(pri.stopTimestr) ? "0小时" : pri.stopTimestr;
            String standardMoney = TextUtils.isEmpty(pri.shouldPayMoney) ? "0" : pri.shouldPayMoney;

            String time = DateUtil.getDistanceTime(stayTime);
            sb.append(String.format("您已停车%s,应收费用为%s元", time, standardMoney)).append(
                    "\n");

            String payedMoney = TextUtils.isEmpty(pri.realPayMoney) ? "0" : pri.realPayMoney;
            sb.append(String.format("您已缴费%s元（停车管理员现场收费-无折扣）", payedMoney)).append(
                    "\n");

            String backPayMoney = TextUtils.isEmpty(pri.backPayMoney) ? "0" : pri.backPayMoney;
            sb.append(String.format("您需要补缴：%s元", backPayMoney)).append("\n");

            String refund = TextUtils.isEmpty(pri.refundMoney) ? "0" : pri.refundMoney;
            sb.append(String.format("需给您退款：%s元", refund)).append("\n");

            feeHintTextView.setText(sb.toString());

            TextView indexTextView = (TextView)v.findViewById(R.id.index_textview);
            // Rows are numbered for display starting at 1, not 0.
            indexTextView.setText(String.format("%d", position + 1));

            return v;
        }

        boolean addParkRecord(ParkHttpClient.ParkRecordInformation record) {
            mRecordList.add(record);
            return true;
        }

        class ButtonClickListener implements View.OnClickListener {
            /**
             * `getView` sets this before attaching the listener, so a tap reads the record of the
             * row it was bound to.
             */
            int position = -1;

            @Override
            public void onClick(View v) {
                ParkHttpClient.ParkRecordInformation record = mRecordList.get(position);
                Intent intent = new Intent(getActivity(), ParkPayActivity.class);
                Bundle bundle = new Bundle();
                // These keys match what `PayFragment` reads from its arguments. There, an
                // `appendMoney` flag of true selects the top-up request for `orderNo`.
                bundle.putString("orderNo", "" + record.id);
                bundle.putString("carSpaceCode", record.carSpaceCode);
                bundle.putBoolean("appendMoney", true);
                intent.putExtras(bundle);
                intent.putExtra("road", true);
                startActivity(intent);
            }
        }
    }
}
