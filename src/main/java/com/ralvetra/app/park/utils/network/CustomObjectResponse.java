package com.ralvetra.app.park.utils.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * onResponse is final, so subclasses supply only onSuccess and onError.
 */
public abstract class CustomObjectResponse<T> implements Response.Listener<T> {
    @Override
    public final void onResponse(T response) {
    }

    public abstract void onSuccess(T model);
    public abstract void onError(VolleyError error);
}
