/*
 * Implements SmartRefreshLayout's RefreshHeader. The layout calls onStartAnimator when a refresh
 * starts, which shows the spinner and hides the complete text, and onFinish when it ends, whose
 * return value is how many milliseconds the layout waits before closing the header. The complete
 * text is shown only when setIeNeedCompleteAnim(true) was called and the refresh succeeded;
 * otherwise onFinish returns 0 and the header closes at once.
 */
package net.fenrezo.android.extension.recycler.header;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Pull-to-refresh header of XLRecyclerView: a spinning progress while refreshing. With the
 * complete animation on, a finished refresh shows the complete text in the complete colours for a
 * moment before the header closes.
 */
public class MaterialHeader extends FrameLayout implements RefreshHeader {

    /**
     * Milliseconds the complete text stays before the header closes.
     */
    private static final int COMPLETE_DURATION = 800;

    private final ProgressBar mProgressBar;
    private final TextView mTvComplete;
    /**
     * False by default, so no complete text is shown until setIeNeedCompleteAnim(true) is called.
     */
    private boolean mNeedCompleteAnim;

    public MaterialHeader(Context context) {
        super(context);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTvComplete = new TextView(context);
        mTvComplete.setGravity(Gravity.CENTER);
        mTvComplete.setText("刷新成功");
        mTvComplete.setVisibility(GONE);
        // Fills the whole header, so its background colour covers the header while it is shown.
        addView(mTvComplete, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIeNeedCompleteAnim(boolean needCompleteAnim) {
        mNeedCompleteAnim = needCompleteAnim;
    }

    public void setCompleteText(String completeText) {
        mTvComplete.setText(completeText);
    }

    public void setCompleteBgColor(@ColorInt int bgColor) {
        mTvComplete.setBackgroundColor(bgColor);
    }

    public void setCompleteFgColor(@ColorInt int fgColor) {
        mTvComplete.setTextColor(fgColor);
    }

    public void setCompleteColor(@ColorInt int bgColor, @ColorInt int fgColor) {
        setCompleteBgColor(bgColor);
        setCompleteFgColor(fgColor);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * The first colour is the header's background.
     */
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // An empty colour array leaves the background unchanged.
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
        // Hides the text left visible by the last successful refresh, since onFinish never hides
        // it.
        mTvComplete.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        mProgressBar.setVisibility(GONE);
        // A failed refresh shows nothing and closes at once, even with the animation on.
        if (mNeedCompleteAnim && success) {
            mTvComplete.setVisibility(VISIBLE);
            return COMPLETE_DURATION;
        }
        return 0;
    }
}
