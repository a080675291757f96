package android.databinding;

import com.ralvetra.app.park.R;
import com.ralvetra.app.park.databinding.ActivityMainBackBinding;
import com.ralvetra.app.park.databinding.MyArrowItemBinding;

/**
 * Generated part of the data-binding build, used by DataBindingUtil and ViewDataBinding: maps
 * this app's binding layouts (activity_main_back, my_arrow_item) to their binding classes and
 * BR ids to names.
 */
class DataBinderMapper {

    /** The app's minSdkVersion. */
    final static int TARGET_MIN_SDK = 15;

    private static final String[] BR_KEYS = {"_all", "mAct", "mPair"};

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        if (layoutId == R.layout.activity_main_back) {
            return ActivityMainBackBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.my_arrow_item) {
            return MyArrowItemBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /** Only layouts with a merge root bind several views; this app has none. */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/activity_main_back_0".equals(tag)) {
            return R.layout.activity_main_back;
        }
        if ("layout/my_arrow_item_0".equals(tag)) {
            return R.layout.my_arrow_item;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        if (id < 0 || id >= BR_KEYS.length) {
            return null;
        }
        return BR_KEYS[id];
    }
}
