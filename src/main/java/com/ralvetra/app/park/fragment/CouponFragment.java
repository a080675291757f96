/*
 * Shows the user's coupons in a paged pull-to-refresh list. onActivityCreated requests page
 * mPageNo, and each pull from the bottom requests the current mPageNo again.
 * onQueryCouponCompleted merges each reply into the adapter, skipping ids it already holds. The
 * page number advances only after a full page arrives. The list, the adapter and mPageNo are
 * shared by the refresh listener and the reply callback.
 */
package com.ralvetra.app.park.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.fragment.base.BaseFragment;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.AlertUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponFragment extends BaseFragment {


  /**
   * Accumulates records from every page for the lifetime of the fragment.
   */
  private CouponAdapter mCouponAdapter;
  public CouponFragment() {
    mTitleResId = R.string.my_coupon;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_coupon, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    userInfo = mApplication.getUserInfo();
    // Looked up through the activity, so the layout must already be attached when
    // onActivityCreated runs.
    mListView = (PullToRefreshListView) getActivity().findViewById(R.id.coupon_listview);
    mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Requests the current page rather than the next one, because mPageNo moves only after a
        // full page; a repeated short page is absorbed by the adapter's id check.
        if (userInfo!=null)
          ParkHttpClient.getInstance().queryCoupon(mPageNo, PAGESIZE, CouponFragment.this, userInfo);
      }
    });

    // Only a pull at the bottom of the list triggers loading, which makes the refresh act as "load
    // more".
    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    mCouponAdapter = new CouponAdapter();
    mListView.setAdapter(mCouponAdapter);

    // Initial load of page 1, skipped when there is no user info.
    if (userInfo!=null)
    ParkHttpClient.getInstance().queryCoupon(mPageNo, PAGESIZE, this, userInfo);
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

  private PullToRefreshListView mListView;
  /**
   * Starts at 1 and changes only in onQueryCouponCompleted.
   */
  private int mPageNo = 1;
  private ParkHttpClient.UserInformation userInfo;

  @Override
  public void onQueryCouponCompleted(final List<ParkHttpClient.CouponInformation> couponList) {
    // A reply that arrives after the fragment is detached is dropped.
    if (!isAdded()) return;
    // List and toast updates are posted to the main thread, as Android views require.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Ends the refresh indicator before any early return, so it stops on failure too.
        mListView.onRefreshComplete();

        // A null list means the query failed; the page number is left unchanged so the next pull
        // retries it.
        if (couponList == null ) {
          AlertUtils.toast(getActivity().getString(R.string.pull_data_failed));
          return;
        }
        boolean hasNew = false;
        for (ParkHttpClient.CouponInformation couponInfo : couponList) {
          if ( mCouponAdapter.addCouponRecord(couponInfo) ) {
            hasNew = true;
          }
        }

        // With a page size of 10, for example, a 10-item reply moves page 1 to 2, while a 7-item
        // reply keeps page 1 for the next pull.
        if ( couponList.size() == PAGESIZE ) {
          mPageNo++;
        }
        mCouponAdapter.notifyDataSetChanged();

        // Shown both when the reply is empty and when every record in it was a duplicate.
        if ( couponList.size() == 0 || hasNew == false ) {
          AlertUtils.toast(getActivity().getString(R.string.no_more_data));
        }
      }
    });
  }

  /**
   * Keeps records in arrival order in mRecordList, with mRecordMap keyed by id so that duplicates
   * can be detected.
   */
  private class CouponAdapter extends BaseAdapter {
    private List<ParkHttpClient.CouponInformation> mRecordList = new ArrayList<>();
    private Map<Long, ParkHttpClient.CouponInformation> mRecordMap = new HashMap<>();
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
      return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

      final ParkHttpClient.CouponInformation couponInfo = mRecordList.get(i);

      View _view = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_item,null);
      ImageView mUseStatus = (ImageView) _view.findViewById(R.id.coupon_icon);
      ImageView coupon_money_icon = (ImageView) _view.findViewById(R.id.coupon_money_icon);
      TextView mCouponName = (TextView) _view.findViewById(R.id.coupon_title);
      TextView validTitle = (TextView) _view.findViewById(R.id.valid_date_textview_title);
      TextView mCouponAmount = (TextView) _view.findViewById(R.id.coupon_amount_textview);
      TextView mValidRange=(TextView) _view.findViewById(R.id.valid_date_textview);

      ImageView waveImage=(ImageView) _view.findViewById(R.id.wave_imageview);
      mCouponAmount.setText(String.format("%s", couponInfo.amount));

      // Only a status equal to "available", ignoring case, gets the coloured style; every other
      // status is drawn grey with the fixed invalid text.
      if ( couponInfo.status.equalsIgnoreCase("available") ) {
        int blue = Color.parseColor("#00b5ee");
        int yellow = Color.parseColor("#ff9a03");
        waveImage.setImageResource(R.drawable.wave_orange);
        mUseStatus.setImageResource(R.drawable.coupon0);
        coupon_money_icon.setImageResource(R.drawable.coupon1);
        // The available style shows createTime in the validity field.
        mValidRange.setText(String.format("%s",couponInfo.createTime));
        mCouponAmount.setTextColor(yellow);
        mCouponName.setTextColor(yellow);
        validTitle.setTextColor(blue);
        mValidRange.setTextColor(blue);
      }else {
        int grey = Color.parseColor("#676767");
        waveImage.setImageResource(R.drawable.wave);
        mUseStatus.setImageResource(R.drawable.coupon_invalid);
        coupon_money_icon.setImageResource(R.drawable.coupon_money_invalid);
        mCouponAmount.setTextColor(grey);
        mCouponName.setTextColor(grey);
        validTitle.setTextColor(grey);
        mValidRange.setTextColor(grey);
        mValidRange.setText(String.format("无效"));
      }

      return _view;
    }

    /**
     * Returns true only for an id not seen before; the first record with a given id is kept and
     * later ones are dropped.
     */
    boolean addCouponRecord(ParkHttpClient.CouponInformation recordInfo) {
      Long id = recordInfo.id;
      if ( mRecordMap.containsKey(id) ) {
        return false;
      }
      mRecordList.add(recordInfo);
      mRecordMap.put(id, recordInfo);
      return true;
    }
  }

}
