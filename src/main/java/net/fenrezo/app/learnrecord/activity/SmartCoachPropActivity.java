/*
 * Hosts three tab pages (challenge, prop bag and prop shop) in a pager that can't be swiped,
 * switched through SmartCoachSelectLayout, and runs the first-visit onboarding. When the cloud
 * entry animation ends, or a character image is set through SelectRoleActivity or an
 * ObtainImageSuccessEvent, alertPop may show a one-time tip popup over the three tabs. Dismissing
 * that popup calls getFirstReward, which requests a one-time starter award and shows it as cards.
 * Both one-time checks are per-user boolean preferences, keyed by a constant plus the user id.
 * UserImageHelper, created in bindDatas, decides whether a challenge is allowed and is told when
 * the animation ends and when an image is set.
 */
package net.fenrezo.app.learnrecord.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.PropBagFragment;
import net.fenrezo.app.learnrecord.fragment.PropShopFragment;
import net.fenrezo.app.learnrecord.fragment.SubjectIslandFragment;
import net.fenrezo.app.learnrecord.model.RE_FirstAward;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;
import net.fenrezo.app.learnrecord.model.SmartCoachSelectBean;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.UserImageHelper;
import net.fenrezo.app.learnrecord.util.XLTipPopupHelper;
import net.fenrezo.app.learnrecord.view.BonusCardView;
import net.fenrezo.app.learnrecord.view.CloudEntryAnimLayout;
import net.fenrezo.app.learnrecord.view.ObtainImageSuccessEvent;
import net.fenrezo.app.learnrecord.view.SmartCoachSelectLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenrezo.android.ui.ProgressLoadingButton;

