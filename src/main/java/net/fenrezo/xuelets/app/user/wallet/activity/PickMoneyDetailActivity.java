/*
 * Shows one withdrawal record, loaded from the draw-money-detail API by the id passed in the
 * intent. The caller also passes a type that hides one of the title-bar controls: TITLE_LEFT_IMAGE
 * hides the back image and TITLE_RIGHT_TEXT hides the right text. A loading indicator wraps the
 * detail layout and shows progress, the bound data on success, or an error state whose reload
 * reruns the same request.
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
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawMoneyDetail;
import net.fenrezo.xuelets.app.user.wallet.view.PickMoneyDetailLayout;

/**
 * 提现详情
 */
public class PickMoneyDetailActivity extends XLBaseActivity implements View.OnClickListener, LoadingIndicatorView.IListener {

    public static final String PARAM_DETAIL_TYPE = "PARAM_DETAIL_TYPE";
    public static final String PARAM_DETAIL_ID = "PARAM_DETAIL_ID";
    /**
     * Values for PARAM_DETAIL_TYPE; any other value, including the default 0, leaves both title
     * controls visible.
     */
    public static final int TITLE_LEFT_IMAGE = 1;
    public static final int TITLE_RIGHT_TEXT = 2;
    private TextView mTextView;
    PickMoneyDetailLayout mPickMoneyDetailLayout;
    LoadingIndicatorView loadingindicatorviewPickmoney;
    XLActionbarLayout mXlActionbarLayout;
    private ImageView mImageView;
    private int mType;
    private String mId;

    /**
     * The wallet list calls this with TITLE_RIGHT_TEXT and the row's relateId.
     */
    public static void start(Context context, int type, String id) {
        Intent intent = new Intent(context, PickMoneyDetailActivity.class);
        intent.putExtra(PARAM_DETAIL_TYPE, type);
        intent.putExtra(PARAM_DETAIL_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pickmoneydetail);
        ButterKnife.bind(this);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // With no intent or no extras, mType stays 0 and mId stays null, and initViews still sends
        // the request with that null id.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // getInt gives 0 when the type extra is absent, so neither title control is hidden.
        mType = bundle.getInt(PARAM_DETAIL_TYPE);
        mId = bundle.getString(PARAM_DETAIL_ID);

    }

    @Override
    protected void initViews() {
        mXlActionbarLayout = (XLActionbarLayout) bindView(R.id.actionbar_pickmoney);
        mPickMoneyDetailLayout = (PickMoneyDetailLayout) bindView(R.id.ll_pickmoneydetail);
        loadingindicatorviewPickmoney = (LoadingIndicatorView) bindView(R.id.loadingindicatorview_pickmoney);
        mTextView = mXlActionbarLayout.getTitleRightTextView();
        mImageView = mXlActionbarLayout.getTitleLeftImageView();
        // Passing this as the listener routes the error view's reload to onErrorReLoadData.
        loadingindicatorviewPickmoney.readyForWork(this, mPickMoneyDetailLayout);
        // The request starts before the title controls are adjusted; its callback updates the
        // views later.
        getDrawMoneyDetail(mId);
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
    public void onClick(View v) {
        // Either title control closes the screen, whichever one the type left visible.
        if (v.getId() == R.id.title_right_text || v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private void getDrawMoneyDetail(String id) {
        // The loading state is shown before every request, including retries from the error view.
        loadingindicatorviewPickmoney.loading();
        Api.ready.drawMoneyDetail(id)
                .requestV2(this, new ReqCallBackV2<RE_DrawMoneyDetail>() {
                    @Override
                    public void onReqSuccess(RE_DrawMoneyDetail result) {
                        loadingindicatorviewPickmoney.success();
                        // The indicator switches to its success state before the layout receives
                        // the data.
                        mPickMoneyDetailLayout.bindData(result);
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        loadingindicatorviewPickmoney.error(errCode, errMessage);
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        getDrawMoneyDetail(mId);
    }

}
