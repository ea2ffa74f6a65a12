/*
 * Wraps a zoomable image view with a progress bar and a notice text, and drives loading a single
 * image from a URL into it. loadImage shows the progress bar and starts the request through
 * ImageManager. The shared callback then hides the progress bar, shows the notice only on failure,
 * and passes the result on to the inner view's own callback. Tapping the notice retries with the
 * stored URL.
 */
package net.fenrezo.android.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.R;

public class LiteZoomImageViewWrapper extends FrameLayout implements View.OnClickListener {

    private ProgressBar mViewLoading;
    private TextView mTvLiteZoomNotify;
    private LiteZoomImageView mLiteZoomImageView;
    /**
     * Last non-empty URL given to loadImage. An empty input leaves it unchanged, so a retry
     * reloads the earlier URL.
     */
    private String mImageUrl;

    public LiteZoomImageViewWrapper(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LiteZoomImageViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiteZoomImageViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lite_zoom_image_view_wrapper, this, true);
        mLiteZoomImageView = (LiteZoomImageView) findViewById(R.id.iv_liteZoomImage_content);
        mViewLoading = (ProgressBar) findViewById(R.id.pb_liteZoomImage_progress);
        mTvLiteZoomNotify = (TextView) findViewById(R.id.tv_liteZoomImage_text);

        mTvLiteZoomNotify.setOnClickListener(this);
    }

    public void loadImage(Context context, String bigPic) {
        // An empty URL goes straight to the failure path, showing the notice without starting a
        // request.
        if (TextUtils.isEmpty(bigPic)){
            mLoadingCallback.onFail();
            return;
        }

        mImageUrl = bigPic;
        mTvLiteZoomNotify.setVisibility(GONE);
        mViewLoading.setVisibility(VISIBLE);
        // The inner view's state is reset and it is given the URL before the request starts,
        // because the callback later forwards the result to that view.
        mLiteZoomImageView.clearLoadState();
        mLiteZoomImageView.setImageUrl(bigPic);

        ImageManager.loadDrawable(context, mImageUrl,
                mLoadingCallback,
                ImageManager.getCommonProvider().getRawRatioOption());
    }

    private ILoadingCallback mLoadingCallback = new ILoadingCallback() {
        @Override
        public void onSuccess(Drawable drawable, Bitmap ready2Bitmap) {
            mViewLoading.setVisibility(GONE);
            mTvLiteZoomNotify.setVisibility(GONE);
            mLiteZoomImageView.getLoadingCallback().onSuccess(drawable, ready2Bitmap);
        }

        @Override
        public void onFail() {
            mViewLoading.setVisibility(GONE);
            mTvLiteZoomNotify.setVisibility(VISIBLE);
            mLiteZoomImageView.getLoadingCallback().onFail();
            // Runs after the inner view's failure callback, so the view is left with no bitmap.
            mLiteZoomImageView.setImageBitmap(null);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the notice text registers this listener, so tapping it is a retry.
        if (v.getId() == R.id.tv_liteZoomImage_text) {
            loadImage(getContext(), mImageUrl);
        }
    }
}
