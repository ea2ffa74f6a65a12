/*
 * Supplies an Html.ImageGetter for text shown in a target view. Sources marked as input blanks get
 * a transparent drawable whose size comes from putImageSpanSize or from the width encoded in the
 * source, capped at mMaxWidth. Every other source gets a URLDrawable, loaded through the context
 * when it implements IImageQueue and through ImageManager otherwise. Each finished load makes the
 * view lay out again, and successful drawables are kept so setMaxImageWidth can resize them later.
 */
package net.fenrezo.android.ui.magictext;

import android.util.Size;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.widget.URLDrawable;

public class MagicImageGetter {

    /**
     * Width cap for loaded images and blanks; it starts as the screen width less dip2px(32).
     */
    private int mMaxWidth;
    /**
     * Successful drawables, kept for setMaxImageWidth until releasePreviousDrawables empties the
     * list.
     */
    private List<URLDrawable> mSuccessDrawables;
    private HashSet<ILoadingCallback> callbackList;
    /**
     * Blank sizes keyed by answer id; getDrawable looks them up with the id parsed from the
     * source.
     */
    private HashMap<String, Size> mInputSizeMap;
    private Drawable mPlaceHolder;
    private Drawable mErrorImage;
    private View mTargetView;
    private Context mContext;
    private IImageQueue mImageQueue;

    public MagicImageGetter(View targetView) {
        mMaxWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32);
        mInputSizeMap = new HashMap<>(2);
        callbackList = new HashSet<>();
        mSuccessDrawables = new ArrayList<>();
        mTargetView = targetView;
        mContext = mTargetView.getContext();
        // A context implementing IImageQueue takes over loading and is told when each task ends.
        if (mContext instanceof IImageQueue) {
            mImageQueue = (IImageQueue) mContext;
        }
    }

    /**
     * After this, width changes no longer reach earlier drawables.
     */
    public void releasePreviousDrawables() {
        if (!CommonUtil.isEmpty(mSuccessDrawables)) {
            mSuccessDrawables.clear();
        }
    }

    public void setPlaceHolder(Drawable placeHolder) {
        if (placeHolder == null) {
            return;
        }
        mPlaceHolder = placeHolder;
        refreshPlaceHolderBounds(mPlaceHolder);
    }

    /**
     * Used for both the placeholder and the error drawable.
     */
    private void refreshPlaceHolderBounds(Drawable placeHolder) {
        placeHolder.setBounds(0, 0, MagicImageHelper.PLACE_HOLDER_WIDTH_PX, MagicImageHelper.PLACE_HOLDER_HEIGHT_PX);
    }

    public void setErrorImage(Drawable errorImage) {
        if (errorImage == null) {
            return;
        }
        mErrorImage = errorImage;
        refreshPlaceHolderBounds(mErrorImage);
    }

    private void ensurePlaceHolder() {
        if (mPlaceHolder != null) {
            return;
        }
        setPlaceHolder(mContext.getResources().getDrawable(R.mipmap.magic_text_image_loading));
    }

    private void ensureErrorImage() {
        if (mErrorImage != null) {
            return;
        }

        setErrorImage(mContext.getResources().getDrawable(R.mipmap.magic_text_image_error));
    }

    public Drawable getErrorImage() {
        return mErrorImage;
    }

    /**
     * An equal width is ignored; otherwise every kept drawable is refreshed to the new cap.
     */
    public void setMaxImageWidth(int maxWidth) {
        if (maxWidth == mMaxWidth) {
            return;
        }
        mMaxWidth = maxWidth;
        for (URLDrawable successDrawable : mSuccessDrawables) {
            if (successDrawable == null) {
                continue;
            }
            successDrawable.refreshWidth(maxWidth);
        }
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    /**
     * Null when no size was stored for the key.
     */
    public Size getImageSpanSize(String key) {
        return mInputSizeMap.get(key);
    }

    public void clearCallbackList() {
        callbackList.clear();
    }

    public Html.ImageGetter getAsyncImageGetter() {
        return asyncImageGetter;
    }

    private Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(final String source) {
            // An empty or null source gets no drawable.
            if (TextUtils.isEmpty(source)) {
                return null;
            }
            // 输入框占位用透明图
            if (source.contains("FENREZOAndroidInput_")) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                int width = MagicImageHelper.PLACE_HOLDER_WIDTH_PX;
                int height = MagicImageHelper.PLACE_HOLDER_HEIGHT_PX;
                // Bounds default to the placeholder size; when the source parses, a stored size
                // wins over the encoded width, and the width is capped, e.g. a stored width of 900
                // with a cap of 700 becomes 700. A source that does not parse keeps the default
                // size.
                String[] split = MagicImageHelper.getXLInputInfo(source);
                if (!CommonUtil.isEmpty(split)) {
                    String answerId = MagicImageHelper.getInputAnswerId(split);
                    if (mInputSizeMap.containsKey(answerId)) {
                        Size size = mInputSizeMap.get(answerId);
                        width = size.getWidth();
                        height = size.getHeight();
                    } else {
                        width = ConvertUtil.toIntForServer(MagicImageHelper.getInputWidth(split));
                        height = MagicImageHelper.PLACE_HOLDER_HEIGHT_PX;
                    }
                    width = Math.min(width, mMaxWidth);
                }
                colorDrawable.setBounds(new Rect(0, 0, width, height));
                return colorDrawable;
            }
            // Returned at once after loading() is called; the callbacks fill it in through
            // setDrawable or failed().
            final URLDrawable urlDrawable = new URLDrawable(mContext);
            urlDrawable.loading();
            ILoadingCallback callback = new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    urlDrawable.setDrawable(drawable, mMaxWidth);
                    urlDrawable.success();

                    mSuccessDrawables.add(urlDrawable);

                    // Reports the result to the queue, with a null drawable and bitmap on failure.
                    if (mImageQueue != null) {
                        mImageQueue.doneTask(source, drawable, bitmap);
                    }

                    // The drawable's size changed, so the view must measure again.
                    mTargetView.requestLayout();
                }

                @Override
                public void onFail() {
                    // Loads the error drawable on the first failure.
                    ensureErrorImage();
                    urlDrawable.failed();

                    if (mImageQueue != null) {
                        mImageQueue.doneTask(source, null, null);
                    }

                    mTargetView.requestLayout();
                }
            };
            callbackList.add(callback);

            // The callback is kept in callbackList and also handed to the loader.
            if (mImageQueue != null) {
                mImageQueue.addImageTask(source, callback);
            } else {
                ImageManager.loadDrawable(mContext, source, callback);
            }

            return urlDrawable;
        }
    };

    /**
     * The key should be the answer id that getDrawable reads from a blank's source, so this size
     * replaces the encoded width.
     */
    public void putImageSpanSize(String source, int width, int height) {
        Size size = new Size(width, height);
        mInputSizeMap.put(source, size);
    }
}
