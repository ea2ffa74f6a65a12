/*
 * Builds and fills the header block of a space page. The layout is inflated once and every child
 * view is cached, then bindData fills them from a single space bean. The banner, avatar,
 * certification mark, recommend flag, name, achievement badge, join area and graduate mark are
 * drawn here. The blue operation button, duty text and star mark are handed to an optional
 * BindExpand, which must be set before bindData to take effect. Spaces of a self-created type get
 * a join/apply button driven by their attention status, while all others get an AttentionView that
 * decides its own visibility.
 */
package net.fenrezo.space.view.circle.cover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

public class CoverTitleView extends RelativeLayout {

    private TextView tvSpaceDuty;
    private TextView tvBlueOperation;
    private ImageView ivSpaceHead;
    private TranslationRefreshHeader ivCover;
    private ImageView ivMark;
    private TextView tvSpaceName;
    private View ivRecommend;
    private ImageView ivStarMark;
    private View llArchive;
    private TextView tvArchive;
    private ImageView ivArchive;
    private AttentionView mAttentionView;

    /**
     * Optional; when null, the three caller-defined areas keep whatever the layout gives them.
     */
    private BindExpand mBindExpand;

    private ImageOption mArchiveBadgeOption;
    private View mRedPoint;
    private ImageView mIvMarkGraduate;
    private TextView mTvJoin;

    public CoverTitleView(Context context) {
        super(context);
        initView(context);
    }

