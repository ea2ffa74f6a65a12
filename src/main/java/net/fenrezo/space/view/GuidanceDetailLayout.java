/*
 * Shows one guidance resource: author, time, book and unit, summary, a video thumbnail and like
 * and collect counts, and handles taps on them. bindData stores the resource that every later
 * handler reads and writes back into. Likes go through the LikeTextView listener straight to the
 * praise API, while collecting first opens MoveResourceDialog and sends the request from
 * onConfirm. mCollectCall marks a collect request in flight so repeated taps are ignored until it
 * finishes.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.dialog.GuidanceLikeUserListDialog;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceDetailLayout extends RelativeLayout implements View.OnClickListener, MoveResourceDialog.onConfirmListener {

    private ImageView mIvUserIcon;
    private TextView mTvUserName;
    private TextView mTvCreateTime;
    private TextView mTvBookAndChapterName;
    private LikeTextView mLtvLikeCount;
    private TextView mTvCollectCount;
    private TextView mTvCommentCount;
    private TextView mTvContent;
    private ImageView mIvVideo;

    private M_GuidanceResource mResource;
    private boolean mIsLike;
    private int mLikeCount;

    private XLCall mCollectCall;

    public GuidanceDetailLayout(Context context) {
        super(context);
        initViews(context);
    }

    public GuidanceDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GuidanceDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The like control reports the target state and count; on success both are written into the
     * resource and rebound, and on failure the control gets the same values and error code back.
     */
    LikeTextView.IListener mLikeListener = new LikeTextView.IListener() {
        @Override
        public void submitLike(final boolean like, final int count) {

            (like ?
                    Api.ready.guidancePraise(mResource.resourceId) :
                    Api.ready.guidanceCancelPraise(mResource.resourceId))
                    .requestV2(ContextUtil.getLifeCircleOwner(getContext()), new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    mLtvLikeCount.doneRequest();
                    mResource.isPraise = like ? 1 : 0;
                    mResource.praisesNumber = count;
                    mLtvLikeCount.bindData(like, count);
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mLtvLikeCount.onReqFailed(like, count, errorCode);
                }
            });
        }
    };

    /**
     * Sends either a collect with the chosen package and remark or a cancel; the returned call is
     * kept so onClick can refuse new taps until the callback clears it.
     */
    private void performCollect(final boolean like, final int count, String packageName, String remark) {
        mCollectCall = (like ?
                Api.ready.guidanceCollect(mResource.resourceId, packageName, remark) :
                Api.ready.guidanceCancelCollect(mResource.resourceId))
                .requestV2(ContextUtil.getLifeCircleOwner(getContext()), new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                mCollectCall = null;
                mResource.isCollect = like ? 1 : 0;
                mResource.collectNumber = count;
                // Updates both the model and the shown count with the count decided before the
                // request, not one returned by the server.
                refreshCollectUI(like, mResource.collectNumber);
                if (like) {
                    ToastUtil.xToastGreen("收藏成功");
                } else {
                    ToastUtil.xToastGreen("取消收藏成功");
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mCollectCall = null;
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.guidance_detail_layout, this);
        setBackgroundColor(Color.WHITE);

        mIvUserIcon = (ImageView) findViewById(R.id.iv_guidanceDetail_userIcon);
        mTvUserName = (TextView) findViewById(R.id.tv_guidanceDetail_userName);
        mTvCreateTime = (TextView) findViewById(R.id.tv_guidanceDetail_createTime);
        mTvBookAndChapterName = (TextView) findViewById(R.id.tv_guidanceDetail_bookUnitName);
        mTvContent = (TextView) findViewById(R.id.tv_guidanceDetail_content);
        mIvVideo = (ImageView) findViewById(R.id.iv_guidanceDetail_video);
        mTvCollectCount = (TextView) findViewById(R.id.tv_guidanceDetail_collect);
        mLtvLikeCount = (LikeTextView) findViewById(R.id.tv_guidanceDetail_like);

        View videoContainer = findViewById(R.id.fl_guidanceDetail_videoContainers);
        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        // The video area height is the screen width times 0.618, so a 1080 pixel wide screen gives
        // a height of 667.
        layoutParams.height = (int) (DisplayUtil.getScreenWidth() * 0.618f);
        videoContainer.setLayoutParams(layoutParams);

        videoContainer.setOnClickListener(this);
        mIvUserIcon.setOnClickListener(this);
        boolean isStudent = LoginManager.getInstance().isStudent();
        // Only students get a collect tap handler; for others the collect count is display only.
        mTvCollectCount.setOnClickListener(isStudent ? this : null);
    }

    public void bindData(M_GuidanceResource resource) {
        mResource = resource;

        mTvUserName.setText(resource.userName);

        mTvCreateTime.setText(DateTimeUtil.friendlyTimeVariant2(resource.updateTime));

        // With an empty unit name only the book name shows; otherwise both are joined, such as
        // "Book - Unit".
        mTvBookAndChapterName.setText(TextUtils.isEmpty(resource.unitName) ? resource.bookName : String.format("%s - %s", resource.bookName, resource.unitName));

        ImageManager.bindImage(mIvUserIcon, resource.iconUrl, ImageManager.getCommonProvider().getCircleAvatarOption());

        refreshCommentCount();

        mTvContent.setText(resource.summary);
        ImageManager.bindImage(mIvVideo, resource.bigUrl, GuidanceHelper.getVideoImageOption());

        // The stored flag is read as a boolean where 1 means collected.
        refreshCollectUI(CommonUtil.isOne(resource.isCollect), resource.collectNumber);

        mLtvLikeCount.bindData(mLikeListener, CommonUtil.isOne(resource.isPraise), resource.praisesNumber, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLikeList();
            }
        });
    }

    public void refreshCommentCount() {
    }

    /**
     * Writes the state back into the resource as well as setting the text, so later taps read the
     * same values that are shown.
     */
    private void refreshCollectUI(boolean collect, int collectCount) {
        mResource.isCollect = collect ? 1 : 0;
        mResource.collectNumber = collectCount;
        mTvCollectCount.setText("" + collectCount);
    }

    private void showLikeList() {
        // A count of zero or less shows a toast instead of opening the list dialog.
        if (mResource.praisesNumber <= 0) {
            ToastUtil.xToast("暂无点赞用户");
            return;
        }
        new GuidanceLikeUserListDialog(getContext(), mResource.resourceId).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_guidanceDetail_videoContainers) {

            // Without a resource or video address the tap does nothing; otherwise the play is
            // recorded before the video screen opens.
            if (mResource == null || TextUtils.isEmpty(mResource.fileUrl)) {
                return;
            }
            GuidanceHelper.dotGuidanceVideoPlay(mResource);
            GuidanceHelper.openVideoActivity(getContext(), mResource.fileUrl, mResource.resourceId, true);

        } else if (id == R.id.iv_guidanceDetail_userIcon) {

            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mResource.userId, false);

        } else if (v.getId() == R.id.tv_guidanceDetail_collect) {

            // A collect request is still running, so the tap is ignored.
            if (mCollectCall != null) {
                return;
            }

            // A tap always prepares a collect, with a count one above the stored number; the
            // request is held until the dialog confirms.
            mIsLike = true;
            mLikeCount = mResource.collectNumber + 1;

            MoveResourceDialog dialog = new MoveResourceDialog(getContext());
            dialog.setOnConfirmListener(this);
            dialog.show(null);
        }
    }

    @Override
    public void onConfirm(String packageName, String remark) {
        // Uses the state and count saved by the collect tap together with the package name and
        // remark from the dialog.
        performCollect(mIsLike, mLikeCount, packageName, remark);
    }
}
