/*
 * Lists a user's achievements in a pull-to-refresh list, with a header showing the user's icon,
 * name and school. The user comes from notification parameters or, failing those, from the
 * logged-in account. isSelf decides whether the request covers earned and unearned achievements or
 * only earned ones. Results are merged, sorted with earned entries first, marked by type and
 * passed to the recycler helper. Tapping an item opens a single reused detail dialog, and on
 * dismiss a newly worn achievement is moved to the top of the list.
 */
package net.fenrezo.xuelets.app.user.achieve.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.achieve.adapter.AchieveAdapter;
import net.fenrezo.xuelets.app.user.achieve.model.Achieve;
import net.fenrezo.xuelets.app.user.achieve.model.ReGetAllAchieve;
import net.fenrezo.xuelets.app.user.achieve.model.ServerAchieve;
import net.fenrezo.xuelets.app.user.achieve.view.AchieveDetailDialog;
import net.fenrezo.xuelets.app.user.achieve.view.OthersAchieveHeadView;
import net.fenrezo.xuelets.app.user.util.Api;

@XLRouteAnno("user/achieveList")
public class AchieveListActivity extends XLBaseNotifySwipeBackActivity implements DialogInterface.OnDismissListener, BaseQuickAdapter.OnItemClickListener {

    private XLRecyclerView mRecyclerView;

    private AchieveDetailDialog mAchieveDetailDialog;
    private AchieveAdapter mAchieveAdapter;

    private String mUserId;//用户id
    private String mUserName;
    private String mUserIcon;
    private String mUserSchoolName;

    private XLRecyclerViewHelper mRecyclerViewHelper;
    private boolean isSelf;

