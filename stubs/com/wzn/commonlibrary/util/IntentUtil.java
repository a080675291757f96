// Working replacement for commonlibrary's IntentUtil: an Intent back to a screen already in the back stack.
package com.wzn.commonlibrary.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtil {

    /** Goes back to cls, closing the screens above it; extras may be null. */
    public static Intent getGoHistoryActivityAndClearTopIntent(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) intent.putExtras(extras);
        return intent;
    }
}
