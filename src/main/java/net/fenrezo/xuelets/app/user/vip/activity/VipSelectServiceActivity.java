/*
 * Shows a bottom panel of VIP service prices, lets the user pick one, creates a payment order for
 * it and opens VipPayActivity. Prices come from the launching intent; when that list is empty they
 * are fetched with VipApi.servicePrice. Either way the list adapter is built and the panel opens
 * by animating its height. Taps set the shared selection index mCurrentPosition, which enables the
 * buy button and picks the price to order. Back presses and container taps animate the height to
 * zero and finish when that animation ends. A pay result of 100 is passed back to the caller.
 */
package net.fenrezo.xuelets.app.user.vip.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.pay.api.PayApi;
import net.fenrezo.android.extension.pay.model.RE_CreateOrderInfo;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.vip.model.ServicePriceDTO;
import net.fenrezo.xuelets.app.user.vip.model.ServicePriceDTO.PriceDTO;
import net.fenrezo.xuelets.app.user.vip.util.VipApi;

public class VipSelectServiceActivity extends XLBaseActivity implements DialogInterface.OnDismissListener, LoadingIndicatorView.IListener {
    public static final String PARAM_ASID = "PARAM_ASID";
    public static final String PARAM_DATA = "PARAM_DATA";
    /**
     * Its length is the start offset of the struck-through span in the original-price text, so it
     * must match the prefix of the format used in convert. The prefix has 5 characters, so for
     * "(原价：¥99元)" (length 9) the span runs from index 5 to 8.
     */
    public static final String PRE_PRICE = "(原价：¥";

    /**
     * Index into mServiceDTOs of the selected option, or -1 when none is selected. It decides
     * whether the buy button is enabled and which price createOrder uses.
     */
    private int mCurrentPosition = -1;
    private List<PriceDTO> mServiceDTOs;
    private Button mButton;
    private CommonAdapter<PriceDTO> commonAdapter;
    private ListView mListView;
    private LinearLayout mLinearLayout;
    /**
     * Target state of the latest showOrHiddenPop call. The end listener reads it so that a hide
     * finishes the activity but a show does not.
     */
    private boolean mIsShowPop;
    private String mVipDesc = "";
    private LoadingIndicatorView mLoadingIndicatorView;
    private String asId;
    private XLCall mXLCall;
    /**
     * The running height animation. It is kept so a new show or hide can cancel it, and the end
     * listener compares against it to ignore superseded animators.
     */
    private ValueAnimator mPopAnimator;


