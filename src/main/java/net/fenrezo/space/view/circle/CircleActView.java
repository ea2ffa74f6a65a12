/*
 * Shows the detail of an activity post: the creator name, time range, address, joined count, emoji
 * content, attached images or videos, and a join button or status label with a collapsible detail
 * block. The constructor inflates the layout and wires the name, join and expand clicks. bindData
 * then fills the views and calls setStatus, which picks the status UI and the starting state of
 * the detail block. Name and join clicks go out through the IListener given to setListener; the
 * expand toggle is handled locally. The show* methods are public, so a caller can switch the shown
 * status without binding again.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.emojicon.EmojiHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.view.SpaceCircleResourceViewLayout;

public class CircleActView extends LinearLayout {
    private TextView mTvName;
    private TextView mTvAddress;
    private TextView mTvTime;
    private TextView mTvStatus;
    private TextView mTvJoin;
    private TextView mTvExpand;
    private View mLlDetail;
    private TextView mtvContent;
    private SpaceCircleResourceViewLayout mImageVideoView;
    private IListener mListener;

    private M_ActivityBean m_activityBean;
    private RE_PostDetail.PostDetailBean mPostDetailBean;

    public CircleActView(Context context) {
        this(context, null);
    }

    public CircleActView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleActView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.circle_act, this);
        mTvName = (TextView) findViewById(R.id.tv_act_name);
        mTvAddress = (TextView) findViewById(R.id.tv_act_address);
        mTvTime = (TextView) findViewById(R.id.tv_act_time);
        mTvStatus = (TextView) findViewById(R.id.tv_act_status);
        mTvJoin = (TextView) findViewById(R.id.tv_act_join);
        mTvExpand = (TextView) findViewById(R.id.tv_act_expand);
        mLlDetail = findViewById(R.id.ll_act_detail);
        mtvContent = (TextView) findViewById(R.id.mol_act);
        mImageVideoView = (SpaceCircleResourceViewLayout) findViewById(R.id.rc_act_resource);
        // The resource layout gets the same padding on both sides, and its container width is the
        // screen width minus both paddings. For example, a 1080 px screen with 16 px padding gives
        // 1048 px.
        int padding = getResources().getDimensionPixelSize(R.dimen.space_resource_horizontal_padding);
        mImageVideoView.setPadding(padding, 0, padding, 0);
        mImageVideoView.setContainerWidth(DisplayUtil.getScreenWidth() - padding * 2);

        mTvName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before bindData runs there is no post, so a name click is dropped.
                if (mListener != null && mPostDetailBean != null) {
                    mListener.onCreatorClicked(mPostDetailBean.getUserId());
                }
            }
        });
        mTvJoin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onJoinClicked();
                }
            }
        });

        mTvExpand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the block: a visible block is hidden, and a gone or invisible one is
                // shown.
                showDetail(mLlDetail.getVisibility() != VISIBLE);
            }
        });

    }

    /**
     * Expects postDetail, its post info and its activity to be non-null. The activity is stored
     * before setStatus runs because setStatus reads it from the field.
     */
    public void bindData(RE_PostDetail.PostDetailBean postDetail) {
        mPostDetailBean = postDetail;
        mTvName.setText(postDetail.getUserName());
        m_activityBean = postDetail.getPostInfo().getActivity();
        setStatus();
        // The start time replaces the view's text and the end time is appended after a dash,
        // giving "start-end". If the start time is empty, the view keeps its previous text and the
        // end is appended to that.
        if (!TextUtils.isEmpty(m_activityBean.getStartTime())) {
            mTvTime.setText(DateTimeUtil.longToDateStr(m_activityBean.getStartTime(), "yyyy年MM月dd日 HH:mm"));
        }
        if (!TextUtils.isEmpty(m_activityBean.getEndTime())) {
            mTvTime.append("-" + DateTimeUtil.longToDateStr(m_activityBean.getEndTime(), "yyyy年MM月dd日 HH:mm"));
        }
        // A null or empty address shows the placeholder 无.
        mTvAddress.setText(TextUtils.isEmpty(m_activityBean.getAddress()) ?
                "无" : m_activityBean.getAddress());
        // The joined-count view is looked up on every bind instead of being kept in a field.
        TextView tvJoin = (TextView) findViewById(R.id.tv_act_joined);
        tvJoin.setText(String.format("%s人", m_activityBean.getUserCount()));

        // Clearing the text when there is no content stops the text of a previous bind from
        // staying visible.
        if (TextUtils.isEmpty(m_activityBean.getContent())) {
            mtvContent.setText("");
        } else {
            EmojiHelper.setEmojiText(mtvContent, m_activityBean.getContent());
        }

        // The resource layout is hidden when the list is null or empty. Otherwise it is shown and
        // bound with the poster's user id.
        List<M_Resource> resources = postDetail.getPostInfo().getResources();
        if (!CommonUtil.isEmpty(resources)) {
            mImageVideoView.setVisibility(VISIBLE);
            mImageVideoView.bindData(resources, postDetail.getUserId());
        } else {
            mImageVideoView.setVisibility(GONE);
        }
    }

    public void setListener(IListener listener) {
        this.mListener = listener;
    }


    /**
     * The arrow points up while the detail block is shown and down while it is hidden.
     */
    private void showDetail(boolean show) {
        if (show) {
            mTvExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up_gray, 0);
        } else {
            mTvExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down_gray, 0);
        }
        mLlDetail.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Refreshed from the activity on every setStatus call.
     */
    private boolean isAdmin;

    /**
     * The admin check comes first. Join status "1" collapses the detail block; "2", "3" and any
     * other value leave it expanded. getJoinStatus must be non-null when the user is not admin.
     * Each show* helper writes its status back to the bean.
     */
    private void setStatus() {
        if (m_activityBean != null) {
            isAdmin = m_activityBean.isIsAdmin();
            if (isAdmin) {
                showAdmin();
                showDetail(false);
            } else if (m_activityBean.getJoinStatus().equals("3")) {
                showJoin();
                showDetail(true);
            } else if (m_activityBean.getJoinStatus().equals("2")) {// 待审核
                showWaiteCheck();
                showDetail(true);
            } else if (this.m_activityBean.getJoinStatus().equals("1")) {// 已参加
                showJoined();
                showDetail(false);
            } else {// 默认未参加
                showJoin();
                showDetail(true);
            }
            // This check runs after the join-status branch, so an ended activity shows 已结束 and
            // hides the join button, even for an admin. The detail block state chosen above is
            // kept.
            if (CommonUtil.isOne(m_activityBean.getStale())) {// 结束
                showFinished();
            }
        }
    }

    /**
     * Hides both the join button and the status label. Unlike the other status helpers, it leaves
     * the bean's join status unchanged.
     */
    public void showAdmin() {
        mTvJoin.setVisibility(View.GONE);
        mTvStatus.setVisibility(View.GONE);
    }

    public void showWaiteCheck() {
        mTvJoin.setVisibility(View.GONE);
        mTvStatus.setVisibility(View.VISIBLE);
        mTvStatus.setText("审核中");
        mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_clock_gray, 0, 0, 0);
        m_activityBean.setJoinStatus("2");
    }

    public void showJoined() {
        mTvJoin.setVisibility(View.GONE);
        mTvStatus.setVisibility(View.VISIBLE);
        mTvStatus.setText("已参加");
        mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_correct, 0, 0, 0);
        m_activityBean.setJoinStatus("1");
    }

    /**
     * Shows only the join button and hides the status label.
     */
    public void showJoin() {
        mTvJoin.setVisibility(View.VISIBLE);
        mTvStatus.setVisibility(View.GONE);
        m_activityBean.setJoinStatus("3");
    }

    /**
     * Leaves the bean's join status as it was, so a later setStatus still branches on the earlier
     * value before checking the ended flag again.
     */
    public void showFinished() {
        mTvJoin.setVisibility(View.GONE);
        mTvStatus.setVisibility(View.VISIBLE);
        mTvStatus.setText("已结束");
        mTvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_act_end, 0, 0, 0);

    }


    public interface IListener {
        /**
         * 用户名点击
         * @param userId 用户id
         */
        void onCreatorClicked(String userId);

        /**
         * 参加点击
         */
        void onJoinClicked();
    }
}
