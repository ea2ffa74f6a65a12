/*
 * Shows the details of one mobile top-up order. start() packs a title mode and an order id into
 * the intent, and initParams reads them back. initViews binds the views, ties the loading
 * indicator to ChargePhoneLayout and fetches the detail, which the layout renders on success. The
 * title mode hides either the left image or the right text, and both controls close the page when
 * tapped. A failed load shows the indicator's error state, and its reload repeats the request with
 * the stored order id.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.model.RE_MobileCharge;
import net.fenrezo.xuelets.app.user.wallet.view.ChargePhoneLayout;

/**
 * 话费充值详情页面
 */
public class ChargePhoneDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Title mode that hides the left image, leaving the right text as the way out.
     */
    public static final int TITLE_LEFT_IMAGE = 1;
    /**
     * Title mode that hides the right text, leaving the left image.
     */
    public static final int TITLE_RIGHT_TEXT = 2;
    public static final String PARAM_DETAIL_TYPE = "PARAM_DETAIL_TYPE";
    public static final String PARAM_DETAIL_ID = "PARAM_DETAIL_ID";

    /**
     * Switches mChargePhoneLayout between its loading, content and error states.
     */
    LoadingIndicatorView loadingIndicatorChargephone;
    XLActionbarLayout mXlActionbarLayout;
    ChargePhoneLayout mChargePhoneLayout;


    private String mOrderId;
    private int mType;
    private TextView mTextView;
    private ImageView mImageView;

    /**
     * Callers pass TITLE_LEFT_IMAGE or TITLE_RIGHT_TEXT; any other value leaves both title
     * controls visible.
     */
    public static void start(Context context, int type, String orderID) {
        Intent intent = new Intent(context, ChargePhoneDetailActivity.class);
        intent.putExtra(PARAM_DETAIL_TYPE, type);
        intent.putExtra(PARAM_DETAIL_ID, orderID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargephonedetail);
        ButterKnife.bind(this);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Without an intent or extras, mType stays 0 and mOrderId stays null, so neither title
        // control is hidden and the request goes out with a null order number.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        mType = bundle.getInt(PARAM_DETAIL_TYPE);
        mOrderId = bundle.getString(PARAM_DETAIL_ID);
    }

    @Override
    protected void initViews() {
        loadingIndicatorChargephone = (LoadingIndicatorView) bindView(R.id.loadingIndicator_chargephone);
        mXlActionbarLayout = (XLActionbarLayout) bindView(R.id.actionbar_charagemoney);
        mChargePhoneLayout = (ChargePhoneLayout) bindView(R.id.ll_chargephonedetail);
        mTextView = mXlActionbarLayout.getTitleRightTextView();
        mImageView = mXlActionbarLayout.getTitleLeftImageView();

        // readyForWork comes before getMobileChargeDetail calls loading(), so the indicator
        // already knows its content view and the listener for reload.
        loadingIndicatorChargephone.readyForWork(this, mChargePhoneLayout);
        getMobileChargeDetail(mOrderId);

        switch (mType) {
            case TITLE_LEFT_IMAGE:
                mImageView.setVisibility(View.GONE);
                break;
            case TITLE_RIGHT_TEXT:
                mTextView.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onClick(View view) {
        // Either title control closes the page; which one is visible depends on mType.
        if (view.getId() == R.id.title_left_image || view.getId() == R.id.title_right_text) {
            finish();
        }
    }


    public void getMobileChargeDetail(String orderNo) {
        // The indicator enters loading first. Success reveals the layout and binds the result;
        // failure passes the code and message to the error view.
        loadingIndicatorChargephone.loading();
        Api.ready.mobileChargeDetail(orderNo)
                .requestV2(this, new ReqCallBackV2<RE_MobileCharge>() {
                    @Override
                    public void onReqSuccess(RE_MobileCharge result) {
                        loadingIndicatorChargephone.success();
                        mChargePhoneLayout.bindData(result);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        loadingIndicatorChargephone.error(errorCode, errorMsg);

                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        getMobileChargeDetail(mOrderId);
    }
}
