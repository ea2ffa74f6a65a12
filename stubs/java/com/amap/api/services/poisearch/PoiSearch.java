// Stand-in for AMap's place search (com.amap.api.services.poisearch.PoiSearch, which asks AMap's
// servers): searches the places this machine knows, which are none until setPlaces (tests set them).
// A keyword matches a place's title or address; a bound keeps the places within its radius, nearest
// first; categories and city are not used. Results come page by page (pages count from 1) on the main
// thread, with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public static final int CODE_SUCCESS = 1000;

    private static final List<PoiItem> sPlaces = new ArrayList<>();

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String mQueryString;
        private int mPageNum = 1;
        private int mPageSize = 20;

        /** category and city are not used by the stand-in. */
        public Query(String query, String category, String city) {
            mQueryString = query;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRange;

        /** range in metres */
        public SearchBound(LatLonPoint center, int range) {
            mCenter = center;
            mRange = range;
        }
    }

    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    /** The places the stand-in's map holds, replacing those before. */
    public static void setPlaces(List<PoiItem> places) {
        synchronized (sPlaces) {
            sPlaces.clear();
            sPlaces.addAll(places);
        }
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPoiSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<PoiItem> found = new ArrayList<>();
        synchronized (sPlaces) {
            for (PoiItem place : sPlaces) {
                boolean named = TextUtils.isEmpty(mQuery.mQueryString) || contains(place.getTitle(), mQuery.mQueryString)
                        || contains(place.getSnippet(), mQuery.mQueryString);
                if (named && (mBound == null || distance(mBound.mCenter, place.getLatLonPoint()) <= mBound.mRange)) {
                    found.add(place);
                }
            }
        }
        if (mBound != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Float.compare(distance(mBound.mCenter, a.getLatLonPoint()), distance(mBound.mCenter, b.getLatLonPoint()));
                }
            });
        }
        int from = Math.max(0, (mQuery.mPageNum - 1) * mQuery.mPageSize);
        int to = Math.min(found.size(), from + mQuery.mPageSize);
        return from < to ? new ArrayList<>(found.subList(from, to)) : new ArrayList<PoiItem>();
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }

    private static float distance(LatLonPoint from, LatLonPoint to) {
        float[] results = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
        return results[0];
    }
}
