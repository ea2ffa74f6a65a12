/*
 * Edits answer text that mixes plain characters with LaTeX formulas shown as images, keeping a map
 * from each image source to its LaTeX value. Formulas enter through inputLatex or bindData as HTML
 * img tags. transData parses that HTML into ImageSpans whose URLDrawable is filled from the bitmap
 * cache or an async load, and doSuccess then resizes the drawable and sets the text again. getData
 * walks the spans back out, writing either the LaTeX value or an img tag that carries it, so the
 * map needs an entry for each src before the text is read. An only-LaTeX mode turns off focus and
 * sends clicks to an outside listener.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

/**
 * 描述: 作答输入框
 */

public class MagicLatexEditText extends MagicEditText {

    /**
     * Attribute name under which getImgTag stores the LaTeX value inside an img tag.
     */
    public final String XL_LATEX_LAB_TAG = "XLLatex";

    /**
     * Bottom padding set in the constructor and added to the height reported to the image
     * listener; at zero it adds nothing.
     */
    private static final int BOTTOM_PADDING = 0;
    /**
     * Maps an image src to its LaTeX value. It is filled by inputLatex and initLatexValueMap and
     * never cleared here, so a later entry for the same src replaces the earlier one.
     */
    private HashMap<String, String> latexValueMap = new HashMap<>();
    // 异步下载图片。。。
    private Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {

            // Html.fromHtml needs a Drawable at once, so a wrapper is returned now and its inner
            // drawable and bounds are swapped when the image arrives.
            final URLDrawable urlDrawable = new URLDrawable();

            // A cached bitmap is sized right away through doSuccess, so no placeholder is shown.
            Bitmap bitmap = LatexBitmapCacheManager.getInstance().getBitmap(source);
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(bitmap);
                doSuccess(urlDrawable, drawable, bitmap);
                return urlDrawable;
            }

            // Until loading ends, the span shows the placeholder with its fixed placeholder
            // bounds.
            urlDrawable.setBounds(placeHolder.getBounds());
            urlDrawable.setDrawable(placeHolder);

