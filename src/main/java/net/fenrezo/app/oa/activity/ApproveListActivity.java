/*
 * Hosts one of three approval list fragments, chosen by an integer type taken from the launch
 * intent or from a notification's parameters. Type 1 shows the approvals list, type 2 shows the
 * items copied to the user, and 0 or any other value shows the user's own applications. The title
 * bar's filter button appears only for types 0 and 2 and forwards ACTION_DO_FILTER to the hosted
 * fragment. Fragments can register horizontally scrolling views through doAction so that
 * swipe-back ignores them.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.fragment.ListMyApplyFragment;
import net.fenrezo.app.oa.fragment.ListMyApproveCtMeFragment;
import net.fenrezo.app.oa.fragment.ListMyApproveFragment;

@XLRouteAnno("oa/approveList")
public class ApproveListActivity extends XLBaseNotifySwipeBackActivity {

    /**
     * Action name passed to the hosted fragment when the filter text in the title bar is tapped.
     */
    public static final String ACTION_DO_FILTER         = "ACTION_DO_FILTER";

    /**
     * Intent extra and notification parameter key holding the list type: 0, 1 or 2.
     */
    public static final String PARAM_TYPE = "PARAM_TYPE";

    private int mType;

    private XLBaseFragment mFragmentContent;

    public static void startMyApplyList(Context context) {
        Intent intent = new Intent(context, ApproveListActivity.class);
        intent.putExtra(PARAM_TYPE, 0);
        context.startActivity(intent);
    }

    public static void startMyApproveList(Context context) {
        Intent intent = new Intent(context, ApproveListActivity.class);
        intent.putExtra(PARAM_TYPE, 1);
        context.startActivity(intent);
    }

    public static void startCtMeList(Context context) {
        Intent intent = new Intent(context, ApproveListActivity.class);
        intent.putExtra(PARAM_TYPE, 2);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_approve_list);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches carry the type as a parameter that ConvertUtil turns into an int;
        // ordinary launches read the int extra, which defaults to 0.
        if (mIsFromNotification) {
            mType = ConvertUtil.toInt(getNotifyParam(PARAM_TYPE));
        } else {
            mType = getIntent().getIntExtra(PARAM_TYPE, 0);
        }
    }

    @Override
    protected void initViews() {
        setPageTitle();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already in the container, as after activity recreation, is reused so a second
        // copy is not added on top of it.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_oaApproveList_fragContainer);
        if (fragment instanceof XLBaseFragment) {
            mFragmentContent = (XLBaseFragment) fragment;
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A fragment in the container that is not an XLBaseFragment is removed in the same
            // transaction before the new one is added.
            if (fragment != null) {
                transaction.remove(fragment);
            }

            mFragmentContent = createFrag();
            transaction.add(R.id.fl_oaApproveList_fragContainer, mFragmentContent)
                    .commit();
        }
    }

    private void setPageTitle() {
        TextView titleTV = bindView(R.id.title_text);
        TextView rightTV = bindViewWithClick(R.id.title_right_text);
        rightTV.setVisibility(View.GONE);

        // Type 1 keeps the right title text hidden; types 2 and 0 and any unknown value show it as
        // the filter button.
        switch (mType) {
            case 1:
                titleTV.setText("我的审批");
                break;
            case 2:
                titleTV.setText("抄送我的");
                setFilterUI(rightTV);
                break;
            default:
                setFilterUI(rightTV);
                titleTV.setText("我的申请");
                break;
        }
    }

    private void setFilterUI(TextView filterTV) {
        filterTV.setVisibility(View.VISIBLE);
        filterTV.setText("筛选");
        filterTV.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.oa_icon_approvelist_applyfilter, 0, 0, 0);
        filterTV.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
    }

    /**
     * Uses the same type mapping as setPageTitle, so the title always matches the fragment; any
     * value other than 1 or 2 falls back to the applications list.
     */
    private XLBaseFragment createFrag() {
        switch (mType) {
            case 1:
                return ListMyApproveFragment.newInstance();
            case 2:
                return ListMyApproveCtMeFragment.newInstance();
            default:
                return ListMyApplyFragment.newInstance();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            XLBaseFragment.doAction(mFragmentContent, ACTION_DO_FILTER, null);
        }
    }

    @Override
    public void doAction(String action, Object obj) {
        // Only a View object sent with this action is added to swipe-back's ignored views; other
        // actions and objects are dropped.
        if (CommonUtil.equals(action, "ACTION_REG_CANHORIZONTALVIEW")
                && obj instanceof View) {
            mSwipeBackHelper.addIgnoredViews(new View[]{(View) obj});
        }
    }

}
