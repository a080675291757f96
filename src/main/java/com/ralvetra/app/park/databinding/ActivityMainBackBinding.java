/*
 * Connects the activity_main_back layout's views to fields and routes clicks from four of them to
 * MainActivity.onViewClick. bind first checks the root view's tag, then the constructor pulls all
 * 34 views out of the hierarchy by index, builds four numbered click callbacks and marks the
 * binding dirty with 0x2. On the next rebind executeBindings sees that flag and attaches the
 * callbacks to the district and distance buttons, the search content text and the fuzzy search
 * image. The activity is supplied through setMAct or setVariable and is read only when a click
 * arrives, so clicks before that are ignored.
 */
package com.ralvetra.app.park.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.ralvetra.app.park.BR;
import com.ralvetra.app.park.R;
import com.ralvetra.app.park.activity.MainActivity;
import com.wzn.commonlibrary.view.TitleBar;

public class ActivityMainBackBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * The layout has no included sub-layouts, so mapBindings gets no include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slot in the bindings array for views found by id; slots 0 to 4 are
     * not listed here and are the views whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private MainActivity mMAct;
    /**
     * Each bit marks pending work for executeBindings: 0x1 a new activity, 0x2 a full bind. It
     * starts with every bit set until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;
    public final DrawerLayout actMainDrawlayout;
    public final LinearLayout actMainParkFeeDetail;
    public final RelativeLayout afterPaymentLayout;
    public final LinearLayout appointSuccessLayout;
    public final LinearLayout areaLayout;
    public final ListView businessCenterListview;
    public final Button buttonAfterPayment;
    public final ImageButton buttonDrawbackPayment;
    public final Button buttonRenewalPayment;
    public final TextView buttonSearchContent;
    public final LinearLayout distanceLayout;
    public final ListView distanceListview;
    public final ListView districtListview;
    public final RelativeLayout drawbackPaymentLayout;
    public final LinearLayout feeStandardLayout;
    public final FrameLayout fragmentContainer;
    public final TextView freeParkSpaceTextview;
    public final ImageView fuzzySearchButton;
    public final LinearLayout fuzzySearchLayout;
    public final MapView mapview;
    public final Button naviButton;
    public final TextView parkFee;
    public final LinearLayout parkInfoLayout;
    public final TextView parkNameTextview;
    public final LinearLayout parkSearchLayout;
    public final Button payButton;
    public final Button payButton0;
    public final RelativeLayout renewalPaymentLayout;
    public final LinearLayout scopeSearchLayout;
    public final Button selectDistanceButton;
    public final Button selectDistrictButton;
    public final Button switchSearchModeButton;
    public final TitleBar titlebar;
    public final TextView totalParkSpaceTextview;
    /**
     * Click callbacks numbered 1 to 4; the number is the sourceId that _internalCallbackOnClick
     * switches on.
     */
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;

    static {
        sViewsWithIds.put(R.id.titlebar, 5);
        sViewsWithIds.put(R.id.mapview, 6);
        sViewsWithIds.put(R.id.park_search_layout, 7);
        sViewsWithIds.put(R.id.switch_search_mode_button, 8);
        sViewsWithIds.put(R.id.scope_search_layout, 9);
        sViewsWithIds.put(R.id.fuzzy_search_layout, 10);
        sViewsWithIds.put(R.id.pay_button, 11);
        sViewsWithIds.put(R.id.area_layout, 12);
        sViewsWithIds.put(R.id.district_listview, 13);
        sViewsWithIds.put(R.id.business_center_listview, 14);
        sViewsWithIds.put(R.id.distance_layout, 15);
        sViewsWithIds.put(R.id.distance_listview, 16);
        sViewsWithIds.put(R.id.park_info_layout, 17);
        sViewsWithIds.put(R.id.park_name_textview, 18);
        sViewsWithIds.put(R.id.free_park_space_textview, 19);
        sViewsWithIds.put(R.id.total_park_space_textview, 20);
        sViewsWithIds.put(R.id.navi_button, 21);
        sViewsWithIds.put(R.id.fee_standard_layout, 22);
        sViewsWithIds.put(R.id.act_main_park_fee_detail, 23);
        sViewsWithIds.put(R.id.park_fee, 24);
        sViewsWithIds.put(R.id.pay_button0, 25);
        sViewsWithIds.put(R.id.appoint_success_layout, 26);
        sViewsWithIds.put(R.id.after_payment_layout, 27);
        sViewsWithIds.put(R.id.button_after_payment, 28);
        sViewsWithIds.put(R.id.renewal_payment_layout, 29);
        sViewsWithIds.put(R.id.button_renewal_payment, 30);
        sViewsWithIds.put(R.id.drawback_payment_layout, 31);
        sViewsWithIds.put(R.id.button_drawback_payment, 32);
        sViewsWithIds.put(R.id.fragment_container, 33);
    }

    public ActivityMainBackBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 34 slots: index 0 is the root DrawerLayout, 1 to 4 are the views that get click
        // handlers, and 5 to 33 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds);
        this.actMainDrawlayout = (DrawerLayout) bindings[0];
        // Tags are cleared only on the bound views (slots 0 to 4), after mapBindings has already
        // used them to find those views.
        this.actMainDrawlayout.setTag(null);
        this.actMainParkFeeDetail = (LinearLayout) bindings[23];
        this.afterPaymentLayout = (RelativeLayout) bindings[27];
        this.appointSuccessLayout = (LinearLayout) bindings[26];
        this.areaLayout = (LinearLayout) bindings[12];
        this.businessCenterListview = (ListView) bindings[14];
        this.buttonAfterPayment = (Button) bindings[28];
        this.buttonDrawbackPayment = (ImageButton) bindings[32];
        this.buttonRenewalPayment = (Button) bindings[30];
        this.buttonSearchContent = (TextView) bindings[3];
        this.buttonSearchContent.setTag(null);
        this.distanceLayout = (LinearLayout) bindings[15];
        this.distanceListview = (ListView) bindings[16];
        this.districtListview = (ListView) bindings[13];
        this.drawbackPaymentLayout = (RelativeLayout) bindings[31];
        this.feeStandardLayout = (LinearLayout) bindings[22];
        this.fragmentContainer = (FrameLayout) bindings[33];
        this.freeParkSpaceTextview = (TextView) bindings[19];
        this.fuzzySearchButton = (ImageView) bindings[4];
        this.fuzzySearchButton.setTag(null);
        this.fuzzySearchLayout = (LinearLayout) bindings[10];
        this.mapview = (MapView) bindings[6];
        this.naviButton = (Button) bindings[21];
        this.parkFee = (TextView) bindings[24];
        this.parkInfoLayout = (LinearLayout) bindings[17];
        this.parkNameTextview = (TextView) bindings[18];
        this.parkSearchLayout = (LinearLayout) bindings[7];
        this.payButton = (Button) bindings[11];
        this.payButton0 = (Button) bindings[25];
        this.renewalPaymentLayout = (RelativeLayout) bindings[29];
        this.scopeSearchLayout = (LinearLayout) bindings[9];
        this.selectDistanceButton = (Button) bindings[2];
        this.selectDistanceButton.setTag(null);
        this.selectDistrictButton = (Button) bindings[1];
        this.selectDistrictButton.setTag(null);
        this.switchSearchModeButton = (Button) bindings[8];
        this.titlebar = (TitleBar) bindings[5];
        this.totalParkSpaceTextview = (TextView) bindings[20];
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 3);
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        // The callbacks must already exist here, because the bind this schedules attaches them to
        // the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so a pending 0x1 is dropped; executeBindings acts only on 0x2.
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including the initial all-ones value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.mAct :
                setMAct((com.ralvetra.app.park.activity.MainActivity) variable);
                return true;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets 0x1 and asks for a rebind, though executeBindings changes no view for that flag alone;
     * clicks still reach the new activity because the callbacks read mMAct at click time.
     * notifyPropertyChanged tells observers registered on this binding that mAct changed.
     */
    public void setMAct(MainActivity mAct) {
        this.mMAct = mAct;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mAct);
        super.requestRebind();
    }
    public MainActivity getMAct() {
        return mMAct;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change arriving mid-bind sets fresh
        // bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final MainActivity mAct = mMAct;
        // Listeners are attached only on a full bind; they do not hold mAct, so changing the
        // activity needs no reattachment.
        if ((dirtyFlags & 0x2L) != 0) {

            this.buttonSearchContent.setOnClickListener(mCallback3);
            this.fuzzySearchButton.setOnClickListener(mCallback4);
            this.selectDistanceButton.setOnClickListener(mCallback2);
            this.selectDistrictButton.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 1 is selectDistrictButton, 2 selectDistanceButton, 3 buttonSearchContent and 4
        // fuzzySearchButton; all four pass the clicked view on, so onViewClick must tell them
        // apart by that view.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.ralvetra.app.park.activity.MainActivity mAct = mMAct;
                boolean mActJavaLangObjectNull = false;



                mActJavaLangObjectNull = (mAct) != (null);
                // A click before any activity is set is dropped without effect.
                if (mActJavaLangObjectNull) {


                    mAct.onViewClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.ralvetra.app.park.activity.MainActivity mAct = mMAct;
                boolean mActJavaLangObjectNull = false;



                mActJavaLangObjectNull = (mAct) != (null);
                if (mActJavaLangObjectNull) {


                    mAct.onViewClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.ralvetra.app.park.activity.MainActivity mAct = mMAct;
                boolean mActJavaLangObjectNull = false;



                mActJavaLangObjectNull = (mAct) != (null);
                if (mActJavaLangObjectNull) {


                    mAct.onViewClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                com.ralvetra.app.park.activity.MainActivity mAct = mMAct;
                boolean mActJavaLangObjectNull = false;



                mActJavaLangObjectNull = (mAct) != (null);
                if (mActJavaLangObjectNull) {


                    mAct.onViewClick(callbackArg_0);
                }
                break;
            }
        }
    }
    public static ActivityMainBackBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBackBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Attaches the inflated layout to root only when attachToRoot is true; otherwise root just
        // supplies layout params.
        return DataBindingUtil.<ActivityMainBackBinding>inflate(inflater, com.ralvetra.app.park.R.layout.activity_main_back, root, attachToRoot, bindingComponent);
    }
    public static ActivityMainBackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBackBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the root tag check applies here
        // too.
        return bind(inflater.inflate(com.ralvetra.app.park.R.layout.activity_main_back, null, false), bindingComponent);
    }
    public static ActivityMainBackBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBackBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects views not inflated from this layout; a view with no tag fails here and the
        // message shows "null".
        if (!"layout/activity_main_back_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBackBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): mAct
        flag 1 (0x2L): null
    flag mapping end*/
}
