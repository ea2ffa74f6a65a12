/*
 * Caches staff data for the notification target picker along two groupings, by department and by
 * duty. Each grouping has one RepoCallCache for its group list and a map of per-group-id caches
 * for the staff in each group, all created on first use and kept for the life of this object.
 * Fetches with refresh false reuse cached results, and lifecycle owners are read from the parent
 * TargetRepository when a request starts.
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

public class TargetStaffRepo {
    @NonNull
    private final TargetRepository mTargetRepository;

    TargetStaffRepo(@NonNull TargetRepository targetRepository) {
        mTargetRepository = targetRepository;
    }

    @Nullable
    private XLBaseContext getXLBaseContext() {
        return mTargetRepository.getXLBaseContext();
    }

    /**
     * Department group list cache, built on the first fetchStaffGroupOfDepartment call.
     */
    private RepoCallCache<RE_NotificationTargetGroup> mStaffGroupOfDepartment;

    public void fetchStaffGroupOfDepartment(boolean refresh, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBackV2) {
        if (mStaffGroupOfDepartment == null) {
            mStaffGroupOfDepartment = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.staffGroupOfDepartment();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    // Read when a request starts, so it tracks the context from the latest
                    // TargetRepository.init and is null before init.
                    return getXLBaseContext();
                }
            });
        }
        mStaffGroupOfDepartment.fetchData(refresh, callBackV2);
    }

    /**
     * Per-department staff caches keyed by group id, created with the first department fetch.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mStaffListOfDepartmentMap;

    public void fetchStaffListOfDepartment(boolean refresh, String groupId, @NonNull ReqCallBackV2<RE_NotificationTargetItem> callBackV2) {
        getStaffListOfDepartmentCache(groupId).fetchData(refresh, callBackV2);
    }

    /**
     * Returns the existing cache for groupId or builds one whose request is fixed to that id; e.g.
     * fetching department A twice with refresh false makes at most one request, the second call
     * joining or reusing the first.
     */
    private RepoCallCache<RE_NotificationTargetItem> getStaffListOfDepartmentCache(String groupId) {
        RepoCallCache<RE_NotificationTargetItem> staffListOfDepartmentCache = null;
        if (mStaffListOfDepartmentMap != null) {
            staffListOfDepartmentCache = mStaffListOfDepartmentMap.get(groupId);
        } else {
            mStaffListOfDepartmentMap = new HashMap<>();
        }

        if (staffListOfDepartmentCache == null) {
            staffListOfDepartmentCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.staffListOfDepartment(groupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            // Registered before returning so the next lookup for this id finds it.
            mStaffListOfDepartmentMap.put(groupId, staffListOfDepartmentCache);
        }
        return staffListOfDepartmentCache;
    }

    /**
     * Duty group list cache, separate from the department one, so refreshing one grouping leaves
     * the other's cached result alone.
     */
    private RepoCallCache<RE_NotificationTargetGroup> mStaffGroupOfDuty;

    public void fetchStaffGroupOfDuty(boolean refresh, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBackV2) {
        if (mStaffGroupOfDuty == null) {
            mStaffGroupOfDuty = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.staffGroupOfDuty();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }
        mStaffGroupOfDuty.fetchData(refresh, callBackV2);
    }

    /**
     * Per-duty staff caches keyed by group id, independent of the department map even when ids are
     * equal.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mStaffListOfDutyMap;

    public void fetchStaffListOfDuty(boolean refresh, String groupId, @NonNull ReqCallBackV2<RE_NotificationTargetItem> callBackV2) {
        getStaffListOfDutyCache(groupId).fetchData(refresh, callBackV2);
    }

    /**
     * Same lookup-or-create flow as the department version, but the built call requests
     * staffListOfDuty for the captured id.
     */
    private RepoCallCache<RE_NotificationTargetItem> getStaffListOfDutyCache(String groupId) {
        RepoCallCache<RE_NotificationTargetItem> staffListOfDutyCache = null;
        if (mStaffListOfDutyMap != null) {
            staffListOfDutyCache = mStaffListOfDutyMap.get(groupId);
        } else {
            mStaffListOfDutyMap = new HashMap<>();
        }

        if (staffListOfDutyCache == null) {
            staffListOfDutyCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @NonNull
                @Override
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.staffListOfDuty(groupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            // Stored so later duty fetches for this id share its cached result and in-flight
            // request.
            mStaffListOfDutyMap.put(groupId, staffListOfDutyCache);
        }
        return staffListOfDutyCache;
    }
}
