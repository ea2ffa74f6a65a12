/*
 * Shows a slide-up purchase panel for the education VIP service and runs the payment flow through
 * its host, which must be a BasePayActivity. bindData either renders a given price list or fetches
 * one through VipApi behind a LoadingIndicatorView, then fills ProductSelectLayout, whose
 * selections reach onSelect and refresh the price texts. The buy button swaps the product panel
 * for the pay-type panel. Choosing Alipay or WeChat creates an order through PayApi, hands it to
 * IPayCallBack, fetches that channel's payment data and passes it to the host's alipay or wxPay. A
 * failure after the order exists opens the failure page of EducationVipResultActivity.
 */
package net.fenrezo.xuelets.app.user.educationvip.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.component.AutoSingleClickListener;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.vip.ServicePriceDTO;
import net.fenrezo.android.common.vip.VipApi;
import net.fenrezo.android.common.vip.VipConstant;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.pay.BasePayActivity;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.model.RE_AlipayInfo;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.android.extension.pay.model.RE_WXPayInfo;
import net.fenrezo.android.extension.pay.wxpay.WXPayModel;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.educationvip.activity.EducationVipResultActivity;
import net.fenrezo.xuelets.app.user.vip.view.ProductSelectLayout;
import net.fenrezo.xuelets.app.user.vip.view.VipPayView;

public class EducationProductBuyLayout extends FrameLayout implements View.OnClickListener, LoadingIndicatorView.IListener, ProductSelectLayout.ISelectItemListener {
    //ui
    private ViewGroup mViewContainer;
    private LoadingIndicatorView mLoadingIndicatorView;

    private TextView mTvOriginalPrice; //原价
    private TextView mTvSavePrice;
    private TextView mTvPayPrice;
    private ViewGroup mVgChoosePayType;

    private TextView mTvPayNotifyPrice;

    VipPayView mRlAliPay;
    VipPayView mRlWeChatPay;

    //资源查询
    private List<ServicePriceDTO.PriceDTO> mProductList;
    /**
     * Service id used both for the price query and for order creation.
     */
    private String mAsID;
    /**
     * Null until ProductSelectLayout reports a selection; the buy button and createOrder check it
     * first.
     */
    private ServicePriceDTO.PriceDTO mCurrentPrice;

    //支付服务
    private BasePayActivity mPayActivity;
    //成功订单
    private RE_CreateOrderInfo mOrderInfo;

    /**
     * Optional; when it is null, created orders are not reported to anyone.
     */
    private IPayCallBack mPayCallBack;
    private ProductSelectLayout mProductSelectLayout;
    private ViewGroup mVgProductSelect;

    public EducationProductBuyLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public EducationProductBuyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EducationProductBuyLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Payments and the loading dialog go through the host, so any other host context is
        // rejected at construction.
        if (!(context instanceof BasePayActivity)) {
            throw new IllegalArgumentException("EducationProductBuyLayout只支持BasePayActivity的载体");
        }
        mPayActivity = (BasePayActivity) context;
        // Inflated with attachToRoot true, so the returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.education_product_buy_layout, this, true);
        mVgProductSelect = view.findViewById(R.id.fl_education_productSelectContainer);
        mVgChoosePayType = view.findViewById(R.id.fl_education_choosePayType);

        mProductSelectLayout = view.findViewById(R.id.ll_education_productContainer);
        mProductSelectLayout.setItemListener(this);

        mViewContainer = view.findViewById(R.id.ll_education_windowContainer);

        mLoadingIndicatorView = view.findViewById(R.id.ll_education_loading);
        // Passing this registers the layout as the IListener, so a retry from the error state
        // calls onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mViewContainer, findViewById(R.id.fl_education_buyBtnContainer));

        mTvOriginalPrice = view.findViewById(R.id.tv_educationBuy_originalPrice);
        mTvSavePrice = view.findViewById(R.id.tv_educationBuy_savePrice);
        mTvPayPrice = view.findViewById(R.id.tv_educationBuy_payPrice);

        mTvPayNotifyPrice = view.findViewById(R.id.tv_education_payNotifyPrice);

