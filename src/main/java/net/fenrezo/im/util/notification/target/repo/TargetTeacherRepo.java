/*
 * Serves the non-student notification targets: teacher groups by subject, grade, duty and
 * research, and the teacher lists inside those groups. Each request type owns either one lazily
 * built RepoCallCache or a lazily built HashMap from a group id to RepoCallCache. Every public
 * fetch method finds or creates the matching cache and passes forceReload and the callback to its
 * fetchData. Each anonymous CallBuilder captures the id it was made for, builds its XLCall from
 * Api.ready, and asks TargetRepository for the lifecycle owner each time getLifecycleOwner runs.
 * Research is the reverse of the other kinds: its groups are keyed by groupIdForPage, while the
 * research teacher list has a single cache.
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

public class TargetTeacherRepo {
    //非学生
    private RepoCallCache<RE_NotificationTargetGroup> mTeacherGroupOfDuty;
    /**
     * One cache for all teacher grade groups; fetchTeacherGroupOfGrade builds it on its first
     * call.
     */
    private RepoCallCache<RE_NotificationTargetGroup> mTeacherGroupOfGrade;
    /**
     * One cache for all subject groups; fetchTeacherGroupOfSubject builds it on first use.
     */
    private RepoCallCache<RE_NotificationTargetGroup> mTeacherGroupOfSubject;
    /**
     * Research groups are requested per groupIdForPage, so unlike the other group lists they are
     * kept in a map, with one RepoCallCache per value.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetGroup>> mTeacherGroupOfResearchMap;

    /**
     * The research teacher list needs no id, so a single field replaces the per-id maps used for
     * the other teacher lists.
     */
    private RepoCallCache<RE_NotificationTargetItem> mTeacherListOfResearch;
    /**
     * Keyed by subjectGroupId, created on the first lookup in getTeacherListOfSubjectCache.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mTeacherListOfSubjectMap;
    /**
     * Keyed by the duty group id; entries are added when fetchTeacherListOfDuty first sees an id.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mTeacherListOfDutyMap;
    /**
     * Keyed by the grade group id in the same get-or-create way.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mTeacherListOfGradeMap;
    /**
     * Keyed by subjectGroupId. It is kept apart from the subject teacher map, so the same id used
     * for a subject list and for a research-group list maps to two different caches.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mTeacherListOfGroupResearchMap;


    /**
     * Reached only through getXLBaseContext, to supply the lifecycle owner of each request.
     */
    @NonNull
    private final TargetRepository mTargetRepository;

    /**
     * Package-private, so the owning TargetRepository in this package creates it.
     */
    TargetTeacherRepo(@NonNull TargetRepository targetRepository) {
        mTargetRepository = targetRepository;
    }

    /**
     * Looked up on every call instead of cached, so a context that TargetRepository changes or
     * clears later is seen by existing caches; the result may be null.
     */
    @Nullable
    private XLBaseContext getXLBaseContext() {
        return mTargetRepository.getXLBaseContext();
    }

    /**
     * The cache is created only when the field is still null; every later call reuses it, and
     * forceReload is handed on without being checked here.
     */
    public void fetchTeacherGroupOfSubject(boolean forceReload,
                                           @NonNull final ReqCallBackV2<RE_NotificationTargetGroup> reqCallBack) {
        if (mTeacherGroupOfSubject == null) {
            mTeacherGroupOfSubject = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.teacherGroupOfSubject();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }
        mTeacherGroupOfSubject.fetchData(forceReload, reqCallBack);
    }

    public void fetchTeacherListOfSubject(boolean forceReload, String subjectGroupId,
                                          @NonNull final ReqCallBackV2<RE_NotificationTargetItem> reqCallBack) {
        getTeacherListOfSubjectCache(subjectGroupId).fetchData(forceReload, reqCallBack);
    }

    /**
     * The map is allocated on the first lookup. After that, a miss builds a cache for the id and
     * stores it, and a hit returns the stored one, so only the first call per id pays for
     * construction.
     */
    private RepoCallCache<RE_NotificationTargetItem> getTeacherListOfSubjectCache(final String subjectGroupId) {
        RepoCallCache<RE_NotificationTargetItem> repoCallCache = null;
        if (mTeacherListOfSubjectMap != null) {
            repoCallCache = mTeacherListOfSubjectMap.get(subjectGroupId);
        } else {
            mTeacherListOfSubjectMap = new HashMap<>();
        }

        if (repoCallCache == null) {
            repoCallCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetItem> build() {
                    // subjectGroupId is captured by the builder, so this cache always requests
                    // that one subject even if build runs many times.
                    return Api.ready.teacherListOfSubject(subjectGroupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mTeacherListOfSubjectMap.put(subjectGroupId, repoCallCache);
        }
        return repoCallCache;
    }

    /**
     * Builds the grade-group cache once, like the subject groups; since it has no parameters,
     * every caller shares it.
     */
    public void fetchTeacherGroupOfGrade(boolean forceReload,
                                           @NonNull final ReqCallBackV2<RE_NotificationTargetGroup> reqCallBack) {
        if (mTeacherGroupOfGrade == null) {
            mTeacherGroupOfGrade = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.teacherGroupOfGrade();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }
        mTeacherGroupOfGrade.fetchData(forceReload, reqCallBack);
    }

    public void fetchTeacherListOfGrade(boolean forceReload, final String groupId,
                                          @NonNull final ReqCallBackV2<RE_NotificationTargetItem> reqCallBack) {
        getTeacherListOfGradeCache(groupId).fetchData(forceReload, reqCallBack);
    }

    /**
     * Follows the same steps as the subject list: create the map if needed, then get or create the
     * cache for groupId. A null groupId is a valid HashMap key and gets one shared entry.
     */
    private RepoCallCache<RE_NotificationTargetItem> getTeacherListOfGradeCache(final String groupId) {
        RepoCallCache<RE_NotificationTargetItem> repoCallCache = null;
        if (mTeacherListOfGradeMap != null) {
            repoCallCache = mTeacherListOfGradeMap.get(groupId);
        } else {
            mTeacherListOfGradeMap = new HashMap<>();
        }

        if (repoCallCache == null) {
            repoCallCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.teacherListOfGrade(groupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mTeacherListOfGradeMap.put(groupId, repoCallCache);
        }
        return repoCallCache;
    }

    /**
     * Builds the duty-group cache on its first call and reuses it on every later call.
     */
    public void fetchTeacherGroupOfDuty(boolean forceReload,
                                          @NonNull final ReqCallBackV2<RE_NotificationTargetGroup> reqCallBack) {
        if (mTeacherGroupOfDuty == null) {
            mTeacherGroupOfDuty = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.teacherGroupOfDuty();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }
        mTeacherGroupOfDuty.fetchData(forceReload, reqCallBack);
    }

    public void fetchTeacherListOfDuty(boolean forceReload, final String groupId,
                                         @NonNull final ReqCallBackV2<RE_NotificationTargetItem> reqCallBack) {
        getTeacherListOfDutyCache(groupId).fetchData(forceReload, reqCallBack);
    }

    /**
     * Same get-or-create pattern, keyed by the duty group id; the builder captures groupId so the
     * cache stays tied to that group.
     */
    private RepoCallCache<RE_NotificationTargetItem> getTeacherListOfDutyCache(final String groupId) {
        RepoCallCache<RE_NotificationTargetItem> repoCallCache = null;
        if (mTeacherListOfDutyMap != null) {
            repoCallCache = mTeacherListOfDutyMap.get(groupId);
        } else {
            mTeacherListOfDutyMap = new HashMap<>();
        }

        if (repoCallCache == null) {
            repoCallCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.teacherListOfDuty(groupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mTeacherListOfDutyMap.put(groupId, repoCallCache);
        }
        return repoCallCache;
    }


    public void fetchTeacherGroupOfResearch(boolean forceReload, final String groupIdForPage,
                                            @NonNull final ReqCallBackV2<RE_NotificationTargetGroup> reqCallBack) {
        getTeacherGroupOfResearchCache(groupIdForPage).fetchData(forceReload, reqCallBack);
    }

    /**
     * groupIdForPage is both the map key and the request argument, so two pages with different ids
     * keep separate caches, and repeating an id returns the cache already stored.
     */
    private RepoCallCache<RE_NotificationTargetGroup> getTeacherGroupOfResearchCache(final String groupIdForPage) {
        RepoCallCache<RE_NotificationTargetGroup> repoCallCache = null;
        if (mTeacherGroupOfResearchMap != null) {
            repoCallCache = mTeacherGroupOfResearchMap.get(groupIdForPage);
        } else {
            mTeacherGroupOfResearchMap = new HashMap<>();
        }

        if (repoCallCache == null) {
            repoCallCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.teacherGroupOfResearch(groupIdForPage);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mTeacherGroupOfResearchMap.put(groupIdForPage, repoCallCache);
        }
        return repoCallCache;
    }

    public void fetchTeacherListOfGroupResearch(boolean forceReload, final String subjectGroupId,
                                         @NonNull final ReqCallBackV2<RE_NotificationTargetItem> reqCallBack) {
        getTeacherListOfGroupResearchCache(subjectGroupId).fetchData(forceReload, reqCallBack);
    }

    /**
     * Same steps as getTeacherListOfSubjectCache, but it stores into
     * mTeacherListOfGroupResearchMap and builds teacherListOfGroupResearch requests, so the two
     * lists never share a cache.
     */
    private RepoCallCache<RE_NotificationTargetItem> getTeacherListOfGroupResearchCache(final String subjectGroupId) {
        RepoCallCache<RE_NotificationTargetItem> repoCallCache = null;
        if (mTeacherListOfGroupResearchMap != null) {
            repoCallCache = mTeacherListOfGroupResearchMap.get(subjectGroupId);
        } else {
            mTeacherListOfGroupResearchMap = new HashMap<>();
        }

        if (repoCallCache == null) {
            repoCallCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.teacherListOfGroupResearch(subjectGroupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mTeacherListOfGroupResearchMap.put(subjectGroupId, repoCallCache);
        }
        return repoCallCache;
    }

    /**
     * Created once on the first call, because the request takes no id; afterwards every call, with
     * or without forceReload, goes to this one instance.
     */
    public void fetchTeacherListOfResearch(boolean forceReload,
                                           @NonNull final ReqCallBackV2<RE_NotificationTargetItem> reqCallBack) {
        if (mTeacherListOfResearch == null) {
            mTeacherListOfResearch = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.teacherListOfResearch();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }
        mTeacherListOfResearch.fetchData(forceReload, reqCallBack);
    }

}
