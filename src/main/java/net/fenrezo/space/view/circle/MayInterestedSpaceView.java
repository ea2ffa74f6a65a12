/*
 * Shows a titled section of MayInterestedSpaceItemView rows, one per SpaceInfo in the bound list.
 * Rows are created only when the list is longer than the current child count and are reused on
 * later binds; surplus rows are hidden, not removed. Each newly created row gets the
 * AttentionHelper set here. Depending on which bindData overload is used, the title bar opens the
 * suggested-spaces screen or runs a caller's listener.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.HotSpaceActivity;
import net.fenrezo.space.model.SpaceInfo;

/**
 * 类描述： 空间持有layout，负责持有itemView
 */

public class MayInterestedSpaceView extends LinearLayout {
    private TextView mTvMore;
    private LinearLayout mLlContainer;
    private RelativeLayout mRlTitleContainer;
    /**
     * Passed only to rows created after it is set; rows already in the container keep the helper
     * they were built with.
     */
    private MayInterestedSpaceItemView.AttentionHelper mAttentionHelper;


    public MayInterestedSpaceView(Context context) {
        this(context, null);
    }

    public MayInterestedSpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MayInterestedSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_space_interests, this);
        mTvMore = (TextView) findViewById(R.id.tv_more_space_interests);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container_space_interests);
        mRlTitleContainer= (RelativeLayout) findViewById(R.id.rl_titleContainer);
        setOrientation(LinearLayout.VERTICAL);
        mRlTitleContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_white_f2f2f2));
    }

    public void setAttentionHelper(MayInterestedSpaceItemView.AttentionHelper attentionHelper) {
        mAttentionHelper = attentionHelper;
    }

    /**
     * Keeps the layout's own title and makes the title bar open the suggested-spaces list in
     * HotSpaceActivity.
     */
    public void bindData(List<SpaceInfo> list) {
        mRlTitleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HotSpaceActivity.showMayInterestedSpace(getContext());
            }
        });
        bindItems(list);
    }

    /**
     * Replaces the title text and the title-bar action; a null listener leaves the bar with no
     * click action.
     */
    public void bindData(List<SpaceInfo> list, View.OnClickListener listener,String title) {
        TextView tvTitle= (TextView) findViewById(R.id.tv_interest_label);
        tvTitle.setText(title);
        mRlTitleContainer.setOnClickListener(listener);
        bindItems(list);
    }

    private void bindItems(List<SpaceInfo> list) {
        // A null list counts as empty and hides the whole row container, leaving existing rows as
        // they are.
        int datSize = list == null ? 0 : list.size();
        if(datSize==0){
            mLlContainer.setVisibility(GONE);
            return;
        }
        mLlContainer.setVisibility(VISIBLE);
        // Grows the pool up to the list size: 2 existing rows and 5 items add 3 rows; with 5 rows
        // and 2 items no row is added.
        int currItemCount = mLlContainer.getChildCount();
        //add not enough
        for (int i = 0; i < (datSize - currItemCount); i++) {
            MayInterestedSpaceItemView itemView = new MayInterestedSpaceItemView(getContext());
            itemView.setAttentionHelper(mAttentionHelper);
            mLlContainer.addView(itemView);
        }

        // Binds the first datSize rows and hides the rest, so 5 rows and 2 items leave rows at
        // index 2 to 4 gone but still attached for reuse.
        for (int i = 0; i < mLlContainer.getChildCount(); i++) {
            MayInterestedSpaceItemView itemView = (MayInterestedSpaceItemView) mLlContainer.getChildAt(i);
            if (i < datSize) {
                itemView.setVisibility(VISIBLE);
                itemView.bindData(list.get(i));
            } else {
                itemView.setVisibility(GONE);
            }
        }
    }
}
