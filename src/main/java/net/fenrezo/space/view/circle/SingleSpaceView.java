/*
 * Shows a space header (avatar, name, post and fan counts) above a list of SingleSpaceItemView
 * rows for that space's posts, all taken from one PostDetailBean. The header opens the space's
 * member detail page. Post rows are pooled: new ones are added only when there are more posts than
 * rows, and extra rows are hidden, not removed.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.model.re.RE_PostDetail;

/**
 * 类描述： 空间持有layout，负责持有itemView
 */

public class SingleSpaceView extends RelativeLayout {

    /**
     * Fixed height of each post row, converted from 72dp to pixels once, when the class is
     * initialized.
     */
    public static final int ITEM_HEIGHT = DisplayUtil.dip2px(72);
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvDesc;
    private TextView mTvEnter;
    private LinearLayout mLlContainer;
    private RelativeLayout mRlItemContainer;

    public SingleSpaceView(Context context) {
        this(context, null);
    }

    public SingleSpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_space_single, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon_space_single);
        mTvName = (TextView) findViewById(R.id.tv_name_space_single);
        mTvDesc = (TextView) findViewById(R.id.tv_desc_space_single);
        mTvEnter = (TextView) findViewById(R.id.tv_enter_space_single);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container_space_single);
        mRlItemContainer = (RelativeLayout) findViewById(R.id.rl_spaceItem_container);

        // Only the header area gets the pressed-state selector here; each post row sets its own.
        mRlItemContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_white_f2f2f2));
    }

    /**
     * The header listener is replaced on each bind and captures this bean, so a click opens the
     * space bound last. The counts line formats getDcount and getFcount, e.g. 12 and 30 give "12
     * 动态  |  30 粉丝".
     */
    public void bindData(RE_PostDetail.PostDetailBean postDetailBean) {
        ImageManager.bindImage(mIvIcon, postDetailBean.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(postDetailBean.getSpaceName());
        mTvDesc.setText(String.format("%d 动态  |  %d 粉丝", postDetailBean.getDcount(), postDetailBean.getFcount()));

        mRlItemContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SpaceMemberDetailActivity.show(getContext(), postDetailBean.getSpaceId(), true);
            }
        });
        bindPostItems(postDetailBean.getPosts());
    }

    /**
     * A null or empty post list hides the row container and leaves existing rows untouched.
     */
    private void bindPostItems(List<RE_PostDetail.PostDetailBean> list) {
        int datSize = list == null ? 0 : list.size();
        if (datSize == 0) {
            mLlContainer.setVisibility(GONE);
            return;
        }
        mLlContainer.setVisibility(VISIBLE);
        // New rows are added at full width and ITEM_HEIGHT; 1 existing row and 4 posts add 3.
        int currItemCount = mLlContainer.getChildCount();
        //add not enough
        for (int i = 0; i < (datSize - currItemCount); i++) {
            SingleSpaceItemView itemView = new SingleSpaceItemView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
            mLlContainer.addView(itemView, params);
        }

        // Rows past the post count are hidden but kept for the next bind.
        for (int i = 0; i < mLlContainer.getChildCount(); i++) {
            SingleSpaceItemView itemView = (SingleSpaceItemView) mLlContainer.getChildAt(i);
            if (i < datSize) {
                itemView.setVisibility(VISIBLE);
                itemView.bindData(list.get(i));
            } else {
                itemView.setVisibility(GONE);
            }
        }
    }
}
