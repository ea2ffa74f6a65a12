/*
 * Shows a trial-or-membership screen and sends the user back to where they came from. The left
 * trial count, total count and source come from the launching Intent and set up the use button.
 * The service detail request then fills mAsId and mVipType, starts the price request and adds one
 * item view per function to the intro container. Tapping an item opens the item intro route for a
 * result. A RESULT_OK coming back from it, like a use tap with trials left, reopens the parent
 * create screen when that is the source, then finishes.
 */
package net.fenrezo.app.learnrecord.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.vip.ServiceDetailListDTO;
import net.fenrezo.android.common.vip.ServicePriceDTO;
import net.fenrezo.android.common.vip.VipApi;
import net.fenrezo.android.common.vip.VipConstant;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.CustomScrollView;
import net.fenrezo.android.ui.widget.custom.VipIntroItemLayout;
import net.fenrezo.app.learnrecord.R;

/**
 * Registers itself as the scroll view's listener and as the callback of every item layout it
 * creates, so scroll and item taps both come back here.
 */
@SuppressWarnings("unchecked")
public class AutoCoachBuyActivity extends XLBaseActivity implements CustomScrollView.OnScrollListener, VipIntroItemLayout.IVipIntroItemCallback {
    /**
     * Set by the title back image, by onBackPressed, and by the use button when mLeftCount is 0.
     */
    public static final int RESULT_CODE_CANCEL = 101;   // 用户主动取消或没有剩余试用次数

    /**
     * A RESULT_OK for either this code or 302 is handled the same way in onActivityResult, by
     * calling paySuccess.
     */
    public static final int REQUEST_CODE_SELECT_PRODUCT = 301;
    public static final int REQUEST_CODE_VIP_ITEM_INTRO = 302;
    public static final int REQUEST_CODE_PRACTICE_BEGIN = 303;

    public static final int SOURCE_STUDENT_SELF_SMART_QUESTION = 1;             // 来源于学生自己入口处
    /**
     * This is the only source for which returnToSource opens another screen; the other sources
     * just finish.
     */
    public static final int SOURCE_PARENT_CREATE_SMART_QUESTION = 2;            // 来源于 CreateSmartQuestionActivity 内部

    // 来自家长版主页面和子女各个页面
    public static final int SOURCE_PARENT_MAIN_ACTIVITY = 3;

    /**
     * Read with a default of 0, so a missing extra leaves the use button disabled.
     */
    public static final String PARAM_LEFT_COUNT = "PARAM_LEFT_COUNT";

    public static final String PARAM_TOTAL_COUNT = "PARAM_TOTAL_COUNT";
    // 来源于 学生自己 or 家长页面内部
    public static final String PARAM_SOURCE_ACTIVITY = "PARAM_SOURCE_ACTIVITY";

    private CustomScrollView mScrollView;
    /**
     * Receives one VipIntroItemLayout per function; its Y position is both the scroll target of
     * the guide text and the input to refreshListTopMargin.
     */
    private ViewGroup mVgVipInfoIntro;
    private TextView mTvTitleProductName;
    private TextView mTvTitleNormalUser;
    private TextView mTvTitleVipUser;
    private View mTvVipGuide;

    /**
     * Comes from the service detail result and is passed to the price request and to the item
     * intro route.
     */
    private String mAsId;
    /**
     * Together with mServiceDTOs, set only when the price request succeeds; until then an item tap
     * sends a null description and no product list.
     */
    private String mVipDesc;
    private ArrayList<ServicePriceDTO.PriceDTO> mServiceDTOs;

    /**
     * 30dp; at or past this scroll offset the guide text is hidden.
     */
    private static final int TEXT_RENDER_MIN_SCROLL_Y = DisplayUtil.dip2px(30);

    private int mLeftCount;                 // 剩余试用次数
    private int mTotalCount;
    private int mSourceActivity;
    /**
     * Derived from the result's appType; the value 2 replaces the role-based headings and is
     * passed to the price request and, as a string, to the route.
     */
    private int mVipType;

    /**
     * Plain start, so the caller gets no result code back.
     */
    public static void start(Context context, int leftCount, int totalCount, int source) {
        Intent intent = new Intent(context, AutoCoachBuyActivity.class);
        intent.putExtra(PARAM_LEFT_COUNT, leftCount);
        intent.putExtra(PARAM_TOTAL_COUNT, totalCount);
        intent.putExtra(PARAM_SOURCE_ACTIVITY, source);
        context.startActivity(intent);
    }

