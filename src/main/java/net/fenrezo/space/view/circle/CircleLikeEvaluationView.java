/*
 * Shows a post's comment count, like control and share button, and sends like changes to the
 * server. bindData must run before any tap or submitLike call, because those read the postInfoBean
 * captured there. submitLike is the LikeTextView.IListener callback. Its response handlers update
 * that same bean, rebind the like control and post a CircleEvent carrying the bean over
 * RxBusManager. onClick is the handler given as the last argument to likeTextView.bindData, and it
 * opens the praise-user list dialog.
 */
package net.fenrezo.space.view.circle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.dialog.PraiseUserListDialog;
import net.fenrezo.space.events.CircleEvent;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class CircleLikeEvaluationView extends RelativeLayout implements View.OnClickListener, LikeTextView.IListener {

    private LikeTextView likeTextView;
    private View mIvShare;

    /**
     * Set by bindData, then changed in place by submitLike's success handler, so the CircleEvent
     * carries the updated praise state and count.
     */
    private RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean;
    /**
     * Kept so that the rebind after a successful like passes the same praise-list listener choice
     * that bindData made.
     */
    private boolean mCanViewPariseUser;

    public CircleLikeEvaluationView(Context context) {
        this(context, null);
    }

    public CircleLikeEvaluationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here. Inflation comes before ButterKnife.bind so the bound
     * views already exist.
     */
    public CircleLikeEvaluationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        ButterKnife.bind(this);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.circle_like_evaluation, this);
        likeTextView = (LikeTextView) findViewById(R.id.ltv_circle_number);
        mIvShare = findViewById(R.id.iv_share_evaluation);
    }

    public void bindData(final RE_PostDetail.PostDetailBean bean, boolean mCanViewPariseUser, final String userName) {
        postInfoBean = bean.getPostInfo();
        this.mCanViewPariseUser = mCanViewPariseUser;
        // When the count is empty the layout's text is left as it is; a count of "12" is shown as
        // "12条评论".
        if (!TextUtils.isEmpty(postInfoBean.getEvaCount())) {
            ((TextView) findViewById(R.id.tv_eva_count)).setText(String.format("%s条评论", postInfoBean.getEvaCount()));
        }
        // The like control's listener is set only when the login user may praise. Otherwise a tap just
        // shows a toast. Passing this as the last argument enables the praise-user list, and
        // passing null disables it.
        if (postInfoBean.isPraByLoginUser()) {
            likeTextView.bindData(this, CommonUtil.isNotZero(postInfoBean.getIsPraise()), ConvertUtil.toIntForServer(postInfoBean.getPraiseCount()), mCanViewPariseUser ? this : null);
            if (mCanViewPariseUser) {
                // Padding is left 0, top y, right 2y, bottom y; on a 2x screen y is about 8 px,
                // giving (0, 8, 16, 8).
                int y = DisplayUtil.dip2px(4);
                likeTextView.setTextPadding(0, y, y * 2, y);
            }
        } else {
            // This overload takes no listener, and the click listener set next only shows a toast.
            likeTextView.bindData(CommonUtil.isNotZero(postInfoBean.getIsPraise()), ConvertUtil.toIntForServer(postInfoBean.getPraiseCount()));
            likeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.shortShow(getContext(), "没有点赞权限");
                }
            });
        }

        // The share button is shown only when the share flag passes CommonUtil.isOne.
        mIvShare.setVisibility(CommonUtil.isOne(postInfoBean.getIsCanShare()) ? VISIBLE : GONE);
        mIvShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires this view to sit in an Activity context; any other Context
                // type throws ClassCastException here.
                CircleUtils.shareOffsite((Activity) getContext(), userName, postInfoBean);
            }
        });
    }

    @Override
    public void submitLike(final boolean isLike, final int likeCount) {
        // userId stays null unless the logged-in role is parent, in which case it is that role's
        // id.
        String userId = null;
        if (LoginManager.getInstance().isParent()) {
            userId = LoginManager.getInstance().getIdByRole();
        }

        // The request is asynchronous, so both callbacks use the final isLike and likeCount
        // captured from this call.
        Api.ready.doPraise(postInfoBean.getPostId(), postInfoBean.getPostId(), "1", userId)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Both handlers call doneRequest before rebinding the control.
                        likeTextView.doneRequest();
                        ToastUtil.xToast(errorMsg, "操作失败，请重试");
                        // 请求失败则状态取反
                        if (isLike) {
                            likeTextView.bindData(false, likeCount - 1);
                        } else {
                            likeTextView.bindData(true, likeCount + 1);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_Result reSubmitData) {
                        likeTextView.doneRequest();
                        // Stores "1" or "0" so that a later bindData, which reads getIsPraise
                        // through isNotZero, gives back isLike.
                        if (isLike) {
                            postInfoBean.setIsPraise("1");
                        } else {
                            postInfoBean.setIsPraise("0");
                        }
                        // Uses the four-argument overload so this view stays the listener and the
                        // praise-list handler follows mCanViewPariseUser.
                        likeTextView.bindData(CircleLikeEvaluationView.this, isLike, likeCount, mCanViewPariseUser ? CircleLikeEvaluationView.this : null);
                        // The count is stored as a string, e.g. 6 becomes "6", before the event is
                        // posted.
                        postInfoBean.setPraiseCount(String.valueOf(likeCount));
                        // 返回结果
                        RxBusManager.getInstance().post(new CircleEvent(postInfoBean));
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // The dialog opens only when the praise count passes moreThanZero, so a count of "0" does
        // nothing.
        if (CommonUtil.moreThanZero(postInfoBean.getPraiseCount())) {
            new PraiseUserListDialog(getContext(), postInfoBean.getPostId(), "").show();
        }
    }
}
