/*
 * Builds and starts Glide image loads from a URL or a drawable resource, either straight into an
 * ImageView or into a target that reports to an ILoadingCallback. Every URL load goes through
 * generateRequestBuilder, which picks a RequestManager from the Fragment or Context, applies the
 * ImageOption's network and caching policy, then a placeholder, error drawable, size override and
 * one transformation. Static ImageOptionProvider and TransformationProvider instances supply
 * default options and bitmap transformations. The public overloads differ only in lifecycle owner,
 * option and destination.
 */
package net.fenrezo.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.DeviceUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.option.ImageOptionProvider;
import net.fenrezo.android.core.image.transform.TransformationProvider;

public class ImageManager {

    /**
     * Light grey used as the placeholder colour when an option sets no loading drawable.
     */
    private static final int LOADING_COLOR = Color.parseColor("#e5e5e5");

    /**
     * Static and shared by every call; getCommonProvider hands out this option provider.
     */
    private static final ImageOptionProvider mOptionProvider = new ImageOptionProvider();
    private static final TransformationProvider mTransformProvider = new TransformationProvider();

    public static ImageOptionProvider getCommonProvider() {
        return mOptionProvider;
    }

    /**
     * Uses the ImageView's own context and the provider's default option.
     */
    public static void bindImage(ImageView imageView, String url) {
        bindImage(imageView.getContext(), imageView, url, mOptionProvider.getDefaultOption());
    }

    public static void bindImage(ImageView imageView, String url, ImageOption imageOption) {
        bindImage(imageView.getContext(), imageView, url, imageOption);
    }

    public static void bindImage(Context context, ImageView imageView, String url) {
        bindImage(context, imageView, url, mOptionProvider.getDefaultOption());
    }

    /**
     * Passes a null fragment, so the Glide request follows the given Context.
     */
    public static void bindImage(Context context, ImageView imageView, String url, ImageOption imageOption) {
        RequestBuilder<Drawable> requestBuilder = generateRequestBuilder(null, context, null, url, imageOption);
        requestBuilder.into(imageView);
    }

    public static void bindImage(Fragment fragment, ImageView imageView, String url) {
        bindImage(fragment, imageView, url, mOptionProvider.getDefaultOption());
    }

    /**
     * The context is taken from the fragment inside generateRequestBuilder, and the load is tied
     * to the fragment through Glide.with(fragment).
     */
    public static void bindImage(Fragment fragment, ImageView imageView, String url, ImageOption imageOption) {
        RequestBuilder<Drawable> requestBuilder = generateRequestBuilder(fragment, null, null, url, imageOption);
        requestBuilder.into(imageView);
    }

    /**
     * Drawable loads on a Context default to the raw-ratio option rather than the default option
     * used by bindImage.
     */
    public static void loadDrawable(Context context, String url, ILoadingCallback callback) {
        loadDrawable(context, url, callback, mOptionProvider.getRawRatioOption());
    }

    /**
     * The result goes to callback through generateDrawableTarget instead of a view, so callback
     * must be non-null.
     */
    public static void loadDrawable(Context context, String url, ILoadingCallback callback, ImageOption imageOption) {
        RequestBuilder<Drawable> requestBuilder = generateRequestBuilder(null, context, callback, url, imageOption);
        SimpleTarget<Drawable> simpleTarget = generateDrawableTarget(callback);
        requestBuilder.into(simpleTarget);
    }

    public static void loadDrawable(Fragment fragment, String url, ILoadingCallback callback, ImageOption imageOption) {
        RequestBuilder<Drawable> requestBuilder = generateRequestBuilder(fragment, null, callback, url, imageOption);
        SimpleTarget<Drawable> simpleTarget = generateDrawableTarget(callback);
        requestBuilder.into(simpleTarget);
    }

