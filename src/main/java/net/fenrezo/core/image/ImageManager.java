package net.fenrezo.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.a_2;
import com.bumptech.glide.g.a.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.g;

import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.tools.common.DeviceUtil;
import net.fenrezo.core.image.loader.NetworkDisableLoader;
import net.fenrezo.core.image.option.ImageOption;
import net.fenrezo.core.image.option.ImageOptionProvider;
import net.fenrezo.core.image.transform.TransformationProvider;

public class ImageManager {

    /**
     * Placeholder colour used while loading when no loading drawable id is set.
     */
    private static final int LOADING_COLOR = Color.parseColor("#e5e5e5");

    /**
     * Shared by every call; getCommonProvider hands out this same instance.
     */
    private static final ImageOptionProvider mOptionProvider = new ImageOptionProvider();
    private static final TransformationProvider mTransformProvider = new TransformationProvider();

    public static ImageOptionProvider getCommonProvider() {
        return mOptionProvider;
    }

    public static void bindImage(ImageView imageView, String url) {
        bindImage(imageView.getContext(), imageView, url, mOptionProvider.getDefaultOption());
    }

    public static void bindImage(ImageView imageView, String url, ImageOption imageOption) {
        bindImage(imageView.getContext(), imageView, url, imageOption);
    }

    public static void bindImage(Context context, ImageView imageView, String url) {
        bindImage(context, imageView, url, mOptionProvider.getDefaultOption());
    }

    public static void bindImage(Context context, ImageView imageView, String url, ImageOption imageOption) {
        a_2 requestBuilder = generateRequestBuilder(null, context, null, url, imageOption);
        requestBuilder.a(imageView);
    }

    public static void bindImage(Fragment fragment, ImageView imageView, String url) {
        bindImage(fragment, imageView, url, mOptionProvider.getDefaultOption());
    }

    public static void bindImage(Fragment fragment, ImageView imageView, String url, ImageOption imageOption) {
        a_2 requestBuilder = generateRequestBuilder(fragment, null, null, url, imageOption);
        requestBuilder.a(imageView);
    }

    public static void loadDrawable(Context context, String url, ILoadingCallback callback) {
        // This overload uses the raw-ratio option, while the fragment overload without an option
        // uses the default one.
        loadDrawable(context, url, callback, mOptionProvider.getRawRatioOption());
    }

    public static void loadDrawable(Context context, String url, ILoadingCallback callback, ImageOption imageOption) {
        a_2 requestBuilder = generateRequestBuilder(null, context, callback, url, imageOption);
        com.bumptech.glide.g.b.g simpleTarget = generateDrawableTarget(callback);
        requestBuilder.a(simpleTarget);
    }

    public static void loadDrawable(Fragment fragment, String url, ILoadingCallback callback, ImageOption imageOption) {
        a_2 requestBuilder = generateRequestBuilder(fragment, null, callback, url, imageOption);
        com.bumptech.glide.g.b.g simpleTarget = generateDrawableTarget(callback);
        requestBuilder.a(simpleTarget);
    }

    public static void loadDrawable(Fragment fragment, String url, ILoadingCallback callback) {
        a_2 requestBuilder = generateRequestBuilder(fragment, null, callback, url, mOptionProvider.getDefaultOption());
        com.bumptech.glide.g.b.g simpleTarget = generateDrawableTarget(callback);
        requestBuilder.a(simpleTarget);
    }

    public static void loadImage(Context context, @DrawableRes int imageRes, ImageView imageView) {
        g_2.b(context).a(Integer.valueOf(imageRes)).a(imageView);
    }

    public static void loadGif(Context context, @DrawableRes int gifRes, ImageView imageView) {
        g_2.b(context).a(Integer.valueOf(gifRes)).h().a(imageView);
    }

