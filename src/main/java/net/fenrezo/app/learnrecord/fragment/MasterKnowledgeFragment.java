/*
 * Lists the child's knowledge points for one subject in a paged, pull-to-refresh list with sticky
 * unit headers, with a horizontal subject selector and a hint banner shown alongside. Arguments
 * are read in initParams and views in initViews, and bindDatas attaches adapters that share the
 * fragment's two lists, then starts the first load. getData picks one of two requests depending on
 * whether a period type was given. Both success callbacks refill mKnowledgeArrayList, notify the
 * adapter and share the page counter mPage. Picking a subject changes mSubjectId and requests a
 * list refresh.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderDecoration;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.KnowledgePointDetailActivity;
import net.fenrezo.app.learnrecord.adapter.DetailKnowledgeAdapter;
import net.fenrezo.app.learnrecord.adapter.SubjectSelectAdapter;
import net.fenrezo.app.learnrecord.model.Knowledge;
import net.fenrezo.app.learnrecord.model.KnowledgeList;
import net.fenrezo.app.learnrecord.model.RE_KnowledgeDetailDto;
import net.fenrezo.app.learnrecord.model.Re_KnowledegDetail;
import net.fenrezo.app.learnrecord.model.SubLevel;
import net.fenrezo.app.learnrecord.model.SubjectListCount;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

public class MasterKnowledgeFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    private static final String PARAM_IS_MASTER = "PARAM_IS_MASTER";
    private static final String PARAM_PERIOD_TYPE = "PARAM_PERIOD_TYPE";
    private static final String PARAM_MASTER_COUNT = "PARAM_MASTER_COUNT";
    /**
     * Page size sent with every request of either kind.
     */
    private static final int PARAM_PER_PAGE = 20;
    private XRecyclerView mRvMaster;
    private DetailKnowledgeAdapter mAdapter;
    private LoadingIndicatorView mLoadingIndicatorView;
    private RecyclerView mRvSubject;
    private SubjectSelectAdapter mSubjectSelectAdapter;

    /**
     * Created in initParams and handed to the adapters in bindDatas. The requests only clear and
     * append to these same instances, so the adapters see the changes after a notify.
     */
    private ArrayList<Knowledge> mKnowledgeArrayList;
    private ArrayList<SubjectListCount.SubjectCountListBean> mArrayListSubject;
    private RelativeLayout mRelativeLayout;
    private TextView mTextViewCount;


    /**
     * Starts from the arguments and is replaced whenever a subject is picked, and by getKnowledge
     * when it is empty and subjects are returned. It is also the subject passed to the detail
     * screen.
     */
    private String mSubjectId;
    private String isMaster;
    private String mPeriodType;
    /**
     * Argument count used only by getTermKnowledge, where the banner number is this value minus
     * the returned totalSize.
     */
    private int mCount;
    private StickyHeaderDecoration mSectionDecor;


    /**
     * startTime is stored as the period type. An empty or null value later routes loading to
     * getTermKnowledge, and anything else to getKnowledge.
     */
    public static MasterKnowledgeFragment newInstance(String subjectId, String isMaster, String startTime, int count) {
        Bundle args = new Bundle();
        MasterKnowledgeFragment fragment = new MasterKnowledgeFragment();
        args.putString(PARAM_SUBJECT_ID, subjectId);
        args.putString(PARAM_IS_MASTER, isMaster);
        args.putString(PARAM_PERIOD_TYPE, startTime);
        args.putInt(PARAM_MASTER_COUNT, count);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_un_matser_knowledge;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mSubjectId = bundle.getString(PARAM_SUBJECT_ID);
        isMaster = bundle.getString(PARAM_IS_MASTER);
        mPeriodType = bundle.getString(PARAM_PERIOD_TYPE);
        mCount = bundle.getInt(PARAM_MASTER_COUNT);
        mKnowledgeArrayList = new ArrayList<>();
        mArrayListSubject = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mRvMaster = (XRecyclerView) bindView(R.id.rv_un_master_knowledge);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        mRvMaster.setLayoutManager(layoutManager);

        mRelativeLayout = (RelativeLayout) bindViewWithClick(R.id.rl_master_hint);
        bindViewWithClick(R.id.tv_hint_text);
        mTextViewCount = (TextView) bindView(R.id.tv_hint_count);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_more_view);

        mRvSubject = (RecyclerView) bindView(R.id.rv_subject_select);
        RecyclerView.LayoutManager layoutManagerSubject = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManagerSubject).setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSubject.setLayoutManager(layoutManagerSubject);

        // The fragment registers as the indicator's listener; onErrorReLoadData is its reload
        // callback.
        mLoadingIndicatorView.readyForWork(this, mRvMaster);

    }


    /**
     * One-based page index shared by both request methods. It is reset to 1 on a refresh and
     * advanced only when a response brings items. A first load with items moves it to 2, so the
     * next load-more asks for page 2, while an empty page leaves it unchanged.
     */
    private int mPage = 1;

    private void getKnowledge(final boolean isLoadMore) {
        if (!isLoadMore) {
            mPage = 1;
        }
        LearnRecordApi.ready
                .getKnowledge(mSubjectId,
                        isMaster,
                        mPage,
                        PARAM_PER_PAGE,
                        LoginManager.getInstance().getChildrenStudentId(),
                        mPeriodType)
                .requestV2(this, new ReqCallBackV2<RE_KnowledgeDetailDto>() {
                    @Override
                    public void onReqSuccess(RE_KnowledgeDetailDto re_knowledgeDetailDto) {
                        // A refresh replaces the list, while a load-more response only appends.
                        if (!isLoadMore) {
                            mKnowledgeArrayList.clear();
                            ArrayList<SubjectListCount.SubjectCountListBean> subjectKnowledgeCounts = re_knowledgeDetailDto.subjectKnowledgeCounts;
                            mRvMaster.refreshComplete();
                            // The subject selector is filled only once, from the first response
                            // that lists subjects; later refreshes leave it alone. If no subject
                            // was passed in, the first listed subject becomes the current one.
                            if (!CommonUtil.isEmpty(subjectKnowledgeCounts)) {
                                if (TextUtils.isEmpty(mSubjectId)) {
                                    mSubjectId = subjectKnowledgeCounts.get(0).getSubjectId();
                                }
                                if (CommonUtil.isEmpty(mArrayListSubject)) {
                                    mArrayListSubject.addAll(subjectKnowledgeCounts);
                                    mSubjectSelectAdapter.notifyDataSetChanged();
                                    QuestionUtil.setCheckSubject(mSubjectId, mArrayListSubject);
                                }
                            }
                        } else {
                            mRvMaster.loadMoreComplete();
                        }
                        mLoadingIndicatorView.success();
                        // Knowledge points arrive nested as knowledgeList, then subLevel, then
                        // knowledges. They are flattened in that order into the shared list,
                        // skipping empty levels.
                        if (!CommonUtil.isEmpty(re_knowledgeDetailDto.knowledgeList)) {
                            mPage++;
                            for (int i = 0; i < re_knowledgeDetailDto.knowledgeList.size(); i++) {
                                KnowledgeList knowledgeList = re_knowledgeDetailDto.knowledgeList.get(i);
                                if (!CommonUtil.isEmpty(knowledgeList.subLevel)) {
                                    for (int j = 0; j < knowledgeList.subLevel.size(); j++) {
                                        SubLevel subLevel = knowledgeList.subLevel.get(j);
                                        if (!CommonUtil.isEmpty(subLevel.knowledges))
                                            mKnowledgeArrayList.addAll(subLevel.knowledges);
                                    }
                                }
                            }
                        } else if (isLoadMore) {
                            // An empty page on load-more tells the list there is nothing further;
                            // on a refresh it leaves the list empty.
                            mRvMaster.noMoreLoading();
                        }
                        // The empty state is decided on the whole accumulated list, so an empty
                        // load-more page after earlier items does not show it.
                        if (CommonUtil.isEmpty(mKnowledgeArrayList)) {
                            mLoadingIndicatorView.empty();
                            mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_white_book);
                            mLoadingIndicatorView.setEmptyText("暂无相关信息");
                        }
                        // The banner number is the subject's count from the subject list minus the
                        // total the response reports; e.g. 12 counted and 9 in total gives 3.
                        int countSubject = QuestionUtil.SubjectCount(re_knowledgeDetailDto.subjectId, re_knowledgeDetailDto.subjectKnowledgeCounts) - re_knowledgeDetailDto.totalSize;
                        // Only a refresh response can show the banner; any load-more response
                        // hides it.
                        if (countSubject > 0 && !isLoadMore) {
                            mTextViewCount.setText(String.format("有%s个练习的知识点未在教材中", countSubject));
                            mRelativeLayout.setVisibility(View.VISIBLE);
                        } else
                            mRelativeLayout.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        // On failure the list keeps its current items and the indicator switches
                        // to its error state.
                        mLoadingIndicatorView.error();
                        ToastUtil.xToast(errorMsg, "服务器错误");
                    }
                });
    }

    private void getTermKnowledge(final boolean isLoadMore) {
        if (!isLoadMore) {
            mPage = 1;
        }
        // Unlike getKnowledge, this request sends no period type and identifies the learner with
        // getChildrenStudentIdOrUserId.
        LearnRecordApi.ready
                .getTermKnowledge(isMaster,
                        mSubjectId,
                        mPage,
                        PARAM_PER_PAGE, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<Re_KnowledegDetail>() {
                    @Override
                    public void onReqSuccess(Re_KnowledegDetail re_knowledegDetail) {
                        if (!isLoadMore) {
                            mKnowledgeArrayList.clear();
                            mRvMaster.refreshComplete();
                        } else {
                            mRvMaster.loadMoreComplete();
                        }
                        mLoadingIndicatorView.success();
                        // Here the items come as one flat list under wrapper and are appended as
                        // they are.
                        List<Knowledge> knowledgeList = re_knowledegDetail.wrapper.knowledgeList;
                        if (!CommonUtil.isEmpty(knowledgeList)) {
                            mPage++;
                            mKnowledgeArrayList.addAll(knowledgeList);
                        } else if (isLoadMore) {
                            mRvMaster.noMoreLoading();
                        }
                        if (CommonUtil.isEmpty(mKnowledgeArrayList)) {
                            mLoadingIndicatorView.empty();
                            mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_white_book);
                            mLoadingIndicatorView.setEmptyText("暂无相关信息");
                        }
                        // Here the banner number uses the count passed in the arguments; e.g. 15
                        // given and 11 returned gives 4.
                        int countSubject = mCount - re_knowledegDetail.wrapper.totalSize;
                        if (countSubject > 0 && !isLoadMore) {
                            mTextViewCount.setText(String.format("有%s个练习的知识点未在教材中", countSubject));
                            mRelativeLayout.setVisibility(View.VISIBLE);
                        } else
                            mRelativeLayout.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        mLoadingIndicatorView.error(errorMsg, errorCode);
                        ToastUtil.xToast(errorMsg, "服务器错误");
                    }
                });
    }

    @Override
    public void bindDatas() {
        mAdapter = new DetailKnowledgeAdapter(getActivity(), mKnowledgeArrayList);
        mRvMaster.setAdapter(mAdapter);
        mSubjectSelectAdapter = new SubjectSelectAdapter(mArrayListSubject);
        mRvSubject.setAdapter(mSubjectSelectAdapter);
        mRvMaster.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                getData(false);
                // Load-more is enabled again on every refresh.
                mRvMaster.setLoadingMoreEnabled(true);
            }
        });
        mRvMaster.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(true);
            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<Knowledge>() {
            @Override
            public void onItemClick(EfficientAdapter<Knowledge> adapter, View itemView, Knowledge item, int position) {

                BJDotServiceCluster.getInstance().writeDotCluster("3100002", 6);
                // The current mSubjectId, not the item, supplies the subject for the detail
                // screen; the knowledge id is sent as a string.
                KnowledgePointDetailActivity.start(getActivity(), mSubjectId, "" + item.knowledgeId);
            }
        });
        // The decoration takes header ids and views from the adapter, which groups items by
        // unitGroupId.
        mSectionDecor = new StickyHeaderDecoration(mAdapter);
        mRvMaster.addItemDecoration(mSectionDecor);
        mSubjectSelectAdapter.setOnItemClickListener(
                new EfficientAdapter.OnItemClickListener<SubjectListCount.SubjectCountListBean>() {
                    @Override
                    public void onItemClick(EfficientAdapter<SubjectListCount.SubjectCountListBean> adapter, View itemView, SubjectListCount.SubjectCountListBean item, int position) {
                        mSubjectId = item.getSubjectId();
                        // Exactly one subject stays checked: the clicked position is set and every
                        // other one is cleared, and the selector adapter redraws from these flags.
                        for (int i = 0; i < mArrayListSubject.size(); i++) {
                            if (i == position)
                                mArrayListSubject.get(i).setCheck(true);
                            else
                                mArrayListSubject.get(i).setCheck(false);
                        }
                        mSubjectSelectAdapter.notifyDataSetChanged();
                        // Scrolling to the top before the refresh keeps the reloaded first page in
                        // view.
                        mRvMaster.scrollToPosition(0);
                        mRvMaster.refresh();
                    }
                }
        );
        // The loading state is shown before the first request, and the success or failure callback
        // replaces it.
        mLoadingIndicatorView.loading();
        getData(false);
    }

    @Override
    public boolean doAction(String action, Object params) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Reloads from the first page, showing the loading state first.
        mLoadingIndicatorView.loading();
        getData(false);

    }

    private void getData(boolean isLoadMore) {
        // An empty period type selects the term request; any other value selects the period
        // request.
        if (TextUtils.isEmpty(mPeriodType))
            getTermKnowledge(isLoadMore);
        else
            getKnowledge(isLoadMore);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_hint_text) {
            mRelativeLayout.setVisibility(View.GONE);
        } else if (id == R.id.rl_master_hint) {

        }
    }
}
