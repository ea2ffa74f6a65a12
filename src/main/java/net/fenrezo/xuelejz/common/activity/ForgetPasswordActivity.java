/*
 * Hosts password recovery as two fragment pages in a pager that cannot be swiped: a verification
 * page first and a password-setting page second. The fragments drive navigation through the
 * Control interface. changeWay records whether phone or email is in use, and toVerifyPassPage
 * moves to the second page and passes the verification data along. Back, from the title button or
 * the system, first steps back one page and leaves the activity only from the first page.
 */
package net.fenrezo.xuelejz.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.fragment.ForgetPasswordFragment;
import net.fenrezo.xuelejz.common.fragment.ForgetPasswordVerifyFragment;
import net.fenrezo.xuelejz.common.fragment.ForgetPasswordVerifyPassFragment;

public class ForgetPasswordActivity extends XLBaseSwipeBackActivity implements ForgetPasswordFragment.Control {
    public static void start(Context context) {
        context.startActivity(new Intent(context, ForgetPasswordActivity.class));
    }

    /**
     * Source-retention annotation that restricts way arguments to WAY_PHONE or WAY_EMAIL for lint
     * checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {WAY_PHONE, WAY_EMAIL})
    public @interface FindWay {

    }

    public static final int WAY_PHONE = 0;
    public static final int WAY_EMAIL = 1;

    private NoScrollViewPager mViewPager;
    private FixCountFragmentPagerAdapter<ForgetPasswordFragment> mPagerAdapter;

    private static final int PAGE_VERIFY = 0;
    private static final int PAGE_PASS = 1;
    private static final int PAGE_COUNT = 2;

    @FindWay
    private int mCurWay = WAY_PHONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jz_activity_forget_password);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initViews() {
        mViewPager = (NoScrollViewPager) findViewById(R.id.vp);
        mViewPager.setNoScroll(true);
        // Excludes the pager from the swipe-back gesture.
        mSwipeBackHelper.addIgnoredViews(new View[]{mViewPager});
        // PAGE_COUNT fixes the pager at two pages. The password page is built with the way that is
        // current when it is created; later way changes reach it through refresh in
        // toVerifyPassPage.
        mPagerAdapter = new FixCountFragmentPagerAdapter<ForgetPasswordFragment>(getSupportFragmentManager(), PAGE_COUNT) {
            @NonNull
            @Override
            protected ForgetPasswordFragment createFragment(int position) {
                switch (position) {
                    case PAGE_VERIFY:
                        return ForgetPasswordVerifyFragment.newInstance();
                    case PAGE_PASS:
                    default:
                        return ForgetPasswordVerifyPassFragment.newInstance(mCurWay);
                }
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            onBackPressed();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        if (!goBack()) {
            super.onBackPressed();
        }
    }

    /**
     * When past the first page, moves back one page with animation and returns true; otherwise
     * returns false, which lets onBackPressed close the activity.
     */
    private boolean goBack() {
        int curPage = mViewPager.getCurrentItem();
        if (curPage > PAGE_VERIFY) {
            mViewPager.setCurrentItem(curPage - 1, true);
            return true;
        }
        return false;
    }

    @Override
    public void changeWay(@FindWay int way) {
        mCurWay = way;
    }

    @Override
    public void toVerifyPassPage(@FindWay int way, Object data) {
        if (way != mCurWay) {
            return;
        }

        if (mViewPager.getCurrentItem() != PAGE_PASS) {
            mViewPager.setCurrentItem(PAGE_PASS, true);
            ForgetPasswordFragment verifyPassFragment = mPagerAdapter.getExistFragment(PAGE_PASS);
            if (verifyPassFragment != null) {
                verifyPassFragment.refresh(mCurWay, data);
            }
        }
    }
}
