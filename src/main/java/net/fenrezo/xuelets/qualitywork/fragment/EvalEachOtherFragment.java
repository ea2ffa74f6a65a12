/*
 * Shows peer-evaluation progress for one evaluation and the logged-in class, either per student or
 * per indicator, depending on the page name in the arguments. newInstance stores the page name,
 * evaluation id and state, and initParams reads them back. initViews builds the adapter, header,
 * refresh listener and error-reload listener. bindDatas picks the request by page name and passes
 * the converted rows to the recycler helper. Item clicks open a student's evaluation screen or an
 * indicator's question screen. When those screens return, the list reloads and the host activity
 * is asked to update class info.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.activity.EvalMyselfActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualityWorkQuestionActivity;
import net.fenrezo.xuelets.qualitywork.adapter.EvalEachOtherListAdapter;
import net.fenrezo.xuelets.qualitywork.model.EvalEachOtherInfoEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalIndexList;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalStudentList;
import net.fenrezo.xuelets.qualitywork.util.Api;

public class EvalEachOtherFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * mPageName is compared with PAGE_STUDENT ignoring case. Any other value, PAGE_INDEX included,
     * takes the indicator path.
     */
    public static final String PAGE_INDEX = "按指标";
    public static final String PAGE_STUDENT = "按学生";

    /**
     * Request codes tell onActivityResult which screen returned, and the two codes are treated
     * differently there.
     */
    private static final int REQUEST_CODE_EACH = 1000;
    private static final int REQUEST_CODE_ANSWER_QUESTION = 3301;
    private String mPageName;
    private String mEvaId;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private EvalEachOtherListAdapter mAdapter;
    /**
     * A state of 1 blocks indicator clicks with a "not started" toast. The value is also passed on
     * to the student evaluation screen.
     */
    private int mState;

    public static EvalEachOtherFragment newInstance(String pageName, String evaId, int state) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_PAGE, pageName);
        bundle.putString(PARAM_EVAL_ID, evaId);
        // The state uses the literal key "PARAM_STATE", and initParams reads it with the same
        // literal. A missing key reads as 0.
        bundle.putInt("PARAM_STATE", state);
        EvalEachOtherFragment fragment = new EvalEachOtherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final String PARAM_PAGE = "PARAM_PAGE";
    public static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mPageName = bundle.getString(PARAM_PAGE);
        mEvaId = bundle.getString(PARAM_EVAL_ID);
        mState = bundle.getInt("PARAM_STATE");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_evalue_eachother_list;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_evalueEachother_list);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new EvalEachOtherListAdapter(mPageName);
        mRecyclerView.setAdapter(mAdapter);
        // attachToRoot is false because the adapter adds the header itself. The header's name
        // column label is set further down according to the page type.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.hw_evalue_eachother_list_header, mRecyclerView, false);
        mAdapter.addHeaderView(header);

        // Pull-to-refresh and error reload both rerun bindDatas, so each one repeats the full
        // request for the current page type.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                bindDatas();
            }
        });
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });
        mAdapter.setOnItemClickListener(this);
        TextView tvName = header.findViewById(R.id.tv_evalueEachother_name);
        if (CommonUtil.equalsIgnoreCase(mPageName, PAGE_STUDENT)) {
            tvName.setText("学生姓名");
        } else {
            tvName.setText("评测指标");
        }
    }

    @Override
    public void bindDatas() {
        // 根据参数来获取不同的评测列表
        if (CommonUtil.equalsIgnoreCase(mPageName, PAGE_STUDENT)) {
            // In student mode each wrapper entry becomes one row. The row is flagged true and
            // carries the done and total counts for peer, parent, self and teacher evaluation, the
            // user name and a null item id. The user id and icon are attached for onItemClick. An
            // empty wrapper still sends an empty list to handleDataSuccess.
            mRecyclerViewHelper.query(Api.ready.getStudentEvalueList(mEvaId, LoginManager.getInstance().getClassId()),
                    new ReqCallBackV2<RE_EvalStudentList>() {
                        @Override
                        public void onReqSuccess(RE_EvalStudentList result) {
                            List<EvalEachOtherInfoEntity> list = new ArrayList<>();
                            if (!CommonUtil.isEmpty(result.getWrapper())) {
                                for (int i = 0; i < result.getWrapper().size(); i++) {
                                    RE_EvalStudentList.WrapperDTO wrapperDAO = result.getWrapper().get(i);
                                    EvalEachOtherInfoEntity entity = new EvalEachOtherInfoEntity(true,
                                            wrapperDAO.otherHave,wrapperDAO.otherSum,wrapperDAO.parentHave,wrapperDAO.parentSum,wrapperDAO.selfHave,
                                            wrapperDAO.selfSum,wrapperDAO.teacherHave, wrapperDAO.teacherSum,wrapperDAO.getUserName(),null);
                                    entity.setUserInfo(wrapperDAO.getUserId(), wrapperDAO.getUserIcon());
                                    list.add(entity);

                                }
                            }
                            mRecyclerViewHelper.handleDataSuccess(list);
                        }

                        @Override
                        public void onReqFailed(String errorMsg, String netErrorCode) {
                            mRecyclerViewHelper.handleDataFail(errorMsg, netErrorCode);
                        }
                    });

        } else {
            mRecyclerViewHelper.query(Api.ready.getIndexEvalueList(mEvaId, LoginManager.getInstance().getClassId()),
                    new ReqCallBackV2<RE_EvalIndexList>() {
                        @Override
                        public void onReqSuccess(RE_EvalIndexList result) {
                            mRecyclerViewHelper.handleDataSuccess(doProcessData(result));
                        }

                        @Override
                        public void onReqFailed(String errorMsg, String netErrorCode) {
                            mRecyclerViewHelper.handleDataFail(errorMsg, netErrorCode);
                        }
                    });
        }
    }

    /**
     * Flattens three levels, section (wrapper), subject and item, into one row per item, and tags
     * each row with its subject and section titles. Type 3 marks the first item of the first
     * subject in a section, type 2 the first item of any later subject, and type 1 every other
     * item. For example, a section with subject A holding two items and subject B holding one item
     * yields types 3, 1, 2. The counters restart for each section, so every section starts with a
     * type 3 row.
     */
    private List<EvalEachOtherInfoEntity> doProcessData(RE_EvalIndexList result) {
        List<EvalEachOtherInfoEntity> list = new ArrayList<>();
        if (CommonUtil.isEmpty(result.getWrapper())) {
            return list;
        }

        for (int i = 0; i < result.getWrapper().size(); i++) {
            RE_EvalIndexList.WrapperDAO wrapperDAO = result.getWrapper().get(i);
            for (int j = 0; j < wrapperDAO.getSubjectList().size(); j++) {
                RE_EvalIndexList.WrapperDAO.SubjectListBean subjectListBean = wrapperDAO.getSubjectList().get(j);
                for (int k = 0; k < subjectListBean.getItemList().size(); k++) {
                    RE_EvalIndexList.WrapperDAO.SubjectListBean.ItemListBean itemBean = subjectListBean.getItemList().get(k);
                    EvalEachOtherInfoEntity entity = new EvalEachOtherInfoEntity(false,
                            itemBean.otherHave,itemBean.otherSum,itemBean.parentHave,itemBean.parentSum,itemBean.selfHave,itemBean.selfSum,itemBean.teacherHave,
                            itemBean.teacherSum,itemBean.getTitle(),itemBean.getItemId());
                    if (k == 0 && j == 0) {
                        entity.setType(3);
                    } else if (k == 0) {
                        entity.setType(2);
                    } else {
                        entity.setType(1);
                    }
                    entity.setCourseName(subjectListBean.getTitle());
                    entity.setSectionName(wrapperDAO.getTitle());
                    list.add(entity);
                }
            }
        }

        return list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem can return null, and such a click is ignored.
        EvalEachOtherInfoEntity entity = mAdapter.getItem(position);
        if (entity == null) {
            return;
        }
        if (CommonUtil.equalsIgnoreCase(mPageName, PAGE_STUDENT)) {
            // The literal 3 and mState are passed through to the student evaluation screen. A
            // result is expected under REQUEST_CODE_EACH.
            EvalMyselfActivity.actionStartForResult(this, entity.getUserName(), mEvaId, entity.getUserId(), entity.getUserIcon(), 3, REQUEST_CODE_EACH, mState);
        } else {
            if (mState == 1) {
                ToastUtil.xToast("评价未开始");
                return;
            }
            QualityWorkQuestionActivity.checkForQuestion(this, mEvaId, entity.getItemId(), 3, REQUEST_CODE_ANSWER_QUESTION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EACH && resultCode == Activity.RESULT_OK) {
            refreshInfo();
            return;
        }
        if (requestCode == REQUEST_CODE_ANSWER_QUESTION) {
            refreshInfo();
            return;
        }
    }

    /**
     * Reloads this list, then asks the host activity to update class info when it is alive and is
     * an XLBaseActivity.
     */
    private void refreshInfo() {
        bindDatas();
        if (isActAlive() && getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction("ACTION_UPDATE_CLASS_INFO", null);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
