/*
 * Lays out a possibly spanned text into lines for a MagicImageTextView and reports the size it
 * needs. refreshSpanSort must run first: it flattens the text into obList, a text-ordered list of
 * plain words, single characters and SpanObject pieces, with image spans cut out of any font span
 * around them. measureText then walks obList, measures each entry with the shared Paint, wraps by
 * the remaining width, splits font spans across lines at word boundaries, and fills mContentList
 * with Line objects. setMaxLineLimit needs a positive value before measuring, because the loop
 * stops once the line count exceeds the limit.
 */
package net.fenrezo.android.ui.magictext;

import android.util.Size;
import android.graphics.Paint;
import android.os.Build;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.http.XLErrorReporter;

public class MagicTextMeasure {

    private static final int MAX_WORD_LENGTH = 16;
    private static final int LINE_SPACE_DEFAULT = 5;
    /**
     * Flattened layout input in text order: String entries, each a run of word characters or one
     * other character, and SpanObject entries; rebuilt by refreshSpanSort and read by each
     * measureText.
     */
    private ArrayList<Object> obList = new ArrayList<>();
    /**
     * Lines produced by the last measureText; cleared at the start of every measure and handed out
     * as is by getContentList.
     */
    private ArrayList<Line> mContentList = new ArrayList<>();
    private Paint mPaint;
    private CharSequence mText = "";
    /**
     * Reused output holder passed to ImageSpan.getSize, so measuring allocates no metrics object
     * per image.
     */
    private Paint.FontMetricsInt mSpanFmInt = new Paint.FontMetricsInt();
    /**
     * Height given to every text piece and the floor for every line's height.
     */
    private int mLineMinHeight = 0;
    private float mLineSpacing;
    private MagicImageTextView mTargetView;
    private int mMaxLineLimit;


    public MagicTextMeasure(MagicImageTextView target, Paint paint) {
        mTargetView = target;
        mPaint = paint;
        float defaultLineSpacing = DisplayUtil.dip2px(LINE_SPACE_DEFAULT);
        // Uses the view's extra line spacing only on API 16 and later and only when it exceeds
        // 5dp; otherwise the 5dp default applies.
        float lineSpaceExtra = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mTargetView.getLineSpacingExtra() > defaultLineSpacing
                ? mTargetView.getLineSpacingExtra() : defaultLineSpacing;
        setLineSpacing(lineSpaceExtra);
    }

    public boolean isMeasured() {
        // True once a measureText pass has produced at least one line.
        return !CommonUtil.isEmpty(mContentList);
    }

    public ArrayList<Line> getContentList() {
        return mContentList;
    }

    /**
     * Returns width and height of one obList entry. Text and font spans take mLineMinHeight as
     * height; images take their own size, with width capped at contentWidth so an image never
     * exceeds a full line.
     */
    private Size measureWidth(Object o, int contentWidth, int remaindWidth) {
        if (o == null) {
            return new Size(0, 0);
        }

        if (o instanceof String) {
            return new Size(((int) measureTextWidth((String) o, remaindWidth)), mLineMinHeight);
        } else if (o instanceof SpanObject) {
            SpanObject sp = (SpanObject) o;
            Object span = sp.span;
            if (span instanceof ImageSpan) {
                int start = ((Spannable) mText).getSpanStart(span);
                int end = ((Spannable) mText).getSpanEnd(span);

                ImageSpan iSpan = (ImageSpan) span;
                float iWidth = iSpan.getSize(mTargetView.getPaint(), mText, start, end, mSpanFmInt);

                if (iWidth > contentWidth) {
                    iWidth = contentWidth;
                }

                // Images whose source carries the input marker take their height from the size the
                // target view holds for that answer id.
                int iHeight = 0;//特殊处理InputView的高度
                if (!TextUtils.isEmpty(iSpan.getSource()) && iSpan.getSource().contains("FENREZOAndroidInput_")) {
                    String mId = MagicImageHelper.getInputAnswerId(iSpan.getSource());
                    Size size = mTargetView.getImageSpanSize(mId);
                    if (size != null) {
                        iHeight = size.getHeight();
                    }
                }

                // Falls back to the drawable's bounds when no input size is known or it is not
                // positive.
                if (iHeight <= 0) {
                    iHeight = iSpan.getDrawable().getBounds().height();
                }

                return new Size(((int) iWidth), iHeight);
            } else if (isFontSpan(span)) {
                CharSequence cha = cutSpanObj(sp);
                return new Size(((int) measureTextWidth(cha.toString(), remaindWidth)), mLineMinHeight);
            }
        }

        return new Size(0, 0);
    }

