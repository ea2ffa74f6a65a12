package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.redpoint.OaApproveRedNodeHelper;
import net.fenrezo.android.common.redpoint.OaLogRedNodeEvent;
import net.fenrezo.android.common.router.XLBaseEventSwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.AutoResizeTextView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.ApproveManageAdapter;
import net.fenrezo.app.oa.model.ApproveManageItemDTO;
import net.fenrezo.app.oa.model.RE_OaLogUnReadNum;
import net.fenrezo.app.oa.util.Api;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@XLRouteAnno("oa/dailyWorkMainPage")
public class LogMainPageActivity extends XLBaseEventSwipeBackActivity {

    private View mViewISend;
    private View mViewIReceived;
    private AutoResizeTextView mTvIReceivedUnRead;

    private XLRecyclerView mRecyclerView;
    private ApproveManageAdapter mAdapter;

    public static void start(Context context) {
        Intent p = new Intent(context, LogMainPageActivity.class);

        context.startActivity(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_log_main_page);
    }

    @Override
    protected void initViews() {
        mViewISend = bindViewWithClick(R.id.ll_oaLog_iSend);
        mViewIReceived = bindViewWithClick(R.id.ll_oaLog_iReceived);
        mTvIReceivedUnRead = (AutoResizeTextView) bindView(R.id.tv_logLayoutIReceived_unRead);

        UIUtils.trySetRippleBg(mViewISend, mViewIReceived);

        mRecyclerView = (XLRecyclerView) bindView(R.id.xlRv_oaApprove_list);
        mRecyclerView.setEnableRefresh(false);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.switchLoadMore(false);
        mRecyclerView.isUseIndicator(false);
        mRecyclerView.getRecyclerView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mAdapter = new ApproveManageAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ApproveManageItemDTO item = mAdapter.getItem(position);
                if (item != null) {
                    item.onItemClick();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                ApproveManageItemDTO item = mAdapter.getData().get(position);
                // headers span the whole row
                if (item != null && item.mType == 0) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
    }

    @Override
    public void bindDatas() {
        makeData();
    }

    private void makeData() {
        mAdapter.clear();
        mAdapter.add(new ApproveManageItemDTO.Header("写日志"));
        mAdapter.add(new ApproveManageItemDTO.Item("日报", R.mipmap.oa_loglayout_dailypaper) {
            @Override
            public void onItemClick() {
                LogEditActivity.startForCreate(LogMainPageActivity.this, 1);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Item("周报", R.mipmap.oa_loglayout_weeklypaper) {
            @Override
            public void onItemClick() {
                LogEditActivity.startForCreate(LogMainPageActivity.this, 2);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Item("月报", R.mipmap.oa_loglayout_monthlypaper) {
            @Override
            public void onItemClick() {
                LogEditActivity.startForCreate(LogMainPageActivity.this, 3);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Item("出差日志", R.mipmap.oa_loglayout_businesstrip) {
            @Override
            public void onItemClick() {
                LogEditActivity.startForCreate(LogMainPageActivity.this, 4);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Api.ready
                .unReadNum()
                .requestV2(this, new ReqCallBackV2<RE_OaLogUnReadNum>() {
                    @Override
                    public void onReqSuccess(RE_OaLogUnReadNum result) {
                        EventBusManager.post(new OaLogRedNodeEvent(result.wrapper));
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.ll_oaLog_iSend) {
            MySubmissionLogListActivity.start(this);
        } else if (id == R.id.ll_oaLog_iReceived) {
            MyReceiveLogListActivity.start(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOaLogRedNodeEvent(OaLogRedNodeEvent event) {
        OaApproveRedNodeHelper.setToCountText(mTvIReceivedUnRead, event.unReadReceived);
    }
}
