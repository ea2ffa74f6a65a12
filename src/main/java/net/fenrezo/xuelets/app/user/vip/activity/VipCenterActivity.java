/*
 * Shows the VIP center: a header with the user's avatar and membership state over a list of member
 * services. bindDatas loads the service details through XLRecyclerViewHelper. On a non-empty reply
 * it stores the status and asId, fetches prices into mServiceDTOs and mVipDesc, and fills the
 * header. Tapping a service opens VipServiceIntroActivity with those stored values, and OK results
 * from it or from request 120 reload the data or close the screen. A scroll helper switches the
 * action bar between transparent and colored, but only while the activity is resumed. finish
 * always returns RESULT_OK with whatever status is known.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.BaseRecyclerScrollHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.vip.ServiceDetailListDTO;
import net.fenrezo.android.common.vip.ServicePriceDTO;
import net.fenrezo.android.common.vip.VipApi;
import net.fenrezo.android.common.vip.VipConstant;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.vip.adpter.VipFunctionAdapter;

/* 升级会员 */
@XLRouteAnno("user/vipCenter")
public class VipCenterActivity extends XLBaseNotifySwipeBackActivity implements ILoadingIndicatorImp.IListener {
    //VIP升级
    public static final int REQ_VIP_CENTER = 98;
    /**
     * Request code for VipServiceIntroActivity; an OK result on it counts as a successful payment
     * in onActivityResult.
     */
    public static final int REQ_SERVICE_INTRO = 99;

    /**
     * Extra key under which finish returns the last fetched isVIP value.
     */
    public static final String KEY_VIP_STATUS = "KEY_VIP_STATUS";

    //view
    private XLActionbarLayout mXLActionbarLayout;

    /**
     * Shown only while the action bar is opaque, hidden when it goes transparent.
     */
    private View mViewShadow;

    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    //passdata
    private BaseRecyclerScrollHelper baseRecyclerScrollHelper;
    /**
     * Defaults to 1 until getPriceDetail derives it from the reply's appType; passed to the intro
     * screen on item clicks.
     */
    protected int mVipType = 1;
    private VipFunctionAdapter mVipFunctionAdapter;
    /**
     * Stays null until the price request succeeds, so an early item click passes null to the intro
     * screen.
     */
    private ArrayList<ServicePriceDTO.PriceDTO> mServiceDTOs;
    private String mVipDesc;
    /**
     * Also returned to the caller in finish, but only when non-empty.
     */
    private String mVipStatus;
    private String mAsId;
    // 是否支付
    private boolean mIsPaySuccess;

    /**
     * Started for result with REQ_VIP_CENTER so the fragment receives the extras that finish sets.
     */
    public static void showVIPDetail(Fragment cxt) {
        Intent intent = new Intent();
        intent.setClass(cxt.getContext(), VipCenterActivity.class);
        cxt.startActivityForResult(intent, REQ_VIP_CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_upgrade);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Sends a tracking event with a fixed page code; the code is passed through unchanged.
        BJDotServiceHelper.dotMemberPreviousPage("3100004");
    }

    @Override
    protected void initViews() {
        //actionbar
        mXLActionbarLayout = bindView(R.id.actionBar_vip);
        // Stays 0 below KitKat, so neither the bar padding nor the scroll threshold subtracts a
        // status bar there.
        int statusbarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparent(this);
            statusbarHeight = StatusBarUtil.getStatusBarHeight();
        }
        // Top padding pushes the bar's content below the now-transparent status bar.
        mXLActionbarLayout.setPadding(0, statusbarHeight, 0, 0);

        mViewShadow = bindView(R.id.shadow_vipCenter);

        //body
        final XLRecyclerView recyclerView = bindView(R.id.rv_vip);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mVipFunctionAdapter = new VipFunctionAdapter();
        recyclerView.setAdapter(mVipFunctionAdapter);

        mVipFunctionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Skips clicks on positions that have no data item.
                if (mVipFunctionAdapter.getItem(position) == null) {
                    return;
                }
                VipServiceIntroActivity.start(VipCenterActivity.this,
                        mVipFunctionAdapter.getItem(position).asdId,
                        mVipFunctionAdapter.getItem(position).topContent,
                        "",
                        mAsId,
                        mVipDesc,
                        mServiceDTOs,
                        mVipType,
                        REQ_SERVICE_INTRO);
            }
        });
        recyclerView.setErrorReloadListener(this);

        // Kept in a field because refreshUserVipStatus fills this header later and returns early
        // while it is null.
        headView = View.inflate(this, R.layout.header_vip_center, null);
        mVipFunctionAdapter.addHeaderView(headView);

        ImageView ivHead = headView.findViewById(R.id.iv_vipHead);
        ImageManager.bindImage(ivHead, LoginManager.getInstance().getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        // The bar switches after scrolling past the header background minus status bar and title
        // bar heights; for example 300 − 24 − 48 gives 228 px.
        baseRecyclerScrollHelper = new BaseRecyclerScrollHelper(recyclerView.getRecyclerView(), getResources().getDimensionPixelOffset(R.dimen.vip_center_bg_height) - statusbarHeight - getResources().getDimensionPixelOffset(R.dimen.md_title_bar_height));
        // Source state means the background is still in view, so the bar is transparent; replace
        // state makes it opaque with a shadow.
        baseRecyclerScrollHelper.setStateChangeReplier(new BaseRecyclerScrollHelper.IStateChangeReplier() {
            @Override
            public void onChangeToSource() {
                transparentBar();
            }

            @Override
            public void onChangeToReplace() {
                dismissTransparentBar();
            }
        });
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, mVipFunctionAdapter, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (baseRecyclerScrollHelper != null) {
            // Listening is tied to onResume/onPause, so bar updates stop while the screen is not
            // in front.
            baseRecyclerScrollHelper.startListen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baseRecyclerScrollHelper != null) {
            baseRecyclerScrollHelper.stopListen();
        }
    }

    @Override
    public void bindDatas() {
        mXLRecyclerViewHelper.query(VipApi.ready.serviceDetail(
                LoginManager.getInstance().getSchoolId(),
                0,
                LoginManager.getInstance().getChildrenStudentIdOrUserId()), new ReqCallBackV2<ServiceDetailListDTO>() {
            @Override
            public void onReqSuccess(ServiceDetailListDTO result) {
                // Handed to the helper before the empty check so the list still shows its empty or
                // content state when the method returns early.
                mXLRecyclerViewHelper.handleDataSuccess(result.memberServiceList);
                // With no services, the status, asId, prices and header keep their previous
                // values.
                if (CommonUtil.isEmpty(result.memberServiceList)) {
                    return;
                }
                mVipStatus = result.isVIP;
                mAsId = result.asId;
                //获取价格详情
                getPriceDetail(result);
                refreshUserVipStatus(result);
                //更新下Bar
                transparentBar();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // The toast shows the error code, while the helper receives both code and message.
                ToastUtil.xToast(errorCode);
                mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private void getPriceDetail(ServiceDetailListDTO serviceDetailListDTO) {
        // Set before the request, so mVipType reflects the latest appType even if the price call
        // fails.
        mVipType = VipConstant.getVipServiceByAppType(serviceDetailListDTO.appType);
        VipApi.ready.servicePrice(
                serviceDetailListDTO.asId,
                mVipType,
                LoginManager.getInstance().getSchoolId(),
                LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<ServicePriceDTO>() {
            @Override
            public void onReqSuccess(ServicePriceDTO result) {
                mServiceDTOs = result.priceList;
                mVipDesc = result.content;
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }

    private void dismissTransparentBar() {
        mViewShadow.setVisibility(View.VISIBLE);
        mXLActionbarLayout.setBackgroundColor(getResources().getColor(R.color.color507CDA));
    }

    private void transparentBar() {
        mViewShadow.setVisibility(View.GONE);
        mXLActionbarLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private View headView;

    /**
     * Picks one of two sets of header texts by app type. When CommonUtil.isOne(isVIP) holds, the
     * text shows the end date, for example "会员期限至：" followed by the Chinese-formatted endTime;
     * otherwise it shows an invitation to subscribe.
     */
    private void refreshUserVipStatus(ServiceDetailListDTO detailListDTO) {
        if (headView == null) {
            return;
        }
        String date = DateTimeUtil.chineseYearMonthDay(detailListDTO.endTime);
        boolean vip = CommonUtil.isOne(detailListDTO.isVIP);

        TextView tvVipDesc = headView.findViewById(R.id.tv_vipDesc);

        TextView headServiceName = headView.findViewById(R.id.tv_vipIntro_headServiceName);
        TextView headNormalUser = headView.findViewById(R.id.tv_vipIntro_headNormalUser);
        TextView headVipUser = headView.findViewById(R.id.tv_vipIntro_headVipUser);
        String descText;
        if (detailListDTO.isAppTypeEducationVip()) {
            headServiceName.setText("教育信息化功能");
            headNormalUser.setText("未开通");
            headVipUser.setText("开通");
            descText = vip ? "教育信息化到期时间：" + date : "请及时开通教育信息化服务";
        } else {
            headServiceName.setText("会员功能");
            headNormalUser.setText("普通用户");
            headVipUser.setText("会员");
            descText = vip ? "会员期限至：" + date : "开通会员享有更多服务，目前本校暂未开通会员服务";

            // The VIP tag image is shown only for the non-education type, with a different picture
            // for members and ordinary users.
            ImageView ivVipTag = headView.findViewById(R.id.iv_vipTag);
            ivVipTag.setVisibility(View.VISIBLE);
            ivVipTag.setImageResource(vip ? R.mipmap.us_vip_vip : R.mipmap.us_vip_normal);
        }
        tvVipDesc.setText(descText);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child results are ignored entirely.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_SERVICE_INTRO:
                mIsPaySuccess = true;
                bindDatas();
                break;
            // On result 120 the screen closes with pay success set when it was opened from a
            // notification; otherwise it only reloads.
            case 120:
                if (mIsFromNotification) {
                    mIsPaySuccess = true;
                    finish();
                } else {
                    bindDatas();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(mVipStatus)) {
            intent.putExtra(KEY_VIP_STATUS, mVipStatus);
        }
        if (mIsPaySuccess) {
            // This extra is added only when true, so its absence means no payment was seen.
            intent.putExtra("KEY_PAY_STATUS", mIsPaySuccess);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    /**
     * Drops clicks that come within 1000 ms of the last accepted one. The check is strictly
     * greater-than, so clicks at 0, 500, 1000 and 1200 ms after an accepted click give ignored,
     * ignored, accepted.
     */
    public abstract class SingleClickListener implements View.OnClickListener {
        public static final int CLICK_INTERVAL_TIME = 1000;

        /**
         * Starts at 0, so the first click always passes.
         */
        private long preClickTime = 0;

        @Override
        public void onClick(View v) {
            long curClickTime = Calendar.getInstance().getTimeInMillis();
            if (curClickTime - preClickTime > CLICK_INTERVAL_TIME) {
                preClickTime = curClickTime;
                singleClick(v);
            }
        }

        protected abstract void singleClick(View v);

    }
}
