/*
 * Builds a header for a recycler list that holds up to two cards, a course card and a post card,
 * and shows the header only when at least one card has data. query decides from the app type and
 * login role which cards apply, creates their views once through prepare, then sends the matching
 * requests together through a call merger. The merged callback binds each result, hides cards
 * without data, and attaches or removes the shared header root on the adapter, tracking that with
 * a flag. Pause and resume events stop and restart scrolling of the post card.
 */
package net.fenrezo.xuelets.app.user.util;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMergerV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.app.user.course.model.RE_GetCourseSchedule;
import net.fenrezo.xuelets.app.user.course.view.CourseHeaderView;
import net.fenrezo.xuelets.app.user.homepage.model.RE_IndexNoticeList;
import net.fenrezo.xuelets.app.user.homepage.view.IndexPostItemLayout;

public class IndexHeadManager implements LifecycleObserver {
    private Context mContext;
    private LifecycleOwner mLifecycleOwner;
    public XLBaseAdapter mAdapter;
    private XLRecyclerView mRecyclerView;

    public LinearLayout mLlHeaderRoot;

    private CourseHeaderView mRlCourseHeader;
    private IndexPostItemLayout mRlIndexPostHeader;

    /**
     * Set on the first prepare call, so later queries keep the views made then and card choice
     * stays fixed after the first query that passes the checks.
     */
    private boolean mIsPrepared = false;
    /**
     * Keeps mLlHeaderRoot from being added to the adapter twice and makes sure it is only removed
     * while attached.
     */
    private boolean mIsHeaderViewAttached;

    public IndexHeadManager(XLBaseAdapter adapter, XLRecyclerView recyclerView, LifecycleOwner lifecycleOwner) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;

        mContext = UIUtils.getActivityOrContext(recyclerView);
        mLlHeaderRoot = new LinearLayout(mContext);
        mLlHeaderRoot.setOrientation(LinearLayout.VERTICAL);

        mLifecycleOwner = lifecycleOwner;
        // Registering here is what lets onPause and onResume run for the owner's lifecycle events.
        mLifecycleOwner.getLifecycle().addObserver(this);
    }

    private void prepare(boolean hasCourse, boolean hasPost) {
        if (mIsPrepared) {
            return;
        }
        mIsPrepared = true;

        if (hasCourse) {
            mRlCourseHeader = new CourseHeaderView(mContext);
            mLlHeaderRoot.addView(mRlCourseHeader);
        }
        if (hasPost) {
            mRlIndexPostHeader = new IndexPostItemLayout(mContext);
            mLlHeaderRoot.addView(mRlIndexPostHeader);
        }

        mAdapter.setHeaderAndEmpty(true);
    }

    public void query() {
        String appType = ConfigManager.getAppType();
        // The course card applies for app type "1", or "2" when the user is a teacher; the post
        // card also applies for "3". For example, "3" with a non-teacher gives hasCourse false and
        // hasPost true.
        boolean hasCourse = "1".equals(appType) || ("2".equals(appType) && LoginManager.getInstance().isTeacher());
        boolean hasPost = "1".equals(appType) || "3".equals(appType) || ("2".equals(appType) && LoginManager.getInstance().isTeacher());
        // With no card to show, no views are built, no request is sent and any header already
        // attached stays as it is.
        if (!hasCourse && !hasPost) {
            return;
        }

        prepare(hasCourse, hasPost);

        XLCallMergerV2 merger = new XLCallMergerV2();
        merger.setStrictMode(false);

        // A call is made only for a card that applies; null calls are left out of the merger.
        XLCall<RE_GetCourseSchedule> courseCall = hasCourse ? Api.ready.getCourseSchedule() : null;
        XLCall<RE_IndexNoticeList> postCall = hasPost ? Api.ready.indexNoticeList(0, 5) : null;

        if (courseCall != null) {
            merger.add(courseCall);
        }
        if (postCall != null) {
            merger.add(postCall);
        }

        merger.requestV2(mLifecycleOwner, new ReqCallBackV2<Map<XLCall, RE_Result>>() {
            @Override
            public void onReqSuccess(Map<XLCall, RE_Result> result) {
                // The && short-circuits, so the map is looked up only for cards that apply, and a
                // card that does not apply counts as not shown.
                boolean courseShown = hasCourse && renderCourseCard(result.get(courseCall));
                boolean postShown = hasPost && renderPostCard(result.get(postCall));

                if (!courseShown && mRlCourseHeader != null) {
                    mRlCourseHeader.setVisibility(View.GONE);
                }
                if (!postShown && mRlIndexPostHeader != null) {
                    mRlIndexPostHeader.setVisibility(View.GONE);
                }

                // Both cards empty is treated as failure, reusing onReqFailed to detach the
                // header.
                if (!courseShown && !postShown) {
                    onReqFailed("", "");
                    return;
                }
                //有一个成功就算成功了,
                if (!mIsHeaderViewAttached) {
                    mAdapter.setHeaderView(mLlHeaderRoot);
                    mIsHeaderViewAttached = true;
                }
                mRecyclerView.indicatorSuccess();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Card visibility is left unchanged here; only the header root is taken off the
                // list.
                if (mIsHeaderViewAttached) {
                    mAdapter.removeHeaderView(mLlHeaderRoot);
                    mIsHeaderViewAttached = false;
                }
            }
        });
    }

    private boolean renderCourseCard(RE_Result result) {
        // instanceof is also false for null, so a missing entry in the merged map hides the card.
        if (!(result instanceof RE_GetCourseSchedule)) {
            return false;
        }
        RE_GetCourseSchedule re_getCourseSchedule = (RE_GetCourseSchedule) result;
        // A null wrapper or a zero cpId means there is no course to show.
        if (re_getCourseSchedule.wrapper == null || CommonUtil.isZero(re_getCourseSchedule.wrapper.cpId)) {
            return false;
        }
        if (mRlCourseHeader != null) {
            mRlCourseHeader.setVisibility(View.VISIBLE);
            mRlCourseHeader.bindData(re_getCourseSchedule.wrapper);
        }
        return true;
    }

    private boolean renderPostCard(RE_Result result) {
        if (!(result instanceof RE_IndexNoticeList)) {
            return false;
        }
        RE_IndexNoticeList re_indexNoticeList = (RE_IndexNoticeList) result;
        // An empty notice list leaves the post card hidden.
        if (CommonUtil.isEmpty(re_indexNoticeList.wrapper)) {
            return false;
        }
        if (mRlIndexPostHeader != null) {
            mRlIndexPostHeader.setVisibility(View.VISIBLE);
            mRlIndexPostHeader.bindData(re_indexNoticeList.wrapper);
        }
        return true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // The post view is null until prepare creates it, and stays null when the post card does
        // not apply.
        if (mRlIndexPostHeader != null) {
            mRlIndexPostHeader.stopScroll();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (mRlIndexPostHeader != null) {
            mRlIndexPostHeader.startScroll();
        }
    }
}