    /**
     * @return 文本宽度，换行符返回剩余空间的宽度
     */
    private float measureTextWidth(String cha, float remaindWidth) {
        if (TextUtils.isEmpty(cha)) {
            return 0;
        }
        // A lone line break claims all of the remaining width, so the next object finds the line
        // full and wraps.
        if (TextUtils.equals(cha, "\n")) {
            return remaindWidth;
        }

        return mPaint.measureText(cha);
    }

    private boolean isFontSpan(Object object) {
        return object instanceof BackgroundColorSpan
                || object instanceof ForegroundColorSpan
                || object instanceof UnderlineSpan
                || object instanceof StyleSpan;
    }

    /**
     * Puts as much of a font span as fits into remainWidth at the end of fragment and advances
     * span.start past it so the caller can retry the rest on a new line. Returns the width placed;
     * other entries place nothing and return 0.
     */
    public int fillLeftRow(Line fragment, Object item, int remainWidth) {
        if (item instanceof SpanObject) {
            SpanObject span = (SpanObject) item;
            if (!isFontSpan(span.span)) {
                return 0;
            }

            String strSource = span.source.toString();
            // Indices here are relative to span.source, since resetObListPos set start to 0 before
            // the layout pass.
            int end = strSource.length() - 1;
            String substring;
            float textWidth;
            int tailPos = 0;
            // Shrinks the candidate from the right one character at a time. Because end is
            // decremented before the break, the kept text is source[start, end + 1) and end points
            // at its last character.
            do {
                substring = strSource.substring(span.start, end);
                textWidth = mPaint.measureText(substring);

                end -= 1;
                if (!(textWidth > remainWidth) || end < span.start) {
                    break;
                }
            } while (true);

            //处理单词连接问题
            if (end > 0) {
                // Walks back from the last kept character over word characters, at most
                // MAX_WORD_LENGTH of them, to find the separator before a word that would be cut.
                // For "hello world" fitting up to "hello wo", end is 7, tailPos stops at the space
                // at 5, and "hello" is placed.
                int tail = strSource.codePointAt(end);
                tailPos = end;
                while (tailPos > 0 && end - tailPos < MAX_WORD_LENGTH && isInWords(tail)) {
                    tailPos -= 1;
                    tail = strSource.codePointAt(tailPos);
                }

                // On an empty line a word that does not fit has no better line to move to, so it is
                // cut where it is, also one that began on the line before.
                if (tailPos != end && end - tailPos < MAX_WORD_LENGTH && (tailPos > span.start || !fragment.line.isEmpty())) {
                    substring = strSource.substring(span.start, tailPos);
                    textWidth = mPaint.measureText(substring);
                } else {
                    // No usable word break: keep the width-based cut, treating end as the break.
                    tailPos = end;
                }
            }

            // With tailPos still 0 nothing of the span fits, so no piece is added.
            if (tailPos > 0) {
                SpanObject spanObject = new SpanObject();
                spanObject.start = span.start;
                spanObject.end = tailPos;
                spanObject.source = substring;
                spanObject.span = span.span;
                fragment.line.add(spanObject);
                fragment.widthList.add((int) textWidth);
            }
            // Skips the character at tailPos: after a word break that is the separator, so "world"
            // starts the next line without its leading space.
            span.start = tailPos != 0 ? (tailPos + 1) : tailPos;
            return (int) textWidth;
        }
        return 0;
    }

