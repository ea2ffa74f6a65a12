package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.homework.R;

/**
 * @desp TabLayout
 */
public class XLTabView extends XLTabLayout {

    public XLTabView(Context context) {
        super(context);
    }

    public XLTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgSelectedColor = getResources().getDrawable(R.drawable.bg_tab_view_drawable);
        mBgNormalColor = getResources().getDrawable(R.drawable.bg_latex_tab_layout);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        //only to overide and no work
    }

    public void bindData(String[] titleArraySource) {
        bindData(Arrays.asList(titleArraySource));
    }

    @Override
    public void onClickTab(int position) {
        super.onClickTab(position);
        mCurrentPosition = position;
        // mCurrentPosition changes even while disabled; only the highlight is skipped.
        if (isEnabled()) {
            highLightTextView(position, true);
        }
    }

    public void setPosition(int position) {
        // Choosing the tab that is already current does nothing.
        if (mCurrentPosition != position) {
            onClickTab(position);
        }
    }

    @Override
    public void bindData(List<String> titleList) {
        // The titles are copied into mTabTitleList before the base class builds the tabs. Afterwards
        // the first tab is highlighted and the row is scrolled back to its start.
        mTabTitleList = new ArrayList<CharSequence>(titleList);
        super.bindData(titleList);
        highLightTextView(0, true);
        scroll(0, 0);
    }
}
