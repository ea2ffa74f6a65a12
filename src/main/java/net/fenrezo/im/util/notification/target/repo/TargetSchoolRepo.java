/*
 * Caches area school data for the notification target picker: one RepoCallCache for the list of
 * area groups and one per group id for the schools in that group. Each cache is created on first
 * use and kept for the life of this object, so repeated fetches share results and in-flight
 * requests. Lifecycle owners come from the parent TargetRepository when each request starts.
 */
package net.fenrezo.im.util.notification.target.repo;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.Api;

public class TargetSchoolRepo {

    @NonNull
    private final TargetRepository mTargetRepository;

    TargetSchoolRepo(@NonNull TargetRepository targetRepository) {
        mTargetRepository = targetRepository;
    }

    @Nullable
    private XLBaseContext getXLBaseContext() {
        return mTargetRepository.getXLBaseContext();
    }

    /**
     * Built lazily on the first fetch; later fetches reuse it and its cached result.
     */
    private RepoCallCache<RE_NotificationTargetGroup> mSchoolGroupOfArea;

    public void fetchSchoolGroupOfArea(boolean refresh, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBackV2) {
        if (mSchoolGroupOfArea == null) {
            mSchoolGroupOfArea = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.schoolGroupOfArea();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    // Resolved per request, so it follows the context most recently set through
                    // TargetRepository.init and is null before init.
                    return getXLBaseContext();
                }
            });
        }
        mSchoolGroupOfArea.fetchData(refresh, callBackV2);
    }


    /**
     * Keyed by group id; each group keeps its own cache, so fetching one group never serves
     * another group's schools.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mSchoolListOfAreaMap;

    public void fetchSchoolListOfArea(boolean refresh, String groupId, @NonNull ReqCallBackV2<RE_NotificationTargetItem> callBackV2) {
        getSchoolListOfAreaCache(groupId).fetchData(refresh, callBackV2);
    }


    /**
     * Creates the map and the group's cache on demand; the builder captures groupId, so each cache
     * only requests its own group.
     */
    private RepoCallCache<RE_NotificationTargetItem> getSchoolListOfAreaCache(String groupId) {
        RepoCallCache<RE_NotificationTargetItem> schoolListOfAreaCache = null;
        if (mSchoolListOfAreaMap != null) {
            schoolListOfAreaCache = mSchoolListOfAreaMap.get(groupId);
        } else {
            mSchoolListOfAreaMap = new HashMap<>();
        }

        if (schoolListOfAreaCache == null) {
            schoolListOfAreaCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.schoolListOfArea(groupId, null);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            // Stored so the next fetch for the same id reuses this cache instead of building a new
            // one.
            mSchoolListOfAreaMap.put(groupId, schoolListOfAreaCache);
        }
        return schoolListOfAreaCache;
    }
}