    /**
     * True for a font span of which at least two more characters fit the width, so that
     * fillLeftRow places a part of it on an empty line.
     */
    private boolean splitsOnEmptyLine(Object ob, int width) {
        if (!(ob instanceof SpanObject) || !isFontSpan(((SpanObject) ob).span)) {
            return false;
        }
        SpanObject span = (SpanObject) ob;
        return span.source.length() - span.start > 1 && mPaint.measureText(span.source, span.start, span.start + 2) <= width;
    }

    /**
     * Restores every span to its whole source before a pass, because fillLeftRow advanced start
     * during the previous one; start and end become relative to source from here on.
     */
    private void resetObListPos() {
        //重置所有SpanObject的span范围
        for (Object ob : obList) {
            if (ob instanceof SpanObject) {
                SpanObject object = (SpanObject) ob;
                object.start = 0;
                object.end = object.source.length();
            }
        }
    }

    /**
     * Adds one measured entry to a line, keeping line and widthList index-aligned. Consecutive
     * strings are merged into one entry with their widths summed.
     */
    private void appendObjToRow(MagicTextMeasure.Line line, Object ob, Size size) {
        if (ob instanceof String) {
            if (line.line.size() > 0 && line.line.get(line.line.size() - 1) instanceof String) {
                String obss = line.line.get(line.line.size() - 1) + ((String) ob);
                int totalWidth = size.getWidth() + line.widthList.get(line.widthList.size() - 1);
                line.line.set(line.line.size() - 1, obss);
                line.widthList.set(line.widthList.size() - 1, totalWidth);
            } else {
                line.line.add(ob);
                line.widthList.add(size.getWidth());
            }
        } else {
            if (ob instanceof SpanObject) {
                SpanObject spanObject = (SpanObject) ob;
                // Places a copy cut to [start, end), so later changes to the obList entry's start
                // do not alter the piece already on the line.
                SpanObject object = new SpanObject();
                object.source = cutSpanObj(spanObject);
                object.span = spanObject.span;
                object.start = spanObject.start;
                object.end = spanObject.end;
                line.line.add(object);
            } else {
                line.line.add(ob);
            }
            line.widthList.add(size.getWidth());
        }
    }


