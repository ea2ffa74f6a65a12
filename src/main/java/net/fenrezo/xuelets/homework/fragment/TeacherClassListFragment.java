/*
 * Lists the students of one homework, filtered by a class id that the host activity sets later
 * through doAction, and opens a per-student correction screen when a row is tapped. The work id
 * and type come from the newInstance arguments and are read in initParams, which also takes the
 * host activity as the IInteractiveListener when it implements that interface. Loading goes
 * through XLRecyclerViewHelper, and first bind, pull-to-refresh, error reload and a class change
 * all end in loadData. A header holds the objective and subjective filter menus and an optional
 * commend link. A scroll helper swaps the title image while the fragment is resumed.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.TeacherCorrectStudentActivity;
import net.fenrezo.xuelets.homework.adapter.SubmitStudentAdapter;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.Re_V3GetWorkStudentSummary;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HomeworkGapView;
import net.fenrezo.xuelets.homework.view.tools.ImageSwitchRecyclerScrollHelper;

/**
 * 班级学生作业提交列表
 */
public class TeacherClassListFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener {

    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    public static final String PARAM_WORK_TYPE = "PARAM_WORK_TYPE";

    private XLRecyclerView mXRecyclerView;
    private SubmitStudentAdapter mSubmitStudentAdapter;
    private String mWorkId = "";
    private String mWorkType = "";
    /**
     * This stays empty until the host sends ACTION_REFRESH_BY_CLASS or ACTION_REFRESH_LIST, so the
     * first bindDatas queries with an empty class id.
     */
    private String mClassId = "";


    private TextView mLikeTextView;

    private XLRecyclerViewHelper mRecyclerViewHelper;

    private IInteractiveListener mInteractiveListener;

    private ImageSwitchRecyclerScrollHelper mScrollHelper;
    private View mViewShadow;

