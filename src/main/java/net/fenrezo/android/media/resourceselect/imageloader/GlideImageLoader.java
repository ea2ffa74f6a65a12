/*
 * Adapts the media image-loader interface to ImageManager. One lazily created shared instance
 * forwards drawable resources and file paths to ImageManager's tagged load calls, and video
 * thumbnails to bindImage with the common provider's video option.
 */
package net.fenrezo.android.media.resourceselect.imageloader;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;

class GlideImageLoader implements IMediaImageLoader {

    private static GlideImageLoader instance;

    /**
     * The inner null check under the class lock keeps two threads that both saw null from each
     * constructing an instance.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }


    @Override
    public void loadResource(Context context, ImageView imageView, @DrawableRes int resId) {
        ImageManager.loadImageWithTag(context, resId, imageView);
    }

    @Override
    public void loadImage(ImageView imageView, String path) {
        ImageManager.bindImageWithTag(imageView, path);
    }

    @Override
    public void loadVideoThumb(ImageView imageView, String path) {
        ImageManager.bindImage(imageView, path, ImageManager.getCommonProvider().getVideoOption());
    }

}