    public static void start(Activity activity, int leftCount, int totalCount, int source, int requestCode) {
        Intent intent = new Intent(activity, AutoCoachBuyActivity.class);
        intent.putExtra(PARAM_LEFT_COUNT, leftCount);
        intent.putExtra(PARAM_TOTAL_COUNT, totalCount);
        intent.putExtra(PARAM_SOURCE_ACTIVITY, source);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_coach_buy);
        StatusBarUtil.setTransparent(this, true);
    }

    @Override
    protected void initParams() {
        // A missing extra gives 0, which disables the use button in initViews.
        mLeftCount = getIntent().getIntExtra(PARAM_LEFT_COUNT, 0);
        mTotalCount = getIntent().getIntExtra(PARAM_TOTAL_COUNT, 0);
        // 默认为 来自学生自己
        mSourceActivity = getIntent().getIntExtra(PARAM_SOURCE_ACTIVITY, SOURCE_STUDENT_SELF_SMART_QUESTION);
        BJDotServiceHelper.dotOrderSource("3100001");
        BJDotServiceCluster.getInstance().writeDotCluster("3100005", 1);
    }

    @Override
    protected void initViews() {
        TextView btnUse = (TextView) bindViewWithClick(R.id.tv_coachBuy_use);
        ImageView ivIntroTitle = (ImageView) bindView(R.id.iv_coachBuy_introTitle);
        mTvTitleProductName = (TextView) findViewById(R.id.tv_vipIntro_headServiceName);
        mTvTitleNormalUser = (TextView) findViewById(R.id.tv_vipIntro_headNormalUser);
        mTvTitleVipUser = (TextView) findViewById(R.id.tv_vipIntro_headVipUser);
        // Parents get a different title image; students keep the one from the layout.
        if (LoginManager.getInstance().isParent()) {
            ivIntroTitle.setImageResource(R.mipmap.title_auto_coach_parent_buy);
        }
        TextView tvTip = (TextView) bindView(R.id.tv_coachBuy_tip);
        TextView tvVipGuideText = (TextView) bindView(R.id.tv_coachBuy_vipGuide);
        mTvTitleProductName.setText(LoginManager.getInstance().isStudent() ? "功能列表" : "会员功能");
        mTvTitleVipUser.setText(LoginManager.getInstance().isStudent() ? "全功能用户" : "会员");
        tvTip.setText(LoginManager.getInstance().isStudent() ? "目前本校暂未开通此服务" : "本校暂未开通会员服务");
        tvVipGuideText.setText(LoginManager.getInstance().isStudent() ? "更多服务" : "更多会员服务");

        mVgVipInfoIntro = (ViewGroup) bindView(R.id.ll_coachBuy_vipIntroContainer);
        mScrollView = (CustomScrollView) bindView(R.id.sv_coachBuy_infoContainer);
        mTvVipGuide = bindViewWithClick(R.id.tv_coachBuy_vipGuide);
        mScrollView.setOnScrollListener(this);
        // Relies on initParams having run first; onClick still checks mLeftCount, so the toast
        // branch is there even if the button is enabled some other way.
        btnUse.setEnabled(mLeftCount > 0);
        // The count is formatted into a colored font span; for example a count of 3 shows as
        // "(剩余3次)" in the lighter color.
        btnUse.setText(Html.fromHtml(String.format("立即试用 <font color='#b9d1f7'>(剩余%d次)</font>", mLeftCount)));

        // Requests the function list for the school and for the child's student id or the user's
        // id; the middle argument is fixed at 0.
        VipApi.ready
                .serviceDetail(LoginManager.getInstance().getSchoolId(), 0, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<ServiceDetailListDTO>() {
                    @Override
                    public void onReqSuccess(ServiceDetailListDTO result) {
                        mAsId = result.asId;
                        mVipType = VipConstant.getVipServiceByAppType(result.appType);

                        // Overrides the student/parent headings set a few lines above.
                        if (mVipType == 2) {
                            mTvTitleProductName.setText("教育信息化功能");
                            mTvTitleNormalUser.setText("未开通");
                            mTvTitleVipUser.setText("开通");
                        }

                        // An empty list is treated as a failure: onReqFailed runs with a null
                        // message, and neither the price request nor rendering happens.
                        if (CommonUtil.isEmpty(result.memberServiceList)) {
                            onReqFailed(null, null);
                            return;
                        }

                        // Called after mVipType is set, because the price request sends it.
                        getPriceDetail(mAsId);

                        // Rendering does not wait for the price result.
                        renderVipRights(result.memberServiceList);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String requestUrl) {
                        ToastUtil.xToast(errorMessage, "操作失败");
                    }
                });

        //延迟1000ms，TextView播放上移动画
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs after the 1000ms delay, when the activity may already be
                // finishing.
                if (mTvVipGuide == null || isFinishing()) {
                    return;
                }
                // The guide text moves down 5dp and back to 0 over 800ms, giving one small bounce.
                final int distanceY = DisplayUtil.dip2px(5);
                ObjectAnimator translationAnim = AnimUtil.generateTranslationYAnim(mTvVipGuide, 0f, distanceY, 0f);
                translationAnim.setDuration(800).start();
            }
        }, 1000);
    }

    /**
     * Pushes the intro container below the scroll view's visible height so it starts off-screen.
     * Example: a 1600px viewport with the container at Y 1200 gives deltaTop 400 and adds 400 to
     * topMargin; the compound += truncates the float, so 400.7 adds 400.
     */
    void refreshListTopMargin() {
        int scrollViewHeight = mScrollView.getHeight();
        // 高度尚未计算出
        if (scrollViewHeight <= 0) {
            return;
        }
        float deltaTop = scrollViewHeight - mVgVipInfoIntro.getY();
        // The container already starts at or below the bottom edge.
        if (deltaTop <= 0) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVgVipInfoIntro.getLayoutParams();
        lp.topMargin += deltaTop;
    }

    void renderVipRights(List<ServiceDetailListDTO.VipFunctionDTO> functionDTOList) {
        // The margin is adjusted before the empty check, so it changes even when there are no
        // items.
        refreshListTopMargin();
        if (CommonUtil.isEmpty(functionDTOList)) {
            return;
        }

        for (ServiceDetailListDTO.VipFunctionDTO vipFunctionDTO : functionDTOList) {
            VipIntroItemLayout itemLayout = new VipIntroItemLayout(this);
            itemLayout.bindData(vipFunctionDTO);
            itemLayout.setIntroItemCallback(this);
            mVgVipInfoIntro.addView(itemLayout);
        }
    }


    /**
     * For sources other than the parent create screen this does nothing, and the caller's finish
     * just returns to the previous screen.
     */
    private void returnToSource() {
        if (mSourceActivity == SOURCE_PARENT_CREATE_SMART_QUESTION) {
            ParentCreateSmartQuestionActivity.start(AutoCoachBuyActivity.this, false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) {
            setResult(RESULT_CODE_CANCEL);
            finish();
        } else if (i == R.id.tv_coachBuy_use) {
            // The activity is removed from ActivityCollector before either branch runs.
            ActivityCollector.removeActivity(AutoCoachBuyActivity.this);
            // With trials left no result is set, so a caller that used startActivityForResult
            // receives RESULT_CANCELED rather than 101.
            if (mLeftCount > 0) {
                returnToSource();
            } else {
                ToastUtil.toastBottom(XLApp.get(), "没有剩余试用次数");
                setResult(RESULT_CODE_CANCEL);
            }
            AutoCoachBuyActivity.this.finish();
        } else if (i == R.id.tv_coachBuy_vipGuide) {
            // Scrolls to the container's current Y, which refreshListTopMargin has pushed below
            // the first screen.
            mScrollView.smoothScrollTo(0, (int) mVgVipInfoIntro.getY());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish path, including paySuccess, and turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SELECT_PRODUCT:
                if (resultCode == RESULT_OK) {
                    paySuccess();
                }
                break;
            case REQUEST_CODE_VIP_ITEM_INTRO:
                if (resultCode == RESULT_OK) {
                    paySuccess();
                }
                break;
        }
    }

    /**
     * Finishes without calling setResult, so any caller waiting for a result receives
     * RESULT_CANCELED.
     */
    private void paySuccess() {
        returnToSource();
        finish();
    }


    /**
     * A failed request is ignored; mServiceDTOs and mVipDesc stay as they were, null on the first
     * load.
     */
    private void getPriceDetail(String asId) {
        VipApi.ready.servicePrice(asId, mVipType, LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<ServicePriceDTO>() {
                    @Override
                    public void onReqSuccess(ServicePriceDTO result) {
                        mServiceDTOs = result.priceList;
                        mVipDesc = result.content;
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String requestUrl) {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // super is not called; the cancel code is set and finish runs directly.
        setResult(RESULT_CODE_CANCEL);
        finish();
    }

    @Override
    public void onScroll(int scrollY) {
        if (scrollY >= TEXT_RENDER_MIN_SCROLL_Y) {
            mTvVipGuide.setVisibility(View.GONE);
        } else {
            mTvVipGuide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends asId, the description and the type as strings. The product list is added as JSON only
     * when the price request returned entries. The route's result arrives in onActivityResult
     * under code 302.
     */
    @Override
    public void onVipItemClick(ServiceDetailListDTO.VipFunctionDTO vipFunctionDTO) {
        Map<String, String> params = new HashMap<>(6);
        params.put("PARAM_ASDID", vipFunctionDTO.asdId);
        params.put("PARAM_SERVICE_NAME", vipFunctionDTO.topContent);
        params.put("PARAM_BUY_TEXT", "购买会员");
        params.put("PARAM_ASID", mAsId);
        params.put("PARAM_VIP_DESC", mVipDesc);
        params.put("PARAM_VIP_TYPE", "" + mVipType);
        if (!CommonUtil.isEmpty(mServiceDTOs)) {
            params.put("PARAM_PRODUCT_LIST", JsonUtil.objectToJson(mServiceDTOs));
        }
        XLRouteHelper.want("user/vipItemIntro", params).by(this).requestCode(REQUEST_CODE_VIP_ITEM_INTRO).go();
    }
}
