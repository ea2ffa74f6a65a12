/*
 * Shared base for span click helpers of a MagicImageTextView, holding the view's image getter and
 * text measurer taken once at construction. bindText runs processText, which returns the text
 * unchanged unless a subclass overrides it, and keeps the result in mText for touch handling.
 * reloadErrorImage restarts loading of a failed URLDrawable, and the view is updated when that
 * load ends.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;

import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.URLDrawable;

public abstract class MagicSpanClickBase {
    CharSequence mText;
    MagicImageTextView mTextView;
    MagicImageGetter mMagicImageGetter;
    MagicTextMeasure mMagicTextMeasure;


    public MagicSpanClickBase(MagicImageTextView mTextView) {
        this.mTextView = mTextView;
        mMagicImageGetter = mTextView.getMagicImageGetter();
        mMagicTextMeasure = mTextView.getMagicTextMeasure();
    }


    public CharSequence bindText(CharSequence text) {
        mText = processText(text);
        return mText;
    }

    public abstract boolean onTouch(MotionEvent event);

    public CharSequence processText(CharSequence chars) {
        return chars;
    }

    void reloadErrorImage(ImageSpan imageSpan) {
        final String src = imageSpan.getSource();
        final URLDrawable urlDrawable = (URLDrawable) imageSpan.getDrawable();

        // Only a failed drawable is reloaded, and it is put back into the loading state first.
        if (urlDrawable != null && urlDrawable.isFailed()) {
            urlDrawable.loading();
            startLoadImage(src, urlDrawable);
        }
    }

    private void startLoadImage(String source, final URLDrawable urlDrawable) {

        ILoadingCallback loadingCallback = new ILoadingCallback() {

            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // On success, the drawable is set with the getter's maximum width and marked
                // successful, and the view is laid out and redrawn. On failure, it is marked
                // failed and laid out again.
                urlDrawable.setDrawable(drawable,
                        mMagicImageGetter.getMaxWidth());
                urlDrawable.success();
                mTextView.requestLayout();
                mTextView.invalidate();
            }

            @Override
            public void onFail() {
                urlDrawable.failed();
                mTextView.requestLayout();
            }
        };

        ImageManager.loadDrawable(mTextView.getContext(), source, loadingCallback);
    }
}
