/*
 * Lays out and paints HTML-derived text itself instead of relying on TextView's own rendering.
 * bindData optionally swaps answer-input placeholders through MagicImageHelper, and setResultText
 * decorates the string with TextProcessor and parses it with Html.fromHtml, using the async image
 * getter only when an img tag is present. The click helper then wraps the spanned text and
 * MagicTextMeasure sorts its spans and breaks it into lines during onMeasure. onDraw walks those
 * measured lines piece by piece with its own paints and reports each answer-input image's position
 * to the IEditTextListener. Image size updates return through imageSizeChanged, which caches the
 * size and rebinds the text with bottom alignment.
 */
package net.fenrezo.android.ui.magictext;

import android.util.Size;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.question.M_Question;

/**
 * Html 的文本展示控件
 * 支持 加粗、斜体、下划线、文本颜色、背景色
 * <p>
 * 基本实现：
 * 字符串经过TextProcessor处理后转换为 Spanned，逐行逐段自行绘制。
 * <p>
 * 不使用 MovementMethod，重写 onTouchEvent 交给点击辅助类处理点击。
 */

public class MagicImageTextView extends AppCompatTextView implements IImageEditListener {

    /**
     * Gap between the baseline and the line bottom when bottom alignment is on; for a 60px line
     * and a 9px padding, the baseline sits 51px below the line top.
     */
    private static final int TEXT_BASE_LINE_EXTRA_PADDING = DisplayUtil.dip2px(3);

    // 输入框顶端和答题点对齐需要加的
    private static final int EDIT_TEXT_LINE_EXTRA_PADDING = DisplayUtil.dip2px(1.5f);

    // 下划线 在baseLine 底部 距离 margin值
    private static final int UNDER_LINE_MARGIN = DisplayUtil.dip2px(4);

    // 下划线左右 两侧的 补充 长度
    private static final int HORIZONTAL_UNDER_LINE_EXTRA = DisplayUtil.dip2px(1);

    // textBackground 矩形 背景框 左右 底部 需要适度留白
    private static final int TEXT_BACKGROUND_RECT_PADDING = DisplayUtil.dip2px(2);

    /**
     * Main text paint, also handed to MagicTextMeasure so measuring and drawing use the same size;
     * its typeface is swapped for StyleSpan runs in onDraw and restored right after.
     */
    private TextPaint mPaint = new TextPaint();

    /**
     * Created lazily on the first underline and reused after that.
     */
    private Paint mUnderLinePaint;

    /**
     * Paint for ForegroundColorSpan runs; its color is overwritten per span and reset to the text
     * color in setMagicText.
     */
    private Paint mForegroundFontPaint;

    /**
     * Reused for every BackgroundColorSpan so onDraw allocates nothing per frame.
     */
    private Paint textBgColorPaint = new Paint();
    private Rect textBgColorRect = new Rect();

    /**
     * Spanned text after the click helper wraps it; onDraw casts it to Spannable to find ImageSpan
     * offsets.
     */
    private CharSequence mText = "";
    private Typeface mTfItalic;

    private MagicTextMeasure mMagicTextMeasure;

    private MagicImageGetter mMagicImageGetter;

    private InputTextViewInfoModel mInputTextViewInfoModel;

    private IEditTextListener mIEditTextListener;

    private MagicSpanClickBase mMagicClickHelper;

    /**
     * bindData(String) can only turn this on, never off; bindInputData and imageSizeChanged force
     * it on, and only setAlignBottom can clear it.
     */
    private boolean mIsAlignBottom;

    /**
     * Ink height of one CJK glyph at the current size, used as the text height when centering
     * lines and sizing background rectangles.
     */
    private int mTextRealHeight;   //精确高度

    /**
     * Overwritten with each ImageSpan's source while drawing.
     */
    String mEditTextIdentity = "";

