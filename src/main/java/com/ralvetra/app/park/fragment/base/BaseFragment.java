/*
 * Serves as the base for platform fragments. It replays each lifecycle callback into a
 * BehaviorSubject, so RxLifecycle transformers can end Rx streams at a chosen event, and it keeps
 * at most one loading dialog open at a time. When the host activity is created, onActivityCreated
 * runs the subclass hooks in a fixed order: initData, then findViews, then initViews. onAttach
 * requires the host activity to implement OnFragmentInteractionListener, and
 * fireFragmentInteraction later reports to it until onDetach clears it. Each ParkHttpClient
 * callback has an empty default, so subclasses override only the replies they need.
 */
package com.ralvetra.app.park.fragment.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetra.app.park.ParkApplication;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.base.BaseFragmentActivity;
import com.ralvetra.app.park.dialog.LoadingDialog;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.Logger;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;

public abstract class BaseFragment extends Fragment implements LifecycleProvider<FragmentEvent>, ParkHttpClient.ParkClientCallback {

    /**
     * Set per instance from the runtime subclass name, so logs such as the one in onResume name
     * the concrete fragment.
     */
    public String TAG = getClass().getSimpleName();

    /**
     * The value -1 means no title. A subclass that stores a string resource id here gets it pushed
     * to the host activity's title on every onResume.
     */
    public int mTitleResId = -1;

    private OnFragmentInteractionListener mListener;
    /**
     * A BehaviorSubject hands its latest event to each new subscriber. This lets bindToLifecycle
     * pick the matching end event even when it subscribes after that lifecycle step has passed.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    protected static final int PAGESIZE = 100;

    /** Application实例 */
    protected ParkApplication mApplication;
    /**
     * 加载数据对话框
     */
    private LoadingDialog dlgLoading = null;

    /**
     * 显示加载数据Dialog
     */
    protected void showLoading() {
        // Because of the null check, repeated calls while a dialog is open do nothing, so at most
        // one dialog is ever shown.
        if (dlgLoading == null) {
            dlgLoading = new LoadingDialog(getActivity());
            dlgLoading.setCanceledOnTouchOutside(false);
            dlgLoading.show();
        }
    }

    /**
     * 隐藏加载数据Dialog
     */
    protected void hideLoading() {
        if (dlgLoading != null) {
            dlgLoading.dismiss();
            // Clearing the field lets the next showLoading build a fresh dialog and makes a second
            // hideLoading call do nothing.
            dlgLoading = null;
        }
    }

