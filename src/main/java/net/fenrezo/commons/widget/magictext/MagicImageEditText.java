/*
 * Edits HTML-like text in which inline images are shown through image spans, some loaded
 * asynchronously and some standing for answer-input blanks. transData parses the HTML with
 * Html.fromHtml and sends each img source through asyncImageGetter. That getter gives input-tag
 * sources a bitmap from the IPlaceHolder provider and loads other sources through ImageManager
 * behind a swappable URLDrawable. getData goes the other way, turning image spans back into img
 * markup. A text watcher counts input placeholders after each edit and, when the count changes,
 * notifies the listener and rebuilds the text through getData and transData, so bindListener must
 * run before editing.
 */
package net.fenrezo.commons.widget.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.HashSet;
import java.util.LinkedList;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.core.image.ImageManager;

public class MagicImageEditText extends EditText {

    /**
     * Marker for input placeholders: sources containing it get a provider bitmap, and spans whose
     * source equals it, ignoring case, are counted as inputs.
     */
    private String mInputTag;
    private PlaceHolderBitmapHelper.IPlaceHolder mPlaceHolder;
    private IInputChangeListener mInputChangeListener;
    private Spanned mTransferText;
    /**
     * Keeps the text watcher from being attached more than once, however often a listener is set.
     */
    private boolean mIsAddedTextWatcher;
    /**
     * Pixel bounds given to the loading and error drawables, which stand in until a real image
     * arrives.
     */
    private int imgDefaultWidth = 200;
    private int imgDefaultHeight = 70;
    /**
     * Placeholder count after the last bind or rebuild; the watcher compares against it to detect
     * added or removed inputs.
     */
    private int mCurrentInputCount = 0;

    /**
     * 是否由自己的绘制而重绘文本输入框
     */
    private boolean mIsRedrawFromBindData;

    public MagicImageEditText(Context context) {
        this(context, null);
    }

    /**
     * Uses the same resource for the loading and error images and sizes both to the default
     * bounds; the image getter reads these drawables only later, when an img tag is parsed.
     */
    public MagicImageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (placeHolder == null) {
            placeHolder = getResources().getDrawable(R.mipmap.magic_text_image_loading);
        }
        if (placeHolder != null) {
            placeHolder.setBounds(0, 0, imgDefaultWidth, imgDefaultHeight);
        }

