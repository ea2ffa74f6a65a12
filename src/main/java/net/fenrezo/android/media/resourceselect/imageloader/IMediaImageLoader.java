package net.fenrezo.android.media.resourceselect.imageloader;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * Loads the pictures of the resource picker: a drawable, an image file or URL, a video's thumb.
 */
interface IMediaImageLoader {

    void loadResource(Context context, ImageView imageView, @DrawableRes int resId);

    void loadImage(ImageView imageView, String path);

    void loadVideoThumb(ImageView imageView, String path);
}
