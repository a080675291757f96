// Stand-in for AMap's PoiSearch: keyword search answered, on the main thread, from the places
// file (rcode 1000 = success); the query's city (name or code such as "010") limits the hits.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rcode);

        void onPoiItemSearched(PoiItem item, int rcode);
    }

    public static class Query {
        final String keyword, city;
        int pageSize = 20;

        /**
         * The type argument is ignored, so hits are not narrowed by POI category as AMap narrows
         * them.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Every answer is the first page. */
        public void setPageNum(int pageNum) {
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final List<PoiItem> pois = new ArrayList<PoiItem>();
        for (Place p : Place.find(query.keyword, query.city)) {
            if (pois.size() < query.pageSize) pois.add(new PoiItem(p.name, p.address, p.point()));
        }
        final OnPoiSearchListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onPoiSearched(new PoiResult(pois), 1000);
            }
        });
    }
}
