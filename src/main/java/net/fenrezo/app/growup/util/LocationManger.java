/*
 * Wraps an AMap location client and POI search. startLocation zeroes the stored coordinates and
 * starts location updates every 2000 ms. The first good fix stores latitude, longitude and city
 * code, stops the client and runs a nearby POI search for page 1. Each result page is added to an
 * accumulated list, and the listener gets a copy of everything gathered so far, or onFail after a
 * failed fix or a result code other than 1000. Keyword searches query by text within the stored
 * city code instead of around the fix. clear() destroys the client, so init() must run again
 * before startLocation.
 */
package net.fenrezo.app.growup.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.amap.api.services.help.Inputtips;

import java.util.ArrayList;
import java.util.List;

public class LocationManger implements AMapLocationListener, Inputtips.InputtipsListener, com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener {

    private Context mContext;

    public void setOnLocationListener(OnLocationListener onLocationListener) {
        mOnLocationListener = onLocationListener;
    }

    public interface OnLocationListener{
        void onSuccess(List<PoiItem> tipList);

        void onFail();
    }

    private com.amap.api.location.AMapLocationClient mLocationClient;
    private double mLatitude;
    private double mLongitude;
    private OnLocationListener mOnLocationListener;
    /**
     * Accumulates results across pages and is replaced with a new list whenever page 1 is
     * requested.
     */
    private List<PoiItem> mPoiItems;

    public LocationManger(Context context){
        this.mContext = context;
        init();
    }

    public void init(){
        mLocationClient = new com.amap.api.location.AMapLocationClient(mContext);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000L);
        locationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(locationOption);
    }
    /**
     * With both coordinates at 0, search(int) sends nothing until onLocationChanged stores a fresh
     * fix.
     */
    public void startLocation(){
        mLatitude = 0;
        mLongitude =0;
        mLocationClient.startLocation();
    }

    /**
     * Pipe-separated POI category names. The nearby search passes them as the type argument with
     * an empty keyword, so it returns places of all these kinds.
     */
    String searchKey="汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";

    private String cityCode;
    /**
     * Category search around the current fix, 15 results per page. If either coordinate is still
     * 0, no request is sent and the listener is not called.
     */
    public void search(int page) {
        if (page==1){
            mPoiItems = new ArrayList<>();
        }
        Log.d("LocationManger","search  page"+page);
        com.amap.api.services.poisearch.PoiSearch.Query query = new com.amap.api.services.poisearch.PoiSearch.Query("", searchKey, cityCode);
        //设置每页最多返回多少条poiItem
        query.setPageSize(15);
        //设置查询页码
        query.setPageNum(page);

        com.amap.api.services.poisearch.PoiSearch poiSearch = new com.amap.api.services.poisearch.PoiSearch(mContext, query);
        // 只有拿到定位坐标后才进行周边搜索
        if (mLatitude != 0 && mLongitude != 0) {
            poiSearch.setBound(new com.amap.api.services.poisearch.PoiSearch.SearchBound(new LatLonPoint(mLatitude,mLongitude), 6000));//设置周边搜索的中心点以及区域
            poiSearch.setOnPoiSearchListener(this);//设置数据返回的监听器
            poiSearch.searchPOIAsyn();
        }

    }

    public void search(String searchKeyword,int page){
        if (page==1){
            mPoiItems = new ArrayList<>();
        }
        Log.d("LocationManger","search "+searchKeyword+" page"+page);
        // An empty keyword falls back to the nearby category search. Otherwise the query runs by
        // text within cityCode, with no bound around the fix.
        if (TextUtils.isEmpty(searchKeyword)){
            search(page);
            return;
        }

        com.amap.api.services.poisearch.PoiSearch.Query query = new com.amap.api.services.poisearch.PoiSearch.Query(searchKeyword, "", cityCode);
        query.setPageSize(15);
        query.setPageNum(page);
        com.amap.api.services.poisearch.PoiSearch poiSearch = new com.amap.api.services.poisearch.PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(this);//设置数据返回的监听器
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            mLatitude = amapLocation.getLatitude();
            mLongitude = amapLocation.getLongitude();
            cityCode = amapLocation.getCityCode();
            // Stopping after the first good fix keeps the 2000 ms updates from starting the search
            // again.
            mLocationClient.stopLocation();
            //poi搜索
            search(1);
        }else {
            if (mOnLocationListener != null) {
                mOnLocationListener.onFail();
            }
        }
    }
    @Override
    public void onPoiSearched(com.amap.api.services.poisearch.PoiResult result, int rcode) {
        // A failed page leaves mPoiItems as it was, so pages already received stay in the list.
        if (rcode != 1000) {
            if (mOnLocationListener != null) {
                mOnLocationListener.onFail();
            }
            return;
        }
        mPoiItems.addAll(result.getPois());
        if (mOnLocationListener != null) {
            // Passes a copy, so changes the listener makes do not reach the list that later pages
            // add to.
            mOnLocationListener.onSuccess(new ArrayList<>(mPoiItems));
        }
    }




    @Override
    public void onPoiItemSearched(com.amap.api.services.core.PoiItem poiItem, int i) {
        Log.d("LocationManger","onPoiItemSearched ");
    }
    public void clear(){
        mLocationClient.onDestroy();
        mLocationClient = null;
    }



    /**
     * 搜索提示
     */
    public void searchInputing(String inputKeyword) {
        // Asks for input tips for the keyword with an empty city and the city limit off; results
        // come back through onGetInputtips.
        com.amap.api.services.help.InputtipsQuery inputTips = new com.amap.api.services.help.InputtipsQuery(inputKeyword, "");
        inputTips.setCityLimit(false);
         Inputtips inputTipsSearch  = new Inputtips(mContext, inputTips);
        inputTipsSearch .setInputtipsListener(this);
        inputTipsSearch.requestInputtipsAsyn();


    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {

    }
}
