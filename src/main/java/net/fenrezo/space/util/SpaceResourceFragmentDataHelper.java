/*
 * Holds the filter state, the paging position and the loaded items for a filterable, paged list of
 * space resources. Construction starts a fetch of the grade, subject and type options. While those
 * options are missing, the pair getters return an empty list and trigger the fetch again. The
 * filter setters report whether anything changed. refreshResource restarts paging from page 1, and
 * loadMoreResource fetches the next page. Each reply appends to the shared list and notifies the
 * CallBack, and readers get a copy with sticky items first.
 */
package net.fenrezo.space.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.model.ExtType;
import net.fenrezo.space.model.M_Grade;
import net.fenrezo.space.model.SpaceResourceDetail;
import net.fenrezo.space.model.SpaceResourceModel;
import net.fenrezo.space.model.re.ReSpaceResourceList;
import net.fenrezo.space.model.re.ReUserSearchList;

public class SpaceResourceFragmentDataHelper {
    /**
     * Sentinel id meaning no filter in each of the three dimensions. It is sent to the server as
     * an empty string.
     */
    public static final String ALL = "ALL";
    private static final int PAGE_SIZE = 15;
    private String mCurrentGradeId = ALL;
    private String mCurrentSubjectId = ALL;
    private String mCurrentTypeId = ALL;
    /**
     * Becomes false only when a page comes back empty or without a wrapper. A short but non-empty
     * page leaves it true, so one more request is needed to reach the end.
     */
    private boolean haveNextPage = true;
    private List<M_Grade> mGrades;
    private List<M_Subject> mSubjects;
    private List<ExtType> mResourceTypes;
    private List<SpaceResourceModel> mResourceDetails = new ArrayList<>();
    private int page = 1;
    private CallBack mCallback;
    /**
     * Each of these fields is non-null only while its request is in flight, and it serves as the
     * guard against overlapping requests.
     */
    private XLCall mUserSearchRequest;
    private XLCall mResourceRequest;

    public SpaceResourceFragmentDataHelper(CallBack callBack) {
        mCallback = callBack;
        obtainUserSearchList();
    }

    public List<KeyValuePair> getGradePair() {
        List<KeyValuePair> list = new ArrayList<>();
        // A null list means the options have not arrived yet, so the caller gets an empty list
        // while a fetch is started. Once the options are loaded, the "all" entry always comes
        // first, even when the server list is empty.
        if (mGrades == null) {
            obtainUserSearchList();
        } else {
            list.add(new KeyValuePair(ALL, "全部年级"));
            if (!CommonUtil.isEmpty(mGrades)) {
                for (M_Grade grade : mGrades) {
                    list.add(new KeyValuePair(grade.getGradeId(), grade.getGradeName()));
                }
            }
        }
        return list;
    }

    public List<KeyValuePair> getSubjectPair() {
        List<KeyValuePair> list = new ArrayList<>();
        if (mSubjects == null) {
            obtainUserSearchList();
        } else {
            list.add(new KeyValuePair(ALL, "全部科目"));
            if (!CommonUtil.isEmpty(mSubjects)) {
                for (M_Subject subject : mSubjects) {
                    list.add(new KeyValuePair(subject.getSubjectId(), subject.getSubjectName()));
                }
            }
        }
        return list;
    }

    public List<KeyValuePair> getResourceTypePair() {
        List<KeyValuePair> list = new ArrayList<>();
        if (mResourceTypes == null) {
            obtainUserSearchList();
        } else {
            list.add(new KeyValuePair(ALL, "全部类型"));
            if (!CommonUtil.isEmpty(mResourceTypes)) {
                for (ExtType type : mResourceTypes) {
                    list.add(new KeyValuePair(type.getExtType(), type.getExtTypeName()));
                }
            }
        }
        return list;
    }

    /**
     * Maps the current id back to its display name. An id not found in the loaded list yields an
     * empty string.
     */
    public String getGradeText() {
        if (TextUtils.equals(ALL, mCurrentGradeId)) {
            return "全部年级";
        }
        for (M_Grade grade : mGrades) {
            if (TextUtils.equals(grade.getGradeId(), mCurrentGradeId)) {
                return grade.getGradeName();
            }
        }
        return "";
    }

