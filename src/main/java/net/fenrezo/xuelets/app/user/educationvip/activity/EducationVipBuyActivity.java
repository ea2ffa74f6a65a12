/*
 * Shows the education service introduction and lets the user buy or try it. onCreate subscribes to
 * WeChat pay result events, initParams reads the intent extras and the cached VIP state, and
 * initViews binds the views and then calls queryVipIntro. queryVipIntro loads the service detail,
 * then the price list, and adds one row per right. The buy button fills EducationProductBuyLayout
 * with the asId and prices stored by those requests, and the layout hands the created order back
 * through setOrderInfo. Alipay and WeChat success both open EducationVipResultActivity with that
 * order's payCode, and a RESULT_OK from it or from the item intro page ends in paySuccess.
 */
package net.fenrezo.xuelets.app.user.educationvip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.vip.ServiceDetailListDTO;
import net.fenrezo.android.common.vip.ServicePriceDTO;
import net.fenrezo.android.common.vip.VipApi;
import net.fenrezo.android.common.vip.VipConstant;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.pay.BasePayActivity;
import net.fenrezo.android.extension.pay.alipay.PayResult;
import net.fenrezo.android.extension.pay.event.WXPayResultEvent;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.ui.widget.custom.CustomScrollView;
import net.fenrezo.android.ui.widget.custom.VipIntroItemLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.educationvip.model.ReIsEiVIP;
import net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper;
import net.fenrezo.xuelets.app.user.educationvip.view.EducationProductBuyLayout;
import net.fenrezo.xuelets.app.user.util.Api;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 授权介绍页
 */
