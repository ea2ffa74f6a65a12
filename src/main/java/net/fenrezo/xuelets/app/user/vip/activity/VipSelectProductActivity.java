/*
 * Shows a bottom pop-up where the user picks a VIP product, can apply a discount code, and places
 * an order. Parameters come either from an Intent built by start or from notification parameters.
 * initViews then renders the product list directly, or fetches it first through renderByQuery;
 * both paths end in renderByProduct, which preselects the first item and slides the pop-up in.
 * Product selection, voucher lookups and refreshPromotionDetail share mCurrentPrice and
 * mDiscountQueryInfo to recompute the payable total. Closing by back press, the close button or
 * the outer area runs the slide-out animation, and its end calls finish.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.vip.Re_QueryVoucher;
import net.fenrezo.android.common.vip.ServicePriceDTO;
import net.fenrezo.android.common.vip.VipApi;
import net.fenrezo.android.common.vip.VipConstant;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.vip.view.LeftRightTextViewLayout;
import net.fenrezo.xuelets.app.user.vip.view.ProductSelectLayout;

@XLRouteAnno("user/vipProductSelect")
public class VipSelectProductActivity extends XLBaseNotifyActivity
        implements LoadingIndicatorView.IListener, ProductSelectLayout.ISelectItemListener {

    /**
     * Defaults to 1. initParams overwrites it: the Intent path falls back to 1 when the extra is
     * absent, and the notification path maps a converted value of 0 back to 1.
     */
    protected int mVipType = 1;

    private static final String PARAM_ASID = "PARAM_ASID";
    private static final String PARAM_VIP_DESC = "PARAM_VIP_DESC";
    private static final String PARAM_PRODUCT_LIST = "PARAM_PRODUCT_LIST";
    /**
     * Four HTML non-breaking spaces go between the label and the amount in the total line;
     * Html.fromHtml would collapse plain spaces.
     */
    public static final String SPACE_STRING = "&nbsp;&nbsp;&nbsp;&nbsp;";

    private View mViewDiscountTitleContainer;//优惠码UI容器
    private ProductSelectLayout mProductSelectLayout;//产品选择控件
    private LoadingIndicatorView mLoadingIndicatorView;//加载控件
    private TextView mTvPayPrice;//总价

    private TextView mTvDiscountTitle;//优惠码标题
    private View mViewDiscountArrow;//优惠码收合箭头
    private TextView mTvDiscountSaveMoney;//优惠码省钱
    private View mViewDiscountError;//优惠码错误文案
    private View mViewDiscountContentContainer;//优惠码内容容器

    private View mViewContainer;//底部弹窗

    private EditText mEtDiscountCode;//优惠码输入框
    private View mViewQueryDiscountCode;//使用优惠码按钮

    /**
     * Set only after a lookup whose haveRes is true. While it is null, refreshPromotionDetail
     * hides the saving line and doBuyAction sends an empty discount code.
     */
    private Re_QueryVoucher.VoucherWrapper mDiscountQueryInfo;//保存优惠码信息

    private List<ServicePriceDTO.PriceDTO> mProductList;//产品信息列表
    /**
     * Null until the product layout reports a selection through onSelect. refreshPromotionDetail
     * and doBuyAction both return early while it is null.
     */
    private ServicePriceDTO.PriceDTO mCurrentPrice;//当前选中的产品
    private String mAsID;
    private String mVipDesc = "";
    private String mDiscountCode; //保存优惠码
    /**
     * Toggled by switchDiscountContent, which drives the arrow rotation, the visibility of the
     * content and the title color from it.
     */
    private boolean mIsDiscountContentShow;//优惠码内容是否显示
    /**
     * Kept so that animScroll can ignore a new slide request while one is still running.
     */
    private ObjectAnimator mProductAnimator;//弹窗滑入滑出动画
    /**
     * The pending create-order request. cancelLastCall cancels it before a new order is sent, and
     * both order callbacks clear it.
     */
    private XLCall mXLCall;

    /**
     * The list is cast to ArrayList so it can travel as a Serializable extra, so the caller must
     * pass an ArrayList or the cast throws. The resultCode argument is used as the request code
     * for startActivityForResult.
     */
    public static void start(Activity activity, String asID, String vipDesc, List<ServicePriceDTO.PriceDTO> productList, int vipType, int resultCode) {
        Intent intent = new Intent(activity, VipSelectProductActivity.class);
        intent.putExtra(PARAM_ASID, asID);
        intent.putExtra("PARAM_VIP_TYPE", vipType);
        intent.putExtra(PARAM_VIP_DESC, vipDesc);
        intent.putExtra(PARAM_PRODUCT_LIST, (ArrayList) productList);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product_item);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches carry every value as a string. The id comes from getNotifyId, and
        // the product list is JSON-decoded only when present; otherwise mProductList stays null,
        // and initViews then fetches the list.
        if (mIsFromNotification) {
            mAsID = getNotifyId();
            String productListString = getNotifyParam(PARAM_PRODUCT_LIST);
            mVipDesc = getNotifyParam("VIP_DESC");
            mVipType = ConvertUtil.toInt(getNotifyParam("PARAM_VIP_TYPE"));
            // A type that converts to 0 is replaced with the default 1.
            if (mVipType == 0) {
                mVipType = 1;
            }
            if (!TextUtils.isEmpty(productListString)) {
                mProductList = JsonUtil.jsonToArray(productListString, ServicePriceDTO.PriceDTO.class);
            }
        } else {
            mAsID = getIntent().getStringExtra(PARAM_ASID);
            mVipDesc = getIntent().getStringExtra(PARAM_VIP_DESC);
            mVipType = getIntent().getIntExtra("PARAM_VIP_TYPE", 1);
            // The list read here is the one start stored as a Serializable ArrayList; it is null
            // when no list was passed, which leads initViews to query the server.
            mProductList = (List<ServicePriceDTO.PriceDTO>) getIntent().getSerializableExtra(PARAM_PRODUCT_LIST);
        }


    }

    @Override
    protected void initViews() {
        //优惠码不支持输入
        mViewDiscountTitleContainer = bindViewWithClick(R.id.rl_pay_discountTitleContainer);
        // The discount-code row is hidden on entry. Its views are still bound so that the voucher
        // methods can update them.
        mViewDiscountTitleContainer.setVisibility(View.GONE);
        mViewQueryDiscountCode = bindViewWithClick(R.id.tv_pay_queryDiscountCode);
        mTvDiscountTitle = bindView(R.id.tv_pay_discountText);
        mViewDiscountArrow = bindView(R.id.iv_pay_discountArrow);
        mTvDiscountSaveMoney = bindView(R.id.tv_pay_discountMoney);
        mViewDiscountError = bindView(R.id.tv_pay_discountCodeError);
        mViewDiscountContentContainer = bindView(R.id.rl_pay_discountContentContainer);
        mEtDiscountCode = bindView(R.id.et_pay_discountCode);

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.iv_pay_close));
        bindViewWithClick(R.id.bt_buyService);

        mLoadingIndicatorView = bindView(R.id.ll_pay_loading);
        mProductSelectLayout = bindView(R.id.ll_pay_productContainer);
        mProductSelectLayout.setItemListener(this);
        mTvPayPrice = bindView(R.id.tv_pay_payPrice);
        mViewContainer = bindView(R.id.ll_pay_windowContainer);

        // With no list passed in, the products are fetched from the server first. In both branches
        // renderByProduct fills the layout and opens the pop-up.
        if (CommonUtil.isEmpty(mProductList)) {
            renderByQuery();
        } else {
            renderByProduct();
        }

        //弹出容器外的空白点击
        bindViewWithClick(R.id.fl_pay_outerWindow);

        // Registers this activity as the retry listener, so onErrorReLoadData runs on retry, and
        // hands over the pop-up and buy-button container for the loading view to work with.
        mLoadingIndicatorView.readyForWork(this, mViewContainer, findViewById(R.id.fl_pay_buyBtnContainer));
    }


    /**
     * Shows the loading state and requests prices for mAsID and mVipType with the logged-in school
     * id and student-or-user id. On success it replaces the description and product list from the
     * response, then renders them. On failure the loading view shows the error, and its retry
     * comes back here through onErrorReLoadData.
     */
    void renderByQuery() {
        mLoadingIndicatorView.loading();
        VipApi.ready.servicePrice(mAsID, mVipType, LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getChildrenStudentIdOrUserId()).requestV2(this, new ReqCallBackV2<ServicePriceDTO>() {
            @Override
            public void onReqSuccess(ServicePriceDTO result) {
                mLoadingIndicatorView.success();
                mVipDesc = result.content;
                mProductList = result.priceList;
                renderByProduct();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    void renderByProduct() {
        BJDotServiceHelper.dotServicePreviousPage("3100005");
        mProductSelectLayout.bindData(mProductList, 65, true);
        // Preselects the first product so that a price is chosen as soon as the pop-up appears.
        mProductSelectLayout.selectItem(0);
        // Opens the pop-up only after the data is bound; showOrHiddenPop waits for layout if the
        // container has not been measured yet.
        showOrHiddenPop(true);
    }


    /**
     * 查询优惠券
     */
    void queryDiscountCode() {
        // The typed code is stored before validation. doBuyAction later sends this field when a
        // voucher lookup has been accepted.
        mDiscountCode = mEtDiscountCode.getText().toString();

        if (TextUtils.isEmpty(mDiscountCode)) {
            ToastUtil.toastBottom(this, "请输入优惠码");
            return;
        }

        SoftKeyboardUtil.hideSoftKeyboard(this, mEtDiscountCode);

        displayLoadingDlg();
        // Disabling the query button blocks a second lookup while one is in flight; both callbacks
        // enable it again.
        mViewQueryDiscountCode.setEnabled(false);
        VipApi.ready.queryVoucher(mDiscountCode).requestV2(new ReqCallBackV2<Re_QueryVoucher>() {
            @Override
            public void onReqSuccess(Re_QueryVoucher result) {
                dismissLoadingDlg();
                mViewQueryDiscountCode.setEnabled(true);
                // A response without a wrapper is passed to onReqFailed with empty strings, so it
                // is reported like any other failure.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                showVoucherResult(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                mViewQueryDiscountCode.setEnabled(true);
                mDiscountQueryInfo = null;

                // The error code is the default text. A network error message swaps in the
                // network-error string, and an empty result falls back to a generic failure text.
                String realErrorMessage = errorCode;
                if (CommonUtil.isNetworkError(errorMessage)) {
                    realErrorMessage = getResources().getString(R.string.notify_network_error);
                }

                if (TextUtils.isEmpty(realErrorMessage)) {
                    realErrorMessage = "信息获取失败";
                }

                ToastUtil.toastBottom(XLApp.get(), realErrorMessage);
            }
        });
    }


    /**
     * Formats a saving as a dash, a yen sign and two decimals; for example, "12.5" becomes
     * "—¥12.50". ConvertUtil.toFloat parses the server string.
     */
    private String wrapSaveMoney(String money) {
        return String.format("—%s%.2f", "¥", ConvertUtil.toFloat(money));
    }

    /**
     * 优惠码查询结果
     */
    void showVoucherResult(Re_QueryVoucher.VoucherWrapper queryInfo) {
        // Cleared first so that a negative result leaves no voucher applied.
        mDiscountQueryInfo = null;
        if (!queryInfo.haveRes) {
            mViewDiscountError.setVisibility(View.VISIBLE);
            return;
        }

        // Removing the title row's click listener stops the code input from being reopened once a
        // voucher is accepted.
        mViewDiscountTitleContainer.setOnClickListener(null);

        mDiscountQueryInfo = queryInfo;
        mViewDiscountError.setVisibility(View.GONE);

        // With no products or no voucher items nothing can apply, so the error text is shown
        // instead.
        if (CommonUtil.isEmpty(mProductList) || CommonUtil.isEmpty(mDiscountQueryInfo.list)) {
            mViewDiscountError.setVisibility(View.VISIBLE);
            return;
        }

        // For each product, the voucher item whose priceId matches the product's
        // active-or-original id, ignoring case, adds a row of product name and formatted saving.
        // Products without a match are left out.
        List<Pair<String, String>> discountListInService = new ArrayList<>(mProductList.size());
        for (ServicePriceDTO.PriceDTO priceDTO : mProductList) {
            Re_QueryVoucher.VoucherItem item = findVoucherItem(priceDTO.getActiveOrOriginalId());//找到满足产品的优惠码
            if (item != null) {
                discountListInService.add(new Pair(priceDTO.displayName, wrapSaveMoney(item.money)));
            }
        }

        // No product matched any voucher item, so the error text is shown and no dialog opens.
        if (CommonUtil.isEmpty(discountListInService)) {
            mViewDiscountError.setVisibility(View.VISIBLE);
            return;
        }

        // Collapses the input area, hides the arrow, and lets refreshPromotionDetail recompute the
        // total for the selected product with its saving.
        mViewDiscountContentContainer.setVisibility(View.GONE);
        mViewDiscountArrow.setVisibility(View.GONE);
        mTvDiscountTitle.setText("已使用优惠码");
        refreshPromotionDetail();


        // The matched rows are listed in a dialog that only needs to be dismissed.
        LeftRightTextViewLayout leftRightTextViewLayout = new LeftRightTextViewLayout(this);
        leftRightTextViewLayout.bindData(discountListInService, 25);

        new AlertDialog.Builder(this)
                .setTitle("优惠码使用成功")
                .setView(leftRightTextViewLayout)
                .setPositiveButton("确定", null)
                .setCancelable(true)
                .show();
    }


    /**
     * Returns the first voucher item whose priceId equals cmId, ignoring case. Returns null when
     * no voucher is held, when its list is empty, or when nothing matches.
     */
    private Re_QueryVoucher.VoucherItem findVoucherItem(String cmId) {
        if (mDiscountQueryInfo == null || CommonUtil.isEmpty(mDiscountQueryInfo.list)) {
            return null;
        }
        //找到满足该产品可优惠的优惠码
        for (Re_QueryVoucher.VoucherItem item : mDiscountQueryInfo.list) {
            if (!CommonUtil.equalsIgnoreCase(cmId, item.priceId)) {
                continue;
            }
            return item;
        }

        return null;
    }

    /**
     * Flips the flag and mirrors it on screen. When open, the arrow turns to 180°, the content is
     * visible and faded in, and the title is gray; when closed, the title is blue. Closing also
     * hides the keyboard so it does not stay over the collapsed input.
     */
    private void switchDiscountContent() {
        mIsDiscountContentShow = !mIsDiscountContentShow;
        mViewDiscountArrow.animate().rotation(mIsDiscountContentShow ? 180 : 0).start();
        mViewDiscountContentContainer.setVisibility(mIsDiscountContentShow ? View.VISIBLE : View.GONE);
        mViewDiscountContentContainer.animate().alpha(mIsDiscountContentShow ? 1 : 0).start();
        mTvDiscountTitle.setTextColor(getResources().getColor(mIsDiscountContentShow ? R.color.color757575 : R.color.color_549dff));
        if (!mIsDiscountContentShow) {
            SoftKeyboardUtil.hideSoftKeyboard(this, mEtDiscountCode);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        // The outer area and the close button both slide the pop-up out, and the activity finishes
        // when that animation ends.
        if (id == R.id.fl_pay_outerWindow
                || id == R.id.iv_pay_close) {
            showOrHiddenPop(false);
        } else if (id == R.id.rl_pay_discountTitleContainer) {
            switchDiscountContent();
            //点击优惠码后面的查询
        } else if (id == R.id.tv_pay_queryDiscountCode) {
            queryDiscountCode();
        } else if (id == R.id.bt_buyService) {
            doBuyAction();
        }
    }

    /**
     * The payable total is the selected price minus the matching voucher saving. With no voucher
     * held, the saving line is hidden and the discount stays "0". With a voucher that has no item
     * for this product, the line shows "—¥0.00". For example, a price of "30" and voucher money of
     * "5" give 25.00.
     */
    void refreshPromotionDetail() {
        if (mCurrentPrice == null) {
            return;
        }

        String discountMoney = "0";
        if (mDiscountQueryInfo == null) {
            mTvDiscountSaveMoney.setVisibility(View.GONE);
        } else {
            mTvDiscountSaveMoney.setVisibility(View.VISIBLE);

            Re_QueryVoucher.VoucherItem item = findVoucherItem(mCurrentPrice.getActiveOrOriginalId());
            if (item != null) {
                discountMoney = item.money;
            }
            mTvDiscountSaveMoney.setText(wrapSaveMoney(discountMoney));
        }

        float payPrice = ConvertUtil.toFloat(mCurrentPrice.getActiveOrOriginalPrice()) - ConvertUtil.toFloat(discountMoney);

        // The amount is enlarged by two big tags and colored; Html.fromHtml turns these tags into
        // spans for the TextView.
        mTvPayPrice.setText(Html.fromHtml(String.format("应付总额：%s <big><big><font color='#fe802c'>%s %.2f</font></big></big>", SPACE_STRING, "¥", payPrice)));

    }

    private void showOrHiddenPop(boolean show) {
        // Before the first layout pass the height is 0, so the slide is posted to run after
        // measuring; otherwise the translation would span 0 pixels.
        if (mViewContainer.getHeight() > 0) {
            animScroll(show);
            return;
        }
        mViewContainer.post(new Runnable() {
            @Override
            public void run() {
                animScroll(show);
            }
        });
    }

    private void animScroll(final boolean isShowPop) {
        // A slide that is already running takes precedence, and a show or hide request made
        // meanwhile is dropped.
        if (mProductAnimator != null && mProductAnimator.isRunning()) {
            return;
        }

        final int height = mViewContainer.getHeight();
        if (isShowPop) {
            // Showing slides the container from one full height below up to its place; hiding does
            // the reverse.
            mProductAnimator = AnimUtil.generateTranslationYAnim(mViewContainer, height, 0);
        } else {
            mProductAnimator = AnimUtil.generateTranslationYAnim(mViewContainer, 0, height);
        }
        mProductAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the slide-out ends the activity, so the screen finishes after the pop-up
                // has left.
                if (!isShowPop) {
                    finish();
                }
            }
        });
        mProductAnimator.start();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with a fade.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling; the slide-out's end listener calls finish instead.
        showOrHiddenPop(false);
    }

    private void cancelLastCall() {
        // Cancels and clears the call only if it is not already canceled.
        if (mXLCall != null && !mXLCall.isCanceled()) {
            mXLCall.cancel();
            mXLCall = null;
        }
    }

    /**
     * Any earlier order request is canceled first, so only one order call is pending. The discount
     * code is sent only while a voucher is held, and an empty string otherwise. A success without
     * a payCode is treated as a failure with a server-error message. Otherwise the pay result
     * screen opens with the product name, the order info and the same code.
     */
    private void doBuyAction() {
        cancelLastCall();
        if (mCurrentPrice == null) {
            return;
        }

        displayLoadingDlg();
        final String discountCode = mDiscountQueryInfo == null ? "" : mDiscountCode;
        mXLCall = PayApi.ready
                .createOrder(LoginManager.getInstance().getChildrenStudentIdOrUserId(), mAsID, VipConstant.transServiceTypeToCreateOrder(2) + "", mCurrentPrice.getActiveOrOriginalId(), discountCode)
                .request(new ReqCallBack<RE_CreateOrderInfo>() {
                    @Override
                    public void onReqSuccess(RE_CreateOrderInfo result) {
                        mXLCall = null;
                        dismissLoadingDlg();
                        if (TextUtils.isEmpty(result.payCode)) {
                            onReqFailed("服务器错误");
                            return;
                        }
                        VipPayResultActivity.show(VipSelectProductActivity.this, mVipType, mCurrentPrice.displayName, result, mVipDesc, discountCode);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mXLCall = null;
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    @Override
    public void onSelect(ServicePriceDTO.PriceDTO priceDTO) {
        // Each pick in the product layout stores the choice and recomputes the total and saving
        // for it.
        mCurrentPrice = priceDTO;
        refreshPromotionDetail();
    }

    @Override
    public void onErrorReLoadData() {
        // A retry from the loading error view repeats the price query.
        renderByQuery();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child started with request code 120 returns RESULT_OK, this screen passes
        // RESULT_OK to its caller and closes without the slide-out.
        if (requestCode == 120
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
