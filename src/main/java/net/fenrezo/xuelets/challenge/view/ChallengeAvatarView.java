/*
 * Shows a vertical avatar block with a round icon, a name and a rank. Each constructor takes the
 * common circle avatar option and then calls init, which inflates the layout and adds a 4 dp
 * border to that option. bindData writes null-safe texts and loads the icon with the bordered
 * option.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.challenge.R;

/**
 * 挑战头像view
 */
public class ChallengeAvatarView extends LinearLayout {
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvRank;

    /**
     * Each constructor assigns this before init runs, and init then reuses the value that
     * setBorderPX returns.
     */
    private ImageOption mImageOption;
    public ChallengeAvatarView(Context context) {
        super(context);
        mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();
        init(context);
    }

    public ChallengeAvatarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();
        init(context);
    }

    public ChallengeAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.view_challenge_avatar, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon_avatar);
        mTvName = (TextView) findViewById(R.id.tv_name_avatar);
        mTvRank = (TextView) findViewById(R.id.tv_rank_avatar);

        // The border width in dp is converted to pixels, so it keeps the same size on different
        // screen densities.
        mImageOption = mImageOption.setBorderPX(DisplayUtil.dip2px(4.0F));
    }

    public void bindData(String name, String rank, String iconUrl) {
        mTvName.setText(CommonUtil.nonNullStr(name));
        mTvRank.setText(CommonUtil.nonNullStr(rank));
        ImageManager.bindImage(mIvIcon, iconUrl, mImageOption);
    }

    public void setRankVisible(boolean visibility) {
        // INVISIBLE keeps the rank's space, so hiding it does not move the name or the icon.
        mTvRank.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }
}