    public MagicImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs after the superclass constructor, so getTextSize already reflects any XML text
        // size.
        init(context, attrs);
    }

    public MagicImageTextView(Context context) {
        this(context, null);
    }

    public MagicImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mForegroundFontPaint must be created before refreshTextSize, which sets its size. With null
     * attrs, the styled attributes fall back to defaults: no placeholder or error drawable, and no
     * bottom alignment.
     */
    public void init(Context context, AttributeSet attrs) {
        mMagicImageGetter = new MagicImageGetter(this);
        mMagicTextMeasure = new MagicTextMeasure(this, mPaint);
        mMagicClickHelper = new MagicWholeSpanClickHelper(this);
        mPaint.setAntiAlias(true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MagicImageTextView);
        Drawable placeHolder = typedArray.getDrawable(R.styleable.MagicImageTextView_placeHolder);
        Drawable errorImage = typedArray.getDrawable(R.styleable.MagicImageTextView_errorImage);

        mIsAlignBottom = typedArray.getBoolean(R.styleable.MagicImageTextView_tiv_textAlignBottom, false);
        typedArray.recycle();

        mMagicImageGetter.setPlaceHolder(placeHolder);
        mMagicImageGetter.setErrorImage(errorImage);

        mForegroundFontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mForegroundFontPaint.setStyle(Paint.Style.FILL);

        // getTextSize already returns pixels, so no sp conversion is needed here, unlike in
        // setTextSize.
        refreshTextSize(getTextSize());

        mTfItalic = Typeface.defaultFromStyle(Typeface.ITALIC);
    }

    @Override
    public void setTextSize(float size) {
        // The one-argument TextView overload takes sp, so the value is converted before it reaches
        // the custom paints.
        super.setTextSize(size);
        refreshTextSize(DisplayUtil.sp2px(size));
    }

    //重新文本size后，重新计算精确文本高度 获取粗体，前景色文本画笔，防止每次行回车重新构建画笔
    private void refreshTextSize(float size) {
        mPaint.setTextSize(size);
        Rect rect = new Rect();
        // Glyph bounds give the visible ink height rather than ascent plus descent, which keeps
        // the text visually centered.
        mPaint.getTextBounds("正", 0, 1, rect);
        mTextRealHeight = rect.height();
        mForegroundFontPaint.setTextSize(size);
    }

    MagicImageGetter getMagicImageGetter() {
        return mMagicImageGetter;
    }

    MagicTextMeasure getMagicTextMeasure() {
        return mMagicTextMeasure;
    }

    public Size getImageSpanSize(String identityId) {
        // May return null, as onDraw checks, when no size has been cached for that id.
        return mMagicImageGetter.getImageSpanSize(identityId);
    }

    // set activity 接口，与当前view 位置同步
    public void setViewPositionListener(IEditTextListener viewPositionListener) {
        // Replaying the prepared input map here means a listener set after bindData still receives
        // it; if the listener was already set, bindInputData delivers it instead.
        this.mIEditTextListener = viewPositionListener;
        if (null != mIEditTextListener
                && mInputTextViewInfoModel != null
                && !CommonUtil.isEmpty(mInputTextViewInfoModel.getInputInfo())) {
            mIEditTextListener.onDataPrepared(mInputTextViewInfoModel.getInputInfo());
        }
    }

    //预存本处设置的最大宽度值
    private int maxWidth;

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        this.maxWidth = maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecMod = MeasureSpec.getMode(widthMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int WidthSize16Out = 0;
        int HeightSize16Out = 0;

        // A zero width, as under some UNSPECIFIED specs, falls back to the screen width minus
        // 32dp, so lines still wrap somewhere.
        if (widthSpecSize == 0) {
            widthSpecSize = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32);
        }
        // Image width limit is set before measureText runs with the same width.
        mMagicImageGetter.setMaxImageWidth(widthSpecSize);
        Size size = mMagicTextMeasure.measureText(widthSpecSize);

        switch (widthSpecMod) {
            case MeasureSpec.EXACTLY:
                WidthSize16Out = widthSpecSize;
                break;

            case MeasureSpec.AT_MOST: {
                WidthSize16Out = size.getWidth();
                break;
            }

            case MeasureSpec.UNSPECIFIED: {
                WidthSize16Out = size.getWidth();
                break;
            }
        }

        // The cap also applies in EXACTLY mode.
        if (maxWidth > 0) {
            WidthSize16Out = Math.min(WidthSize16Out, maxWidth);
        }

        switch (heightSpecMode) {
            case MeasureSpec.EXACTLY:
                HeightSize16Out = heightSpecSize;
                break;

            case MeasureSpec.AT_MOST: {
                HeightSize16Out = size.getHeight();
                break;
            }

            case MeasureSpec.UNSPECIFIED: {
                HeightSize16Out = size.getHeight();
                break;
            }
        }

        // Padding is added after the mode switch, so it is added in all three modes, including
        // EXACTLY.
        int verticalPadding = getCompoundPaddingTop() + getCompoundPaddingBottom();
        int allContentHeight = HeightSize16Out + verticalPadding;

        setMeasuredDimension(WidthSize16Out, Math.max(allContentHeight, mMagicTextMeasure.getLineMinHeight()));
    }

    //从答题点特征信息中获取 inputAnswerId，无信息时返回空串
    private String getIdentityId(String inputInfo) {
        String[] inputInfoSplit = MagicImageHelper.getXLInputInfo(inputInfo);
        if (CommonUtil.isEmpty(inputInfoSplit)) {
            return "";
        }
        return MagicImageHelper.getInputAnswerId(inputInfoSplit);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a measure pass has produced lines.
        if (!mMagicTextMeasure.isMeasured()) {
            return;
        }
        int startX = getCompoundPaddingLeft();
        float startY = getCompoundPaddingTop() + mMagicTextMeasure.getLineSpacing();

        for (MagicTextMeasure.Line line : mMagicTextMeasure.getContentList()) {
            //每行x,y左下角的坐标
            int originX = startX;

            //文本基线 y 坐标
            int baseLineY = (int) (
                    startY + (mIsAlignBottom ? (line.height - TEXT_BASE_LINE_EXTRA_PADDING) : (mTextRealHeight + (line.height - mTextRealHeight) * 0.5F))
            );

            // line and widthList are parallel lists; originX advances by each piece's width,
            // except after a ClickableSpan, where the next piece starts at the same x.
            for (int index = 0; index < line.line.size(); index++) {
                Object content = line.line.get(index);
                int width = line.widthList.get(index);
                if (content instanceof String) {
                    canvas.drawText((String) content, originX, baseLineY, mPaint);
                    originX += width;
                } else if (content instanceof MagicTextMeasure.SpanObject) {
                    MagicTextMeasure.SpanObject spanObject = (MagicTextMeasure.SpanObject) content;
                    Object span = spanObject.span;

                    if (span instanceof ClickableSpan) {
                        // 可点击 span 不在此处绘制
                    } else if (span instanceof ImageSpan) {

                        ImageSpan imageSpan = ((ImageSpan) span);
                        mEditTextIdentity = imageSpan.getSource();

                        int imageHeight = 0;
                        //通过模板占位判断是不是答题点
                        if (!TextUtils.isEmpty(mEditTextIdentity)
                                && mEditTextIdentity.contains("FENREZOAndroidInput_")) {

                            // The same id is used as the key into the image getter's size cache.
                            String idPos = getIdentityId(mEditTextIdentity);

                            //输入点未图片跟随以下一行控件位置和长宽进行调整
                            Size imageSpanSize = mMagicImageGetter.getImageSpanSize(idPos);
                            int imageWidth = 0;
                            // A size reported through imageSizeChanged takes priority over the
                            // drawable's own bounds.
                            if (null != imageSpanSize) {
                                imageWidth = imageSpanSize.getWidth();
                                imageHeight = imageSpanSize.getHeight();
                            } else {
                                imageWidth = ((ImageSpan) span).getDrawable().getBounds().width();
                                imageHeight = ((ImageSpan) span).getDrawable().getBounds().height();
                            }

                            //比较与值，文本高度值一起确定inputYTop值 与分配文本空间最小高度差别，取差的最大值；
                            if (imageHeight < mMagicTextMeasure.getLineMinHeight()) {
                                imageHeight = mMagicTextMeasure.getLineMinHeight();
                            }
                            // imageSpan 绘制时y值是最低点，这里减去imageHeight，得到drawable的顶部
                            // draw imageSpan span
                            int inputYTop = baseLineY - imageHeight + EDIT_TEXT_LINE_EXTRA_PADDING;

                            if (mIEditTextListener != null) {
                                // x and the top y are in this view's coordinates; the id is
                                // derived again from the same source string.
                                mIEditTextListener.onPosChange(getIdentityId(mEditTextIdentity), originX, inputYTop, imageWidth, imageHeight);
                            }
                        }

                        //图片高度同样需要 将imageSpan baseline 挪到默认 叠加的默认的行高
                        int startOffset = ((Spannable) mText).getSpanStart(span);
                        int endOffset = ((Spannable) mText).getSpanEnd(span);

                        // Ordinary images still have height 0 at this point, so the drawable
                        // bounds supply it.
                        if (imageHeight <= 0) {
                            imageHeight = ((ImageSpan) span).getDrawable().getBounds().height();
                        }

                        float bottomBaseLine = startY;

                        //文本和输入点底部对其
                        if (mIsAlignBottom) {
                            bottomBaseLine = baseLineY;
                        }
                        //默认行高，图片居中对齐
                        else if (imageHeight < line.height) {
                            bottomBaseLine = startY + line.height
                                    - (line.height - imageHeight) * 0.5F;
                        } else {
                            bottomBaseLine = startY + line.height;
                        }
                        ((DynamicDrawableSpan) span).draw(canvas, mText, startOffset, endOffset, originX, 0, 0, (int) bottomBaseLine, mPaint);
                        originX += width;
                    } else {
                        Paint paintEffect = null;
                        // The typeface is saved and restored after the draw, so bold or italic
                        // does not carry over to later pieces.
                        Typeface tempType = mPaint.getTypeface();
                        if (span instanceof BackgroundColorSpan) {
                            textBgColorPaint.setColor(((BackgroundColorSpan) span).getBackgroundColor());
                            textBgColorPaint.setStyle(Paint.Style.FILL);

                            textBgColorRect.left = originX - TEXT_BACKGROUND_RECT_PADDING;
                            // Example: baseline 50, text height 40, padding 6 gives a top of
                            // int(2.2) = 2, a bottom of 62, and 6px extra on each side.
                            textBgColorRect.top = (int) (baseLineY - mTextRealHeight - 1.3f * TEXT_BACKGROUND_RECT_PADDING);
                            textBgColorRect.right = textBgColorRect.left + width + 2 * TEXT_BACKGROUND_RECT_PADDING;
                            textBgColorRect.bottom = baseLineY + 2 * TEXT_BACKGROUND_RECT_PADDING;
                            canvas.drawRect(textBgColorRect, textBgColorPaint);
                        } else if (span instanceof ForegroundColorSpan) {
                            int fontColor = ((ForegroundColorSpan) span).getForegroundColor();
                            mForegroundFontPaint.setColor(fontColor);
                            paintEffect = mForegroundFontPaint;
                        } else if (span instanceof UnderlineSpan) {
                            paintUnderLine(canvas, originX - HORIZONTAL_UNDER_LINE_EXTRA, baseLineY + UNDER_LINE_MARGIN, originX + width + HORIZONTAL_UNDER_LINE_EXTRA, baseLineY + UNDER_LINE_MARGIN);
                        } else if (span instanceof StyleSpan) {
                            // Only plain BOLD and ITALIC change the typeface; other styles draw
                            // with the current one.
                            if (((StyleSpan) span).getStyle() == Typeface.BOLD) {
                                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                            } else if (((StyleSpan) span).getStyle() == Typeface.ITALIC) {
                                mPaint.setTypeface(mTfItalic);
                            }
                        }
                        // Background and underline runs draw their text with mPaint on top of the
                        // shape just painted; only foreground runs use the separate paint.
                        canvas.drawText(spanObject.source.toString(), originX, baseLineY, paintEffect != null ? paintEffect : mPaint);
                        mPaint.setTypeface(tempType);
                        originX += width;
                    }
                }
            }
            startY += (line.height + mMagicTextMeasure.getLineSpacing());
        }
    }

    //绘制下划线
    private void paintUnderLine(Canvas canvas, float startX, float startY, float stopX, float stopY) {
        if (null == mUnderLinePaint) {
            mUnderLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mUnderLinePaint.setStrokeWidth(DisplayUtil.dip2px(1));
        }
        // The color is read on every call, so underlines follow the current text color.
        mUnderLinePaint.setColor(getCurrentTextColor());
        canvas.drawLine(startX, startY, stopX, stopY, mUnderLinePaint);
    }

    // **********用户接口********
    public void bindData(String sourceStr) {
        // The minimum line height is reset from resources on every bind, and onMeasure uses it as
        // a height floor.
        mMagicTextMeasure.setLineMinHeight(getResources().getDimensionPixelSize(R.dimen.magic_normal_line_height));
        if (!mIsAlignBottom) {
            mIsAlignBottom = MagicImageHelper.isTextContainInputFlag(sourceStr);
        }
        sourceStr = MagicImageHelper.replaceInputToUnderLine(sourceStr);
        setMagicText(sourceStr);
    }

    public void bindData(String source, List<M_Question.AnswersEntity> listAnswer) {
        // Both answer-list overloads build the input model and share bindInputData; this one
        // passes no image width limit.
        mInputTextViewInfoModel = MagicImageHelper.replaceInputAttribute(source, listAnswer);
        bindInputData();
    }

    public void bindData(String sourceStr, List<M_Question.AnswersEntity> listAnswer, int imageMaxWidth) {
        mInputTextViewInfoModel = MagicImageHelper.replaceInputAttribute(sourceStr, listAnswer, imageMaxWidth);
        bindInputData();
    }

    private void bindInputData() {
        mMagicTextMeasure.setLineMinHeight(getResources().getDimensionPixelSize(R.dimen.magic_normal_line_height));

        // Pending image callbacks from the previous text are dropped before the new text is bound.
        mMagicImageGetter.clearCallbackList();
        mIsAlignBottom = true;

        if (null != mIEditTextListener
                && mInputTextViewInfoModel != null
                && !CommonUtil.isEmpty(mInputTextViewInfoModel.getInputInfo())) {
            mIEditTextListener.onDataPrepared(mInputTextViewInfoModel.getInputInfo());
        }

        // Listener notification happens before the text is set, so input data arrives ahead of the
        // first onPosChange.
        setMagicText(mInputTextViewInfoModel.getTextContent());
    }

    public void setAlignBottom(boolean alignBottom) {
        // No relayout is requested here, so the change shows on the next bind or draw.
        mIsAlignBottom = alignBottom;
    }

    private void setMagicText(String text) {
        // A null text becomes empty, so a later step never sees null.
        if (text == null) {
            text = "";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // getMaxLines exists only from API 16, so older versions get no line limit.
            mMagicTextMeasure.setMaxLineLimit(getMaxLines());
        } else {
            mMagicTextMeasure.setMaxLineLimit(Integer.MAX_VALUE);
        }
        // Drawables of the previous text are released before the new text is parsed.
        mMagicImageGetter.releasePreviousDrawables();

        mPaint.setColor(getCurrentTextColor());
        mForegroundFontPaint.setColor(getCurrentTextColor());

        setResultText(text);
    }

    private String mCurrentText;

    public void setResultText(String sourceStr) {
        // Called directly, this skips the max-line, drawable release and paint color steps in
        // setMagicText.
        mCurrentText = TextProcessor.decorateText(sourceStr);
        // The check is case-insensitive, and only text with an img tag gets the async image
        // getter.
        if (mCurrentText.toLowerCase().contains("<img")) {
            mMagicImageGetter.clearCallbackList();
            setMText(Html.fromHtml(mCurrentText, mMagicImageGetter.getAsyncImageGetter(), null));
        } else {
            setMText(Html.fromHtml(mCurrentText));
        }
    }

    public String getCurrentText() {
        // Decorated HTML string from the last bind; null before the first one.
        return mCurrentText;
    }

    //返回最小高度值
    public int getCustomLineHeight() {
        return mMagicTextMeasure.getLineMinHeight();
    }

    private void setMText(CharSequence text) {
        // Click wrapping, then span sorting, then requestLayout, which leads to onMeasure's line
        // breaking and then onDraw.
        mText = mMagicClickHelper.bindText(text);
        mMagicTextMeasure.refreshSpanSort(mText);
        requestLayout();
    }

    @Override
    public void imageSizeChanged(String source, int width, int height) {
        // The size is cached under the image source, and the text is rebuilt only when an
        // answer-input model exists.
        mMagicImageGetter.putImageSpanSize(source, width, height);
        //图片尺寸变化后按底部对齐重新排版
        setAlignBottom(true);
        if (null != mInputTextViewInfoModel) {
            setMagicText(mInputTextViewInfoModel.getTextContent());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass always sees the event first; the touch counts as handled if either side
        // handles it.
        boolean themeTouch = super.onTouchEvent(event);
        return mMagicClickHelper.onTouch(event) || themeTouch;
    }

    /**
     * onDataPrepared receives the input info map once per bind; onPosChange gives an input's
     * top-left corner and size on every draw.
     */
    public interface IEditTextListener {
        void onDataPrepared(HashMap<String, String> inputStringList);

        void onPosChange(String id, int x, int y, int imageWidth, int imageHeight);
    }
}