    /**
     * Wraps a stream so the loading dialog shows on subscribe and hides on unsubscribe or
     * completion. Placing subscribeOn(mainThread) after doOnSubscribe makes showLoading run on the
     * main thread. Both hide hooks may fire, which is harmless because hideLoading can be called
     * twice.
     */
    public <T> Observable.Transformer<T,T> loadingManager(){
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                        .doOnUnsubscribe(new Action0() {
                            @Override
                            public void call() {
                                hideLoading();
                            }
                        }).doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                hideLoading();
                            }
                        });
            }
        };
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri, Bundle args, BaseFragment sender);
    }

    /**
     * Pops the host activity's back stack and resumes the fragment that becomes visible. Example:
     * with 3 entries, the name of entry 1 is used as a fragment tag to find that fragment. With 1
     * entry the stack is only popped, and with 0 nothing happens.
     */
    public void onBackPressed() {
        FragmentManager mgr = getActivity().getFragmentManager();

        int nTotalCount = mgr.getBackStackEntryCount();
        if (nTotalCount > 0) {
            // the entry below the top one belongs to the fragment shown after popping
            Fragment prev = nTotalCount > 1
                    ? mgr.findFragmentByTag(mgr.getBackStackEntryAt(mgr.getBackStackEntryCount() - 2).getName())
                    : null;
            // The lookup must happen before this pop, while the lower entry is still at count
            // minus 2. The pop itself is asynchronous, so prev.onResume is called directly rather
            // than waiting for the manager.
            mgr.popBackStack();

            if (prev != null) {
                prev.onResume();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    @CheckResult
    public final Observable<FragmentEvent> lifecycle() {
        // asObservable hides the subject, so callers can observe lifecycle events but cannot emit
        // fake ones.
        return lifecycleSubject.asObservable();
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        // Streams composed with this transformer terminate as soon as the given event is emitted.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @SuppressWarnings("unchecked")
    @CheckResult
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // RxLifecycle maps the most recent event to its counterpart. For example, a stream bound
        // after START ends at STOP, and one bound after RESUME ends at PAUSE.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = ParkApplication.getContext();
        // The creation events (CREATE here, and CREATE_VIEW, START and RESUME below) are emitted
        // after super, so bound streams see a fragment whose step has finished.
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, TAG + " onResume");
       lifecycleSubject.onNext(FragmentEvent.RESUME);

        // The cast assumes a BaseFragmentActivity host. Any exception is printed and swallowed so
        // that resume still completes.
        if( mTitleResId != -1 ) {
            try {
                BaseFragmentActivity activity = ((BaseFragmentActivity)getActivity());
                activity.setTitleLable(mTitleResId);
            }
            catch( Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    @CallSuper
    public void onPause() {
        // The teardown events are emitted before super, so bound streams end before the platform
        // tears the fragment down.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    public BaseFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A placeholder view, returned until a subclass overrides this method.
        TextView tv = new TextView(getActivity());
        tv.setText(R.string.hello_blank_fragment);
        return tv;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated follows onCreateView, so the view exists by the time findViews and
        // initViews run. initData comes first so the view setup can use its results.
        initData(savedInstanceState);
        findViews();
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);

        try {
            // A host that does not implement the listener makes attach fail with a message naming
            // the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
        // With the listener cleared, fireFragmentInteraction becomes a no-op after detach.
        mListener = null;

    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // Before the fragment's view exists, the lookup falls back to the host activity's view
        // hierarchy.
        return getView() != null ? (T) getView().findViewById(id) : (T)findParentActViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findParentActViewById(int id) {
        return (T) getActivity().findViewById(id);
    }

    /**
     * 是否可以继续使用
     */
    public boolean canGoon() {
        // Returns true only while the fragment is added and neither being removed nor detached.
        // Callers can use it to skip UI work in late asynchronous replies.
        return isAdded() && !isRemoving() && !isDetached();
    }

    protected abstract void initData( Bundle savedInstanceState );
    protected abstract void findViews();
    protected abstract void initViews();

    protected void fireFragmentInteraction(Uri uri, Bundle args) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri, args, this);
        }
    }

    ///ParkClientCallback

    @Override
    public void onSendSMSCompleted(boolean isOK) {

    }

    /**
     * Like the other ParkClientCallback methods here, this is an empty default, so requests whose
     * replies a subclass does not override are silently ignored.
     */
    @Override
    public void onGetSupportedCityList(List<ParkHttpClient.CityInfomation> lstCity) {

    }

    @Override
    public void onGetDistrictInformatio(long parkId, List<ParkHttpClient.DistrictInformation> lstDistrict) {

    }

    @Override
    public void onGetParkList(List<ParkHttpClient.ParkInformation> lstPark) {

    }

    @Override
    public void onGetFreeParkSpace(List<String> lstParkSpace) {

    }

    @Override
    public void onDepositCompleted(String tn) {

    }

    @Override
    public void onPaymentCompleted(boolean isOK) {

    }

    @Override
    public void onQueryAccountCompleted(ParkHttpClient.UserAccountInformation ai) {

    }

    @Override
    public void onQueryParkRecordCompleted(List<ParkHttpClient.ParkRecordInformation> lstParkRecord) {

    }

    @Override
    public void onQueryDepositRecordCompleted(List<ParkHttpClient.DepostiRecordInfomation> lstDepositRecord) {

    }

    @Override
    public void onQueryUserInformationCompleted(ParkHttpClient.UserInformation userInformation) {

    }

    @Override
    public void onBindPlateNumberComplated(String code, String msg) {

    }

    @Override
    public void onBindBankCardCompleted(boolean isOK, String resultMsg) {

    }

    @Override
    public void onUnBindBankCardCompleted(boolean isOK, long bankId) {

    }

    @Override
    public void onGetBankList(List<ParkHttpClient.BankInformation> lstBankList) {

    }

    @Override
    public void onGetUserBankCardList(List<ParkHttpClient.UserBankCardInformation> lstUserBankCard) {

    }

    @Override
    public void onCalcPayFeeCompleted(float payFee) {

    }

    @Override
    public void onGetPageCompleted(String url) {

    }

    @Override
    public void onQueryCouponCompleted(List<ParkHttpClient.CouponInformation> lstCoupon) {

    }

    @Override
    public void onChangePwdCompleted(boolean isSucess) {

    }
}
