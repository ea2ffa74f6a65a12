/*
 * Renders one comment (an M_Evaluation) inside a post card, in either a detail layout or a compact
 * list layout. initView inflates the layout once, makes the avatar and name open the commenter's
 * space, and sets up a three-column grid for attached files. bindData then fills every child for
 * the given evaluation and sets which widgets show for the chosen mode. In detail mode a like
 * toggle sends a praise request; on success it writes the new like state and count back into the
 * evaluation, and on failure it rebinds the like view to the opposite state. Compact mode shows
 * attachments as inline file-type icons instead of the grid.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.emojicon.EmojiHelper;
import net.fenrezo.android.ui.tools.SpaceItemDecoration;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.android.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.SpaceCommentResourceAdapter;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class CircleCommentItemView extends RelativeLayout implements View.OnClickListener {
    TextView tvTime;

    TextView tvDuty;

    MoreOrLessLayout moreOrLessLayout;

    LikeTextView mLikeTextView;

    ImageView mHeadImageView;

    RecyclerView mRecyclerView;

    /**
     * mLlContent and mTvContent hold the compact-mode text, while detail mode uses
     * moreOrLessLayout instead; bindData shows exactly one of the two.
     */
    private View mLlContent;
    private TextView mTvContent;
    private TextView mTvResource;

    private ImageView mIvCert;

    private SpaceCommentResourceAdapter mAdapter;
    /**
     * The evaluation last passed to bindData; onClick reads its user id, so clicks only mean
     * something after a bind.
     */
    private M_Evaluation mEvaluation;

    public CircleCommentItemView(Context context) {
        this(context, null);
    }

    public CircleCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.circle_comment_item, this);
        tvTime = (TextView) findViewById(R.id.tv_comment_time);
        tvDuty = (TextView) findViewById(R.id.tv_comment_duty);
        moreOrLessLayout = (MoreOrLessLayout) findViewById(R.id.mol_circle_comment);
        mLikeTextView = (LikeTextView) findViewById(R.id.ltv_circle);
        mHeadImageView = (ImageView) findViewById(R.id.iv_comment_head);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_comment_resource);
        mLlContent = findViewById(R.id.ll_content_comment);
        mTvContent = (TextView) findViewById(R.id.tv_content_circle_comment);
        mTvResource = (TextView) findViewById(R.id.tv_resource_circle_comment);
        mIvCert = (ImageView) findViewById(R.id.iv_comment_cert_icon);

        mHeadImageView.setOnClickListener(this);
        findViewById(R.id.tv_comment_name).setOnClickListener(this);

        // Attached files in detail mode show three per row, and the same manager is handed to the
        // adapter through setGridLayoutManager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(3)));
        // The adapter is created once over an empty list; bindData later clears and refills that
        // list in place rather than replacing the adapter.
        mAdapter = new SpaceCommentResourceAdapter(new ArrayList<M_Resource>());
        mAdapter.setGridLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setFocusableInTouchMode(false);

        // Padding is set in code after inflation: 15dp left, 12dp right, 8dp bottom and none on
        // top.
        setPadding(DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(12), DisplayUtil.dip2px(8));
    }

    /**
     * Fills every child for one evaluation, which must be non-null; isDetail picks between the
     * detail layout (time, like toggle, file grid, expandable text) and the compact preview (icon
     * row and plain text). Both branches set the visibility of every mode-specific widget, so a
     * view bound again in the other mode shows nothing left over from before.
     */
    public void bindData(final M_Evaluation evaluation, boolean isDetail) {
        mEvaluation = evaluation;

        mAdapter.setPostUserId(evaluation.getUserId());
        // Without a head URL the drawable is cleared, so a view bound again does not keep the
        // previous commenter's avatar.
        if (!TextUtils.isEmpty(evaluation.getUserHead())) {
            ImageManager.bindImage(mHeadImageView, evaluation.getUserHead(), ImageManager.getCommonProvider().getCircleAvatarOption());
        } else {
            mHeadImageView.setImageDrawable(null);
        }

        ((TextView) findViewById(R.id.tv_comment_name)).setText(evaluation.getUserName());
        String userDesc = evaluation.getUserDesc();
        if (!TextUtils.isEmpty(userDesc)) {
            // The styled flag chooses between an orange badge with white text and a transparent
            // badge with grey text; with no description the badge is removed from the layout.
            if (CommonUtil.isOne(evaluation.getIsNeedStyle())) {
                tvDuty.setBackgroundResource(R.drawable.round_square_orange_ff6d00);
                tvDuty.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvDuty.setBackgroundResource(R.drawable.round_square_transparent_2);
                tvDuty.setTextColor(getResources().getColor(R.color.color757575));
            }
            tvDuty.setVisibility(VISIBLE);
            tvDuty.setText(CommonUtil.getStringByteLimit(userDesc, 22));
        } else {
            tvDuty.setVisibility(GONE);
        }

        if (isDetail) {
            tvTime.setVisibility(VISIBLE);
            tvTime.setText(DateTimeUtil.friendlyTime2(evaluation.getCreateTime()));
            mLikeTextView.setVisibility(VISIBLE);
            mLikeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(final boolean isLike, final int likeCount) {
                    // A parent account adds its role-based id to the praise request; any other
                    // account sends null.
                    String cueId = null;
                    if (LoginManager.getInstance().isParent()) {
                        cueId = LoginManager.getInstance().getIdByRole();
                    }

                    Api.ready.doPraise(evaluation.getHostId(), evaluation.getCommentId(), "2", cueId)
                            .request(new ReqCallBack<RE_Result>() {
                                @Override
                                public void onReqFailed(String errorMsg) {
                                    mLikeTextView.doneRequest();
                                    ToastUtil.xToast(errorMsg, "操作失败，请重试");
                                    if (isLike) {
                                        mLikeTextView.bindData(false, likeCount - 1);
                                    } else {
                                        mLikeTextView.bindData(true, likeCount + 1);
                                    }
                                }

                                @Override
                                public void onReqSuccess(RE_Result result) {
                                    mLikeTextView.doneRequest();
                                    // Writing the state back into the evaluation keeps later binds
                                    // consistent, because the initial like state is read as
                                    // "1".equals(getIsEvaPraise()).
                                    if (isLike) {
                                        evaluation.setIsEvaPraise("1");
                                    } else {
                                        evaluation.setIsEvaPraise("0");
                                    }
                                    evaluation.setPraiseCount(likeCount + "");
                                }
                            });
                }
            }, "1".equals(evaluation.getIsEvaPraise()), ConvertUtil.toIntForServer(evaluation.getPraiseCount()));

            mRecyclerView.setVisibility(VISIBLE);
            // The file list is rebuilt in place on every bind; with no files the grid stays empty,
            // and notifyDataSetChanged then redraws it.
            mAdapter.getObjects().clear();
            if (!CommonUtil.isEmpty(evaluation.getFiles())) {
                mAdapter.getObjects().addAll(evaluation.getFiles());
            }
            mAdapter.notifyDataSetChanged();

            mLlContent.setVisibility(GONE);
            // Detail text, reply prefix included, goes into the expandable layout, which is hidden
            // when the built text is empty.
            CharSequence commentContent = getCommentContent(evaluation.getContent(), evaluation.getEvadName());
            moreOrLessLayout.setVisibility(TextUtils.isEmpty(commentContent) ? GONE : VISIBLE);
            moreOrLessLayout.bindData(commentContent);
        } else {
            tvTime.setVisibility(GONE);
            mLikeTextView.setVisibility(GONE);
            mRecyclerView.setVisibility(GONE);

            // Compact mode lists attachments as a run of file-type icons; with no non-null files
            // the builder stays empty and the row is hidden.
            CharSequence commentResource = getCommentResource(evaluation.getFiles());
            mTvResource.setVisibility(TextUtils.isEmpty(commentResource) ? GONE : VISIBLE);
            mTvResource.setText(commentResource);

            moreOrLessLayout.setVisibility(GONE);
            mLlContent.setVisibility(VISIBLE);
            CharSequence commentContent = getCommentContent(evaluation.getContent(), evaluation.getEvadName());
            mTvContent.setVisibility(TextUtils.isEmpty(commentContent) ? GONE : VISIBLE);
            EmojiHelper.setEmojiText(mTvContent, commentContent);
        }

        // The certification icon is bound in both modes from the cert flag and the small icon.
        CircleUtils.bindCert(CommonUtil.isOne(evaluation.getIsCert()), evaluation.getSmallIcon(), mIvCert);
    }

    @Override
    public void onClick(View v) {
        // Avatar and name share this listener, and both open the commenter's space using the user
        // id from the last bind.
        if (v.getId() == R.id.iv_comment_head || v.getId() == R.id.tv_comment_name) {
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mEvaluation.getUserId(), false);
        }
    }

    /**
     * Builds the displayed comment: an optional coloured reply prefix followed by the body, with a
     * null or empty body treated as "". With neither present the result is empty, which callers
     * use to hide the text view.
     */
    private CharSequence getCommentContent(String content, String replyName) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        if (!TextUtils.isEmpty(replyName)) {
            String replyText = String.format("回复%s: ", replyName);
            builder.append(replyText);
            // The span stops one character short so the trailing space stays uncoloured; for a
            // reply name "abc" the prefix "回复abc: " has 7 characters and indices 0 to 5 are
            // coloured, the colon included.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color4285f4)), 0, replyText.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        builder.append(content);
        return builder;
    }

    /**
     * Turns each non-null resource into a space plus a placeholder letter, then lays an ImageSpan
     * with that resource's comment icon over the letter alone; two files give " T T" with spans on
     * [1,2) and [3,4), so the spaces separate the icons.
     */
    private CharSequence getCommentResource(List<M_Resource> list) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!CommonUtil.isEmpty(list)) {
            for (M_Resource resource : list) {
                if (resource == null) {
                    continue;
                }

                // the placeholder character is replaced by the file type icon
                builder.append(" T");
                builder.setSpan(new ImageSpan(getContext(), XLFileIcon.getCommentIcons(resource.getFileType()), ImageSpan.ALIGN_BASELINE), builder.length() - 1, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
