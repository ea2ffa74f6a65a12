/*
 * Keeps red points produced on the device, keyed by business key, for RedPointManager to merge
 * with the server list. Every put and remove calls RedPointManager.onRedDataChanged, so observers
 * are told at once.
 */
package net.fenrezo.android.common.redpoint;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redpoint.RE_FindRedNodes.RedPointInfo;

public class LocalRedPointManager {

    /**
     * Holds one entry per business key, so a second put for the same key overwrites the first.
     */
    private final Map<String, RedPointInfo> mLocalRedMaps = new HashMap<>();


    private static class Holder {
        private static final LocalRedPointManager instance = new LocalRedPointManager();
    }

    public static LocalRedPointManager getInstance() {
        return Holder.instance;
    }


    private LocalRedPointManager() {
    }

    public void put(String businessKey, int num) {
        put(businessKey, num, LoginManager.getInstance().getIdByRole());
    }

    /**
     * Reuses any existing RedPointInfo for the key and changes only count and kidUserId. Passing
     * num 0 drops the key at once: put calls onRedDataChanged, which reads getLocalRedPointInfo,
     * and that prunes it.
     */
    public void put(String businessKey, int num, String kidId) {
        RedPointInfo info = mLocalRedMaps.get(businessKey);
        if (info == null) {
            info = new RedPointInfo();
        }
        info.count = num;
        info.kidUserId = kidId;
        put(businessKey, info);
    }

    /**
     * Overwrites businessKey on the passed object so that it always equals the map key
     * RedPointObserverHelper compares against.
     */
    public void put(String businessKey, @NonNull RedPointInfo redPointInfo) {
        redPointInfo.businessKey = businessKey;
        mLocalRedMaps.put(businessKey, redPointInfo);
        RedPointManager.getInstance().onRedDataChanged();
    }

    public void remove(String businessKey) {
        mLocalRedMaps.remove(businessKey);
        RedPointManager.getInstance().onRedDataChanged();
    }

    @NonNull
    List<RedPointInfo> getLocalRedPointInfo() {
        if (mLocalRedMaps.isEmpty()) {
            return Collections.emptyList();
        }

        List<RedPointInfo> localList = new ArrayList<>();
        List<String> removeKeyList = new ArrayList<>();
        for (Map.Entry<String, RedPointInfo> entry : mLocalRedMaps.entrySet()) {
            RedPointInfo value = entry.getValue();
            // Null entries and counts of zero or below are collected for removal. They are removed
            // after the loop, because removing while iterating the entry set would throw
            // ConcurrentModificationException.
            if (value != null && value.count > 0) {
                localList.add(value);
            } else {
                removeKeyList.add(entry.getKey());
            }
        }

        for (String key : removeKeyList) {
            mLocalRedMaps.remove(key);
        }

        return localList;
    }
}
