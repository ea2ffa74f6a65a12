/*
 * Renders the body of a post: collapsible text, a resource grid, a like button, location, comment
 * count and a share button. bindData stores the record and its content, which the later click
 * handlers and like callbacks read, so those handlers depend on bindData having run. When the like
 * control is toggled, submitLike sends the request. On success it updates the stored content,
 * posts an update event and rebinds the like view; on failure it rebinds the previous state and
 * shows a toast. onClick sends taps on resources, the comment count and the share button to their
 * own actions.
 */
package net.fenrezo.app.growup.view.post;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.share.XLShareConstant;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.android.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.activity.GrownDetailActivity;
import net.fenrezo.app.growup.events.GrownUpdateLogEvent;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.util.GrownUpApi;

public class GrownImageVideoView extends LinearLayout implements View.OnClickListener, LikeTextView.IListener {
    private MoreOrLessLayout mMoreOrLessLayout;
    private CircleResourceViewLayout mCircleResourceViewLayout;
    private LikeTextView mLikeTextView;
    private TextView mTextViewLocation;
    private TextView mTextViewCount;
    private View mShareView;

    private GrowRecordDTO mGrowRecordDTO;
    private GrownContentDTO mGrownContentDTO;

    public GrownImageVideoView(Context context) {
        this(context, null);
    }

    public GrownImageVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownImageVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        setOrientation(VERTICAL);
        // Inflating into this places the layout's children directly inside this vertical
        // LinearLayout.
        inflate(getContext(), R.layout.view_grown_image_video, this);

        mMoreOrLessLayout = (MoreOrLessLayout) findViewById(R.id.mol_grownContent);
        mCircleResourceViewLayout = (CircleResourceViewLayout) findViewById(R.id.gl_grownResource_container);
        mLikeTextView = (LikeTextView) findViewById(R.id.like_grownPraise);
        mTextViewLocation = (TextView) findViewById(R.id.tv_grownLocation);
        mTextViewCount = (TextView) findViewById(R.id.tv_grownComment_count);
        mTextViewCount.setOnClickListener(this);

