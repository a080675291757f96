// Stand-in for AMap's Inputtips: keyword suggestions answered, on the main thread, from the
// places file (rCode 1000 = success).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<Tip>();
        // Places are matched on the calling thread and only the callback is posted, whereas AMap
        // runs the query off the calling thread.
        for (Place p : Place.find(query.keyword, query.cityLimit ? query.city : null)) {
            tips.add(new Tip(p.name, p.point()));
        }
        final InputtipsListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onGetInputtips(tips, 1000);
            }
        });
    }
}
