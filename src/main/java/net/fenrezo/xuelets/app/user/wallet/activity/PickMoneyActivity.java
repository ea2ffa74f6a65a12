/*
 * Withdrawal screen with two tabs, one withdrawing to Alipay and one charging phone credit. Each
 * tab is a fragment that receives the balance given by the caller. The balance is read from the
 * intent in initParams, and the pager adapter reads it when it creates each fragment. A RESULT_OK
 * for REQUEST_PAY_SUCCESS closes the whole screen.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.wallet.fragment.StartPickMoneyToAliPayFragment;
import net.fenrezo.xuelets.app.user.wallet.fragment.StartPickMoneyToPhoneFragment;

/**
 * 提现页面
 */
public class PickMoneyActivity extends XLBaseActivity {
    XLTabLayout mXLTabLayout;
    ViewPager mViewPager;
    /**
     * A result carrying this code together with RESULT_OK closes the screen; other codes and
     * results are ignored.
     */
    public static final int REQUEST_PAY_SUCCESS = 1;
    private static final String PARAM_BALANCE = "PARAM_BALANCE";

    /**
     * Balance handed over by the caller; stays 0 when the extra is missing.
     */
    private float mBalance;

    /**
     * The only path that sets PARAM_BALANCE. It is a plain start without a result, so the caller
     * is not told when this screen closes.
     */
    public static void start(Context context, float balance) {
        Intent intent = new Intent(context, PickMoneyActivity.class);
        intent.putExtra(PARAM_BALANCE, balance);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_money);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields the default 0.
            mBalance = intent.getFloatExtra(PARAM_BALANCE, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        mXLTabLayout = (XLTabLayout) bindView(R.id.ll_pickMoney_tab);
        mViewPager = (ViewPager) bindView(R.id.vp_pickMoney_content);
        // getCount fixes the pager at two pages, so getFragmentItem and getPageTitle only see
        // positions 0 and 1. Their default branches would be reached only if the count grew
        // without new cases.
        XLFragmentPagerAdapter adapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            protected Fragment getFragmentItem(int position) {
                switch (position) {
                    case 0:
                        // Each fragment copies the balance when it is created, so later changes to
                        // mBalance do not reach fragments that already exist.
                        return StartPickMoneyToAliPayFragment.newInstance(mBalance);
                    case 1:
                        return StartPickMoneyToPhoneFragment.newInstance(mBalance);
                    default:
                        return null;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return "提现到支付宝";
                    case 1:
                        return "充话费";
                    default:
                        return "";
                }
            }
        };
        mViewPager.setAdapter(adapter);
        // Tabs take their labels from getPageTitle, so the tab order follows the switch cases
        // above.
        mXLTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY_SUCCESS && resultCode == RESULT_OK) {
            finish();
        }
    }
}
