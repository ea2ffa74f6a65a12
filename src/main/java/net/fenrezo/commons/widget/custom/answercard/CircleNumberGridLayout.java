/*
 * Draws a grid of numbered circles inside a FrameLayout, placing each child by absolute X/Y
 * offsets. bindData stores the list and column count, then waits for the next global layout to
 * read the padded width and call drawCircleList. drawCircleList rebuilds every child, colours it
 * by its option state and wires its click to the listener. onMeasure then sizes the height from
 * the row count, unless the height spec is exact. The click listener must be set before drawing
 * runs, because clicks are wired only during the draw.
 */
package net.fenrezo.commons.widget.custom.answercard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.widget.custom.CircleTextView;

public class CircleNumberGridLayout extends FrameLayout {

    private final int COLOR_GRAY_DARK = getResources().getColor(R.color.md_gray);
    private final int COLOR_BLUE = getResources().getColor(R.color.blue);
    private final int COLOR_GREEN = getResources().getColor(R.color.green_23c865);
    private final int COLOR_RED = getResources().getColor(R.color.red_f03c3c);
    private final int COLOR_GRAY_LIGHT = getResources().getColor(R.color.color_gray_light);

    private final int mCircleVerticalMargin = getResources().getDimensionPixelSize(R.dimen.circle_grid_vertical_margin);

    /**
     * bindData(list) resets this to 4 on every call.
     */
    private int mColumns = 4;           //每行的颗数
    private int mAvailableWidth = 0;      //完整的行宽
    /**
     * Used as both width and height of every circle.
     */
    private int mCircleSize = getResources().getDimensionPixelSize(R.dimen.circle_grid_size);    //直径
    private int mTextSize = 15;
    private boolean mIsBold = false;

    private List<M_CircleNumberGrid> mList;
    private Context mContext;

    /**
     * A single LayoutParams instance is passed to every added child; its width and height are set
     * once per draw, before the loop.
     */
    private FrameLayout.LayoutParams mCircleLayoutParams;


    public CircleNumberGridLayout(Context context) {
        this(context, null);
    }

    public CircleNumberGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleNumberGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        mCircleLayoutParams = new LayoutParams(0, 0);
    }

    private ICircleClickedListener mICircleClickedListener;

    public interface ICircleClickedListener {
        void onCircleClicked(int position);
    }

    public void setOnCircleClickListener(ICircleClickedListener listener) {
        mICircleClickedListener = listener;
    }

    public void bindData(List<M_CircleNumberGrid> list) {
        bindData(list, 4);
    }

    public void bindData(List<M_CircleNumberGrid> list, int column) {
        mColumns = column;
        mList = list;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself keeps this to one run per bindData call; every bindData call
                // registers a fresh listener.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Until this runs, mAvailableWidth stays 0 and onMeasure skips its height
                // calculation.
                mAvailableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                drawCircleList();
            }
        });
    }


    void setTextSize(int size) {
        mTextSize = size;
    }

    void setTextStyle(boolean isBold) {
        mIsBold = isBold;
    }

    //设置圆形的位置(X, Y坐标)
    void drawCircleList() {
        //用可用宽度减去布局子View所占的宽度，算出子View之间的右边距（单列时无间距）
        int HORIZONTAL_MARGIN = mColumns > 1 ? (mAvailableWidth - mColumns * mCircleSize) / (mColumns - 1) : 0;

        //设置布局参数
        mCircleLayoutParams.width = mCircleSize;
        // The gap between columns spreads the leftover width evenly. With width 300, size 60 and 4
        // columns, the gap is (300-240)/3 = 20, so columns sit at X 0, 80, 160 and 240, and the
        // last circle ends at 300.
        mCircleLayoutParams.height = mCircleSize;

        //移除所有控件，准备加载布局
        removeAllViews();

        //加载布局
        for (int i = 0; i < mList.size(); i++) {
            final M_CircleNumberGrid entity = mList.get(i);

            // With 4 columns, index 6 gives row 1 and column 2.
            int row = i / mColumns; //行号
            int col = i % mColumns; //列号

            final CircleTextView ctv = new CircleTextView(mContext);
            ctv.setText(entity.getText());
            ctv.setTextSize(mTextSize);
            if (mIsBold) {
                ctv.getPaint().setFakeBoldText(true);
            }
            ctv.setY(row * (mCircleVerticalMargin + mCircleSize));
            ctv.setX(col * (HORIZONTAL_MARGIN + mCircleSize));

            //设置点击背景
            ctv.setBackgroundResource(R.drawable.transparent_gray_selector);

            //渲染需要改变颜色的item
            changeRender(ctv, entity.getOptionStateEnum());

            //添加控件
            addView(ctv, mCircleLayoutParams);

            //添加监听事件
            if (mICircleClickedListener != null) {
                // The loop index is copied into a final local so each anonymous listener reports
                // its own position.
                final int position = i;
                ctv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mICircleClickedListener.onCircleClicked(position);
                    }
                });
            }
        }//end for
    }

    /**
     * Disable and Empty produce the same look: a transparent fill with a light gray frame and dark
     * gray text. The other states fill the circle and drop the frame.
     */
    public void changeRender(CircleTextView ctv, QuestionState.OptionStateEnum optionState) {
        switch (optionState) {
            case Selected:  //选中之后的效果
                ctv.setCircleColor(COLOR_BLUE);
                ctv.setHasFrame(false);
                ctv.setTextColor(Color.WHITE);
                break;
            case Disable:   //默认填涂效果
                ctv.setCircleColor(Color.TRANSPARENT);
                ctv.setHasFrame(true);
                ctv.setTextColor(COLOR_GRAY_DARK);
                ctv.setFrameColor(COLOR_GRAY_LIGHT);
                break;
            case Correct:   //正确填涂颜色
            case Wrong:     //错误填涂颜色
                // Correct and Wrong share one branch, differing only in fill: green for Correct,
                // red for Wrong.
                ctv.setCircleColor(optionState == QuestionState.OptionStateEnum.Correct ? COLOR_GREEN : COLOR_RED);
                ctv.setHasFrame(false);
                ctv.setTextColor(Color.WHITE);
                break;
            case Empty://未答选项颜色
                ctv.setCircleColor(Color.TRANSPARENT);
                ctv.setHasFrame(true);
                ctv.setTextColor(COLOR_GRAY_DARK);
                ctv.setFrameColor(COLOR_GRAY_LIGHT);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // mAvailableWidth becomes positive only inside bindData's callback, so mList is already
        // set whenever the calculation below runs.
        if (mAvailableWidth <= 0 || (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && heightMeasureSpec != 0)) {
            return;
        }
        //校准高度
        int finalHeight =
                (mList.size() % mColumns == 0 ? mList.size() / mColumns : mList.size() / mColumns + 1) * (mCircleVerticalMargin + mCircleSize)
                        - mCircleVerticalMargin
                        + getPaddingTop()
                        + getPaddingBottom();
        // The height above rounds the row count up. For example, 10 items in 4 columns give 3
        // rows, so the height is 3*(margin+size) minus one margin, since there is no gap under the
        // last row, plus the vertical padding.
        int finalWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(finalWidth, finalHeight);
    }

}
