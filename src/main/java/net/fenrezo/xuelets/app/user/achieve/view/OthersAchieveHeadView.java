/*
 * Inflates its layout into itself and fills avatar, name, school and title from one setUserInfo
 * call.
 */
package net.fenrezo.xuelets.app.user.achieve.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;

/**
 * Header of the achievement list: whose achievements these are (avatar, name, school); the title
 * says "my" achievements for oneself.
 */
public class OthersAchieveHeadView extends LinearLayout {
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvSchool;
    private TextView mTvTitle;

    /**
     * There is only this Context constructor, so the view is made in code; inflating it from XML
     * would fail for lack of the AttributeSet constructor.
     */
    public OthersAchieveHeadView(Context context) {
        super(context);
        View.inflate(context, R.layout.us_view_others_achieve_head, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_achieve_head_icon);
        mTvName = (TextView) findViewById(R.id.tv_achieve_head_name);
        mTvSchool = (TextView) findViewById(R.id.tv_achieve_head_school);
        mTvTitle = (TextView) findViewById(R.id.tv_achieve_head_title);
    }

    public void setUserInfo(String icon, String name, String schoolName, boolean isSelf) {
        // The avatar is loaded through ImageManager with the common circle-avatar options.
        ImageManager.bindImage(mIvIcon, icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(name);
        mTvSchool.setText(schoolName);
        // isSelf only chooses the title text; avatar, name and school are set the same way either
        // way.
        mTvTitle.setText(isSelf ? "我的成就" : "TA的成就");
    }
}
