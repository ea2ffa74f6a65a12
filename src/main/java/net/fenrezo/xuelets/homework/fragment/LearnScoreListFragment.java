/*
 * Shows a rank list for one class, subject and period, either of students or of learning groups,
 * chosen by the type argument. initParams reads the arguments once, initViews picks the adapter
 * and header for the type, and bindDatas starts loading. Student mode queries its ranks directly
 * through the recycler helper. Group mode first fetches the class's recent groups, selects the
 * first one, passes its id to the host activity, and then queries that group's ranks. Tapping the
 * group name opens a popup of the fetched groups, and a RefreshRankListEvent replaces the filters
 * and reloads.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.GroupScoreListAdapter;
import net.fenrezo.xuelets.homework.adapter.LearnScoreListAdapter;
import net.fenrezo.xuelets.homework.model.GroupsBean;
import net.fenrezo.xuelets.homework.model.RE_GroupRankList;
import net.fenrezo.xuelets.homework.model.RE_RecentlyGroupList;
import net.fenrezo.xuelets.homework.model.RE_StudentScoreList;
import net.fenrezo.xuelets.homework.model.RefreshRankListEvent;
import net.fenrezo.xuelets.homework.util.Api;

import org.greenrobot.eventbus.Subscribe;

public class LearnScoreListFragment extends XLBaseEventBusFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    private XLBaseAdapter mScoreListAdapter;
    private TextView mTvGroupName;

    private String mType;
    private String mClassId;
    private String mSubjectId;
    private String mPeriodType;
    /**
     * Public, and overwritten by the group list reply and by popup choices; mGroupId becomes an
     * empty string when the class has no groups.
     */
    public String mGroupId;
    public String mGroupName;

    /**
     * Pairs of group id and group name for the popup; refilled only when the group list request
     * succeeds.
     */
    private ArrayList<KeyValuePair> mGroupsList;
    /**
     * Any type value other than PARAM_TYPE_STUDENT is handled as group mode throughout the
     * fragment.
     */
    public static final String PARAM_TYPE_STUDENT = "PARAM_TYPE_STUDENT";
    public static final String PARAM_TYPE_GROUP = "PARAM_TYPE_GROUP";
    /**
     * Group list request still pending, kept so the next request can cancel it; set back to null
     * when its reply or failure arrives.
     */
    private XLCall mRecentlyGroupCall;

    private static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    private static final String PARAM_PERIOD_TYPE = "PARAM_PERIOD_TYPE";
    private static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    private static final String PARAM_GROUP_NAME = "PARAM_GROUP_NAME";

    /**
     * groupId and groupName only set the starting state in group mode; the first group list reply
     * replaces both.
     */
    public static LearnScoreListFragment newInstance(String type, String subjectId, String classId, String periodType,
                                                     String groupId, String groupName) {
        Bundle bundle = new Bundle();
        LearnScoreListFragment fragment = new LearnScoreListFragment();
        bundle.putString(PARAM_TYPE, type);
        bundle.putString(PARAM_CLASS_ID, classId);
        bundle.putString(PARAM_SUBJECT_ID, subjectId);
        bundle.putString(PARAM_PERIOD_TYPE, periodType);
        bundle.putString(PARAM_GROUP_ID, groupId);
        bundle.putString(PARAM_GROUP_NAME, groupName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_learn_score_list;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            mType = getArguments().getString(PARAM_TYPE);
            mSubjectId = getArguments().getString(PARAM_SUBJECT_ID);
            mClassId = getArguments().getString(PARAM_CLASS_ID);
            mPeriodType = getArguments().getString(PARAM_PERIOD_TYPE);
            mGroupId = getArguments().getString(PARAM_GROUP_ID);
            mGroupName = getArguments().getString(PARAM_GROUP_NAME);
        }

        // Never null after this point, so the later clear and isEmpty calls need no null check.
        mGroupsList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_learn_score);
        // Inflating with a null parent drops the root layout params from the XML, which is why the
        // header gets explicit params below.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_learn_score_list, null);
        mTvGroupName = (TextView) headView.findViewById(R.id.tv_group_name);
        //文案展示
        if (CommonUtil.equals(mType, PARAM_TYPE_STUDENT)) {
            //全班排行
            mScoreListAdapter = new LearnScoreListAdapter();
            mTvGroupName.setText("学生");
            mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_icon_rank_empty), "本班学生暂无评分数据");

        } else {
            //学习小组排行
            mScoreListAdapter = new GroupScoreListAdapter();
            mTvGroupName.setText(mGroupName);
            // A down triangle on the right marks the name as a dropdown; taps are handled in
            // onClick.
            mTvGroupName.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.mipmap.ui_triangle_gray_down, 0);
            mTvGroupName.setOnClickListener(this);
            mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_icon_rank_empty), "本班学习小组暂无评分数据");

        }

        mXLRecyclerView.setAdapter(mScoreListAdapter);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mScoreListAdapter, this);
        //设置头部有东西就要调用这个方法
        headView.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mScoreListAdapter.addHeaderView(headView);
        //头部和空的
        mScoreListAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setOnRefreshListener(this);
    }


    @Override
    public void bindDatas() {
        if (CommonUtil.equals(mType, PARAM_TYPE_STUDENT)) {
            getStudentRank();
        } else {
            recentlyGroupList();
        }

    }

    /**
     * A reply without a wrapper is handled like a failed request with an empty code and message.
     */
    private void getStudentRank() {
        mXLRecyclerViewHelper.query(Api.ready.getStudentRankList(mClassId, mPeriodType, mSubjectId), new ReqCallBackV2<RE_StudentScoreList>() {
            @Override
            public void onReqSuccess(RE_StudentScoreList result) {
                if (result.wrapper == null) {
                    onReqFailed("", "");
                } else {
                    mXLRecyclerViewHelper.handleDataSuccess(result.wrapper.studentRankDetail);
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                mXLRecyclerViewHelper.handleDataFail(errCode, errMsg);
            }
        });

    }

    /**
     * Uses whatever mGroupId holds now; it runs after the group list reply, after a popup choice
     * and on pull-to-refresh.
     */
    private void getGroupRank() {
        mXLRecyclerViewHelper.query(Api.ready.getGroupRankList(mClassId, mGroupId, mPeriodType, mSubjectId), new ReqCallBackV2<RE_GroupRankList>() {
            @Override
            public void onReqSuccess(RE_GroupRankList result) {
                if (result.wrapper == null) {
                    onReqFailed("", "");
                } else {
                    mXLRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                mXLRecyclerViewHelper.handleDataFail(errCode, errMsg);

            }
        });

    }

    private void recentlyGroupList() {
        // Cancels any group request still pending, so only the latest reply updates the groups.
        if (mRecentlyGroupCall != null) {
            mRecentlyGroupCall.cancel();
        }
        mRecentlyGroupCall = Api.ready.recentlyGroupList(mClassId, mPeriodType, mSubjectId).requestV2(this, new ReqCallBackV2<RE_RecentlyGroupList>() {
            @Override
            public void onReqSuccess(RE_RecentlyGroupList result) {
                mRecentlyGroupCall = null;
                mGroupsList.clear();
                if (!CommonUtil.isEmpty(result.wrapper)) {
                    // The first group in the reply becomes the selection and replaces any earlier
                    // popup choice, so a filter change resets the group to the first one.
                    mGroupId = result.wrapper.get(0).groupId;
                    mTvGroupName.setText(result.wrapper.get(0).groupName);
                    for (GroupsBean bean : result.wrapper) {
                        mGroupsList.add(new KeyValuePair(bean.groupId, bean.groupName));
                    }
                    getGroupRank();
                    mTvGroupName.setVisibility(View.VISIBLE);
                } else {
                    // With no groups, the adapter is cleared and shown empty without a rank
                    // request, and the group name header is hidden.
                    mGroupId = "";
                    mScoreListAdapter.clear();
                    mXLRecyclerView.indicatorEmpty();
                    mTvGroupName.setVisibility(View.GONE);

                }
                // Runs on both branches, so the host activity always gets the current id, which is
                // empty when the class has no groups.
                sendGroupId();
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                mRecentlyGroupCall = null;
                // On failure the previous groups and selection stay, and only a toast appears.
                ToastUtil.xToast(errCode, "未获取到小组信息");
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (CommonUtil.equals(mType, PARAM_TYPE_STUDENT)) {
            getStudentRank();
        } else {
            getGroupRank();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_group_name) {
            // If no groups have been fetched yet, a tap retries the group list instead of opening
            // an empty popup.
            if (CommonUtil.isEmpty(mGroupsList)) {
                recentlyGroupList();
            }else {
                new XLMenuPopup.Builder(getActivity(), v)
                        .setOptionList(mGroupsList)
                        .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String optionCode, String optionName) {
                                // The option code is the group id stored in mGroupsList; the host
                                // activity is told before the new ranks are requested.
                                mGroupId = optionCode;
                                mTvGroupName.setText(optionName);
                                sendGroupId();
                                getGroupRank();
                            }
                        })
                        .build()
                        .show();
            }

        }
    }

    private void sendGroupId() {
        // The id is sent only when the host activity is an XLBaseActivity; under any other host
        // nothing is sent.
        if (getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction("2", mGroupId);
        }

    }


    @Override
    public boolean doAction(String action, Object actionData) {
        // Handles no actions and always reports false.
        return false;
    }

    @Subscribe
    public void refreshRankList(RefreshRankListEvent event) {
        // Replaces all three filters and then reloads through bindDatas; in group mode that
        // fetches the groups again and resets the selection to the first group.
        this.mPeriodType = event.periodType;
        this.mClassId = event.classId;
        this.mSubjectId = event.subjectId;
        bindDatas();
    }
}
