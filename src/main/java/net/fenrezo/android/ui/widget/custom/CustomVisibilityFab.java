/*
 * A FloatingActionButton whose real visibility combines two flags. One flag comes from ordinary
 * setVisibility, show and hide calls; the other comes from setFromFabMenuVisible, which FabMenu
 * uses. The button is VISIBLE only while both flags allow it. Otherwise it falls back to the last
 * non-visible value it was given, so collapsing a menu cannot reveal a button the app had hidden.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

public class CustomVisibilityFab extends FloatingActionButton {

    /**
     * Holds the most recent GONE or INVISIBLE value, so hiding restores the caller's choice; it
     * starts as GONE.
     */
    private int mGoneOrInvisible = GONE;
    private boolean mFromFabMenuVisible = true;
    private boolean mFrmoFabHelperVisible;

    public CustomVisibilityFab(Context context) {
        super(context);
    }

    public CustomVisibilityFab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVisibilityFab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int visibility = getVisibility();
        // Records the XML-declared visibility, so a button inflated as hidden stays hidden after
        // the menu flag flips back to true.
        mFrmoFabHelperVisible = visibility == VISIBLE;
        if (!mFrmoFabHelperVisible) {
            mGoneOrInvisible = visibility;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        mFrmoFabHelperVisible = visibility == VISIBLE;
        if (!mFrmoFabHelperVisible) {
            mGoneOrInvisible = visibility;
        }
        updateVisibility();
    }

    private void updateVisibility() {
        if (mFromFabMenuVisible && mFrmoFabHelperVisible) {
            super.setVisibility(VISIBLE);
        } else {
            super.setVisibility(mGoneOrInvisible);
        }
    }

    @Override
    public void show(@Nullable OnVisibilityChangedListener listener) {
        mFrmoFabHelperVisible = true;
        if (mFromFabMenuVisible && mFrmoFabHelperVisible) {
            super.show(listener);
        } else if (listener != null) {
            listener.onShown(this);
        }
    }

    @Override
    public void hide(@Nullable OnVisibilityChangedListener listener) {
        mFrmoFabHelperVisible = false;
        // Unlike show, hide always runs the super animation, whatever the menu flag says.
        super.hide(listener);
    }

    public void setFromFabMenuVisible(boolean fromFabMenuVisible) {
        mFromFabMenuVisible = fromFabMenuVisible;
        updateVisibility();
    }


}