    public String getSubjectText() {
        if (TextUtils.equals(ALL, mCurrentSubjectId)) {
            return "全部科目";
        }
        for (M_Subject subject : mSubjects) {
            if (TextUtils.equals(subject.getSubjectId(), mCurrentSubjectId)) {
                return subject.getSubjectName();
            }
        }
        return "";
    }

    public String getTypeText() {
        if (TextUtils.equals(ALL, mCurrentTypeId)) {
            return "全部类型";
        }
        for (ExtType type : mResourceTypes) {
            if (TextUtils.equals(type.getExtType(), mCurrentTypeId)) {
                return type.getExtTypeName();
            }
        }
        return "";
    }

    /**
     * @return 是否满足加载条件
     */
    public boolean changeGrade(String gradeId) {
        // Returns true only when the id actually changes, which tells the caller a reload is
        // needed. Picking the same id again leaves the state untouched.
        if (TextUtils.equals(mCurrentGradeId, gradeId)) {
            return false;
        } else {
            mCurrentGradeId = gradeId;
            return true;
        }
    }

    /**
     * @return 是否满足加载条件
     */
    public boolean changeSubject(String subjectId) {
        if (TextUtils.equals(mCurrentSubjectId, subjectId)) {
            return false;
        } else {
            mCurrentSubjectId = subjectId;
            return true;
        }
    }

    /**
     * @return 是否满足加载条件
     */
    public boolean changeType(String typeId) {
        if (TextUtils.equals(mCurrentTypeId, typeId)) {
            return false;
        } else {
            mCurrentTypeId = typeId;
            return true;
        }
    }

    public void loadMoreResource() {
        // While a request is in flight the page is not advanced, so the pending request is
        // cancelled and reissued for the same page. For example, with page 2 still loading,
        // another call asks for page 2 again rather than page 3.
        if (mResourceRequest == null) {
            page++;
        }
        obtainResource();
    }

    public void refreshResource() {
        // The page, the end-of-list flag and the loaded items are all reset before fetching, so a
        // reload after a filter change starts from an empty list.
        page = 1;
        haveNextPage = true;
        mResourceDetails.clear();
        obtainResource();
    }

    public boolean haveNextPage() {
        return haveNextPage;
    }

    public void checkSubjectAndGrade(String id) {
        SpaceResourceModel model = getModeById(id);
        if (model == null) {
            return;
        }

        // An item matches when its id equals the current filter or that filter is ALL. Only grade
        // and subject are compared; the type filter has no effect on whether the item stays.
        boolean isFitGrade = TextUtils.equals(model.getGradeId(), mCurrentGradeId) || TextUtils.equals(ALL, mCurrentGradeId);
        boolean isFitSubject = TextUtils.equals(model.getSubjectId(), mCurrentSubjectId) || TextUtils.equals(ALL, mCurrentSubjectId);

        if (!isFitGrade || !isFitSubject) {
            mResourceDetails.remove(model);
        }
    }

    @Nullable
    protected SpaceResourceModel getModeById(String id) {
        SpaceResourceModel target = null;
        Iterator<SpaceResourceModel> iterator = mResourceDetails.iterator();
        while (iterator.hasNext()) {
            SpaceResourceModel next = iterator.next();
            if (TextUtils.equals(id, next.getId())) {
                target = next;
                break;
            }
        }
        return target;
    }

    public List<SpaceResourceModel> getResourceDetails() {
        // Sorting a copy leaves the stored list in the order the pages arrived, so the sticky
        // ordering is applied afresh on every read.
        return sortResource(new ArrayList<>(mResourceDetails));
    }

    public void removeById(String itemId) {
        Iterator<SpaceResourceModel> iterator = mResourceDetails.iterator();
        while (iterator.hasNext()) {
            SpaceResourceModel next = iterator.next();
            if (TextUtils.equals(itemId, next.getId())) {
                // The removal goes through the list rather than the iterator, but the break
                // follows at once, so the iterator is never advanced after the change.
                mResourceDetails.remove(next);
                break;
            }
        }
    }

