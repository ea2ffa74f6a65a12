/*
 * Keeps a list of URL regex patterns fetched from the server and answers whether a URL fully
 * matches one of them. refresh replaces the in-memory list and writes it as JSON to private
 * storage. isInWhiteList reloads that saved copy when memory is empty, so a check made before any
 * refresh in this process still uses the last saved list. A failed refresh leaves both copies
 * unchanged.
 */
package net.fenrezo.android.common.permission;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.model.RE_UrlWhiteList;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class URLWhiteListManager {
    private static final URLWhiteListManager ourInstance = new URLWhiteListManager();

    public static URLWhiteListManager getInstance() {
        return ourInstance;
    }

    private List<String> mUrlWhiteList = new ArrayList<>();
    /**
     * Key under which saveToDisk writes and recoverFromDisk reads the JSON list.
     */
    private String CACHE_KEY = "URL_WHITE_LIST";
    //表示本地缓存为空，每一次操作XLDataManager都需要额外的性能，加入 标记优化本地缓存查询的性能
    private boolean mIsLocalCacheEmpty;

    private URLWhiteListManager() {

    }

    public void refresh() {
        refresh(null);
    }

    /**
     * onRefreshed (may be null) runs once the fetched list is in place.
     */
    public void refresh(final Runnable onRefreshed) {
        CommonApi.ready.getWhiteList()
                .requestV2(new ReqCallBackV2<RE_UrlWhiteList>() {
                    @Override
                    public void onReqSuccess(RE_UrlWhiteList result) {
                        // The list is cleared first so that a reply with an empty list removes all
                        // patterns. saveToDisk then stores an empty string and marks the cache
                        // empty.
                        mUrlWhiteList.clear();
                        if (!CommonUtil.isEmpty(result.wrapper)) {
                            mUrlWhiteList.addAll(result.wrapper);
                        }
                        saveToDisk(result.wrapper);
                        if (onRefreshed != null) {
                            onRefreshed.run();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {

                    }
                });
    }

    private void saveToDisk(List<String> urlWhiteList) {
        String wrapper = "";
        if (!CommonUtil.isEmpty(urlWhiteList)) {
            wrapper = JsonUtil.objectToJson(urlWhiteList);
            mIsLocalCacheEmpty = false;
        } else {
            mIsLocalCacheEmpty = true;
        }
        XLDataManager.put(XLDataType.Private, CACHE_KEY, wrapper);
    }

    /**
     * Reads disk only when the memory list is empty and the flag has not already recorded an empty
     * cache. The flag starts false, so the first call reads.
     */
    private void recoverFromDisk() {
        if (!CommonUtil.isEmpty(mUrlWhiteList)) {
            return;
        }
        if (mIsLocalCacheEmpty) {
            return;
        }
        String jsonStr = XLDataManager.getAsString(XLDataType.Private, CACHE_KEY);
        mIsLocalCacheEmpty = TextUtils.isEmpty(jsonStr);
        if (!mIsLocalCacheEmpty) {
            mUrlWhiteList = JsonUtil.jsonToArray(jsonStr, String.class);
        }
    }

    public boolean isInWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        recoverFromDisk();

        if (CommonUtil.isEmpty(mUrlWhiteList)) {
            return false;
        }

        for (String regex : mUrlWhiteList) {
            if (isMatch(url, regex)) {
                return true;
            }
        }

        return false;
    }

    private boolean isMatch(String url, String regex) {
        try {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(url);
            return m.matches();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
