/*
 * Runs the flow for spending the balance on a prop: it fetches price, balance and VIP status,
 * shows a purchase popup with a quantity editor, and submits the order. getTicketInfo caches its
 * data in mFlowerCount, mIsVip and mPropBean, which the popup reads. buyTicket fetches first while
 * mPropBean is still null, and otherwise shows the popup at once. getBuyPopView builds the view
 * and its max, minus and plus buttons, while onLoad attaches the watcher that clamps the quantity
 * and the confirm button that calls endlessBuy, which deducts the spent amount locally and posts
 * refresh events.
 */
package net.fenrezo.app.learnrecord.util;

import android.arch.lifecycle.LifecycleOwner;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.ui.widget.custom.VerticalAnimateTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.event.BuyTicketSuccessEvent;
import net.fenrezo.app.learnrecord.model.PropBean;
import net.fenrezo.app.learnrecord.model.RE_TicketInfo;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;

import fenrezo.android.ui.ProgressLoadingButton;

public class BuyTicketHelper {

    private ImageOption mImageOption;

    /**
     * Balance that caps the quantity and blocks unaffordable purchases; reduced locally after each
     * successful purchase.
     */
    private int mFlowerCount;

    /**
     * Non-null while a ticket-info request is in flight; getTicketInfo uses it to drop overlapping
     * requests.
     */
    private XLCall mGetTicketCall;

    //辅助变量
    private boolean mIsVip;
    private PropBean mPropBean;

    private LifecycleOwner mLifecycleOwner;
    private XLBaseActivity mActivity;
    private View mAnyView;

    public BuyTicketHelper(XLBaseActivity activity, LifecycleOwner lifecycleOwner, View anyView) {
        this.mActivity = activity;
        this.mLifecycleOwner = lifecycleOwner;
        this.mAnyView = anyView;

        mImageOption = LearnHelper.getPropImageOption();

        // Prefetches without a popup so a later buyTicket can open it without waiting; a failure
        // here shows no toast.
        getTicketInfo(false);
    }

    public void buyTicket() {
        if (mPropBean == null) {
            getTicketInfo(true);
        } else {
            alterBuyPop();
        }
    }

    public void getTicketInfo(final boolean isNeedShowPop) {
        // A call made while another is pending returns here, so its isNeedShowPop flag is lost and
        // no popup opens for it.
        if (mGetTicketCall != null) {
            return;
        }
        mGetTicketCall = LearnRecordApi.ready.getTicketInfo()
                .requestV2(mLifecycleOwner, new ReqCallBackV2<RE_TicketInfo>() {
                    @Override
                    public void onReqSuccess(RE_TicketInfo result) {
                        mFlowerCount = result.cloudNum;
                        mIsVip = result.isVip;
                        mPropBean = result.wrapper;

                        if (isNeedShowPop) {
                            alterBuyPop();
                        }

                        // Cleared in both outcomes, and only after the popup is shown, so later
                        // fetches can run.
                        mGetTicketCall = null;
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        if (isNeedShowPop) {
                            ToastUtil.xToast(errorMsg, "服务器错误");
                        }
                        mGetTicketCall = null;
                    }
                });
    }

