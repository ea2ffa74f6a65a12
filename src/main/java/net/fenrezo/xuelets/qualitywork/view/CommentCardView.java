/*
 * Shows one comment card whose avatar, name, content and time views come from a layout inflated
 * into this LinearLayout, and bindData fills them from the caller's values. When the content is
 * empty, bindData hands off to renderEmpty, which writes a fixed label and message and hides the
 * time. The same instance can therefore switch between a real comment and the placeholder across
 * binds.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.homework.R;

/**
 * 评语卡片视图
 */
public class CommentCardView extends LinearLayout {

    private ImageView mIvAvatar;
    private TextView mTvCommentName;
    private TextView mTvContent;
    private TextView mTvTime;


    public CommentCardView(Context context) {
        super(context);
        init(context);
    }

    public CommentCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this view makes the inflated layout its child, so the findViewById lookups
        // below search that content.
        LayoutInflater.from(context).inflate(R.layout.hw_view_comment_card, this, true);
        mIvAvatar = (ImageView) findViewById(R.id.iv_overallVal_avator);
        mTvCommentName = (TextView) findViewById(R.id.tv_overallVal_commentName);
        mTvContent = (TextView) findViewById(R.id.tv_overallVal_content);
        mTvTime = (TextView) findViewById(R.id.tv_overallVal_time);
    }

    public void bindData(String avatarUrl, String name, String content, long time) {
        ImageManager.bindImage(mIvAvatar, avatarUrl, ImageManager.getCommonProvider().getOrangeAvatarOption());
        mTvCommentName.setText(name);

        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
            // Set back to VISIBLE here because an earlier renderEmpty on this instance may have
            // left the time hidden.
            mTvTime.setVisibility(VISIBLE);
            mTvTime.setText(DateTimeUtil.chineseYearMonthDay(time));
        } else {
            renderEmpty();
        }
    }

    public void renderEmpty() {

        mTvCommentName.setText("评语");
        mTvContent.setText("老师暂未评价");
        // INVISIBLE rather than GONE keeps the time's space in the layout, so the card keeps its
        // shape without a date.
        mTvTime.setVisibility(INVISIBLE);
    }
}