    public CoverTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoverTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.space_cover_title_view, this);
        ivCover = (TranslationRefreshHeader) findViewById(R.id.iv_cover);
        ivSpaceHead = (ImageView) findViewById(R.id.iv_space_head);
        ivMark = (ImageView) findViewById(R.id.iv_mark);

        tvBlueOperation = (TextView) findViewById(R.id.tv_blue_operation);
        UIUtils.trySetRippleBg(new View[]{tvBlueOperation});
        tvSpaceName = (TextView) findViewById(R.id.tv_space_name);
        tvSpaceDuty = (TextView) findViewById(R.id.tv_space_duty);
        ivRecommend = findViewById(R.id.iv_recommend);
        ivStarMark = (ImageView) findViewById(R.id.iv_star_mark);
        llArchive = findViewById(R.id.ll_archive);
        mRedPoint = findViewById(R.id.view_red_point);
        tvArchive = (TextView) findViewById(R.id.tv_archive);
        ivArchive = (ImageView) findViewById(R.id.iv_archive);
        mAttentionView = (AttentionView) findViewById(R.id.view_attention);
        setBackgroundColor(getResources().getColor(R.color.white));
        mIvMarkGraduate = (ImageView) findViewById(R.id.libui_id_mark_graduate);
        mTvJoin = (TextView) findViewById(R.id.tv_space_join);

        // Built once and reused by every bind for the achievement icon; the default badge image
        // shows while loading and on failure.
        mArchiveBadgeOption = new ImageOption();
        mArchiveBadgeOption.setLoadingDrawableId(R.mipmap.space_img_archive_badge_def);
        mArchiveBadgeOption.setErrorDrawableId(R.mipmap.space_img_archive_badge_def);
    }

    /**
     * Returns the banner view's measured height, which reads 0 until the layout has been measured.
     */
    public int getBannerIvMesauredHeight() {
        return ivCover.getMeasuredHeight();
    }

    /**
     * Lets the caller locate the banner view by id inside its own layout.
     */
    public int getLoadMoreImageViewId() {
        return R.id.iv_cover;
    }

    /**
     * Reloads only the banner and leaves the rest of the header as it was bound.
     */
    public void refreshBanner(Re_Space.WrapperBean spaceBean) {
        setBannerImage(spaceBean.getBanner1());
    }

    public void setBindExpand(BindExpand bindExpand) {
        mBindExpand = bindExpand;
    }

    /**
     * Each section is bound independently from the same bean, so calling this again with a new
     * bean refreshes all of them.
     */
    public void bindData(@NonNull final Re_Space.WrapperBean spaceBean) {
        setBannerImage(spaceBean.getBanner1());

        ImageManager.bindImage(getContext(), ivSpaceHead, spaceBean.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        CircleUtils.bindCert(!TextUtils.isEmpty(spaceBean.getSmallIcon()), spaceBean.getSmallIcon(), ivMark);
        // The recommend flag shows for any recommendType that CommonUtil.isZero does not treat as
        // zero.
        ivRecommend.setVisibility(CommonUtil.isZero(spaceBean.getRecommendType()) ? GONE : VISIBLE);

        if (!TextUtils.isEmpty(spaceBean.getName())) {
            tvSpaceName.setText(spaceBean.getName());
            tvSpaceName.setVisibility(VISIBLE);
        } else {
            tvSpaceName.setVisibility(GONE);
        }
        setArchiveBadge(spaceBean);

        if (mBindExpand != null) {
            mBindExpand.expandBlueOperation(tvBlueOperation, mRedPoint, spaceBean);
            mBindExpand.expandSpaceDuty(tvSpaceDuty, spaceBean);
            mBindExpand.expandStarMark(ivStarMark, spaceBean);
        }
        bindJoinView(spaceBean);
        CircleUtils.bindGraduateMark(spaceBean.getIsGraduate(), spaceBean.getGraduateIcon(), mIvMarkGraduate);
    }

    /**
     * AttentionView is made visible first, but its own bindData may hide it again for own spaces,
     * default spaces, class types or an unrecognised status.
     */
    private void bindJoinView(Re_Space.WrapperBean spaceBean) {
        if (!SpaceUtils.isCreateSelfSpace(spaceBean.getType())) {
            mTvJoin.setVisibility(GONE);
            mAttentionView.setVisibility(VISIBLE);
            mAttentionView.bindData(spaceBean);
            return;
        }

        mTvJoin.setVisibility(VISIBLE);
        mAttentionView.setVisibility(GONE);
        String joinText = "";
        int leftIconId = 0;
        int rightIconId = 0;
        // "0" splits on isCanApply: "0" shows a grey "cannot join yet" label on white, and
        // anything else shows a blue rounded "apply to join" button. "1" shows "joined" with a
        // down arrow in an outlined white box, and "4" shows a grey "pending review" box. Any
        // other status leaves the text empty and both icons cleared.
        switch (spaceBean.getAttentionStatus()) {
            case "0":
                if (CommonUtil.equals(spaceBean.getIsCanApply(), "0")) {
                    rightIconId = 0;
                    leftIconId = R.mipmap.sp_people_apply_gray_prohibit;
                    joinText = "暂不能加入";
                    mTvJoin.setBackgroundColor(Color.WHITE);
                    mTvJoin.setTextColor(ContextCompat.getColor(mTvJoin.getContext(), R.color.color757575));
                } else {
                    rightIconId = 0;
                    leftIconId = R.mipmap.sp_people_apply_white_plus;
                    joinText = "申请加入";
                    mTvJoin.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff3782ff).setAllRoundDp(4).build());
                    mTvJoin.setTextColor(Color.WHITE);
                }
                break;
            case "1":
                rightIconId = R.mipmap.icon_arrow_down_black;
                leftIconId = R.mipmap.sp_people_apply_gray_true;
                joinText = "已加入";
                mTvJoin.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(4).setFrameColor(0xff999999).setStrokeWidthDp(1).build());
                mTvJoin.setTextColor(ContextCompat.getColor(mTvJoin.getContext(), R.color.color757575));
                break;
            case "4":
                rightIconId = 0;
                leftIconId = R.mipmap.sp_people_apply_white_verify;
                joinText = "待审核";
                mTvJoin.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xffcccccc).setAllRoundDp(4).build());
                mTvJoin.setTextColor(Color.WHITE);
                break;
        }
        mTvJoin.setText(joinText);
        // An icon id of 0 clears that side's drawable, which is how the "0" and "4" cases drop the
        // arrow.
        mTvJoin.setCompoundDrawablesWithIntrinsicBounds(leftIconId, 0, rightIconId, 0);
    }

    /**
     * The badge is hidden for counts of 0 or less. The click listener is replaced on every bind,
     * so it always routes with the latest bean's creator details. It casts the view's context to
     * Activity, so the view must live in an Activity.
     */
    private void setArchiveBadge(@NonNull final Re_Space.WrapperBean spaceBean) {
        int achievedCount = ConvertUtil.toInt(spaceBean.getAchievedCount());
        if (achievedCount <= 0) {
            llArchive.setVisibility(GONE);
            return;
        }

        llArchive.setVisibility(VISIBLE);
        llArchive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> param = new HashMap<>();
                param.put("PARAM_USER_ID", spaceBean.getCreateUserId());
                param.put("PARAM_USER_NAME", spaceBean.getCreateUserName());
                param.put("PARAM_USER_ICON_URL", spaceBean.getCreateUserIcon());
                param.put("PARAM_USER_SCHOOL_NAME", spaceBean.getCreateUserSchool());
                XLRouteHelper.want("user/achieveList", param).by((Activity) v.getContext()).go();
            }
        });

        // Only the count is enlarged to 15sp. With 12 achievements the text is "已达成 12 成就", and
        // the span covers indices 4 to 6, which is just the digits.
        String preText = "已达成 ";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(preText);
        int len = stringBuilder.length();
        stringBuilder.append(String.valueOf(achievedCount));
        stringBuilder.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(15)), len
                , stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(" 成就");
        tvArchive.setText(stringBuilder);
        ImageManager.bindImage(ivArchive, spaceBean.getAchievedIcon(), mArchiveBadgeOption);
    }

    /**
     * An empty URL keeps whatever banner is already shown. A loaded bitmap with height 0 is
     * replaced by the default background, and so is a failed load.
     */
    private void setBannerImage(String bannerUrl) {
        if (!TextUtils.isEmpty(bannerUrl)) {
            ImageManager.loadDrawable(getContext(), bannerUrl, new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    if (bitmap.getHeight() == 0) {
                        ivCover.setImageResource(R.mipmap.bg_main_new);
                    } else {
                        ivCover.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFail() {
                    ivCover.setImageResource(R.mipmap.bg_main_new);
                }
            });
        }
    }


    /**
     * 部分区域由调用者自定义展示或隐藏
     */
    public interface BindExpand {

        /**
         * Receives the red point view as well, so the implementer controls both the button and its
         * badge.
         */
        void expandBlueOperation(TextView tvBlueOperation, View redPoint, Re_Space.WrapperBean bean);

        /**
         * Called on every bind with a non-null expander, so the implementer decides the duty text
         * and its visibility each time.
         */
        void expandSpaceDuty(TextView tvSpaceDuty, Re_Space.WrapperBean bean);

        /**
         * Like the other two, called only when an expander is set, after the name and achievement
         * badge are bound.
         */
        void expandStarMark(ImageView ivStar, Re_Space.WrapperBean bean);
    }
}