        if (errorImage == null) {
            errorImage = getResources().getDrawable(R.mipmap.magic_text_image_loading);
        }
        if (errorImage != null) {
            errorImage.setBounds(0, 0, imgDefaultWidth, imgDefaultHeight);
        }
    }

    /**
     * Called by Html.fromHtml once per img tag; the span keeps the returned URLDrawable, so
     * replacing its inner drawable later changes what the span draws.
     */
    private Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            final URLDrawable urlDrawable = new URLDrawable();
            // Input-tag sources are drawn at once from the provider bitmap and never go to
            // ImageManager.
            if (mInputTag != null && source.contains(mInputTag)) {
                //输入框占位图
                Bitmap bitmap = mPlaceHolder.getPlaceHolderBitmap();
                urlDrawable.setBounds(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                urlDrawable.setDrawable(bitmap);
            } else {
                //图片
                urlDrawable.setBounds(placeHolder.getBounds());
                urlDrawable.setDrawable(placeHolder);

                ILoadingCallback callback = new ILoadingCallback() {
                    @Override
                    public void onSuccess(Drawable drawable, Bitmap bitmap) {
                        // Scales by screen density, rounding by adding 0.5 before the int cast.
                        // Example: a 400x100 bitmap at density 2 gives 800.5 by 200.5; with 680
                        // pixels available the ratio is about 1.18, so the rect becomes 680 by
                        // 170.
                        float width = bitmap.getWidth() * density + 0.5f;
                        float height = bitmap.getHeight() * density + 0.5f;

                        //防止超出输入框宽度
                        if (width > mTempAvailableWidth) {
                            float proportion = width / mTempAvailableWidth;
                            width = mTempAvailableWidth;
                            height = height / proportion;
                        }

                        Rect rect = new Rect(0, 0, (int) width, (int) height);
                        drawable.setBounds(rect);

                        urlDrawable.setBounds(rect);
                        urlDrawable.setDrawable(drawable);
                        int selection = getSelectionStart();
                        // Setting the same text again makes the layout re-measure the span with
                        // its new bounds; the placeholder count does not change, so the watcher
                        // reports nothing. The cursor is restored because setText resets the
                        // selection.
                        MagicImageEditText.this.setText(getText()); //需要设置否则不会更新
                        if (selection >= 0 && selection <= getText().length()) {
                            MagicImageEditText.this.setSelection(selection);
                        }
                    }

                    @Override
                    public void onFail() {
                        // The error image has the same default bounds as the loading image, so the
                        // span keeps its size and no text reset is done.
                        urlDrawable.setBounds(errorImage.getBounds());
                        urlDrawable.setDrawable(errorImage);
                    }
                };
                // Holds each pending callback while the current text is shown; transData clears
                // the set before parsing new images.
                callbackList.add(callback);
                ImageManager.loadDrawable(getContext(), source, callback);
            }
            return urlDrawable;
        }
    };

    private float density = DisplayUtil.getDensity();
    private Drawable placeHolder;
    private Drawable errorImage;
    private HashSet<ILoadingCallback> callbackList = new HashSet<>();

    /**
     * Computed while fields initialize, before layout, when getWidth() is 0, so it starts as the
     * screen width minus 16dp on each side.
     */
    private int mTempAvailableWidth = getWidth() == 0 ? DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(16) * 2 :
            getWidth() - getPaddingLeft() - getPaddingRight();

    private void setAvailableWidth(int availableWidth) {
        if (availableWidth > 0) {
            mTempAvailableWidth = availableWidth;
        }
    }


    /**
     * Span drawable whose content can be swapped after Html.fromHtml has captured it; it draws
     * nothing until an inner drawable is set.
     */
    class URLDrawable extends BitmapDrawable {
        private Drawable drawable;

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
         * Wraps the bitmap at its own pixel size, without density scaling.
         */
        public void setDrawable(Bitmap bitmap) {
            drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

    }

    public void setInputTag(String inputTag) {
        this.mInputTag = inputTag;
    }

    public void setBitmapProvider(PlaceHolderBitmapHelper.IPlaceHolder placeHolder) {
        mPlaceHolder = placeHolder;
    }

    /**
     * Wraps a source in img markup: source s gives <img src="s" />. The no-argument form is the
     * text getInputPlaceHolderCount searches for.
     */
    public String getImageDomString(String inputTag) {
        return String.format("<img src=\"%s\" />", inputTag);
    }

    public String getImageDomString() {
        return String.format("<img src=\"%s\" />", mInputTag);
    }

    public void bindListener(IInputChangeListener listener, PlaceHolderBitmapHelper.IPlaceHolder placeHolder) {
        setInputListener(listener);
        setBitmapProvider(placeHolder);
    }

    /**
     * Replaces the listener on each call but adds the watcher only on the first.
     */
    public void setInputListener(IInputChangeListener listener) {
        mInputChangeListener = listener;
        if (!mIsAddedTextWatcher) {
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
                    // Skips the one change caused by transData's own setText and clears the flag
                    // for the next edit.
                    if (mIsRedrawFromBindData) {
                        mIsRedrawFromBindData = false;
                        return;
                    }

                    int inputPlaceHolderCount = getInputPlaceHolderCount();
                    if (mCurrentInputCount != inputPlaceHolderCount) {
                        mInputChangeListener.onInputTagModified(inputPlaceHolderCount);
                        int selectionStart = getSelectionStart();
                        // The text is rebuilt from its own serialized HTML, so every placeholder
                        // is recreated through asyncImageGetter after the provider's numbering is
                        // reset.
                        mPlaceHolder.resetNumber();
                        transData(getData());
                        // A higher count puts the cursor at the end; a lower one keeps the old
                        // position, clamped to the new length.
                        if (mCurrentInputCount < inputPlaceHolderCount) {
                            //说明新增加了
                            setSelection(getText().length());
                        } else {
                            setSelection(Math.min(selectionStart, getText().length()));
                        }
                        mCurrentInputCount = inputPlaceHolderCount;
                    }
                }
            });
        }
    }

    /**
     * Counts parsed spans whose source matches the input tag, plus literal tag markup in the text.
     * That literal markup is how addInputPlaceHolder's spans appear: they have no source and cover
     * the markup characters.
     */
    private int getInputPlaceHolderCount() {
        Editable text = getText();
        if (text.length() == 0) {
            return 0;
        }
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        int count = 0;
        for (int i = 0; i < spans.length; i++) {
            String source = spans[i].getSource();
            if (!TextUtils.isEmpty(source) && source.equalsIgnoreCase(mInputTag)) {
                count++;
            }
        }

        count = count + CommonUtil.countAppearTime(text.toString(), getImageDomString());
        return count;
    }

    /**
     * Inserts at the cursor, or appends when there is no cursor or it is at the end; the new
     * markup makes the watcher see a higher count and rebuild.
     */
    public void addInputPlaceHolder() {
        int start = getSelectionStart();
        String domString = getImageDomString();
        SpannableString lastPlaceHolder = new SpannableString(domString);
        ImageSpan span = new ImageSpan(getContext(), mPlaceHolder.getPlaceHolderBitmap());
        lastPlaceHolder.setSpan(span, 0, domString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Editable editable = getEditableText();
        if (start < 0 || start >= editable.length()) {
            editable.append(lastPlaceHolder);
        } else {
            editable.insert(start, lastPlaceHolder);
        }
    }

    /**
     * Null or empty data leaves the text as it is. Only data with an img tag, in any case, uses
     * the async getter and clears the callback set.
     */
    public void transData(String data) {
        if (!TextUtils.isEmpty(data)) {
            if (data.toLowerCase().indexOf("<img") >= 0) {
                callbackList.clear();
                mTransferText = Html.fromHtml(data, asyncImageGetter, null);
            } else {
                mTransferText = Html.fromHtml(data);
            }
            mIsRedrawFromBindData = true;
            setText(mTransferText);
        }
    }

    /**
     * Loads data as the starting state: the count taken here becomes the baseline, so later edits
     * are compared to it. Without a listener the baseline is left as it was.
     */
    public void bindData(String data) {
        transData(data);
        if (mInputChangeListener != null) {
            mCurrentInputCount = getInputPlaceHolderCount();
            mInputChangeListener.onInputTagModified(mCurrentInputCount);
        }
        setSelection(getText().length());
    }

    /**
     * Collects markup for each span with a non-empty source, in getSpans order, then walks the
     * characters. Each character CommonUtil.isCharUnReadable flags takes the next collected
     * markup, and others are copied. Example: text a?b with one image of source s, where ? is
     * flagged, becomes a<img src="s" />b before transToBR and trim.
     */
    public String getData() {
        Editable editable = getText();
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);

        LinkedList<String> inputs = null;
        if (spans.length > 0) {
            inputs = new LinkedList<>();
            for (int i = 0; i < spans.length; i++) {
                String source = spans[i].getSource();
                if (!TextUtils.isEmpty(source)) {
                    inputs.add(getImageDomString(source));
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        char item;
        String s = editable.toString();
        for (int i = 0; i < s.length(); i++) {
            item = s.charAt(i);
            if (CommonUtil.isCharUnReadable(item)) {
                if (inputs != null) {
                    builder.append(inputs.removeFirst());
                }
            } else {
                builder.append(item);
            }
        }
        return CommonUtil.transToBR(builder.toString()).trim();
    }

    /**
     * Receives the new placeholder count after a bind or after edits change it.
     */
    public interface IInputChangeListener {
        void onInputTagModified(int count);
    }
}