    /**
     * This overload applies the default option, unlike the Context version, which uses the
     * raw-ratio option.
     */
    public static void loadDrawable(Fragment fragment, String url, ILoadingCallback callback) {
        RequestBuilder<Drawable> requestBuilder = generateRequestBuilder(fragment, null, callback, url, mOptionProvider.getDefaultOption());
        SimpleTarget<Drawable> simpleTarget = generateDrawableTarget(callback);
        requestBuilder.into(simpleTarget);
    }

    /**
     * Resource loads skip ImageOption entirely: no placeholder, caching rule or transformation is
     * applied.
     */
    public static void loadImage(Context context, @DrawableRes int imageRes, ImageView imageView) {
        Glide.with(context).load(Integer.valueOf(imageRes)).into(imageView);
    }

    /**
     * asGif forces Glide's GIF decoding, so the resource must hold GIF data for the load to
     * succeed.
     */
    public static void loadGif(Context context, @DrawableRes int gifRes, ImageView imageView) {
        Glide.with(context).asGif().load(Integer.valueOf(gifRes)).into(imageView);
    }

    /**
     * Returns a builder configured from imageOption, or null when the network mode matches none of
     * the handled cases; when a fragment is given it wins over context.
     */
    private static RequestBuilder<Drawable> generateRequestBuilder(Fragment fragment, Context context, ILoadingCallback callback, String url, ImageOption imageOption) {
        RequestBuilder<Drawable> requestBuilder = null;

        // A null URL becomes an empty string so that contains and load below receive a non-null
        // value.
        if (url == null) {
            url = "";
        }
        // Only URLs with the "mathtex.cgi?" marker are re-encoded; all other URLs load exactly as
        // given.
        if (url.contains("mathtex.cgi?")) {
            url = CommonUtil.encodeString(url);
        }
        RequestManager requestManager;
        if (fragment == null) {
            requestManager = Glide.with(context);
        } else {
            // context is reassigned here because later steps need one: the Wi-Fi check, the
            // loading drawable's resources and the watermark transformations.
            context = fragment.getContext();
            requestManager = Glide.with(fragment);
        }

        if (imageOption.getLoadNetWorkEnum() == ImageOption.LoadNetWorkEnum.Default) {
            // isCacheSource switches Glide's disk cache to ALL, keeping both the source data and
            // the decoded result; otherwise Glide's default strategy applies.
            if (imageOption.isCacheSource()) {
                requestBuilder = requestManager.load(url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL));
            } else {
                requestBuilder = requestManager.load(url);
            }
        } else {
            // Wifi loads from the network only on a Wi-Fi connection; otherwise, like Local, it
            // is served from Glide's cache only.
            switch (imageOption.getLoadNetWorkEnum()) {
                case Wifi:
                    if (DeviceUtil.isWifiConnected(context)) {
                        if (imageOption.isCacheSource()) {
                            requestBuilder = requestManager.load(url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL));
                        } else {
                            requestBuilder = requestManager.load(url);
                        }
                    } else {
                        // Off Wi-Fi, onlyRetrieveFromCache makes Glide fail the load unless the
                        // image is already cached, so no network request is made.
                        requestBuilder = requestManager.load(url).apply(new RequestOptions().onlyRetrieveFromCache(true));
                    }
                    break;
                case Local:
                    requestBuilder = requestManager.load(url).apply(new RequestOptions().onlyRetrieveFromCache(true));
                    break;
            }
        }

        // No builder was created for this network mode, so none of the options below are applied
        // and null is returned.
        if (requestBuilder == null) {
            return requestBuilder;
        }


        Drawable loadingDrawable = null;
        // A null loading drawable id means unset; the grey colour is used then, unless
        // isNoPlaceHolder is set.
        if (imageOption.getLoadingDrawableId() != null) {
            // Resolved through context.getResources(), so context must be non-null whenever a
            // loading drawable id is set.
            loadingDrawable = context.getResources().getDrawable(imageOption.getLoadingDrawableId());
        } else if (!imageOption.isNoPlaceHolder()) {//默认加载颜色
            loadingDrawable = generateLoadingDrawable();
        }
        if (loadingDrawable != null) {
            requestBuilder.apply(RequestOptions.placeholderOf(loadingDrawable));
        }
        // null likewise marks an unset error drawable.
        if (imageOption.getErrorDrawableId() != null) {
            requestBuilder.apply(RequestOptions.errorOf(imageOption.getErrorDrawableId()));
        }

        // A size override is applied only when both dimensions are positive; for example 300x0
        // keeps Glide's own sizing.
        if (imageOption.getWidth() > 0 && imageOption.getHeight() > 0) {
            requestBuilder.apply(RequestOptions.overrideOf(imageOption.getWidth(), imageOption.getHeight()));
        }

        // At most one transformation is applied: the filter enum's, or centre-crop when the filter
        // is Default and isCenterCrop is set.
        if (imageOption.getFilterEnum() == ImageOption.FilterEnum.Default) {
            if (imageOption.isCenterCrop()) {
                requestBuilder = requestBuilder.apply(RequestOptions.centerCropTransform());
            }
        } else {
            switch (imageOption.getFilterEnum()) {
                case Circle:
                    // Circle takes its border width and colour from the option, Round its corner
                    // radius in pixels and corner type.
                    requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(mTransformProvider.getCircleTransformation(imageOption.getBorderPX(), imageOption.getBorderColor())));
                    break;
                case Round:
                    requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(mTransformProvider.getRoundTransformation(imageOption.getRoundCornerPX(), imageOption.getRoundCornerType())));
                    break;
                case WaterMark:
                    // WaterMark with no resource id (null) adds no transformation at all.
                    if (imageOption.getWaterMarkResId() != null) {
                        requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(mTransformProvider.getWatermarkTransformation(context, imageOption.getWaterMarkResId(), imageOption.getWatermarkGravity())));
                    }
                    break;
                case ColorFilter:
                    requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(mTransformProvider.getColorFilterTransformation(imageOption.getFilterColor())));
                    break;
                case WaterMarkColorFilter:
                    // Combines watermark and colour filter in one transformation, using the same
                    // watermark and gravity fields as WaterMark plus filterColor.
                    requestBuilder = requestBuilder.apply(RequestOptions.bitmapTransform(mTransformProvider.getWaterMarkColorFilterTransformation(context, imageOption.getWaterMarkResId(), imageOption.getWatermarkGravity(), imageOption.getFilterColor())));
                    break;
            }
        }

        return requestBuilder;
    }

    /**
     * Adapts Glide's target callbacks to ILoadingCallback: success is reported together with a
     * non-empty Bitmap, while load failures and empty bitmaps go to onFail.
     */
    private static SimpleTarget<Drawable> generateDrawableTarget(final ILoadingCallback callback) {

        return new SimpleTarget<Drawable>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                callback.onFail();
            }

            @Override
            public void onResourceReady(Drawable glideDrawable,
                    Transition<? super Drawable> glideAnimation) {
                if (glideDrawable == null) {
                    callback.onFail();
                    return;
                }
                if (glideDrawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) glideDrawable).getBitmap();
                    // A bitmap with a byte count of zero is reported as a failure rather than a
                    // success.
                    if (bitmap != null && bitmap.getByteCount() != 0) {
                        callback.onSuccess(glideDrawable, bitmap);
                    } else {
                        callback.onFail();
                    }
                } else if (glideDrawable instanceof GifDrawable) {
                    // Wrap the first frame so the callback always receives a bitmap drawable
                    Bitmap bitmap = ((GifDrawable) glideDrawable).getFirstFrame();
                    if (bitmap != null && bitmap.getByteCount() != 0) {
                        BitmapDrawable resource = new BitmapDrawable(null, bitmap);
                        callback.onSuccess(resource, bitmap);
                    } else {
                        callback.onFail();
                    }
                }
            }
        };
    }

    /**
     * Each call creates a new ColorDrawable, so placeholders never share drawable state.
     */
    private static Drawable generateLoadingDrawable() {
        return new ColorDrawable(LOADING_COLOR);
    }
}