    /**
     * Starts with request code 120. An empty dataList makes bindDatas load the prices from the
     * server instead.
     */
    public static void show(Activity activity, ArrayList<PriceDTO> dataList, String asId, String vipDesc) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_DATA, dataList);
        intent.putExtra(PARAM_ASID, asId);
        intent.putExtra("PARAM_VIP_DESC", vipDesc);
        intent.setClass(activity, VipSelectServiceActivity.class);
        activity.startActivityForResult(intent, 120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_select_service);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        // Unchecked cast of the serializable extra. An empty list here leads bindDatas down the
        // network path.
        mServiceDTOs = (List<PriceDTO>) getIntent().getSerializableExtra(PARAM_DATA);
        mVipDesc = getIntent().getStringExtra("PARAM_VIP_DESC");
        asId = getIntent().getStringExtra(PARAM_ASID);
    }

    @Override
    public void bindDatas() {
        // With no prices passed in, the loading view shows progress while prices are fetched for
        // the current school and child. On success the server's content replaces the description
        // from the intent. On failure the error state is shown, and its retry calls this method
        // again through onErrorReLoadData.
        if (CommonUtil.isEmpty(mServiceDTOs)) {
            mLoadingIndicatorView.loading();
            VipApi.ready.servicePrice(asId, LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getChildrenStudentId()).request(new ReqCallBack<ServicePriceDTO>() {
                @Override
                public void onReqSuccess(ServicePriceDTO servicePriceDTO) {
                    mServiceDTOs = servicePriceDTO.priceList;
                    if (CommonUtil.isEmpty(mServiceDTOs)) {
                        mLoadingIndicatorView.empty();
                    } else {
                        mLoadingIndicatorView.success();
                        mVipDesc = servicePriceDTO.content;
                        initCommonAdapter();
                        // The panel opens only once data exists, because getContentHeight sizes it
                        // from the item count.
                        showOrHiddenPop(true);
                    }
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    mLoadingIndicatorView.error(errorMessage);
                }
            });
        } else {
            initCommonAdapter();
            showOrHiddenPop(true);
        }
    }

    @Override
    protected void initViews() {
        mLinearLayout = bindView(R.id.ll_selectService);
        mListView = bindView(R.id.list_selectService);
        mButton = bindViewWithClick(R.id.bt_buyService);
        bindViewWithClick(R.id.rl_vipContainer);

        mLoadingIndicatorView = bindView(R.id.loading_vipService);
        // Links the indicator to the panel layout, with this activity as the listener whose
        // onErrorReLoadData handles retries.
        mLoadingIndicatorView.readyForWork(this, mLinearLayout);
    }


    private void initCommonAdapter() {
        commonAdapter = new CommonAdapter<PriceDTO>(this, mServiceDTOs, R.layout.item_select_service) {

            @Override
            public void convert(ViewHolder holder, final PriceDTO serviceDTO) {
                final TextView tv_actualPrice = holder.getConvertView().findViewById(R.id.tv_activityPrice);
                // content is rewritten on every bind from durationTime; for example, 3 gives
                // "3个月会员". The same PriceDTO object is later handed to VipPayActivity.
                serviceDTO.content = String.format("%s个月会员", serviceDTO.durationTime);

                holder.setText(R.id.tv_serviceContent, serviceDTO.content);
                holder.setText(R.id.tv_monthPrice, String.format("(每个月%s元)", serviceDTO.monthPrice));
                // The background follows isSelected, which only the click handler changes, so a
                // selection survives row recycling.
                holder.setBackgroundRes(R.id.rl_selectService, serviceDTO.isSelected ? R.drawable.round_square_507cda : R.drawable.round_square_e4e4e4);

                // A missing or zero activity price shows only the original price, centred
                // vertically. Otherwise the activity price is shown at the top with the tag and
                // the struck-through original price.
                if (TextUtils.isEmpty(serviceDTO.activityPrice) || CommonUtil.isZero(serviceDTO.activityPrice)) {
                    holder.setVisible(R.id.iv_activityTag, false);
                    holder.setVisible(R.id.tv_originPrice, false);
                    tv_actualPrice.setText(String.format("¥%s", serviceDTO.OriginalPrice));
                    tv_actualPrice.setGravity(Gravity.CENTER_VERTICAL);
                } else {
                    holder.setVisible(R.id.iv_activityTag, true);
                    holder.setVisible(R.id.tv_originPrice, true);
                    tv_actualPrice.setText(String.format("¥%s", serviceDTO.activityPrice));
                    String originPrice = String.format("(原价：¥%s元)", serviceDTO.OriginalPrice);
                    tv_actualPrice.setGravity(Gravity.TOP);
                    TextView tv_originPrice = holder.getConvertView().findViewById(R.id.tv_originPrice);
                    tv_originPrice.setText(FormatUtils.drawLineOnText(originPrice, PRE_PRICE.length(), originPrice.length() - 1));
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's position is found with indexOf on the bound item.
                        int selectPosition = mServiceDTOs.indexOf(serviceDTO);
                        // Tapping the already selected row does nothing. Otherwise the previous
                        // row is cleared so at most one item stays selected, the list redraws and
                        // the button is enabled.
                        if (selectPosition != mCurrentPosition) {
                            if (mCurrentPosition != -1) {
                                mServiceDTOs.get(mCurrentPosition).isSelected = false;
                            }
                            mServiceDTOs.get(selectPosition).isSelected = true;
                            mCurrentPosition = selectPosition;
                            commonAdapter.notifyDataSetChanged();
                            toggleEnableButton();
                        }
                    }
                });
            }
        };
        mListView.setAdapter(commonAdapter);
    }

    private void toggleEnableButton() {
        if (mCurrentPosition != -1) {
            mButton.setEnabled(true);
        } else {
            mButton.setEnabled(false);
        }
    }

    private void buyService() {
        // Guards against a buy click before any option is chosen.
        if (mCurrentPosition != -1) {
            createOrder();
        }
    }

    private void createOrder() {
        // Any earlier order request is cancelled so that only one callback can open the pay
        // screen.
        cancelLastCall();
        // Passing this as the dismiss listener means that dismissing the loading dialog cancels
        // the pending call through onDismiss.
        displayLoadingDlg(getString(net.fenrezo.android.common.R.string.notify_Loading), this);
        // The PriceDTO is captured before the request, so the pay screen gets this price even if
        // the selection changes while the request is in flight.
        final PriceDTO priceDTO = mServiceDTOs.get(mCurrentPosition);
        mXLCall = PayApi.ready.createOrder(LoginManager.getInstance().getChildrenStudentId(), asId, "2", priceDTO.priceId).request(new ReqCallBack<RE_CreateOrderInfo>() {
            @Override
            public void onReqSuccess(RE_CreateOrderInfo reCreateOrderInfo) {
                mXLCall = null;
                dismissLoadingDlg();
                // A null body is routed through onReqFailed so it gets the same cleanup and error
                // toast.
                if (reCreateOrderInfo == null) {
                    onReqFailed("服务器错误");
                    return;
                }
                VipPayActivity.show(VipSelectServiceActivity.this, priceDTO, reCreateOrderInfo, mVipDesc);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                mXLCall = null;
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMessage);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        cancelLastCall();
    }

    private void cancelLastCall() {
        // Clearing mXLCall after cancelling stops a later cancelLastCall from touching the same
        // call again.
        if (mXLCall != null && !mXLCall.isCanceled()) {
            mXLCall.cancel();
            mXLCall = null;
        }
    }

    private void showOrHiddenPop(boolean isShow) {
        mIsShowPop = isShow;
        final ViewGroup.LayoutParams layoutParams = mLinearLayout.getLayoutParams();
        // Without layout params nothing animates, and a hide request then does not finish the
        // activity.
        if (layoutParams != null) {
            // The previous animator is removed from mPopAnimator before it is cancelled. Its
            // onAnimationEnd, which cancel triggers, then fails the identity check and cannot
            // finish the activity.
            if (mPopAnimator != null) {
                ValueAnimator lastAnimator = mPopAnimator;
                mPopAnimator = null;
                lastAnimator.cancel();
            }
            final int heightMax = isShow ? getContentHeight() : 0;
            // Starting from the current height lets a reversal mid-animation continue from where
            // the panel is.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.height, heightMax);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int lastHeight = (int) animation.getAnimatedValue();
                    layoutParams.height = lastHeight;
                    mLinearLayout.setLayoutParams(layoutParams);
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the latest animator, and only when it was hiding the panel, closes the
                    // screen.
                    if (animation == mPopAnimator && !mIsShowPop) {
                        VipSelectServiceActivity.this.finish();
                    }
                }
            });

            valueAnimator.setTarget(mLinearLayout);
            valueAnimator.setDuration(500);
            mPopAnimator = valueAnimator;
            valueAnimator.start();
        }
    }

    private int getContentHeight() {
        // The list part is capped at half the screen height, then title and padding heights are
        // added. Example: on a 2000-pixel screen five 150-pixel items give 750 plus title and
        // padding, while ten items give 1500, which is capped to 1000 plus title and padding.
        int maxContentHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
        int itemTotalHeight = getResources().getDimensionPixelOffset(R.dimen.vip_service_item_height) * mServiceDTOs.size();
        int personalHeight = getResources().getDimensionPixelOffset(R.dimen.vip_service_tittle_height) + getResources().getDimensionPixelOffset(R.dimen.vip_service_padding_height);
        return itemTotalHeight > maxContentHeight ? maxContentHeight + personalHeight : (itemTotalHeight + personalHeight);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.bt_buyService) {
            buyService();
        } else if (id == R.id.rl_vipContainer) {
            showOrHiddenPop(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 100 from the pay screen is forwarded with the same code, and this screen
        // closes at once without the hide animation.
        if (120 == requestCode && 100 == resultCode) {
            this.setResult(100);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it starts the hide animation, whose end listener finishes
        // the activity.
        showOrHiddenPop(false);
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition applies to every finish, including the one at the end of the hide
        // animation.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the loading view's error state repeats the whole data binding, including the
        // network fetch.
        bindDatas();
    }
}
