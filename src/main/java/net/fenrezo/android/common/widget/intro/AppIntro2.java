package net.fenrezo.android.common.widget.intro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A slide show of intro pages: the subclass adds its slides in init; a row of dots shows the
 * page, and the button goes to the next slide and, on the last one, is done.
 */
public abstract class AppIntro2 extends FragmentActivity {
    private final List<Fragment> mSlides = new ArrayList<>();
    private ViewPager mPager;
    private LinearLayout mIndicator;
    private TextView mNextButton;
    private int mSelectedColor = Color.WHITE;
    private int mUnselectedColor = 0x80FFFFFF;

    public abstract void init(@Nullable Bundle savedInstanceState);

    public abstract void onSlideChanged();

    public abstract void onNextPressed();

    public abstract void onDonePressed();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mPager = new ViewPager(this);
        mPager.setId(View.generateViewId());
        root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mIndicator = new LinearLayout(this);
        mIndicator.setGravity(Gravity.CENTER);
        mIndicator.setPadding(padding, padding, padding, padding);
        root.addView(mIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mNextButton = new TextView(this);
        mNextButton.setPadding(padding, padding, padding, padding);
        mNextButton.setTextColor(Color.WHITE);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager.getCurrentItem() < mSlides.size() - 1) {
                    onNextPressed();
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                } else {
                    onDonePressed();
                }
            }
        });
        root.addView(mNextButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);

        init(savedInstanceState);

        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mSlides.get(position);
            }

            @Override
            public int getCount() {
                return mSlides.size();
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshIndicator();
                onSlideChanged();
            }
        });
        refreshIndicator();
    }

    public void addSlide(Fragment fragment) {
        mSlides.add(fragment);
    }

    /** Shows or hides the next/done button. */
    public void setProgressButtonEnabled(boolean enabled) {
        mNextButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setIndicatorColor(int selectedColor, int unselectedColor) {
        mSelectedColor = selectedColor;
        mUnselectedColor = unselectedColor;
        refreshIndicator();
    }

    private void refreshIndicator() {
        if (mPager.getAdapter() == null) {
            return;
        }
        mIndicator.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mSlides.size(); i++) {
            View dot = new View(this);
            dot.setBackgroundColor(i == mPager.getCurrentItem() ? mSelectedColor : mUnselectedColor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            mIndicator.addView(dot, params);
        }
        mNextButton.setText(mPager.getCurrentItem() < mSlides.size() - 1 ? "下一页" : "完成");
    }
}
