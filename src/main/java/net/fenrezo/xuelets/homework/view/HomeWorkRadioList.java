/*
 * Shows a horizontal row of equal square text cells that act as a single-choice radio group,
 * spacing them evenly across the view's width. The public bindData(int, String) turns a count into
 * key/label pairs. The list overload posts the layout step until the view can report a width, and
 * the private width-based bindData rebuilds the children and wires their click handlers. Selection
 * state lives in mSelectedValue and mSelectedTextView, which selectTextView, unSelectTextView and
 * the click handlers all share. A click updates that state before RadioListListener.onChecked
 * receives the key.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;

public class HomeWorkRadioList extends LinearLayout {

    private int mTextNormalColor;
    private int mTextSelectedColor;
    private int mBackgroundNormalColor;
    private int mBackgroundSelectedColor;
    private int mFrameNormalColor;
    private int mFrameSelectedColor;
    /**
     * Side of every cell in pixels; the constructor uses it for both width and height of
     * mLayoutParams, and onMeasure uses it as the row height.
     */
    private int mCircleSize;
    private int mTextSize;
    private int mCircleMargin;
    private int mFrameStroke;


    /**
     * One LayoutParams instance is passed to addView for every cell, so the leftMargin set in
     * bindData applies to all cells alike.
     */
    private LayoutParams mLayoutParams;
    /**
     * Key of the selected cell, compared against each cell's tag, which holds its key rather than
     * its label.
     */
    private String mSelectedValue;

    private RadioListListener mRadioListListener;
    private TextView mSelectedTextView;


    public HomeWorkRadioList(Context context) {
        this(context, null);
    }

    public HomeWorkRadioList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeWorkRadioList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Values come from the CircleTextRadioList styleable, each falling back to a default when
        // the attribute is absent; the selected frame color defaults to whatever the selected
        // background color resolved to.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleTextRadioList);
        mTextNormalColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_normalTextColor, Color.BLACK);
        mTextSelectedColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_selectedTextColor, Color.WHITE);
        mBackgroundNormalColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_normalCircleColor, Color.WHITE);
        mBackgroundSelectedColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_selectedCircleColor, Color.parseColor("#5793f3"));
        mFrameNormalColor = typedArray.getColor(R.styleable.CircleTextRadioList_rl_normalFrameColor, Color.parseColor("#757575"));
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


    private void bindData(List<KeyValuePair> dataList, int contentWidth) {
        removeAllViews();
        // Spacing example: width 500 with no padding and four cells of 44 gives 500 - 176 = 324
        // spare pixels, divided into 5 gaps as a left margin of 64 per cell, leaving 68 pixels
        // after the last cell.
        int allWidth = contentWidth - getPaddingLeft() - getPaddingRight();
        int margin = allWidth - mCircleSize * dataList.size();
        if (margin < 0) {
            mCircleMargin = 0;
            margin = allWidth - mCircleSize * dataList.size();
        }
        // The divisor counts one gap before each cell plus one after the last; integer division
        // drops the remainder, which ends up after the last cell.
        margin /= dataList.size() + 1;
        if (margin > 0) {
            mLayoutParams.leftMargin = margin;
        }

        for (int i = 0; i < dataList.size(); i++) {
            KeyValuePair item = dataList.get(i);

            final TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);

            final String id = item.getKey();
            String value = item.getValue();

            // Text size was already resolved to pixels in the constructor, so it is applied with
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

            textView.setText(value);
            // The key is kept as the tag; selectTextView reads it back to update mSelectedValue.
            textView.setTag(id);

            // Restores the selection across rebuilds: a cell whose key equals mSelectedValue
            // starts selected, and an empty or null mSelectedValue leaves every cell unselected.
            if (!TextUtils.isEmpty(mSelectedValue) && mSelectedValue.equals(id)) {
                selectTextView(textView);
            } else {
                unSelectTextView(textView);
            }

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the cell that is already selected does nothing, so the listener only
                    // hears about real changes.
                    if (!TextUtils.isEmpty(mSelectedValue) && mSelectedValue.equals(id)) {
                        return;
                    }
                    // Selection is applied before the listener is told, so a listener that rebinds
                    // this list, as HomeWorkTeacherCorrectView does when a request fails, replaces
                    // the tapped choice.
                    selectTextView(textView);
                    if (mRadioListListener != null) {
                        mRadioListListener.onChecked(id);
                    }
                }
            });
            addView(textView, mLayoutParams);
        }
    }

    private void selectTextView(TextView textView) {
        // Keeps at most one cell selected: the previous cell is reset to the normal text color and
        // gray background before the new one is styled.
        if (mSelectedTextView != null) {
            unSelectTextView(mSelectedTextView);
        }
        textView.setTextColor(mTextSelectedColor);
        textView.setBackgroundResource(R.mipmap.hw_ic_6_side_green);
        mSelectedValue = (String) textView.getTag();
        mSelectedTextView = textView;
    }

    private void unSelectTextView(TextView textView) {
        textView.setTextColor(mTextNormalColor);
        textView.setBackgroundResource(R.mipmap.hw_ic_6_side_gray);
    }

    /**
     * The int argument sets how many pairs are built, with keys 1 to that count and labels from
     * character 65 + i. For example, 4 yields keys 1 to 4 labelled A to D, and selectedValue "3"
     * highlights C. Zero or less builds an empty list, which the list overload ignores.
     */
    public void bindData(int context, String selectedValue) {
        // Stored before the rebuild is posted, so the deferred pass sees it when deciding which
        // cell starts selected.
        mSelectedValue = selectedValue;
        List<KeyValuePair> dataList = new ArrayList<>();
        for (int i = 0; i < context; i++) {
            String charCode = String.valueOf("" + (char) (65 + i));
            KeyValuePair item = new KeyValuePair(String.valueOf(i + 1), charCode);
            dataList.add(item);
        }
        bindData(dataList);
    }

    private void bindData(final List<KeyValuePair> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Deferred with post so getWidth() is read from the message queue rather than immediately,
        // after a layout pass has had a chance to size the view.
        post(new Runnable() {
            @Override
            public void run() {
                bindData(dataList, getWidth());
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // When the parent doesn't fix the height exactly, the row becomes one cell tall and the
        // width takes the spec size as given.
        if (heightMode != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mCircleSize);
        }
    }

    public interface RadioListListener {
        void onChecked(String value);
    }

    public void setRadioListListener(RadioListListener radioListListener) {
        mRadioListListener = radioListListener;
    }
}