public class EducationVipBuyActivity extends BasePayActivity implements CustomScrollView.OnScrollListener, VipIntroItemLayout.IVipIntroItemCallback
        , EducationProductBuyLayout.IPayCallBack {

    /**
     * Intent extra keys read back in initParams.
     */
    private static final String PARAM_USABLE = "PARAM_USABLE";
    private static final String PARAM_CAN_GO_BACK = "PARAM_CAN_GO_BACK";
    private ViewGroup mVgVipInfoIntro;
    private CustomScrollView mScrollView;
    //是否可用
    private int mUsable;
    //是否可以回退
    private boolean mCanGoBack;
    /**
     * Scroll offset in pixels at or beyond which onScroll hides the guide view.
     */
    private static final int TEXT_RENDER_MIN_SCROLL_Y = DisplayUtil.dip2px(30);
    private View mTvVipGuide;
    private TextView mTvTry;
    /**
     * Cached status read once in initParams and possibly null; isUsable checks it before any
     * getter is used.
     */
    private ReIsEiVIP mReIsEiVIP;

    private EducationProductBuyLayout mProductBuyLayout;
    /**
     * Set by the pay layout through setOrderInfo; confirmPayResult reads its payCode, so it must
     * be set before a pay success callback arrives.
     */
    private RE_CreateOrderInfo mCreateOrderInfo;
    /**
     * Kept so onDestroy can unregister this exact observable from the bus.
     */
    private Observable<WXPayResultEvent> mWXPayResultObservable;

    /**
     * mAsId and mVipType are filled by the service detail request, and mVipDesc and mServiceDTOs
     * by the price request. All stay null until their request succeeds, and the click handlers
     * pass on whatever is present at that moment.
     */
    private String mAsId;
    private int mVipType;
    private String mVipDesc;
    private ArrayList<ServicePriceDTO.PriceDTO> mServiceDTOs;

    /**
     * Leaves PARAM_CAN_GO_BACK unset, so initParams reads false and goBack takes the role-based
     * path.
     */
    public static void start(Context context, int usable) {
        Intent starter = new Intent(context, EducationVipBuyActivity.class);
        starter.putExtra(PARAM_USABLE, usable);
        context.startActivity(starter);
    }

    public static void start(Context context, int usable, boolean canGoBack) {
        Intent starter = new Intent(context, EducationVipBuyActivity.class);
        starter.putExtra(PARAM_USABLE, usable);
        starter.putExtra(PARAM_CAN_GO_BACK, canGoBack);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_vip_intro);

        StatusBarUtil.setTransparent(this);

        // Paired with unRegisterObservable in onDestroy.
        registerObservable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unRegisterObservable();
    }

    @Override
    protected void initParams() {
        //是否可用
        mUsable = getIntent().getIntExtra(PARAM_USABLE, 1);
        //是否可以回退
        mCanGoBack = getIntent().getBooleanExtra(PARAM_CAN_GO_BACK, false);
        // Read here, before initViews, because initViews and its callbacks use it through
        // isUsable.
        mReIsEiVIP = EducationVipHelper.getReEiVIP();
    }

    @Override
    protected void initViews() {
        mVgVipInfoIntro = bindView(R.id.ll_education_vipIntroContainer);

        bindViewWithClick(R.id.title_left_image);

        mTvVipGuide = bindViewWithClick(R.id.tv_education_vipGuide);

        mProductBuyLayout = bindView(R.id.fl_education_buyProgress);
        mProductBuyLayout.setPayCallBack(this);

        bindViewWithClick(R.id.tv_education_buy);

        mTvTry = bindViewWithClick(R.id.tv_education_try);
        // The trial button shows only for a usable caller whose status reports an active trial. If
        // the trial end time is not positive, the button keeps its layout text.
        if (isUsable() && CommonUtil.isOne(mReIsEiVIP.getIsOnTry())) {
            mTvTry.setVisibility(View.VISIBLE);
            if (mReIsEiVIP.getEndTime() > 0) {
                mTvTry.setText(Html.fromHtml(String.format("立即试用<br/><small><font color='#b1cdf5'>(试用期至%s)</font></small>", DateTimeUtil.dateToString(new Date(mReIsEiVIP.getEndTime()), "yyyy/MM/dd"))));
            }
        } else {
            mTvTry.setVisibility(View.GONE);
        }

        mScrollView = bindView(R.id.sv_education_infoContainer);
        // Binds the same back-button view as above. When the transparent status bar effect is
        // available, its top margin is pushed down by the status bar height, and the cast requires
        // a FrameLayout parent.
        View mVgTitleBar = bindView(R.id.title_left_image);

        mScrollView.setOnScrollListener(this);

        //透明状态栏
        if (StatusBarUtil.canPerformEffect()) {
            ((FrameLayout.LayoutParams) mVgTitleBar.getLayoutParams()).topMargin = StatusBarUtil.getStatusBarHeight();
        }

        //1秒之后显示小手
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms later, so it bails out if the screen is already finishing.
                if (mTvVipGuide == null || isFinishing()) {
                    return;
                }

                int transDistance = DisplayUtil.dip2px(5);

                // Moves the guide 0 → 5 dp → 0 over 800 ms, a single bounce.
                AnimUtil.generateTranslationYAnim(mTvVipGuide, 0, transDistance, 0)
                        .setDuration(800)
                        .start();
            }
        }, 1000);

        // Called after the container and scroll view are bound, because renderVipRights adds rows
        // to the container and measures the scroll view.
        queryVipIntro();
    }

    /**
     * When back is allowed, or the user is a parent, the screen just finishes. Otherwise a visible
     * trial button starts the trial and then finishes, and with no trial button the user is logged
     * out, every activity is finished and the app routes to path "12".
     */
    private void goBack() {
        if (mCanGoBack) {
            finish();
        } else {
            if (LoginManager.getInstance().isParent()) {
                finish();
            } else {
                if (mTvTry.getVisibility() == View.VISIBLE) {
                    starTrail();
                    finish();
                } else {
                    LoginManager.getInstance().logout();
                    ActivityCollector.finishAll();
                    XLRouteHelper.want(XLRouteConfig.getPath("12"))
                            .by(this)
                            .go();
                }
            }
        }
    }

    /**
     * Only a usable caller whose status reports 2 fires the trial request. A null callback means
     * its outcome is ignored.
     */
    private void starTrail() {
        if (isUsable() && mReIsEiVIP.getIsVIP() == 2) {

            Api.ready.startTrial()
                    .request(null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_education_vipGuide) {
            // Scrolls so the top of the rights container reaches the top of the scroll view.
            mScrollView.smoothScrollTo(0, (int) mVgVipInfoIntro.getY());
        } else if (id == R.id.tv_education_try) {
            starTrail();
            finish();
        } else if (id == R.id.title_left_image) {
            goBack();
        } else if (id == R.id.tv_education_buy) {
            // Rebinds on every click, so prices that arrive after an earlier click are picked up
            // the next time.
            mProductBuyLayout.bindData(mAsId, mServiceDTOs);
            mProductBuyLayout.show();
        }
    }

    void queryVipIntro() {

        // On success it stores the asId and maps appType to mVipType. An empty rights list is sent
        // to the failure toast with null values. Otherwise it requests prices and renders the
        // rights without waiting for them.
        VipApi.ready
                .serviceDetail(LoginManager.getInstance().getSchoolId(), 2, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<ServiceDetailListDTO>() {
                    @Override
                    public void onReqSuccess(ServiceDetailListDTO result) {

                        mAsId = result.asId;
                        mVipType = VipConstant.getVipServiceByAppType(result.appType);

                        if (CommonUtil.isEmpty(result.memberServiceList)) {
                            onReqFailed(null, null);
                            return;
                        }

                        // The price request is fired only after a non-empty rights list, and it is
                        // asynchronous, so mServiceDTOs can still be null on the first buy click.
                        getPriceDetail(mAsId);
                        renderVipRights(result.memberServiceList);
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        ToastUtil.xToast(errorMsg, "操作失败");
                    }
                });
    }

    private void getPriceDetail(String asId) {
        VipApi.ready
                .servicePrice(asId, 2, LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<ServicePriceDTO>() {
                    @Override
                    public void onReqSuccess(ServicePriceDTO result) {
                        mServiceDTOs = result.priceList;
                        mVipDesc = result.content;
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // An open buy layout is closed first, so a second back press is needed to reach goBack.
        if (mProductBuyLayout.getVisibility() == View.VISIBLE) {
            mProductBuyLayout.hide();
        } else {
            goBack();
        }
    }

    /**
     * Adjusts the top margin before the empty check, then adds one row per right with this
     * activity as callback, so row clicks reach onVipItemClick.
     */
    void renderVipRights(List<ServiceDetailListDTO.VipFunctionDTO> vipRights) {
        refreshListTopMargin();
        if (CommonUtil.isEmpty(vipRights)) {
            return;
        }
        for (ServiceDetailListDTO.VipFunctionDTO dto : vipRights) {
            VipIntroItemLayout layout = new VipIntroItemLayout(this);
            layout.bindData(dto);
            layout.setIntroItemCallback(this);
            mVgVipInfoIntro.addView(layout);
        }
    }

    /**
     * Pushes the rights container down by the visible space left below it, so the list starts
     * below the first screen. With a 1800 px scroll view and the container at y=600, topMargin
     * grows by 1200. It does nothing before layout, while the height is 0, and it changes the
     * params object in place.
     */
    void refreshListTopMargin() {
        final int viewHeight = mScrollView.getHeight();
        if (viewHeight <= 0) {
            //拿不到高度
            return;
        }
        float itemListY = mVgVipInfoIntro.getY();
        float hotListHeight = viewHeight - itemListY;
        if (hotListHeight <= 0) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVgVipInfoIntro.getLayoutParams();
        params.topMargin += hotListHeight;
    }

    @Override
    public void onScroll(int computeVerticalScrollRange) {
        if (computeVerticalScrollRange >= TEXT_RENDER_MIN_SCROLL_Y) {
            mTvVipGuide.setVisibility(View.GONE);
        } else {
            mTvVipGuide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void alipaySuccess(PayResult payResult) {
        confirmPayResult();
    }

    /**
     * Always dismisses the loading dialog. The fail page and the toast, which uses the memo or a
     * default text, appear only when isAliPayInstalled returns false.
     */
    @Override
    protected void alipayFail(PayResult payResult) {
        dismissLoadingDlg();

        String msg = TextUtils.isEmpty(payResult.getMemo()) ? "支付失败，请稍后再试！" : payResult.getMemo();
        if (!isAliPayInstalled()) {
            EducationVipResultActivity.startByFail(this);
            ToastUtil.toastBottom(EducationVipBuyActivity.this, msg);
        }
    }

    @Override
    protected void onUserCancel() {
        ToastUtil.toastBottom(EducationVipBuyActivity.this, "您已经取消支付。");
    }


    @Override
    public void setOrderInfo(RE_CreateOrderInfo orderInfo) {
        mCreateOrderInfo = orderInfo;
    }

    private void registerObservable() {
        mWXPayResultObservable = RxBusManager.getInstance().register(WXPayResultEvent.class);

        // Delivers the events on the main thread, because the handlers start activities and show
        // toasts.
        mWXPayResultObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WXPayResultEvent>() {
                    @Override
                    public void call(WXPayResultEvent wxPay) {
                        // 微信支付结果码：0 成功，-2 用户取消，其余为失败
                        switch (wxPay.resp.errCode) {
                            case 0:
                                confirmPayResult();
                                break;
                            case -2:
                                onUserCancel();
                                break;
                            default:
                                onPayFailure(wxPay.resp.errStr);
                                break;
                        }
                    }
                });
    }

    private void unRegisterObservable() {
        if (mWXPayResultObservable != null) {
            RxBusManager.getInstance().unregister(WXPayResultEvent.class, mWXPayResultObservable);
        }
    }

    private void confirmPayResult() {
        // Opens the result page for a result after a 300 ms delay, and its outcome returns through
        // onActivityResult.
        EducationVipResultActivity.start(this, mCreateOrderInfo.payCode);
    }

    private boolean isUsable() {
        // True only when the caller passed a usable value other than 1 and a cached status exists.
        return (mUsable != 1) && (mReIsEiVIP != null);
    }

    private void onPayFailure(String errMsg) {
        EducationVipResultActivity.startByFail(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result page and the item intro page both end in paySuccess on RESULT_OK, and any
        // other result leaves this screen open.
        if (requestCode == EducationVipResultActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                paySuccess();
            }
            return;
        }

        if (requestCode == REQUEST_CODE_VIP_ITEM_INTRO) {
            if (resultCode == RESULT_OK) {
                paySuccess();
            }
            return;
        }
    }

    private void paySuccess() {
        // A student without a usable status is routed to path "10" before this screen finishes.
        // Everyone else simply finishes.
        if (LoginManager.getInstance().isStudent() && !isUsable()) {
            XLRouteHelper.want(XLRouteConfig.getPath("10"))
                    .by(this)
                    .go();
        }
        finish();
    }

    /**
     * Request code for the item intro page, checked in onActivityResult.
     */
    public static final int REQUEST_CODE_VIP_ITEM_INTRO = 302;

    @Override
    public void onVipItemClick(ServiceDetailListDTO.VipFunctionDTO itemInfo) {
        // mVipDesc may still be null if the price request has not returned. The product list is
        // added as JSON only when prices exist, and mVipType travels as a string such as "3".
        HashMap<String, String> params = new HashMap<>(5);

        //授权Id
        params.put("PARAM_ASDID", itemInfo.asdId);
        //服务名
        params.put("PARAM_SERVICE_NAME", itemInfo.topContent);
        //购买按钮文字
        params.put("PARAM_BUY_TEXT", "购买服务");
        //授权服务Id
        params.put("PARAM_ASID", mAsId);
        //服务介绍
        params.put("PARAM_VIP_DESC", mVipDesc);
        //服务类型id
        params.put("PARAM_VIP_TYPE", "" + mVipType);
        //价格列表
        if (!CommonUtil.isEmpty(mServiceDTOs)) {
            params.put("PARAM_PRODUCT_LIST", JsonUtil.objectToJson(mServiceDTOs));
        }

        XLRouteHelper.want("user/vipItemIntro", params)
                .by(this)
                .requestCode(REQUEST_CODE_VIP_ITEM_INTRO)
                .go();
    }

}
