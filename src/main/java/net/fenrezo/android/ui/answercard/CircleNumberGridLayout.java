/*
 * Lays out a list of M_CircleNumberGrid items as a grid of CircleTextView cells, each coloured by
 * its option state and optionally reporting taps by index. Binding with a column count waits for
 * the first global layout, so the real width minus padding is known before drawing; binding with
 * an explicit width draws at once with the current column count. drawCircleList rebuilds every
 * child and places each by absolute x and y. onMeasure derives the height from the row count once
 * a width is set. Cells are fixed-size circles or rounded rectangles sized from the width of one
 * glyph.
 */
package net.fenrezo.android.ui.answercard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.widget.custom.CircleTextView;

public class CircleNumberGridLayout extends FrameLayout {

    private final int COLOR_GRAY_DARK = getResources().getColor(R.color.md_gray);
    private final int COLOR_BLUE = getResources().getColor(R.color.blue);
    private final int COLOR_GREEN = getResources().getColor(R.color.color_answer_right);
    private final int COLOR_RED = getResources().getColor(R.color.color_answer_wrong);
    private final int COLOR_GRAY_LIGHT = getResources().getColor(R.color.color_gray_light);

    /**
     * Gap between rows in pixels; onMeasure adds it once per row and then removes it once after
     * the last row.
     */
    private final int mCircleVerticalMargin;
    private List<M_CircleNumberGrid> mList;

    /**
     * The default of 4 stays in use with bindDataWidthWidth, which does not set it; it must be at
     * least 1, since drawCircleList and onMeasure divide by it.
     */
    private int mColumns = 4;
    /**
     * Remains 0 until a bind supplies a width, and onMeasure keeps the default measurement while
     * it is 0.
     */
    private int mAvailableWidth = 0;
    private int mCircleSize;
    private int mOptionHeight;
    /**
     * One LayoutParams object is passed to every child; drawCircleList sets its width and height
     * before adding views.
     */
    private FrameLayout.LayoutParams mCircleLayoutParams;
    /**
     * In sp; the reference glyph width is measured from it only in the constructor, so a later
     * setTextSize changes the text but not the rounded-rectangle cell size.
     */
    private int mTextSize = 15;
    private boolean mIsBold = false;
    /**
     * Text is ellipsized with this limit, and rounded-rectangle cells are made wide enough for
     * this many glyphs plus half of one.
     */
    private int mMaxTextCount = 4;
    /**
     * Pixel width of one reference glyph at the default text size, the base unit for
     * rounded-rectangle width and height.
     */
    private int mSingleTextSize;
    private boolean mIsOptionRoundRect;
    private Context mContext;
    private ICircleClickedListener mICircleClickedListener;


    public CircleNumberGridLayout(Context context) {
        this(context, null);
    }

