/*
 * Turns taps on a MagicImageTextView into ClickableSpan clicks, using the view's own measured
 * lines rather than a Layout. processText, run through bindText, puts a ClickableSpan over each
 * image span backed by a URLDrawable, and clicking it reloads that image if it failed. On touch,
 * the point is moved into content coordinates. getLineForVertical then finds the line from summed
 * line heights, and findClickableSpanForHorizontal walks that line's item widths to the span under
 * x. A down event selects the span's range and an up event clicks it.
 */
package net.fenrezo.android.ui.magictext;

import android.text.Selection;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.URLDrawable;

public class MagicSingleSpanClickHelper extends MagicSpanClickBase {

    public MagicSingleSpanClickHelper(MagicImageTextView textview) {
        super(textview);
    }

    /**
     * Only down and up are handled; every other action falls through as not consumed.
     */
    public boolean onTouchEvent(Spannable widget, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Padding is removed and scroll added so that x and y are relative to the text
            // content.
            x -= mTextView.getTotalPaddingLeft();
            y -= mTextView.getTotalPaddingTop();

            x += mTextView.getScrollX();
            y += mTextView.getScrollY();
            int line = getLineForVertical(y);

            ClickableSpan item = findClickableSpanForHorizontal(line, x);
            // A tap off any span clears the selection and is not consumed.
            if (item != null) {
                if (action == MotionEvent.ACTION_UP) {
                    item.onClick(mTextView);
                } else {
                    Selection.setSelection(widget,
                            widget.getSpanStart(item),
                            widget.getSpanEnd(item));
                }
                return true;
            } else {
                Selection.removeSelection(widget);
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        boolean res = false;
        int action = event.getActionMasked();
        boolean isUp = false;
        if (action == MotionEvent.ACTION_UP) {
            isUp = true;
        }
        // Only spannable text can hold spans; any other text is never consumed.
        if (mText instanceof Spannable) {
            if (onTouchEvent((Spannable) mText, event)) {
                res = true;
            }
            // On up, the first ClickableSpan within the view's current selection is also clicked,
            // and the event is consumed.
            if (isUp) {
                ClickableSpan[] link = ((Spannable) mText).getSpans(
                        mTextView.getSelectionStart(),
                        mTextView.getSelectionEnd(),
                        ClickableSpan.class);
                if (link.length > 0) {
                    link[0].onClick(mTextView);
                    return true;
                }
            }

            if (res) {
                return true;
            }
        }
        return false;
    }

    public int getLineForVertical(int vertical) {
        ArrayList<MagicTextMeasure.Line> content = mMagicTextMeasure.getContentList();
        if (CommonUtil.isEmpty(content)) {
            return 0;
        }
        int height = 0;
        MagicTextMeasure.Line templine;
        for (int i = 0; i < content.size(); i++) {
            templine = content.get(i);
            if (templine != null) {
                height += content.get(i).height;
            }
            if (height > vertical) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public CharSequence processText(CharSequence chars) {
        // Assumes chars is Spannable; spans are added to it in place and the same object is
        // returned.
        Spannable s = (Spannable) chars;
        CharacterStyle[] buffers = s.getSpans(0, chars.length(), CharacterStyle.class);
        for (int i = 0; i < buffers.length; i++) {
            CharacterStyle span = buffers[i];
            if (span instanceof ImageSpan) {
                ImageSpan imageSpan = (ImageSpan) span;
                // Only images drawn by the widget URLDrawable get a click span, and it covers the
                // same range.
                if (imageSpan.getDrawable() instanceof URLDrawable) {
                    final int start = s.getSpanStart(span);
                    final int end = s.getSpanEnd(span);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            // On click, the image is looked up again in the current mText at the
                            // captured range, and reloadErrorImage reloads it only if it failed.
                            if (!(mText instanceof Spannable)) {
                                return;
                            }

                            ImageSpan[] imageSpans = ((Spannable) mText).getSpans(start,
                                    end, ImageSpan.class);
                            if (CommonUtil.isEmpty(imageSpans)) {
                                return;
                            }
                            ImageSpan imageSpan = imageSpans[0];
                            reloadErrorImage(imageSpan);
                        }

                    };
                    s.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return chars;

    }

    /**
     * Expects line to be a valid index into the measured lines.
     */
    public ClickableSpan findClickableSpanForHorizontal(int line, float x) {
        ArrayList<MagicTextMeasure.Line> content = mMagicTextMeasure.getContentList();
        if (CommonUtil.isEmpty(content)) {
            return null;
        }
        MagicTextMeasure.Line l = content.get(line);
        ClickableSpan rs = null;
        Object span;
        int width = 0;
        // Items whose running right edge is still left of x are skipped. The first span item from
        // that point whose range holds a ClickableSpan is returned.
        for (int i = 0; i < l.line.size(); i++) {
            span = l.line.get(i);
            width += l.widthList.get(i);
            if (width < x) {
                continue;
            }

            if (span instanceof MagicTextMeasure.SpanObject) {
                MagicTextMeasure.SpanObject spanobject = (MagicTextMeasure.SpanObject) span;
                if (mText instanceof Spannable) {
                    int startSpan = ((Spannable) mText).getSpanStart(spanobject.span);
                    int endSpan = ((Spannable) mText).getSpanEnd(spanobject.span);
                    ClickableSpan[] truespan = ((Spannable) mText).getSpans(startSpan, endSpan, ClickableSpan.class);

                    if (truespan.length > 0) {
                        ClickableSpan clickback = truespan[0];
                        rs = clickback;

                        break;
                    }
                }
            }
        }
        return rs;
    }

}
