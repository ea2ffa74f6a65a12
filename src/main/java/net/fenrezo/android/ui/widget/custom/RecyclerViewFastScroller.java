/*
 * Side bar whose handle follows a RecyclerView's scroll position and can be dragged to jump the
 * list. A scroll listener places the handle at the list's scrolled fraction of the bar, except
 * while the handle is selected during a drag. A touch turns its y into a fraction of the bar
 * height and then into an adapter position, and shows the adapter's text in a bubble when the
 * adapter implements ScrollBarTextGetter. Touches fall through to the base class until
 * setRecyclerView has run.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表旁的快速滑块：拖动滑块按比例滚动列表，拖动时气泡显示适配器（ScrollBarTextGetter）给出的当前位置文字
 */
public class RecyclerViewFastScroller extends LinearLayout {
    private RecyclerView mRecyclerView;
    private TextView mBubble;
    private View mHandle;
    /**
     * Bar height from onSizeChanged; it is zero before layout, which makes scrollRecyclerViewTo
     * return early.
     */
    private int mHeight;
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Selected means a drag is active; skipping here keeps the list's own scroll from
            // pulling the handle away from the finger.
            if (mHandle == null || mHandle.isSelected()) {
                return;
            }
            int offset = recyclerView.computeVerticalScrollOffset();
            // With offset 500 of range 2000 on a 400px bar, the handle is centered at y 100; a
            // list that fits, with range 0, puts it at the top.
            int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
            setHandlePosition(range <= 0 ? 0 : mHeight * (float) offset / range);
        }
    };

    public interface ScrollBarTextGetter {
        String getTextToShowInText(int pos);
    }

    public RecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    public void setViewsToUse(@LayoutRes int layoutResId, @IdRes int bubbleResId, @IdRes int handleResId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        // A missing bubble id leaves mBubble null, and each bubble step then does nothing.
        mBubble = (TextView) findViewById(bubbleResId);
        if (mBubble != null) {
            mBubble.setVisibility(INVISIBLE);
        }
        mHandle = findViewById(handleResId);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(mScrollListener);
        // Only a null handle, one that setViewsToUse did not find, gets this default bar.
        if (mHandle == null) {
            mHandle = new View(getContext());
            mHandle.setBackgroundColor(Color.parseColor("#BDBDBD"));
            addView(mHandle, new LayoutParams(dp(6), dp(40)));
            ((LayoutParams) mHandle.getLayoutParams()).gravity = Gravity.END;
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6dp at density 2.75 is 16.5, plus 0.5 gives 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHandle == null || mRecyclerView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mHandle.setSelected(true);
                setHandlePosition(event.getY());
                scrollRecyclerViewTo(event.getY());
                // Consuming DOWN is what brings the later MOVE and UP events here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandle.setSelected(false);
                if (mBubble != null) {
                    mBubble.setVisibility(INVISIBLE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setHandlePosition(float y) {
        if (mHandle == null) {
            return;
        }
        int handleHeight = mHandle.getHeight();
        // Centers the handle on y and clamps it to the bar: a 400px bar and 40px handle give top 0
        // for y 10 and top 360 for y 390.
        float top = Math.max(0, Math.min(y - handleHeight / 2f, mHeight - handleHeight));
        mHandle.setY(top);
        if (mBubble != null) {
            mBubble.setY(Math.max(0, Math.min(y - mBubble.getHeight() / 2f, mHeight - mBubble.getHeight())));
        }
    }

    private void scrollRecyclerViewTo(float y) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || mHeight == 0) {
            return;
        }
        float proportion = Math.max(0, Math.min(1, y / mHeight));
        // With 10 items, y 300 of 400 gives position 7; y at the very bottom gives 10, which min
        // lowers to 9.
        int position = Math.min(adapter.getItemCount() - 1, (int) (proportion * adapter.getItemCount()));
        mRecyclerView.scrollToPosition(position);
        if (mBubble != null && adapter instanceof ScrollBarTextGetter) {
            String text = ((ScrollBarTextGetter) adapter).getTextToShowInText(position);
            mBubble.setText(text);
            mBubble.setVisibility(text == null || text.isEmpty() ? INVISIBLE : VISIBLE);
        }
    }
}
