/*
 * Hosts four ranking tabs (day, week, month and term) in a ViewPager. The first page is a day
 * fragment, and the other three are history fragments created with types 2, 3 and 4. Tapping the
 * title opens a full-screen help popup, the left image closes the screen, and the right image
 * hands a share action to whichever fragment is currently visible. The share image is hidden when
 * the user-limit check for a fixed key reports a limit.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.ClassPerformanceDayFragment;
import net.fenrezo.app.learnrecord.fragment.ClassPerformanceHistoryFragment;

public class ClassPerformanceActivity extends XLBaseSwipeBackActivity {
    /**
     * Action name sent to the visible fragment through XLBaseFragment.doAction when the share
     * image is tapped.
     */
    public static final String ACTION_SHARE = "ACTION_SHARE";

    private XLActionbarLayout mXLActionbarLayout;
    private XLTabLayoutV2 mXLTabLayout;
    private ViewPager mViewPager;

    /**
     * mTitle and mType are both indexed by page position, and the page count comes from
     * mTitle.length.
     */
    private String[] mTitle = {"日榜", "周榜", "月榜", "学期榜"};
    private int[] mType = new int[]{1, 2, 3, 4};
    private FixCountFragmentPagerAdapter<XLBaseFragment> mFragmentPagerAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, ClassPerformanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_performance);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_action_bar);
        mXLTabLayout = (XLTabLayoutV2) bindView(R.id.xl_table_classPerformance);
        mViewPager = (ViewPager) bindView(R.id.vp_class_performance);
        // The pager is excluded from swipe-back handling, so horizontal drags inside it are not
        // taken as swipe-back gestures.
        mSwipeBackHelper.addIgnoredViews(mViewPager);
        mFragmentPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(),
                mTitle.length) {

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                // Page 0 always uses the day fragment; for example, position 2 creates a history
                // fragment with mType[2], which is 3.
                if (position == 0) {
                    return ClassPerformanceDayFragment.newInstance();
                } else {
                    return ClassPerformanceHistoryFragment.newInstance(mType[position]);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitle[position];
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // Tabs are linked only after the adapter is set, so they pick up the four page titles.
        mXLTabLayout.setupWithViewPager(mViewPager);

        TextView titleTextView = mXLActionbarLayout.getTitleTextView();
        // Adds a question icon to the right of the title and makes the title clickable; its clicks
        // go to this activity's onClick, which opens the help popup.
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_app_center_question_white, 0);
        titleTextView.setOnClickListener(this);
        titleTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(6));

        // When the limit applies, the share image is hidden, which removes the only path to
        // ACTION_SHARE.
        if (UserLimitManager.getInstance().isUserLimit("202020")) {
            //无权限时隐藏分享按钮
            mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_text) {
            // A new popup is built on every title tap and shown full screen over rootView.
            new XLPopup
                    .Builder(ClassPerformanceActivity.this, rootView)
                    .setLayout(R.layout.pop_class_performance)
                    .setPopupCallback(new XLPopup.IPopupCallback() {
                        @Override
                        public void onLoad(View contentView, final PopupWindow popupWindow) {
                            View ivClose = contentView.findViewById(R.id.iv_close);
                            UIUtils.trySetRippleBg(ivClose);
                            // The close button dismisses the PopupWindow passed into onLoad.
                            ivClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                }
                            });
                        }
                    })
                    .build()
                    .showFullScreen();
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // Looks up the already-created fragment for the page that is visible right now, so the
            // share goes to the tab the user is viewing.
            XLBaseFragment fragment = mFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
            // 交给当前Fragment处理分享
            XLBaseFragment.doAction(fragment, ACTION_SHARE, "");
        }
    }
}