    public CircleNumberGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleNumberGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mCircleSize = getResources().getDimensionPixelSize(R.dimen.circle_grid_size);
        mCircleVerticalMargin = getResources().getDimensionPixelSize(R.dimen.circle_grid_vertical_margin);
        mCircleLayoutParams = new LayoutParams(0, 0);
        Paint tempPaint = new Paint();
        tempPaint.setTextSize(DisplayUtil.sp2px(mTextSize));
        mSingleTextSize = (int) tempPaint.measureText("正");
        // Must run after mCircleSize and mSingleTextSize are set, because the height is derived
        // from them.
        refreshOptionHeight();
    }

    public void setOnCircleClickListener(ICircleClickedListener circleClickedListener) {
        mICircleClickedListener = circleClickedListener;
    }

    public interface ICircleClickedListener {
        void onCircleClicked(int index);
    }

    public void bindData(List<M_CircleNumberGrid> list) {
        bindData(list, 4);
    }

    /**
     * Draws immediately with the given width and the current mColumns; the other overload
     * subtracts horizontal padding before using its width, so pass a width that already excludes
     * padding to match.
     */
    public void bindDataWidthWidth(List<M_CircleNumberGrid> list, int availableWidth) {
        mList = list;
        mAvailableWidth = availableWidth;
        drawCircleList();
    }


    /**
     * Each call registers a new one-shot listener that reads the laid-out width and then draws.
     */
    public void bindData(List<M_CircleNumberGrid> list, int columns) {
        mColumns = columns;
        mList = list;
        //等待本控件确定宽度后,然后按照宽度位置重绘控件
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, because the views added by drawCircleList cause further layouts
                // that would otherwise redraw every cell each time.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mAvailableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                drawCircleList();
            }
        });

    }

    void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public void setMaxTextCount(int maxTextCount) {
        mMaxTextCount = maxTextCount;
    }

    void setTextStyle(boolean isBold) {
        mIsBold = isBold;
    }

    /**
     * Requires mList to be bound. Example: rounded cells with glyph width 40 and mMaxTextCount 4
     * become 180 wide and 80 tall.
     */
    void drawCircleList() {

        // Rounded-rectangle cells fit mMaxTextCount glyphs plus half a glyph (40 * 4.5 = 180),
        // while circles use the fixed circle dimension.
        int tempCicleWidth = mIsOptionRoundRect ? (int) (mSingleTextSize * (mMaxTextCount + 0.5f)) : mCircleSize;

        // The gap puts the first column on the left edge and the last on the right edge. Example:
        // width 400, 4 columns, cell 60 gives (400 - 240) / 3 = 53, so column 3 starts at 3 * 113
        // = 339 and ends at 399. A single column has no gap.
        int mPadding = mColumns > 1 ? (mAvailableWidth - mColumns * tempCicleWidth) / (mColumns - 1) : 0;
        mCircleLayoutParams.width = tempCicleWidth;
        mCircleLayoutParams.height = mOptionHeight;

        // Every draw discards the previous cells, so states and click listeners are rebuilt from
        // mList each time.
        removeAllViews();

        for (int i = 0; i < mList.size(); i++) {
            M_CircleNumberGrid numberGrid = mList.get(i);
            final int row = i / mColumns;
            final int column = i % mColumns;

            CircleTextView view = new CircleTextView(mContext);

            view.setText(StringUtil.ellipsize(numberGrid.getText(), mMaxTextCount));
            view.setTextSize(mTextSize);
            view.setShapeRoundRect(mIsOptionRoundRect);

            if (mIsBold) {
                view.getPaint().setFakeBoldText(true);
            }

            // Rows step by cell height plus vertical margin and columns by cell width plus the
            // computed gap.
            view.setY(row * (mCircleVerticalMargin + mOptionHeight));
            view.setX(column * (mPadding + tempCicleWidth));

            view.setBackgroundResource(R.drawable.transparent_gray_selector);

            changeRender(view, numberGrid.getOptionStateEnum());


            addView(view, mCircleLayoutParams);

            // The listener is read at draw time, so it must be set before binding for cells to
            // respond to taps.
            if (mICircleClickedListener != null) {
                // The index reported back is the item's position in mList.
                final int finalI = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mICircleClickedListener.onCircleClicked(finalI);
                    }
                });
            }
        }
    }

    /**
     * Recomputes only the height; existing cells are not redrawn, so call it before binding.
     */
    public void setOptionRoundRect(boolean optionRoundRect) {
        mIsOptionRoundRect = optionRoundRect;
        refreshOptionHeight();
    }

    private void refreshOptionHeight() {
        // Rounded rectangles are two glyph widths tall; circles are as tall as they are wide.
        mOptionHeight = mIsOptionRoundRect ? 2 * mSingleTextSize : mCircleSize;
    }

    /**
     * Sets fill, frame and text colours per option state; Empty and Disable look the same, and a
     * null state throws NullPointerException in the switch.
     */
    public void changeRender(CircleTextView clickedView, QuestionState.OptionStateEnum state) {
        switch (state) {
            case Empty:
                clickedView.setCircleColor(Color.TRANSPARENT);
                clickedView.setHasFrame(true);
                clickedView.setTextColor(COLOR_GRAY_DARK);
                clickedView.setFrameColor(COLOR_GRAY_LIGHT);
                break;
            case Selected:
                clickedView.setCircleColor(COLOR_BLUE);
                clickedView.setHasFrame(false);
                clickedView.setTextColor(Color.WHITE);
                break;
            case Correct:
            case Wrong:
                // Correct and Wrong differ only in fill colour.
                clickedView.setCircleColor(state == QuestionState.OptionStateEnum.Correct ? COLOR_GREEN : COLOR_RED);
                clickedView.setHasFrame(false);
                clickedView.setTextColor(Color.WHITE);
                break;
            case Disable:
                clickedView.setCircleColor(Color.TRANSPARENT);
                clickedView.setHasFrame(true);
                clickedView.setTextColor(COLOR_GRAY_DARK);
                clickedView.setFrameColor(COLOR_GRAY_LIGHT);
                break;
            case HAS_CHECK:
                clickedView.setHasFrame(false);
                clickedView.setTextColor(Color.WHITE);
                clickedView.setCircleColor(Color.parseColor("#7b848f"));
                break;
            case NOT_CHECK:
                clickedView.setHasFrame(false);
                clickedView.setTextColor(Color.WHITE);
                clickedView.setCircleColor(Color.parseColor("#cbcbcb"));
                break;

        }
    }

    /**
     * Keeps the default measurement until a width is known or while the parent fixes an exact
     * height; otherwise the height is replaced by the full grid height plus vertical padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAvailableWidth <= 0) {
            return;
        }
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY && heightMeasureSpec != 0) {
            return;
        }
        // Ceiling of item count over columns: 9 items in 4 columns give 3 rows.
        int rows = mList.size() % mColumns == 0 ? mList.size() / mColumns : mList.size() / mColumns + 1;
        // Margins sit only between rows, so one is removed after the last: 3 rows of 60 with
        // margin 10 give 3 * 70 - 10 = 200.
        int height = rows * (mOptionHeight + mCircleVerticalMargin) - mCircleVerticalMargin;
        int realHeight = height + getPaddingTop() + getPaddingBottom();

        this.setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec)
                , realHeight);
    }
}