        mRlAliPay = view.findViewById(R.id.rl_education_aliPay);
        mRlWeChatPay = view.findViewById(R.id.rl_education_weChatPay);
        // The pay rows get this listener; the boolean picks Alipay (true) or WeChat (false).
        AutoSingleClickListener clickListener = new AutoSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                int id = v.getId();
                if (id == R.id.rl_education_aliPay) {
                    createOrder(true);
                } else if (id == R.id.rl_education_weChatPay) {
                    createOrder(false);
                }
            }
        };
        mRlAliPay.bindData(R.mipmap.ic_alipay, "支付宝付款");
        mRlWeChatPay.bindData(R.mipmap.ic_wx_pay, "微信付款");

        mRlAliPay.setOnClickListener(clickListener);
        mRlWeChatPay.setOnClickListener(clickListener);
        view.findViewById(R.id.bt_education_buyService).setOnClickListener(this);

        // Clicks on the root layout reach onClick with v == this and hide the panel.
        setOnClickListener(this);
    }

    public void bindData(String serviceId, List<ServicePriceDTO.PriceDTO> priceDTOList) {
        mProductList = priceDTOList;
        mAsID = serviceId;

        // A null list triggers a fetch; any non-null list, even an empty one, is rendered as
        // given.
        if (mProductList == null) {
            renderByQuery();
        } else {
            renderByProduct();
        }
    }

    public void setPayCallBack(IPayCallBack payCallBack) {
        mPayCallBack = payCallBack;
    }

    public void show() {
        // Before the first layout the height is 0, so moving the panel down by its own height is
        // posted until after layout.
        if (mViewContainer.getHeight() == 0) {
            mViewContainer.post(new Runnable() {
                @Override
                public void run() {
                    mViewContainer.setY(mViewContainer.getHeight());
                }
            });
        } else {
            mViewContainer.setY(mViewContainer.getHeight());
        }
        // Position 0 shows the product list rather than the pay-type panel.
        show(0);
    }

    public void hide() {
        // Hides at once, without the slide-out animation.
        setVisibility(GONE);
    }

    private void show(int pos) {
        setVisibility(VISIBLE);
        // pos 1 (POS_CHOOSE_PAY_TYPE) shows pay types; every other value shows the product list.
        if (pos == 1) {
            mVgProductSelect.setVisibility(GONE);
            mVgChoosePayType.setVisibility(VISIBLE);
        } else {
            mVgProductSelect.setVisibility(VISIBLE);
            mVgChoosePayType.setVisibility(GONE);
        }
        animScroll(true);
    }

    private void renderByQuery() {
        mLoadingIndicatorView.loading();
        // The request is tied to the lifecycle owner of this view's context; the literal 2 is the
        // same service type later passed to transServiceTypeToCreateOrder.
        VipApi.ready.servicePrice(mAsID, 2, LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(ContextUtil.getLifeCircleOwner(getContext()), new ReqCallBackV2<ServicePriceDTO>() {
                    @Override
                    public void onReqSuccess(ServicePriceDTO result) {
                        mLoadingIndicatorView.success();
                        mProductList = result.priceList;
                        renderByProduct();
                    }

                    @Override
                    public void onReqFailed(String statusCode, String errorMessage) {
                        // Failures stay on the indicator; its retry goes back through
                        // onErrorReLoadData to this method.
                        mLoadingIndicatorView.error(statusCode, errorMessage);
                    }
                });
    }

    public static final int POS_CHOOSE_PAY_TYPE = 1;

    private void renderByProduct() {
        mProductSelectLayout.bindData(mProductList, 65);
        // Always preselects the first product before the panel slides in.
        mProductSelectLayout.selectItem(0);

        showOrHiddenPop(true);
    }

    private void showOrHiddenPop(final boolean isShowPop) {
        // With a known height the animation starts now; otherwise it waits for UIUtils.getViewSize
        // so it has a real distance to move.
        if (mViewContainer.getHeight() > 0) {
            animScroll(isShowPop);
            return;
        }
        UIUtils.getViewSize(mViewContainer, new UIUtils.IViewSizeListener() {
            @Override
            public void getSize(int width, int height) {
                animScroll(isShowPop);
            }
        });
    }

    private void animScroll(final boolean isShowPop) {
        // Example: with a 600 px container, showing animates translationY from 600 to 0, and
        // hiding from 0 to 600 and then sets the layout GONE.
        int measureHeight = mViewContainer.getHeight();
        ObjectAnimator objectAnimator;
        if (isShowPop) {
            objectAnimator = AnimUtil.generateTranslationYAnim(mViewContainer, measureHeight, 0);
        } else {
            objectAnimator = AnimUtil.generateTranslationYAnim(mViewContainer, 0, measureHeight);
        }
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShowPop) {
                    setVisibility(GONE);
                }
            }
        });
        objectAnimator.start();
    }

    @Override
    public void onErrorReLoadData() {
        renderByQuery();
    }

    void refreshPromotionDetail() {
        if (mCurrentPrice == null) {
            return;
        }
        // Example: an originalPrice of "99" and an active-or-original price of "79" display 99 as
        // the original price, 20 as the saving and 79 as the price to pay.
        float originalPrice = ConvertUtil.toFloat(mCurrentPrice.originalPrice);
        float activeOrOriginalPrice = ConvertUtil.toFloat(mCurrentPrice.getActiveOrOriginalPrice());

        mTvOriginalPrice.setText(FormatUtils.formatWithMoney(originalPrice, ""));
        mTvSavePrice.setText(FormatUtils.formatWithMoney(originalPrice - activeOrOriginalPrice, "—"));
        mTvPayPrice.setText(FormatUtils.formatWithMoney(activeOrOriginalPrice, ""));
    }

    @Override
    public void onSelect(ServicePriceDTO.PriceDTO currentPriceDTO) {
        // Called by ProductSelectLayout, which this layout registered as its item listener in
        // initViews.
        mCurrentPrice = currentPriceDTO;
        refreshPromotionDetail();
    }

    @Override
    public void onClick(View v) {
        // The root listener fires for taps on the layout itself; hide() skips the slide-out
        // animation.
        if (v == this) {
            hide();
            return;
        }

        int id = v.getId();
        if (id == R.id.bt_education_buyService) {
            // Without a selected product only a toast is shown.
            if (mCurrentPrice == null) {
                ToastUtil.toastBottom(XLApp.get(), "请选择套餐");
            } else {
                // The pay-type panel repeats the final price already formatted in mTvPayPrice.
                mTvPayNotifyPrice.setText(mTvPayPrice.getText());
                mVgProductSelect.setVisibility(GONE);
                mVgChoosePayType.setVisibility(VISIBLE);
            }
        } else if (id == R.id.rl_education_aliPay) {
            createOrder(true);
        } else if (id == R.id.rl_education_weChatPay) {
            createOrder(false);
        }
    }

    private void callLoadingDialog(boolean isShow) {
        if (mPayActivity == null) {
            return;
        }
        if (isShow) {
            mPayActivity.displayLoadingDlg();
        } else {
            mPayActivity.dismissLoadingDlg();
        }
    }

    /**
     * 创建订单
     *
     * @param isAlipay true：支付宝支付 false：微信支付
     */
    private void createOrder(final boolean isAlipay) {
        // A pay tap before any product is selected does nothing.
        if (mCurrentPrice == null) {
            return;
        }

        callLoadingDialog(true);
        // The order uses the child student id, the service id from bindData and the
        // active-or-original price id of the selected product.
        PayApi.ready.createOrder(LoginManager.getInstance().getChildrenStudentId(), mAsID,
                VipConstant.transServiceTypeToCreateOrder(2) + "",
                mCurrentPrice.getActiveOrOriginalId(), "")
                .request(new ReqCallBack<RE_CreateOrderInfo>() {
                    @Override
                    public void onReqSuccess(RE_CreateOrderInfo result) {
                        callLoadingDialog(false);
                        // Stored before payCode is checked; doAliPay and doWXPay read payCode from
                        // mOrderInfo.
                        mOrderInfo = result;
                        // An order without payCode is treated as a failure with an empty message,
                        // which becomes the default toast.
                        if (TextUtils.isEmpty(result.payCode)) {
                            onReqFailed("");
                            return;
                        }
                        // The callback gets the order before the payment step starts.
                        if (mPayCallBack != null) {
                            mPayCallBack.setOrderInfo(mOrderInfo);
                        }
                        if (isAlipay) {
                            doAliPay();
                        } else {
                            doWXPay();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        callLoadingDialog(false);
                        // An empty or null message falls back to a fixed text.
                        errorMessage = TextUtils.isEmpty(errorMessage) ? "操作失败" : errorMessage;
                        ToastUtil.toastBottom(XLApp.get(), errorMessage);
                    }
                });
    }


    private void doAliPay() {
        // Runs only after createOrder succeeded, since it reads mOrderInfo.payCode.
        callLoadingDialog(true);
        PayApi.ready.getAlipayInfo(mOrderInfo.payCode, "")
                .request(new ReqCallBack<RE_AlipayInfo>() {
                    @Override
                    public void onReqSuccess(RE_AlipayInfo result) {
                        callLoadingDialog(false);
                        if (TextUtils.isEmpty(result.orderInfo)) {
                            // An empty order string cannot be paid, so the failure page opens
                            // instead.
                            EducationVipResultActivity.startByFail(getContext());
                            return;
                        }

                        // 去掉订单字符串中的反斜杠
                        String payInfo = result.orderInfo.replace("\\", "");

                        // Payment itself runs in the host; payInfo has every backslash removed, so
                        // a\"b becomes a"b.
                        if (mPayActivity != null) {
                            mPayActivity.alipay(payInfo);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        callLoadingDialog(false);
                        EducationVipResultActivity.startByFail(getContext());
                    }
                });
    }

    private void doWXPay() {
        callLoadingDialog(true);
        PayApi.ready.getWXPayInfo(mOrderInfo.payCode, "")
                .request(new ReqCallBack<RE_WXPayInfo>() {
                    @Override
                    public void onReqSuccess(RE_WXPayInfo result) {
                        callLoadingDialog(false);
                        // A reply without orderInfoJson goes to onReqFailed, which opens the
                        // failure page.
                        if (result.orderInfoJson == null) {
                            onReqFailed(null);
                            return;
                        }

                        WXPayModel wxInfoModel = result.orderInfoJson;
                        if (mPayActivity != null) {
                            // The WeChat fields go to the host's wxPay in this order, with an
                            // empty string as the last argument.
                            mPayActivity.wxPay(wxInfoModel.appid, wxInfoModel.partnerid, wxInfoModel.prepayid,
                                    wxInfoModel.noncestr, wxInfoModel.timestamp, wxInfoModel.packageValue,
                                    wxInfoModel.sign, "");
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        callLoadingDialog(false);
                        EducationVipResultActivity.startByFail(getContext());
                    }
                });
    }

    /**
     * Implemented by the host to receive each order that createOrder creates, before payment
     * starts.
     */
    public interface IPayCallBack {
        void setOrderInfo(RE_CreateOrderInfo orderInfo);
    }
}
