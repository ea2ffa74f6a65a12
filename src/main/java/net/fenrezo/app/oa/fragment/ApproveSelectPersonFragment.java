/*
 * Lists people to pick for an approval or log and tracks the choice. The member list comes from a
 * school or an education endpoint, depending on the logged-in role, and both the main list and
 * BaseSearchFragment search results pass through preProcessList before display. Selection lives in
 * two places: mSelectedSet, which holds user ids and drives counts, and mResultSelectedList, which
 * holds item objects for the host activity. mFrom picks a mode: 1 and 2 count as log modes. In
 * mode 2, existing receivers show as locked selections and count toward the 20-person limit, and
 * doAction sends only newly added ids to retransmitLog.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ApproveSelectPersonActivity;
import net.fenrezo.app.oa.adapter.ApproveSelectPersonAdatper;
import net.fenrezo.app.oa.model.IApproveSelectPersonItem;
import net.fenrezo.app.oa.model.RE_EduMember;
import net.fenrezo.app.oa.model.RE_SchoolMember;
import net.fenrezo.app.oa.util.Api;

public class ApproveSelectPersonFragment extends BaseSearchFragment<IApproveSelectPersonItem> implements BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener {


    /**
     * Toast template for the log-mode limit, always formatted with 20.
     */
    private static final String TOAST_SELECT_MAX_PRE_LOG = "收件人最多添加%s人";
    /**
     * Action name that doAction handles only in the log-forward mode.
     */
    public static final String ACTION_COMMIT = "ACTION_COMMIT";

    private XLRecyclerView mRecyclerView;

    //相对于带 filter 的
    private XLRecyclerViewHelper mViewHelper;
    private ApproveSelectPersonAdatper mAdatper;
    private ApproveSelectPersonAdatper mSearchAdapter;
    /**
     * User ids picked by the user, restored from saved state; in forward mode the existing
     * receivers are counted from mLogReceiverUids and stripped from this set at commit.
     */
    private Set<String> mSelectedSet = new HashSet<>();
    /**
     * Item objects in click order, filled only by onItemClick, so ids restored into mSelectedSet
     * have no entry here.
     */
    private ArrayList<IApproveSelectPersonItem> mResultSelectedList = new ArrayList<>();
    private boolean mSingleSelect;
    private int mFrom;
    private String mLogId;
    private String mLogCreatorUId;
    /**
     * Receivers already on the log in forward mode; left null when the saved list is absent or
     * empty.
     */
    private Set<String> mLogReceiverUids;

    private ApproveSelectPersonActivity mSelectPersonActivity;

    public static ApproveSelectPersonFragment newInstance(Bundle bundle) {
        Bundle args = bundle;
        ApproveSelectPersonFragment fragment = new ApproveSelectPersonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null under any other host activity; every use below null-checks it.
        if (getActivity() instanceof ApproveSelectPersonActivity) {
            mSelectPersonActivity = ((ApproveSelectPersonActivity) getActivity());
        }
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        ArrayList<String> selectedList = null;
        // Every value is read from this bundle; when it is null the fields keep their defaults:
        // multi-select, mode 0, no receivers and an empty selection.
        if (savedInstanceState != null) {
            selectedList = savedInstanceState.getStringArrayList("PARAM_SELECTED_LIST");
            mSingleSelect = savedInstanceState.getBoolean("PARAM_SELECTED_SINGLE", false);
            mFrom = savedInstanceState.getInt("PARAM_FROM", 0);
            if (fromLogForward()) {
                mLogId = savedInstanceState.getString("PARAM_LOGID");
                mLogCreatorUId = savedInstanceState.getString("PARAM_CREATE_UID");
                ArrayList<String> receiveUids = savedInstanceState.getStringArrayList("PARAM_RECEIVE_UID");
                if (!CommonUtil.isEmpty(receiveUids)) {
                    mLogReceiverUids = new HashSet<>(receiveUids);
                }
            }
        }
        if (!CommonUtil.isEmpty(selectedList)) {
            mSelectedSet.addAll(selectedList);
            updateSelectNumUI();
        }
    }

    /**
     * Mode 2, the log-forward case; mode 1 is the plain log case.
     */
    private boolean fromLogForward() {
        return mFrom == 2;
    }

    private boolean fromLog() {
        return mFrom == 1 || fromLogForward();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_approve_selectperson;
    }

    @Override
    protected void initViews() {
        // The search adapter is created before super.initViews so it is already non-null if
        // initSearchAdapter is called during that call.
        mSearchAdapter = new ApproveSelectPersonAdatper(mSingleSelect);
        mSearchAdapter.setOnItemClickListener(this);
        super.initViews();
        mAdatper = new ApproveSelectPersonAdatper(mSingleSelect);
        mAdatper.setOnItemClickListener(this);
        mRecyclerView = bindView(R.id.xlRv_oaApprove_selectPerson);
        mViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdatper, this);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.setAdapter(mAdatper);
    }

    @Override
    public void bindDatas() {
        mRecyclerView.indicatorLoading();
        fetchData();
    }

    private void fetchData() {
        // The role decides the endpoint, and searchFromServerImpl makes the same choice.
        if (isSchoolDuty()) {
            fetchSchoolMember();
        } else {
            fetchEduMember();
        }
    }

    private void fetchSchoolMember() {
        mViewHelper.query(Api.ready.getSchoolMember(null), new ReqCallBackV2<RE_SchoolMember>() {
            @Override
            public void onReqSuccess(RE_SchoolMember response) {
                // The list is mutated before the helper sees it, so removals and selection flags
                // show on first display.
                preProcessList(response.wrapper);
                mViewHelper.handleDataSuccess(response.wrapper);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mViewHelper.handleDataFail(errorMsg, errorCode);
            }
        });

    }

    private void fetchEduMember() {
        mViewHelper.query(buildEduMemberCall(null), new ReqCallBackV2<RE_EduMember>() {
            @Override
            public void onReqSuccess(RE_EduMember respone) {
                preProcessList(respone.wrapper);
                mViewHelper.handleDataSuccess(respone.wrapper);
                // Only the education path signals load-more completion here.
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mViewHelper.handleDataFail(errorMsg, errorCode);
            }
        });
    }

    /**
     * A null keyword fetches the full list; both log modes use the second education endpoint.
     */
    private XLCall<RE_EduMember> buildEduMemberCall(String keyword) {
        if (fromLog()) {
            return Api.ready.getEducationMember2(keyword);
        }
        return Api.ready.getEducationMember(keyword);
    }

    private boolean isSchoolDuty() {
        return LoginManager.getInstance().isSchoolRole();
    }

    /**
     * 返回集合应该已经处理完数据
     */
    private <T extends IApproveSelectPersonItem> void preProcessList(List<T> itemList) {
        // Edits the list in place through iterators, so the list passed in must support removal.
        if (CommonUtil.isEmpty(itemList)) {
            return;
        }
        if (!CommonUtil.isEmpty(mSelectedSet)) {
            // In single-select mode, people already chosen are removed so they cannot be picked
            // twice; in multi-select mode every item's flag is overwritten from the id set.
            if (mSingleSelect) {
                ListIterator<T> iterator = itemList.listIterator();
                while (iterator.hasNext()) {
                    IApproveSelectPersonItem item = iterator.next();
                    if (mSelectedSet.contains(item.getUserId())) {
                        iterator.remove();
                    }
                }
            } else {
                for (T item : itemList) {
                    item.setSelected(mSelectedSet.contains(item.getUserId()));
                }
            }

        }
        // Second pass for log modes, after the selection flags above are set.
        if (fromLog()) {
            ListIterator<T> iterator = itemList.listIterator();
            while (iterator.hasNext()) {
                IApproveSelectPersonItem item = iterator.next();
                boolean isMe = CommonUtil.equals(item.getUserId(), LoginManager.getInstance().getUserId());
                if (fromLogForward()) {
                    // With receivers present, each receiver becomes locked and selected and
                    // everyone else is enabled; with none, enable flags are left as received.
                    if (!CommonUtil.isEmpty(mLogReceiverUids)) {
                        if (mLogReceiverUids.contains(item.getUserId())) {
                            item.setSelected(true);
                            item.setEnable(false);
                        } else {
                            item.setEnable(true);
                        }
                    }
                    //如果列表包含自己,或者包含工作流创建人则不展示
                    if ((isMe || CommonUtil.equals(item.getUserId(), mLogCreatorUId)) && !item.isSelected()) {
                        iterator.remove();
                    }
                } else {
                    //否则只要自己，自己不能抄送给自己
                    if (isMe) {
                        iterator.remove();
                        // The id also leaves mSelectedSet, so a restored selection of oneself is
                        // no longer counted or submitted.
                        mSelectedSet.remove(item.getUserId());
                    }
                }
            }
        }
        // Reports the count after every pass, for search results too, even when nothing changed.
        updateSelectNumUI();
    }

    @Override
    protected XLBaseAdapter<IApproveSelectPersonItem, XLBaseViewHolder> initSearchAdapter(List<IApproveSelectPersonItem> data) {
        mSearchAdapter.setNewData(data);
        return mSearchAdapter;
    }

    @Override
    protected void searchFromServerImpl(String keyword, boolean isLoadMore) {
        // Server search here has no paging: a load-more request is answered at once with an empty
        // list and the load-more flag.
        if (isLoadMore) {
            mSearchViewHelper.onSearchFromServerResult(Collections.<IApproveSelectPersonItem>emptyList(), true);
            return;
        }
        // An empty keyword becomes null, so the request matches the unfiltered list call.
        final String realKeyWord = TextUtils.isEmpty(keyword) ? null : keyword;
        if (isSchoolDuty()) {
            Api.ready.getSchoolMember(realKeyWord)
                    .requestV2(this, new ReqCallBackV2<RE_SchoolMember>() {
                        @Override
                        public void onReqSuccess(RE_SchoolMember response) {
                            // An empty result is reported directly and skips preProcessList.
                            if (CommonUtil.isEmpty(response.wrapper)) {
                                mSearchViewHelper.onSearchFromServerResult(Collections.<IApproveSelectPersonItem>emptyList(), false);
                                return;
                            }
                            handleSearchResult(response.wrapper);
                        }

                        @Override
                        public void onReqFailed(String errorMsg, String errorCode) {
                            // Shows the server message, or the fallback text, and still reports an
                            // empty result so the search view can finish its request.
                            ToastUtil.xToast(errorMsg, "请求失败");
                            mSearchViewHelper.onSearchFromServerResult(Collections.<IApproveSelectPersonItem>emptyList(), false);
                        }
                    });
        } else {
            buildEduMemberCall(realKeyWord)
                    .requestV2(this, new ReqCallBackV2<RE_EduMember>() {
                        @Override
                        public void onReqSuccess(RE_EduMember response) {
                            if (CommonUtil.isEmpty(response.wrapper)) {
                                mSearchViewHelper.onSearchFromServerResult(Collections.<IApproveSelectPersonItem>emptyList(), false);
                                return;
                            }
                            handleSearchResult(response.wrapper);
                        }

                        @Override
                        public void onReqFailed(String errorMsg, String errorCode) {
                            ToastUtil.xToast(errorMsg, "请求失败");
                            mSearchViewHelper.onSearchFromServerResult(Collections.<IApproveSelectPersonItem>emptyList(), false);
                        }
                    });

        }
    }

    @SuppressWarnings("unchecked")
    private <T extends IApproveSelectPersonItem> void handleSearchResult(List<T> wrapper) {
        preProcessList(wrapper);
        // T extends the item interface, so the raw cast changes only the static list type for the
        // helper.
        mSearchViewHelper.onSearchFromServerResult((List<IApproveSelectPersonItem>) (List) wrapper, false);
    }

    @Override
    public boolean doAction(String actionName, Object actionAttach) {
        // Returns false in every other mode so the caller can handle the commit itself.
        if (CommonUtil.equals(actionName, ACTION_COMMIT) && fromLogForward()) {
            // Existing receivers are removed so only newly added ids are sent.
            if (!CommonUtil.isEmpty(mSelectedSet) && !CommonUtil.isEmpty(mLogReceiverUids)) {
                mSelectedSet.removeAll(mLogReceiverUids);
            }
            // With nothing new, the screen closes without setting a result.
            if (CommonUtil.isEmpty(mSelectedSet)) {
                if (mSelectPersonActivity != null) {
                    mSelectPersonActivity.finish();
                }
            } else {
                displayLoadingDlg("转发中...");
                // Ids are joined by CommonUtil from a HashSet copy, so their order is unspecified.
                String receiverUids = CommonUtil.stringListToString(new ArrayList<>(mSelectedSet));
                Api.ready.retransmitLog(mLogId, receiverUids).requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result respone) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("转发成功");
                        if (mSelectPersonActivity != null) {
                            // RESULT_OK is set only after a successful forward; on failure the
                            // screen stays open with the dialog dismissed.
                            mSelectPersonActivity.setResult(Activity.RESULT_OK);
                            mSelectPersonActivity.finish();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMsg, "转发失败");
                    }
                });
            }
            return true;
        }
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter may be the main list or the search list; both route clicks here.
        IApproveSelectPersonItem data = (IApproveSelectPersonItem) adapter.getItem(position);
        if (data == null) {
            return;
        }
        // Single-select replaces the result with this one item and commits at once; mSelectedSet
        // is left unchanged.
        if (mSingleSelect) {
            mResultSelectedList.clear();
            mResultSelectedList.add(data);
            if (mSelectPersonActivity != null) {
                mSelectPersonActivity.onCommitClick();
            }
        } else {//下面是可以多选的情况
            if (fromLogForward()) {
                // Disabled rows are the locked existing receivers in forward mode.
                if (!data.isEnable()) {
                    //点击无效
                    return;
                }
                // The limit counts existing receivers: with 15 receivers and 5 new picks,
                // getSelectSize is 20, so a sixth new pick is refused. Deselecting is always
                // allowed.
                if (!data.isSelected() && getSelectSize() >= 20) {
                    ToastUtil.xToast(String.format(TOAST_SELECT_MAX_PRE_LOG, 20));
                    return;
                }
            } else {
                if (!data.isSelected() && getSelectSize() >= 20) {
                    //选中才触发
                    if (fromLog()) {
                        ToastUtil.xToast(String.format(TOAST_SELECT_MAX_PRE_LOG, 20));
                        return;
                    }
                    ToastUtil.xToast(String.format("最多可选%s人", 20));
                    return;

                }
            }
            data.setSelected(!data.isSelected());
            adapter.notifyItemChanged(position);
            //update real mAdapter ui,if needed
            if (adapter != mAdatper) {
                for (int i = 0; i < mAdatper.getData().size(); i++) {
                    if (CommonUtil.equals(mAdatper.getData().get(i).getUserId(), data.getUserId())) {
                        mAdatper.getData().get(i).setSelected(data.isSelected());
                        mAdatper.notifyActualItemChanged(i);
                        break;
                    }
                }
            }

            // Both selection stores are updated from the flag after it is toggled, then the count
            // is reported.
            if (data.isSelected()) {
                mResultSelectedList.add(data);
                mSelectedSet.add(data.getUserId());
            } else {
                mResultSelectedList.remove(data);
                mSelectedSet.remove(data.getUserId());
            }
            updateSelectNumUI();
        }
    }

    private void updateSelectNumUI() {
        if (mSelectPersonActivity != null) {
            mSelectPersonActivity.onSelectNumChanged(getSelectSize());
        }
    }

    /**
     * Forward mode adds existing receivers to new picks, e.g. 3 new and 4 receivers give 7; other
     * modes count only mSelectedSet.
     */
    private int getSelectSize() {
        if (fromLogForward()) {
            int selectSize = mSelectedSet.size();
            selectSize += CommonUtil.getSize(mLogReceiverUids);
            return selectSize;
        }
        return mSelectedSet.size();
    }

    /**
     * Returns the live set itself, so changes made by the caller affect this fragment's selection.
     */
    public Set<String> getSelectedSet() {
        return mSelectedSet;
    }

    /**
     * Returns the live list that single-select fills just before it calls onCommitClick.
     */
    public ArrayList<IApproveSelectPersonItem> getResultSelectedList() {
        return mResultSelectedList;
    }
}