    /**
     * 置顶的资源排在前面
     */
    public static List<SpaceResourceModel> sortResource(List<SpaceResourceModel> list) {
        // Collections.sort is stable, so sticky items move to the front while items within each
        // group keep their relative order.
        Collections.sort(list, new Comparator<SpaceResourceModel>() {
            @Override
            public int compare(SpaceResourceModel o1, SpaceResourceModel o2) {
                if (o1.isSticky() == o2.isSticky()) {
                    return 0;
                } else {
                    if (o1.isSticky()) {
                        return -1;
                    } else if (o2.isSticky()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
        return list;
    }

    public void obtainResource() {
        if (mResourceRequest != null) {
            // Cancelling the earlier request stops its reply from appending a stale page after the
            // filters or paging have changed.
            mResourceRequest.cancel();
        }

        String gradeId = TextUtils.equals(ALL, mCurrentGradeId) ? "" : mCurrentGradeId;
        String subjectId = TextUtils.equals(ALL, mCurrentSubjectId) ? "" : mCurrentSubjectId;
        String typeId = TextUtils.equals(ALL, mCurrentTypeId) ? "" : mCurrentTypeId;

        mResourceRequest = Api.ready.spaceResourceList(gradeId, subjectId, typeId, page, PAGE_SIZE)
                .request(new ReqCallBack<ReSpaceResourceList>() {
                    @Override
                    public void onReqSuccess(ReSpaceResourceList result) {
                        mResourceRequest = null;
                        if (result.wrapper == null || CommonUtil.isEmpty(result.wrapper.rows)) {
                            haveNextPage = false;
                        } else {
                            // Each reply appends to the list, so pages accumulate until
                            // refreshResource clears them.
                            mResourceDetails.addAll(getModel(result.wrapper.rows));
                        }
                        if (null != mCallback) {
                            mCallback.callbackResourceList();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        mResourceRequest = null;
                        if (page > 1) {
                            // Rolls back the increment made by loadMoreResource, so the next call
                            // asks for the same page again; page 1 stays at 1. For example, if
                            // page 3 fails, page drops to 2, and the next loadMore asks for page 3
                            // again.
                            page--;
                        }
                        ToastUtil.toastBottom(XLApp.get().getApplicationContext(), TextUtils.isEmpty(errorMessage) ? "获取失败" : errorMessage);
                        if (null != mCallback) {
                            mCallback.error();
                        }
                    }
                });
    }

    private List<SpaceResourceModel> getModel(List<SpaceResourceDetail> details) {
        List<SpaceResourceModel> list = new ArrayList<>();
        for (SpaceResourceDetail spaceResourceDetail : details) {
            list.add(new SpaceResourceModel(spaceResourceDetail));
        }
        return list;
    }

    private void obtainUserSearchList() {
        obtainUserSearchList(false);
    }

    public void obtainUserSearchList(boolean refresh) {
        // Without refresh, a request already in flight wins and this call returns. With refresh,
        // the pending request is cancelled and a new one replaces it.
        if (mUserSearchRequest != null) {
            if (refresh) {
                mUserSearchRequest.cancel();
            } else {
                return;
            }
        }
        mUserSearchRequest = Api.ready.getUserSearchList()
                .request(new ReqCallBack<ReUserSearchList>() {
                    @Override
                    public void onReqSuccess(ReUserSearchList result) {
                        if (result.wrapper == null) {
                            // A reply without a wrapper is handled as a failure, which clears the
                            // in-flight marker so a later getter call can retry.
                            onReqFailed(result.getMessage());
                        } else {
                            mResourceTypes = result.wrapper.extTypes;
                            mGrades = result.wrapper.grades;
                            mSubjects = result.wrapper.subjects;
                            mUserSearchRequest = null;
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        mUserSearchRequest = null;
                    }
                });
    }

    /**
     * 如果置顶，则移动至集合首位
     */
    public void onStickyStatusChange(String id) {
        SpaceResourceModel model = getModeById(id);
        if (model == null) {
            return;
        }
        // 降顶
        if (!model.isSticky()) {
            return;
        }

        // 置顶
        Collections.swap(mResourceDetails, 0, mResourceDetails.indexOf(model));
    }


    public interface CallBack {
        void callbackResourceList();

        void error();
    }
}
