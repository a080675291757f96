/*
 * Binds one row of the my_arrow_item layout to a Pair: the pair's first element becomes the title
 * text, and the arrow image shows only when that text is non-empty. setMPair or setVariable stores
 * the pair and sets dirty flag 0x1, while the constructor's invalidateAll sets 0x2.
 * executeBindings acts when either flag is set and recomputes both views from the current pair.
 * The icon is only looked up by id, and the pair's second element is not read here.
 */
package com.ralvetra.app.park.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetra.app.park.BR;
import com.ralvetra.app.park.R;

public class MyArrowItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private Pair mMPair;
    /**
     * 0x1 marks a new pair, 0x2 a full bind; starts with every bit set until the constructor's
     * invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;
    public final ImageView iconImageview;
    private final LinearLayout rootLayout;
    private final ImageView arrowImageview;
    public final TextView titleTextview;

    static {
        // Only the icon is found by id; slots 0 to 2 are the bound views, whose tags the
        // constructor clears.
        sViewsWithIds.put(R.id.icon_imageview, 3);
    }

    public MyArrowItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.iconImageview = (ImageView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.arrowImageview = (ImageView) bindings[2];
        this.arrowImageview.setTag(null);
        this.titleTextview = (TextView) bindings[1];
        this.titleTextview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
            case BR.mPair :
                setMPair((Pair) variable);
                return true;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Accepts null; the next bind then clears the title and hides the arrow.
     */
    public void setMPair(Pair mPair) {
        this.mMPair = mPair;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mPair);
        super.requestRebind();
    }
    public Pair getMPair() {
        return mMPair;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mPairFirst = null;
        Pair mPair = mMPair;
        int arrowImageviewVisibility = 0;
        boolean textUtilsIsEmptyMPairFirst = false;

        // Both views depend on the pair, so either flag leads to a full recompute. first is cast
        // to String, so a Pair whose first element is some other type throws ClassCastException
        // here.
        if ((dirtyFlags & 0x3L) != 0) {



                // read mPair.first
                mPairFirst = (String) ((mPair != null) ? mPair.first : null);


                // read android.text.TextUtils.isEmpty(mPair.first)
                textUtilsIsEmptyMPairFirst = TextUtils.isEmpty(mPairFirst);
            if((dirtyFlags & 0x3L) != 0) {
                if(textUtilsIsEmptyMPairFirst) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read TextUtils.isEmpty(mPair.first) ? View.GONE : View.VISIBLE
                arrowImageviewVisibility = ((textUtilsIsEmptyMPairFirst) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: Pair("Fees", x) gives the title Fees and a visible arrow; a null pair or an
            // empty first gives an empty title and View.GONE, so the arrow takes no space in the
            // row.
            this.arrowImageview.setVisibility(arrowImageviewVisibility);
            // TextViewBindingAdapter.setText skips the write when the text is unchanged.
            TextViewBindingAdapter.setText(this.titleTextview, mPairFirst);
        }
    }
    public static MyArrowItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MyArrowItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<MyArrowItemBinding>inflate(inflater, com.ralvetra.app.park.R.layout.my_arrow_item, root, attachToRoot, bindingComponent);
    }
    public static MyArrowItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MyArrowItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check applies here too.
        return bind(inflater.inflate(com.ralvetra.app.park.R.layout.my_arrow_item, null, false), bindingComponent);
    }
    public static MyArrowItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MyArrowItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects views not inflated from my_arrow_item, throwing with the tag actually found.
        if (!"layout/my_arrow_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MyArrowItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): mPair
        flag 1 (0x2L): null
        flag 2 (0x4L): TextUtils.isEmpty(mPair.first) ? View.GONE : View.VISIBLE
        flag 3 (0x8L): TextUtils.isEmpty(mPair.first) ? View.GONE : View.VISIBLE
    flag mapping end*/
}