    public static TeacherClassListFragment newInstance(String workId, String type) {
        TeacherClassListFragment fragment = new TeacherClassListFragment();
        Bundle args = new Bundle(1);
        args.putString(PARAM_WORK_ID, workId);
        args.putString(PARAM_WORK_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null) {
            mWorkId = bundle.getString(PARAM_WORK_ID);
            mWorkType = bundle.getString(PARAM_WORK_TYPE);
        }
        // The commend click in onClick is forwarded through this listener.
        if (getActivity() instanceof IInteractiveListener) {
            mInteractiveListener = (IInteractiveListener) getActivity();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_teacher_class_list;
    }

    @Override
    protected void initViews() {

        mSubmitStudentAdapter = new SubmitStudentAdapter();
        mSubmitStudentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped student summary, the work id and type, the current class id
                // and request code 110, so the correction screen opens for the class currently
                // shown.
                TeacherCorrectStudentActivity
                        .show(getActivity(),
                                mWorkId,
                                mWorkType,
                                mClassId,
                                mSubmitStudentAdapter.getItem(position),
                                110);
            }
        });

        mXRecyclerView = (XLRecyclerView) bindView(R.id.rc_class_list);
        mXRecyclerView.setErrorReloadListener(this);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        mXRecyclerView.setAdapter(mSubmitStudentAdapter);

        // 页头控件
        View headerView = LayoutInflater.from(getMyContext()).inflate(R.layout.teacher_student_grade_header, null);
        mSubmitStudentAdapter.addHeaderView(headerView);

        mSubmitStudentAdapter.addFooterView(new HomeworkGapView(getContext()));

        // The helper manages the loading, empty and error states of this list, and this fragment
        // is handed to it as its listener.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXRecyclerView, mSubmitStudentAdapter, this);
        mViewShadow = headerView.findViewById(R.id.appBar_shadow);
        // The commend link is shown only when UserLimitManager reports no limit for this code.
        // Otherwise mLikeTextView stays null, and doAction checks for null before toggling it.
        if (!UserLimitManager.getInstance().isUserLimit("201020")) {
            mLikeTextView = (TextView) headerView.findViewById(R.id.tv_commend);
            mLikeTextView.setOnClickListener(this);
            mLikeTextView.setVisibility(View.VISIBLE);
        }
        headerView.findViewById(R.id.tv_objective).setOnClickListener(this);
        headerView.findViewById(R.id.tv_subjective).setOnClickListener(this);

        // Watches the recycler's scroll against 10dp converted to pixels and switches the
        // activity's title_right_image between the two drawables given to prepare. It listens only
        // between onResume and onPause.
        mScrollHelper = new ImageSwitchRecyclerScrollHelper(mXRecyclerView.getRecyclerView(), DisplayUtil.dip2px(10.0F));
        mScrollHelper.prepare((ImageView) getActivity().findViewById(R.id.title_right_image), getResources().getDrawable(R.mipmap.dot_white_vertical_3), getResources().getDrawable(R.mipmap.commend_icon_white));
    }

    @Override
    public void onResume() {
        super.onResume();
        mScrollHelper.startListen();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScrollHelper.stopListen();
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    private void loadData() {
        // Requests the summary for the current mWorkId and mClassId. The helper receives the
        // callback so it can end the refresh animation and show errors.
        mRecyclerViewHelper.query(Api.ready.v3_getWorkStudentSummary(mWorkId, mClassId), new ReqCallBackV2<Re_V3GetWorkStudentSummary>() {
            @Override
            public void onReqSuccess(Re_V3GetWorkStudentSummary summary) {
                // A submit count of zero shows the empty indicator directly instead of passing on
                // stuSummaryList. completeAnim runs first so the refresh animation ends.
                if (summary.workStuListOverview.subNum == 0) {
                    mRecyclerViewHelper.completeAnim();
                    mXRecyclerView.indicatorEmpty();
                    return;
                }
                mRecyclerViewHelper.handleDataSuccess(summary.workStuListOverview.stuSummaryList);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    public boolean doAction(String action, Object data) {
        // CMD_REFRESH_TITLE resets the title image, and ACTION_REFRESH_BY_CLASS stores the class
        // id and reloads at once. ACTION_SUBMIT_STUDENT_CHANGED toggles the commend link only when
        // the link exists. ACTION_REFRESH_LIST is checked on its own after this chain.
        if (TextUtils.equals(action, "CMD_REFRESH_TITLE")) {

            // The scroll helper is created in initViews, so a title refresh that arrives before
            // then is ignored.
            if (mScrollHelper != null) {
                mScrollHelper.resetImage();
            }

        } else if (TextUtils.equals(action, "ACTION_REFRESH_BY_CLASS")) {
            mClassId = (String) data;
            bindDatas();
        } else if (mLikeTextView != null) {
            if (TextUtils.equals(action, "ACTION_SUBMIT_STUDENT_CHANGED")) {
                // Here data has to be an Integer. For example, 0 hides the link and 3 shows it.
                int size = ((Integer) data).intValue();
                mLikeTextView.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            }
        }
        // Unlike ACTION_REFRESH_BY_CLASS, this goes through mXRecyclerView.refresh() instead of
        // calling loadData directly.
        if (TextUtils.equals(action, "ACTION_REFRESH_LIST")) {
            mClassId = (String) data;
            mXRecyclerView.refresh();
        }
        // Every action, handled or not, returns false.
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    /**
     * Offers three labels, and the key the popup reports becomes both the adapter's objective
     * filter and the header text. For example, picking 错误 calls setObjSelectType("错误") and the
     * header then reads 错误. notifyDataSetChanged then rebinds every row with the new type.
     */
    private void showObjSelect(final View anchorView) {
        List<KeyValuePair> keyValuePairList = new ArrayList<>(3);
        keyValuePairList.add(new KeyValuePair("正确"));
        keyValuePairList.add(new KeyValuePair("错误"));
        keyValuePairList.add(new KeyValuePair("未做"));
        new XLMenuPopup.Builder(getContext(), anchorView)
                .setOptionList(keyValuePairList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        mSubmitStudentAdapter.setObjSelectType(key);
                        mSubmitStudentAdapter.notifyDataSetChanged();
                        if (anchorView instanceof TextView) {
                            ((TextView) anchorView).setText(key);
                        }
                    }
                })
                .build()
                .show();
    }

    private void showSubSelect(final View anchorView) {
        // Offers A to D plus 未做 and 未改. The chosen key goes to setSubSelectType and is shown on
        // the header, in the same way as in showObjSelect.
        List<KeyValuePair> keyValuePairList = new ArrayList<>(5);
        keyValuePairList.add(new KeyValuePair("A"));
        keyValuePairList.add(new KeyValuePair("B"));
        keyValuePairList.add(new KeyValuePair("C"));
        keyValuePairList.add(new KeyValuePair("D"));
        keyValuePairList.add(new KeyValuePair("未做"));
        keyValuePairList.add(new KeyValuePair("未改"));
        new XLMenuPopup.Builder(getContext(), anchorView)
                .setOptionList(keyValuePairList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        mSubmitStudentAdapter.setSubSelectType(key);
                        mSubmitStudentAdapter.notifyDataSetChanged();
                        if (anchorView instanceof TextView) {
                            ((TextView) anchorView).setText(key);
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // A tap on a header filter opens its menu anchored on the tapped view. The commend tap
        // asks the host activity to handle ACTION_OPEN_HTML.
        if (id == R.id.tv_objective) {
            showObjSelect(v);
        } else if (id == R.id.tv_subjective) {
            showSubSelect(v);
        } else if (id == R.id.tv_commend) {
            mInteractiveListener.doActionCMD("ACTION_OPEN_HTML");
        }
    }
}
