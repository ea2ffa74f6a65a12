/*
 * Card view that shows one banner-store item in one of four layouts, chosen by an int type.
 * bindData stores the bean, status action and type, then rebuilds the children. It clears the
 * view, asks BannerHolder.create for the holder matching the type, and lets that holder inflate
 * its layout into the card and fill it. Styles one and three show a preview image from different
 * banner fields, style two shows the creator and a price, and style four shows the creator and a
 * remote description image. The holders are inner classes that read the outer card's fields, so
 * bindData must set them before initView runs.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.transform.RoundedCornersTransformation;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_BannerStore;

public class BannerDetailCardView extends FrameLayout {
    // StyleOne
    public static final int LEFT = 1;
    // StyleTwo
    public static final int CENTER = 2;
    // StyleThree
    public static final int RIGHT = 3;
    // StyleFour
    public static final int CENTER_ACHIEVE = 4;

    /**
     * Source-only annotation that lets lint check that bindData receives one of the four
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LEFT, CENTER, RIGHT, CENTER_ACHIEVE})
    @interface BannerType {

    }


    private int mBannerType;

    private RE_BannerStore.WrapperBean.BannersBean mBannerBean;
    /**
     * Image options shared by the preview styles: all corners rounded by 5dp, with one default
     * drawable shown both while loading and on error.
     */
    private final ImageOption bannerOption;
    /**
     * Passed through only to the style-two holder, which compares it with 3 to pick the price
     * label.
     */
    private int mStatusAction;

    public BannerDetailCardView(@NonNull Context context) {
        this(context, null);
    }

    public BannerDetailCardView(@NonNull Context context, @Nullable
            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerDetailCardView(@NonNull Context context, @Nullable
            AttributeSet attrs, @AttrRes
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bannerOption = new ImageOption();
        bannerOption.setRound(RoundedCornersTransformation.CornerType.ALL, DisplayUtil.dip2px(5));
        bannerOption.setErrorDrawableId(R.mipmap.space_img_banner_detail_def);
        bannerOption.setLoadingDrawableId(R.mipmap.space_img_banner_detail_def);
    }

    /**
     * Each call throws away the previous children and holder, so binding again with a new type
     * switches the layout.
     */
    public void bindData(RE_BannerStore.WrapperBean.BannersBean bean, int statusAction, @BannerType int type) {
        mBannerBean = bean;
        mStatusAction = statusAction;
        mBannerType = type;

        initView();
    }

    public int getBannerType() {
        return mBannerType;
    }

    /**
     * Removing all views first keeps the new layout from being inflated on top of the previous
     * one.
     */
    private void initView() {
        removeAllViews();
        BannerHolder.create(this).initView(this);
    }

    /**
     * A new holder is made on every bind and keeps only the child views of its own layout.
     */
    abstract static class BannerHolder {

        /**
         * Picks the holder from mBannerType. LEFT reads appBanner5, while RIGHT and any unknown
         * value read appBanner6. mBannerBean must be non-null for those styles because the url is
         * read right here.
         */
        static BannerHolder create(BannerDetailCardView bannerView) {
            switch (bannerView.mBannerType) {
                case LEFT:
                    return Objects.requireNonNull(bannerView).new BannerSkinHolder(bannerView.mBannerBean.getAppBanner5());
                case CENTER:
                    return bannerView.new CenterBannerHolder();
                case RIGHT:
                    return Objects.requireNonNull(bannerView).new BannerSkinHolder(bannerView.mBannerBean.getAppBanner6());
                case CENTER_ACHIEVE:
                    return bannerView.new CenterAchieveBannerHolder();
                default:
                    return Objects.requireNonNull(bannerView).new BannerSkinHolder(bannerView.mBannerBean.getAppBanner6());
            }
        }

        abstract void initView(BannerDetailCardView bannerView);

    }

    //StyleOne StyleThree
    private class BannerSkinHolder extends BannerHolder {

        /**
         * The url is captured when the holder is made, since the two preview styles differ only in
         * which banner field supplies it.
         */
        private final String mSkinUrl;

        ImageView ivBannerPreview;

        BannerSkinHolder(String bannerUrl) {
            mSkinUrl = bannerUrl;
        }

        @Override
        void initView(BannerDetailCardView bannerView) {
            // Inflating with the card as root attaches the layout directly, so findViewById on the
            // card reaches its children.
            View.inflate(bannerView.getContext(), R.layout.space_item_banner_card_preview, bannerView);
            ivBannerPreview = bannerView.findViewById(R.id.iv_banner_preview);
            bindData(mSkinUrl);
        }

        void bindData(String url) {
            ImageManager.bindImage(ivBannerPreview, url, bannerOption);
        }
    }


    //StyleTwo
    private class CenterBannerHolder extends BannerHolder {


        ImageView ivCreatorHeader;
        TextView tvCreatorName;
        TextView tvPriceDesc;
        TextView tvPriceCloud;

        View viewAlphaPerform;

        @Override
        void initView(BannerDetailCardView bannerView) {
            View.inflate(bannerView.getContext(), R.layout.space_item_banner_card_center, bannerView);
            viewAlphaPerform = bannerView.findViewById(R.id.ll_alpha_perform);
            tvCreatorName = bannerView.findViewById(R.id.tv_creator_name);
            tvPriceDesc = bannerView.findViewById(R.id.tv_price_desc);
            tvPriceCloud = bannerView.findViewById(R.id.tv_price_cloud);
            ivCreatorHeader = bannerView.findViewById(R.id.iv_header_creator);
            bindData(BannerDetailCardView.this.mBannerBean, BannerDetailCardView.this.mStatusAction);
        }

        /**
         * The label text depends on whether statusAction is 3. The price shows the first price
         * entry's value, and with no entries the price text keeps what the layout gave it.
         */
        void bindData(RE_BannerStore.WrapperBean.BannersBean bannerBean, int statusAction) {
            ImageManager.bindImage(ivCreatorHeader, bannerBean.getCreateUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            tvCreatorName.setText(bannerBean.getCreateUserName());
            if (statusAction == 3) {
                tvPriceDesc.setText("需要消耗");
            } else {
                tvPriceDesc.setText("皮肤价值");
            }
            if (!CommonUtil.isEmpty(bannerBean.getPrice())) {
                String value = bannerBean.getPrice().get(0).getValue();
                // A value of "0" is shown as "免费", while "20" is shown unchanged.
                if (ConvertUtil.toInt(value) == 0) {
                    value = "免费";
                }
                tvPriceCloud.setText(value);
            }
        }

    }

    //StyleFour
    private class CenterAchieveBannerHolder extends BannerHolder {

        ImageView ivCreatorHeader;
        TextView tvCreatorName;
        ImageView ivBannerAchieveGainDesc;

        View viewAlphaPerform;

        @Override
        void initView(BannerDetailCardView bannerView) {
            View.inflate(bannerView.getContext(), R.layout.space_item_banner_card_center_achieve, bannerView);
            viewAlphaPerform = bannerView.findViewById(R.id.ll_alpha_perform);
            tvCreatorName = bannerView.findViewById(R.id.tv_creator_name);
            ivBannerAchieveGainDesc = bannerView.findViewById(R.id.iv_banner_achieve_gain_desc);
            ivCreatorHeader = bannerView.findViewById(R.id.iv_header_creator);
            bindData(BannerDetailCardView.this.mBannerBean);
        }

        /**
         * Loads the description image through a callback and sets it only when that callback
         * delivers a non-null bitmap. A failure leaves the image view unchanged, and an empty url
         * skips the load entirely.
         */
        void bindData(RE_BannerStore.WrapperBean.BannersBean bannerBean) {
            ImageManager.bindImage(ivCreatorHeader, bannerBean.getCreateUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

            String describeUrl = bannerBean.getImgDescribe();
            if (!TextUtils.isEmpty(describeUrl)) {
                ImageManager.loadDrawable(ivBannerAchieveGainDesc.getContext(), describeUrl, new ILoadingCallback() {
                    @Override
                    public void onSuccess(Drawable drawable, Bitmap bitmap) {
                        if (bitmap != null) {
                            ivBannerAchieveGainDesc.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }

            tvCreatorName.setText(bannerBean.getCreateUserName());
        }

    }
}
