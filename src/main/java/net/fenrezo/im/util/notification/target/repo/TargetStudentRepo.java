/*
 * Serves the student lists used as notification targets: the school's grade groups, the class
 * groups of a grade, the students of a grade and class, the teacher's class groups, and the
 * students of one of the teacher's classes. Each fetch goes through a RepoCallCache. Requests
 * without parameters use one lazily created field, and requests with parameters use a lazily
 * created HashMap from id to RepoCallCache, so repeated ids reuse the same instance. Every
 * CallBuilder builds its XLCall from Api.ready with the ids it captured when it was created. It
 * asks TargetRepository for the lifecycle owner on each call, and forceReload and the callback go
 * unchanged to fetchData.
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

public class TargetStudentRepo {
    //学生
    private RepoCallCache<RE_NotificationTargetGroup> mGradeGroupOfSchool;
    /**
     * Made on the first lookup in getClassGroupOfGradeCache and holds one RepoCallCache per
     * classGroupId; because HashMap accepts a null key, a null id gets a single shared entry.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetGroup>> mClassGroupOfGradeMap;

    /**
     * Keyed by gradeId, prefixed with its length, followed by classId, as built in
     * getStudentListOfGroupCache.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mStudentListOfGroupMap;


    /**
     * Keyed by classId alone and filled by getStudentListOfTeacherCache in the same get-or-create
     * way.
     */
    private Map<String, RepoCallCache<RE_NotificationTargetItem>> mStudentListOfTeacherMap;

    /**
     * A single cache for the teacher's class groups, built by the first fetchClassGroupOfTeacher
     * call and kept for the life of this object.
     */
    private RepoCallCache<RE_NotificationTargetGroup> mClassGroupOfTeacher;

    /**
     * Used only to reach the current XLBaseContext for the lifecycle owner of each call.
     */
    @NonNull
    private final TargetRepository mTargetRepository;

    /**
     * Package-private, so only code in this package creates it, and the instance stays bound to
     * one TargetRepository.
     */
    TargetStudentRepo(@NonNull TargetRepository targetRepository) {
        mTargetRepository = targetRepository;
    }

    /**
     * Read again on every call rather than stored, so each CallBuilder sees whatever context
     * TargetRepository holds at that moment, and that may be null.
     */
    @Nullable
    private XLBaseContext getXLBaseContext() {
        return mTargetRepository.getXLBaseContext();
    }

    /**
     * The cache is built only on the first call; later calls, forced or not, go to the same
     * RepoCallCache, and its fetchData decides what forceReload does.
     */
    public void fetchGradeGroupOfSchool(boolean forceReload,
                                        @NonNull final ReqCallBackV2<RE_NotificationTargetGroup> reqCallBack) {
        if (mGradeGroupOfSchool == null) {
            mGradeGroupOfSchool = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.gradeGroupOfSchool();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }
        mGradeGroupOfSchool.fetchData(forceReload, reqCallBack);
    }

    public void fetchClassGroupOfGrade(boolean forceReload, final String classGroupId, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> reqCallBack) {
        getClassGroupOfGradeCache(classGroupId).fetchData(forceReload, reqCallBack);
    }

    /**
     * The map is created on the first lookup, so the else branch runs once. A missing entry is
     * then built and stored, so two calls with the same id share one RepoCallCache.
     */
    private RepoCallCache<RE_NotificationTargetGroup> getClassGroupOfGradeCache(final String classGroupId) {
        RepoCallCache<RE_NotificationTargetGroup> repoCallCache = null;
        if (mClassGroupOfGradeMap != null) {
            repoCallCache = mClassGroupOfGradeMap.get(classGroupId);
        } else {
            mClassGroupOfGradeMap = new HashMap<>();
        }

        if (repoCallCache == null) {
            repoCallCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetGroup> build() {
                    // classGroupId is captured by the anonymous builder, so this cache always
                    // requests the grade it was created for, however often build is called.
                    return Api.ready.classGroupOfGrade(classGroupId);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mClassGroupOfGradeMap.put(classGroupId, repoCallCache);
        }
        return repoCallCache;
    }

    public void fetchStudentListOfGroup(boolean forceReload, final String gradeId,
                                           String classId, @NonNull ReqCallBackV2<RE_NotificationTargetItem> reqCallBack) {
        getStudentListOfGroupCache(gradeId, classId).fetchData(forceReload, reqCallBack);
    }

    /**
     * Plain concatenation would turn both "g1" + "c2" and "g" + "1c2" into "g1c2". The length
     * prefix turns them into "2:g1c2" and "1:g1c2", so each id pair keeps its own cache.
     */
    private RepoCallCache<RE_NotificationTargetItem> getStudentListOfGroupCache(final String gradeId,
                                                                                final String classId) {
        RepoCallCache<RE_NotificationTargetItem> repoCallCache = null;
        // Length of gradeId, then both ids. gradeId "g1" with classId "c2" gives "2:g1c2". A null
        // gradeId has length -1, and a null part becomes the text "null", as in "-1:nullc2".
        String key = (gradeId == null ? -1 : gradeId.length()) + ":" + gradeId + classId;
        if (mStudentListOfGroupMap != null) {
            repoCallCache = mStudentListOfGroupMap.get(key);
        } else {
            mStudentListOfGroupMap = new HashMap<>();
        }

        if (repoCallCache == null) {
            repoCallCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetItem> build() {
                    // Both ids are fixed when the cache is made; the third argument is passed as
                    // null by every call in this repo.
                    return Api.ready.studentListOfGroup(gradeId, classId, null);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mStudentListOfGroupMap.put(key, repoCallCache);
        }
        return repoCallCache;
    }

    /**
     * Same one-time construction as the school grade groups, but with no parameters to key on, so
     * one cache serves every caller.
     */
    public void fetchClassGroupOfTeacher(boolean forceReload,
                                         @NonNull final ReqCallBackV2<RE_NotificationTargetGroup> reqCallBack) {
        if (mClassGroupOfTeacher == null) {
            mClassGroupOfTeacher = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetGroup>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetGroup> build() {
                    return Api.ready.classGroupOfTeacher();
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
        }
        mClassGroupOfTeacher.fetchData(forceReload, reqCallBack);
    }


    public void fetchStudentListOfTeacher(boolean forceReload, final String classId,
                                          @NonNull final ReqCallBackV2<RE_NotificationTargetItem> reqCallBack) {
        getStudentListOfTeacherCache(classId).fetchData(forceReload, reqCallBack);
    }

    /**
     * Same get-or-create steps as the grade lookup, keyed by classId, with null passed as the
     * second argument of the request.
     */
    private RepoCallCache<RE_NotificationTargetItem> getStudentListOfTeacherCache(final String classId) {
        RepoCallCache<RE_NotificationTargetItem> repoCallCache = null;
        if (mStudentListOfTeacherMap != null) {
            repoCallCache = mStudentListOfTeacherMap.get(classId);
        } else {
            mStudentListOfTeacherMap = new HashMap<>();
        }

        if (repoCallCache == null) {
            repoCallCache = new RepoCallCache<>(new RepoCallCache.CallBuilder<RE_NotificationTargetItem>() {
                @Override
                @NonNull
                public XLCall<RE_NotificationTargetItem> build() {
                    return Api.ready.studentListOfTeacher(classId, null);
                }

                @Override
                public LifecycleOwner getLifecycleOwner() {
                    return getXLBaseContext();
                }
            });
            mStudentListOfTeacherMap.put(classId, repoCallCache);
        }
        return repoCallCache;
    }
}
