/*
 * Builds the "my" tab: a header with the user's phone number and plate, and a fixed menu built
 * from label and icon pairs. Tapping a row switches on its label to start an activity or fire a
 * fragment interaction; labels with no case show a short toast. The header first shows values
 * cached in ParkDatabase. It is then overwritten from the application's user info on resume, and
 * again when the server reply from queryUserInformation arrives, which also updates that cache.
 * The left title image posts an EvenBean of type 0 on EventBus, and the host activity is
 * registered with the bus for as long as the view exists.
 */
package com.ralvetra.app.park.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.CarNumberManegerActivity;
import com.ralvetra.app.park.activity.FeedbackActivity;
import com.ralvetra.app.park.activity.MyWalletActivity;
import com.ralvetra.app.park.activity.PageActivity;
import com.ralvetra.app.park.activity.ParkRecordActivity;
import com.ralvetra.app.park.activity.RechargeHistoryActivity;
import com.ralvetra.app.park.activity.SetUpActivity;
import com.ralvetra.app.park.adapter.CommonAdapter;
import com.ralvetra.app.park.adapter.ViewHolder;
import com.ralvetra.app.park.databinding.MyArrowItemBinding;
import com.ralvetra.app.park.db.ParkDatabase;
import com.ralvetra.app.park.even.EvenBean;
import com.ralvetra.app.park.fragment.base.BaseTitleBarFragment;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.SharePerferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyFragment extends BaseTitleBarFragment {


    /**
     * Each pair is a label and a drawable id. The array order is the menu order, and the click
     * handler indexes this same array by row position, so rows and entries must stay aligned. The
     * entry with an empty label uses resource 0.
     */
    private Pair mNameArray[] = {
        Pair.create("我的钱包",R.drawable.icon_my_wallet),
        Pair.create("充值记录",R.drawable.icon_my_wallet),
        Pair.create("停车记录",R.drawable.icon_bill),
        Pair.create("车牌管理",R.drawable.icon_plate_number),
        Pair.create("地锁管理",R.drawable.ic_lock),
        Pair.create("",0),
        Pair.create("意见反馈",R.drawable.icon_feedback),
        Pair.create("优惠活动",R.drawable.ic_activity),
        Pair.create("分享",R.drawable.ic_share),
        Pair.create("设置",R.drawable.icon_config),

    };

    private ParkHttpClient.UserInformation userInfo;
    private TextView mPhoneNumTxt ;


    public MyFragment() {
        mTitleResId = R.string.my;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This registers the host activity, not the fragment. onDestroyView unregisters the same
        // activity, so the two calls must stay paired.
        EventBus.getDefault().register(getActivity());
        return makeFinalContentView(inflater.inflate(R.layout.fragment_my, container,false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        userInfo = mApplication.getUserInfo();

        mPhoneNumTxt = (TextView)findViewById(R.id.phonenumber_textview);
        // The header starts from the phone number cached locally. onResume and the query reply
        // replace it when fresher data is available.
        mPhoneNumTxt.setText(ParkDatabase.getInstance().getUserPhone());

        TextView tv = (TextView)getActivity().findViewById(R.id.car_platenumber_textview);
        // A null or empty stored plate shows the placeholder string instead.
        if(ParkDatabase.getInstance().getUserPlate() == null || ParkDatabase.getInstance().getUserPlate().isEmpty())
            tv.setText(getString(R.string.unregister_platenumber));
        else
            tv.setText(ParkDatabase.getInstance().getUserPlate()) ;




        ListView ls = (ListView)getActivity().findViewById(R.id.my_listview);
        // The adapter is built over a list view of the same array the click handler reads, which
        // keeps positions and entries in step.
        MyAdapter adapter = new MyAdapter(Arrays.asList(mNameArray),R.layout.my_arrow_item);
        ls.setAdapter(adapter);
        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(mNameArray != null)
                {
                    // The row position is used directly as the array index, for example position 2
                    // gives the parking record entry. The raw Pair is cast to read the label as a
                    // String.
                    Pair<String,Integer> pair = (Pair<String,Integer>)mNameArray[position];

                    if(pair != null) {
                        // This is a String switch, so labels are compared with equals. Every label
                        // in the array is non-null, which a String switch requires.
                        switch (pair.first) {
                            case "我的钱包": {
                                Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                                startActivity(intent);
                            }
                            break;
                            case "停车记录": {
                                Intent intentP = new Intent(getActivity(), ParkRecordActivity.class);
                                startActivity(intentP);
                            }
                            break;

                            case "车牌管理": {
                                Intent intentM = new Intent(getActivity(), CarNumberManegerActivity.class);
                                startActivity(intentM);
                            }
                            break;

                            case "千方品牌APP":
                            {
                                Intent intent = new Intent(getActivity(), PageActivity.class);
                                intent.putExtra("type","6");
                                startActivity(intent);
                            }
                            break;

                            case "我的停车券": {
                                MyFragment.this.fireFragmentInteraction(Uri.parse("class://com.ralvetra.app.park.fragment.CouponFragment"), null);
                            }break;


                            case "意见反馈":
                            {
                                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                                startActivity(intent);
                            }
                            break;

                            case "设置":{
                                Intent intent = new Intent(getActivity(), SetUpActivity.class);
                                startActivity(intent);

                            }break;
                            case "充值记录":{
                                Intent intentR = new Intent(getActivity(), RechargeHistoryActivity.class);
                                startActivity(intentR);

                            }break;

                            case "推荐给朋友":{
                                ArrayList<Uri> uriList = new ArrayList<Uri>();
                                uriList.add(Uri.parse("http://www.sohu.com"));
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                                shareIntent.setType("text/*");
                                startActivity(Intent.createChooser(shareIntent, "分享到"));

                            }break;
                            // The entries at positions 4, 5, 7 and 8 have no matching case,
                            // including the one with an empty label, so tapping them ends up here.
                            default: {
                                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                    }
                }
            }
        });

        // Tapping the left menu icon posts an EvenBean of type 0. What happens next depends on the
        // subscribers registered on the default bus.
        setLeftImage(R.drawable.icon_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("onClick" ,"执行---");
                EvenBean bean = new EvenBean();
                bean.setType(0);
                EventBus.getDefault().post(bean);
            }
        });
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
    public void onDestroyView() {
        super.onDestroyView();
        // This is paired with the register call in onCreateView and uses the same activity object.
        // If a view were recreated without this call, the activity would be registered twice.
        EventBus.getDefault().unregister(getActivity());
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title text is set directly here, after the base title bar setup has run.
        setTitle("我的");
        setTitleColors(getResources().getColor(R.color.btn_bg));
        setTitlebarColorResources(R.color.white);
    }

    /**
     * The adapter is static, so it holds no reference to the fragment. Each row binds through data
     * binding.
     */
    private static class MyAdapter extends CommonAdapter<Pair>
    {

        public MyAdapter(List<Pair> mDatas, int... itemLayoutId) {
            super(mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, Pair item) {

            MyArrowItemBinding binding = (MyArrowItemBinding)helper.getViewDataBinding();
            binding.setMPair(item);
            // The icon is set separately from the binding by casting the pair's second value to
            // Integer. For the empty entry this value is 0.
            binding.iconImageview.setImageResource((Integer)item.second);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // The server is queried only when a non-empty token is saved. The reply arrives at
        // onQueryUserInformationCompleted.
        String token = SharePerferencesUtil.getInstance().getToken();
        if(!TextUtils.isEmpty(token)){
            ParkHttpClient.getInstance().queryUserInformation(this,token);
        }

        // The cached user info is applied at once, so the header shows the last known values while
        // the query is still running.
        userInfo = mApplication.getUserInfo();
        if(userInfo != null)
        {
            if(userInfo != null && !TextUtils.isEmpty(userInfo.phoneNumber) )
            {
                ParkDatabase.getInstance().setUserPhone(userInfo.phoneNumber);
                mPhoneNumTxt.setText( userInfo.phoneNumber);
            }

            TextView tv = (TextView)getActivity().findViewById(R.id.car_platenumber_textview);

            // An empty plate shows the placeholder but leaves the stored plate in ParkDatabase
            // unchanged.
            if(userInfo != null && !TextUtils.isEmpty(userInfo.plateNumber)){
                ParkDatabase.getInstance().setUserPlate(userInfo.plateNumber);
                tv.setText(userInfo.plateNumber);
            }else {
                tv.setText(getString(R.string.unregister_platenumber));
            }


        }


    }

    /**
     * The code and message are ignored. The plate text changes only when ParkDatabase holds a
     * non-empty plate; otherwise the current text stays.
     */
    @Override
    public void onBindPlateNumberComplated(String code, String msg) {
        TextView tv = (TextView)getActivity().findViewById(R.id.car_platenumber_textview);
        if(ParkDatabase.getInstance().getUserPlate() == null || ParkDatabase.getInstance().getUserPlate().isEmpty())
            ;
        else
            tv.setText(ParkDatabase.getInstance().getUserPlate()) ;

    }

    /**
     * 查询用户信息回调
     */
    @Override
    public void onQueryUserInformationCompleted(final ParkHttpClient.UserInformation userInfo) {
        // A reply that arrives after the fragment is detached is dropped, because getActivity
        // would be null then.
        if(isAdded()){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The reply is saved to the application first, so the next onResume reads the
                    // new values from there. A failed query (null) keeps the cached user.
                    if (userInfo != null)
                        mApplication.saveUserInfo(userInfo);
                    if(userInfo != null && !TextUtils.isEmpty(userInfo.phoneNumber) )
                    {
                        ParkDatabase.getInstance().setUserPhone(userInfo.phoneNumber);
                        mPhoneNumTxt.setText( userInfo.phoneNumber);
                    }

                    // This branch repeats the onResume logic, so a reply without a plate resets
                    // the text to the placeholder.
                    TextView tv = (TextView)getActivity().findViewById(R.id.car_platenumber_textview);

                    if(userInfo != null && !TextUtils.isEmpty(userInfo.plateNumber)){
                        ParkDatabase.getInstance().setUserPlate(userInfo.plateNumber);
                        tv.setText(userInfo.plateNumber);
                    }else {
                        tv.setText(getString(R.string.unregister_platenumber));
                    }
                }
            });
        }
    }
}