    /**
     * Holds the adapter position of the last tapped item. onDismiss and changeShowAchieve use it
     * to find the entry to move to the front.
     */
    private int mClickListPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achieve_list);
        setStatusBarColor(0xFFE35034);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification parameters are read first. If the user id is still empty, all four fields
        // are replaced from the logged-in account below, not just the id.
        if (mIsFromNotification) {
            mUserId = getNotifyParam("PARAM_USER_ID");
            mUserName = getNotifyParam("PARAM_USER_NAME");
            mUserIcon = getNotifyParam("PARAM_USER_ICON_URL");
            mUserSchoolName = getNotifyParam("PARAM_USER_SCHOOL_NAME");
        }
        //如果没有，需要加载自己的信息
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = LoginManager.getInstance().getUserId();
            mUserName = LoginManager.getInstance().getUserName();
            mUserIcon = LoginManager.getInstance().getUserIcon();
            mUserSchoolName = LoginManager.getInstance().getSchoolName();
        }

        // This flag decides which API is called, whether unearned entries are kept, and what the
        // detail dialog is told.
        isSelf = CommonUtil.equals(mUserId, LoginManager.getInstance().getUserId());
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_view_achieve);
        mRecyclerView.getRefreshHeader().setPrimaryColors(Color.WHITE);
        // initAdapter must run before queryListData, because the query goes through
        // mRecyclerViewHelper, which initAdapter creates.
        initAdapter();
        queryListData();
    }

    private void initAdapter() {
        mAchieveAdapter = new AchieveAdapter(this);
        mRecyclerView.setAdapter(mAchieveAdapter);
        OthersAchieveHeadView headView = new OthersAchieveHeadView(this);
        headView.setUserInfo(mUserIcon, mUserName, mUserSchoolName, isSelf);
        mAchieveAdapter.addHeaderView(headView);
        mAchieveAdapter.setOnItemClickListener(this);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAchieveAdapter, this);

        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                AchieveListActivity.this.queryListData();
            }
        });

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                AchieveListActivity.this.queryListData();
            }
        });
    }

    private void queryListData() {
        // Both calls return the same result type. The unearned list inside it is read only when
        // isSelf is true.
        XLCall<ReGetAllAchieve> call = isSelf ? Api.ready.getAllAchievement(mUserId) : Api.ready.getAchieved(mUserId);
        mRecyclerViewHelper.query(call, new ReqCallBackV2<ReGetAllAchieve>() {
            @Override
            public void onReqSuccess(ReGetAllAchieve result) {
                List<Achieve> achievements = new ArrayList<>();

                //已获得成就
                if (!CommonUtil.isEmpty(result.getAchieveRespDTOList())) {
                    for (ServerAchieve sa : result.getAchieveRespDTOList()) {
                        // Earned entries are appended before unearned ones, and the boolean flag
                        // records which list each entry came from.
                        achievements.add(new Achieve(sa, true));
                    }
                }
                //未获得成就
                if (isSelf && !CommonUtil.isEmpty(result.getUnAchieveRespDTOList())) {
                    for (ServerAchieve ua : result.getUnAchieveRespDTOList()) {
                        achievements.add(new Achieve(ua, false));
                    }
                }
                doHandleDataAndUpdateUI(achievements);

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Failure display is left to the helper. The error-reload listener set in
                // initAdapter runs the query again.
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    //标题栏的点击事件
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            new XLAlertPopup.Builder(this, getRootView())
                    .setTitle("说明")
                    .setContent(getString(R.string.achieve_list_instruction))
                    .build()
                    .show();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Achieve achieve = (Achieve) adapter.getItem(position);

        //如果dialog未创建，创建一个dialog
        if (mAchieveDetailDialog == null) {
            mAchieveDetailDialog = new AchieveDetailDialog(this);
            mAchieveDetailDialog.setOnDismissListener(this);
        }
        // The position is stored before show() so that onDismiss can locate the tapped entry
        // afterwards.
        mClickListPosition = position;
        mAchieveDetailDialog.setAchieve(achieve, isSelf);
        mAchieveDetailDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //佩戴了非首位的勋章
        if (mAchieveDetailDialog.getAchieve().isShowStatus() && mClickListPosition != 0) {
            changeShowAchieve(mAchieveDetailDialog.getAchieve());
        }
    }

    private void changeShowAchieve(Achieve achieve) {
        //设为佩戴的hot成就
        achieve.setShowStatus(true);
        // Type 2 is also the value doHandleDataAndUpdateUI gives to the first entry. The entry
        // being displaced is set back to type 1 below.
        achieve.setType(2);

        //交换数据
        List<Achieve> data = mAchieveAdapter.getData();

        if (data.size() > 0) {
            data.get(0).setShowStatus(false);
            data.get(0).setType(1);
            // The tapped entry is removed by its stored position before being inserted at index 0.
            // For example, tapping position 3 in [A,B,C,D] gives [D,A,B,C].
            data.remove(mClickListPosition);
            data.add(0, achieve);
            mAchieveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理数据
     */
    private void doHandleDataAndUpdateUI(List<Achieve> data) {
        // When the list is empty, nothing below runs, including handleDataSuccess.
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        //已完成成就排在前面
        Collections.sort(data, new Comparator<Achieve>() {
            @Override
            public int compare(Achieve o1, Achieve o2) {
                if (o1.isComplete() == o2.isComplete()) {
                    return 0;
                }
                if (!o1.isComplete()) {
                    return 1;
                }
                if (!o2.isComplete()) {
                    return -1;
                }
                return 0;
            }
        });

        //统计已完成数量
        int completeCount = 0;
        for (Achieve a : data) {
            if (a.isComplete()) {
                completeCount++;
            }
        }

        //如果不是全部完成成就或者都没完成
        if (completeCount > 0 && completeCount < data.size()) {
            data.get(completeCount).setType(2);
        }

        data.get(0).setType(2);
        // After sorting, the earned count equals the index of the first unearned entry, and the
        // adapter receives it along with the data.
        mAchieveAdapter.setCompleteCount(completeCount);
        mRecyclerViewHelper.handleDataSuccess(data);
    }
}
