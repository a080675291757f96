/*
 * Shows the signed-in user's notices in a list and reloads them from the server each time the
 * fragment resumes. Tapping a row opens the detail screen with that notice's content and id. The
 * adapter and the success callback share the `list` field: the callback refills that same object
 * in place and then notifies the adapter. `initData` reads the token from `userInfo`, which
 * `findViews` sets, so `findViews` has to run before the first resume.
 */
package com.ralvetra.app.park.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.NoticeDetailActivity;
import com.ralvetra.app.park.adapter.NoticeAdapter;
import com.ralvetra.app.park.fragment.base.LittleBaseFragment;
import com.ralvetra.app.park.http.ParamsUtil;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.http.RequestBeanCallback;
import com.ralvetra.app.park.model.BaseBean;
import com.ralvetra.app.park.model.NoticeBean;
import com.ralvetra.app.park.utils.AlertUtils;
import com.ralvetra.app.park.utils.network.ApiConstants;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends LittleBaseFragment {
    public static final String TAG = NoticeFragment.class.getSimpleName();

    /**
     * The adapter holds this exact list object, so it is only cleared and refilled and never
     * reassigned. A new list would leave the adapter showing the old rows.
     */
    private List<NoticeBean.BodyBean> list = new ArrayList<>();
    private ListView listview;
    private TextView txt_nodata;
    private NoticeAdapter adapter;
    private ParkHttpClient.UserInformation userInfo;

    @Override
    public int setView() {
        return R.layout.fragment_notice;
    }

    @Override
    public void findViews(View view) {
        // Read once here. `initData` dereferences its token, so this has to be set before
        // `onResume` fires.
        userInfo = mApplication.getUserInfo();
        listview = (ListView) view.findViewById(R.id.listview);
        txt_nodata = (TextView) view.findViewById(R.id.txt_nodata);
        adapter = new NoticeAdapter(activity, list);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared list directly, so it matches the adapter's rows
                // one to one.
                NoticeBean.BodyBean notice = list.get(position);
                Intent intent = new Intent(activity, NoticeDetailActivity.class);
                intent.putExtra("content", notice.getContent());
                intent.putExtra("id", notice.getId());
                startActivity(intent);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the detail screen fetches the notices again.
        initData();
    }

    private void initData() {
        // Both callbacks call `hideLoading`, so the indicator closes on success and on failure.
        showLoading();
        RequestParams params = ParamsUtil.getInstances().getNotice(userInfo.token);
        mApplication.getmHttpRequest().httpLocalPostBean(activity, ApiConstants.getAbsoluteUrl("/userAccount/userNotify.html"), params, NoticeBean.class, new RequestBeanCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideLoading();
                AlertUtils.toast(errorMsg);
            }

            @Override
            public void onSucess(BaseBean result) {
                hideLoading();
                // A result of any other type hides the indicator and changes nothing else, with no
                // message.
                if (result instanceof NoticeBean) {
                    // Only code "200" counts as success. Any other code shows the server's message
                    // and keeps the current rows.
                    if ("200".equals(result.code)) {
                        NoticeBean bean = (NoticeBean) result;
                        List<NoticeBean.BodyBean> nList = bean.getBody();
                        // An empty body leaves the current items in list and only swaps to the
                        // no-data view; notices swap back to the list.
                        if (bean.getBody().size() > 0) {
                            // Clearing first makes each reload replace the rows rather than
                            // append, so repeated resumes do not duplicate notices.
                            list.clear();
                            list.addAll(nList);
                            adapter.notifyDataSetChanged();
                            txt_nodata.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                        } else {
                            txt_nodata.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        }

                    } else {
                        AlertUtils.toast(result.msg);
                    }
                }
            }
        });
    }


}
