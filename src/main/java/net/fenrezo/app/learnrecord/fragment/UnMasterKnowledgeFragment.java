/*
 * Shows the knowledge points of one subject, fetched from the server and filtered by a mastery
 * flag. newInstance stores the subject id and flag in the arguments, initViews builds the list
 * view, loading indicator and fast scroller, and bindDatas reads the arguments, attaches an
 * adapter over mArrayList and starts the request. bindDatas depends on initViews having run first,
 * because it uses mArrayList and mXRecyclerView. Each response's nested lists are flattened into
 * mArrayList on the main thread. A failed request puts the indicator into its error state, and the
 * indicator's retry callback sends the same request again.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import java.util.ArrayList;

import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.DetailKnowledgeAdapter;
import net.fenrezo.app.learnrecord.model.Knowledge;
import net.fenrezo.app.learnrecord.model.KnowledgeList;
import net.fenrezo.app.learnrecord.model.Re_KnowledgeList;
import net.fenrezo.app.learnrecord.model.SubLevel;
import net.fenrezo.app.learnrecord.util.FastScrollerHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UnMasterKnowledgeFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    private XRecyclerView mXRecyclerView;
    private RecyclerViewFastScroller mFastScroller;
    private LoadingIndicatorView mLoadingIndicatorView;

    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    private static final String PARAM_IS_MASTER = "PARAM_IS_MASTER";

    private DetailKnowledgeAdapter mAdapter;
    /**
     * Backing list handed to the adapter in bindDatas; every response appends to this same
     * instance, so the adapter reads the new items without being rebuilt.
     */
    private ArrayList<Knowledge> mArrayList;

    private FastScrollerHelper mFastScrollerHelper;

    private String mSubjectId;
    private boolean isMaster;
    private String mPage;
    private String mPerPage;

    /**
     * subjectId is the subject id and isMaster the mastery flag. Both go into the arguments and are
     * read back in bindDatas.
     */
    public static UnMasterKnowledgeFragment newInstance(String subjectId, boolean isMaster) {
        Bundle args = new Bundle();
        UnMasterKnowledgeFragment fragment = new UnMasterKnowledgeFragment();
        args.putString(PARAM_SUBJECT_ID, subjectId);
        args.putBoolean(PARAM_IS_MASTER, isMaster);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_un_matser_knowledge;
    }

    @Override
    protected void initViews() {
        mArrayList = new ArrayList<>();

        mXRecyclerView = bindView(R.id.rv_un_master_knowledge);
        mFastScroller = bindView(R.id.rv_fast_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // FastScrollerHelper.init below installs its own layout manager on this same view,
        // replacing this one.
        mXRecyclerView.setLayoutManager(linearLayoutManager);

        mLoadingIndicatorView = bindView(R.id.load_more_view);
        // Registers this fragment as the indicator's listener, which is how onErrorReLoadData gets
        // called when the user retries from the error state.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);

        // The helper is created and initialised only the first time initViews runs on this
        // fragment instance.
        if (mFastScrollerHelper == null) {
            mFastScrollerHelper = new FastScrollerHelper(getActivity());
            mFastScrollerHelper.init(mXRecyclerView, mFastScroller, mAdapter);
        }

    }

    /**
     * Shows the loading state, then requests the knowledge list for mSubjectId and isMaster; mPage
     * and mPerPage are passed through as they stand.
     */
    private void getKnowledge() {
        mLoadingIndicatorView.loading();
        LearnRecordApi.ready.getKnowledge(mSubjectId, isMaster, mPage, mPerPage).request(new ReqCallBack<Re_KnowledgeList>() {
            @Override
            public void onReqSuccess(Re_KnowledgeList result) {
                // Flattens the response two levels on an io thread. For example, two KnowledgeList
                // entries with two sub levels each give four emissions, and each one appends its
                // Knowledge list and refreshes the adapter.
                Observable.from(result.knowledgeList)
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Func1<KnowledgeList, Observable<SubLevel>>() {
                            @Override
                            public Observable<SubLevel> call(KnowledgeList KnowledgeList) {
                                return Observable.from(KnowledgeList.subLevel);
                            }
                        })
                        .map(new Func1<SubLevel, ArrayList<Knowledge>>() {
                            @Override
                            public ArrayList<Knowledge> call(SubLevel subLevel) {
                                return subLevel.knowledges;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ArrayList<Knowledge>>() {
                            @Override
                            public void call(ArrayList<Knowledge> knowledges) {
                                mArrayList.addAll(knowledges);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                // Runs as soon as the pipeline is subscribed, so the indicator reports success
                // before the background flattening has delivered its items.
                mLoadingIndicatorView.success();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                mLoadingIndicatorView.error();
                // A null or empty server message falls back to a fixed error text, so the user
                // always sees a toast.
                if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.shortShow(getActivity(), "服务器错误");
                } else {
                    ToastUtil.shortShow(getActivity(), errorMessage);
                }
            }
        });

    }

    @Override
    public void bindDatas() {
        mSubjectId = getArguments().getString(PARAM_SUBJECT_ID);
        isMaster = getArguments().getBoolean(PARAM_IS_MASTER);
        // The adapter is created only here, around the list made in initViews, which is why
        // initViews must come first.
        mAdapter = new DetailKnowledgeAdapter(mArrayList);
        mXRecyclerView.setAdapter(mAdapter);
        getKnowledge();
    }

    @Override
    public boolean doAction(String action, Object extra) {
        // Handles no actions and reports every one as unconsumed.
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the indicator's error state repeats the same request.
        getKnowledge();
    }
}
