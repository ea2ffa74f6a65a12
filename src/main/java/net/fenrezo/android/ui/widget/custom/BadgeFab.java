/*
 * Floating action button that paints a filled circle with a count over the top-right corner of its
 * content. The circle's size is fixed once in the constructor by measuring the widest label,
 * MAX_COUNT_TEXT, so every count fits the same circle. setBadgeCount clamps the count and rebuilds
 * the label. onDraw places the circle from the button's content rect, and draws it only while the
 * count is positive and the badge is switched on. Only the count is saved and restored with
 * instance state.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.util.AttributeSet;

public class BadgeFab extends CustomVisibilityFab {

    //region Constants
    private static final String MAX_COUNT_TEXT = "99+";
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#fc6c26");
    private static final int MAX_COUNT = 99;
    /**
     * Distance in dp that the circle is pushed outward past the content rect's right and top
     * edges.
     */
    private static final int BADGE_MARGIN_DP = 5;
    private static final int TEXT_SIZE_DP = 11;
    private static final int TEXT_PADDING_DP = 2;

    //endregion
    //region Fields
    private final float mTextSize;
    private final Paint mTextPaint;
    private final Rect mBadgeBounds;
    private final Paint mBadgePaint;
    private int mBadgeMargin;
    private int mBadgeCount;
    private String mText;
    /**
     * Height of the MAX_COUNT_TEXT bounds; half of it is added to the circle center to get a
     * baseline that puts the text roughly in the vertical middle.
     */
    private float mTextHeight;
    /**
     * False by default, so a positive count is not painted until setShowBadge(true) is called.
     */
    private boolean mShowBadge;
    /**
     * Reused on every draw as the target of getContentRect, so onDraw allocates nothing.
     */
    private final Rect mFabBounds;
    //endregion

    //region Constructors

    public BadgeFab(Context context) {
        this(context, null, 0);
    }

    public BadgeFab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeFab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // With compat padding the content rect sits inside the view's edges, leaving room between
        // it and the edges for the outward-shifted circle.
        setUseCompatPadding(true);

        final Resources resources = getResources();
        float density = resources.getDisplayMetrics().density;

        // Dp values become pixels by multiplying by density; at density 2 the margin is 10px, the
        // text size 22px and the padding 4px.
        mBadgeMargin = (int) (BADGE_MARGIN_DP * density);
        mTextSize = net.fenrezo.android.ui.widget.custom.BadgeFab.TEXT_SIZE_DP * density;
        float textPadding = net.fenrezo.android.ui.widget.custom.BadgeFab.TEXT_PADDING_DP * density;

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.SANS_SERIF);

        mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBadgePaint.setStyle(Paint.Style.FILL);
        mBadgePaint.setColor(DEFAULT_BADGE_COLOR);

        final Rect textBounds = new Rect();
        mTextPaint.getTextBounds(MAX_COUNT_TEXT, 0, MAX_COUNT_TEXT.length(), textBounds);
        mTextHeight = textBounds.height();
        float textWidth = mTextPaint.measureText(MAX_COUNT_TEXT);
        // Radius is half the larger of the label's width and height, plus padding; if the label
        // measured 30px wide at density 2, the radius is 15 + 4 = 19 and the square bounds are
        // 38px.
        float badgeRadius = (Math.max(textWidth, mTextHeight) / 2F) + textPadding;
        int badgeSize = (int) (badgeRadius * 2F);
        mBadgeBounds = new Rect(0, 0, badgeSize, badgeSize);

        mFabBounds = new Rect();

        // Builds the initial label "0", so mText is set before any onDraw.
        onCountChanged();
    }

    //endregion

    //region Public Methods and Callbacks

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeCount > 0 && mShowBadge) {
            // If no content rect is available, the circle keeps its last position, which is (0,0)
            // before the first successful placement.
            if (getContentRect(mFabBounds)) {
                // The circle's right edge ends margin px past the content's right edge, and its
                // top sits margin px above the content; for content (10,10)-(110,110), a 38px
                // circle and a 10px margin, the bounds move to left 82, top 0.
                mBadgeBounds.offsetTo(mFabBounds.left + mFabBounds.width() - mBadgeBounds.width()
                                              + mBadgeMargin,
                                      mFabBounds.top - mBadgeMargin);
            }
            float centerX = mBadgeBounds.centerX();
            float centerY = mBadgeBounds.centerY();
            float radius = (float) mBadgeBounds.width() / 2F;
            canvas.drawCircle(centerX, centerY, radius, mBadgePaint);
            mTextPaint.setTextSize(mTextSize);
            canvas.drawText(mText, centerX, centerY + (mTextHeight / 2F), mTextPaint);
        }
    }

    /**
     * Passing the current count returns without a redraw; a negative count becomes 0, which hides
     * the badge.
     */
    public void setBadgeCount(@IntRange(from = 0) int count) {
        if (count == mBadgeCount) {
            return;
        }
        mBadgeCount = count <= 0 ? 0 : count;
        onCountChanged();
        postInvalidate();
    }

    public int getBadgeCount() {
        return mBadgeCount;
    }

    /**
     * E.g. 7 gives "7", 99 gives "99", and 100 gives MAX_COUNT_TEXT.
     */
    private void onCountChanged() {
        if (mBadgeCount > MAX_COUNT) {
            mText = String.valueOf(MAX_COUNT_TEXT);
        } else {
            mText = String.valueOf(mBadgeCount);
        }
    }

    public void setBadgeColor(@ColorInt int color) {
        mBadgePaint.setColor(color);
        postInvalidate();
    }

    public boolean isShowBadge() {
        return mShowBadge;
    }

    public void setShowBadge(boolean showBadge) {
        mShowBadge = showBadge;
        postInvalidate();
    }
    //endregion

    //region Parcelable Methods and Classes

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The show flag and the color are not stored; after a restore they keep whatever values
        // the view has.
        SavedState state = new SavedState(superState);
        state.count = mBadgeCount;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState built by onSaveInstanceState; the count goes through
        // setBadgeCount, so the label is rebuilt and a redraw is posted.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setBadgeCount(savedState.count);
        requestLayout();
    }

    //endregion
    private static class SavedState extends BaseSavedState {
        @SuppressWarnings("all")
        public static final Parcelable.Creator<net.fenrezo.android.ui.widget.custom.BadgeFab.SavedState> CREATOR =
                new Parcelable.Creator<net.fenrezo.android.ui.widget.custom.BadgeFab.SavedState>() {
                    @Override
                    public net.fenrezo.android.ui.widget.custom.BadgeFab.SavedState createFromParcel(Parcel in) {
                        return new net.fenrezo.android.ui.widget.custom.BadgeFab.SavedState(in);
                    }

                    @Override
                    public net.fenrezo.android.ui.widget.custom.BadgeFab.SavedState[] newArray(int size) {
                        return new net.fenrezo.android.ui.widget.custom.BadgeFab.SavedState[size];
                    }
                };
        private int count;

        private SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read after the parent state, in the same order that writeToParcel writes them.
            count = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(count);
        }

        @Override
        public String toString() {
            return net.fenrezo.android.ui.widget.custom.BadgeFab.class.getSimpleName()
                    + "." + net.fenrezo.android.ui.widget.custom.BadgeFab.SavedState.class.getSimpleName()
                    + "{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " count=" + count
                    + "}";
        }
    }
}