    /**
     * Runs one layout pass over obList for the given view width and returns the needed size
     * including horizontal compound padding. Height is the sum of line heights plus one spacing
     * above the first line and one after each line: two lines of 40 and 50 with spacing 10 give 10
     * + 50 + 60 = 120.
     */
    public Size measureText(int targetWidth) {
        int leftPadding = mTargetView.getCompoundPaddingLeft();
        int rightPadding = mTargetView.getCompoundPaddingRight();

        int contentWidth = targetWidth - leftPadding - rightPadding; //view现有宽度

        float lineSpacing = mLineSpacing;
        mContentList.clear();

        int lineNumber = 1;
        int remainWidth = contentWidth;//剩余宽度

        float maxWidth = 0;
        Line fragment = new Line();

        boolean reachLineLimit = false;
        boolean newLine = false;

        resetObListPos();
        for (int i = 0; i < obList.size(); i++) {
            Object ob = obList.get(i);

            newLine = false;

            Size obSize;//当前所测量对象的size
            // Width free before this object, kept because remainWidth is reset on wrap while
            // fillLeftRow still needs the old value.
            int widthCurPart = remainWidth;

            obSize = measureWidth(ob, contentWidth, remainWidth);

            if (fragment.height < mLineMinHeight) {
                fragment.height = mLineMinHeight;
            }

            // Wrap when the line is full, or when the object does not fit and something is already
            // on the line. An object wider than an empty line is placed alone instead of wrapping
            // forever, unless it is a font span whose next two characters fit: that is split there.
            if ((widthCurPart <= 0 && remainWidth < contentWidth) || ((remainWidth < contentWidth || splitsOnEmptyLine(ob, remainWidth)) && obSize.getWidth() > remainWidth)) {
                // The finished line goes into mContentList before fillLeftRow adds to it; the same
                // object is mutated, so the added piece still appears in that line.
                mContentList.add(fragment);
                lineSpacing += fragment.height + mLineSpacing;
                newLine = true;
                lineNumber++;
                int fillWidth = fillLeftRow(fragment, ob, widthCurPart);
                fragment = new Line();
                // Every wrapped object except a line break is processed again on the new line,
                // with a font span resuming from its advanced start. A line break arriving at an
                // already full line is consumed by the wrap itself.
                if (!((ob instanceof String) && CommonUtil.equals((String) ob, "\n"))) {
                    i -= 1; // 需要重新循环一次ob，
                    if ((contentWidth - remainWidth + fillWidth) > maxWidth){
                        maxWidth = contentWidth - remainWidth + fillWidth;
                    }
                }
                remainWidth = contentWidth;
            }
            if (!newLine) {
                if (fragment.height < obSize.getHeight()) {
                    fragment.height = obSize.getHeight();
                }

                remainWidth = remainWidth - obSize.getWidth();
                appendObjToRow(fragment, ob, obSize);
            }

            if (!(ob instanceof String) || !CommonUtil.equals((String) ob, "\n")) {
                if ((maxWidth < (contentWidth - remainWidth))) {
                    maxWidth = contentWidth - remainWidth;
                }
            }

            // The line that crossed the limit is not added; the loop stops and the last kept line
            // gets the dots.
            if (lineNumber > mMaxLineLimit) {
                reachLineLimit = true;
                break;
            }
        }

        // Adds the open last line unless the loop ended on a wrap, which left it empty, or on the
        // limit.
        if (!reachLineLimit && !newLine && fragment.line.size() > 0) {
            mContentList.add(fragment);
            lineSpacing += fragment.height + mLineSpacing;

        }

        //设置了最大行数时，将最后一个换成. . .
        if (reachLineLimit && mMaxLineLimit >= 1) {
            replaceEndStrWithDot();
        }

        return new Size(((int) (maxWidth + leftPadding + rightPadding)), ((int) (lineSpacing)));
    }


    /**
     * Clamps start and end of the span in place into 0..source.length() with end not below start,
     * then returns source[start, end).
     */
    private CharSequence cutSpanObj(SpanObject span) {
        if (span.start < 0) {
            span.start = 0;
        }

        if (span.end > span.source.length()) {
            span.end = span.source.length();
        }

        if (span.end < 0) {
            span.end = 0;
        }

        if (span.end < span.start) {
            span.end = span.start;
        }

        return span.source.subSequence(span.start, span.end);
    }

    private void replaceEndStrWithDot() {
        // Changes only the last entry of the last line, whether it is plain text or a span's
        // source.
        int lastIndex = mContentList.size() - 1;
        if (lastIndex < 0) {
            return;
        }

        ArrayList<Object> objects = mContentList.get(lastIndex).line;
        int endIndex = objects.size() - 1;
        if (endIndex >= 0) {
            Object ob = objects.get(endIndex);

            if (ob instanceof String) {
                objects.set(endIndex, replaceEndWithDot((String) ob));
            } else if (ob instanceof SpanObject) {
                SpanObject span = (SpanObject) ob;
                String orgin = span.source.toString();
                String replaced = replaceEndWithDot(orgin);
                span.source = replaced;
                objects.set(endIndex, span);
            }
        }
    }

    private String replaceEndWithDot(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // Text ending in a line break is kept, since that line already ends visibly.
        if (source.endsWith("\n")) {
            return source;
        }
        return CommonUtil.replaceEnd(source, '.', 3);
    }