    private void alterBuyPop() {
        // getBuyPopView runs before alertBonus and reads mPropBean, so both callers reach here
        // only when it is set or a fetch has just succeeded.
        LearnHelper.alertBonus(mActivity, mAnyView, getBuyPopView(),
                "兑换道具", "确定兑换", new XLPopup.IPopupCallback() {

                    @Override
                    public void onLoad(View popView, PopupWindow popupWindow) {
                        VerticalAnimateTextView tvTotalCount = popView.findViewById(R.id.tv_buyProp_totalPrice);
                        EditText etCount = popView.findViewById(R.id.et_buyProp_count);
                        TextView tvFlowerCount = popView.findViewById(R.id.tv_buyProp_flowerCount);
                        ProgressLoadingButton progressLoadingButton = popView.findViewById(R.id.tv_getBonus);

                        // VIP users pay priceVip; prices are kept as strings and parsed with
                        // ConvertUtil.toInt when used.
                        String unitPrice = mIsVip ? mPropBean.priceVip : mPropBean.price;
                        final String price = unitPrice;
                        final String finalPrice = unitPrice;
                        etCount.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                int count = ConvertUtil.toInt(s.toString());
                                int unitPrice = ConvertUtil.toInt(price);
                                // The cap is the number of units the balance covers, never below
                                // 1, and a price of zero removes it. Example: balance 25 and price
                                // 10 give 2; balance 5 and price 10 still give 1.
                                int maxCount = unitPrice == 0 ? Integer.MAX_VALUE : Math.max(mFlowerCount / unitPrice, 1);
                                // Valid input lies within 1..maxCount with no leading zero. With
                                // balance 5 and price 10, the one allowed unit costs 10, so the
                                // branch below greys the button and turns the balance red.
                                if (count <= maxCount && count >= 1 && !s.toString().startsWith("0")) {
                                    int totalPrice = count * unitPrice;
                                    tvTotalCount.bindDataWithAnim(totalPrice);
                                    if (totalPrice > mFlowerCount) {
                                        progressLoadingButton.setDefaultBackgroundColor(0xFFC7C7C7);
                                        tvFlowerCount.setTextColor(0xFFFF3A3A);
                                    } else {
                                        progressLoadingButton.setDefaultBackgroundColor(0xFFFEA407);
                                        tvFlowerCount.setTextColor(mActivity.getResources().getColor(R.color.color999999));
                                    }
                                    etCount.setSelection(etCount.getText().length());
                                    return;
                                }
                                // Out-of-range or zero-prefixed input is clamped and written back,
                                // and setText calls this watcher again with the clamped value,
                                // which then passes. Example: typing 5 under a cap of 2 becomes
                                // "2" with a total of 20; "05" is rewritten as "5" when 5 is
                                // allowed.
                                count = Math.min(count, maxCount);
                                count = Math.max(count, 1);
                                etCount.setText(count + "");
                            }
                        });

                        progressLoadingButton.setLoadingText("兑换中...");
                        progressLoadingButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int count = ConvertUtil.toInt(etCount.getText().toString());
                                int totalPrice = count * ConvertUtil.toInt(finalPrice);
                                // The grey colour alone does not disable the button, so
                                // affordability is checked again and an unaffordable click does
                                // nothing.
                                if (totalPrice > mFlowerCount) {
                                    return;
                                }
                                endlessBuy(progressLoadingButton, popupWindow, mPropBean.goodsId, count, totalPrice);
                            }
                        });

                        // Set after the watcher is attached so this first value runs through it
                        // and fills in the total and the button colours.
                        etCount.setText("1");
                        tvFlowerCount.setText(String.format("拥有 %s云朵", mFlowerCount));
                    }
                });
    }

    private View getBuyPopView() {
        final View popView = View.inflate(mActivity, R.layout.layout_buy_prop, null);
        // The popup spans the screen width minus 16 dp on each side.
        popView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32), ViewGroup.LayoutParams.WRAP_CONTENT));

        View containerView = popView.findViewById(R.id.fl_buyProp_container);

        containerView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(popView.getResources().getColor(R.color.colorb8f8fe))
                .setStrokeWidthDp(2)
                .setFrameColor(popView.getResources().getColor(R.color.colore00cadc))
                .setAllRoundDp(8)
                .build());

        TextView tvSelectMax = popView.findViewById(R.id.tv_buyProp_most);
        ImageView ivReduce = popView.findViewById(R.id.iv_buyProp_reduce);
        ImageView ivAdd = popView.findViewById(R.id.iv_buyProp_add);
        ImageView ivIcon = popView.findViewById(R.id.iv_buyProp_icon);
        EditText etCount = popView.findViewById(R.id.et_buyProp_count);

        TextView tvTitle = popView.findViewById(R.id.tv_buyProp_title);
        TextView tvStroy = popView.findViewById(R.id.tv_buyProp_content);

        tvTitle.setText(mPropBean.title);
        tvStroy.setText(mPropBean.content);
        // Same VIP price choice as in onLoad, used here for the price label and the max button.
        String unitPrice = mIsVip ? mPropBean.priceVip : mPropBean.price;
        final String price = unitPrice;
        ImageManager.bindImage(ivIcon, mPropBean.icon, mImageOption);
        ((TextView) popView.findViewById(R.id.tv_buyProp_price))
                .setText(Html.fromHtml(String.format("价格：%s云朵", HtmlUtil.wrapColor(unitPrice, "#ff9a63"))));

        /* 设置背景 */
        tvSelectMax.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xffFE9962)
                .setAllRoundDp(5)
                .build());
        etCount.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xffFFFFFF)
                .setFrameColor(0xffFE9962)
                .setStrokeWidthDp(2)
                .build());
        // Reduce gets rounded left corners and add gets rounded right corners.
        ivReduce.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xffFE9962)
                .setLeftBottomDp(5)
                .setLeftTopDp(5)
                .build());
        ivAdd.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xffFE9962)
                .setRightTopDp(5)
                .setRightBottomDp(5)
                .build());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Max fills in the largest affordable quantity, floored at 1. Each setText in this
                // listener passes through the watcher added in onLoad, which clamps values above
                // the cap.
                if (id == R.id.tv_buyProp_most) {
                    int unitPrice = ConvertUtil.toInt(price);
                    int count = unitPrice == 0 ? Integer.MAX_VALUE : mFlowerCount / unitPrice;
                    etCount.setText(count <= 1 ? "1" : count + "");
                } else if (id == R.id.iv_buyProp_reduce) {
                    // Steps by one from the current text and never writes below 1; the upper limit
                    // is left to the watcher.
                    int count = ConvertUtil.toInt(etCount.getText().toString()) - 1;
                    etCount.setText(count <= 1 ? "1" : count + "");
                } else if (id == R.id.iv_buyProp_add) {
                    int count = ConvertUtil.toInt(etCount.getText().toString()) + 1;
                    etCount.setText(count <= 1 ? "1" : count + "");
                }
            }
        };

        // The root view gets the listener too, but its id matches no branch, so a tap on the popup
        // background does nothing.
        popView.setOnClickListener(listener);
        tvSelectMax.setOnClickListener(listener);
        ivReduce.setOnClickListener(listener);
        ivAdd.setOnClickListener(listener);

        return popView;
    }

    /**
     * Puts the button into its loading state and sends goods id, quantity and total; both outcomes
     * stop the loading state.
     */
    private void endlessBuy(final ProgressLoadingButton progressLoadingButton, final PopupWindow popupWindow, String goodsId, final int amount, final int totalPrice) {
        progressLoadingButton.startLoading();
        LearnRecordApi.ready.endlessBuy(goodsId, amount, totalPrice)
                .requestV2(mLifecycleOwner, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        progressLoadingButton.stopLoading();

                        // Deducts locally so a reopened popup shows the new balance without a
                        // fresh fetch, since mPropBean stays cached and buyTicket skips the
                        // request.
                        mFlowerCount -= totalPrice;

                        // Two events let other screens refresh their counts and react to the
                        // purchase.
                        EventBusManager.post(new RefreshPropertyCountEvent());
                        EventBusManager.post(new BuyTicketSuccessEvent());//发送购买成功刷新的事件

                        ToastUtil.xToastGreen("购买成功");

                        popupWindow.dismiss();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        progressLoadingButton.stopLoading();
                        ToastUtil.xToast(errorMsg, "购买失败");
                    }
                });
    }
}
