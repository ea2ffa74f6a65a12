/*
 * Shows one reward card with a reward icon, an "x"-prefixed count, a multi-line description, an
 * optional day label and an optional VIP tag, styled by its sign-in state. bindData(UserSignDTO)
 * goes through commonStyle, which fills the texts, into hasGotStyle. hasGotStyle first applies the
 * baseline colors and background, then either shows the claimed mask and label or applies the
 * today highlight through todayStyle. The icon-resource and icon-URL overloads take no DTO and
 * share a private bindData that hides the VIP tag, mask and claimed label and always applies the
 * today highlight.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.UserSignDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class BonusCardView extends RelativeLayout {

    private TextView mTvVipDesc;
    private TextView mTvCardDesc;
    private OutlineTextView mTvCardCount;
    private TextView mTvCardGet;
    private TextView mTvBonusDay;
    private ImageView mIvBgSign;
    private ImageView mIvCardType;
    private View mRlContainer;
    private View mViewMask;

    /**
     * Radius and stroke values handed to the drawable builder's dp setters.
     */
    private final int DIP_2 = 2;
    private final int DIP_5 = 5;

    public BonusCardView(Context context) {
        this(context, null);
    }

    public BonusCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BonusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.lr_view_bonus_card, this);
        // Default 60x107dp size; a parent that adds this view with its own LayoutParams, as
        // BonusCardLayout does, replaces it.
        setLayoutParams(new LayoutParams(DisplayUtil.dip2px(60), DisplayUtil.dip2px(107)));
        mTvVipDesc = (TextView) findViewById(R.id.tv_vip_double);
        mTvCardDesc = (TextView) findViewById(R.id.tv_cardDesc);
        mTvCardCount = (OutlineTextView) findViewById(R.id.tv_cardCount);
        mTvCardGet = (TextView) findViewById(R.id.tv_cardGet);
        mTvBonusDay = (TextView) findViewById(R.id.tv_bonusDay);
        mIvBgSign = (ImageView) findViewById(R.id.iv_bgSign);
        mIvCardType = (ImageView) findViewById(R.id.iv_cardType);
        mRlContainer = findViewById(R.id.rl_detailContainer);
        mViewMask = findViewById(R.id.view_mask);

        initDrawable();
    }

    private void initDrawable() {
        // The VIP tag rounds only its two bottom corners, while the claimed label is rounded on
        // all four.
        mTvVipDesc.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getColor(R.color.colorfea700))
                .setLeftBottomDp(DIP_2)
                .setRightBottomDp(DIP_2)
                .build());

        mTvCardGet.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getColor(R.color.color80000000))
                .setAllRoundDp(DIP_2)
                .build());
    }

    public void bindData(UserSignDTO userSignDTO) {
        commonStyle(userSignDTO);
    }

    public void bindData(@DrawableRes int resId, int num, ArrayList<String> desc) {
        mIvCardType.setImageResource(resId);
        bindData(num, desc);
    }

    public void bindData(String icon, int num, ArrayList<String> desc) {
        ImageManager.bindImage(mIvCardType, icon);
        bindData(num, desc);
    }

    private void bindData(int num, ArrayList<String> desc) {
        // Lines are joined with newlines and no trailing one, e.g. ["a", "b"] becomes "a\nb"; an
        // empty list yields an empty string.
        StringBuilder builder = new StringBuilder();
        if (!CommonUtil.isEmpty(desc)) {
            for (int i = 0; i < desc.size(); i++) {
                builder.append(desc.get(i));
                if (i != desc.size() - 1) {
                    builder.append("\n");
                }
            }
        }
        String desString = builder.toString();
        // The description is hidden when it holds nothing but separators, e.g. two empty strings
        // join to "\n", which strips to empty.
        if (TextUtils.isEmpty(desString.replace("\n", ""))) {
            mTvCardDesc.setVisibility(GONE);
        } else {
            mTvCardDesc.setVisibility(VISIBLE);
            mTvCardDesc.setText(desString);
        }

        // This path leaves the day label untouched and forces the today highlight, so a card bound
        // here never shows the claimed state.
        mTvVipDesc.setVisibility(GONE);
        mTvCardCount.setText("x" + num);
        mViewMask.setVisibility(GONE);
        mTvCardGet.setVisibility(GONE);
        todayStyle(true);
    }

    private void commonStyle(UserSignDTO dto) {
        if (TextUtils.isEmpty(dto.day)) {
            mTvBonusDay.setVisibility(GONE);
        } else {
            mTvBonusDay.setText(dto.day);
            mTvBonusDay.setVisibility(VISIBLE);
        }
        LearnHelper.bindLearnImage(getContext(), mIvCardType, dto.rewardIcon,
                R.mipmap.icon_property_default);

        if (TextUtils.isEmpty(dto.vipMul)) {
            mTvVipDesc.setVisibility(GONE);
        } else {
            mTvVipDesc.setVisibility(VISIBLE);
            mTvVipDesc.setText(dto.vipMul);
        }

        // Same join-and-hide logic as the private bindData, applied to dto.content.
        StringBuilder builder = new StringBuilder();
        List<String> desc = dto.content;
        if (!CommonUtil.isEmpty(desc)) {
            for (int i = 0; i < desc.size(); i++) {
                builder.append(desc.get(i));
                if (i != desc.size() - 1) {
                    builder.append("\n");
                }
            }
        }
        String desString = builder.toString();
        if (TextUtils.isEmpty(desString.replace("\n", ""))) {
            mTvCardDesc.setVisibility(GONE);
        } else {
            mTvCardDesc.setVisibility(VISIBLE);
            mTvCardDesc.setText(desString);
        }

        mTvCardCount.setText("x" + dto.rewardNumber);

        hasGotStyle(dto);
    }

    private void hasGotStyle(UserSignDTO userSignDTO) {
        // The baseline look is applied first on every bind, so rebinding a view never keeps
        // highlight colors from an earlier today state; todayStyle only overrides these values.
        mTvBonusDay.setTextColor(getColor(R.color.color_009dab));
        mTvCardDesc.setTextColor(getColor(R.color.color999999));
        mIvBgSign.setVisibility(GONE);
        mRlContainer.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getColor(R.color.colorb8f8fe))
                .setAllRoundDp(DIP_5)
                .setStrokeWidthDp(DIP_2)
                .setFrameColor(getColor(R.color.color_00cadc))
                .build());

        // Claimed cards show the mask and label and are never highlighted as today, even when
        // isToday is set.
        if (userSignDTO.isGet) {
            mViewMask.setVisibility(VISIBLE);
            mTvCardGet.setVisibility(VISIBLE);
        } else {
            mViewMask.setVisibility(GONE);
            mTvCardGet.setVisibility(GONE);
            todayStyle(userSignDTO.isToday);
        }
    }

    /**
     * Does nothing for false; the non-today look is whatever hasGotStyle set just before.
     */
    private void todayStyle(boolean isToday) {
        if (isToday) {
            mTvBonusDay.setTextColor(getColor(R.color.color_ffc000));
            mTvCardDesc.setTextColor(getColor(R.color.color_c15133));
            mIvBgSign.setVisibility(VISIBLE);
            mRlContainer.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getColor(R.color.color_fefdb0))
                    .setAllRoundDp(DIP_5)
                    .setStrokeWidthDp(DIP_2)
                    .setFrameColor(getColor(R.color.colorfebf00))
                    .build());
        }
    }


    @ColorInt
    private int getColor(@ColorRes int redId) {
        // Resolves a color resource to its ARGB value through the view's resources.
        return getResources().getColor(redId);
    }
}
