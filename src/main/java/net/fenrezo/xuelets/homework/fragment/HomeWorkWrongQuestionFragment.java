/*
 * Lists a homework's wrong questions under a header of error-rate statistics, for a regular work
 * or, when the work type is 11, a smart work. onRefresh, registered as the list's refresh
 * listener, requests the header stats through reqHeadCallBackV2 and the first list page through
 * mXLRecyclerViewHelper; load-more fetches only further list pages. Both requests share mWorkId,
 * mClassId and mStudentId. The parent activity can change the class through doAction or
 * filterClass, which reloads everything. A solution button checks VIP status before opening a
 * SolutionDialog, and a knowledge tag opens its URL in a web view.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.vip.VipHelper;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.question.solution.SolutionDialog;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.SmartWorkTeacherActivity;
import net.fenrezo.xuelets.homework.adapter.WrongQuestionAdapter;
import net.fenrezo.xuelets.homework.model.RE_WrongQuestionList;
import net.fenrezo.xuelets.homework.model.RE_WrongQuestionStat;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HomeworkGapView;

public class HomeWorkWrongQuestionFragment extends XLBaseFragment
        implements OnLoadmoreListener, OnRefreshListener
        , VipHelper.IVipWindowCallBack, ILoadingIndicatorImp.IListener, SmartWorkTeacherActivity.Contract.Child {
    public static final String PARAM_CLASSID = "PARAM_CLASSID";
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    private static final String PARAM_WORK_TYPE = "PARAM_WORK_TYPE";

    private String mWorkId;
    /**
     * Starts as "" and filterClass and initParams keep it non-null, so both stat and list requests
     * always get a class id string.
     */
    private String mClassId = "";
    /**
     * Stays null for teachers; initViews sets it only for a logged-in parent, and both list
     * requests pass it along.
     */
    private String mStudentId;

    /**
     * 11 selects the smart-work endpoints; the field starts at 0 and initParams sets -1 when a
     * saved state lacks the key, and both of those take the regular path.
     */
    private int mWorkType;
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private WrongQuestionAdapter mWrongQuestionAdapter;
    private View mHeadView;
    private SolutionDialog mSolutionDialog;
    /**
     * Id of the solution the cached mSolutionDialog was built for; showSolutionDialog compares
     * against it to decide reuse.
     */
    private String mCurrentSolutionId;
    private android.support.v7.app.AlertDialog mVipBuyDialog;
    /**
     * Computed once when the class loads; used as horizontal and vertical padding of each
     * knowledge tag view.
     */
    public static final int DIP_8 = DisplayUtil.dip2px(8);
    public static final int DIP_2 = DisplayUtil.dip2px(2);

    private SmartWorkTeacherActivity.Contract.Parent mParent;

    /**
     * The parent is kept in a field, not in the bundle, and initParams registers this fragment
     * with it; work type 11 routes header and list requests to the smart endpoints.
     */
    public static HomeWorkWrongQuestionFragment newSmartInstance(String workId, String classId,
                                                                 SmartWorkTeacherActivity.Contract.Parent parent) {
        HomeWorkWrongQuestionFragment fragment = new HomeWorkWrongQuestionFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(PARAM_WORK_ID, workId);
        bundle.putString(PARAM_CLASSID, classId);
        //智能作业
        bundle.putInt(PARAM_WORK_TYPE, 11);
        fragment.mParent = parent;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Puts no class id or work type, so requests send mClassId "" and use the regular endpoints.
     */
    public static HomeWorkWrongQuestionFragment newInstance(String workId) {
        HomeWorkWrongQuestionFragment fragment = new HomeWorkWrongQuestionFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(PARAM_WORK_ID, workId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fr_wrong_question;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_wrongQuestion);

        mHeadView = View.inflate(getActivity(), R.layout.hw_header_wrong_question, null);

        mWrongQuestionAdapter = new WrongQuestionAdapter();
        mWrongQuestionAdapter.setHeaderAndEmpty(false);
        //取消拉伸效果
        mXLRecyclerView.setEnableOverScrollDragAct(false);
        mXLRecyclerView.setAdapter(mWrongQuestionAdapter);
        mWrongQuestionAdapter.addHeaderView(mHeadView);
        mWrongQuestionAdapter.addFooterView(new HomeworkGapView(getContext()));
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnLoadmoreListener(this);
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView,
                mWrongQuestionAdapter);
        mXLRecyclerViewHelper.setLifecycleOwner(this);
        TextView textView = mWrongQuestionAdapter.getEmptyView()
                .findViewById(R.id.tv_homeworkSituation_empty);
        // Teachers and other users get different empty texts; only a parent login also fills
        // mStudentId here, so a list request made before this would go out without the child's id.
        if (LoginManager.getInstance().isTeacher()) {
            textView.setText("本次作业还没有错题");
        } else {
            if (LoginManager.getInstance().isParent()) {
                mStudentId = LoginManager.getInstance().getChildrenStudentId();
            }

            textView.setText("没有错题哦，继续保持全对吧！");
        }

        mWrongQuestionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_wrongQuestion_solution) {
                    RE_WrongQuestionList.WrongQuestionDTO wrongQuestionDTO =
                            mWrongQuestionAdapter.getItem(position);
                    if (wrongQuestionDTO == null) {
                        return;
                    }
                    // The solution button does nothing unless the item has solution text or a
                    // video URL.
                    boolean showSolution = !TextUtils.isEmpty(wrongQuestionDTO.getSolution())
                            || !TextUtils.isEmpty(wrongQuestionDTO.getVideoUrl());
                    if (showSolution) {
                        onSolutionClicked(view, wrongQuestionDTO.getSolutionId(),
                                wrongQuestionDTO.getVideoUrl(), wrongQuestionDTO.getSolution());
                    }
                }
            }
        });
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // Restores ids and work type from a saved state; a missing class id becomes "" and a
        // missing work type -1.
        if (savedInstanceState != null) {
            mWorkId = savedInstanceState.getString(PARAM_WORK_ID);
            mClassId = savedInstanceState.getString(PARAM_CLASSID, "");
            mWorkType = savedInstanceState.getInt(PARAM_WORK_TYPE, -1);
        }
        if (mParent != null) {
            mParent.registerChild(this);
        }

        // Built once here and reused by every loadHeadData call, so loadHeadData must not run
        // before initParams. An empty server message is replaced by a fixed failure text.
        reqHeadCallBackV2 = new ReqCallBackV2<RE_WrongQuestionStat>() {
            @Override
            public void onReqSuccess(RE_WrongQuestionStat result) {
                bindHeadData(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                if (TextUtils.isEmpty(errorMessage)) {
                    showOpenApiErrorToast("获取错误率失败");
                } else {
                    showOpenApiErrorToast(errorMessage);
                }
            }
        };

    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.refresh();
    }

    private void loadHeadData() {
        // Both stat requests send the current mClassId, so a class filter narrows the header as
        // well as the list.
        if (mWorkType == 11) {


            Api.ready.getSmartWrongQuestionStat(mWorkId, mClassId)
                    .requestV2(this, reqHeadCallBackV2);
        } else {
            Api.ready.getWrongQuestionStat(mWorkId, mClassId)
                    .requestV2(this, reqHeadCallBackV2);
        }
    }

    private void loadListData(boolean isRefresh) {
        // The flag is set first; the load methods then read the helper's page index when building
        // the request.
        mXLRecyclerViewHelper.setIsRefresh(isRefresh);
        if (mWorkType == 11) {
            loadSmartHomeWorkWrong();
        } else {
            loadHomeWorkWrong();
        }
    }

    private ReqCallBackV2<RE_WrongQuestionStat> reqHeadCallBackV2;


    private void onSolutionClicked(View view, String solutionId, String solutionVideoUrl, String solutionContent) {
        // The dialog opens only after the VIP check succeeds; a failed check shows a purchase
        // popup instead, at most one at a time, and nothing when the fragment has no context.
        VipHelper.getSolutionVipStatus(view, new VipHelper.SolutionValidateVipCallback() {
            @Override
            public void onValidateSuccess() {
                showSolutionDialog(solutionId, solutionVideoUrl, solutionContent);
            }

            @Override
            public void onValidateFail(int vipType, int vipStudentCount) {
                if (mVipBuyDialog != null && mVipBuyDialog.isShowing()) {
                    return;
                }
                if (getContext() == null) {
                    return;
                }
                mVipBuyDialog = VipHelper
                        .showSolutionVipPopup((Activity) (HomeWorkWrongQuestionFragment.this.getContext()),
                                vipType, vipStudentCount, HomeWorkWrongQuestionFragment.this);
            }
        });
    }

    @Override
    public void onLoad(View view) {
        //打开解析
        BJDotServiceCluster.getInstance().writeDotCluster("3100003", 18);
    }

    @Override
    public void onConfirm() {
        //开通套餐
        BJDotServiceCluster.getInstance().writeDotCluster("3100005", 3);
        //立即开通
        BJDotServiceCluster.getInstance().writeDotCluster("3100004", 3);

    }


    private void showSolutionDialog(final String solutionId, String videoUrl, String content) {
        if (getContext() == null) {
            return;
        }
        // A dialog is reused only for the same solution id. Example: opening A twice shows one
        // instance; opening B builds a new dialog, and going back to A builds yet another, each
        // capturing its own solutionId for feedback.
        if (mSolutionDialog == null || !CommonUtil.equals(solutionId, mCurrentSolutionId)) {
            mSolutionDialog = new SolutionDialog(videoUrl, content, this.getContext());
            mCurrentSolutionId = solutionId;
            mSolutionDialog.setFeedbackClickListener(new SolutionDialog.FeedbackListener() {
                @Override
                public void onFeedbackBtnClicked(boolean canDo) {
                    // Feedback sends "1" when canDo is true and "2" otherwise, with no callback
                    // for the reply.
                    String favorite = canDo ? "1" : "2";
                    Api.ready.solutionFeedback(solutionId, favorite)
                            .requestV2(HomeWorkWrongQuestionFragment.this, null);
                }
            });

        }
        mSolutionDialog.show();
    }


    private void loadHomeWorkWrong(XLCall<RE_WrongQuestionList> call) {
        mXLRecyclerViewHelper.query(call, new ReqCallBackV2<RE_WrongQuestionList>() {
            @Override
            public void onReqSuccess(RE_WrongQuestionList result) {
                // A response without a wrapper goes through the same failure path as a request
                // error, with null message and code.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                mXLRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {

                mXLRecyclerViewHelper.handleDataFail(errorMessage, errorCode);
                ToastUtil.xToast(errorMessage, "获取错题列表失败");
            }
        });
    }

    private void loadHomeWorkWrong() {
        // Both list loaders send work, class, student and current page index; only the endpoint
        // differs from loadSmartHomeWorkWrong.
        XLCall<RE_WrongQuestionList> call2 = Api.ready
                .getWrongQuestionList(mWorkId, mClassId, mStudentId, mXLRecyclerViewHelper.getPageIndex());
        loadHomeWorkWrong(call2);
    }

    private void loadSmartHomeWorkWrong() {
        XLCall<RE_WrongQuestionList> call2 = Api.ready
                .getSmartWrongQuestionList(mWorkId, mClassId, mStudentId, mXLRecyclerViewHelper.getPageIndex());
        loadHomeWorkWrong(call2);
    }


    private void bindHeadData(RE_WrongQuestionStat.WrapperBean wrapper) {
        mHeadView.setVisibility(View.VISIBLE);
        TextView tvRate = mHeadView.findViewById(R.id.tv_wrongQuestion_rate);
        TextView tvLesson = mHeadView.findViewById(R.id.tv_wrongQuestion_unit);
        TextView tvUnit = mHeadView.findViewById(R.id.tv_wrongQuestion_lesson);
        TextView tvKnowledge = mHeadView.findViewById(R.id.tv_wrongQuestion_knowledge);
        ProgressBar progressBar = mHeadView.findViewById(R.id.progress_wrongQuestion);
        FlowLayoutV2 flowLayout = mHeadView.findViewById(R.id.fl_knowledge_container);


        // wrongRate is a fraction turned into a truncated percent, and any rate above zero shows
        // at least 1%. Example: 0.456 gives 45, 0.004 gives 0 and is raised to 1, and 0 stays 0;
        // the progress bar uses the same value.
        int value = (int) (wrapper.wrongRate * 100f);
        if (value <= 0 && wrapper.wrongRate > 0) {
            value = 1;
        }
        tvRate.setText(String.format("%d%%", value));
        // punitName goes into the view with id tv_wrongQuestion_unit and unitName into
        // tv_wrongQuestion_lesson; each view is hidden when its name is empty.
        if (TextUtils.isEmpty(wrapper.punitName)) {
            tvLesson.setVisibility(View.GONE);
        } else {
            tvLesson.setText(wrapper.punitName);
            tvLesson.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(wrapper.unitName)) {
            tvUnit.setVisibility(View.GONE);
        } else {
            tvUnit.setText(wrapper.unitName);
            tvUnit.setVisibility(View.VISIBLE);
        }

        progressBar.setProgress(value);

        if (CommonUtil.isEmpty(wrapper.qTags)) {
            tvKnowledge.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
        } else {
            tvKnowledge.setVisibility(View.VISIBLE);
            flowLayout.setVisibility(View.VISIBLE);
            // Old tags are removed first so a repeated refresh doesn't stack duplicate tags.
            flowLayout.removeAllViews();
            for (RE_WrongQuestionStat.WrapperBean.QTagsBean bean : wrapper.qTags) {
                generateTagView(bean, flowLayout);
            }
        }
    }

    /**
     * The tag's URL rides on the view tag and this fragment is the click listener, so onClick can
     * open it; text is 12sp grey with 8dp and 2dp padding.
     */
    private void generateTagView(RE_WrongQuestionStat.WrapperBean.QTagsBean bean, ViewGroup root) {
        TextView tagView = new TextView(root.getContext());
        tagView.setTextSize(12);
        tagView.setTextColor(0xFF757575);
        tagView.setBackgroundResource(R.drawable.round_gray_transparent);
        tagView.setPadding(DIP_8, DIP_2, DIP_8, DIP_2);
        tagView.setGravity(Gravity.CENTER_VERTICAL);
        tagView.setText(bean.tName);
        tagView.setTag(bean.tUrl);
        tagView.setOnClickListener(this);
        root.addView(tagView);
    }

    @Override
    public boolean doAction(String action, Object param) {
        // Any other action is ignored and false is returned in every case; the param must be a
        // String or the cast throws.
        if (TextUtils.equals(action, "ACTION_REFRESH_BY_CLASS")) {
            filterClass((String) param);
        }
        return false;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadHeadData();
        // Header stats and the first list page are requested together on refresh, while onLoadmore
        // below asks only for more list rows.
        loadListData(true);
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.refresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        loadListData(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only a non-empty String tag, as set by generateTagView, opens a web page; other clicks
        // stop after the base handler.
        if (v.getTag() != null && v.getTag() instanceof String) {
            String url = (String) v.getTag();
            if (!TextUtils.isEmpty(url)) {
                CommonWebViewActivity.from((Activity) this.getContext()).url(url).go();
            }
        }
    }

    @Override
    public void filterClass(String classId) {
        // Null and empty ids both become "", then bindDatas reloads header and list with the new
        // class.
        if (TextUtils.isEmpty(classId)) {
            mClassId = "";
        } else {
            mClassId = classId;
        }
        bindDatas();
    }
}
