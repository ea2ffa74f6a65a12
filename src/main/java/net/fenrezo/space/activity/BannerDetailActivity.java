/*
 * Reads the banner and the user's points from the launching intent and draws them. The action
 * button uses or buys the banner depending on its view status. Using it calls the server and, on
 * success, posts a BannerChangeEvent with the space id and both banner images, then returns
 * result_close to the caller. Buying it sends the first price entry; on success the banner is
 * marked owned in place, so the same button now uses it, and the price is taken off the points
 * shown.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.BannerChangeEvent;
import net.fenrezo.space.model.re.RE_BannerStore;
import net.fenrezo.space.util.Api;

/**
 * One banner of the banner mall: its picture, name, description and price in points beside the
 * user's points. A banner the user owns ("1" view status) is put on the space; another one is
 * bought with points first. Using it tells the space screens its new banner and closes the mall;
 * buying it makes the mall reload.
 */
public class BannerDetailActivity extends XLBaseActivity {
    private static final String PARAM_BANNER = "param_banner";
    private static final String PARAM_ITG_NUM = "param_itg_num";
    private static final String VIEW_STATUS_OWNED = "1";

    private RE_BannerStore.WrapperBean.BannersBean mBanner;
    private String mItgNum;
    private String mSType;
    private String mSpaceId;
    private TextView mTvAction;
    private TextView mTvPrice;

    /**
     * Starts for a result with request code 1000, so the caller's onActivityResult must check that
     * code to learn of a use or a buy. The banner travels as a Serializable extra.
     */
    public static void show(Activity activity, RE_BannerStore.WrapperBean.BannersBean banner, String itgNum, String sType, String spaceId) {
        Intent intent = new Intent(activity, BannerDetailActivity.class);
        intent.putExtra(PARAM_BANNER, banner);
        intent.putExtra(PARAM_ITG_NUM, itgNum);
        intent.putExtra(BannerMallActivity.PARAM_STYPE, sType);
        intent.putExtra(BannerMallActivity.PARAM_SPACEID, spaceId);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
    }

    @Override
    protected void initParams() {
        mBanner = (RE_BannerStore.WrapperBean.BannersBean) getIntent().getSerializableExtra(PARAM_BANNER);
        mItgNum = getIntent().getStringExtra(PARAM_ITG_NUM);
        // The space type and id keys belong to BannerMallActivity, so both screens read the same
        // extras.
        mSType = getIntent().getStringExtra(BannerMallActivity.PARAM_STYPE);
        mSpaceId = getIntent().getStringExtra(BannerMallActivity.PARAM_SPACEID);
    }

    @Override
    protected void initViews() {
        ImageView ivBanner = bindView(R.id.iv_banner_detail_image);
        TextView tvName = bindView(R.id.tv_banner_detail_name);
        TextView tvDesc = bindView(R.id.tv_banner_detail_desc);
        mTvPrice = bindView(R.id.tv_banner_detail_price);
        mTvAction = bindViewWithClick(R.id.tv_banner_detail_action);
        bindViewWithClick(R.id.title_left_image);
        ImageManager.bindImage(ivBanner, mBanner.getAppBanner1());
        tvName.setText(mBanner.getBannerName());
        tvDesc.setText(mBanner.getImgDescribe());
        // An empty price list shows a price of 0; otherwise only the first price entry counts, the
        // same entry that buyBanner sends.
        String price = CommonUtil.isEmpty(mBanner.getPrice()) ? "0" : mBanner.getPrice().get(0).getValue();
        mTvPrice.setText(getString(R.string.space_banner_price, price, mItgNum));
        mTvAction.setText(isOwned() ? R.string.space_banner_use : R.string.space_banner_buy);
    }

    private boolean isOwned() {
        // The constant comes first, so a null view status counts as not owned and does not throw.
        return VIEW_STATUS_OWNED.equals(mBanner.getViewStatus());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_banner_detail_action) {
            if (isOwned()) {
                useBanner();
            } else {
                buyBanner();
            }
        }
    }

    private void useBanner() {
        Api.ready.useBanner(mBanner.getBannerId(), mSType, mSpaceId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                EventBusManager.post(new BannerChangeEvent(mSpaceId, mBanner.getAppBanner1(), mBanner.getAppBanner2()));
                Intent data = new Intent();
                // result_close asks the caller to close as well; a buy returns RESULT_OK without
                // it and leaves this screen open.
                data.putExtra("result_close", true);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.toastBottom(BannerDetailActivity.this, errorMsg);
            }
        });
    }

    private void buyBanner() {
        // Null when there is no price entry, and the request still goes out with it.
        RE_BannerStore.WrapperBean.BannersBean.PriceBean price = CommonUtil.isEmpty(mBanner.getPrice()) ? null : mBanner.getPrice().get(0);
        Api.ready.buyBanner(mBanner.getBannerId(), price, mSType).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // The banner object is changed in place, so isOwned now returns true and a second
                // tap uses the banner instead of buying it again.
                mBanner.setViewStatus(VIEW_STATUS_OWNED);
                mTvAction.setText(R.string.space_banner_use);
                // the points left once the price is paid
                String value = price == null ? "0" : price.getValue();
                // ConvertUtil.toInt turns both strings into ints first; for example, 500 points
                // and a price of 120 give "380".
                mItgNum = String.valueOf(ConvertUtil.toInt(mItgNum) - ConvertUtil.toInt(value));
                mTvPrice.setText(getString(R.string.space_banner_price, value, mItgNum));
                // There is no finish here, so the user can use the banner right away.
                setResult(RESULT_OK);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.toastBottom(BannerDetailActivity.this, errorMsg);
            }
        });
    }
}
