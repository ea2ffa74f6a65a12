/*
 * Shows the circle screen as a two-page pager whose tab titles and page fragments are chosen from
 * the logged-in user's role. Page 0 (MY_SPACE) is the user's own space and page 1 (SPACE_RENREN)
 * is a role-specific personal space. Navigation requests that arrive before the views exist are
 * kept in mCurrentPosition and mIsNeedSlideGuidance, and initViews applies them. Host actions and
 * floating-button queries go to the child fragment on the current page, unless the space-closed
 * limit is set. Teachers also fetch a reward and may see it in a full-screen popup.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.event.SocialLimitChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_Reward;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.SpaceForbiddenView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 圈子fragment
 */
public class MainCircleFragment extends BaseMainFragment {

    /**
     * Bound to the pager in the layout. Every slide and stopAudio call reads it, so it must exist
     * before pages are switched.
     */
    protected ViewPager mViewPager;
    /**
     * Not bound from this layout. initViews takes it from mParent only when it is still null.
     */
    protected XLTabLayoutV2 mTabLayout;

    private String[] mPageTitleArray;
    /**
     * Page indices. Their order must match both mPageTitleArray and the switch in getFragment.
     */
    private static final int MY_SPACE = 0;
    private static final int SPACE_RENREN = 1;

    /**
     * Holds the selected page. Before initViews runs, it also holds a page requested early, which
     * initViews then applies.
     */
    private int mCurrentPosition = MY_SPACE;

    /**
     * Set by slideToMySpaceGuidance while the pager does not exist yet. initViews uses it once and
     * then clears it.
     */
    private boolean mIsNeedSlideGuidance;

    protected FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;

    private SpaceForbiddenView mSpaceForbiddenView;

    /**
     * Once true, checkSpaceClose swaps the pager for the closed view, and doAction turns down
     * floating-button actions and hides the action bar.
     */
    protected boolean mIsSpaceClose = false;
    private View mSpaceCloseView;

    public static MainCircleFragment newInstance() {
        return new MainCircleFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_circle;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Read from the user-limit manager by key. checkSpaceClose and doAction use only this
        // cached value.
        mIsSpaceClose= UserLimitManager.getInstance().isUserLimit("400010");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Passing true stops page 0 audio whichever page is showing.
        stopAudio(true);
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_main_circle);
        mSpaceForbiddenView = bindView(R.id.spv_main_circle);
        mSpaceCloseView = bindView(R.id.ll_space_close);
        //初始化标题
        if (LoginManager.getInstance().isEducationManager()) {
            mPageTitleArray = new String[]{
                    "机构空间",
                    "人人通空间"};

        } else if (LoginManager.getInstance().isSchoolManager()) {
            mPageTitleArray = new String[]{
                    "学校空间",
                    "人人通空间"};
        } else {
            mPageTitleArray = new String[]{
                    "我的空间",
                    "人人通空间"};
        }

