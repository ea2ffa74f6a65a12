/*
 * Lets the user pick notification recipients across tabbed pages, with a search overlay, while the
 * shared selected-targets repository holds an open transaction. initViews opens that transaction
 * and gets a presenter for the target type from NotificationUtil. The presenter then calls back
 * through the TargetView methods to install the page adapter and to show or hide the tabs, the
 * search entry and the search view. Selection changes arrive as
 * NotificationTargetSelectChangedEvent and refresh the confirm button and the count bar. Confirm
 * commits the transaction, and every finish then calls abortTransaction and stops further UI
 * updates.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.extension.search.SearchContentView;
import net.fenrezo.android.extension.search.SearchInputView;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.im.R;
import net.fenrezo.im.event.NotificationTargetSelectChangedEvent;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.TargetContract;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

import org.greenrobot.eventbus.Subscribe;

public class NotificationSendTargetActivity extends XLBaseEventBusActivity implements TargetContract.TargetView {

    /**
     * Extra key for the target type; the selected-list screen reads an extra under the same key
     * string.
     */
    private static final String PARAM_TARGET_TYPE = "PARAM_TARGET_TYPE";


    /**
     * Read from the launching intent, defaulting to 0; it decides which presenter is built and is
     * passed on when the selected-list screen is opened.
     */
    private int mTargetType;

    private NoScrollViewPager mViewPager;
    private CornerTabLayout mCornerTabLayout;
    private TargetContract.TargetPresenter mTargetPresenter;
    private SearchInputView mSearchInputView;

    private TextView mViewConfirm;

    private SearchContentView mSearchView;

    private TextView mTvSelectCount;
    private View mViewShadowUp;

    /**
     * Cleared in finish so that selection events arriving after closing no longer touch the views.
     */
    private boolean mAlive = true;

    public static void start(Activity activity, int targetType) {
        Intent starter = new Intent(activity, NotificationSendTargetActivity.class);
        starter.putExtra(PARAM_TARGET_TYPE, targetType);
        activity.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notification_send_target);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        // initViews reads mTargetType and the repository set up here, so this has to have run
        // before it.
        mTargetType = getIntent().getIntExtra(PARAM_TARGET_TYPE, 0);
        TargetRepository.getInstance().init(this, false);
    }


    @Override
    protected void initViews() {
        mViewConfirm = bindView(R.id.title_right_text);
        NotificationUtil.stylePublishConfirmView(mViewConfirm);
        mViewConfirm.setEnabled(false);

        mCornerTabLayout = bindView(R.id.tab_layout);
        mCornerTabLayout.setIndicatorDrawableId(R.drawable.im_bg_notification_send_target_tab_indicator);

        mTvSelectCount = bindViewWithClick(R.id.tv_select_count);
        mViewShadowUp = bindView(R.id.shadow_up_bottom);
        mSearchInputView = bindView(R.id.ext_search_entry_input);

        mSearchView = bindView(R.id.search_view);
        mSearchView.bindInputView(mSearchInputView);
        mViewPager = bindView(R.id.vp_content);
        mViewPager.setNoScroll(true);
        // The transaction is opened before the count is read, so the first label shows whatever
        // selection the repository already holds.
        TargetRepository.getInstance().getTargetSelectedRepo().beginTransaction();
        onSelectDataChanged(TargetRepository.getInstance().getTargetSelectedRepo().count());
        // The presenter is picked by target type; once it has this view it drives the pages
        // through bindPageAdapter and the visibility callbacks.
        mTargetPresenter = NotificationUtil.createTargetPresenter(mTargetType);
        mTargetPresenter.setView(this);
        mTargetPresenter.bindSearchView(mSearchView);
    }

    /**
     * For a count of 3 the confirm text reads 确定（3）, confirm is enabled and the count bar with its
     * shadow is shown; at 0 confirm is disabled and both are gone.
     */
    private void onSelectDataChanged(int selectCount) {
        if (!mAlive) {
            return;
        }
        mViewConfirm.setText(String.format("确定（%s）", selectCount));
        if (selectCount > 0) {
            mViewConfirm.setEnabled(true);
            mTvSelectCount.setText("已选择：" + selectCount);
            mTvSelectCount.setVisibility(View.VISIBLE);
            mViewShadowUp.setVisibility(View.VISIBLE);
        } else {
            mViewConfirm.setEnabled(false);
            mTvSelectCount.setVisibility(View.GONE);
            mViewShadowUp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // The commit has to come before finish, because finish always calls abortTransaction.
            TargetRepository.getInstance().getTargetSelectedRepo().commitTransaction();
            finish();
        } else if (v.getId() == R.id.tv_select_count) {
            // Opens the review list; removals made there go into the transaction opened in
            // initViews.
            NotificationSendTargetSelectedActivity.start(this, mTargetType);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search overlay first; only a later back press leaves the screen.
        if (mSearchView.isShown()) {
            mSearchView.hide();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // 页面关闭回滚事物
        mAlive = false;
        TargetRepository.getInstance().getTargetSelectedRepo().abortTransaction();
        super.finish();
    }

    @Override
    public void bindPageAdapter(@NonNull PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        mCornerTabLayout.setupWithViewPager(mViewPager);

        int pageCount = adapter.getCount();
        // Each tab gets 75dp. If 75dp is 225px on a 1080px screen, three pages give 675px; five
        // pages give 1125px, which reaches the screen width, so the layout switches to
        // MATCH_PARENT.
        int tabLayoutWidth = DisplayUtil.dip2px(75) * pageCount;
        if (tabLayoutWidth >= DisplayUtil.getScreenWidth()) {
            tabLayoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        ViewGroup.LayoutParams layoutParams = mCornerTabLayout.getLayoutParams();
        // Without existing params the tab bar is given new ones 24dp tall.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(tabLayoutWidth, DisplayUtil.dip2px(24));
        } else {
            layoutParams.width = tabLayoutWidth;
        }
        mCornerTabLayout.setLayoutParams(layoutParams);

        // With one page or none there is nothing to switch between, so the tabs are hidden.
        if (pageCount <= 1) {
            mCornerTabLayout.setVisibility(View.GONE);
        } else {
            mCornerTabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCornerTabLayoutVisibility(int status) {
        mCornerTabLayout.setVisibility(status);
    }

    @Override
    public void setSearchEntryVisibility(int status) {
        if (mSearchInputView != null) {
            mSearchInputView.setVisibility(status);
        }
    }

    @Override
    public void hideSearchView() {
        mSearchView.hide();
    }


    /**
     * Every selection change refreshes the button and count bar, unless finish has already cleared
     * mAlive.
     */
    @Subscribe
    public void onSelectTargetChanged(NotificationTargetSelectChangedEvent event) {
        onSelectDataChanged(event.getSelectCount());
    }
}
