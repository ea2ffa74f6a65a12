/*
 * Check box that draws a filled underline bar along its bottom edge while checked. init reads the
 * bar's color, thickness, width mode and optional min and max widths from XML. onDraw resolves the
 * width, clamps it, centers it and paints it before the normal check box drawing. Each setter
 * stores its value and invalidates, so the bar is redrawn.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;

public class XLCheckBox extends AppCompatCheckBox {
    private Paint defaultPaint;
    private int color_line;
    /**
     * Width mode in pixels: a positive value is an exact length, -2 follows the text width, and
     * anything else fills the view width.
     */
    private float width_line;
    private float thick_line;
    /**
     * Clamp bounds in pixels. The default of -1, or any non-positive value, disables that clamp.
     */
    private float min_width_line;
    private float max_width_line;

    public XLCheckBox(Context context) {
        this(context, null);
    }

    public XLCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultPaint = new Paint();
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLCheckBox);

        color_line = typedArray.getColor(R.styleable.XLCheckBox_underlineColor, 0xFFFC6C26);
        thick_line = typedArray.getDimension(R.styleable.XLCheckBox_underlineThick, 6);

        // peekValue reveals the form the attribute was given in. An absent value keeps the -2
        // text-width mode, and a dimension is converted to pixels. A resource reference is looked
        // up in system resources, and a plain integer is used as pixels. Any other type, or a
        // reference with an id of 0 or less, leaves width_line at 0, which draws full width.
        TypedValue typedValue = typedArray.peekValue(R.styleable.XLCheckBox_underlineWidth);
        if (typedValue == null) {
            width_line = -2;
        } else if (typedValue.type == TypedValue.TYPE_DIMENSION) {
            width_line = typedArray.getDimension(R.styleable.XLCheckBox_underlineWidth, -2);
        } else if (typedValue.type == TypedValue.TYPE_REFERENCE) {
            int id = typedArray.getResourceId(R.styleable.XLCheckBox_underlineWidth, -1);
            if (id > 0) {
                width_line = Resources.getSystem().getDimension(id);
            }
        } else if (typedValue.type == TypedValue.TYPE_INT_DEC) {
            width_line = typedArray.getInteger(R.styleable.XLCheckBox_underlineWidth, -2);
        }

        min_width_line = typedArray.getDimension(R.styleable.XLCheckBox_underlineMinWidth, -1);

        max_width_line = typedArray.getDimension(R.styleable.XLCheckBox_underlineMaxWidth, -1);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the checked state decides whether the bar appears; setSelected merely triggers a
        // redraw.
        if (isChecked()) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            //横线的y坐标
            float top_line = h - thick_line;
            float left_line = 0;
            float right_line = 0;
            //横线的长度
            float length = 0;
            if (width_line > 0) {
                length = width_line;
            } else if (width_line == -2 && getText() != null && !TextUtils.isEmpty(getText().toString())) {
                length = getPaint().measureText(getText().toString());
            } else {
                //默认的长度，宽度与按钮相等
                length = w;
            }

            // Clamping runs after the mode is chosen; for example, a text width of 40 with a
            // minimum of 50 gives 50.
            if (min_width_line > 0 && length < min_width_line) {
                length = min_width_line;
            }
            if (max_width_line > 0 && length > max_width_line) {
                length = max_width_line;
            }


            //横线水平居中
            float w_center_line = w;
            // The bar is centered on the view: w of 100 and a length of 50 give left 25 and right
            // 75. A length above w extends past both edges.
            left_line = (w_center_line - length) / 2;
            right_line = (w_center_line + length) / 2;

            defaultPaint.setColor(color_line);
            defaultPaint.setStyle(Paint.Style.FILL);

            canvas.drawRect(left_line, top_line, right_line, h, defaultPaint);
        }
        // The bar is painted first, so the check box and its text draw over it.
        super.onDraw(canvas);
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    public void setUnderLineThink(float dipValue) {
        setUnderLineThinkPx(DisplayUtil.dip2px(dipValue));
    }

    public void setUnderLineThinkPx(float PxValue) {
        this.thick_line = PxValue;
        invalidate();
    }

    public void setUnderLineColor(@ColorInt int color) {
        this.color_line = color;
        invalidate();
    }

    /**
     * Only positive values are converted from dp. 0 and -2 are mode markers and pass through
     * unchanged.
     */
    public void setUnderLineWidth(float dipValue) {
        if (dipValue > 0) {
            setUnderLineWidthPx(DisplayUtil.dip2px(dipValue));
        } else {
            setUnderLineWidthPx(dipValue);
        }
    }

    /**
     * 设置宽度，
     * 正数表示具体宽度
     * 0表示充满，
     * -2表示长度和文字一致，如果文字没填充的话，充满整个色块
     *
     * @param PxValue 宽
     */
    public void setUnderLineWidthPx(float PxValue) {
        this.width_line = PxValue;
        invalidate();
    }

}
