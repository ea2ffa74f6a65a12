/*
 * A horizontal row of circular text buttons that acts as a single-choice list which can be cleared
 * again. bindData(count, defaultValue) creates keys "1".."count" labelled A, B, C and so on,
 * stores the default as the selected key, and builds the circles once the view has a width. If the
 * width is not known yet, building waits for the next global layout. Clicking a circle selects it
 * and clears the previous one, and clicking the selected circle clears the selection. The listener
 * is told of each change through onChecked or onUnChecked with the circle's key.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.CircleTextView;
import net.fenrezo.xuelets.homework.R;

public class CircleTextRadioList extends LinearLayout {

    private int mCircleMargin;    //圆圈的内边距
    private int mTextNormalColor;     //文字正常的颜色
    private int mTextSelectedColor;     //文字被选中的颜色
    private int mBackgroundNormalColor;     //圆圈正常状态下的颜色
    private int mBackgroundSelectedColor;     //圆圈选中状态下的颜色
    private int mFrameNormalColor;     //边框正常状态下的颜色
    private int mFrameSelectedColor;     //边框选中状态下的颜色
    private int mCircleSize;    //圆圈的大小
    private int mFrameStroke;   //边框的宽度
    private int mTextSize;  //字体大小

    /**
     * One LayoutParams instance of mCircleSize by mCircleSize is shared by every circle and every
     * binding, so its leftMargin is only changed when a positive margin is computed.
     */
    private LayoutParams mLayoutParams;


    /**
     * The view currently drawn as selected; selectTextView uses it to restore the previous circle
     * to normal colours.
     */
    private CircleTextView mSelectedTextView;
    /**
     * Key of the selected circle, or "" or null when none is selected; it is read during binding
     * to decide which new circle starts selected.
     */
    private String mSelectedValue;

    private RadioListListener mRadioListListener;

    public CircleTextRadioList(Context context) {
        this(context, null);
    }

    public CircleTextRadioList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextRadioList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleTextRadioList);

        mTextNormalColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_normalTextColor, Color.BLACK);
        mTextSelectedColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_selectedTextColor, Color.WHITE);
        mBackgroundNormalColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_normalCircleColor, Color.WHITE);
        mBackgroundSelectedColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_selectedCircleColor, Color.parseColor("#5793f3"));
        mFrameNormalColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_normalFrameColor, Color.parseColor("#757575"));
        // Without an explicit selected frame colour, the frame uses the selected fill colour.
        mFrameSelectedColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_selectedFrameColor, mBackgroundSelectedColor);
        mCircleSize = typedArray.getDimensionPixelSize(R.styleable.CircleTextRadioList_rl_circleSize, DisplayUtil.sp2px(44));
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.CircleTextRadioList_rl_textSize, DisplayUtil.sp2px(17));
        mCircleMargin = typedArray.getDimensionPixelSize(R.styleable.CircleTextRadioList_rl_circleMargin, DisplayUtil.dip2px(5));
        mFrameStroke = typedArray.getDimensionPixelSize(R.styleable.CircleTextRadioList_rl_frameWidth, DisplayUtil.dip2px(0.5f));

        typedArray.recycle();

        mLayoutParams = new LayoutParams(mCircleSize, mCircleSize);
    }


    public String getSelectedValue() {
        return mSelectedValue;
    }

    /**
     * Spreads the circles across the width left after padding, with equal gaps before each circle
     * and after the last. Content width 500 with 4 circles of 44 gives totalSpan 324 and a left
     * margin of 324 / 5 = 64 per circle.
     */
    private void bindData(List<KeyValuePair> list, int width) {
        // Previous circles are removed on every binding, so repeated calls replace the row instead
        // of appending to it.
        removeAllViews();

        width = width - getPaddingLeft() - getPaddingRight();
        int totalSpan = width - mCircleSize * list.size();
        int circleMargin = mCircleMargin;
        if (totalSpan < 0) {
            // Drops the inner padding of the circles for this binding only.
            circleMargin = 0;
            totalSpan = width - mCircleSize * list.size();
        }

        int margin = totalSpan / (list.size() + 1);
        if (margin > 0) {
            mLayoutParams.leftMargin = margin;
        }

        for (int i = 0; i < list.size(); i++) {
            KeyValuePair keyValuePair = list.get(i);
            final CircleTextView textView = new CircleTextView(getContext());
            textView.setHasFrame(true);
            textView.setFrameWidth(mFrameStroke);
            final String id = keyValuePair.getKey();
            String value = keyValuePair.getValue();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            textView.setText(value);
            textView.setTag(id);
            // The circle whose key equals the stored selection starts selected, which also records
            // it as mSelectedTextView.
            if (!TextUtils.isEmpty(mSelectedValue) && mSelectedValue.equals(id)) {
                selectTextView(textView);
            } else {
                unSelectTextView(textView);
            }

            textView.setPadding(circleMargin, circleMargin, circleMargin, circleMargin);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The decision is made against the current selection at click time, not at
                    // binding time, so the same circle alternates between select and clear.
                    boolean unCheck = !TextUtils.isEmpty(mSelectedValue) && mSelectedValue.equals(id);

                    if (unCheck) {
                        unSelectTextView(textView);
                        // The selection is cleared before the listener is called, so
                        // getSelectedValue already returns "" inside onUnChecked.
                        mSelectedValue = "";
                        mSelectedTextView = null;
                        if (mRadioListListener != null) {
                            mRadioListListener.onUnChecked(id);
                        }
                    } else {
                        selectTextView(textView);
                        if (mRadioListListener != null) {
                            mRadioListListener.onChecked(id);
                        }
                    }
                }
            });

            addView(textView, mLayoutParams);
        }

    }

    private void selectTextView(CircleTextView textView) {

        // The previous circle goes back to normal colours first, keeping at most one circle
        // selected on screen.
        if (mSelectedTextView != null) {
            unSelectTextView(mSelectedTextView);
        }
        textView.setTextColor(mTextSelectedColor);
        textView.setCircleColor(mBackgroundSelectedColor);
        textView.setFrameColor(mFrameSelectedColor);

        // The key stored as the view's tag becomes the selected value, so the selection follows
        // keys, not labels.
        mSelectedValue = (String) textView.getTag();

        mSelectedTextView = textView;
    }

    private void unSelectTextView(CircleTextView textView) {
        textView.setTextColor(mTextNormalColor);
        textView.setCircleColor(mBackgroundNormalColor);
        textView.setFrameColor(mFrameNormalColor);
    }

    public void bindData(int count, String defaultValue) {
        mSelectedValue = defaultValue;

        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        // Keys start at "1" and labels at 'A', e.g. count 3 gives ("1","A"), ("2","B"), ("3","C");
        // defaultValue must use the key form to preselect a circle.
        for (int i = 0, key = 'A'; i < count; i++, key++) {
            String value = String.valueOf((char) key);
            keyValuePairs.add(new KeyValuePair(String.valueOf(i + 1), value));
        }
        bindData(keyValuePairs);
    }

    private void bindData(final List<KeyValuePair> list) {
        // A null or empty list returns before removeAllViews, so any circles already shown stay.
        if (list == null || list.isEmpty()) {
            return;
        }

        final int width = this.getWidth();

        if (width <= 0) {
            ViewTreeObserver vto = getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before binding, so the deferred build runs only
                    // once.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    bindData(list, getWidth());
                }
            });
        } else {
            bindData(list, width);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureMode = MeasureSpec.getMode(heightMeasureSpec);
        // Any height mode other than EXACTLY makes the row exactly one circle tall, whatever
        // height super measured.
        if (measureMode != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mCircleSize);
        }
    }

    public void setRadioListListener(RadioListListener radioListListener) {
        mRadioListListener = radioListListener;
    }

    public interface RadioListListener {
        void onChecked(String id);

        void onUnChecked(String id);
    }
}
