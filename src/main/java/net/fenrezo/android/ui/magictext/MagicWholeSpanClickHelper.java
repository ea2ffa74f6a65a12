/*
 * Handles touches on the whole view by reloading images that failed to load. On every ACTION_DOWN
 * it looks through the text's ImageSpans and hands each one whose drawable is a URLDrawable to the
 * inherited reloadErrorImage. It always returns false, so the touch is never consumed and other
 * handlers still see it.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.URLDrawable;

/**
 * 处理整个View的点击事件，以及重载错误
 */
public class MagicWholeSpanClickHelper extends MagicSpanClickBase {


    public MagicWholeSpanClickHelper(MagicImageTextView target) {
        super(target);
        mTextView = target;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                reloadWholeErrorImage();
                break;
            }
        }

        return false;
    }

    private void reloadWholeErrorImage() {
        // Plain text has no spans, so there is nothing to reload.
        if (!(mText instanceof Spannable)) {
            return;
        }

        Spannable spannable = (Spannable) mText;
        ImageSpan[] spans = spannable.getSpans(0, mText.length(), ImageSpan.class);
        if (CommonUtil.isEmpty(spans)) {
            return;
        }

        for (ImageSpan span : spans) {
            if (span == null) {
                continue;
            }
            Drawable drawable = span.getDrawable();
            if (drawable instanceof URLDrawable) {
                reloadErrorImage(span);
            }
        }
    }
}
