/*
 * List item for an activity post. It extends CircleItemView, adds a CircleActivityContentView to
 * the inherited content container, and fills that card from the post's activity. initContentView
 * saves the card's starting layout params and background, plus the image params, because bindData
 * switches between two styles. The first item uses the saved card look with a margined 120 dp
 * image. Later items get a rounded card with margins and the saved image params. Tapping the card
 * opens CircleActActivity with the whole post as an extra.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleActivityView extends CircleItemView {

    /**
     * 12 dp converted to pixels once, when the class is first loaded.
     */
    public static final int DIP_12 = DisplayUtil.dip2px(12);
    TextView mTvTopic;
    TextView mTvTime;
    TextView mTvAddress;
    TextView mTvJoin;
    TextView mTvCheck;
    ImageView mImageView;

    /**
     * The card added to mContentContainer; its children are cached in the fields above so bindData
     * does not search for them again.
     */
    private View contentView;
    private ViewGroup.LayoutParams mDefaultContentParams;
    private Drawable mDefaultContentBackground;
    private ViewGroup.LayoutParams mDefaultImageParams;

    public CircleActivityView(Context context) {
        super(context);
    }

    public CircleActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initContentView() {
        super.initContentView();
        contentView = new CircleActivityContentView(getContext());
        mTvTopic = (TextView) contentView.findViewById(R.id.tv_act_topic);
        mTvTime = (TextView) contentView.findViewById(R.id.tv_act_time);
        mTvAddress = (TextView) contentView.findViewById(R.id.tv_act_address);
        mTvJoin = (TextView) contentView.findViewById(R.id.tv_act_join);
        mTvCheck = (TextView) contentView.findViewById(R.id.tv_check_detail);
        mImageView = (ImageView) contentView.findViewById(R.id.iv_act);
        mContentContainer.addView(contentView);
        // Read after addView, so these hold the params the container gave the card, together with
        // its original background and image params. bindData restores them for the first item.
        mDefaultContentParams = contentView.getLayoutParams();
        mDefaultContentBackground = contentView.getBackground();
        mDefaultImageParams = mImageView.getLayoutParams();
    }

    @Override
    public void bindData(final RE_PostDetail.PostDetailBean postDetailBean, boolean isFirst, boolean isLast, String userId, String userName) {
        super.bindData(postDetailBean, isFirst, isLast, userId, userName);
        final RE_PostDetail.PostDetailBean.PostInfoBean postInfo = postDetailBean.getPostInfo();
        // Both branches set the card background, the card params and the image params. A view
        // reused between first and later positions is therefore fully restyled. Later items get
        // FrameLayout params with 12 dp margins on the left, top and right.
        if (!isFirst) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DIP_12, DIP_12, DIP_12, 0);
            contentView.setBackgroundResource(R.drawable.selector_round_square_space);
            contentView.setLayoutParams(layoutParams);
            mImageView.setLayoutParams(mDefaultImageParams);
        } else {
            // The first item restores the saved background and card params. Its image gets a fixed
            // 120 dp height, 12 dp side margins and an 8 dp top margin.
            contentView.setBackgroundDrawable(mDefaultContentBackground);
            contentView.setLayoutParams(mDefaultContentParams);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(120));
            layoutParams.setMargins(DIP_12, DisplayUtil.dip2px(8f), DIP_12, 0);
            mImageView.setLayoutParams(layoutParams);
        }
        M_ActivityBean activity = postInfo.getActivity();
        // Without an activity, the image and texts are cleared and the click listener is removed.
        // A reused view then shows no stale data and does not open the detail screen.
        if (activity == null) {
            mImageView.setImageDrawable(null);
            mTvTopic.setText("");
            mTvTime.setText("");
            mTvAddress.setText("");
            mTvJoin.setText("");
            contentView.setOnClickListener(null);
            return;
        }
        // As in the card itself, an empty picture URL skips loading and the old image stays.
        if (!TextUtils.isEmpty(activity.getPicture())) {
            ImageManager.bindImage(mImageView, activity.getPicture());
        }
        mTvTopic.setText(activity.getTopic());
        // The time is taken from the post info's start time, not from the activity's own start
        // time.
        mTvTime.setText(DateTimeUtil.longToDateStr(postDetailBean.getPostInfo().getStartTime(), "yyyy年MM月dd日 HH:mm"));
        mTvAddress.setText(TextUtils.isEmpty(activity.getAddress()) ? "无"
                : activity.getAddress());
        mTvJoin.setText(activity.getUserDescription());

        // The listener captures this bind's post, so each bind replaces the target. The post
        // travels as a Serializable under the key "data" in the extras of the started
        // CircleActActivity.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", postDetailBean);
                Intent intent = new Intent(getContext(), CircleActActivity.class);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        });
    }
}
