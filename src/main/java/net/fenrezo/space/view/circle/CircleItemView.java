/*
 * Base card for one post in a feed or detail screen: a title header, expandable post text, a
 * content container that subclasses fill, a like and evaluation bar, a single comment preview, a
 * bottom divider and a pinned marker. The constructor inflates the shared layout and then calls
 * the initContentView hook, so subclasses build their content during construction. bindData fills
 * the parts in a fixed order, with initContent and initComment as override points.
 * setFreeJumpSource and setCanViewPariseUser must be called before bindData to take effect.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleItemView extends LinearLayout {

    public FrameLayout mContentContainer;
    protected CircleCommentItemView circleCommentItemView;
    protected MoreOrLessLayout moreOrLessLayout;
    protected CircleLikeEvaluationView mCircleLikeEvaluationView;
    private CircleTittleView mCircleTittleView;

    private View mBottomDivider;
    /**
     * Null means no explicit choice, in which case whether praise users can be viewed follows
     * isDetail.
     */
    private Boolean mCanViewPariseUser = null;
    private boolean mFreeJumpSource;

    protected View mViewTop;
    
    public CircleItemView(Context context) {
        this(context, null);
    }

    public CircleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setFreeJumpSource(boolean freeJumpSource) {
        mFreeJumpSource = freeJumpSource;
    }

    private void initView(final Context context) {
        View.inflate(context, R.layout.circle_view, this);

        setOrientation(VERTICAL);
        circleCommentItemView = (CircleCommentItemView) findViewById(R.id.civ_circle_comment);
        moreOrLessLayout = (MoreOrLessLayout) findViewById(R.id.mol_circle);
        mContentContainer = (FrameLayout) findViewById(R.id.fl_circle_contain);
        mCircleLikeEvaluationView = (CircleLikeEvaluationView) findViewById(R.id.cle_circle);
        mCircleTittleView = (CircleTittleView) findViewById(R.id.ctv_tittle);
        mBottomDivider = findViewById(R.id.bottom_divider_circle_item);
        mViewTop = findViewById(R.id.iv_space_top);

        setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_white_f2f2f2));

        initContentView();
    }

    public void initContentView() {
    }

    /**
     * Stops playback in any CircleImageVideoView placed directly in the content container; a
     * subclass that owns its own player overrides this instead.
     */
    public void stopPlay() {
        for (int i = 0; i < mContentContainer.getChildCount(); i++) {
            View childAt = mContentContainer.getChildAt(i);
            if (childAt instanceof CircleImageVideoView) {
                ((CircleImageVideoView) childAt).stopPlay();
            }
        }
    }

    public void setCanViewPariseUser(boolean canViewPariseUser) {
        mCanViewPariseUser = canViewPariseUser;
    }

    public void bindData(final RE_PostDetail.PostDetailBean postDetailBean, final boolean isDetail, final boolean isFocus, String from, String likeUserTheme) {
        mCircleTittleView.setFreeJumpSource(mFreeJumpSource);
        mCircleTittleView.bindData(postDetailBean, isDetail, isFocus, from, likeUserTheme);
        initContent(isDetail, postDetailBean);
        // With no explicit setting, a detail bind passes true and a list bind passes false;
        // setCanViewPariseUser(false) forces false even in detail mode.
        mCircleLikeEvaluationView.bindData(postDetailBean, mCanViewPariseUser == null ? isDetail : mCanViewPariseUser, postDetailBean.getUserName());
        initComment(isDetail, postDetailBean);

        mBottomDivider.setVisibility(isDetail ? GONE : VISIBLE);

        mViewTop.setVisibility(GONE);
        // The pinned marker is reset first and shown only in list mode when the post's top flag is
        // one.
        if (!isDetail && postDetailBean.getPostInfo() != null && CommonUtil.isOne(postDetailBean.getPostInfo().getTop())) {
            mViewTop.setVisibility(VISIBLE);
        }
    }

    /**
     * In list mode the first evaluation is shown as a compact preview, and clicking it opens the
     * detail screen with the same post bean; detail mode never shows the preview.
     */
    protected void initComment(final boolean isDetail, final RE_PostDetail.PostDetailBean postDetailBean) {
        final RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean = postDetailBean.getPostInfo();
        if (isDetail) {
            circleCommentItemView.setVisibility(GONE);
        } else if (!CommonUtil.isEmpty(postInfoBean.getEvaluation())) {
            circleCommentItemView.setVisibility(VISIBLE);
            circleCommentItemView.bindData(postInfoBean.getEvaluation().get(0), false);
            circleCommentItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    CircleNewDetailActivity.show(UIUtils.getActivity(CircleItemView.this), postDetailBean);
                }
            });

            // The bean's evaluation list is cut in place to its first three entries, as a new list
            // copied from the sublist; the click handler passes this same bean, so the detail
            // screen receives at most three.
            if (postInfoBean.getEvaluation().size() > 3) {
                postInfoBean.setEvaluation(new ArrayList<>(postInfoBean.getEvaluation().subList(0, 3)));
            }
        } else {
            circleCommentItemView.setVisibility(GONE);
        }
    }

    protected void initContent(final boolean isDetail, RE_PostDetail.PostDetailBean postDetailBean) {
        RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean = postDetailBean.getPostInfo();
        // Text is hidden when it is empty or when the post type is "6"; otherwise detail mode
        // shows all lines and list mode caps them at three.
        if (TextUtils.isEmpty(postInfoBean.getTextContent()) || "6".equals(postInfoBean.getPostType())) {
            moreOrLessLayout.setVisibility(GONE);
        } else {
            moreOrLessLayout.setVisibility(VISIBLE);
            if (isDetail) {
                moreOrLessLayout.setMaxLines(Integer.MAX_VALUE);
            } else {
                moreOrLessLayout.setMaxLines(3);
            }
            moreOrLessLayout.bindData(postInfoBean.getTextContent());
        }
    }

    public void setCircleTitleOperateAction(CircleTittleView.IOperateAction action) {
        mCircleTittleView.setIOperateAction(action);
    }

    public CircleTittleView getCircleTittleView() {
        return mCircleTittleView;
    }
}