            ILoadingCallback loadingCallback = new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    doSuccess(urlDrawable, drawable, bitmap);
                }

                @Override
                public void onFail() {
                    // On failure, the error image and its fixed bounds replace the placeholder.
                    urlDrawable.setBounds(errorImage.getBounds());
                    urlDrawable.setDrawable(errorImage);
                }
            };

            ImageManager.loadDrawable(getContext(), source, loadingCallback);
            return urlDrawable;
        }
    };
    private Drawable placeHolder;
    private Drawable errorImage;
    private float density;
    /**
     * Width an image may take before layoutDrawable scales it down.
     */
    private int mTempAvailableWidth;

    private IImageEditListener mImageEditListener;

    public MagicLatexEditText(Context context) {
        this(context, null);
    }

    public MagicLatexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = DisplayUtil.getDensity();
        // Before layout, getWidth() is still 0, so the usual case is the screen width less 16dp on
        // each side; the padded view width is used only if it is already known.
        if (getWidth() == 0) {
            mTempAvailableWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(16) * 2;
        } else {
            mTempAvailableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        }
        // Both drawables get the same placeholder size, so the span keeps its size when a failure
        // swaps one for the other.
        if (placeHolder == null) {
            placeHolder = getResources().getDrawable(R.mipmap.magic_text_image_loading);
        }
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
        // Clears left, top and right padding and sets the bottom to BOTTOM_PADDING.
        setPadding(0, 0, 0, BOTTOM_PADDING);
    }

    /**
     * Apply the loaded size, then set the text again so the span is measured with the new bounds.
     * The cursor stays where it was, or goes to the end when there is none, and the listener gets
     * the width plus the default extra width.
     */
    private void doSuccess(URLDrawable urlDrawable, Drawable drawable, Bitmap bitmap) {
        // The loaded drawable and the wrapper share the scaled bounds, so the span measures and
        // draws at the same size.
        Rect rect = layoutDrawable(drawable, bitmap);
        urlDrawable.setBounds(rect);
        urlDrawable.setDrawable(drawable);

        // The cursor is read before setText and then clamped to the text length, falling back to
        // the end when there was no selection.
        int selection = getSelectionStart();
        setText(getText());
        setSelection(selection >= 0 ? Math.min(selection, getText().length()) : getText().length());
        if (mImageEditListener != null) {
            mImageEditListener.imageSizeChanged(mId,
                    urlDrawable.getBounds().width() + MagicImageHelper.LATEX_INPUT_DEFAULT_EXTRA_WIDTH,
                    urlDrawable.getBounds().height() + BOTTOM_PADDING);
        }
    }

    private Rect layoutDrawable(Drawable imageDrawable, Bitmap bitmap) {
        // Pixel size is scaled by screen density, and the +0.5 rounds on the int cast. If the
        // result is too wide, both sides shrink by the same ratio. For example, a 200x50 bitmap at
        // density 2 with 300 available becomes 400.5x100.5, the ratio is 1.335, and the result is
        // 300x75.
        float destW = bitmap.getWidth() * density + 0.5f;
        float destH = bitmap.getHeight() * density + 0.5f;
        if (destW > mTempAvailableWidth) {
            destH /= destW / mTempAvailableWidth;
            destW = mTempAvailableWidth;
        }
        Rect rect = new Rect(0, 0, (int) (destW), (int) (destH));
        imageDrawable.setBounds(rect);
        return rect;
    }

    /**
     * Plain img tag for images with no LaTeX value, used by getData.
     */
    public String getImageDomString(String source) {
        return String.format("<img src=\"%s\" />", source);
    }

    /**
     * Img tag that carries the LaTeX value in the XL_LATEX_LAB_TAG attribute; getData(false) emits
     * it, so HTML rebuilt from the text keeps each formula's value.
     */
    public String getImgTag(String source, String latexValue) {
        return String.format("<img src=\"%s\" %s=\"%s\"/>", source, XL_LATEX_LAB_TAG, latexValue);
    }

    /**
     * Only the first img src in data is recorded; data without an img tag is ignored and nothing
     * is inserted.
     */
    public void inputLatex(String data, String latexValue) {
        List<String> imgSrcs = HtmlUtil.matchAttr(data, "img", "src");
        if (CommonUtil.isEmpty(imgSrcs)) {
            return;
        }
        latexValueMap.put(imgSrcs.get(0), latexValue);

        Editable editable = getEditableText();
        // Raw HTML is inserted at the cursor, or appended when there is no cursor or it sits at
        // the end. The whole text is then serialized with img tags and parsed again, so the new
        // tag becomes an ImageSpan.
        int index = getSelectionStart();
        if (index >= 0 && index < editable.length()) {
            editable.insert(index, data);
        } else {
            editable.append(data);
        }
        data = getData(false);
        transData(data);
    }

    // 是否只展示latex（不可编辑，点击交给外部处理）
    private boolean isOnlyLatex;

    public boolean isOnlyLatex() {
        return isOnlyLatex;
    }

    public void setOnlyLatex() {
        setOnlyLatex(true, null);
    }

    /**
     * Does nothing when the mode is unchanged, so the listener is replaced only on a real switch.
     */
    public void setOnlyLatex(boolean isOnly, View.OnClickListener listener) {
        if (isOnlyLatex == isOnly) {
            return;
        }
        this.isOnlyLatex = isOnly;
        mOnClickListener = listener;
        updateLatexDetail();
    }

    @Override
    public String getRealText() {
        // In only-LaTeX mode, the text is read back from the spans as img tags with their LaTeX
        // values.
        if (isOnlyLatex) {
            return getData(false);
        }
        return super.getRealText();
    }

    @Override
    protected void setRealText(String realText) {
        // LaTeX image content goes through bindData so its values get mapped; other text goes to
        // the parent.
        if (XLLatexUIHelper.isLatexImage(realText)) {
            bindData(realText);
        } else {
            super.setRealText(realText);
        }
    }

    @Override
    public void bindText(String realText, QuestionState.InputStateEnum stateEnum) {
        // Wrong and Correct answers get a red or green color command written into the LaTeX image
        // before display; other states show it unchanged.
        if (XLLatexUIHelper.isLatexImage(realText)) {
            switch (stateEnum) {
                case Wrong:
                    realText = XLLatexUIHelper.setLatexImageColor(realText, " \\color{red}");
                    break;
                case Correct:
                    realText = XLLatexUIHelper.setLatexImageColor(realText, " \\color{green}");
                    break;
                default:
                    break;
            }
            setRealText(realText);
        } else {
            super.bindText(realText, stateEnum);
        }
    }

    private View.OnClickListener mOnClickListener;

    private void updateLatexDetail() {
        // Read-only mode removes focus so typing stops and taps go to mOnClickListener; leaving
        // the mode restores focus and drops the listener.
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

    public void transData(String data) {
        // Empty input leaves the current text as it is.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String newStr = TextProcessor.decorateText(data);
        // Only HTML that contains an img tag, in any letter case, is parsed with the image getter;
        // other HTML is parsed without one.
        if (newStr.toLowerCase().indexOf("<img") >= 0) {
            mTransferText = Html.fromHtml(newStr, asyncImageGetter, null);
        } else {
            mTransferText = Html.fromHtml(newStr);
        }
        setText(mTransferText);
    }

    public void bindData(String data) {
        // The map is filled before parsing so getData can resolve each span later, and the cursor
        // is then put at the end.
        initLatexValueMap(data);
        transData(data);
        setSelection(getText().length());
    }

    private void initLatexValueMap(String date) {

        List<String> imageTags = XLLatexUIHelper.getLatexImgTag(date);
        if (CommonUtil.isEmpty(imageTags)) {
            return;
        }

        // Tags without a LaTeX value, or whose src match count is not exactly one, are skipped.
        for (String imgTag : imageTags) {
            String latexValue = XLLatexUIHelper.matchLatexValue(imgTag);
            if (latexValue == null) {
                continue;
            }
            List<String> imgSrcs = HtmlUtil.matchAttr(imgTag, "img", "src");
            if (imgSrcs.size() == 1) {
                latexValueMap.put(imgSrcs.get(0), latexValue);
            }
        }
    }

    public String getData() {
        return getData(true);
    }

    /**
     * 返回业务使用的数据
     *
     * @param isBussiness true :业务使用的数据，转换成Latex; false: 界面使用的数据，转换成图片;
     */
    public String getData(boolean isBussiness) {
        // Html.fromHtml stores each image as one placeholder character under its ImageSpan, so
        // each span's start index is the character to swap out.
        Editable editText = getText();
        ImageSpan[] imageSpans = editText.getSpans(0, editText.length(), ImageSpan.class);
        Map<Integer, String> map = new HashMap<>();
        if (imageSpans.length > 0) {
            for (int i = 0; i < imageSpans.length; i++) {
                ImageSpan imagespan = imageSpans[i];
                String imgSrc = imagespan.getSource();

                // Mapped images become the LaTeX value (business) or an img tag with it (UI).
                // Unmapped images with a src become a plain img tag, and spans with no src keep
                // their placeholder character.
                if (latexValueMap.containsKey(imgSrc)) {
                    if (isBussiness) {
                        map.put(editText.getSpanStart(imagespan), latexValueMap.get(imgSrc));
                    } else {
                        map.put(editText.getSpanStart(imagespan), getImgTag(imgSrc, latexValueMap.get(imgSrc)));
                    }
                } else if (!TextUtils.isEmpty(imgSrc)) {
                    map.put(editText.getSpanStart(imagespan), getImageDomString(imgSrc));
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        String editStr = editText.toString();
        // For example, the text a, image, b with src s.png mapped to x^2 gives ax^2b for business
        // and a<img src="s.png" XLLatex="x^2"/>b for UI.
        for (int i = 0; i < editStr.length(); i++) {
            char c = editStr.charAt(i);
            if (map.containsKey(i)) {
                sb.append(map.get(i));
            } else {
                sb.append(c);
            }
        }

        return CommonUtil.transToBR(sb.toString()).trim();
    }

    public void clear() {
        // Clears the parsed text and the view but keeps latexValueMap.
        mTransferText = null;
        setText("");
    }

    /**
     * The id is passed back with every imageSizeChanged call from doSuccess.
     */
    public void setImageEditListener(String id, IImageEditListener imageEditListener) {
        mId = id;
        mImageEditListener = imageEditListener;
    }

    private String mId;
    private Spanned mTransferText;

    /**
     * Span drawable whose content can be replaced after the span exists; it draws only the inner
     * drawable, so nothing shows until one is set.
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
         * The Bitmap overload sizes the inner drawable to the bitmap's pixel size, with no density
         * scaling.
         */
        public void setDrawable(Bitmap bitmap) {
            drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }


}
