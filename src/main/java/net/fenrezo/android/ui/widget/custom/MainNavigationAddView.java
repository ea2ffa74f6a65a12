/*
 * Fills a FrameLayout with the content of main_navigation_icon_layout; each of the three
 * constructors runs the same initView, whatever attributes are passed.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.fenrezo.android.ui.R;

public class MainNavigationAddView extends FrameLayout {
    public MainNavigationAddView(Context context) {
        super(context);
        initView(context);
    }

    public MainNavigationAddView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainNavigationAddView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        removeAllViews();
        // Passing this as root attaches the inflated views directly, after removeAllViews has left
        // the frame empty.
        LayoutInflater.from(context).inflate(R.layout.main_navigation_icon_layout, this);
    }
}
