/*
 * Base AppCompat activity that registers itself with the application object and publishes its
 * lifecycle as RxLifecycle events. It shows one shared loading dialog around Rx streams, cancels
 * its tagged Volley requests when stopped, and handles fragment navigation requests that arrive as
 * URIs. onCreate calls initData before emitting CREATE, and the single-argument setContentView
 * overloads run findViews and then initViews. Click callbacks are final and share one debounce
 * timestamp before forwarding to onViewClick or onItemViewClick. All HTTP client callbacks are
 * empty defaults.
 */
package com.ralvetra.app.park.activity.base;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.CheckResult;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralvetra.app.park.ParkApplication;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.dialog.LoadingDialog;
import com.ralvetra.app.park.fragment.base.BaseFragment;
import com.ralvetra.app.park.http.ParkHttpClient;
import com.ralvetra.app.park.utils.network.MyVolley;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.wzn.commonlibrary.util.Logger;
import com.wzn.commonlibrary.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public abstract class BaseActivity extends AppCompatActivity implements LifecycleProvider<ActivityEvent>, View.OnClickListener,
        AdapterView.OnItemClickListener, ParkHttpClient.ParkClientCallback, BaseFragment.OnFragmentInteractionListener {

    private static final String CLASS_NAME = BaseActivity.class.getClass().getName();

    protected ParkApplication mApplication;
    /**
     * Tags whose pending Volley requests onStop cancels. initData creates this set and seeds it
     * with TAG, so it stays null if a subclass overrides initData without calling super.
     */
    public HashSet<String> REQUEST_TAG_ARRAY;
    /**
     * Source of every lifecycle event this class publishes. As a BehaviorSubject it replays the
     * latest event to each new subscriber, so a stream bound late still sees the current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * The loading dialog currently showing, or null; showLoading and hideLoading keep it non-null
     * exactly while a dialog is up.
     */
    private LoadingDialog dlgLoading = null;
    protected PushAgent mPushAgent;
    public final String TAG = getClass().getSimpleName();
    /**
     * Container view that fragments opened through onFragmentInteraction are added to; subclasses
     * may point it at another view.
     */
    protected int fragment_container_id = R.id.fragment_container;
    /**
     * Title resource ids of the fragments that were showing when a new fragment was pushed, one
     * entry per push that had a non-null previous fragment.
     */
    protected List<Integer> mTitleList = new ArrayList<>();

    /**
     * Transformer that shows the loading dialog when the stream is subscribed and hides it when
     * the stream completes, fails or is unsubscribed. Because showLoading reuses an existing
     * dialog, two streams running together share one dialog, and whichever ends first hides it.
     */
    public <T> Observable.Transformer<T, T> loadingManager() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Prepares a looper for the current thread if it has none, before the
                        // dialog is created.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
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
                        }).doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideLoading();
                            }
                        });
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG, TAG + " onCreate");
        // Registers with the application object; onDestroy removes this same instance.
        mApplication = ParkApplication.getContext();
        mApplication.addActivity(this);

        // initData runs before CREATE is emitted and before subclass code that follows
        // super.onCreate, so the request-tag set exists by the time subclasses issue requests.
        initData(savedInstanceState);

        lifecycleSubject.onNext(ActivityEvent.CREATE);

        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * Makes the status bar translucent on API 19 and above and paints a tinted view behind it in
     * the title-bar color, so content can extend under the bar while the bar keeps that color.
     */
    public void initSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.bg_titlebar);//通知栏所需颜色
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        Logger.d(TAG, TAG + "  onResume");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Logger.d(TAG, TAG + "  onPause");
    }

    @Override
    protected void onStop() {
        // STOP is emitted before super.onStop, so streams bound until STOP are unsubscribed before
        // the platform stop work runs.
        lifecycleSubject.onNext(ActivityEvent.STOP);

        super.onStop();
        Logger.d(TAG, TAG + "  onStop");

        // Cancels pending Volley requests for every registered tag. When the set was never
        // created, only requests tagged with this activity's simple class name are cancelled.
        if (REQUEST_TAG_ARRAY != null) {
            for (String item : REQUEST_TAG_ARRAY) {
                MyVolley.getRequestQueue().cancelAll(item);
            }
        } else {
            MyVolley.getRequestQueue().cancelAll(TAG);
        }
    }

    @Override
    protected void onDestroy() {
        // DESTROY is emitted first, so bound streams end before the activity unregisters itself
        // and cleanData runs.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);

        mApplication.removeActivity(this);
        cleanData();
        super.onDestroy();
        Logger.d(TAG, TAG + "  onDestroy");
    }

    /**
     * Creates the request-tag set and adds TAG. Subclasses that override this must call super
     * before addTagInRequestArray is used.
     */
    protected void initData(Bundle savedInstanceState) {
        REQUEST_TAG_ARRAY = new HashSet<String>();
        addTagInRequestArray(TAG);
    }

    /**
     * Hook called by setContentView(int) and setContentView(View) right after the content is set;
     * initViews follows it.
     */
    protected void findViews() {
    }

    protected void initViews() {
    }

    @Override
    public void onFragmentInteraction(Uri uri, Bundle data, BaseFragment prev) {
        String scheme = uri.getScheme();
        if (scheme.equals("class")) {
            String className = uri.getHost();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            try {
                Fragment fragment = null;
                try {
                    // Reflective creation needs an accessible no-argument constructor. Any of the
                    // three caught failures leaves fragment null, and then nothing is added.
                    fragment = (Fragment) Class.forName(className).newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if (fragment != null) {
                    // add, not replace, keeps the previous fragment in the container beneath the
                    // new one. The back-stack entry is named with the class name.
                    transaction.add(fragment_container_id, fragment, className );
                    transaction.addToBackStack(className);
                    if (prev != null) {
                        mTitleList.add(prev.mTitleResId);
                    }

                    // Arguments can still be set here because the transaction is not committed
                    // until the finally block.
                    if (data != null) {
                        fragment.setArguments(data);
                    }
                }

            } finally {
                // Commits even when instantiation failed, in which case the transaction is empty.
                transaction.commit();
            }
        } else if (scheme.equals("finish")) {
            if (data != null) {
                // Bundle.getInt returns 0 when result_code is absent.
                int result = data.getInt("result_code");
                setResult(result);
            }
            onFinish();
            finish();
        } else if (scheme.equals("pop")) {
            // The host must be a decimal count, or parseInt throws NumberFormatException. A count
            // of 0 or less presses back zero times.
            int times = Integer.parseInt(uri.getHost());
            for (int i = 0; i < times; ++i) {
                onBackPressed();
            }
        }
    }

    /**
     * Hook run just before finish when a fragment sends the finish scheme.
     */
    protected void onFinish() {
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarTintColorResource(@ColorRes int color) {
        setStatusBarTintColor(ContextCompat.getColor(this, color));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarTintColor(@ColorInt int color) {
        StatusBarUtil.setColor(this, color);
    }

    /**
     * Acts only on API 19 and 20, that is KitKat up to but not including Lollipop; other versions
     * are left unchanged.
     */
    protected void resetStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setDefaultColor(this);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        findViews();
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        findViews();
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Logger.d(TAG, TAG + "  onPostResume");
    }

    /**
     * true runs AppCompatActivity's onPostResume directly and skips this class's logging override.
     * false dispatches through onPostResume(), including any subclass override.
     */
    protected void onPostResume(boolean doSuper) {
        if (doSuper) {
            super.onPostResume();
        } else {
            onPostResume();
        }
    }

    /**
     * Unchecked cast to the caller's expected type. A mismatch throws ClassCastException where the
     * result is assigned, and an id that is not found yields null.
     */
    protected <T extends View> T myFindViewById(@IdRes int id) {
        return (T) findViewById(id);
    }

    /**
     * Creates and shows a dialog, which touches outside it do not close, only when none is
     * showing, so repeated calls keep a single dialog.
     */
    protected void showLoading() {
        if (dlgLoading == null) {
            dlgLoading = new LoadingDialog(this);
            dlgLoading.setCanceledOnTouchOutside(false);
            dlgLoading.show();
        }
    }

    protected void hideLoading() {
        if (dlgLoading != null) {
            dlgLoading.dismiss();
            dlgLoading = null;
        }
    }

    /**
     * Returns the window's content container when it is a FrameLayout, and null otherwise.
     */
    public FrameLayout getParentView() {
        View v = this.getWindow().getDecorView().findViewById(android.R.id.content);
        if (!(v instanceof FrameLayout)) {
            v = null;
        }
        return (FrameLayout) v;
    }

    /**
     * Asks the input method manager to hide the soft keyboard for the window that holds the given
     * view, with no extra flags.
     */
    public void hideSystemSoftKeyboard(View dialogView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
    }

    /**
     * Adds a tag whose requests onStop cancels. The set must already exist, which initData
     * ensures, and a duplicate tag is stored only once.
     */
    public void addTagInRequestArray(String tag) {
        REQUEST_TAG_ARRAY.add(tag);
    }

    public void cleanData() {

    }

    protected void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int strId) {
        Toast.makeText(getApplicationContext(), strId, Toast.LENGTH_SHORT).show();
    }

    /**
     * True while the activity is not finishing.
     */
    public boolean canGoon() {
        return !isFinishing();
    }


    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds; onClick and onItemClick
     * share it.
     */
    private long mLastClickTime = 0;

    @Override
    public final void onClick(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        onViewClick(v);
    }

    public void onViewClick(View view) {
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        onItemViewClick(parent, view, position, id);
    }

    public void onItemViewClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @CheckResult
    @Override
    public final Observable<ActivityEvent> lifecycle() {
        // Exposes the subject as a plain Observable so callers cannot push events into it.
        return lifecycleSubject.asObservable();
    }

    @CheckResult
    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        // Streams composed with this complete when the given event is emitted.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @CheckResult
    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Streams composed with this end at the event that RxLifecycleAndroid pairs with the event
        // current when they subscribe, for example CREATE with DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    public void onSendSMSCompleted(boolean success) {

    }

    @Override
    public void onGetSupportedCityList(List<ParkHttpClient.CityInfomation> cityList) {

    }

    @Override
    public void onGetDistrictInformatio(long parkId, List<ParkHttpClient.DistrictInformation> districtList) {

    }

    @Override
    public void onGetParkList(List<ParkHttpClient.ParkInformation> parkList) {

    }

    @Override
    public void onGetFreeParkSpace(List<String> freeParkSpaceList) {

    }

    @Override
    public void onDepositCompleted(String tn) {

    }

    @Override
    public void onPaymentCompleted(boolean success) {

    }

    @Override
    public void onQueryAccountCompleted(ParkHttpClient.UserAccountInformation info) {

    }

    @Override
    public void onQueryParkRecordCompleted(List<ParkHttpClient.ParkRecordInformation> parkRecordList) {

    }

    @Override
    public void onQueryDepositRecordCompleted(List<ParkHttpClient.DepostiRecordInfomation> depostiRecordRecordList) {

    }

    @Override
    public void onQueryUserInformationCompleted(ParkHttpClient.UserInformation userInfo) {

    }

    @Override
    public void onBindPlateNumberComplated(String code, String msg) {

    }

    @Override
    public void onBindBankCardCompleted(boolean succeed, String msg) {

    }

    @Override
    public void onUnBindBankCardCompleted(boolean succeed, long id) {

    }

    @Override
    public void onGetBankList(List<ParkHttpClient.BankInformation> bankList) {

    }

    @Override
    public void onGetUserBankCardList(List<ParkHttpClient.UserBankCardInformation> bankCardList) {

    }

    @Override
    public void onCalcPayFeeCompleted(float fee) {

    }

    @Override
    public void onGetPageCompleted(String url) {

    }

    @Override
    public void onQueryCouponCompleted(List<ParkHttpClient.CouponInformation> couponList) {

    }

    @Override
    public void onChangePwdCompleted(boolean succeed) {

    }
}
