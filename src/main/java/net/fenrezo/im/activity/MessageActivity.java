/*
 * Hosts the message index fragment under an orange title bar and sets up the floating action
 * button according to the logged-in user's role. Most roles get a FabMenu whose item clicks are
 * forwarded to the fragment by menu id. Education managers who cannot notify schools get a
 * single-action button instead, handled in onClick. The title-bar back image and the back key both
 * set RESULT_OK before finishing, and each resume clears pending push notifications. A tip is
 * attached to the button's first showing only when a menu list was built.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.tools.FabTipHelper;
import net.fenrezo.android.ui.widget.custom.FabMenu;
import net.fenrezo.im.R;
import net.fenrezo.im.fragment.IndexMsgFragment;
import net.fenrezo.im.util.push.RongYunNotifyManager;

@XLRouteAnno("im/messageList")
public class MessageActivity extends XLBaseNotifySwipeBackActivity implements FabMenu.OnMenuItemClickListener {
    private FabMenu mFabMenu;
    private ArrayList<FabMenu.MenuItem> mMsgFabMenuList;

    FloatingActionButton mFab;
    private IndexMsgFragment mIndexMsgFragment;//首页消息 Fragment
    private XLActionbarLayout mActionbarLayout;

    /**
     * Always uses request code 1001.
     */
    public static void startForResult(Activity activity) {
        Intent starter = new Intent(activity, MessageActivity.class);
        activity.startActivityForResult(starter, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        StatusBarUtil.setTransparent(this);
    }


    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mActionbarLayout = (XLActionbarLayout) findViewById(R.id.rl_actionbar);
        mFab = (FloatingActionButton) findViewById(R.id.fab_main);

        // Reuses a fragment already in the container, for example one restored after recreation,
        // and adds a new one only when none is found, so no duplicate is stacked.
        mIndexMsgFragment = (IndexMsgFragment) getSupportFragmentManager().findFragmentById(R.id.index_message_fragment);
        if (mIndexMsgFragment == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            mIndexMsgFragment = IndexMsgFragment.newInstance();
            fragmentTransaction.add(R.id.index_message_fragment, mIndexMsgFragment);
            fragmentTransaction.commit();
        }

        mActionbarLayout.setTitle("消息");
        // Students and parents do not see the right title image. Every other role sees it, and
        // tapping it opens the sent-notifications screen.
        if (!LoginManager.getInstance().isStudent() && !LoginManager.getInstance().isParent()) {
            mActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
            mActionbarLayout.getTitleRightImageView().setImageResource(R.mipmap.ic_main_top_msg_send);
        }
        mActionbarLayout.setBackgroundColor(getResources().getColor(R.color.orange_dark));

        // An education manager allowed to notify schools gets a two-item menu: colleague, then
        // school. Otherwise the button becomes one action, styled like the notify-colleague item,
        // with clicks going to onClick.
        if (LoginManager.getInstance().isEducationManager()) {
            if (canNotifySchool()) {
                mFab.setImageResource(R.mipmap.ic_fab_message);
                mFabMenu = new FabMenu();
                mMsgFabMenuList = new ArrayList<>(2);
                addMenuNotifyColleague();
                addMenuNotifySchool();
                mFabMenu.setup(mFab, mMsgFabMenuList, this);
            } else {
                mFab.setOnClickListener(this);
                mFab.setBackgroundTintList(getResources().getColorStateList(R.color.fab_notify_colleague_bg));
                mFab.setImageResource(R.mipmap.ic_fab_menu_notify_colleague);
            }
        } else {
            mFab.setImageResource(R.mipmap.ic_fab_message);
            mFabMenu = new FabMenu();
            // Roles are checked in this order, so the first match wins. A user matching none
            // leaves mMsgFabMenuList null, and it is still passed to setup.
            if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
                mMsgFabMenuList = new ArrayList<>(2);
                addMenuGroupChat();
                addMenuContact();
            } else if (LoginManager.getInstance().isSchoolManager()) {
                mMsgFabMenuList = new ArrayList<>(2);
                addMenuNotifyColleague();
                addMenuNotifyStudent();
            } else if (LoginManager.getInstance().isEducationStaff()) {
                // The capacity is only an initial size; education staff end up with three or four
                // items, depending on canNotifySchool.
                mMsgFabMenuList = new ArrayList<>(3);
                addMenuGroupChat();
                addMenuContact();
                addMenuNotifyColleague();
                if (canNotifySchool()) {
                    addMenuNotifySchool();
                }
            } else if (LoginManager.getInstance().isTeacher()) {
                mMsgFabMenuList = new ArrayList<>(4);
                addMenuGroupChat();
                addMenuContact();
                addMenuNotifyColleague();
                addMenuNotifyStudent();
            }
            mFabMenu.setup(mFab, mMsgFabMenuList, this);
        }

        // The listener is null when no tip is needed, and then nothing extra runs on show.
        mFab.show(fabTipHandleListener());
    }

    private void addMenuGroupChat() {
        // Menu ids are 4 for group chat, 1 for contacts, 2 for notify colleague, 3 for notify
        // student or parent and 5 for notify school. onFabMenuItemClick hands these ids to
        // FabUtil.dispatchFabClick.
        mMsgFabMenuList.add(new FabMenu.MenuItem(4,
                "讨论组", R.mipmap.ic_fab_menu_group_chat,
                getResources().getColor(R.color.fab_group_chat_bg)));
    }

    private void addMenuContact() {
        mMsgFabMenuList.add(new FabMenu.MenuItem(1,
                "通讯录", R.mipmap.ic_fab_menu_contact_list,
                getResources().getColor(R.color.fab_contact_bg)));
    }

    private void addMenuNotifyColleague() {
        mMsgFabMenuList.add(new FabMenu.MenuItem(2,
                "通知同事", R.mipmap.ic_fab_menu_notify_colleague,
                getResources().getColor(R.color.fab_notify_colleague_bg)));
    }

    private void addMenuNotifyStudent() {
        mMsgFabMenuList.add(new FabMenu.MenuItem(3,
                "通知学生或家长", R.mipmap.ic_fab_menu_notify_student,
                getResources().getColor(R.color.fab_notify_stu_or_parent_bg)));
    }

    private void addMenuNotifySchool() {
        mMsgFabMenuList.add(new FabMenu.MenuItem(5,
                "通知学校", R.mipmap.ic_fab_menu_notify_school,
                getResources().getColor(R.color.fab_red_bg)));
    }

    private boolean canNotifySchool() {
        return TeachAuthUtil.canNotifySchool();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fab_main) {
            // Covers the single-action case set up in initViews, opening the notification sender
            // with "4".
            NotificationSendActivity.show(this, "4");
        } else if (v.getId() == R.id.title_left_image) {
            // The back image reports RESULT_OK just like the back key.
            finishOK();
        } else if (v.getId() == R.id.title_right_image) {
            XLRouteHelper.want("im/notificationManage")
                    .param("FROM_TYPE", "已发通知")
                    .go(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears pending push notifications every time the screen returns to the foreground, not
        // only on first open.
        RongYunNotifyManager.getInstance().clearNotify();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, so the caller receives RESULT_OK.
        finishOK();
        super.onBackPressed();
    }

    private void finishOK() {
        setResult(RESULT_OK);
        finish();
    }

    @Nullable
    private FloatingActionButton.OnVisibilityChangedListener fabTipHandleListener() {
        return isNeedTipInMessagePage()
                ? new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onShown(FloatingActionButton fab) {
                handleMessageFabTip();
            }
        }
                : null;
    }

    private boolean isNeedTipInMessagePage() {
        //没有 Fab 菜单则不显示提示
        if (mMsgFabMenuList == null) {
            return false;
        }
        return FabTipHelper.isNeedTipInMessagePage();
    }

    private void handleMessageFabTip() {
        // Rechecked when the button actually appears, because the condition may have changed since
        // the listener was created.
        if (isNeedTipInMessagePage()) {
            FabTipHelper.showFabTip(this, mFab, getTipContentInMessagePage());
        }
    }

    /**
     * Roles are checked as teacher, then parent. Every other role, managers included, gets the
     * student text.
     */
    private String getTipContentInMessagePage() {
        if (LoginManager.getInstance().isTeacher()) {
            return getString(R.string.message_page_pop_tip_is_teacher);
        } else if (LoginManager.getInstance().isParent()) {
            return getString(R.string.message_page_pop_tip_is_parent);
        } else {
            return getString(R.string.message_page_pop_tip_is_student);
        }
    }

    @Override
    public void onFabMenuItemClick(int menuId) {
        // Forwards the menu id from the items built above to the hosted fragment.
        FabUtil.dispatchFabClick(mIndexMsgFragment, menuId);
    }
}
