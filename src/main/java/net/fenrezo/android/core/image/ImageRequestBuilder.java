/*
 * Turns an ImageOption, a URL and a context or fragment into a configured Glide request, then
 * starts it into an ImageView or a callback. ImageOptionBuilder creates instances through the
 * package-private constructor. url() stores the address, and an into() call runs
 * generateRequestBuilder. That method builds nothing for a missing or dying activity; otherwise it
 * maps the option fields onto Glide RequestOptions. Callback loads go through a SimpleTarget that
 * turns the drawable into a bitmap before reporting success.
 */
package net.fenrezo.android.core.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.image.cache.ImageCacheSignature;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.transform.TransformationProvider;

@SuppressWarnings("unchecked")
public class ImageRequestBuilder implements ImageManager.IImageManager, ImageManager.IImageRequestBuilder {
    /**
     * Color of the plain placeholder drawn when no loading drawable is set and placeholders are
     * not turned off.
     */
    private static final int LOADING_COLOR = Color.parseColor("#e5e5e5");
    private static final TransformationProvider mTransformProvider = new TransformationProvider();
    /**
     * ImageOptionBuilder sets exactly one of context and fragment; when a fragment is present it
     * takes priority in generateRequestBuilder.
     */
    private final Context mContext;
    private final Fragment mFragment;
    /**
     * Stays null until url() is called; a null URL is loaded as an empty string.
     */
    private String mUrl;
    @NonNull
    private ImageOption mImageOption;

    private static Drawable generateLoadingDrawable() {
        return new ColorDrawable(LOADING_COLOR);
    }

    /**
     * A null context counts as destroyed, so no load starts. A context that XLLibCoreUtils cannot
     * resolve to an activity counts as alive. isDestroyed exists only from API 17, so older
     * devices check only whether the activity is finishing.
     */
    private static boolean isActivityDestroyed(Context context) {
        if (context == null) {
            return true;
        }

        Activity activity = XLLibCoreUtils.getActivity(context);

        if (activity == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed() || activity.isFinishing();
        } else {
            return activity.isFinishing();
        }
    }

