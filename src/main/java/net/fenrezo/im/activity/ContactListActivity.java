/*
 * Shows a contact list in one of four modes chosen by an integer type: the full address book, a
 * chat-group list, a class or sub group, or the members of a discussion group. Static starters put
 * the group and mode into the intent, and initParams reads them back, or reads the mode from
 * notification params. onResume registers both event buses, loads data for the mode and refreshes
 * the action bar, and onPause unregisters the buses again. Address-book data arrives later as
 * ContactDataEvent and chat-group data arrives through onDataPrepared; each path ends in
 * initAdapter, which fills or reuses the adapter, the header and the search view. Row taps come
 * back as ContactStatusChangeEvent on the Rx bus and lead to a chat, a share popup or a join
 * request.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import io.rong.imlib.model.Conversation;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.RE_CouldCreateGroup;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactGroupChatUser;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactSpecialGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.FastScrollerHelper;
import net.fenrezo.im.util.helper.contact.ContactGroupDataHelper;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.util.push.XLRongYunHelper;
import net.fenrezo.im.view.contact.ContactHeaderView;
import net.fenrezo.im.view.contact.SearchView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements three callbacks: retry from the loading view, chat-group data ready from
 * ContactSpecialGroup, and group taps from the header of the address-book list.
 */
@XLRouteAnno("im/contactList")
public class ContactListActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener,
        ContactSpecialGroup.OnDataPrepared, ContactHeaderView.onContactHeaderViewClickListener {
    /**
     * Request code for the selection screen opened when a parent-group row has zero status;
     * onActivityResult redraws the list for it whatever the result code.
     */
    public static final int REQUEST_CREATE_PARENT_GROUP = 120;
    /**
     * Tip for the space group (group type CONTACT_TYPE_SPACE), shown as a list head view or laid
     * over an empty list.
     */
    public static final String SPACE_CONTACT_TIP = "在空间相互关注后才能发起交流";

    private static final String PARAM_CONTACT_GROUP = "PARAM_CONTACT_GROUP";
    /**
     * Also read as a string from notification params, where it is parsed to an int.
     */
    private static final String PARAM_CONTACT_TYPE = "CONTACT_TYPE";
    private static final String PARAM_CONTACT_SUB_GROUP_TYPE = "CONTACT_GROUP_TYPE";

    /**
     * Mode values stored in type; every switch in the class branches on these four, and anything
     * else, including the default -1, falls to the default branches.
     */
    private static final int CONTACT_SHOW = 322;
    private static final int CONTACT_GROUP_CHAT_AT_USER = 323;
    private static final int CONTACT_CLASS_GROUP = 324;
    private static final int CONTACT_GROUP_CHAT = 325;

    /**
     * Group type of the space group; it is compared both with mContactGroup.getGroupType() and
     * with subGroupType.
     */
    private static final int CONTACT_TYPE_SPACE = 8;

    /**
     * When a result with this code comes back as RESULT_OK, this screen passes RESULT_OK to its
     * own caller and finishes.
     */
    private static final int REQUEST_CODE_CREATE_GROUP_CHAT = 100;

    XLActionbarLayout mContactGroupActionBar;

    XRecyclerView mRecyclerViewContact;

    SearchView mViewSearch;

    TextView mTvSearch;

    LoadingIndicatorView mLoadingIndicatorView;

    RecyclerViewFastScroller fastScroller;

    FrameLayout mFLRecycler;

    ContactHeaderView contactHeaderView;

    private ContactUserAdapter mContactUserAdapter;

    FastScrollerHelper mFastScrollerHelper;

    private ContactGroupDataHelper mContactGroupDataHelper;

    /**
     * Null in CONTACT_SHOW mode; in CONTACT_CLASS_GROUP mode opened by showSubGroup it is resolved
     * from subGroupType on the first getData.
     */
    private ContactGroup mContactGroup;

    /**
     * Toggled by the search header and the cancel button; updateUI maps it to the search view's
     * visibility.
     */
    private boolean showSearch = false;

    private int type = -1;
    /**
     * Stays -1 when the extra is absent, and 0 on the notification path, where it is never set.
     */
    private int subGroupType;
    private boolean isInit = false;
    /**
     * Kept so the space empty tip is added to the container at most once.
     */
    private TextView mSpaceEmptyTipView;

    /**
     * Opens the full address book and waits for a result.
     */
    public static void startFromShare(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ContactListActivity.class);
        intent.putExtra(PARAM_CONTACT_TYPE, CONTACT_SHOW);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A ContactSpecialGroup opens in CONTACT_GROUP_CHAT mode, any other group in
     * CONTACT_CLASS_GROUP mode; the group is read back with getSerializableExtra.
     */
    public static void show(Activity activity, ContactGroup group) {
        Intent intent = new Intent();
        intent.setClass(activity, ContactListActivity.class);
        intent.putExtra(PARAM_CONTACT_GROUP, group);
        if (group instanceof ContactSpecialGroup) {
            intent.putExtra(PARAM_CONTACT_TYPE, CONTACT_GROUP_CHAT);
        } else {
            intent.putExtra(PARAM_CONTACT_TYPE, CONTACT_CLASS_GROUP);
        }
        activity.startActivity(intent);
    }

    /**
     * Passes only the group type; getData later looks the group up in ContactManger, because
     * mContactGroup is null in this path.
     */
    public static void showSubGroup(Activity activity, int groupType) {
        Intent intent = new Intent();
        intent.setClass(activity, ContactListActivity.class);
        intent.putExtra(PARAM_CONTACT_SUB_GROUP_TYPE, groupType);
        intent.putExtra(PARAM_CONTACT_TYPE, CONTACT_CLASS_GROUP);
        activity.startActivity(intent);
    }

    /**
     * Same mode choice as show(Activity, ContactGroup), but started for a result.
     */
    public static void start(Activity activity, ContactGroup group, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ContactListActivity.class);
        intent.putExtra(PARAM_CONTACT_GROUP, group);
        if (group instanceof ContactSpecialGroup) {
            intent.putExtra(PARAM_CONTACT_TYPE, CONTACT_GROUP_CHAT);
        } else {
            intent.putExtra(PARAM_CONTACT_TYPE, CONTACT_CLASS_GROUP);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showGroupChat(Activity activity) {
        show(activity, ContactManger.getInstance().getChatGroup());
    }

    /**
     * The caller picks the mode. CONTACT_GROUP_CHAT_AT_USER needs a ContactGroupChat group,
     * because onClick casts it.
     */
    public static void show(Activity activity, ContactGroup group, int contactType) {
        Intent intent = new Intent();
        intent.setClass(activity, ContactListActivity.class);
        intent.putExtra(PARAM_CONTACT_GROUP, group);
        intent.putExtra(PARAM_CONTACT_TYPE, contactType);
        activity.startActivity(intent);
    }

    public static void showContactList(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ContactListActivity.class);
        intent.putExtra(PARAM_CONTACT_TYPE, CONTACT_SHOW);
        activity.startActivity(intent);
    }

    /**
     * Views are not bound here; that happens in initViews through bindView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        setStatusBarColor();
    }

    /**
     * The search header is inflated with no parent so that initAdapter can later add it as a
     * recycler header, and its null parent tells initAdapter it has not been added yet.
     */
    private void bindView() {
        mContactGroupActionBar = bindView(R.id.contact_group_action_bar);
        mRecyclerViewContact = bindView(R.id.recycler_view_contact);
        mViewSearch = bindView(R.id.view_search);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        fastScroller = bindView(R.id.fs_scrollbar);
        mFLRecycler = bindView(R.id.fl_recycler);

        mViewSearch.setCancelOnClickListener(this);

        mTvSearch = (TextView) LayoutInflater.from(this).inflate(R.layout.view_tv_search, null);
        // Full width, 45 dp high after conversion by dip2px.
        mTvSearch.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(45)));
        mTvSearch.setOnClickListener(this);
    }

    /**
     * On the notification path only CONTACT_GROUP_CHAT gets a group, from ContactManger; a missing
     * or non-numeric type param makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            type = Integer.parseInt(getNotifyParam(PARAM_CONTACT_TYPE));
            if (type == CONTACT_GROUP_CHAT) {
                mContactGroup = ContactManger.getInstance().getChatGroup();
            }
        } else {
            // On the intent path mContactGroup may be null, for example after startFromShare or
            // showSubGroup.
            mContactGroup = (ContactGroup) getIntent().getSerializableExtra(PARAM_CONTACT_GROUP);
            type = getIntent().getIntExtra(PARAM_CONTACT_TYPE, -1);
            subGroupType = getIntent().getIntExtra(PARAM_CONTACT_SUB_GROUP_TYPE, -1);
        }
    }

    @Override
    protected void initViews() {
        bindView();
        // The loading indicator is handed the recycler container and the search header, which it
        // switches between its loading, empty, error and success states.
        mLoadingIndicatorView.readyForWork(this, mFLRecycler, mTvSearch);
        mLoadingIndicatorView.setLoadingText("数据加载中...");
    }

    /**
     * Runs on every resume and on every retry, so each branch must tolerate repeated calls.
     */
    private void getData() {
        switch (type) {
            case CONTACT_SHOW:
                if (!ContactManger.getInstance().isCacheContactList()) {
                    // The spinner shows only when ContactManger has no cached list, so a cached
                    // list is not hidden behind it.
                    mLoadingIndicatorView.loading();
                }
                // isInit makes the full fetch run once per instance. Its results arrive as
                // ContactDataEvent and are handled in operateEvent. A GET_CONTACT_LIST_FAIL error
                // resets the flag, so a retry or the next resume fetches again.
                if (!isInit) {
                    isInit = true;
                    ContactManger.getInstance().getContactList();
                    ContactManger.getInstance().refreshContactList();
                } else {
                    // On a later resume no fetch runs, so the current rows are marked as loaded
                    // straight away.
                    mLoadingIndicatorView.success();
                }
                // Both the address-book and chat-group modes ask the server whether a student may
                // create a group.
                obtainCanCreateGroup();
                break;
            // These modes build the list directly from the group on every resume, with no loading
            // state.
            case CONTACT_GROUP_CHAT_AT_USER:
            case CONTACT_CLASS_GROUP:
                if (mContactGroup == null) {
                    mContactGroup = ContactManger.getInstance().getGroup(subGroupType);
                }
                initAdapter(mContactGroup.getContactAllUser(), null);
                break;
            case CONTACT_GROUP_CHAT:
                // Must be set before initAdapter creates the adapter, because the role flag is
                // read only at creation.
                isShowRole = false;
                mLoadingIndicatorView.loading();
                ((ContactSpecialGroup) mContactGroup).getChatGroup(this);
                if (!isInit) {
                    isInit = true;
                    ContactManger.getInstance().changeParenGroup();
                }

                obtainCanCreateGroup();
                break;
            default:
                break;
        }
    }

    /**
     * The buses are registered before getData so that events posted during the fetch reach this
     * screen; updateUI then sets the bar for the mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBusManager.register(this);
        registerUIEvent();
        getData();
        updateUI();
    }

    /**
     * Only students ask; teachers and education staff are allowed by role in updateUI, and a
     * failed request leaves canCreateGroup false.
     */
    private void obtainCanCreateGroup() {
        if (LoginManager.getInstance().isStudent()) {
            Api.ready.couldCreateGroup().request(new ReqCallBack<RE_CouldCreateGroup>() {
                @Override
                public void onReqSuccess(RE_CouldCreateGroup response) {
                    canCreateGroup = response.couldCreate;
                    updateUI();
                }

                @Override
                public void onReqFailed(String errorMessage) {

                }
            });
        }
    }


    /**
     * Unregisters the same observable that registerUIEvent stored on this resume; events posted
     * while paused are not received.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBusManager.unregister(this);
        RxBusManager.getInstance().unregister(ContactStatusChangeEvent.class, observable);
    }

    /**
     * Sorts by first character by default.
     */
    private void initAdapter(List<ContactUser> contractUserList, List<ContactGroup> groups) {
        initAdapter(contractUserList, groups, true);
    }

    /**
     * An empty or null list shows the empty state, an optional space tip, and hides the create
     * icon, then returns before the adapter, header or search view are touched.
     */
    private void initAdapter(List<ContactUser> contractUserList, List<ContactGroup> groups, boolean needSort) {
        if (CommonUtil.isEmpty(contractUserList)) {
            mLoadingIndicatorView.setEmptyText("暂无联系人");
            mLoadingIndicatorView.empty();
            addTipViewWhenSpaceEmpty();
            mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
            return;
        }
        if (needSort) {
            ContactGroup.sortByFirstChar(contractUserList);
        }
        // The adapter is created once, and the show-parent, role, check and first-char flags are
        // applied only then; later calls swap its rows with clear and addAll.
        if (mContactUserAdapter == null) {
            mContactUserAdapter = new ContactUserAdapter(contractUserList, -1);
            mContactUserAdapter.setShowParent(isShowParent());
            mContactUserAdapter.setShowRole(isShowRole);
            mContactUserAdapter.setShowCheck(isShowCheck);
            if (type == CONTACT_GROUP_CHAT_AT_USER) {
                mContactUserAdapter.setShowFirstChar(false);
            }
            mRecyclerViewContact.setAdapter(mContactUserAdapter);
        } else {
            mContactUserAdapter.clear();
            mContactUserAdapter.addAll(contractUserList);
        }
        // Resets expanded rows after every reload.
        collapseAll();


        // Adds the search header only while it still has no parent, so repeated loads do not stack
        // copies.
        if (mTvSearch.getParent() == null) {
            mRecyclerViewContact.addHeaderView(mTvSearch);
        }
        // The first non-empty group list creates the header; later calls only refresh it. Without
        // a header, a space group gets the tip as its head view instead.
        if (contactHeaderView == null && !CommonUtil.isEmpty(groups)) {
            contactHeaderView = new ContactHeaderView(this);
            contactHeaderView.bindData(groups);
            contactHeaderView.setOnContactHeaderViewClickListener(this);
            mContactUserAdapter.setHeadView(contactHeaderView);
        } else if (contactHeaderView != null) {
            contactHeaderView.updateUI();
        } else if (mContactGroup != null && mContactGroup.getGroupType() == CONTACT_TYPE_SPACE) {
            addTipView(SPACE_CONTACT_TIP);
        }

        // The fast scroller is bound once, to the adapter instance that initAdapter reuses from
        // then on.
        if (mFastScrollerHelper == null) {
            mFastScrollerHelper = new FastScrollerHelper(this);
            mFastScrollerHelper.init(mRecyclerViewContact, fastScroller, mContactUserAdapter);
        }
        // The search view gets the same list and display flags as the main list.
        mViewSearch.bindData(contractUserList, isShowCheck, isShowParent(), isShowRole);
    }

    /**
     * Clears each row's expanded-parent flag so every row starts collapsed after new data.
     */
    private void collapseAll() {
        if (mContactUserAdapter != null && mContactUserAdapter.getObjects() != null) {
            for (ContactUser contactUser : mContactUserAdapter.getObjects()) {
                contactUser.setExpandParent(false);
            }

        }
    }

    /**
     * Checks subGroupType rather than mContactGroup, so it applies only when the screen was opened
     * by group type 8 through showSubGroup; the tip is added once and brought above the
     * container's other children.
     */
    private void addTipViewWhenSpaceEmpty() {
        if (subGroupType == CONTACT_TYPE_SPACE && mSpaceEmptyTipView == null) {
            ViewGroup flContainer = bindView(R.id.fl_contact_container);
            TextView tvTip = createTipView(SPACE_CONTACT_TIP);
            mSpaceEmptyTipView = tvTip;
            flContainer.addView(tvTip);
            tvTip.bringToFront();
        }
    }

    /**
     * The search check is not part of the else chain below, so a click can first toggle search and
     * then still be matched against the title-bar ids.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_search || vId == R.id.bt_search_cancel) {
            showSearch = !showSearch;
            // Search input is cleared on every toggle, so reopening search starts empty.
            mViewSearch.clear();
            updateUI();
        }

        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.title_right_image) {
            // Students must confirm first; any other role goes straight to group selection.
            if (LoginManager.getInstance().isStudent()) {
                new XLAlertPopup.Builder(this, mLoadingIndicatorView)
                        .setTitle("是否确定创建")
                        .setContent("你只能创建一个讨论组，确认现在就创建吗")
                        .setNegativeText("取消")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View v, boolean isPositiveClick) {
                                if (isPositiveClick) {
                                    selectGroupChatUser();
                                }
                            }
                        }).build().show();
            } else {
                selectGroupChatUser();
            }
        } else if (vId == R.id.title_right_text) {
            // Only in member-list mode does the right text act, as an add button; a parent group
            // chat takes a different add path that passes the group itself, and this screen
            // finishes after starting the selection.
            if (type == CONTACT_GROUP_CHAT_AT_USER) {
                ContactGroupChat contactGroupChat = (ContactGroupChat) mContactGroup;
                if (contactGroupChat instanceof ContactParentGroupChat) {
                    SelectContactUserActivity.showAdd(this, contactGroupChat, contactGroupChat.getUserIds());
                } else {
                    SelectContactUserActivity.showAdd(this, contactGroupChat.getUserIds(), contactGroupChat.getName(), contactGroupChat.getGroupId(), false);
                }
                finish();
            }
        }

    }

    /**
     * False only for the space group, and true when no group is set, as in CONTACT_SHOW.
     */
    public boolean isShowParent() {
        return mContactGroup == null || mContactGroup.getGroupType() != CONTACT_TYPE_SPACE;
    }

    /**
     * Replaced on each resume by registerUIEvent and unregistered in onPause.
     */
    private Observable<ContactStatusChangeEvent> observable;
    /**
     * Read only when initAdapter creates the adapter; CONTACT_GROUP_CHAT sets it to false first.
     */
    public boolean isShowRole = true;
    public boolean isShowCheck = false;
    /**
     * Set from the server for students only; it makes the create icon visible in two modes.
     */
    private boolean canCreateGroup = false;


    private void selectGroupChatUser() {
        SelectContactUserActivity.showGroups(this);
    }

    /**
     * Called after load, search toggles, item clicks and server replies; it sets the bar for the
     * mode and re-sorts the adapter rows.
     */
    private void updateUI() {
        mViewSearch.setVisibility(showSearch ? View.VISIBLE : View.GONE);

        // A non-empty share URL on RYShareActivity hides both right-hand actions in every mode.
        if (!TextUtils.isEmpty(RYShareActivity.mUrl)) {
            mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
            mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
        } else {
            switch (type) {
                case CONTACT_SHOW:
                    // Teachers and education staff can always create; a student can only after the
                    // server reply sets canCreateGroup.
                    boolean canCreate = LoginManager.getInstance().isTeacher() ||
                            LoginManager.getInstance().isEducationStaff() || canCreateGroup;
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(canCreate ? View.VISIBLE : View.GONE);
                    mContactGroupActionBar.getTitleRightImageView().setImageResource(R.mipmap.ic_add_groupchat);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
                    mContactGroupActionBar.setBackgroundColor(0xFFFF5722);
                    setStatusBarColor(0xFFFF5722);
                    mContactGroupActionBar.setTitle("通讯录");
                    break;
                case CONTACT_GROUP_CHAT:
                    canCreate = LoginManager.getInstance().isTeacher() ||
                            LoginManager.getInstance().isEducationStaff() || canCreateGroup;
                    mContactGroupActionBar.setTitle(mContactGroup.getName());
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(canCreate ? View.VISIBLE : View.GONE);
                    mContactGroupActionBar.getTitleRightImageView().setImageResource(R.mipmap.ic_add_groupchat);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
                    mContactGroupActionBar.setBackgroundColor(0xFF4285F4);
                    setStatusBarColor(0xFF4285F4);
                    break;
                case CONTACT_GROUP_CHAT_AT_USER:
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.VISIBLE);
                    mContactGroupActionBar.getTitleRightTextView().setText("添加");
                    // Shows the member count in the title, for example 5 members give a title
                    // ending in (5).
                    mContactGroupActionBar.setTitle(String.format("讨论组成员(%d)", mContactGroup.getUserCount()));
                    mContactGroupActionBar.setBackgroundColor(0xFFFF5722);
                    setStatusBarColor(0xFFFF5722);
                    break;
                case CONTACT_CLASS_GROUP:
                    mContactGroupActionBar.setTitle(mContactGroup.getName());
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
                    mContactGroupActionBar.setBackgroundColor(0xFF4285F4);
                    setStatusBarColor(0xFF4285F4);
                    break;
                default:
                    mContactGroupActionBar.getTitleRightImageView().setVisibility(View.GONE);
                    mContactGroupActionBar.getTitleRightTextView().setVisibility(View.GONE);
                    mContactGroupActionBar.setBackgroundColor(0xFFFF5722);
                    setStatusBarColor(0xFFFF5722);
                    mContactGroupActionBar.setTitle("通讯录");
                    break;
            }
        }
        if (contactHeaderView != null) {
            contactHeaderView.updateUI();
        }
        // Chat-group rows are loaded unsorted in onDataPrepared, so this mode is excluded to keep
        // that order; every other mode is sorted again on each call.
        if (mContactUserAdapter != null && type != CONTACT_GROUP_CHAT) {
            ContactGroup.sortByFirstChar(mContactUserAdapter.getObjects());
            mContactUserAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Replaces the adapter's head view with a tip; the adapter must already exist.
     */
    private void addTipView(String tip) {
        TextView textView = createTipView(tip);
        mContactUserAdapter.setHeadView(textView);
    }

    /**
     * Builds a full-width tip, 54 dp high, with centered 14 sp text.
     */
    @NonNull
    private TextView createTipView(String tip) {
        TextView textView = new TextView(this);
        textView.setText(tip);
        textView.setBackgroundColor(0xFFF4F4F4);
        textView.setTextColor(0xFF757575);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(54)));
        return textView;
    }


    /**
     * Each call subscribes a new observable and stores it for onPause. Status 1 opens the tapped
     * row, status 4 is a parent-group join; other statuses are ignored, and delivery is on the
     * main thread.
     */
    private void registerUIEvent() {
        observable = RxBusManager.getInstance()
                .register(ContactStatusChangeEvent.class);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ContactStatusChangeEvent>() {
                    @Override
                    public void call(final ContactStatusChangeEvent event) {
                        switch (event.getStatus()) {
                            case 1:
                                onItemClick(event);
                                break;
                            case 4:
                                // The cast assumes status 4 events carry a ContactGroupChatUser.
                                onAddParentOperation((ContactGroupChatUser) event.getContactUser());
                                break;
                        }
                    }
                });
    }

    /**
     * A zero status opens selection to create a parent group; any other status sends a join
     * request behind a loading dialog.
     */
    private void onAddParentOperation(final ContactGroupChatUser groupChatUser) {
        if (CommonUtil.isZero(groupChatUser.getStatus())) {
            SelectContactUserActivity.show(this, groupChatUser.getContactGroupChat(), REQUEST_CREATE_PARENT_GROUP);
        } else {
            displayLoadingDlg("正在加入...");
            Api.ready.joinParentGroup(groupChatUser.getClassId(), groupChatUser.getUserId()).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result response) {
                    dismissLoadingDlg();
                    // On success the row is marked joined, the parent groups are refreshed in
                    // ContactManger and the list redrawn, then a group chat opens with the row's
                    // user id and name as its target.
                    groupChatUser.setJoin(true);
                    ContactManger.getInstance().changeParenGroup();
                    mContactUserAdapter.notifyDataSetChanged();
                    XLRongYunHelper.startGroupChat(ContactListActivity.this, groupChatUser.getUserId(), groupChatUser.getUserName());

                }

                @Override
                public void onReqFailed(String errorMessage) {
                    // On failure the dialog closes and the server message is shown as a toast.
                    dismissLoadingDlg();
                    ToastUtil.toastBottom(ContactListActivity.this, errorMessage);
                }
            });
        }
    }

    /**
     * Search is closed before navigating. Rows of a ContactSpecialGroup are group chats; rows of
     * any other group are people.
     */
    private void onItemClick(ContactStatusChangeEvent event) {
        showSearch = false;
        updateUI();
        ContactBaseUser contactUser = event.getContactUser();
        if (mContactGroup instanceof ContactSpecialGroup) {
            // A pending share sends to the tapped target instead of opening a chat.
            if (!TextUtils.isEmpty(RYShareActivity.mUrl)) {
                SendImagePopActivity.show(this, contactUser, Conversation.ConversationType.GROUP);
            } else {
                XLRongYunHelper.startGroupChat(this, contactUser.getUserId(), contactUser.getUserName());
            }
        } else {
            // Tapping yourself shows a toast and stops there.
            if (contactUser.getUserId().equals(LoginManager.getInstance().getUserId())) {
                ToastUtil.shortShow(this, "不能和自己交流");
                return;
            }

            // A user outside the contact set opens NotFriendActivity instead of a private chat.
            if (ContactManger.getInstance().isInContact(contactUser.getUserId())) {
                if (!TextUtils.isEmpty(RYShareActivity.mUrl)) {
                    SendImagePopActivity.show(this, contactUser, Conversation.ConversationType.PRIVATE);
                } else {
                    XLRongYunHelper.startPrivateChat(this, contactUser.getUserId(), contactUser.getUserName());
                }
            } else {
                NotFriendActivity.show(this, contactUser);
            }
        }
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDataEvent(ContactDataEvent event) {
        operateEvent(event);
    }

    private void operateEvent(ContactDataEvent event) {
        // ContactManger events are handled only in address-book mode; other modes ignore them.
        if (type != CONTACT_SHOW) {
            return;
        }
        switch (event.getType()) {
            // Both carry a ContactGroupDataHelper. Each one rebuilds the list from it.
            case ContactDataEvent.GET_CONTACT_LIST:
            case ContactDataEvent.GET_NOTIFY_CONTACT_DATA:
                mLoadingIndicatorView.success();
                mContactGroupDataHelper = (ContactGroupDataHelper) event.getData();
                initAdapter(mContactGroupDataHelper.getContactAllUser(), mContactGroupDataHelper.getContactGroups());
                break;
            case ContactDataEvent.GET_CONTACT_LIST_FAIL:
                // The error state is shown with no extra retry handler; resetting isInit lets the
                // next getData fetch again.
                mLoadingIndicatorView.error("加载数据失败", null);
                isInit = false;
                break;
        }
    }


    /**
     * The two checks are separate, so a parent-group request redraws the list whatever its result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CREATE_GROUP_CHAT
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == REQUEST_CREATE_PARENT_GROUP) {
            mContactUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A group tapped in the header opens a new instance of this screen in CONTACT_CLASS_GROUP
     * mode, with only that group's type.
     */
    @Override
    public void onItemClick(ContactGroup contactGroup) {
        showSubGroup(this, contactGroup.getGroupType());
    }

    @Override
    public void onDataPrepared(List<ContactUser> contactUserList) {
        if (CommonUtil.isEmpty(contactUserList)) {
            mLoadingIndicatorView.setEmptyIcon(R.mipmap.never_group_chat);
            mLoadingIndicatorView.setEmptyText("还没有加入讨论组哟!");
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
            initAdapter(mContactGroup.getContactAllUser(), null, false);
            updateUI();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A retry reruns the mode's load. For CONTACT_SHOW this fetches again only because a
        // GET_CONTACT_LIST_FAIL error reset isInit.
        getData();
    }
}
