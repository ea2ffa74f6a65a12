/*
 * Shows a legend as a grid of single-line text cells, each with a small round color dot before the
 * item's text and value. The column count, spacing, text style, dot size and scrolling come from
 * ChartLegend XML attributes, with dip/sp defaults. bindData installs a new BaseAdapter over the
 * caller's list, and each cell is built on demand in getView. The value is formatted with whatever
 * formatter is set at the time the cell is built, otherwise it is shown as is.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.commons.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.custom.ScrollableNestedGridView;

/**
 * 在柱状图、饼状图下的图例提示
 */

public class ChartLegend extends ScrollableNestedGridView {

    /**
     * Gap in pixels between the color dot and the text of each cell.
     */
    private static final int TEXT_PADDING = DisplayUtil.dip2px(6);

    // data
    private ChartValueFormatter mValueFormatter;

    /**
     * The defaults below apply when the corresponding attribute is absent; getAttributes
     * overwrites them from the layout.
     */
    private int mPointSize = DisplayUtil.dip2px(6);
    private float mTextSize = DisplayUtil.sp2px(12);
    private int mTextColor = Color.parseColor("#999999");
    private int mNumOfColumns = 3;
    private int mHorizontalSpacing = DisplayUtil.dip2px(15);
    private int mVerticalSpacing = DisplayUtil.dip2px(6);

    public ChartLegend(Context context) {
        this(context, null);
    }

    public ChartLegend(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartLegend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        getAttributes(context, attrs);

        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChartLegend);

        // Stays false when no attributes are available, so the legend does not scroll by default.
        boolean scrollable = false;
        if (ta != null) {
            mPointSize = (int) ta.getDimension(R.styleable.ChartLegend_legendPointSize, mPointSize);
            mTextSize = ta.getDimension(R.styleable.ChartLegend_legendTextSize, mTextSize);
            mTextColor = ta.getColor(R.styleable.ChartLegend_legendTextColor, mTextColor);
            mHorizontalSpacing = (int) ta.getDimension(R.styleable.ChartLegend_legendHorizontalSpacing, mHorizontalSpacing);
            mVerticalSpacing = (int) ta.getDimension(R.styleable.ChartLegend_legendVerticalSpacing, mVerticalSpacing);
            mNumOfColumns = ta.getInt(R.styleable.ChartLegend_legendNumOfColumns, mNumOfColumns);

            scrollable = ta.getBoolean(R.styleable.ChartLegend_legendScrollable, false);

            ta.recycle();
        }

        // Applied after recycle, from either the attribute values or the defaults, so the grid is
        // configured in both cases.
        setScrollable(scrollable);
        setNumColumns(mNumOfColumns);
        setHorizontalSpacing(mHorizontalSpacing);
        setVerticalSpacing(mVerticalSpacing);
    }

    /**
     * 绑定数据
     */
    public void bindData(final List<BaseChartDataModel> dataList) {
        // A new adapter over the caller's list itself, with no copy, so later changes to that list
        // show up only after the grid is redrawn or rebound.
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null list gives a count of zero, so getItem and getView are never called with
                // it.
                return dataList == null ? 0 : dataList.size();
            }

            @Override
            public Object getItem(int position) {
                return dataList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every item reports the same id, 0.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so each call builds a new TextView and a new dot bitmap.
                TextView textView = new TextView(getContext());
                textView.setTextColor(mTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                textView.setCompoundDrawablePadding(TEXT_PADDING);

                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);


                BaseChartDataModel data = dataList.get(position);
                // The cell text is the item's text, a space, then the value, either formatted or
                // converted by String.format's %s.
                textView.setText(String.format("%s %s",
                        data.getText(),
                        mValueFormatter == null ? data.getValue() : mValueFormatter.format(data.getValue())));

                // A square bitmap the size of the dot, filled with the item color; setCircular
                // then draws it as a circle whose diameter is that size.
                Bitmap bitmap = Bitmap.createBitmap(mPointSize, mPointSize, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(data.getColor());
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                roundedBitmapDrawable.setCircular(true);

                // Intrinsic bounds keep the dot at its bitmap size, placed to the left of the
                // text.
                textView.setCompoundDrawablesWithIntrinsicBounds(roundedBitmapDrawable, null, null, null);

                return textView;
            }
        });
    }

    /**
     * 绑定数据，格式化v
     */
    public void bindData(List<BaseChartDataModel> dataList, ChartValueFormatter valueFormatter) {
        // The formatter is stored before rebinding, so the new adapter's cells pick it up.
        mValueFormatter = valueFormatter;
        bindData(dataList);
    }

    /**
     * Does not rebind; because getView reads the field each time, the formatter applies to cells
     * built after this call.
     */
    public void setValueFormatter(ChartValueFormatter valueFormatter) {
        mValueFormatter = valueFormatter;
    }

    /**
     * Scrolling and the vertical scroll bar are switched together.
     */
    public void setScrollable(boolean scrollable) {
        super.setScrollEnabled(scrollable);
        super.setVerticalScrollBarEnabled(scrollable);
    }
}