    /**
     * Builds the request from the option in a fixed order: source, placeholder, error drawable,
     * size, then one transformation.
     */
    private static a_2 generateRequestBuilder(Fragment fragment, Context context, ILoadingCallback callback, String url, ImageOption imageOption) {
        a_2 requestBuilder = null;

        // A null url becomes empty so the contains check below and the loaders get a string.
        if (url == null) {
            url = "";
        }
        // URLs containing "mathtex.cgi?" are passed through CommonUtil.encodeString before
        // loading.
        if (url.contains("mathtex.cgi?")) {
            url = CommonUtil.encodeString(url);
        }
        j requestManager;
        // A fragment takes precedence: its context replaces the one passed in, and the request
        // manager comes from the fragment.
        if (fragment == null) {
            requestManager = g_2.b(context);
        } else {
            context = fragment.getContext();
            requestManager = g_2.a(fragment);
        }

        if (imageOption.getLoadNetWorkEnum() == ImageOption.LoadNetWorkEnum.Default) {
            if (imageOption.isCacheSource()) {
                requestBuilder = requestManager.a(url).a(b_2.ALL);
            } else {
                requestBuilder = requestManager.a(url);
            }
        } else {
            // Wifi loads from the network only on a Wi-Fi connection; otherwise, like Local, it
            // goes through NetworkDisableLoader with the callback.
            switch (imageOption.getLoadNetWorkEnum()) {
                case Wifi:
                    if (DeviceUtil.isWifiConnected(context)) {
                        if (imageOption.isCacheSource()) {
                            requestBuilder = requestManager.a(url).a(b_2.ALL);
                        } else {
                            requestBuilder = requestManager.a(url);
                        }
                    } else {
                        requestBuilder = requestManager.a(new NetworkDisableLoader(callback)).a(url).a(b_2.SOURCE);
                    }
                    break;
                case Local:
                    requestBuilder = requestManager.a(new NetworkDisableLoader(callback)).a(url).a(b_2.SOURCE);
                    break;
            }
        }

        // An unmatched network mode gets no builder, and null is returned before any option is
        // applied.
        if (requestBuilder == null) {
            return requestBuilder;
        }


        Drawable loadingDrawable = null;
        // A loading drawable id of -1 means unset; the grey colour is used then, unless
        // isNoPlaceHolder is set.
        if (imageOption.getLoadingDrawableId() != -1) {
            loadingDrawable = context.getResources().getDrawable(imageOption.getLoadingDrawableId());
        } else if (!imageOption.isNoPlaceHolder()) {//默认加载颜色
            loadingDrawable = generateLoadingDrawable();
        }
        if (loadingDrawable != null) {
            requestBuilder.a(loadingDrawable);
        }
        // -1 likewise marks an unset error drawable.
        if (imageOption.getErrorDrawableId() != -1) {
            requestBuilder.a(imageOption.getErrorDrawableId());
        }

        // A size is applied only when both width and height are positive.
        if (imageOption.getWidth() > 0 && imageOption.getHeight() > 0) {
            requestBuilder.a(imageOption.getWidth(), imageOption.getHeight());
        }

        // The Default filter only applies centre crop, if asked; the other filter enums apply one
        // transformation from mTransformProvider and no crop.
        if (imageOption.getFilterEnum() == ImageOption.FilterEnum.Default) {
            if (imageOption.isCenterCrop()) {
                requestBuilder = requestBuilder.a();
            }
        } else {
            switch (imageOption.getFilterEnum()) {
                case Circle:
                    requestBuilder = requestBuilder.a(new g[]{mTransformProvider.getCircleTransformation(context, imageOption.getBorderPX(), imageOption.getBorderColor())});
                    break;
                case Round:
                    requestBuilder = requestBuilder.a(new g[]{mTransformProvider.getRoundTransformation(context, imageOption.getRoundCornerPX(), imageOption.getRoundCornerType())});
                    break;
                case WaterMark:
                    // WaterMark with no resource id (-1) adds no transformation at all.
                    if (imageOption.getWaterMarkResId() != -1) {
                        requestBuilder = requestBuilder.a(new g[]{mTransformProvider.getWatermarkTransformation(context, imageOption.getWaterMarkResId(), imageOption.getWatermarkGravity())});
                    }
                    break;
                case ColorFilter:
                    requestBuilder = requestBuilder.a(new g[]{mTransformProvider.getColorFilterTransformation(context, imageOption.getFilterColor())});
                    break;
                case WaterMarkColorFilter:
                    requestBuilder = requestBuilder.a(new g[]{mTransformProvider.getWaterMarkColorFilterTransformation(context, imageOption.getWaterMarkResId(), imageOption.getWatermarkGravity(), imageOption.getFilterColor())});
                    break;
            }
        }

        return requestBuilder;
    }

    /**
     * Adapts the load result to ILoadingCallback: success needs a bitmap with a non-zero byte
     * count, and a null result or failed load calls onFail.
     */
    private static com.bumptech.glide.g.b.g generateDrawableTarget(final ILoadingCallback callback) {

        return new com.bumptech.glide.g.b.g<com.bumptech.glide.load.resource.a.b_2>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                callback.onFail();
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.a.b_2 glideDrawable,
                    c_2<? super com.bumptech.glide.load.resource.a.b_2> glideAnimation) {
                if (glideDrawable == null) {
                    callback.onFail();
                    return;
                }
                // A drawable of any type other than these two calls neither onSuccess nor onFail.
                if (glideDrawable instanceof com.bumptech.glide.load.resource.bitmap.j) {
                    Bitmap bitmap = ((com.bumptech.glide.load.resource.bitmap.j) glideDrawable).b();
                    if (bitmap != null && bitmap.getByteCount() != 0) {
                        callback.onSuccess(glideDrawable, bitmap);
                    } else {
                        callback.onFail();
                    }
                } else if (glideDrawable instanceof com.bumptech.glide.load.resource.c.b_2) {
                    // Wrap the first frame so the callback always receives a bitmap drawable
                    Bitmap bitmap = ((com.bumptech.glide.load.resource.c.b_2) glideDrawable).b();
                    if (bitmap != null && bitmap.getByteCount() != 0) {
                        com.bumptech.glide.load.resource.bitmap.j resource = new com.bumptech.glide.load.resource.bitmap.j(null, bitmap);
                        callback.onSuccess(resource, bitmap);
                    } else {
                        callback.onFail();
                    }
                }
            }
        };
    }

    private static Drawable generateLoadingDrawable() {
        return new ColorDrawable(LOADING_COLOR);
    }
}
