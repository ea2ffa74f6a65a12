// Stand-in for AMap search's input tips (com.amap.api.services.help.Inputtips, which asks AMap's
// servers): the titles of the places the PoiSearch stand-in knows that contain the keyword, on the
// main thread, with code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public final class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context mContext;
    private final InputtipsQuery mQuery;
    private InputtipsListener mListener;

    public Inputtips(Context context, InputtipsQuery query) {
        mContext = context;
        mQuery = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    public void requestInputtipsAsyn() {
        PoiSearch.Query query = new PoiSearch.Query(mQuery.getKeyword(), "", "");
        query.setPageSize(Integer.MAX_VALUE);
        PoiSearch search = new PoiSearch(mContext, query);
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                List<Tip> tips = new ArrayList<>();
                for (PoiItem place : result.getPois()) {
                    // Each tip carries only the place's title here, while AMap's Tip also gives
                    // the poi id, point, district and address.
                    tips.add(new Tip(place.getTitle()));
                }
                if (mListener != null) {
                    mListener.onGetInputtips(tips, rCode);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        search.searchPOIAsyn();
    }
}
