/*
 * Holds, as a lazily created process-wide singleton, the shared selection store and one repository
 * per target kind, each built on first request. The kind repositories receive this instance and
 * read the base context from it when their requests start, so the context set by init is what
 * those requests use.
 */
package net.fenrezo.im.util.notification.target.repo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseContext;

/**
 * Notification 仓库
 * <p>
 * 用于缓存 各个模块的 列表数据
 */
public class TargetRepository {
    private static TargetRepository mInstance;

    @NonNull
    public static TargetRepository getInstance() {
        if (mInstance == null) {
            mInstance = new TargetRepository();
        }
        return mInstance;
    }

    /**
     * Dropping the instance discards the selection store and every cached list with it; the next
     * getInstance starts empty.
     */
    public static void destroy() {
        mInstance = null;
        System.gc();
    }

    private TargetRepository() {
    }

    private XLBaseContext mXLBaseContext;

    private ITargetSelectedRepo mTargetSelectedRepo;
    private TargetStudentRepo mStudentRepo;
    private TargetTeacherRepo mTeacherRepo;
    private TargetStaffRepo mStaffRepo;
    private TargetSchoolRepo mSchoolRepo;

    public void init(XLBaseContext baseContext, boolean forceInit) {
        // 避免反复 重置已缓存数据
        if (!forceInit && mXLBaseContext != null) {
            return;
        }
        mXLBaseContext = baseContext;
    }

    public ITargetSelectedRepo getTargetSelectedRepo() {
        if (mTargetSelectedRepo == null) {
            mTargetSelectedRepo = new ITargetSelectedRepo.Entity();
        }
        return mTargetSelectedRepo;
    }

    public TargetStudentRepo getStudentRepo() {
        if (mStudentRepo == null) {
            mStudentRepo = new TargetStudentRepo(this);
        }
        return mStudentRepo;
    }

    public TargetTeacherRepo getTeacherRepo() {
        if (mTeacherRepo == null) {
            mTeacherRepo = new TargetTeacherRepo(this);
        }
        return mTeacherRepo;
    }

    public TargetStaffRepo getStaffRepo() {
        if (mStaffRepo == null) {
            mStaffRepo = new TargetStaffRepo(this);
        }
        return mStaffRepo;
    }

    public TargetSchoolRepo getSchoolRepo() {
        if (mSchoolRepo == null) {
            mSchoolRepo = new TargetSchoolRepo(this);
        }
        return mSchoolRepo;
    }

    /**
     * Null until init has run.
     */
    @Nullable
    XLBaseContext getXLBaseContext() {
        return mXLBaseContext;
    }
}
