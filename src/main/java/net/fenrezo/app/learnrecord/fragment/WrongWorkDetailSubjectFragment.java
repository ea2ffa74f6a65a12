/*
 * Shows one subject's wrong questions in a pull-to-refresh list, under a header with the
 * uncorrected and total counts and a wrong-task count. Each refresh or load-more starts separate
 * requests: the paged question list through the question helper, the subject summary that replaces
 * the held subject and is passed to the host activity, and, for students only, the task count,
 * which comes back as a sticky bus event. The host activity talks to the fragment through doAction
 * commands and the IWrongDetailCommand interface. That interface also gets the coach-button
 * visibility, which changes as the header's button scrolls past a threshold. Tapping a question
 * opens a question screen at that index, and on return the list is redrawn.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.BaseRecyclerScrollHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.LearnQuestionActivity;
import net.fenrezo.app.learnrecord.adapter.MistakeDetailSubjectAdapter;
import net.fenrezo.app.learnrecord.event.WrongTaskCountEvent;
import net.fenrezo.app.learnrecord.imp.IWrongDetailCommand;
import net.fenrezo.app.learnrecord.model.RE_OneSubjectWrongWorkDetail;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion;
import net.fenrezo.app.learnrecord.model.SubjectWrongWorkDetailDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.WrongQuestionHelper;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;
import net.fenrezo.app.learnrecord.view.MistakeDetailHeaderView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrongWorkDetailSubjectFragment extends XLBaseFragment implements OnRefreshLoadmoreListener, ILoadingIndicatorImp.IListener {
    private static final String PARAM_SUBJECT = "PARAM_SUBJECT";

    /**
     * The DTO is stored as a Serializable argument so that initParams can read it back, including
     * after the fragment is recreated.
     */
    public static WrongWorkDetailSubjectFragment newInstance(SubjectWrongWorkDetailDTO subjectData) {
        Bundle args = new Bundle();
        args.putSerializable(PARAM_SUBJECT, subjectData);
        WrongWorkDetailSubjectFragment fragment = new WrongWorkDetailSubjectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private SubjectWrongWorkDetailDTO mSubject;
    private XLRecyclerView mXLRecyclerView;
    private WrongQuestionHelper mWrongQuestionHelper;
    private MistakeDetailSubjectAdapter mAdapter;
    private MistakeDetailHeaderView mMistakeDetailHeaderView;
    /**
     * Visibility sent to the activity for its own coach button. It stays GONE until the scroll
     * helper reports the replace state.
     */
    private int mCoachBtnVisibility = View.GONE;
    /**
     * Stays 0 until a WrongTaskCountEvent arrives. It is kept here so that bindHeaderView can
     * redraw it whenever the header is rebound.
     */
    private int mWrongTaskCount;

    private BaseRecyclerScrollHelper mRecyclerScrollHelper;
    /**
     * True only from bindDatas until the first list response. This lets the full-page loading
     * indicator be settled exactly once, by success or by error, while later refreshes use only
     * the pull widgets.
     */
    private boolean mIndicator;

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fragment_mistake_detail;
    }

    @Override
    protected void initParams(@Nullable Bundle arguments) {
        super.initParams(arguments);
        if (arguments != null) {
            mSubject = (SubjectWrongWorkDetailDTO) arguments.getSerializable(PARAM_SUBJECT);
        }
        // Falls back to an empty DTO so that mSubject is never null here, and the helper below is
        // built from that DTO's subjectId.
        if (mSubject == null) {
            mSubject = new SubjectWrongWorkDetailDTO();
        }
        mWrongQuestionHelper = new WrongQuestionHelper(mSubject.subjectId);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xl_recycleview);
        mXLRecyclerView.getRecyclerView().setBackgroundResource(R.color.white);

        bindView(R.id.view_bg).setVisibility(View.VISIBLE);
        mXLRecyclerView.setPrimaryColors(ContextCompat.getColor(getContext(), R.color.white));
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshLoadmoreListener(this);

        mAdapter = new MistakeDetailSubjectAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the helper in WrongWorkHelper before the launch. onActivityResult later
                // redraws from this same helper's mData.
                WrongWorkHelper.putTempWrongQues(mWrongQuestionHelper);

                LearnQuestionActivity.LearnQuestionParam param = new LearnQuestionActivity.LearnQuestionParam();
                param.mCoachMode = 1;
                param.isViewWrong = true;
                param.showAnswer = true;
                param.questionIndex = position;
                // Copies the adapter data into a new list, and questionIndex is the clicked
                // position, so the question screen opens on the tapped item.
                param.questionList = new ArrayList<>(LearnHelper.toMQuestionListByWrongTask(mAdapter.getData()));

                // RC_LEARNQUESTION routes the result back to onActivityResult.
                LearnHelper.startSmartQuestionActivity(WrongWorkDetailSubjectFragment.this,
                        param, RC_LEARNQUESTION);
            }
        });

        mXLRecyclerView.setAdapter(mAdapter);
        initHeaderView();
    }

    @Override
    public void bindDatas() {
        // Also reached from onErrorReLoadData, so a reload after an error shows the full-page
        // indicator again.
        mXLRecyclerView.indicatorLoading();
        mIndicator = true;
        fetchData(false);
    }

    /**
     * The list, summary and task-count requests run independently, and no code here waits for one
     * before another.
     */
    private void fetchData(final boolean isLoadMore) {
        mWrongQuestionHelper.fetchData(isLoadMore, new ReqCallBackV2<RE_WrongTaskQuestion>() {
            @Override
            public void onReqSuccess(RE_WrongTaskQuestion result) {
                if (mIndicator) {
                    mXLRecyclerView.indicatorSuccess();
                    mIndicator = false;
                }

                // Replaces the adapter contents with the helper's whole mData rather than adding
                // the new page, so the same call serves both refresh and load-more.
                mAdapter.clearAndAddAll(mWrongQuestionHelper.mData);

                // Only a load-more with no further pages calls noMoreLoading. Both refresh
                // branches just complete the refresh.
                if (!mWrongQuestionHelper.hasMore()) {
                    if (isLoadMore) {
                        mXLRecyclerView.noMoreLoading();
                        mXLRecyclerView.loadMoreComplete();
                    } else {
                        mXLRecyclerView.refreshComplete();
                    }
                } else {
                    if (isLoadMore) {
                        mXLRecyclerView.loadMoreComplete();
                    } else {
                        mXLRecyclerView.refreshComplete();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String code) {
                // Only the first load shows the error page. Later failures just stop the spinner
                // and leave the current list on screen.
                if (mIndicator) {
                    mIndicator = false;
                    mXLRecyclerView.indicatorError(errorMsg, code);
                }

                if (isLoadMore) {
                    mXLRecyclerView.loadMoreComplete();
                } else {
                    mXLRecyclerView.refreshComplete();
                }
            }
        });

        String userId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        LearnRecordApi.ready.getOneSubjectWrongWork(userId, mSubject.subjectId)
                .requestV2(new ReqCallBackV2<RE_OneSubjectWrongWorkDetail>() {
                    @Override
                    public void onReqSuccess(RE_OneSubjectWrongWorkDetail result) {
                        // A missing wrapper is routed to onReqFailed, which does nothing, so the
                        // header keeps its previous counts.
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        // The new subject is handed to the activity before the header is rebound.
                        mSubject = result.wrapper;

                        if (getActivity() instanceof IWrongDetailCommand) {
                            ((IWrongDetailCommand) getActivity()).refreshData(mSubject);
                        }

                        // 当前界面数据
                        bindHeaderView();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                    }
                });

        // The count is not returned here. It arrives through onWrongTaskCountEvent, and that
        // subscriber is also registered only for students.
        if (LoginManager.getInstance().isStudent()) {
            // 获取错题任务数量
            WrongWorkHelper.fetchWrongTaskCount();
        }
    }

    private void initHeaderView() {
        // Guards so that the header, its click listener and its position callback are created only
        // once.
        if (mMistakeDetailHeaderView == null) {
            mMistakeDetailHeaderView = new MistakeDetailHeaderView(getContext());
            // 设置浮动按钮
            final View viewWrongCoach = mMistakeDetailHeaderView.findViewById(R.id.tv_mistake_smartquestion);
            viewWrongCoach.setOnClickListener(this);
            mAdapter.addHeaderView(mMistakeDetailHeaderView);

            // The callback passes the button's y inside the header, and the scroll threshold is
            // its bottom edge. For example, y = 120 with a height of 40 gives a threshold of 160.
            // Any earlier scroll helper is stopped before it is replaced, so only one is
            // listening.
            UIUtils.getViewCoord(viewWrongCoach,
                    mMistakeDetailHeaderView,
                    new UIUtils.IViewLocationListener() {
                        @Override
                        public void location(int x, int y) {

                            if (mRecyclerScrollHelper != null) {
                                mRecyclerScrollHelper.stopListen();
                            }

                            mRecyclerScrollHelper = new BaseRecyclerScrollHelper(
                                    mXLRecyclerView.getRecyclerView(),
                                    y + viewWrongCoach.getMeasuredHeight());
                            // The source state hides the activity's coach button and the replace
                            // state shows it, and each change is sent to the activity at once.
                            mRecyclerScrollHelper.setStateChangeReplier(new BaseRecyclerScrollHelper.IStateChangeReplier() {
                                @Override
                                public void onChangeToSource() {
                                    mCoachBtnVisibility = View.GONE;
                                    notifyParentCoachBtnChanged(getActivity());
                                }

                                @Override
                                public void onChangeToReplace() {
                                    mCoachBtnVisibility = View.VISIBLE;
                                    notifyParentCoachBtnChanged(getActivity());
                                }
                            });
                            mRecyclerScrollHelper.startListen();
                        }
                    });
        }
        bindHeaderView();
    }

    private void bindHeaderView() {
        if (mMistakeDetailHeaderView == null) {
            return;
        }

        // The task count is bound before the subject check, so it shows even when no subject is
        // available.
        mMistakeDetailHeaderView.bindData(mWrongTaskCount);
        if (mSubject == null) {
            return;
        }
        mMistakeDetailHeaderView.bindData(mSubject.uncorrectedCount, mSubject.totalCount);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_mistake_smartquestion) {
            // 通知让Activity来执行点击
            if (getActivity() instanceof IWrongDetailCommand) {
                ((IWrongDetailCommand) getActivity()).onWrongCoachClick();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean doAction(String command, Object arg) {
        // 父界面—->adapter
        if (CommonUtil.equals(command, "COMMAND_NOTIFY_DATA_CHANGED")) {
            // arg must be an IWrongDetailCommand or null, because any other type fails this cast.
            IWrongDetailCommand wrongDetailCommand = (IWrongDetailCommand) arg;
            if (wrongDetailCommand != null) {
                // The activity gets the current subject and may return a replacement. A null
                // return keeps the current subject and leaves the header as it is.
                SubjectWrongWorkDetailDTO subject = wrongDetailCommand.getData(mSubject);
                if (subject != null) {
                    mSubject = subject;
                    bindHeaderView();
                }
            }
            return true;
        }
        // adapter—->父界面
        else if (CommonUtil.equals("COMMAND_NOTIFY_PAGE_SELECT", command)) {
            // When the activity selects this page, it receives the current visibility. The call
            // does nothing unless arg is an IWrongDetailCommand.
            notifyParentCoachBtnChanged(arg);
            return true;
        }
        // Unknown commands return false so the caller can treat them as unhandled.
        return false;
    }

    private void notifyParentCoachBtnChanged(Object arg) {
        if (arg instanceof IWrongDetailCommand) {
            // 目前只为了更新按钮显示隐藏
            ((IWrongDetailCommand) arg).updateWrongCoachTopBtnStatus(this, mCoachBtnVisibility);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWrongTaskCountEvent(WrongTaskCountEvent event) {
        // The subscription is sticky, so the last posted count is delivered when the fragment
        // registers. If the header does not exist yet, the value is kept for bindHeaderView.
        if (LoginManager.getInstance().isStudent()
                && event.isCurrentUserValid()) {
            mWrongTaskCount = event.taskCount;
            if (mMistakeDetailHeaderView == null) {
                return;
            }

            mMistakeDetailHeaderView.bindData(mWrongTaskCount);
        }
    }

    @Override
    protected void registerEventSafe() {
        // Registration happens only for students, while unRegisterEventSafe always unregisters.
        if (LoginManager.getInstance().isStudent()) {
            EventBusManager.register(this);
        }
        // Resumes the scroll listening that unRegisterEventSafe stopped, so visibility is tracked
        // only while events are registered.
        if (mRecyclerScrollHelper != null) {
            mRecyclerScrollHelper.startListen();
        }
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
        if (mRecyclerScrollHelper != null) {
            mRecyclerScrollHelper.stopListen();
        }
    }

    private static final int RC_LEARNQUESTION = 333;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_LEARNQUESTION) {
            // resultCode is ignored. The list is redrawn from the helper's mData without a new
            // request.
            mAdapter.clearAndAddAll(mWrongQuestionHelper.mData);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
