package net.fenrezo.android.core.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * The outcome of loading an image into no view: the drawable and its bitmap, or a failure.
 */
public interface ILoadingCallback {

    void onSuccess(Drawable drawable, Bitmap bitmap);

    void onFail();
}
