/*
 * Shows a class's daily performance ranking as a paged list, with a header card for the logged-in
 * child's own rank and a share action. A date picker label chooses the day; picking a date or
 * refreshing reloads page one, and scrolling loads further pages of PER_PAGE rows. Each successful
 * response fills the header, stores share data, and replaces or extends the list. A praise tapped
 * in the header or on a row is sent to the server, and on success it is toggled in both places
 * when it concerns the child's own entry.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.android.ui.widget.custom.PraiseView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ClassPerformanceDayAdapter;
import net.fenrezo.app.learnrecord.model.ClassRankDayBean;
import net.fenrezo.app.learnrecord.model.RE_ClassRankDayDTO;
import net.fenrezo.app.learnrecord.model.ShareDTO;
import net.fenrezo.app.learnrecord.model.WeekBean;
import net.fenrezo.app.learnrecord.util.LearnPickTimeHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

public class ClassPerformanceDayFragment extends XLBaseFragment
        implements OnRefreshLoadmoreListener, ILoadingIndicatorImp.IListener, LikeTextView.IListener, ClassPerformanceDayAdapter.IClassPerformanceDayInterface {
    /**
     * Page size sent with every list request.
     */
    public static final int PER_PAGE = 20;
    private TextView mTvCandler;
    private LearnPickTimeHelper mLearnPickTimeHelper;
    private XLRecyclerView mXLRecyclerView;
    private ClassPerformanceDayAdapter mAdapter;
    private ImageView mIvRank;
    private TextView mTvRank;
    private TextView mTvName;
    private ImageView mIvIcon;
    private TextView mTvDesc;
    private PraiseView mPraiseView;
    private TextView mTvHint;
    private View mLlContainer;
    private String mUrl;
    private String mImageUrl;
    private String mContent;
    /**
     * Praise count of the child's own entry, copied in bindMyInfo and embedded in the share URL by
     * bindShareInfo.
     */
    private int mPraiseCount = 0;
    /**
     * Next page to request: set to 1 on refresh and advanced only when a page arrives with rows.
     */
    private int mPage = 1;
    /**
     * The child's own entry from the latest successful response; stays null until then, so header
     * praise taps are ignored before the first load.
     */
    private ClassRankDayBean mClassRankDayBean;


    public static ClassPerformanceDayFragment newInstance(){
        return new ClassPerformanceDayFragment();
    }

    @Override
    protected void initParams(@Nullable Bundle parms) {
        super.initParams(parms);
        // Picking a date stores it in the helper, shows it as month and day on the label, and
        // restarts the list from page one for that day.
        mLearnPickTimeHelper = new LearnPickTimeHelper(getActivity(), new LearnPickTimeHelper.ITimePickListener() {
            @Override
            public void onTimeSelect(Date date) {
                mLearnPickTimeHelper.setDate(date);
                mTvCandler.setText(DateTimeUtil.dateToString(date, "MM月dd日"));
                mXLRecyclerView.refresh();
            }

            // Week selections are not used by this daily view.
            @Override
            public void getCurrentWeek(WeekBean weekBean) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_performance_day;
    }

    @Override
    protected void initViews() {
        mTvCandler = (TextView) bindViewWithClick(R.id.tv_classPerformance_candler);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_class_performance);
        mTvRank = (TextView) bindView(R.id.tv_classPerformance_dayRank);
        mTvName = (TextView) bindView(R.id.tv_classPerformance_dayName);
        mTvDesc = (TextView) bindView(R.id.tv_classPerformance_rankDesc);
        mIvIcon = (ImageView) bindView(R.id.tv_classPerformance_dayIcon);
        mIvRank = (ImageView) bindView(R.id.iv_classPerformance_dayRank);
        mPraiseView = (PraiseView) bindView(R.id.tv_classPerformance_praise);
        mTvHint = (TextView) bindView(R.id.tv_classPerformance_hint);
        mLlContainer = bindView(R.id.ll_classPerformance_container);
        // The praise control stays hidden until bindMyInfo finds a ranked entry.
        mPraiseView.setVisibility(View.GONE);
        mPraiseView.setListener(this);
        mAdapter = new ClassPerformanceDayAdapter();
        mAdapter.setIClassPerformanceDayInterface(this);
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshLoadmoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        // Without an item animator, the notifyItemChanged calls made after a praise redraw the row
        // without the default change animation.
        mXLRecyclerView.getRecyclerView().setItemAnimator(null);
        // Uses mLearnPickTimeHelper, which initParams creates, to show the current day on the
        // label.
        mTvCandler.setText(DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "MM月dd日"));
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.refresh();
    }

    /**
     * Requests one page for the chosen day, class, grade, school and child; isLoadMore selects
     * between replacing the list from page one and appending the next page.
     */
    private void getClassRankDayList(final boolean isLoadMore) {
        if (!isLoadMore) {
            mPage = 1;
        }
        LearnRecordApi.ready.getClassRankDayList(
                LoginManager.getInstance().getClassId(),
                mLearnPickTimeHelper.getTime(),
                LoginManager.getInstance().getGradeId(),
                mPage,
                PER_PAGE,
                LoginManager.getInstance().getSchoolId(),
                LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<RE_ClassRankDayDTO>() {
                    @Override
                    public void onReqSuccess(RE_ClassRankDayDTO result) {
                        RE_ClassRankDayDTO.WrapperBean wrapperBean = result.wrapper;
                        if (wrapperBean == null) {
                            // A response with no wrapper goes down the failure path with an empty
                            // message and code, which on a refresh shows the error indicator and
                            // hides the header.
                            onReqFailed("", "");
                            return;
                        }
                        // On a refresh this clears the adapter first, so the new page replaces the
                        // old rows rather than adding to them.
                        loadComplete(isLoadMore);
                        // bindMyInfo runs before bindShareInfo because it updates mPraiseCount,
                        // which the share URL includes.
                        bindMyInfo(wrapperBean.myself);
                        bindShareInfo(wrapperBean.share);
                        mClassRankDayBean = wrapperBean.myself;
                        // An empty first page shows the empty indicator; an empty later page ends
                        // paging and leaves mPage as it is.
                        if (CommonUtil.isEmpty(wrapperBean.dataList)) {
                            if (isLoadMore) {
                                mXLRecyclerView.noMoreLoading();
                            } else {
                                mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.lr_gray_book), "本班学生均未做题，无排行");
                            }
                            return;
                        }
                        // For example, a refresh that returns rows moves mPage from 1 to 2, so the
                        // next load more asks for page 2.
                        mPage++;
                        if (isLoadMore) {
                            mAdapter.addAll(wrapperBean.dataList);
                        } else {
                            mAdapter.clearAndAddAll(wrapperBean.dataList);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String code) {
                        loadComplete(isLoadMore);
                        if (isLoadMore) {
                            return;
                        }
                        mXLRecyclerView.indicatorError(errorMessage, code);
                        bindMyInfo(null);
                    }
                });
    }

    /**
     * A null share keeps the URL, image and text from the previous response, so sharing may use
     * stale data.
     */
    private void bindShareInfo(ShareDTO share) {
        if (share == null) {
            return;
        }
        mUrl = share.url;
        mImageUrl = share.imgUrl;
        mContent = share.content;
        // The child's name is URL-encoded because it can hold characters not allowed in a query
        // string; periodType and source are fixed at 1 for this daily view.
        String urlParams = String.format("studentId=%s&studentName=%s&schoolId=%s&periodType=%s&date=%s&source=1&praiseCount=%s&gradeId=%s&classId=%s",
                LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                URLUtils.toURLEncoded(LoginManager.getInstance().getChildrenStudentNameOrUserName()),
                LoginManager.getInstance().getSchoolId(),
                "1",
                mLearnPickTimeHelper.getTime(),
                mPraiseCount,
                LoginManager.getInstance().getGradeId(),
                LoginManager.getInstance().getClassId());
        mUrl = URLUtils.addQuery(mUrl, urlParams);
    }

    /**
     * Null hides the whole header; otherwise rankLevel chooses the display: 0 shows "--" with the
     * hint and no praise control, 1 to 3 show medal images, and any other value shows the number
     * as text, so rankLevel 7 shows "7".
     */
    private void bindMyInfo(ClassRankDayBean myself) {
        if (myself == null) {
            mLlContainer.setVisibility(View.GONE);
            return;
        }
        mLlContainer.setVisibility(View.VISIBLE);
        if (myself.rankLevel == 0) {
            mTvHint.setVisibility(View.VISIBLE);
            mTvRank.setVisibility(View.VISIBLE);
            mIvRank.setVisibility(View.GONE);
            mTvRank.setText("--");
            mPraiseView.setVisibility(View.GONE);
        } else {
            mTvHint.setVisibility(View.GONE);
            switch (myself.rankLevel) {
                case 1:
                    mTvRank.setVisibility(View.GONE);
                    mIvRank.setImageResource(R.mipmap.lr_icon_yellow_1);
                    mIvRank.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTvRank.setVisibility(View.GONE);
                    mIvRank.setImageResource(R.mipmap.lr_icon_gray_2);
                    mIvRank.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mTvRank.setVisibility(View.GONE);
                    mIvRank.setImageResource(R.mipmap.lr_icon_yellow_3);
                    mIvRank.setVisibility(View.VISIBLE);
                    break;
                default:
                    mTvRank.setVisibility(View.VISIBLE);
                    mIvRank.setVisibility(View.GONE);
                    mTvRank.setText(myself.rankLevel + "");
                    break;
            }
            mPraiseView.setVisibility(View.VISIBLE);
        }
        mTvName.setText(myself.studentName);
        mTvDesc.setText(LearnRecordHelper.getRankLeveDesc(myself.performanceLevel));
        ImageManager.bindImage(mIvIcon, myself.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        mPraiseView.bindData(myself.isUp, myself.praiseCount);
        mPraiseCount = myself.praiseCount;
    }

    /**
     * Stops whichever indicator is running; a refresh also empties the adapter.
     */
    private void loadComplete(boolean isLoadMore) {
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
        }else {
            mXLRecyclerView.refreshComplete();
            mAdapter.clear();
        }
    }

    @Override
    public boolean doAction(String type, Object data) {
        switch (type) {
            case "ACTION_SHARE":
                if (TextUtils.isEmpty(mUrl)) {
                    return false;
                }
                String shareTitle = String.format("%s的班级表现日排行榜", LoginManager.getInstance().getChildrenStudentNameOrUserName());
                XLShareActivity.want(getActivity())
                        .title(shareTitle)
                        .content(mContent)
                        .imageUrl(mImageUrl)
                        .url(mUrl)
                        .sourceLoad("智能辅导")
                        .spacePostShareType("2")
                        .go();
                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getClassRankDayList(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getClassRankDayList(false);
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_classPerformance_candler) {
            // Only the date label is bound with a click, so only its id is handled.
            mLearnPickTimeHelper.showPick(1);
        }
    }


    @Override
    public void submitLike(boolean isChanged, int resId) {
        if (mClassRankDayBean == null) {
            return;
        }
        praise(mPraiseView, mClassRankDayBean);
    }

    /**
     * 点赞接口
     */
    private void praise(final PraiseView praiseView, final ClassRankDayBean bean) {
        // Sends the student and chosen day; the bean is changed only after the server accepts it.
        LearnRecordApi.ready.praise(bean.studentId, LoginManager.getInstance().getSchoolId(), String.valueOf(mLearnPickTimeHelper.getTime()))
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        praiseView.doneRequest();
                        // Toggles locally after success, for example isUp false with 4 praises
                        // becomes true with 5, and true with 5 goes back to false with 4.
                        if (bean.isUp) {
                            bean.isUp = false;
                            bean.praiseCount--;
                        } else {
                            bean.isUp = true;
                            bean.praiseCount++;
                        }
                        // When the praised entry is the child's own, the header and the matching
                        // list row are both synchronised from this bean.
                        if (CommonUtil.equals(bean.studentId, LoginManager.getInstance().getChildrenStudentIdOrUserId())) {
                            resetMyInfo(bean);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // The bean is unchanged here, so rebinding it puts the control back to the
                        // last confirmed state.
                        praiseView.doneRequest();
                        ToastUtil.xToast(errorMsg, "操作失败，请重试");
                        if (CommonUtil.equals(bean.studentId, LoginManager.getInstance().getChildrenStudentIdOrUserId())) {
                            resetMyInfo(bean);
                        } else {
                            praiseView.bindData(bean.isUp, bean.praiseCount);
                        }
                    }
                });
    }

    /**
     * Copies the praise state into the header bean and control, then updates the first list row
     * with the same studentId, redrawing only that position.
     */
    private void resetMyInfo(ClassRankDayBean bean) {
        if (bean == null) {
            return;
        }
        mClassRankDayBean.isUp = bean.isUp;
        mClassRankDayBean.praiseCount = bean.praiseCount;
        mPraiseView.bindData(bean.isUp, bean.praiseCount);
        List<ClassRankDayBean> lists = mAdapter.getData();
        if (CommonUtil.isEmpty(lists)) {
            return;
        }
        for (int i = 0; i < lists.size(); i++) {
            ClassRankDayBean classRankDayBean = lists.get(i);
            if (CommonUtil.equals(classRankDayBean.studentId, bean.studentId)) {
                classRankDayBean.isUp = bean.isUp;
                classRankDayBean.praiseCount = bean.praiseCount;
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void praiseClick(PraiseView praiseView, ClassRankDayBean bean) {
        praise(praiseView, bean);
    }
}
