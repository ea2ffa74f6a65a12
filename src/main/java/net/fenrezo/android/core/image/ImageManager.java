/*
 * Static entry points for showing network or resource images with Glide. Most methods make a fresh
 * ImageOptionBuilder from the default or a given option, pick the lifecycle owner (a view's
 * context, a context or a fragment), set the URL and finish with into() on an ImageView or an
 * ILoadingCallback; ImageRequestBuilder assembles the actual request. The tag-based methods
 * instead mark the view with what it should show and drop results that no longer match, so a
 * rebound view does not show a stale image. One ImageOptionProvider is shared by every caller.
 */
package net.fenrezo.android.core.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import net.fenrezo.android.core.R;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.option.ImageOptionProvider;

/**
 * 功　　能: 图片显示管理: 并统一设定图片资源的缓存
 */

public class ImageManager {

    /**
     * Shared by all requests; ImageOptionBuilder and ImageRequestBuilder read their default option
     * from it through getCommonProvider.
     */
    private static final ImageOptionProvider mOptionProvider = new ImageOptionProvider();

    public static ImageOptionProvider getCommonProvider() {
        return mOptionProvider;
    }

    /**
     * 网络图片显示, 使用默认参数
     *
     * @param view
     * @param url
     */
    public static void bindImage(ImageView view, String url) {
        // by(view) only takes the view's context, so the load is tied to that context's activity.
        ImageManager.option()
                .by(view)
                .url(url)
                .into(view);
    }

    /**
     * 网络图片显示, 使用已添加参数
     *
     * @param view
     * @param url
     * @param option
     */
    public static void bindImage(ImageView view, String url, ImageOption option) {
        ImageManager.option(option)
                .by(view)
                .url(url)
                .into(view);

    }

    public static void bindImage(Context context, ImageView view, String url) {
        ImageManager.option()
                .by(context)
                .url(url)
                .into(view);
    }

    public static void bindImage(Context context, ImageView view, String url, ImageOption option) {
        ImageManager.option(option)
                .by(context)
                .url(url)
                .into(view);

    }

    public static void bindImage(Fragment fragment, ImageView view, String url) {
        ImageManager.option()
                .by(fragment)
                .url(url)
                .into(view);
    }

    public static void bindImage(Fragment fragment, ImageView view, String url, ImageOption option) {
        ImageManager.option(option)
                .by(fragment)
                .url(url)
                .into(view);

    }

    /**
     * Without an explicit option this context variant uses the raw-ratio option, whereas the
     * fragment variant below starts from the default option.
     */
    public static void loadDrawable(Context context, String url, ILoadingCallback callback) {
        ImageManager.option(mOptionProvider.getRawRatioOption())
                .by(context)
                .url(url)
                .into(callback);
    }

    public static void loadDrawable(Context context, String url, ILoadingCallback callback, ImageOption option) {
        ImageManager.option(option)
                .by(context)
                .url(url)
                .into(callback);

    }

    public static void loadDrawable(Fragment fragment, String url, ILoadingCallback callback, ImageOption option) {
        ImageManager.option(option)
                .by(fragment)
                .url(url)
                .into(callback);

    }


    public static void loadDrawable(Fragment fragment, String url, ILoadingCallback callback) {
        ImageManager.option()
                .by(fragment)
                .url(url)
                .into(callback);

    }

    public static void bindImageWithTag(final ImageView view, final String url) {
        RequestBuilder<Drawable> requestBuilder = ImageRequestBuilder.generateRequestBuilder(null, view.getContext(), null, url, mOptionProvider.getDefaultOption());

        // When generateRequestBuilder yields null, as for a destroyed or finishing activity, the
        // view is neither tagged nor loaded.
        if (requestBuilder != null) {
            // The tag records the URL this view should show, and the check in setResource discards
            // a late result for an older URL. For example, binding url A and then url B leaves tag
            // B, so A's drawable is ignored when it arrives.
            view.setTag(R.id.image_target_tag, url);
            requestBuilder.into(new DrawableImageViewTarget(view) {
                @Override
                protected void setResource(@Nullable Drawable resource) {
                    String urlTag = null;
                    if (view.getTag(R.id.image_target_tag) != null) {
                        urlTag = (String) view.getTag(R.id.image_target_tag);
                    }
                    if (TextUtils.equals(urlTag, url)) {
                        view.setImageDrawable(resource);
                    }
                }
            });
        }


    }

    public static void loadImageWithTag(Context context, @DrawableRes final int imageRes, final ImageView view) {
        // The resource id is stored as a string so it can be compared under the same tag key that
        // is used for URLs.
        view.setTag(R.id.image_target_tag, String.valueOf(imageRes));
        Glide.with(context)
                .load(imageRes)
                .into(new DrawableImageViewTarget(view) {
                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        String resTag = null;
                        if (view.getTag(R.id.image_target_tag) != null) {
                            resTag = (String) view.getTag(R.id.image_target_tag);
                        }

                        // Only the most recently requested resource for this view is drawn;
                        // earlier loads that finish late are skipped.
                        if (TextUtils.equals(resTag, String.valueOf(imageRes))) {
                            super.setResource(resource);
                        }

                    }
                });
    }

    /**
     * Loads the resource as an animated GIF directly through Glide, without the option pipeline or
     * the tag check.
     */
    public static void loadGif(Context context, @DrawableRes int imageRes, ImageView view) {
        Glide.with(context)
                .asGif()
                .load(imageRes)
                .into(view);
    }

    public static ImageOptionBuilder option() {
        return new ImageOptionBuilder();
    }

    /**
     * A null option falls back to the default option inside apply.
     */
    public static ImageOptionBuilder option(ImageOption option) {
        return new ImageOptionBuilder().apply(option);
    }

    /**
     * Second step of the fluent chain after by(): sets the URL and returns the terminal builder.
     */
    public interface IImageManager {
        IImageRequestBuilder url(String url);
    }

    public interface IImageRequestBuilder {
        void into(ImageView view);

        void into(ILoadingCallback callback);
    }
}
