/*
 * Shows a notice banner whose pages rotate inside a VerticalAutoAnimLayout. bindData keeps the
 * notice list and hands the animated layout the item count plus this object as its render
 * callback, so render fills each page's views by position. A tap on the banner opens the notice at
 * the animated layout's current position, while the "see all" text or an out-of-range position
 * opens the notice list. startScroll and stopScroll only forward to the animated layout.
 */
package net.fenrezo.xuelets.app.user.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.VerticalAutoAnimLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;
import net.fenrezo.xuelets.app.user.homepage.activity.NoticeDetailActivity;
import net.fenrezo.xuelets.app.user.homepage.activity.NoticeListActivity;
import net.fenrezo.xuelets.app.user.homepage.model.NoticeDetailDTO;

public class IndexPostItemLayout extends RelativeLayout implements View.OnClickListener, VerticalAutoAnimLayout.IVerticalAutoAnimCallBack {


    VerticalAutoAnimLayout mVerticalAutoAnimLayout;
    TextView mTvSeeAll;
    /**
     * Stays null until bindData receives a non-empty list, so render and onClick check positions
     * with isSafeVisit before reading it.
     */
    List<NoticeDetailDTO> mDetailList;

    public IndexPostItemLayout(Context context) {
        super(context);
        initViews(context);
    }

    public IndexPostItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IndexPostItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.index_post_item_layout, this);
        mVerticalAutoAnimLayout = (VerticalAutoAnimLayout) findViewById(R.id.fl_postItem_scroll);
        mTvSeeAll = (TextView) findViewById(R.id.tv_postItem_seeAll);

        mTvSeeAll.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * When CommonUtil.isEmpty reports the list empty, the whole banner is hidden and returns
     * early, leaving any previously stored list in place.
     */
    public void bindData(List<NoticeDetailDTO> noticeDetailList) {
        if (CommonUtil.isEmpty(noticeDetailList)) {
            setVisibility(GONE);
            return;
        }
        mDetailList = noticeDetailList;
        setVisibility(VISIBLE);
        // The "see all" link is hidden only when there is exactly one notice.
        mTvSeeAll.setVisibility(mDetailList.size() == 1 ? GONE : VISIBLE);
        // The animated layout only gets a count; it calls render back with each page's root view
        // and position to draw the content.
        mVerticalAutoAnimLayout.bindData(mDetailList.size(), this);
    }

    /**
     * Both the "see all" text and this whole layout use this listener, so the view id decides
     * which path runs.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_postItem_seeAll) {
            NoticeListActivity.start(getContext());
            return;
        }

        int position = mVerticalAutoAnimLayout.getPosition();
        // Falls back to the list screen when no list is stored or the position is outside it, e.g.
        // position 3 with a list of 3 notices.
        if (!CollectionUtil.isSafeVisit(mDetailList, position)) {
            NoticeListActivity.start(getContext());
            return;
        }
        String noticeId = mDetailList.get(position).noticeId;
        NoticeDetailActivity.start(getContext(), noticeId);
    }

    public void stopScroll() {
        mVerticalAutoAnimLayout.stopAnim();
    }

    public void startScroll() {
        mVerticalAutoAnimLayout.startAnim();
    }

    /**
     * Called by the animated layout for each page, so the views are looked up inside rootView, not
     * in this layout; invalid positions leave the page untouched.
     */
    @Override
    public void render(View rootView, int position) {
        if (!CollectionUtil.isSafeVisit(mDetailList, position)) {
            return;
        }
        NoticeDetailDTO detailDTO = mDetailList.get(position);

        TextView tvLeve = (TextView) rootView.findViewById(R.id.tv_postItem_importType);
        TextView tvContentType = (TextView) rootView.findViewById(R.id.tv_postItem_title);
        TextView tvMainContent = (TextView) rootView.findViewById(R.id.tv_postItem_content);

        // The level label is filled by HomePageUtil.setNoticeLevel from noticeLevel, the title
        // line from getCategoryAndTitle.
        HomePageUtil.setNoticeLevel(tvLeve, detailDTO.noticeLevel);
        tvContentType.setText(detailDTO.getCategoryAndTitle());
        tvMainContent.setText(detailDTO.noticeContent);
    }
}