        // Fixed at two pages. Each page is made through getFragment, so the title and the fragment
        // for a position both follow the same role checks.
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), 2) {

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                return getFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Generate title based on item position
                return mPageTitleArray[position];
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeping this in step with the pager lets doAction send actions to the page
                // actually showing.
                mCurrentPosition = position;
                if (mParent != null) {
                    mParent.setActionBarLayout(position);
                    mParent.getFab(MainCircleFragment.this).changeFab(position, MainCircleFragment.this);
                }
                // Passing false stops audio only when the new page is not MY_SPACE. For example, a
                // swipe to position 1 sets mCurrentPosition to 1, so page 0's audio is stopped.
                stopAudio(false);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // If mParent is null and no tab layout was set, no tabs are bound to the pager.
        if (mTabLayout == null && mParent != null) {
            mTabLayout = mParent.getTabLayout();
        }

        if (mTabLayout != null) {
            mTabLayout.bindViewPager(mViewPager);
        }

        // 数据先传递过来，onViewCreate 后还没实例化 mViewPager
        if (mCurrentPosition != MY_SPACE) {
            mViewPager.setCurrentItem(mCurrentPosition);
        }

        // mViewPager.post 确保 mPagerAdapter 已经实例化
        if (mIsNeedSlideGuidance) {
            // The flag is cleared before posting, so the guidance slide runs only once even if
            // initViews runs again.
            mIsNeedSlideGuidance = false;
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    // Only a MySpaceFragment on page 0 has a guidance slide; other page 0 types
                    // are skipped.
                    Fragment existFragment = mPagerAdapter.getExistFragment(0);
                    if (existFragment instanceof MySpaceFragment) {
                        ((MySpaceFragment) existFragment).slideToGuidance();
                    }
                }
            });
        }

        // Only teachers request the reward popup.
        if (LoginManager.getInstance().isTeacher()) {
            getReward();
        }

        checkSocialLimit();
        checkSpaceClose();


    }

    private void checkSocialLimit() {
        // The callback value is taken as a Boolean. When it is true, floating-button clicks are
        // turned off.
        mSpaceForbiddenView.check(new IAction() {
            @Override
            public void doCommand(String command, Object value) {
                if (null != mParent) {
                    boolean check = (Boolean) value;
                    mParent.getFab(MainCircleFragment.this).setFabClickable(!check);
                }
            }
        });
    }

    private void checkSpaceClose(){
        // When closed, the forbidden view is hidden as well. When open, its visibility is left as
        // checkSocialLimit set it.
        if (mIsSpaceClose){
            mSpaceCloseView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mSpaceForbiddenView.setVisibility(View.GONE);
        }else{
            mSpaceCloseView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
        }
    }

    private void getReward() {
        // A popup appears only when the response carries a wrapper. Failures are ignored without a
        // message.
        Api.ready.getReward().requestV2(this, new ReqCallBackV2<RE_Reward>() {
            @Override
            public void onReqSuccess(RE_Reward result) {
                if (result.wrapper != null) {
                    showReward(result);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }

    private void showReward(final RE_Reward result) {
        // Stops early so that no popup is built for an activity that is closing.
        if (getActivity().isFinishing()) {
            return;
        }


        new XLPopup.Builder(getActivity(), this.getView())
                .setLayout(R.layout.pop_reward_card)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        final ImageView ivHead = (ImageView) contentView.findViewById(R.id.iv_reward_head);
                        final TextView tvRead = (TextView) contentView.findViewById(R.id.tv_reward_read);
                        final TextView tvName = (TextView) contentView.findViewById(R.id.tv_reward_name);
                        final TextView tvTeacher = (TextView) contentView.findViewById(R.id.tv_reward_teacher);
                        final TextView tvDesc = (TextView) contentView.findViewById(R.id.tv_reward_desc);
                        final TextView tvContent = (TextView) contentView.findViewById(R.id.tv_reward_content);
                        final Button button = (Button) contentView.findViewById(R.id.bt_reward);
                        final ImageView ivGo = (ImageView) contentView.findViewById(R.id.iv_reward_go);

                        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, tvRead, ivGo);

                        ImageManager.bindImage(MainCircleFragment.this, ivHead, result.wrapper.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                        tvName.setText(result.wrapper.studentName);
                        tvTeacher.setText(result.wrapper.teacherName);
                        tvDesc.setText(result.wrapper.studentNameDesc);
                        tvContent.setText(result.wrapper.wish);

                        // One listener handles all three views by id, and it dismisses the popup
                        // after any click. "Read" only marks the reward read. The button opens the
                        // circle detail, passing postId as notifyId, and does not mark it read.
                        // "Go" marks it read and opens the wallet.
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                if (id == R.id.tv_reward_read) {
                                    readReward(result.wrapper.id);
                                } else if (id == R.id.bt_reward) {
                                    HashMap<String, String> params = new HashMap<>(1);
                                    params.put("notifyId", result.wrapper.postId);

                                    XLRouteHelper.want("circle/circleDetail", params)
                                            .by(MainCircleFragment.this)
                                            .go();
                                } else if (id == R.id.iv_reward_go) {
                                    readReward(result.wrapper.id);

                                    XLRouteHelper.want("user/myWallet").by(MainCircleFragment.this).go();
                                }

                                popupWindow.dismiss();
                            }
                        };

                        tvRead.setOnClickListener(clickListener);
                        button.setOnClickListener(clickListener);
                        ivGo.setOnClickListener(clickListener);
                    }
                })
                .build()
                .showFullScreen();
    }

    private void readReward(String rewardId) {
        // Nothing is done with the result, and nothing is retried on failure.
        Api.ready.readReward(rewardId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // Nothing
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // Nothing
            }
        });
    }

    private void stopAudio(boolean pendingstop) {
        // Runs when forced, or when the current page is not MY_SPACE. It acts on the page 0
        // fragment only, and only if that fragment exists and is a CircleFragment. A null fragment
        // fails instanceof and returns.
        if (mCurrentPosition != MY_SPACE || pendingstop) {
            Fragment existFragment = mPagerAdapter.getExistFragment(0);
            if (!(existFragment instanceof CircleFragment)) {
                return;
            }
            CircleFragment circleFragment = (CircleFragment) existFragment;
            circleFragment.stopAudio();
        }
    }

    @Override
    public void bindDatas() {

    }


    /**
     * Position 0 is SpaceFragment for educational users and MySpaceFragment for everyone else. Any
     * other position is chosen by role: student first, then education manager, then school
     * manager, with the teacher fragment as the fallback.
     */
    private XLBaseFragment getFragment(int position) {
        XLBaseFragment fragment;
        switch (position) {
            case MY_SPACE:
                if (LoginManager.getInstance().isEducational()) {
                    fragment = SpaceFragment.newInstance();
                } else {
                    fragment = MySpaceFragment.newInstance();
                }
                break;
            default:
                if (LoginManager.getInstance().isStudent()) {
                    fragment = PersonalStudentFragment.newInstance();
                } else if (LoginManager.getInstance().isEducationManager()) {
                    fragment = new PersonalEducationalFragment();
                } else if (LoginManager.getInstance().isSchoolManager()) {
                    fragment = new PersonalSchoolFragment();
                } else {
                    fragment = PersonalTeacherFragment.newInstance();
                }
                break;
        }
        return fragment;
    }

    public void slideToMySpaceNewPost() {
        // Before the views exist, only the target page is kept. The new-post slide is not replayed
        // later.
        if (mPagerAdapter == null || mViewPager == null) {
            mCurrentPosition = MY_SPACE;
            return;
        }
        // Posting waits until the pager has handled its layout. The page then switches with no
        // animation before the page 0 fragment is asked to scroll.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(MY_SPACE, false);
                Fragment existFragment = mPagerAdapter.getExistFragment(0);
                if (existFragment instanceof MySpaceFragment) {
                    ((MySpaceFragment) existFragment).slideToNewPost();
                } else if (existFragment instanceof SpaceFragment) {
                    ((SpaceFragment) existFragment).slideToNewPost();
                }
            }
        });

    }

    public void slideToMySpaceGuidance() {
        // Both the guidance request and the page are kept, so initViews can replay the slide once
        // the pager exists.
        if (mPagerAdapter == null || mViewPager == null) {
            mIsNeedSlideGuidance = true;
            mCurrentPosition = MY_SPACE;
            return;
        }

        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(MY_SPACE, false);
                Fragment existFragment = mPagerAdapter.getExistFragment(0);
                if (existFragment instanceof MySpaceFragment) {
                    ((MySpaceFragment) existFragment).slideToGuidance();
                }
            }
        });

    }

    public void slideToSpaceRenRen() {
        // Kept as a pending page, and initViews applies it with setCurrentItem.
        if (mPagerAdapter == null || mViewPager == null) {
            mCurrentPosition = SPACE_RENREN;
            return;
        }

        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(SPACE_RENREN, false);
            }
        });

    }

    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case "ACTION_IS_SHOW_FAB":
            case "ACTION_ON_FAB_CLICK":
                // While the space is closed, both floating-button actions return false for the
                // host.
                if (mIsSpaceClose) {
                    return false;
                }
                if (mPagerAdapter != null) {
                    // Goes to the fragment on the current page. If the adapter does not exist yet,
                    // the case breaks and returns false.
                    XLBaseFragment fragment = mPagerAdapter.getExistFragment(mCurrentPosition);
                    return XLBaseFragment.doAction(fragment, action, data);
                }
                break;
            case "ACTION_RESET_VIEWPAGER": {
                if (mTabLayout != null && mViewPager != null) {
                    // Binds the pager to the tab layout again. This returns true only when both
                    // exist.
                    mTabLayout.bindViewPager(mViewPager);
                    return true;
                }
                return false;
            }
            case "ACTION_AFTER_SET_ACTIONBAR":
                // While closed, hides the host's action bar and its shadow. This case returns true
                // either way.
                if (mIsSpaceClose) {
                    if (mParent != null) {
                        View layout = mParent.getXLActionbarLayout();
                        if (layout != null) {
                            layout.setVisibility(View.GONE);
                        }
                        View shadow = mParent.getShadowTopView();
                        if (shadow != null) {
                            shadow.setVisibility(View.GONE);
                        }
                    }
                }
                return true;
            default:
                // Every other action also goes to the current page's fragment, or returns false
                // when there is no adapter.
                if (mPagerAdapter != null) {
                    XLBaseFragment fragment = mPagerAdapter.getExistFragment(mCurrentPosition);
                    return XLBaseFragment.doAction(fragment, action, data);
                }

                break;

        }
        return false;
    }

    @Override
    public void scrollToTop() {
        // Uses the adapter's primary item rather than mCurrentPosition to pick the fragment to
        // scroll.
        XLBaseFragment fragment = mPagerAdapter.getCurrentPrimaryItem();
        dispatchScrollToTop(fragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialLimitChangeEvent(SocialLimitChangeEvent event) {
        // Runs on the main thread, so the forbidden view and floating button are updated there
        // when limits change.
        checkSocialLimit();
    }
}
