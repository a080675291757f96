// Working replacement for xUtils' RequestParams: the name/value pairs sent as the query string, in order.
package com.lidroid.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final List<Map.Entry<String, String>> queryParams = new ArrayList<Map.Entry<String, String>>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
    }

    /** The pairs in the order added; each prints as name=value, the list as [a=1, b=2]. */
    public List<Map.Entry<String, String>> getQueryStringParams() {
        return queryParams;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : queryParams) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey());
            if (e.getValue() != null) sb.append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
