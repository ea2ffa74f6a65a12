/*
 * Shows one full-size image in a zoomable view and drives that view's enter and exit transitions.
 * newInstance stores a ThumbViewInfo in the fragment arguments. onCreate reads it back along with
 * its source URL. onViewCreated then binds the views, hands the thumbnail's screen bounds to
 * ZoomImageView, starts the load, and replays any transformIn that was requested before the view
 * existed. mIsActive is shared with the asynchronous load callbacks, so that results arriving
 * after onDestroyView are dropped instead of touching released views.
 */
package net.fenrezo.android.media.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.R;

public class XLImagePreviewFragment extends Fragment {

    private static final String PARAM_THUMB_VIEW_INFO = "PARAM_THUMB_VIEW_INFO";

    private View mLoadingView;
    private ZoomImageView mZoomImageView;

    private String mImageUrl;
    private ThumbViewInfo mThumbViewInfo;
    private boolean mTransformIn; // 启动界面为fragment时，不能确保启动时布局加载完成
    private boolean mIsActive; // fragment是否活动

    /**
     * The info travels as a Parcelable in the arguments Bundle, so the fragment framework keeps it
     * when it recreates the fragment.
     */
    public static XLImagePreviewFragment newInstance(ThumbViewInfo thumbViewInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_THUMB_VIEW_INFO, thumbViewInfo);
        XLImagePreviewFragment fragment = new XLImagePreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_preview, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the method returns early and mThumbViewInfo and mImageUrl stay null.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mThumbViewInfo = bundle.getParcelable(PARAM_THUMB_VIEW_INFO);
        mImageUrl = mThumbViewInfo.getSrcUrl();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mLoadingView = view.findViewById(R.id.imagePreview_progressBar);
        mZoomImageView = (ZoomImageView) view.findViewById(R.id.imagePreview_image);
        // The bounds come from XLImagePreviewUtil.createViewInfo: the thumbnail's on-screen
        // rectangle and the part of it that was visible.
        mZoomImageView.setThumbRect(mThumbViewInfo.getBounds());
        mZoomImageView.setVisibleRect(mThumbViewInfo.getVisibleBounds());

        // The flag is set before the load starts, so a callback that arrives at once is not
        // discarded.
        mIsActive = true;
        renderImageView();
        // This replays a transformIn call made while mZoomImageView was still null; transformIn
        // clears the flag again.
        if (mTransformIn) {
            transformIn();
        }
    }

    @Override
    public void onDestroyView() {
        // The flag is cleared before the views are nulled, so load callbacks still pending return
        // early.
        mIsActive = false;
        mZoomImageView.setImageDrawable(null);
        mZoomImageView = null;
        mLoadingView = null;
        super.onDestroyView();
    }

    private void renderImageView() {
        // The tag stays false until the full bitmap has been set, when the success path sets it to
        // true.
        mZoomImageView.setTag(R.id.media_zoom_image_raw_data_state, false);
        // With an empty URL nothing is loaded: the user sees a toast, the transition is cancelled
        // and the hosting activity is finished.
        if (TextUtils.isEmpty(mImageUrl)) {
            ToastUtil.xToast("预览失败，图片地址为空");
            showErrorDrawable();
            getActivity().finish();
            return;
        }
        loadImageData(mImageUrl);
    }

    /**
     * Public so a host can point the fragment at another URL; the new URL replaces mImageUrl
     * before loading.
     */
    public void loadImageData(String imgUrl) {
        mImageUrl = imgUrl;

        mLoadingView.setVisibility(View.VISIBLE);
        ImageManager.loadDrawable(getContext(), mImageUrl, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, final Bitmap bitmap) {
                if (!mIsActive) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);

                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The active state is checked again here, because the view may be
                        // destroyed between onSuccess and this runnable running.
                        if (!mIsActive) {
                            return;
                        }
                        // The scale type is switched to MATRIX before the bitmap is set, and
                        // refreshScale is called only after the new bitmap is in place.
                        mZoomImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        // The loaded bitmap is downscaled through BitmapUtil.scaleBitmapByMaxSize
                        // before it is displayed.
                        mZoomImageView.setImageBitmap(BitmapUtil.scaleBitmapByMaxSize(bitmap));
                        mZoomImageView.refreshScale();
                        mZoomImageView.setTag(R.id.media_zoom_image_raw_data_state, true);
                    }
                }, 30);
            }

            @Override
            public void onFail() {
                if (!mIsActive) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                showErrorDrawable();
            }
        }, ImageManager.getCommonProvider().getRawRatioOption());
    }


    /**
     * In the error case the zoom view's transform-in is cancelled; no separate error image is set
     * here.
     */
    private void showErrorDrawable() {
        mZoomImageView.transformInCancel();
    }

    /**
     * If the view is not created yet, the request is kept in mTransformIn and onViewCreated runs
     * it later.
     */
    public void transformIn() {
        if (mZoomImageView != null) {
            mZoomImageView.transformIn();
            mTransformIn = false;
        } else {
            mTransformIn = true;
        }
    }

    public void transformInCancel() {
        if (mZoomImageView != null) {
            mZoomImageView.transformInCancel();
        }
    }

    /**
     * Without a view, the listener is told at once with Status.OUT, so a caller waiting for the
     * exit animation still gets its callback.
     */
    public void transformOut(ZoomImageView.TransformListener listener) {
        if (mZoomImageView != null) {
            mZoomImageView.transformOut(listener);
        } else if (listener != null) {
            listener.onTransformComplete(ZoomImageView.Status.OUT);
        }
    }
}
