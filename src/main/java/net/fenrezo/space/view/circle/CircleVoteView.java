/*
 * Swaps the parent's content area for the circle_vote layout, then on every bind rebuilds one
 * option row per vote from the post's vote list. CircleUtils picks a row type from the options and
 * theme file; type 3 puts the rows inside the big-image view, other types in the plain container.
 * After a successful vote the view marks the post as voted, takes the returned options if any and
 * rebuilds, so counts appear and rows turn disabled. The post bean is shared state: the callback
 * writes into the same object bindData received.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_VoteInfo;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_VoteList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

/**
 * A vote post: its options, laid out by whether they carry pictures (over the theme picture when
 * the post has one). Until the user has voted, or once the vote is over, a tap on an option votes;
 * then the counts show.
 */
public class CircleVoteView extends CircleItemView implements BaseCircleVoteItemView.OnVoteClickListener {
    private LinearLayout mLlVoteContainer;
    private CircleVoteBigImageView mBigImageView;
    /**
     * Kept from the last bindData; the vote callback writes into it, so the caller's post object
     * sees the voted flag and the new options too.
     */
    private RE_PostDetail.PostDetailBean mPostDetailBean;

    public CircleVoteView(Context context) {
        super(context);
    }

    public CircleVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initContentView() {
        super.initContentView();
        // Clears whatever the content area held before, so only the vote layout shows.
        mContentContainer.removeAllViews();
        // With a null parent the root's layout_ attributes from XML are not applied; addView then
        // gives it default params for mContentContainer.
        View root = inflate(getContext(), R.layout.circle_vote, null);
        mLlVoteContainer = (LinearLayout) root.findViewById(R.id.ll_vote_container);
        mBigImageView = (CircleVoteBigImageView) root.findViewById(R.id.cvbi_vote);
        mContentContainer.addView(root);
    }

    @Override
    public void bindData(RE_PostDetail.PostDetailBean postDetailBean, boolean isDetail, boolean isFocus, String from, String theme) {
        super.bindData(postDetailBean, isDetail, isFocus, from, theme);
        // Stored before bindVotes runs because bindVotes and the vote callback both read it from
        // the field.
        mPostDetailBean = postDetailBean;
        bindVotes();
    }

    private void bindVotes() {
        RE_PostDetail.PostDetailBean.PostInfoBean postInfo = mPostDetailBean.getPostInfo();
        // Cleared first so a rebind, including the one after voting, never doubles the rows.
        mLlVoteContainer.removeAllViews();
        // With no post info or no options the method stops after hiding the big image, leaving the
        // plain container empty.
        if (postInfo == null || CommonUtil.isEmpty(postInfo.getVoteInfos())) {
            mBigImageView.setVisibility(GONE);
            return;
        }
        List<M_VoteInfo> voteInfos = postInfo.getVoteInfos();
        M_Resource themeFile = postInfo.getThemeFile();
        // The type goes to BaseCircleVoteItemView.create for every row, and the value 3 also
        // switches which container receives them.
        int voteType = CircleUtils.getVoteItemType(voteInfos, themeFile);
        LinearLayout container = mLlVoteContainer;
        // Type 3 shows the theme picture and puts the rows in its container 1, cleared first for
        // the same reason as the plain one.
        if (voteType == 3) {
            mBigImageView.setVisibility(VISIBLE);
            mBigImageView.bindData(themeFile, this, 1);
            container = mBigImageView.getVoteItemContainer(1);
            container.removeAllViews();
        } else {
            mBigImageView.setVisibility(GONE);
        }
        // Example: voted by this user while the vote is still open gives true; neither voted nor
        // over gives false, so counts hide and rows stay enabled. The same value goes in as both
        // isShowResult and disabledVote, so counts show exactly when voting is off.
        boolean showResult = postInfo.isVoteByLoginUser() || CommonUtil.isOne(postInfo.getIsVoteOver());
        for (M_VoteInfo voteInfo : voteInfos) {
            BaseCircleVoteItemView itemView = BaseCircleVoteItemView.create(getContext(), voteType, 1);
            itemView.bindData(voteInfo, showResult, showResult);
            // This view receives the taps from every row it builds.
            itemView.setOnVoteClickListener(this);
            container.addView(itemView);
        }
    }

    @Override
    public void onVoteOptionClicked(M_VoteInfo voteInfo, View targetView) {
        // Taps on a disabled view are dropped before any request is sent.
        if (!targetView.isEnabled()) {
            return;
        }
        // Only a parent account sends a student id, taken from getIdByRole; other roles send null.
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        Api.ready.circleVote(voteInfo.getOptionId(), studentId).request(new ReqCallBack<RE_VoteList>() {
            @Override
            public void onReqSuccess(RE_VoteList result) {
                // Marked voted even when the reply has no list, so the rebind below shows counts
                // and disables rows.
                mPostDetailBean.getPostInfo().setVoteByLoginUser(true);
                // A null wrapper keeps the old options and their old counts.
                if (result.getWrapper() != null) {
                    mPostDetailBean.getPostInfo().setVoteInfos(result.getWrapper());
                }
                bindVotes();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure nothing in the bean changes, so rows stay as they were and only the
                // error text is shown in a toast.
                ToastUtil.toastBottom(getContext(), errorMsg);
            }
        });
    }

    /**
     * Empty: image taps on vote rows do nothing in this view.
     */
    @Override
    public void onVoteImageClicked(M_Resource resource, View targetView) {
    }
}