    public float getLineSpacing() {
        return mLineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        mLineSpacing = lineSpacing;
    }

    public int getLineMinHeight() {
        return mLineMinHeight;
    }

    public void setLineMinHeight(int lineMinHeight) {
        mLineMinHeight = lineMinHeight;
    }

    public void setMaxLineLimit(int maxLineLimit) {
        mMaxLineLimit = maxLineLimit;
    }

    // ===========================Span相关===========================


    /**
     * 用于存储当前字符片段以及其余相关信息，后期整理合并相关span时候需要用这个类来进行存储
     */
    class SpanObject {
        /**
         * The style object from the text, or a span copy carrying it.
         */
        public Object span;
        /**
         * Absolute offsets in mText after refreshSpanSort; during layout, offsets into source.
         */
        public int start = 0;
        public int end = 0;
        public CharSequence source;
    }

    private class SpanObjectComparator implements Comparator<SpanObject> {

        @Override
        public int compare(SpanObject o1, SpanObject o2) {
            // Orders by start offset only; spans with equal starts compare as equal.
            return o1.start - o2.start;
        }
    }


    /**
     * True when [start, end] lies inside any listed span.
     */
    private boolean checkSpanWrapped(ArrayList<SpanObject> list, int start, int end) {
        for (SpanObject span : list) {
            if (start >= span.start && end <= span.end) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the first enclosing font span with the parts left and right of [start, end), so an
     * image inside styled text becomes its own entry. Loop and list changes stop at the first
     * match; anything thrown is passed to the error reporter.
     */
    private void cutParentSpan(ArrayList<SpanObject> list, int start, int end) {
        try {
            for (SpanObject span : list) {
                if (start >= span.start && end <= span.end) {
                    //仅处理已经存在字体相关span包含关系
                    if (!isFontSpan(span.span)) {
                        continue;
                    }

                    if (start > span.start) {
                        list.add(generateCutSpanObject(span, span.start, start, span.source));
                    }

                    if (end < span.end) {
                        list.add(generateCutSpanObject(span, end, span.end, span.source));
                    }

                    list.remove(span);
                    break;
                }
            }
        } catch (Throwable t) {
            XLErrorReporter.get().handle(t);
        }
    }

    /**
     * 提取CharSequence 中对应span的片段，实现模板见generateSpanObject方法
     */
    private SpanObject generateCutSpanObject(SpanObject parent, int spanStart, int spanEnd, CharSequence text) {
        SpanObject spanObject = new SpanObject();
        spanObject.span = parent.span;
        spanObject.start = spanStart;
        spanObject.end = spanEnd;
        //存在改变CharSequence样式的时候，此时应该从存储的CharSequence source截取
        spanObject.source = text.subSequence(spanStart - parent.start, spanEnd - parent.start);
        return spanObject;
    }

    /**
     * 提取text中对应span的片段
     */
    private SpanObject generateSpanObject(CharacterStyle span, int spanStart, int spanEnd, CharSequence text) {
        SpanObject spanObject = new SpanObject();
        spanObject.span = span;
        spanObject.start = spanStart;
        spanObject.end = spanEnd;
        spanObject.source = text.subSequence(spanStart, spanEnd);
        return spanObject;
    }

    /**
     * 需要在文本设置后调用，目的是重新按顺序整理好文本间内含的span的顺序
     */
    public void refreshSpanSort(CharSequence text) {
        // Must run after each text change and before measureText; replaces mText and rebuilds
        // obList from scratch.
        mText = text;
        obList.clear();

        ArrayList<SpanObject> spans = new ArrayList<>();
        if (mText instanceof Spannable) {

            Spannable spanned = (Spannable) mText;
            CharacterStyle[] spansOrg = spanned.getSpans(0, mText.length(), CharacterStyle.class);
            if (spansOrg.length > 0) {
                for (int i = spansOrg.length - 1; i >= 0; i--) {
                    CharacterStyle tmp = spansOrg[i];

                    int spanStart = spanned.getSpanStart(tmp);
                    int spanEnd = spanned.getSpanEnd(tmp);

                    // A span inside one already collected is dropped unless it is an image, which
                    // instead splits the enclosing font span.
                    if (checkSpanWrapped(spans, spanStart, spanEnd)) {
                        //仅针对图片作包含关系检查
                        boolean needCheckImageSpan = tmp instanceof ImageSpan;
                        /**
                         * 这样的情况是存在不同样式（span）对同一区间进行修饰，第一个样式对于整个区域修饰，此时要将它切分为三段
                         */
                        if (!needCheckImageSpan) {
                            continue;
                        }
                        cutParentSpan(spans, spanStart, spanEnd);
                    }
                    spans.add(generateSpanObject(tmp, spanStart, spanEnd, mText));
                }

                //排序方便後續整理
                Collections.sort(spans, new SpanObjectComparator());
            }
        }
        //合并英文单词相关内容
        combineWord(spans, mText);
    }

    /**
     * 按照原文排序，将所有的span连同未被span修饰的部分重新按照顺序放进obList，等待处理
     */
    private void combineWord(ArrayList<SpanObject> spans, CharSequence org) {
        String strSource = org.toString();

        StringBuilder combineStr = new StringBuilder();
        for (int i = 0, index = 0; i < org.length(); ) {
            // At a span's start the pending word is flushed, the span is added whole and the scan
            // jumps to its end, so styled text never becomes a plain entry.
            if (index < spans.size() && i >= spans.get(index).start) {
                consumeSavedText(combineStr);
                SpanObject spanObject = spans.get(index);
                obList.add(spanObject);
                index += 1;
                i = spanObject.end;
                continue;
            }

            int code = strSource.codePointAt(i);
            // Steps over surrogate pairs so emoji and other supplementary characters stay one
            // entry.
            if (Character.isSupplementaryCodePoint(code)) {
                i += 2;
            } else {
                i++;
            }
            // Word characters grow the current run; once it holds more than MAX_WORD_LENGTH
            // characters, the next character flushes it and is added on its own. Every other
            // character becomes its own entry.
            if (combineStr.length() <= MAX_WORD_LENGTH && isInWords(code)) {
                char[] chars = Character.toChars(code);
                combineStr.append(chars);
            } else {
                consumeSavedText(combineStr);
                obList.add(new String(Character.toChars(code)));
            }
        }
        consumeSavedText(combineStr);
    }

    private void consumeSavedText(StringBuilder combineStr) {
        if (combineStr.length() == 0) {
            return;
        }
        obList.add(combineStr.toString());
        combineStr.delete(0, combineStr.length());
    }

    /**
     * Word characters are ASCII letters, hyphen, apostrophe and underscore plus the fullwidth
     * hyphen and apostrophe; digits and other scripts are not, so they break per character.
     */
    public boolean isInWords(int code) {
        if ((code >= 97 && code <= 122/*a-z*/) || (code >= 65 && code <= 90/*A-Z*/)) {
            return true;
        }

        if (code == 45 || code == 65293/*dash -*/) {
            return true;
        }
        if (code == 39 || code == 65287/* ' */) {
            return true;
        }
        if (code == 95/*_*/) {
            return true;
        }
        return false;
    }

    class Line {
        /**
         * Entries of the line in drawing order; widthList holds the measured width of each at the
         * same index.
         */
        public ArrayList<Object> line = new ArrayList<>();
        ArrayList<Integer> widthList = new ArrayList<>();
        public float height;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("height:" + height + "   ");
            for (int i = 0; i < line.size(); i++) {
                sb.append(line.get(i) + ":" + String.valueOf(widthList.get(i)));
            }
            return sb.toString();
        }
    }
}