        mShareView = findViewById(R.id.iv_grownShare);
        mShareView.setOnClickListener(this);
    }

    public void bindData(GrowRecordDTO growRecordDTO, boolean isExpand) {
        mGrowRecordDTO = growRecordDTO;
        // contentDTO is read below without a null check, so callers must pass a record whose
        // content is set.
        mGrownContentDTO = mGrowRecordDTO.contentDTO;

        if (TextUtils.isEmpty(mGrownContentDTO.content)) {
            mMoreOrLessLayout.setVisibility(GONE);
        } else {
            // When expanded, the line count is effectively unlimited; otherwise the text is folded
            // at three lines.
            if (isExpand) {
                mMoreOrLessLayout.setMaxLines(Integer.MAX_VALUE);
            } else {
                mMoreOrLessLayout.setMaxLines(3);
            }
            mMoreOrLessLayout.setVisibility(VISIBLE);
            mMoreOrLessLayout.bindData(mGrownContentDTO.content);
        }
        setCommentNum(mGrownContentDTO.commentNum);
        // This view is registered as the like listener, so toggling the control leads to
        // submitLike. CommonUtil.isOne decides the liked state from the isPraise string.
        mLikeTextView.bindData(this, CommonUtil.isOne(mGrownContentDTO.isPraise), mGrownContentDTO.pointNum);

        if (!TextUtils.isEmpty(mGrownContentDTO.location)) {
            mTextViewLocation.setVisibility(VISIBLE);
            mTextViewLocation.setText(mGrownContentDTO.location);
        } else {
            mTextViewLocation.setVisibility(GONE);
        }
        mCircleResourceViewLayout.bindData(mGrownContentDTO.resources);
        // hide sharing for users limited by this permission code
        mShareView.setVisibility(UserLimitManager.getInstance().isUserLimit("440020") ? GONE : VISIBLE);
    }

    @Override
    public void submitLike(final boolean isLike, final int likeCount) {
        // The API type code is 1 to like and 2 to remove a like.
        int type = isLike ? 1 : 2;
        GrownUpApi.ready.praise(type, mGrowRecordDTO.id).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // doneRequest runs first in both callbacks, so the like control is released
                // whether the request succeeds or fails.
                mLikeTextView.doneRequest();
                // The stored counts change only on success, so the failure path below rebinds the
                // old values and undoes what the control showed.
                mGrownContentDTO.pointNum = likeCount;
                mGrownContentDTO.isPraise = isLike ? "1" : "0";
                // The event carries the same record object, which now holds the updated like count
                // and state.
                EventBusManager.post(new GrownUpdateLogEvent(mGrowRecordDTO));
                mLikeTextView.bindData(CommonUtil.isOne(mGrownContentDTO.isPraise), mGrownContentDTO.pointNum);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mLikeTextView.doneRequest();
                mLikeTextView.bindData(CommonUtil.isOne(mGrownContentDTO.isPraise), mGrownContentDTO.pointNum);
                // The toast reads "like failed" or "unlike failed", depending on which action was
                // tried.
                String defaultMsg = isLike ? "点赞失败" : "取消点赞失败";
                ToastUtil.toastBottom(GrownImageVideoView.this.getContext(), defaultMsg);
            }
        });
    }

    public void setCommentNum(int num) {
        // Zero or a negative count shows empty text rather than "0".
        if (num <= 0) {

            mTextViewCount.setText("");
        } else {
            // Concatenating with an empty string turns the count into text; 5 shows "5".
            mTextViewCount.setText("" + num);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof GrownResourceView) {
            M_Resource resource = ((GrownResourceView) v).getResource();

            // file type "6" is opened in the image preview
            if ("6".equals(XLFileExtension.getFileType(ResourceSelectUtils.getAvailablePath(resource)))) {

                // The preview receives full and small URL lists built from all of the post's
                // resources.
                List<String> imageList = ResourceSelectUtils.getResUrlList(mGrownContentDTO.resources);
                List<String> imageSmallList = ResourceSelectUtils.getResSmallUrlList(mGrownContentDTO.resources);
                // The start page is the tapped URL's position in the full list; if the second
                // resource is tapped, preview opens at index 1. An unmatched URL falls back to the
                // first page.
                int startIndex = imageList.indexOf(resource.getUrl());
                if (startIndex == -1) {
                    startIndex = 0;
                }
                // The cast requires this view to be hosted in an Activity context; any other
                // context throws ClassCastException.
                XLImagePreviewActivity.start((Activity) getContext(), v, imageList, imageSmallList, startIndex);
            } else {
                // Resources that are not previewed as images are handed to FileOpenHelper to open.
                FileOpenHelper.from(v)
                        .parseResource(resource)
                        .go();
            }
        } else if (v.getId() == R.id.tv_grownComment_count && !(getContext() instanceof GrownDetailActivity)) {
            // A tap on the comment count opens the detail screen only when this view is not
            // already inside it; inside the detail screen the tap does nothing.
            GrownDetailActivity.show((Activity) getContext(), mGrowRecordDTO);
        } else if (v.getId() == R.id.iv_grownShare) {
            // The share screen is started with PARAM_REQUEST_CODE so the host can recognize its
            // result. It is filled with the share fields of the currently bound content.
            XLShareActivity
                    .want((Activity) getContext())
                    .requestCode(PARAM_REQUEST_CODE)
                    .shareType(XLShareConstant.SHARE_TYPE_OUT)
                    .title(mGrownContentDTO.shareTitle)
                    .content(mGrownContentDTO.shareContent)
                    .url(mGrownContentDTO.shareUrl)
                    .imageUrl(mGrownContentDTO.shareImg)
                    .go();
        }
    }

    /**
     * Request code 2, used when starting the share activity.
     */
    public static final int PARAM_REQUEST_CODE = 2;
}
