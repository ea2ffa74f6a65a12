/*
 * An overlay purchase panel. bindData records tracking events, makes the panel visible, shows the
 * loading state and requests order info for an app id. On success, renderUI fills the title,
 * content, banner and one row per order option; on failure the loading indicator shows the error,
 * and its reload callback repeats bindData with the stored id. A tap on the panel itself hides it,
 * and a tap on an enabled option row hides it and passes that row's integer type tag to the pay
 * callback (1 VIP, 2 book, 3 trail). The pay callback has to be set before a tap for anything to
 * be notified.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_MagicOrderInfo;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

/**
 * 点击购买按钮之后, 加载出来的购买弹窗
 */
public class MagicBuyOrderLayout extends FrameLayout implements View.OnClickListener, LoadingIndicatorView.IListener {

    private TextView mTvTitle;
    private ImageView mIvBanner;
    private TextView mTvContent;
    private ViewGroup mVgBuyOptionContainer;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Stays null until setPayCallback is called; onClick still hides the panel but skips dispatch
     * while it is null.
     */
    private IMagicOrderPayCallback mPayCallback;
    /**
     * Kept so that onErrorReLoadData can repeat the same request after a failure.
     */
    private String mAppId;

    public MagicBuyOrderLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public MagicBuyOrderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MagicBuyOrderLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.magic_buy_order_layout, this, true);

        mTvTitle = (TextView) root.findViewById(R.id.tv_magicOrder_windowTitle);
        mIvBanner = (ImageView) root.findViewById(R.id.iv_magicOrder_banner);
        mTvContent = (TextView) root.findViewById(R.id.tv_magicOrder_windowContent);
        mVgBuyOptionContainer = (ViewGroup) root.findViewById(R.id.ll_magicOrder_buyContainer);
        mLoadingIndicatorView = (LoadingIndicatorView) root.findViewById(R.id.fl_magicOrder_loadingIndicator);

        // Passes this view as the reload listener, together with the content container the
        // indicator works with.
        mLoadingIndicatorView.readyForWork(this, root.findViewById(R.id.ll_magicOrder_container));

        // Listening on the root view is what lets a tap on the shade area reach the v == this
        // branch in onClick and close the panel.
        setOnClickListener(this);

        // Students never see the content text: renderUI still sets it, but the view stays GONE.
        if (LoginManager.getInstance().isStudent()) {
            mTvContent.setVisibility(GONE);
        }
    }

    /**
     * Each call sends a new request and shows the loading state again; the error reload path also
     * comes back through here.
     */
    public void bindData(String appId) {

        BJDotServiceHelper.dotOrderSource("3100010");

        BJDotServiceCluster.getInstance().writeDotCluster("3100005", 6);

        setVisibility(VISIBLE);

        mAppId = appId;
        mLoadingIndicatorView.loading();

        MagicApi.ready.getMagicOrderInfo(mAppId)
                .requestV2(new ReqCallBackV2<RE_MagicOrderInfo>() {
                    @Override
                    public void onReqSuccess(RE_MagicOrderInfo result) {

                        mLoadingIndicatorView.success();

                        renderUI(result);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    public void setPayCallback(IMagicOrderPayCallback payCallback) {
        mPayCallback = payCallback;
    }

    private void renderUI(RE_MagicOrderInfo response) {
        mTvTitle.setText(response.title);
        mTvContent.setText(response.content);
        // An orderType of 2 picks the trail banner; any other value, including 0, shows the
        // regular banner.
        mIvBanner.setImageResource(response.orderType == 2 ? R.mipmap.magic_windowbuy_trailbanner :
                R.mipmap.magic_windowbuy_banner);
        // The old rows are cleared before the empty check, so an empty or null option list leaves
        // the container empty instead of showing rows from an earlier load.
        mVgBuyOptionContainer.removeAllViews();
        if (CommonUtil.isEmpty(response.orderDTOList)) {
            return;
        }
        // One params object is shared by every row added below: 43dp high, 13dp side margins and
        // 8dp top and bottom margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(43));
        int hor = DisplayUtil.dip2px(13);
        int ver = DisplayUtil.dip2px(8);
        params.leftMargin = hor;
        params.topMargin = ver;
        params.rightMargin = hor;
        params.bottomMargin = ver;
        MagicBuyOrderItemInfoLayout temp;
        for (RE_MagicOrderInfo.MagicOrderItem item : response.orderDTOList) {
            temp = new MagicBuyOrderItemInfoLayout(getContext());
            // onClick reads this tag to choose the purchase path, so each row carries its type as
            // an Integer.
            temp.setTag(R.id.mw_magicOrder_buyType, ConvertUtil.toInt(item.type));
            temp.bindData(item);
            // Disabled rows get no listener, so tapping them neither closes the panel nor
            // dispatches anything.
            if (temp.isEnabled()) {
                temp.setOnClickListener(this);
            }
            mVgBuyOptionContainer.addView(temp, params);
        }

    }

    @Override
    public void onClick(View v) {
        //点击了阴影, 直接关闭
        if (v == this) {
            setVisibility(GONE);
            return;
        }
        // Clicks from views that carry no Integer tag under this key are ignored, and the panel
        // stays open.
        Object object = v.getTag(R.id.mw_magicOrder_buyType);
        //点击其他地方, 不理睬
        if (!(object instanceof Integer)) {
            return;
        }
        // The panel hides before dispatch, even when no callback is set or the type is not 1, 2 or
        // 3.
        setVisibility(GONE);

        int type = (Integer) object;

        //购买类型
        if (mPayCallback != null) {
            switch (type) {
                case 1:
                    // Only the VIP path writes a tracking event before calling back.
                    BJDotServiceCluster.getInstance().writeDotCluster("3100004", 5);
                    mPayCallback.onPayVip();
                    break;
                case 2:
                    mPayCallback.onPayBook();
                    break;
                case 3:
                    mPayCallback.onTrail();
                    break;
            }
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindData(mAppId);
    }

    public interface IMagicOrderPayCallback {
        void onPayVip();

        void onPayBook();

        void onTrail();
    }

}