@XLRouteAnno(path = "smartCoach/endLessLand/firstPage")
public class SmartCoachPropActivity extends XLBaseNotifySwipeBackActivity
        implements PropBagFragment.IPropListListener, SubjectIslandFragment.GoChallengeListener, SmartCoachSelectLayout.IOnTableClickListener {

    /**
     * Prefix of the per-user preference that marks the tab tips as shown; the default false means
     * they have not been shown yet.
     */
    private static final String ENDLESS_CONTINENT_PROP = "ENDLESS_CONTINENT_PROP";
    /**
     * Prefix of the per-user preference for the starter award; the default true means the award is
     * still to be requested, and it is set to false once the request goes out.
     */
    public static final String FIRST_RECEIVE_REWARD = "FIRST_RECEIVE_REWARD";

    /**
     * Page indexes; they match the tab order in mArrayList and the fragments the adapter creates.
     */
    public static final int POSITION_CHALLENGE = 0;
    public static final int POSITION_PROP_BAG = 1;//跳转到道具背包
    public static final int POSITION_PROP_SHOP = 2;//跳转到道具商店

    private SmartCoachSelectLayout mSelectLayout;
    private NoScrollViewPager mViewPager;
    FixCountFragmentPagerAdapter<XLBaseFragment> mAdapter;

    private ArrayList<SmartCoachSelectBean> mArrayList;

    /**
     * alertPop shows nothing until this is true, so image events that arrive earlier wait until
     * the animation end calls alertPop again.
     */
    private boolean isCloudAnimEnd = false;

    private UserImageHelper mUserImageHelper;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SmartCoachPropActivity.class);
        activity.startActivity(intent);
        // No enter transition; finish adds a fade when leaving.
        activity.overridePendingTransition(0, 0);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_coach_prop);
        StatusBarUtil.setTranslucent(this);
        // Registered here and unregistered in onDestroy, so onObtainImageSuccess is delivered only
        // while the activity exists.
        EventBusManager.register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Override
    protected void initParams() {
        super.initParams();

        // One bean per page in POSITION_ order, each with a label, two mipmap icons and two int
        // values for the tab.
        mArrayList = new ArrayList<>(3);

        mArrayList.add(new SmartCoachSelectBean("挑战", R.mipmap.lr_ic_sword_fight, R.mipmap.lr_ic_two_sword, 0xFFFE8C8C, 0xFFFEB4AB));
        mArrayList.add(new SmartCoachSelectBean("背包", R.mipmap.lr_ic_green_bag_open, R.mipmap.lr_ic_green_bag, 0xFF85DE00, 0xFFA9F851));
        mArrayList.add(new SmartCoachSelectBean("商店", R.mipmap.lr_yellow_open_shop, R.mipmap.lr_yellow_shop, 0xFFFEAA50, 0xFFFFCC9D));

    }

    @Override
    protected void initViews() {

        TextView titleText = bindView(R.id.title_text);
        titleText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.mipmap.ic_font_wenhao), null);
        titleText.setCompoundDrawablePadding(DisplayUtil.dip2px(5f));
        UIUtils.trySetRippleBg(titleText);

        mSelectLayout = bindView(R.id.ll_smartCoach_container);
        mViewPager = bindView(R.id.vp_scroll_view);

        CloudEntryAnimLayout cloudEntryAnimLayout = (CloudEntryAnimLayout) findViewById(R.id.view_cloud_entry);
        mSelectLayout.setIOnTableClickListener(this);

        // Swiping is off, so pages change only through onTableClick and goShop; the pager is also
        // added to the swipe-back helper's ignored views.
        mViewPager.setNoScroll(true);
        mSwipeBackHelper.addIgnoredViews(mViewPager);

        mAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), 3) {
            @Override
            @NonNull
            protected XLBaseFragment createFragment(int position) {
                // Positions 1 and 2 give the bag and the shop; 0 and any other value fall through
                // to the challenge page.
                switch (position) {
                    case POSITION_PROP_BAG:
                        return PropBagFragment.newInstance();
                    case POSITION_PROP_SHOP:
                        return PropShopFragment.newInstance();
                    case POSITION_CHALLENGE:
                    default:
                        return SubjectIslandFragment.newInstance();
                }
            }
        };
        mViewPager.setAdapter(mAdapter);

        // Keeps the tab highlight in step when the page is changed with setCurrentItem.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mSelectLayout.setSelect(position);
            }
        });

        cloudEntryAnimLayout.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is set before alertPop so its first condition passes. The next line
                // relies on bindDatas having already created mUserImageHelper.
                isCloudAnimEnd = true;
                mUserImageHelper.allowGoToSelectRole();
                alertPop();
            }
        });

    }

    @Override
    public void bindDatas() {
        mSelectLayout.bindData(mArrayList);
        mUserImageHelper = new UserImageHelper(this, false);
    }


    @Override
    public void onTableClick(int position) {
        mViewPager.setCurrentItem(position);
    }

    private void alertPop() {
        // Skips the popup once the activity is no longer alive, since this is reached from
        // animation, event and result callbacks.
        if (!isAlive()) return;
        // All three must hold: the cloud animation has finished, this user has not seen the tips,
        // and the saved user image is non-empty (SelectRoleActivity writes it through
        // LearnHelper.saveUserImage). For example, a user with no image sees nothing after the
        // animation; once SelectRoleActivity returns RESULT_OK, onActivityResult calls this again
        // and the tips appear.
        boolean isNeedShow = isCloudAnimEnd
                && !SettingUtil.getSpAsBoolean(ENDLESS_CONTINENT_PROP + LoginManager.getInstance().getUserId(), false)
                && !TextUtils.isEmpty(LearnHelper.getUserImage());
        if (isNeedShow) {
            // Anchors one tip to each of the three tab icons in index order, so the select layout
            // must already hold three views from bindDatas. Dismissing the popup starts the
            // starter-award request.
            XLTipPopupHelper.showTip(this,
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            getFirstReward();
                        }
                    },
                    XLTipPopupHelper.createParam(mSelectLayout.getViewArray().get(0).getIvSelect(), "购买道具帮助自己在挑\n战无尽大陆中获得优势"),
                    XLTipPopupHelper.createParam(mSelectLayout.getViewArray().get(1).getIvSelect(), "奖励的道具和商店中购买\n的道具都可以在这里查看"),
                    XLTipPopupHelper.createParam(mSelectLayout.getViewArray().get(2).getIvSelect(), "挑战科目岛和无尽大陆可\n以获得道具和云朵奖励"));

            // Marked as shown right after showing, so later calls from events or results skip it.
            SettingUtil.setSpAsBoolean(ENDLESS_CONTINENT_PROP + LoginManager.getInstance().getUserId(), true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_text) {
            // A tap on the title, which carries a trailing icon from initViews, opens
            // smart_coach_url in the web view activity.
            CommonWebViewActivity.start(this, getResources().getString(R.string.smart_coach_url), true);
        }
    }

    @Override
    public void goShop() {
        // Called through SubjectIslandFragment.GoChallengeListener to jump to the shop tab.
        mViewPager.setCurrentItem(POSITION_PROP_SHOP);
    }


    /**
     * 第一次进入无尽大陆，服务器会赠送玩家奖励
     */
    public void getFirstReward() {
        // The default is true, so a user with no stored value is eligible.
        if (SettingUtil.getSpAsBoolean(FIRST_RECEIVE_REWARD + LoginManager.getInstance().getUserId(), true)) {
            LearnRecordApi.ready.getFirstAward()
                    .requestV2(this, new ReqCallBackV2<RE_FirstAward>() {
                        @Override
                        public void onReqSuccess(RE_FirstAward result) {
                            RE_FirstAward.Wrapper wrapper = result.wrapper;
                            // A missing wrapper or an empty award list goes through onReqFailed,
                            // which does nothing, so no popup appears.
                            if (wrapper == null || CommonUtil.isEmpty(wrapper.awardList)) {
                                onReqFailed("", "");
                                return;
                            }

                            showReward(wrapper.awardList);
                            // Posted so that subscribers showing prop counts can refresh them
                            // after the award.
                            EventBusManager.post(new RefreshPropertyCountEvent());
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {

                        }
                    });

            // Cleared as soon as the request is sent, not when it succeeds, so this user is never
            // asked again whatever the outcome.
            SettingUtil.setSpAsBoolean(FIRST_RECEIVE_REWARD + LoginManager.getInstance().getUserId(), false);
        }
    }

    /**
     * Fills ll_firstReward_container in the popup content built from getView with one
     * BonusCardView per award, and the button there dismisses the popup.
     */
    public void showReward(final ArrayList<RE_FirstAward.AwardListBean> list) {
        LearnHelper.alertBonus(this, getRootView(), getView(), "新手奖励", "领取奖励", new XLPopup.IPopupCallback() {

            @Override
            public void onLoad(View contentView, final PopupWindow popupWindow) {
                // Nothing is built when the popup has no content view.
                if (contentView == null) {
                    return;
                }
                LinearLayout container = (LinearLayout) contentView.findViewById(R.id.ll_firstReward_container);
                ProgressLoadingButton button = (ProgressLoadingButton)
                        contentView.findViewById(R.id.tv_getBonus);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                for (RE_FirstAward.AwardListBean bean : list) {
                    BonusCardView bonusCardView = new BonusCardView(SmartCoachPropActivity.this);
                    bonusCardView.bindData(bean.icon, bean.number, bean.contents);
                    container.addView(bonusCardView);
                    // addView without parameters gives the card layout params generated by the
                    // LinearLayout container, so this cast holds; 5 dp left and right margins
                    // space the cards apart.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bonusCardView.getLayoutParams();
                    params.setMargins(DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(5), 0);
                    bonusCardView.setLayoutParams(params);
                }


            }
        });
    }

    /**
     * Inflates the award popup body at a fixed 280 by 180 dp, converted to pixels for the screen
     * density, with its children centred.
     */
    public View getView() {
        //container
        LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.layout_first_reward, null);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                DisplayUtil.dip2px(280), DisplayUtil.dip2px(180)));
        layout.setGravity(Gravity.CENTER);
        return layout;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from SelectRoleActivity counts: the helper is told the image is set and
        // the tips are tried again.
        if (requestCode == SelectRoleActivity.SET_USER_IMAGE && resultCode == RESULT_OK) {
            mUserImageHelper.setRoleImageSuccess();
            alertPop();
        }
    }

    /**
     * Delivered on the main thread because alertPop shows a popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObtainImageSuccess(ObtainImageSuccessEvent event) {
        alertPop();
    }


    @Override
    public boolean isCanGoChallenge() {
        // Asked through SubjectIslandFragment.GoChallengeListener; the answer comes from the
        // helper's state.
        return mUserImageHelper.canGoChallenge();
    }


    @Override
    public void finish() {
        // Fade-out on leaving, matching the start without an enter transition.
        super.finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

}
