/*
 * Shows, for one resource, which students have viewed it, filtered by class. Binding first loads
 * the teacher's class list and turns the header's class label into a dropdown, adding an
 * all-classes entry unless there is exactly one class. It then loads the seen list for the
 * selected class through the recycler helper. mCurClassId and mResourceId are the shared query
 * state: the dropdown, sticky refresh and error reload all end in fetchData, which reads them.
 * Tapping the not-seen label opens a separate list screen for the real classes.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceSeeAdapter;
import net.fenrezo.space.model.ClassDTO;
import net.fenrezo.space.model.re.RE_GetTeacherClassList;
import net.fenrezo.space.model.re.RE_GuidanceSeeSituation;
import net.fenrezo.space.util.Api;

public class GuidanceSeeFragment extends XLBaseFragment implements StickyRefreshListenerHelper.OnRefreshListener {

    /**
     * Key of the synthetic all-classes entry; fetchData and onClick compare against it to tell
     * that entry from a real class id.
     */
    private static final String ALL_CLASS_KEY = "";
    private static final String ALL_CLASS_VALUE = "全部班级";
    private static final String PARAM_RESOURCE_ID = "PARAM_RESOURCE_ID";

    private XLRecyclerView mRecyclerView;
    private GuidanceSeeAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private StickyRefreshListenerHelper mStickyRefreshListenerHelper;
    private View mHeaderView;
    private TextView mTvClass;
    private TextView mTvSeeCount;
    private TextView mTvNotSee;
    private ImageView mIvSeeInfo;

    /**
     * Null until the class list request succeeds, which is why onClick checks it before use.
     */
    private List<KeyValuePair> mClassList;
    private String mCurClassId;
    private String mResourceId;

    private XLPopup mTipPop;

    /**
     * The resource id travels in the fragment arguments so initParams can read it back after the
     * fragment is recreated.
     */
    public static GuidanceSeeFragment newInstance(String resourceId) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_RESOURCE_ID, resourceId);
        GuidanceSeeFragment fragment = new GuidanceSeeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mResourceId = bundle.getString(PARAM_RESOURCE_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guidance_see;
    }

    @Override
    protected void initViews() {
        // The header is inflated without a parent because the adapter, not a layout, attaches it
        // above the rows.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.view_guidance_see_header, null);
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_guidanceSee_view);
        mTvClass = (TextView) mHeaderView.findViewById(R.id.tv_guidanceSee_class);
        mTvSeeCount = (TextView) mHeaderView.findViewById(R.id.tv_guidanceSee_seeCount);
        mTvNotSee = (TextView) mHeaderView.findViewById(R.id.tv_guidanceSee_notSee);
        mIvSeeInfo = (ImageView) mHeaderView.findViewById(R.id.iv_guidanceSee_seeInfo);

        mIvSeeInfo.setOnClickListener(this);
        mTvNotSee.setOnClickListener(this);
        UIUtils.trySetRippleBg(mTvNotSee);
        mRecyclerView.setEnableOverScrollDragAct(false);

        mAdapter = new GuidanceSeeAdapter();
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setHeaderView(mHeaderView);
        mRecyclerView.setAdapter(mAdapter);

        // Reloading after an error restarts from the class list, not just the seen list, since a
        // failed class request also ends in the error state.
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });

        mRecyclerView.setEnableOverScrollDragAct(false);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // The sticky helper is only known after the first onRefresh call, so refresh completion is
        // forwarded only once that has happened.
        mRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                if (mStickyRefreshListenerHelper != null) {
                    mStickyRefreshListenerHelper.refreshComplete(GuidanceSeeFragment.this);
                }
            }
        });

        initTipPop();
    }

    private void initTipPop() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_guidance_see_tip, null);
        mTipPop = new XLPopup.Builder(getContext(), mIvSeeInfo)
                .setLayout(contentView)
                .build();
    }

    @Override
    public void bindDatas() {
        fetchClassList();
    }

    private void fetchClassList() {
        Api.ready.queryTeacherClassNoCount()
                .requestV2(this, new ReqCallBackV2<RE_GetTeacherClassList>() {
                    @Override
                    public void onReqSuccess(RE_GetTeacherClassList response) {
                        List<KeyValuePair> classList = new ArrayList<>();
                        // Each ClassDTO becomes a pair of class id and class name, keeping the
                        // server's order.
                        for (int i = 0; i < response.wrapper.size(); i++) {
                            ClassDTO classDTO = response.wrapper.get(i);
                            KeyValuePair classInfo = new KeyValuePair(classDTO.classId, classDTO.className);
                            classList.add(classInfo);
                        }
                        // 班级数不为1时显示全部班级
                        if (!CommonUtil.isOne(classList.size())) {
                            classList.add(0, new KeyValuePair(ALL_CLASS_KEY, ALL_CLASS_VALUE));
                        }

                        mClassList = classList;
                        // The first entry is selected by default, so the initial query covers all
                        // classes whenever that entry was added.
                        mCurClassId = mClassList.get(0).getKey();
                        mTvClass.setText(mClassList.get(0).getValue());
                        new PopWindowTextHelper.Builder(mTvClass, classList, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String key, String value) {
                                // Choosing a menu item only changes the class id and reloads the
                                // seen list; the class list itself is not requested again.
                                mCurClassId = key;
                                fetchData();
                            }
                        })
                                .selectPosition(0)
                                .contentGravity(Gravity.LEFT)
                                .build()
                                .go();

                        fetchData();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        ToastUtil.toastOnError(errorCode, errorMsg);
                        // Without a class list no seen query is made, so the list is left in its
                        // empty state.
                        mRecyclerView.indicatorEmpty();
                    }
                });
    }

    private void fetchData() {
        // Always requests page 1 for the current class and resource; the helper handles the result
        // and the error states.
        mRecyclerViewHelper.query(Api.ready.guidanceSeeSituation(mCurClassId, mResourceId, 1), new ReqCallBackV2<RE_GuidanceSeeSituation>() {
            @Override
            public void onReqSuccess(RE_GuidanceSeeSituation response) {
                List list = new ArrayList<>();

                int seeNum = 0;
                int notSeeNum = 0;
                // A missing wrapper is treated as no viewers, giving an empty list and zero counts
                // rather than failing.
                if (response.wrapper != null) {
                    list.addAll(response.wrapper.sees);
                    seeNum = response.wrapper.seeNum;
                    notSeeNum = response.wrapper.notSeeNum;
                }

                mRecyclerViewHelper.handleDataSuccess(list);

                mTvSeeCount.setText(HtmlUtil.fromHtml(String.format("已看 %s 人", HtmlUtil.wrapColor(String.valueOf(seeNum), "#FF5722"))));
                // The not-seen count is shown only for a single class; for all classes the label
                // stays generic.
                if (ALL_CLASS_KEY.equals(mCurClassId)) {
                    mTvNotSee.setText("未看");
                } else {
                    mTvNotSee.setText(String.format("未看%d人", notSeeNum));
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                // On failure the header counts are reset so stale numbers from an earlier class do
                // not remain.
                mTvSeeCount.setText(HtmlUtil.fromHtml(String.format("已看 %s 人", HtmlUtil.wrapColor(String.valueOf(0), "#FF5722"))));
                mTvNotSee.setText("未看");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_guidanceSee_seeInfo) {
            mTipPop.showAsDropDown();
        } else if (id == R.id.tv_guidanceSee_notSee) {
            if (mClassList == null || mClassList.size() < 1) {
                return;
            }
            // Works on a copy so removing the all-classes entry leaves mClassList and the dropdown
            // unchanged.
            List<KeyValuePair> list = new ArrayList<>(mClassList);
            if (ALL_CLASS_KEY.equals(list.get(0).getKey())) {
                list.remove(0);
            }
            // When the only entry was all classes (a response with no classes), there is nothing
            // to open.
            if (CommonUtil.isEmpty(list)) {
                return;
            }
            // The choice is made from the label text, not the id; for all classes the first real
            // class is preselected and every class is passed along.
            if (ALL_CLASS_VALUE.equals(mTvClass.getText().toString())) {
                // 全部班级
                GuidanceNotSeeUserListActivity.start(getContext(), mResourceId, list.get(0), list);
            } else {
                GuidanceNotSeeUserListActivity.start(getContext(), mResourceId, new KeyValuePair(mCurClassId, mTvClass.getText().toString()), list);
            }
        }
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper stickyRefreshListenerHelper) {
        // The helper is kept so the refresh-complete callback set in initViews can notify it; only
        // the seen list is reloaded, with the current class.
        this.mStickyRefreshListenerHelper = stickyRefreshListenerHelper;
        fetchData();
        return true;
    }

    @Override
    public boolean doAction(String action, Object params) {
        return false;
    }

}
