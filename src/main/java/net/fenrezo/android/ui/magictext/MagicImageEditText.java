/*
 * Shows HTML with images in an editable field and turns the edited text back into HTML. transData
 * parses markup with Html.fromHtml. asyncImageGetter gives each blank (a source containing
 * mInputTag) a bitmap from mPlaceHolder and loads other images asynchronously, redrawing the text
 * as each arrives. getData walks the text and writes each ImageSpan back as an img tag or as the
 * formula value stored in mLatexValueMap, and each UnderlineSpan as a u element. Once a listener
 * is set, a text watcher recounts blanks after every edit and, when the count changes, notifies
 * the listener and rebuilds the text through transData(getData(false)).
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

public class MagicImageEditText extends AppCompatEditText {

    /**
     * Display density; layoutDrawable multiplies each loaded bitmap's pixel size by it.
     */
    private float density;
    private int mTempAvailableWidth;

    public MagicImageEditText(Context context) {
        this(context, null);
    }

    public MagicImageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(15);
        callbackList = new HashSet<>();
        density = DisplayUtil.getDensity();
        // Before layout getWidth() is 0, so the image width limit falls back to the screen width
        // less twice dip2px(16); otherwise it is the view width inside its padding.
        mTempAvailableWidth = getWidth() == 0 ? DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(16) * 2 : getWidth() - getPaddingLeft() - getPaddingRight();
        if (placeHolder == null) {
            placeHolder = getResources().getDrawable(R.mipmap.magic_text_image_loading);
        }
        // Both fallback drawables get the fixed placeholder size, which the image getter copies
        // into a span's bounds while a load is pending or after it fails.
        int width = MagicImageHelper.PLACE_HOLDER_WIDTH_PX;
        int height = MagicImageHelper.PLACE_HOLDER_HEIGHT_PX;
        if (placeHolder != null) {
            placeHolder.setBounds(0, 0, width, height);
        }

        if (errorImage == null) {
            errorImage = getResources().getDrawable(R.mipmap.magic_text_image_loading);
        }
        if (errorImage != null) {
            errorImage.setBounds(0, 0, width, height);
        }
    }

    private HashSet<ILoadingCallback> callbackList;
    private Drawable placeHolder;
    private Drawable errorImage;

    /**
     * Html.fromHtml calls this once per img tag; the returned drawable is shown at once and the
     * load callbacks fill it in later.
     */
    private Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(final String source) {
            final URLDrawable urlDrawable = new URLDrawable();
            if (mInputTag != null) {
                // Blanks are not loaded but show the bitmap from mPlaceHolder, so
                // setBitmapProvider must have been called before text with a blank is parsed.
                if (source.contains(mInputTag)) {
                    Bitmap placeHolderBitmap = mPlaceHolder.getPlaceHolderBitmap();
                    urlDrawable.setBounds(new Rect(0, 0, placeHolderBitmap.getWidth(), placeHolderBitmap.getHeight()));
                    urlDrawable.setDrawable(placeHolderBitmap);
                    return urlDrawable;
                }
            }

            // 设置占位图
            urlDrawable.setBounds(placeHolder.getBounds());
            urlDrawable.setDrawable(placeHolder);

            ILoadingCallback callback = new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    // layoutDrawable computes the size, which is set on both the loaded drawable
                    // and the URLDrawable; setting the same text again makes the layout measure
                    // the span at that size. setText moves the caret, so it is put back when still
                    // within the text.
                    urlDrawable.setBounds(layoutDrawable(drawable, bitmap));
                    urlDrawable.setDrawable(drawable);

                    //reset
                    int selection = getSelectionStart();
                    setText(getText());
                    if (selection >= 0 && selection <= getText().length()) {
                        setSelection(selection);
                    }
                }

                @Override
                public void onFail() {
                    // On failure the span keeps the placeholder size, now showing the error
                    // drawable.
                    urlDrawable.setBounds(errorImage.getBounds());
                    urlDrawable.setDrawable(errorImage);
                }
            };
            // Holds every callback issued since the last parse with images; transData empties it
            // before such a parse.
            callbackList.add(callback);
            ImageManager.loadDrawable(getContext(), source, callback);
            return urlDrawable;
        }
    };
    /**
     * Blank count from the last check; the watcher compares the new count with it to detect added
     * or removed blanks.
     */
    private int mCurrentInputCount = 0;
    /**
     * A source containing this marker is treated as a blank.
     */
    private String mInputTag;
    /**
     * Maps a formula image's src to its formula value; getData(true) writes the value in place of
     * the image, and these sources are never counted as blanks.
     */
    private HashMap<String, String> mLatexValueMap = new HashMap<>();
    /**
     * Attribute name under which getImgTag stores the formula value in the img tag.
     */
    public final String XL_LATEX_LAB_TAG = "XLLatex";
    /**
     * Makes setInputListener add the text watcher at most once.
     */
    private boolean mIsAddedTextWatcher;
    private PlaceHolderBitmapHelper.IPlaceHolder mPlaceHolder;
    private IInputChangeListener mInputChangeListener;

    /**
     * Scales the bitmap by density and, if it is then wider than mTempAvailableWidth, shrinks it
     * to that width while keeping its aspect ratio. Example: density 2 and a 600x300 bitmap give
     * 1200.5x600.5; with 1000 available the factor is 1.2005, so the bounds become 1000x500.
     */
    private Rect layoutDrawable(Drawable drawable, Bitmap bitmap) {
        //设置图片宽高
        float scale = density;
        float width = bitmap.getWidth() * scale + 0.5f;
        float height = bitmap.getHeight() * scale + 0.5f;
        float availableWidth = mTempAvailableWidth;
        //图片宽度超出可用宽度，按比例压缩
        if (width > availableWidth) {
            float scale1 = width / availableWidth;
            float h = height / scale1;
            width = availableWidth;
            height = h;
        }
        Rect rect = new Rect(0, 0, (int) (width), (int) (height));
        drawable.setBounds(rect);
        return rect;
    }

    /**
     * Spanned result of the last transData call; clear drops it.
     */
    private Spanned mTransferText;

    /**
     * A zero or negative width is ignored and the previous limit stays.
     */
    private void setAvailableWidth(int availableWidth) {
        if (availableWidth <= 0) {
            return;
        }

        mTempAvailableWidth = availableWidth;
    }

    /**
     * 处理Span的drawable
     */
    class URLDrawable extends BitmapDrawable {
        /**
         * Drawable actually painted. The getter sets the outer bounds, which decide the space the
         * span takes, while this drawable paints at its own bounds.
         */
        private Drawable drawable;

        @SuppressWarnings("deprecation")
        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        /**
         * Wraps the bitmap and sizes it to its pixel width and height.
         */
        public void setDrawable(Bitmap bitmap) {
            drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Told the new number of blanks whenever an edit changes it.
     */
    public interface IInputChangeListener {
        void onInputTagModified(int inputCount);
    }

    public void setInputTag(String inputTag) {
        mInputTag = inputTag;
    }

    public void setBitmapProvider(PlaceHolderBitmapHelper.IPlaceHolder placeHolderBitmapHelper) {
        mPlaceHolder = placeHolderBitmapHelper;
    }

    /**
     * Example: path p.png with value x^2 gives <img src="p.png" XLLatex="x^2"/>.
     */
    public String getImgTag(String imgPath, String latex) {
        return String.format("<img src=\"%s\" %s=\"%s\"/>", imgPath, XL_LATEX_LAB_TAG, latex);
    }

    /**
     * With mInputTag "In_" and number 3 this yields <img src="In_3" />, the markup in which a
     * blank is stored.
     */
    public String getImageDomStringWithTag(int number) {
        return String.format("<img src=\"%s%s\" />", mInputTag, number);
    }

    /**
     * Sets the listener, adding the watcher if needed, and the bitmap provider that blanks are
     * drawn with.
     */
    public void bindListener(IInputChangeListener inputChangeListener, PlaceHolderBitmapHelper.IPlaceHolder placeHolderBitmapHelper) {
        setInputListener(inputChangeListener);
        setBitmapProvider(placeHolderBitmapHelper);
    }

    /**
     * Replaces the listener on every call; the single watcher always reads whichever listener is
     * current.
     */
    public void setInputListener(IInputChangeListener listener) {
        mInputChangeListener = listener;
        if (mIsAddedTextWatcher) {
            return;
        }
        mIsAddedTextWatcher = true;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The change came from transData's own setText, so the flag is cleared and nothing
                // is recounted; without this, the nested call would still see the old
                // mCurrentInputCount and rebuild again.
                if (mIsRedrawFromBindData) {
                    mIsRedrawFromBindData = false;
                    return;
                }
                int currentInputPlaceHolderCount = getInputPlaceHolderCount();
                // The listener and mPlaceHolder must both be set here; the rebuild turns blank
                // markup lying in the text into parsed image spans.
                if (mCurrentInputCount != currentInputPlaceHolderCount) {
                    mInputChangeListener.onInputTagModified(currentInputPlaceHolderCount);

                    //重置BitmapHelper填充数
                    mPlaceHolder.resetNumber();

                    int start = getSelectionStart();
                    //重新填充数据
                    transData(getData(false));
                    // A new blank moves the caret to the end; after a removal the old caret is
                    // kept but clamped, e.g. caret 12 in rebuilt text of length 8 goes to 8.
                    if (mCurrentInputCount < currentInputPlaceHolderCount) {
                        setSelection(getText().length());
                    } else {
                        int length = getText().length();

                        if (length > 0) {
                            setSelection(start <= length ? start : length);
                        }
                    }
                    mCurrentInputCount = currentInputPlaceHolderCount;
                }
            }
        });
    }

    /**
     * Set by transData right before setText and cleared by the watcher, so the watcher ignores
     * that one change.
     */
    private boolean mIsRedrawFromBindData;

    /**
     * 获取editText中所有XLInput占位符总数
     */
    private int getInputPlaceHolderCount() {
        // Counts image spans whose source contains mInputTag and is not a formula, then adds
        // blanks still present as literal markup.
        Editable editable = getText();
        if (editable.length() == 0) {
            return 0;
        }
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
        int count = 0;
        String source;

        for (int i = 0; i < spans.length; i++) {
            source = spans[i].getSource();
            if (!mLatexValueMap.containsKey(source) && !TextUtils.isEmpty(source) && source.contains(mInputTag)) {
                count++;
            }
        }
        // Markup inserted by addInputPlaceHolder sits in the text as characters under an ImageSpan
        // without a source, so countImgDom finds it instead of the span loop.
        return count + countImgDom();
    }

    private int countImgDom() {
        // Counts occurrences of the opening <img src=" followed by mInputTag in the plain text.
        Pattern pattern = Pattern.compile(String.format("<img src=\"%s", mInputTag));
        Matcher matcher = pattern.matcher(getText());
        int count = 0;
        while (matcher.find()) {
            ++count;
        }
        return count;
    }


    /**
     * Inserts the blank's markup as characters under an ImageSpan showing mPlaceHolder's bitmap;
     * the watcher then sees the count rise and rebuilds the text into a parsed image span.
     */
    public void addInputPlaceHolder(int number) {
        int position = getSelectionStart();
        String imageDomString = getImageDomStringWithTag(number);
        SpannableString spannableString = new SpannableString(imageDomString);
        // 构建占位图spannableString
        ImageSpan span = new ImageSpan(getContext(), mPlaceHolder.getPlaceHolderBitmap());
        spannableString.setSpan(span, 0, imageDomString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 填充数据
        Editable editable = getEditableText();
        // A caret at the end, or no caret, appends; anywhere else the blank goes in at the caret.
        if (position >= 0 && position < editable.length()) {
            editable.insert(position, spannableString);
        } else {
            editable.append(spannableString);
        }
    }

    /**
     * 将公式转变为Dom添加在EditText中
     *
     * @param imageHtmlTag 公式的img标签
     * @param latexValue   formatLatex
     */
    public void inputLatex(String imageHtmlTag, String latexValue) {
        // Only the first src is used; a tag with no src changes nothing.
        List<String> srcList = HtmlUtil.matchAttr(imageHtmlTag, "img", "src");
        if (CommonUtil.isEmpty(srcList)) {
            return;
        }
        // 保存对latex的引用，便于transData提交Dom元素
        mLatexValueMap.put(srcList.get(0), latexValue);

        Editable editable = getEditableText();
        int selectionStart = getSelectionStart();
        // Under an ImageSpan, as a blank's, so that getData(false) keeps the tag as markup.
        SpannableString imageTag = new SpannableString(imageHtmlTag);
        imageTag.setSpan(new ImageSpan(placeHolder), 0, imageHtmlTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (selectionStart >= 0 && selectionStart < editable.length()) {
            editable.insert(selectionStart, imageTag);
        } else {
            editable.append(imageTag);
        }
        // resetNumber runs before the rebuild, which asks mPlaceHolder for a bitmap once per
        // blank.
        if (mPlaceHolder != null) {
            mPlaceHolder.resetNumber();
        }
        // 重组
        transData(getData(false));
    }

    /**
     * Turns on formula-only mode with no click listener.
     */
    public void setOnlyLatex() {
        setOnlyLatex(true, null);
    }

    private boolean isOnlyLatex;
    private View.OnClickListener mOnClickListener;

    /**
     * Does nothing when the mode is unchanged, so the click listener is only replaced on an actual
     * switch.
     */
    public void setOnlyLatex(boolean onlyLatex, View.OnClickListener onClickListener) {
        if (isOnlyLatex == onlyLatex) {
            return;
        }
        isOnlyLatex = onlyLatex;
        mOnClickListener = onClickListener;
        updateLatexDetail();
    }

    /**
     * In formula-only mode the field cannot take focus, so it cannot be typed in, and clicks go to
     * mOnClickListener; leaving the mode restores focus and removes the click listener.
     */
    private void updateLatexDetail() {
        if (isOnlyLatex) {
            setFocusable(false);
            setFocusableInTouchMode(false);
            clearFocus();
            setOnClickListener(mOnClickListener);
        } else {
            setFocusable(true);
            setFocusableInTouchMode(true);
            setOnClickListener(null);
        }
    }

    /**
     * 数据转换，展示到editText中
     *
     * @param data 要展示的数据
     */
    public void transData(String data) {
        // Empty or null data leaves the current text as it is.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        data = TextProcessor.decorateText(data);
        // Only markup with an img tag needs the image getter; the previous parse's callbacks are
        // dropped from the set first.
        if (data.toLowerCase().indexOf("<img") >= 0) {
            callbackList.clear();
            mTransferText = Html.fromHtml(data, asyncImageGetter, null);
        } else {
            mTransferText = Html.fromHtml(data);
        }

        // Raised before setText so the watcher skips this change.
        mIsRedrawFromBindData = true;
        setText(mTransferText);
    }

    /**
     * Fills mLatexValueMap first so formula images are not counted as blanks, shows the data, then
     * seeds and reports mCurrentInputCount, and puts the caret at the end.
     */
    public void bindData(String data) {
        initLatexValueMap(data);
        transData(data);
        if (mInputChangeListener != null) {
            mCurrentInputCount = getInputPlaceHolderCount();
            mInputChangeListener.onInputTagModified(mCurrentInputCount);
        }
        setSelection(getText().length());
    }

    /**
     * A tag is recorded only if it has a formula value and exactly one src.
     */
    private void initLatexValueMap(String data) {
        List<String> latexImgTagList = XLLatexUIHelper.getLatexImgTag(data);
        if (!CommonUtil.isEmpty(latexImgTagList)) {
            for (String s : latexImgTagList) {
                String latexValue = XLLatexUIHelper.matchLatexValue(s);
                if (latexValue == null) {
                    continue;
                }
                List<String> list = HtmlUtil.matchAttr(s, "img", "src");
                if (list.size() == 1) {
                    mLatexValueMap.put(list.get(0), latexValue);
                }
            }
        }
    }

    /**
     * 将多数元素转变为string
     */
    public String getData() {
        // Default form, with formula images written as their formula values.
        return getData(true);
    }

    /**
     * @param needLatexTag true:获取原生latex值
     *                     false:获取html标签
     */
    public String getData(boolean needLatexTag) {
        // Each character is written as it stands or replaced by a span's markup at the span's
        // start; a u element opens at an underline's start and closes before the character at its
        // end. Example: "ab" with b underlined gives a, the u opening, b, then </u> after the
        // loop.
        Editable editable = getText();
        SparseArray<Object> spanMap = new SparseArray<>();
        appendImageSpan(editable, needLatexTag, spanMap);
        appendUnderLineSpan(editable, spanMap);
        StringBuilder sb = new StringBuilder();
        String text = editable.toString();
        boolean underLineClosed = true;
        int underLineIndexEnd = -1;
        for (int i = 0; i < text.length(); i++) {
            if (i == underLineIndexEnd && !underLineClosed) {
                sb.append("</u>");
                underLineClosed = true;
            }
            char charAt = text.charAt(i);
            // For the rebuild (false), typed text is escaped so Html.fromHtml reads it back as
            // typed; the markup of a blank or formula not yet rebuilt lies under an ImageSpan.
            String plain = needLatexTag || editable.getSpans(i, i + 1, ImageSpan.class).length > 0
                    ? String.valueOf(charAt) : TextUtils.htmlEncode(String.valueOf(charAt));
            // A mapped string replaces the character at the span start; for a parsed image that is
            // its single object character.
            if (spanMap.get(i) != null) {
                Object o = spanMap.get(i);
                // Only one underline end is tracked at a time.
                if (o instanceof Integer) {
                    sb.append("<u style=\"text-decoration: underline;\">");
                    sb.append(plain);
                    underLineClosed = false;
                    underLineIndexEnd = (Integer) o;
                } else {
                    sb.append(spanMap.get(i));
                }
            } else {
                sb.append(plain);
            }
        }
        if (!underLineClosed) {
            sb.append("</u>");
        }
        // transToBR runs on the result before trimming.
        return CommonUtil.transToBR(sb.toString()).trim();
    }

    /**
     * Maps each image span's start to its markup: the formula value or an XLLatex tag for formula
     * sources, and a plain img tag for other non-empty sources. Spans without a source, such as
     * those over inserted markup, get no entry, so their characters are written as they stand.
     */
    private void appendImageSpan(Editable editable, boolean needLatexTag, SparseArray<Object> spanMap) {
        ImageSpan[] imageSpans = editable.getSpans(0, editable.length(), ImageSpan.class);
        if (imageSpans.length == 0) {
            return;
        }
        String source;
        for (ImageSpan span : imageSpans) {
            source = span.getSource();
            if (mLatexValueMap.containsKey(source)) {
                if (needLatexTag) {
                    spanMap.put(editable.getSpanStart(span), mLatexValueMap.get(source));
                } else {
                    spanMap.put(editable.getSpanStart(span), getImgTag(source, mLatexValueMap.get(source)));
                }
            } else {
                if (!TextUtils.isEmpty(source)) {
                    spanMap.put(editable.getSpanStart(span), String.format("<img src=\"%s\" />", source));
                }
            }
        }
    }

    /**
     * Runs after appendImageSpan, so an underline starting where an image starts replaces that
     * image's entry.
     */
    private void appendUnderLineSpan(Editable editable, SparseArray<Object> spanMap) {
        UnderlineSpan[] spans = editable.getSpans(0, editable.length(), UnderlineSpan.class);
        if (spans.length == 0) {
            return;
        }
        for (UnderlineSpan span : spans) {
            spanMap.put(editable.getSpanStart(span), editable.getSpanEnd(span));
        }
    }

    public void clear() {
        // A load finishing later only redraws the current text and does not bring this back.
        mTransferText = null;
        // This change is not flagged, so with a watcher attached a drop in the blank count is
        // reported; the rebuild then gets empty data and does nothing.
        setText("");
    }
}
