/*
 * Lists the learning groups of one class in a two-column grid and lets the user switch class, open
 * a group, manage or delete one, or create a new one. bindDatas first fetches the class list
 * through LearnGroupHelper and settles mClassId, then calls getGroupList. getGroupList is the one
 * reload path, reached again after refresh, delete, class switch and a RESULT_OK return from the
 * add or modify screen. Each successful response replaces mMemberBeanList, which the add and
 * modify screens receive, and sets the add button and the empty or filled colours. The class
 * filter header is inflated only once, on the first successful group response.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.tools.SpaceItemDecoration;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.LearnGroupAdapter;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.re.RE_LearnGroupList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.LearnGroupHelper;

public class LearnGroupListActivity extends XLBaseActivity implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * start(Context) sets no extra, so mClassId then starts null and bindDatas falls back to the
     * first class.
     */
    private static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";

    /**
     * The fragment, not the activity, is the one that receives requestCode in its
     * onActivityResult.
     */
    public static void start(Fragment fragment, String classId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LearnGroupListActivity.class);
        intent.putExtra(PARAM_CLASS_ID, classId);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LearnGroupListActivity.class);
        context.startActivity(intent);
    }

    private XLActionbarLayout mActionbarLayout;
    private XLRecyclerView mXLRecyclerView;
    private View mHeaderView;
    private TextView mTvFilter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private LearnGroupHelper mLearnGroupHelper;
    private LearnGroupAdapter mAdapter;

    private String mClassId;
    private String mClassName;

    /**
     * Students of the current class, taken from the last successful group response; null until the
     * first one, and passed to the add and modify screens.
     */
    private ArrayList<GroupChildMemberBean> mMemberBeanList;

    private static final int REQUEST_CODE_ADD = 101;
    private static final int REQUEST_CODE_MODIFY = 102;
    /**
     * Cap on groups: the action bar add button is shown only while the adapter holds fewer than
     * this many, so 8 groups shows it and 9 hides it.
     */
    private static final int MAX_GROUP = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_group_list);
        setStatusBarColor(getResources().getColor(R.color.color_blue_light));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Without an intent, mClassId stays null and the first-class fallback in bindDatas
        // applies.
        if (intent == null) {
            return;
        }
        mClassId = intent.getStringExtra(PARAM_CLASS_ID);
    }

    @Override
    protected void initViews() {
        mLearnGroupHelper = new LearnGroupHelper(this);

        mXLRecyclerView = bindView(R.id.rv_learn_group_list);
        mActionbarLayout = bindView(R.id.xlab_learn_group_list);
        mActionbarLayout.getTitleRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_plus_white, 0, 0, 0);
        mActionbarLayout.getTitleRightTextView().setCompoundDrawablePadding(DisplayUtil.dip2px(8));
        // Kept hidden until a group list loads successfully below MAX_GROUP.
        mActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mXLRecyclerView.setLayoutManager(manager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DisplayUtil.dip2px(8));
        mXLRecyclerView.addItemDecoration(spaceItemDecoration);

        // The empty view may be absent; when present, its create button reaches onClick just like
        // the action bar's right text.
        View emptyView = mXLRecyclerView.getEmptyView();
        if (emptyView != null) {
            View viewCreate = emptyView.findViewById(R.id.tv_create_learn_group);
            UIUtils.trySetRippleBg(viewCreate);
            viewCreate.setOnClickListener(this);
        }

        mAdapter = new LearnGroupAdapter();

        mXLRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item, for example from a position outside the data, is ignored.
                RE_LearnGroupList.WrapperBean.LearnGroupInfo item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                LearnGroupDetailActivity.showDetail(LearnGroupListActivity.this, item.groupId);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RE_LearnGroupList.WrapperBean.LearnGroupInfo item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // The popup is anchored at the clicked child view.
                onItemMoreClick(item, view);
            }
        });
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        // The loading indicator is set here because the class fetch does not go through
        // mRecyclerViewHelper.
        mXLRecyclerView.indicatorLoading();
        mLearnGroupHelper.fetchClassFilterList(new LearnGroupHelper.Callback() {
            @Override
            public void onSuccess(List<M_Class> classList) {
                // With no classes, onError is called with a message, so the load ends in the error
                // state and the group request is never made.
                if (CommonUtil.isEmpty(classList)) {
                    onError("请先添加任课班级");
                    return;
                }

                // If no class matches mClassId, for example when it is null, the first fetched
                // class is used.
                M_Class curClass = mLearnGroupHelper.getClassById(mClassId);
                if (curClass == null) {
                    curClass = classList.get(0);
                }

                // Overwrite with the resolved class so later requests and the filter's same-class
                // check use it.
                mClassId = curClass.getClassid();
                mClassName = curClass.getClassname();
                getGroupList();

            }

            @Override
            public void onError(String error) {
                // The error text is passed as the error code, with a null message.
                mRecyclerViewHelper.handleDataFail(error, null);
                setStyle(true);
            }
        });
    }

    private void initHeaderView() {
        // Guard so repeated loads never add a second header.
        if (mHeaderView != null) {
            return;
        }
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_header_learn_group_list, mXLRecyclerView, false);
        mTvFilter = mHeaderView.findViewById(R.id.tv_learn_group_filter);
        mTvFilter.setOnClickListener(this);
        mAdapter.addHeaderView(mHeaderView);
        // Keeps the header, and so the class filter, on screen while the list is empty, so the
        // user can still switch class.
        mAdapter.setHeaderAndEmpty(true);
        // Set from mClassName only when inflated; later class switches update mTvFilter in the
        // menu listener.
        mTvFilter.setText(mClassName);
    }

    private void getGroupList() {
        mRecyclerViewHelper.query(Api.ready.getLearnGroupList(mClassId), new ReqCallBackV2<RE_LearnGroupList>() {
            @Override
            public void onReqSuccess(RE_LearnGroupList response) {
                // A reply without a wrapper goes through onReqFailed with an empty code, so the
                // error view, the hidden add button and the empty style apply.
                if (response.wrapper == null) {
                    onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                    return;
                }

                // The header is added before the data, so the first load shows it above the
                // groups.
                initHeaderView();

                mMemberBeanList = LearnGroupHelper.convertToMemberList(response.wrapper.studentList);

                // The data is handed over first so that getDataSize below counts the new groups.
                mRecyclerViewHelper.handleDataSuccess(response.wrapper.details);
                mActionbarLayout.getTitleRightTextView().setVisibility(
                        mAdapter.getDataSize() < MAX_GROUP ? View.VISIBLE : View.GONE);
                setStyle(CommonUtil.isEmpty(mAdapter.getData()));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the add button is hidden and the empty style applied.
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                mActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
                setStyle(true);
            }
        });
    }

    /**
     * Empty gives a transparent list background with a gray filter text and arrow; non-empty gives
     * light blue with white. mTvFilter is null before the header exists, so then only the
     * background changes.
     */
    private void setStyle(boolean isEmpty) {
        mXLRecyclerView.setBackgroundColor(getResources().getColor(isEmpty ? android.R.color.transparent : R.color.color_blue_light));

        if (mTvFilter != null) {
            mTvFilter.setTextColor(getResources().getColor(isEmpty ? R.color.text_light_gray : android.R.color.white));
            mTvFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    isEmpty ? R.mipmap.ic_down_arrow_gray : R.mipmap.ic_select_white_arrow_down,
                    0);
        }
    }

    /**
     * The keys drive the switch below; the labels are only displayed.
     */
    private void onItemMoreClick(final RE_LearnGroupList.WrapperBean.LearnGroupInfo item, View view) {
        List<KeyValuePair> list = new ArrayList<>();
        list.add(new KeyValuePair("CMD_MANAGE", "管理"));
        list.add(new KeyValuePair("CMD_DELETE", "删除"));
        new XLMenuPopup.Builder(this, view)
                .setOptionList(list)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String label) {
                        switch (key) {
                            case "CMD_MANAGE":
                                manageGroup(item);
                                break;
                            case "CMD_DELETE":
                                showDeleteGroupConfirm(item);
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    private void manageGroup(RE_LearnGroupList.WrapperBean.LearnGroupInfo item) {
        // The modify screen gets the current member list and class, and its result returns under
        // REQUEST_CODE_MODIFY.
        LearnGroupAddActivity.modify(this, mMemberBeanList, mClassId, item.groupId, item.groupName, REQUEST_CODE_MODIFY);
    }

    private void showDeleteGroupConfirm(final RE_LearnGroupList.WrapperBean.LearnGroupInfo item) {
        // The group is deleted only on the positive button; any other choice just closes the
        // dialog.
        new XLAlertPopup.Builder(this, mXLRecyclerView)
                .setTitle("删除分组")
                .setContent("删除后将不能找回，您确定要删除吗？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        if (isPositive) {
                            doDeleteGroup(item);
                        }
                    }
                })
                .build()
                .show();
    }

    private void doDeleteGroup(final RE_LearnGroupList.WrapperBean.LearnGroupInfo item) {
        // The loading dialog is dismissed in both callbacks. On success the list is fetched again
        // from the server, not edited locally.
        displayLoadingDlg();
        Api.ready.deleteLearnGroup(item.groupId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result response) {
                dismissLoadingDlg();
                getGroupList();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                // The toast shows errorCode, or a fixed text when errorCode is empty.
                showOpenApiErrorToast(TextUtils.isEmpty(errorCode) ? "删除失败" : errorCode);
            }
        });
    }

    /**
     * Pull to refresh reloads only the groups, not the class list.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getGroupList();
    }

    /**
     * An error reload restarts from the class fetch, since the failure may have happened in that
     * step.
     */
    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add and modify results both reload on RESULT_OK; any other result code leaves the list
        // as it is.
        switch (requestCode) {
            case REQUEST_CODE_MODIFY:
            case REQUEST_CODE_ADD:
                if (resultCode == RESULT_OK) {
                    getGroupList();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text
                || id == R.id.tv_create_learn_group) {
            // Creating needs at least two students in the current class's member list.
            if (CommonUtil.getSize(mMemberBeanList) < 2) {
                ToastUtil.xToast("班级人数过少，无法创建分组");
                return;
            }
            // The default name uses the user name and the group count plus one; with 3 groups the
            // suffix is 4.
            String grounName = String.format("%s的小组%s", LoginManager.getInstance().getUserName(), mAdapter.getDataSize() + 1);
            LearnGroupAddActivity.add(this, mMemberBeanList, mClassId, grounName, REQUEST_CODE_ADD);
        } else if (id == R.id.tv_learn_group_filter) {
            mLearnGroupHelper.showClassFilterPopup(v, mIMenuOptionListener);
        }
    }

    /**
     * Receives the chosen class id as the key and the class name as the label.
     */
    private XLMenuPopup.IMenuOptionListener mIMenuOptionListener
            = new XLMenuPopup.IMenuOptionListener() {
        @Override
        public void onMenuClick(String classId, String className) {

            // Picking the class already shown does nothing.
            if (TextUtils.equals(mClassId, classId)) {
                return;
            }

            mTvFilter.setText(className);
            mClassId = classId;
            mClassName = className;

            // Shows the loading indicator, then reloads, which also replaces mMemberBeanList for
            // the new class.
            mXLRecyclerView.indicatorLoading();
            getGroupList();
        }
    };
}
