package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.extension.helper.XLInitHelper;
import net.fenrezo.im.R;
import net.fenrezo.im.fragment.NotificationListFragment;
import net.fenrezo.im.util.push.RongYunNotifyManager;

@XLRouteAnno("im/notificationManage")
public class NotificationManageActivity extends XLBaseNotifySwipeBackActivity {
    private static final String PAGE_PUBLISH = "已发通知";
    private static final String PAGE_RECEIVE = "已收通知";
    private static final String PAGE_MANAGE = "通知管理";

    public static void show(Activity fragment) {
        fragment.startActivity(new Intent(fragment, NotificationManageActivity.class));
    }

    private ViewPager mViewPager;
    private XLTabLayoutV2 mTabLayoutV2;
    private BaseFragmentPagerAdapter<String, XLBaseFragment> mPagerAdapter;

    private final XLInitHelper mInitHelper = new XLInitHelper() {
        @Override
        protected boolean canInit() {
            return mViewPager != null && mPagerAdapter != null;
        }

        @Override
        protected void runInit(@NonNull Runnable initRunnable) {
            mViewPager.post(initRunnable);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manage);

        setStatusBarColor();
        RongYunNotifyManager.getInstance().clearNotify();
    }

    @Override
    protected void initParams() {
        super.initParams();
        final String initPage = mIsFromNotification ? getNotifyParam("FROM_TYPE") : null;
        if (initPage != null) {
            mInitHelper.pushInit(new Runnable() {
                @Override
                public void run() {
                    int nowPos = mPagerAdapter.getData().indexOf(initPage);
                    if (nowPos >= 0) {
                        mViewPager.setCurrentItem(nowPos, true);
                    }
                }
            });
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        mViewPager = (ViewPager) findViewById(R.id.vp_notification);
        registerCanHorizontalView(mViewPager);
        mTabLayoutV2 = (XLTabLayoutV2) findViewById(R.id.tabLayout_notification);
        mTabLayoutV2.bindViewPager(mViewPager);

        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager()) {

            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String item) {
                switch (item + "") {
                    case PAGE_PUBLISH:
                        return NotificationListFragment.newInstance(0);
                    case PAGE_RECEIVE:
                        return NotificationListFragment.newInstance(1);
                    case PAGE_MANAGE:
                        return NotificationListFragment.newInstance(2);
                    default:
                        return NotificationListFragment.newInstance(1);
                }
            }

            @Override
            public CharSequence getPageTitle(int position, String item) {
                return item;
            }
        };

        initPagerData();
        mViewPager.setAdapter(mPagerAdapter);

        mInitHelper.executeInit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        initParams();
    }

    private void initPagerData() {
        if (LoginManager.getInstance().isSchoolManager()) {
            mPagerAdapter.add(PAGE_PUBLISH);
            mPagerAdapter.add(PAGE_RECEIVE);
            mPagerAdapter.add(PAGE_MANAGE);
        } else if (LoginManager.getInstance().isEducationManager()) {
            mPagerAdapter.add(PAGE_PUBLISH);
            mPagerAdapter.add(PAGE_MANAGE);
        } else if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isEducationStaff()) {
            mPagerAdapter.add(PAGE_PUBLISH);
            mPagerAdapter.add(PAGE_RECEIVE);
            if (TeachAuthUtil.hasNotifyManage()) {
                mPagerAdapter.add(PAGE_MANAGE);
            }
        } else if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
            mPagerAdapter.add(PAGE_RECEIVE);
        }

        if (mPagerAdapter.getCount() <= 1) {
            mTabLayoutV2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mPagerAdapter != null) {
            XLBaseFragment fragment = mPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
            if (XLBaseFragment.doAction(fragment, "ACTION_ON_BACK_PRESSED", null)) {
                return;
            }
        }

        super.onBackPressed();
    }

}
