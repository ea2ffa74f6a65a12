/*
 * Shows one image in a ZoomImageView inside a fragment, with an optional low-resolution preview
 * shown first. newInstance stores the URLs as arguments, and onCreate reads them back.
 * onViewCreated binds the views and calls renderImageView, which picks what to load and sends the
 * full image through loadImageData. The two load callbacks share mIsRawDataLoaded, so a preview
 * that arrives late never replaces the full image.
 */
package net.fenrezo.commons.widget.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.fenrezo.commons.R;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.core.xUtils.common.util.BitmapUtil;

public class XLImagePreviewFragment extends Fragment {
    private static final String PARAM_IMAGE_URL = "PARAM_IMAGE_URL";
    private static final String PARAM_SMALL_IMAGE_URL = "PARAM_SMALL_IMAGE_URL";

    private String mImageUrl;
    private String mSmallImageUrl;
    /**
     * Set to true once the full image is shown; the preview callback checks it before drawing.
     */
    private boolean mIsRawDataLoaded;

    private View mLoadingView;
    private ZoomImageView mZoomImageView;

    public static XLImagePreviewFragment newInstance(String imageUrl) {
        return newInstance(imageUrl, null);
    }

    public static XLImagePreviewFragment newInstance(String imageUrl, String smallImageUrl) {
        XLImagePreviewFragment fragment = new XLImagePreviewFragment();
        Bundle args = new Bundle();
        // The value is stored with putSerializable, and onCreate reads it with getString, which
        // returns it because it is a String.
        args.putSerializable(PARAM_IMAGE_URL, imageUrl);
        // An empty preview URL is left out of the arguments, so onCreate reads it back as null.
        if (!TextUtils.isEmpty(smallImageUrl)) {
            args.putString(PARAM_SMALL_IMAGE_URL, smallImageUrl);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_preview, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mImageUrl = bundle.getString(PARAM_IMAGE_URL);
            mSmallImageUrl = bundle.getString(PARAM_SMALL_IMAGE_URL);
            mIsRawDataLoaded = false;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views must be bound before renderImageView, because loadImageData uses mLoadingView
        // and mZoomImageView.
        mLoadingView = view.findViewById(R.id.imagePreview_progressBar);
        mZoomImageView = (ZoomImageView) view.findViewById(R.id.imagePreview_image);
        renderImageView();
    }

    private void renderImageView() {
        boolean smallUrlEmpty = TextUtils.isEmpty(mSmallImageUrl);
        boolean urlEmpty = TextUtils.isEmpty(mImageUrl);
        // With both URLs empty, nothing loads and the user sees only a toast.
        if (smallUrlEmpty && urlEmpty) {
            ToastUtil.shortShow(getContext(), "预览失败，图片地址为空");
            return;
        }

        // Equal URLs need only one load. When just one URL is set, the final branch loads that
        // one; for example, a null preview and a full URL "x" loads "x".
        if (TextUtils.equals(mSmallImageUrl, mImageUrl)) {
            loadImageData(mImageUrl);
        } else if (!smallUrlEmpty && !urlEmpty) {
            // The preview is loaded with the local-cache option and shown CENTER_INSIDE. Its
            // failure is ignored, so only the full load affects the loading view.
            ImageManager.loadDrawable(this,
                    mSmallImageUrl,
                    new ILoadingCallback() {
                        @Override
                        public void onSuccess(Drawable drawable, Bitmap bitmap) {
                            if (!mIsRawDataLoaded) {
                                mZoomImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                mZoomImageView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    },
                    ImageManager.getCommonProvider().getLocalCacheOption());
            // The full image is requested right after the preview, so both loads run at the same
            // time.
            loadImageData(mImageUrl);
        } else {
            loadImageData(smallUrlEmpty ? mImageUrl : mSmallImageUrl);
        }
    }

    public void loadImageData(String loadUrl) {
        // The progress view stays visible until this load succeeds or fails.
        mLoadingView.setVisibility(View.VISIBLE);
        ImageManager.loadDrawable(getContext(),
                loadUrl,
                new ILoadingCallback() {
                    @Override
                    public void onSuccess(Drawable drawable, Bitmap bitmap) {
                        mZoomImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        // refreshScale is called after the new bitmap is set and the scale type is
                        // MATRIX, so it works on this bitmap.
                        mZoomImageView.setImageBitmap(BitmapUtil.scaleBitmapByMaxSize(bitmap));
                        mZoomImageView.refreshScale();
                        // Setting the flag here stops a preview that arrives later from taking the
                        // view back.
                        mIsRawDataLoaded = true;

                        mLoadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail() {
                        // A failed full load only hides the progress view, so any preview already
                        // shown stays on screen.
                        mLoadingView.setVisibility(View.GONE);
                    }
                },
                ImageManager.getCommonProvider().getRawRatioOption());
    }
}