    private static SimpleTarget<Drawable> generateDrawableTarget(final ILoadingCallback callback) {
        return new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable
                    Transition<? super Drawable> transition) {
                // A missing or zero-byte bitmap is reported as a failure, so onSuccess always
                // receives a bitmap with content.
                if (resource instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    if (bitmap == null || bitmap.getByteCount() == 0) {
                        callback.onFail();
                        return;
                    }

                    callback.onSuccess(resource, bitmap);
                } else if (resource instanceof GifDrawable) {
                    // For a GIF only the first frame is used; it is wrapped in a new
                    // BitmapDrawable, so the callback gets a still image instead of the animation.
                    Bitmap bitmap = ((GifDrawable) resource).getFirstFrame();
                    if (bitmap == null || bitmap.getByteCount() == 0) {
                        callback.onFail();
                        return;
                    }

                    BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitmap);
                    callback.onSuccess(bitmapDrawable, bitmap);
                } else {
                    // Any other drawable type is reported as a failure.
                    callback.onFail();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                callback.onFail();
            }
        };
    }

    static RequestBuilder<Drawable> generateRequestBuilder(Fragment fragment, Context
            context, ILoadingCallback callback, String url, ImageOption imageOption) {
        if (fragment == null && context == null)
            return null;

        if (fragment != null && isActivityDestroyed(fragment.getContext())) {
            return null;
        }

        if (context != null && isActivityDestroyed(context)) {
            return null;
        }

        // A null URL becomes an empty string before the contains check below, which would
        // otherwise throw a NullPointerException.
        if (url == null)
            url = "";

        // URLs containing this query marker are passed through encodeString before loading.
        if (url.contains("mathtex.cgi?")) {
            url = XLLibCoreUtils.encodeString(url);
        }

        RequestBuilder requestBuilder;

        if (fragment == null) {
            requestBuilder = Glide.with(context).load(url);
        } else {
            // With a fragment, its context replaces the passed one, so resources and the watermark
            // come from the fragment's host.
            context = fragment.getContext();
            requestBuilder = Glide.with(fragment).load(url);
        }

        RequestOptions requestOptions = new RequestOptions();
        // The signature is built from the final, possibly encoded URL, so cache entries are keyed
        // by that string.
        requestOptions = requestOptions.signature(new ImageCacheSignature(url));


        // DiskCacheStrategy.ALL keeps both the original and the transformed data on disk; without
        // cacheSource, Glide's default strategy applies.
        if (imageOption.isCacheSource()) {
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        Drawable placeHolder = null;
        // An explicit loading drawable wins even when noPlaceHolder is set. The color drawable is
        // used only when there is no loading id and noPlaceHolder is false; with noPlaceHolder
        // true, no placeholder is set.
        if (imageOption.getLoadingDrawableId() != null) {
            placeHolder = context.getResources().getDrawable(imageOption.getLoadingDrawableId());
        } else if (!imageOption.isNoPlaceHolder()) {
            placeHolder = generateLoadingDrawable();
        }

        if (placeHolder != null) {
            requestOptions = requestOptions.placeholder(placeHolder);
        }

        if (imageOption.getErrorDrawableId() != null) {
            requestOptions = requestOptions.error(imageOption.getErrorDrawableId());
        }

        // The size override needs both dimensions to be positive; width 200 with height 0 leaves
        // Glide to size the image from the target.
        if (imageOption.getWidth() > 0 && imageOption.getHeight() > 0) {
            requestOptions = requestOptions.override(imageOption.getWidth(), imageOption.getHeight());
        }

        // centerCrop is applied only with the Default filter; the other filters apply only their
        // own transformation.
        if (imageOption.getFilterEnum() == ImageOption.FilterEnum.Default) {
            if (imageOption.isCenterCrop()) {
                requestOptions = requestOptions.centerCrop();
            }
        } else {
            switch (imageOption.getFilterEnum()) {
                case Circle:
                    requestOptions = requestOptions.transform(mTransformProvider.getCircleTransformation(imageOption.getBorderPX(), imageOption.getBorderColor()));
                    break;
                case Round:
                    requestOptions = requestOptions.transform(mTransformProvider.getRoundTransformation(imageOption.getRoundCornerPX(), imageOption.getRoundCornerType()));
                    break;
                case WaterMark:
                    // Without a watermark resource, the WaterMark filter adds no transformation at
                    // all.
                    if (imageOption.getWaterMarkResId() != null) {
                        requestOptions = requestOptions.transform(mTransformProvider.getWatermarkTransformation(context, imageOption.getWaterMarkResId(), imageOption.getWatermarkGravity()));
                    }
                    break;
                case ColorFilter:
                    requestOptions = requestOptions.transform(mTransformProvider.getColorFilterTransformation(imageOption.getFilterColor()));
                    break;
                case WaterMarkColorFilter:
                    requestOptions = requestOptions.transform(mTransformProvider.getWaterMarkColorFilterTransformation(context, imageOption.getWaterMarkResId(), imageOption.getWatermarkGravity(), imageOption.getFilterColor()));
                    break;
            }
        }

        // The options object always holds the cache signature, so it is always applied.
        requestBuilder = requestBuilder.apply(requestOptions);

        return requestBuilder;
    }

    /**
     * do not use directly
     * use ImageManager pls.
     *
     * @param context
     * @param fragment
     */
    ImageRequestBuilder(Context context, Fragment fragment) {
        this.mContext = context;
        this.mFragment = fragment;
        // The default option keeps mImageOption non-null even if setImageOption is never called.
        this.mImageOption = ImageManager.getCommonProvider().getDefaultOption();
    }

    public ImageRequestBuilder setImageOption(@NonNull ImageOption imageOption) {
        this.mImageOption = imageOption;
        return this;
    }

    @Override
    public ImageManager.IImageRequestBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    @Override
    public void into(ImageView view) {
        RequestBuilder<Drawable> requestBuilder = generateRequestBuilder(this.mFragment, this.mContext, null, this.mUrl, this.mImageOption);

        // A null builder means there is no live host, so the view is left as it is.
        if (requestBuilder != null) {
            requestBuilder.into(view);
        }
    }


    @Override
    public void into(ILoadingCallback callback) {
        RequestBuilder<Drawable> requestBuilder = generateRequestBuilder(this.mFragment, this.mContext, callback, this.mUrl, this.mImageOption);

        // When no request is built, the callback receives neither onSuccess nor onFail.
        if (requestBuilder != null) {
            requestBuilder.into(generateDrawableTarget(callback));
        }
    }


}
