/*
 * Lays out one BonusCardView per UserSignDTO as a fixed-column grid inside a FrameLayout, placing
 * each card only through its margins. The constructor reads the column count, gaps and card size.
 * bindData then stores the list, derives the row count and full-row width, and calculateLayout
 * creates and adds the cards row by row. Full rows start one gap from the left, while a trailing
 * partial row is centered within that width.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.UserSignDTO;

public class BonusCardLayout extends FrameLayout {
    private int item_width;
    private int item_height;

    private int mHorizontalGap;
    private int mVerticalGap;
    private int mSpanCount;

    private int mChildCount;
    private int mLineCount;


    private List<UserSignDTO> mUserSignDTOS;


    private int mWidth;

    public BonusCardLayout(Context context) {
        this(context, null);
    }

    public BonusCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BonusCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BonusCardLayout);
        // Column count defaults to 4 and both gaps to 10dp when the attributes are absent.
        mSpanCount = typedArray.getInt(R.styleable.BonusCardLayout_span_count, 4);
        mHorizontalGap = typedArray.getDimensionPixelOffset(R.styleable.BonusCardLayout_sl_horizontal_gap, DisplayUtil.dip2px(10));
        mVerticalGap = typedArray.getDimensionPixelOffset(R.styleable.BonusCardLayout_sl_vertical_gap, DisplayUtil.dip2px(10));

        item_height = getResources().getDimensionPixelOffset(R.dimen.bonus_card_height);
        item_width = getResources().getDimensionPixelOffset(R.dimen.bonus_card_width);

        typedArray.recycle();
    }


    public void bindData(List<UserSignDTO> data) {
        mUserSignDTOS = data;
        mChildCount = data.size();
        mLineCount = MathUtils.getGreedyDivision(mChildCount, mSpanCount);
        // Width of a full row including both outer gaps, used only to center the last row; e.g.
        // 60px cards, 4 columns and a 10px gap give 240 + 50 = 290.
        mWidth = item_width * mSpanCount + (mSpanCount + 1) * mHorizontalGap;
        calculateLayout();
    }

    private void calculateLayout() {
        int totalCount = mChildCount;
        int minLineCount = mSpanCount;
        // aloneGet counts the completely filled rows and residue the cards left for the last one;
        // 6 cards over 4 columns give 1 and 2.
        int aloneGet = totalCount / minLineCount;
        int residue = totalCount % minLineCount;
        for (int i = 0, t = 0, l = 0; i < mLineCount; i++) {
            // Each row sits below the earlier rows plus one gap per row. In the 6-card example the
            // second row starts at (290 - 120 - 10) / 2 = 80, leaving 80px on each side of the
            // 130px that its two cards and their gap take.
            t = i * item_height + mVerticalGap * (i + 1);
            // full lines start at the gap, the last partial line is centered
            l = i < aloneGet ? mHorizontalGap : (mWidth - item_width * residue - mHorizontalGap * (residue - 1)) / 2;
            for (int j = 0; j < mSpanCount; j++) {
                int childIndex = i * mSpanCount + j;
                // Stops filling the partial last row once every item is placed.
                if (childIndex > mChildCount - 1) {
                    break;
                }
                BonusCardView cardView = new BonusCardView(getContext());
                cardView.bindData(mUserSignDTOS.get(childIndex));
                // The Rect carries margins (left, top, right, bottom), not bounds; right and
                // bottom stay 0 unless set below.
                Rect rect = new Rect(l, t, 0, 0);
                // The last column and the last row get a trailing gap as right or bottom margin,
                // so the FrameLayout's measured size includes the outer gap.
                if ((childIndex + 1) % mSpanCount == 0) {
                    rect.right = mHorizontalGap;
                }

                if (i == mLineCount - 1) {
                    rect.bottom = mVerticalGap;
                }
                addView(cardView, rect);
                l = l + item_width + mHorizontalGap;
            }
        }
    }

    private void addView(BonusCardView cardView, Rect rect) {
        LayoutParams layoutParams = new LayoutParams(item_width, item_height);
        layoutParams.setMargins(rect.left, rect.top, rect.right, rect.bottom);
        addView(cardView, layoutParams);

    }
}
