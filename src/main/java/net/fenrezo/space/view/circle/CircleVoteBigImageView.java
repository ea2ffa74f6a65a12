/*
 * Shows a vote's large image above a container that holds the option items, in one of two
 * arrangements chosen by voteType. Type 2 uses the horizontal container and binds the image
 * directly, with no blur. Any other type uses the vertical container, loads the image itself, and
 * fills a cover view with a blurred copy sized to the space below the container's first child.
 * Tags on the image and cover views record the latest request, so results from earlier binds on a
 * reused view are dropped. Callers add option items to getVoteItemContainer using the same
 * voteType they passed to bindData.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.qiujuer.genius.blur.StackBlur;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.space.R;

public class CircleVoteBigImageView extends RelativeLayout {

    private ImageView mBlurCoverView;

    private LinearLayout mLlVoteVertical;
    private LinearLayout mLlVoteHorizontal;
    private ImageView mIvBigImage;

    public CircleVoteBigImageView(Context context) {
        this(context, null);
    }

    public CircleVoteBigImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteBigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.circle_vote_big_image, this);

        mLlVoteVertical = (LinearLayout) findViewById(R.id.ll_vote_vertical_big_image);
        mLlVoteHorizontal = (LinearLayout) findViewById(R.id.ll_vote_horizontal_big_image);
        mIvBigImage = (ImageView) findViewById(R.id.iv_vote_big_image);
        mBlurCoverView = (ImageView) findViewById(R.id.blur_cover_vote);
    }

    public void bindData(@NonNull M_Resource voteImage, BaseCircleVoteItemView.OnVoteClickListener onVoteClickListener, int voteType) {
        // Clearing the tag means a vertical load still pending from an earlier bind can no longer
        // match, so it will not overwrite the image bound now.
        mIvBigImage.setTag(R.id.image_tag, null);
        if (voteType == 2) {
            bindHorizontal(voteImage, onVoteClickListener);
        } else {
            bindVertical(voteImage, onVoteClickListener);
        }
    }

    private void bindHorizontal(M_Resource voteImage, BaseCircleVoteItemView.OnVoteClickListener onVoteClickListener) {
        mBlurCoverView.setVisibility(GONE);
        mLlVoteVertical.setVisibility(GONE);
        mLlVoteHorizontal.setVisibility(VISIBLE);

        if (!TextUtils.isEmpty(voteImage.getUrl())) {
            ImageOption option = new ImageOption();
            // If loading fails, the vote_default color is shown as the error drawable.
            option.setErrorDrawableId(R.color.vote_default);
            ImageManager.bindImage(mIvBigImage, voteImage.getUrl(), option);
            bindListener(voteImage, onVoteClickListener);
        } else {
            // Without a URL, the image shows the vote_default color and is not clickable.
            mIvBigImage.setOnClickListener(null);
            mIvBigImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.vote_default)));
        }
    }

    private void bindVertical(final M_Resource voteImage, BaseCircleVoteItemView.OnVoteClickListener onVoteClickListener) {
        mBlurCoverView.setVisibility(VISIBLE);
        mLlVoteVertical.setVisibility(VISIBLE);
        mLlVoteHorizontal.setVisibility(GONE);


        // The size passed to the callback is ignored. setBlurCoverViewHeight reads the measured
        // heights itself once the container has been sized.
        UIUtils.getViewSize(mLlVoteVertical, new UIUtils.IViewSizeListener() {
            @Override
            public void getSize(int width, int height) {
                CircleVoteBigImageView.this.setBlurCoverViewHeight();
            }
        });


        if (!TextUtils.isEmpty(voteImage.getUrl())) {
            // The URL is stored as the tag before loading starts, so the callbacks can tell
            // whether this view has since been rebound.
            mIvBigImage.setTag(R.id.image_tag, voteImage.getUrl());

            ImageManager.loadDrawable(getContext(), voteImage.getUrl(), new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    if (voteImage.getUrl().equals(mIvBigImage.getTag(R.id.image_tag))) {
                        mIvBigImage.setImageBitmap(bitmap);

                        // The blur cache key uses the small URL when present, else the full URL,
                        // with a "BLUR_" prefix. The full bitmap is always the one that gets
                        // blurred.
                        String blurRealUrl = TextUtils.isEmpty(voteImage.getSmallUrl()) ? voteImage.getUrl() : voteImage.getSmallUrl();
                        doBlur(bitmap, "BLUR_" + blurRealUrl);
                    }
                }

                @Override
                public void onFail() {
                    if (voteImage.getUrl().equals(mIvBigImage.getTag(R.id.image_tag))) {
                        mIvBigImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.vote_default)));
                    }
                }
            });
            bindListener(voteImage, onVoteClickListener);
        } else {
            mIvBigImage.setOnClickListener(null);
            mIvBigImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.vote_default)));
        }
    }

    private void bindListener(final M_Resource voteImage, final BaseCircleVoteItemView.OnVoteClickListener onVoteClickListener) {
        mIvBigImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onVoteClickListener.onVoteImageClicked(voteImage, v);
            }
        });
    }

    /**
     * The cache is checked on a background task first. On a miss, the bitmap is scaled with factor
     * 15, blurred with radius 8, and stored asynchronously under the same key. The result is
     * applied only if the cover's tag still holds this key, and then the elapsed time is logged.
     */
    private void doBlur(final Bitmap bitmap, final String imageTag) {
        final long startMs = System.currentTimeMillis();
        mBlurCoverView.setTag(R.id.image_tag, imageTag);
        new XLTask<Bitmap>() {
            @Override
            protected Bitmap doInBackground() {
                Bitmap blurredBitmap = XLDataManager.getAsBitmap(XLDataType.Cache, imageTag);
                if (blurredBitmap == null) {
                    Bitmap scaleBitmap = BitmapUtil.scaleBitmap(bitmap, 15);
                    blurredBitmap = StackBlur.blur(scaleBitmap, 8, true);
                    XLDataManager.putAsync(XLDataType.Cache, imageTag, blurredBitmap);
                }

                return blurredBitmap;
            }

            @Override
            protected void onSuccess(Bitmap blurredBitmap) {
                if (imageTag.equals(mBlurCoverView.getTag(R.id.image_tag))) {
                    mBlurCoverView.setImageBitmap(blurredBitmap);
                    long used = System.currentTimeMillis() - startMs;
                    LogManager.e(used + "ms");
                }
            }
        }.execute();
    }

    /**
     * The cover height is the container's measured height minus its first child's height and a 5dp
     * margin. Example: 600px minus 450px minus 15px (5dp at a density of 3) gives 135px. If the
     * container has no children, nothing changes.
     */
    private void setBlurCoverViewHeight() {
        View childAt = mLlVoteVertical.getChildAt(0);
        if (childAt != null) {
            int measuredHeight = mLlVoteVertical.getMeasuredHeight();
            int childHeight = childAt.getMeasuredHeight();
            int margins = DisplayUtil.dip2px(5);
            int blurCoverHeight = measuredHeight - childHeight - margins;

            ViewGroup.LayoutParams layoutParams = mBlurCoverView.getLayoutParams();
            layoutParams.height = blurCoverHeight;
            mBlurCoverView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Type 2 selects the horizontal container and any other value selects the vertical one,
     * matching the branch chosen in bindData.
     */
    public LinearLayout getVoteItemContainer(int voteType) {
        return voteType == 2 ? mLlVoteHorizontal : mLlVoteVertical;
    }
}
