/*
 * Android screen for picking contact users. The launch extras decide which presenter strategy
 * handles the list, and the activity wires that presenter to the loading indicator, the
 * selected-user strip, the search view and the action bar. initParams must choose mPresenterImp
 * before onCreate, initViews and onResume use it. Data loads on the first resume, and while the
 * screen is resumed it follows ContactStatusChangeEvent from the Rx bus. The confirm button does
 * one of three things: it asks the server to create or add a group chat, it creates a parent chat
 * through its presenter, or it returns the presenter's result to the caller.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.ReOperateGroup;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.util.helper.contact.SelectAssignStudentAddPresent;
import net.fenrezo.im.util.helper.contact.SelectContactAddCommonGroupMemberPresent;
import net.fenrezo.im.util.helper.contact.SelectContactCreateParentPresenter;
import net.fenrezo.im.util.helper.contact.SelectContactDeletePresent;
import net.fenrezo.im.util.helper.contact.SelectContactGroupPresenterImp;
import net.fenrezo.im.util.helper.contact.SelectContactMultiGroupPresenter;
import net.fenrezo.im.util.helper.contact.SelectContactParentAddPresent;
import net.fenrezo.im.util.helper.contact.SelectContactSingleGroupPresenter;
import net.fenrezo.im.util.helper.contact.SelectContactUserAddPresent;
import net.fenrezo.im.util.helper.contact.SelectContactWorkMatePresent;
import net.fenrezo.im.util.push.XLRongYunHelper;
import net.fenrezo.im.view.contact.SearchView;

import rx.functions.Action1;
import rx.Observable;

/**
 * Reachable by route, so it can open through a notification; initParams then checks
 * mIsFromNotification and the FROM_TYPE notify parameter before any other extra.
 */
@XLRouteAnno("im/selectContactUser")
public class SelectContactUserActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener,
        SelectContactGroupPresenterImp.OnDataStatusListener {

    /**
     * Sent under PARAM_ACTION_TYPE; initParams defaults a missing value to 0, which means no
     * action type.
     */
    public static final int ACTION_TYPE_ADD_COMMON_GROUP_MEMBER = 1;
    public static final String PARAM_ACTION_TYPE = "param_action_type";
    public static final String CONTACT_USER = "CONTACT_USER";

    /**
     * Only the boolean show overload sets this extra. It reaches the homework and single-group
     * presenters and the search view binding.
     */
    private static final String PARAM_HIDE_USER_ICON = "PARAM_HIDE_USER_ICON";

    XLActionbarLayout mActionBarContactUser;
    /**
     * Action bar right text used as the confirm button; updateUI enables it only while the
     * presenter reports at least one checked user.
     */
    private TextView mTvRight;

    RecyclerView mXRvSelectedUser;

    LinearLayout mLlUserList;

    SearchView mSearchView;

    LoadingIndicatorView mLoadingIndicatorView;

    private SelectContactGroupPresenterImp mPresenterImp;

    /**
     * Create-or-add group request in flight; while it is non-null, addGroup sends no second
     * request, and both callbacks reset it.
     */
    private XLCall<ReOperateGroup> xlCall;

    private boolean showSearch = false;

    /**
     * When true, confirm goes to addGroup instead of the presenter's own confirm path.
     */
    private boolean isAddGroup = false;
    private boolean hideUserIcon = false;

    /**
     * Bus subscription made again on every onResume and unregistered in onPause.
     */
    Observable<ContactStatusChangeEvent> observable;
    private int mActionType = 0;

    /**
     * Starts with request code 0; a ContactParentGroupChat group picks a parent presenter, and any
     * other group picks the single-group presenter.
     */
    public static void show(Activity activity, ContactGroup contactGroup, boolean hideUserIcon) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectContactUserActivity.class);
        intent.putExtra("PARAM_CONTACT_GROUP", contactGroup);
        intent.putExtra(PARAM_HIDE_USER_ICON, hideUserIcon);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Same as the boolean overload but with the caller's request code; hideUserIcon stays false.
     */
    public static void show(Activity activity, ContactGroup contactGroup, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectContactUserActivity.class);
        intent.putExtra("PARAM_CONTACT_GROUP", contactGroup);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * With no contact group or delete ids, the non-null selectedIds selects
     * SelectContactUserAddPresent; a null selectedIds falls through to the multi-group presenter.
     */
    public static void showAdd(Activity activity, String selectedIds, String name, String groupId, boolean isAddGroup) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectContactUserActivity.class);
        intent.putExtra("CONTACT_GROUP_IDS", selectedIds);
        intent.putExtra("CONTACT_GROUP_NAME", name);
        intent.putExtra("CONTACT_GROUP_ID", groupId);
        intent.putExtra("IS_ADD_GROUP", isAddGroup);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * The action type wins over the contact-group and id checks in initParams, so the common-group
     * presenter gets selectedIds even though the add-user presenter would otherwise match.
     */
    public static void showAddCommonGroupMember(Activity activity, String selectedIds, String name, String groupId) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectContactUserActivity.class);
        intent.putExtra("CONTACT_GROUP_IDS", selectedIds);
        intent.putExtra("CONTACT_GROUP_NAME", name);
        intent.putExtra("CONTACT_GROUP_ID", groupId);
        intent.putExtra(PARAM_ACTION_TYPE, ACTION_TYPE_ADD_COMMON_GROUP_MEMBER);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * For a ContactParentGroupChat, a non-null selectedIds picks SelectContactParentAddPresent;
     * for other groups the single-group presenter is used and selectedIds plays no part in the
     * choice.
     */
    public static void showAdd(Activity activity, ContactGroup group, String selectedIds) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectContactUserActivity.class);
        intent.putExtra("CONTACT_GROUP_IDS", selectedIds);
        intent.putExtra("PARAM_CONTACT_GROUP", group);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Selects the delete presenter only when no homework notification, action type or contact
     * group comes first.
     */
    public static void showDelete(Activity activity, String selectedIds) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectContactUserActivity.class);
        intent.putExtra("CONTACT_GROUP_DELETE", selectedIds);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * The class ids become checkIds, which pick the work-mate presenter only when no delete or
     * selected ids are present.
     */
    public static void showWorkMate(Activity activity, ArrayList<String> classId, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectContactUserActivity.class);
        intent.putStringArrayListExtra("TEACHER_CLASS_CHECK_IDS", classId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 展示群聊
     */
    public static void showGroups(Activity activity) {
        // No ids are sent, so initParams falls to SelectContactMultiGroupPresenter, and
        // IS_ADD_GROUP makes confirm call addGroup.
        Intent intent = new Intent();
        intent.setClass(activity, SelectContactUserActivity.class);
        intent.putExtra("ConstantsGroupDataHelper", true);
        intent.putExtra("IS_ADD_GROUP", true);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_select_contact_user);
        // mPresenterImp must already be set here, or this call throws; it is paired with
        // unRegisterEvent in onDestroy.
        mPresenterImp.registerEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where the presenter was never assigned.
        if (mPresenterImp != null) {
            mPresenterImp.unRegisterEvent();
        }
    }

    private void bindView() {
        mActionBarContactUser = bindView(R.id.action_bar_contact_user);
        mTvRight = mActionBarContactUser.getTitleRightTextView();
        mTvRight.setTextColor(getResources().getColorStateList(R.color.selector_gray_white));
        // Starts disabled so nothing can be confirmed before the first updateUI sees a checked
        // user.
        mTvRight.setEnabled(false);
        mXRvSelectedUser = bindView(R.id.xRv_selected_user);
        bindViewWithClick(R.id.tv_search);
        mLlUserList = bindView(R.id.ll_user_list);
        mSearchView = (SearchView) findViewById(R.id.view_search);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // The cancel button goes to this activity's onClick, which toggles showSearch the same way
        // tv_search does.
        mSearchView.setCancelOnClickListener(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mActionType = getIntent().getIntExtra(PARAM_ACTION_TYPE, 0);

        // Each branch below reads these extras, and the branch order sets priority: homework
        // notification, then action type, contact group, delete ids, selected ids, class ids, and
        // last the multi-group default. Example: showAddCommonGroupMember sends selectedIds and
        // action type 1, so the second branch wins before selectedIds is checked.
        ContactGroup contactGroup = (ContactGroup) getIntent().getSerializableExtra("PARAM_CONTACT_GROUP");
        String deleteIds = getIntent().getStringExtra("CONTACT_GROUP_DELETE");
        getIntent().getBooleanExtra("ConstantsGroupDataHelper", false);
        ArrayList<String> checkIds = getIntent().getStringArrayListExtra("TEACHER_CLASS_CHECK_IDS");
        String selectedIds = getIntent().getStringExtra("CONTACT_GROUP_IDS");
        String id = getIntent().getStringExtra("CONTACT_GROUP_ID");
        String name = getIntent().getStringExtra("CONTACT_GROUP_NAME");
        isAddGroup = getIntent().getBooleanExtra("IS_ADD_GROUP", false);
        hideUserIcon = getIntent().getBooleanExtra(PARAM_HIDE_USER_ICON, false);

        if (mIsFromNotification && CommonUtil.equals(getNotifyParam("FROM_TYPE"), "PARAM_FROM_HOMEWORK")) {
            mPresenterImp = new SelectAssignStudentAddPresent(this, hideUserIcon);
        } else if (mActionType == ACTION_TYPE_ADD_COMMON_GROUP_MEMBER) {
            mPresenterImp = new SelectContactAddCommonGroupMemberPresent(selectedIds, this);
        } else if (contactGroup != null) {
            if (contactGroup instanceof ContactParentGroupChat) {
                if (selectedIds != null) {
                    mPresenterImp = new SelectContactParentAddPresent((ContactParentGroupChat) contactGroup, this);
                } else {
                    mPresenterImp = new SelectContactCreateParentPresenter((ContactParentGroupChat) contactGroup, this);
                }
            } else {
                mPresenterImp = new SelectContactSingleGroupPresenter(contactGroup, this, hideUserIcon);
            }
        } else {
            if (deleteIds != null) {
                mPresenterImp = new SelectContactDeletePresent(deleteIds, this);
            } else {
                if (selectedIds != null) {
                    mPresenterImp = new SelectContactUserAddPresent(selectedIds, id, name, this);
                } else {
                    if (checkIds != null) {
                        mPresenterImp = new SelectContactWorkMatePresent(checkIds, this);
                    } else {
                        mPresenterImp = new SelectContactMultiGroupPresenter(this);
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        bindView();
        // The presenter's view goes into the list container before readyForWork hands that
        // container to the indicator.
        mLlUserList.addView(mPresenterImp.initContentView());
        mPresenterImp.setOnDataStatusListener(this);
        mLoadingIndicatorView.readyForWork(this, mLlUserList);
        mLoadingIndicatorView.setLoadingText("数据加载中..");
        mLoadingIndicatorView.setEmptyText("暂无联系人");
        // Stays hidden until onPrepared finds at least one contact.
        mActionBarContactUser.getTitleRightTextView().setVisibility(View.GONE);
        ContactManger.getInstance().refreshContactList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenterImp.onResume();
        // Loads only while the presenter says its data is incomplete, so resuming after a
        // successful load does not fetch again.
        if (!mPresenterImp.isDataInitCompleted()) {
            mLoadingIndicatorView.loading();
            mPresenterImp.initData();
        }
        // Subscribes on each resume; onPause unregisters, so events sent while paused are not
        // delivered here.
        registerEvent();
        updateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenterImp.onPause();
        RxBusManager.getInstance().unregister(ContactStatusChangeEvent.class, observable);
    }

    private void registerEvent() {
        observable = RxBusManager.getInstance().register(ContactStatusChangeEvent.class);
        // Observed on the main thread because the handler updates views.
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<ContactStatusChangeEvent>() {
            @Override
            public void call(ContactStatusChangeEvent contactStatusChangeEvent) {
                mPresenterImp.notifyCheckedDataSetChanged(mXRvSelectedUser, contactStatusChangeEvent);
                updateUI();
            }
        });
    }

    private void updateUI() {
        mActionBarContactUser.setTitle(mPresenterImp.getTitle());
        mActionBarContactUser.setRightText(mPresenterImp.getTitleRightText());
        mActionBarContactUser.setBackgroundColor(mPresenterImp.getTitleColor());
        setStatusBarColor(mPresenterImp.getTitleColor());
        // Example: a count of 0 disables confirm, and 1 or more enables it.
        if (mPresenterImp.getCheckCount() > 0) {
            mTvRight.setEnabled(true);
        } else {
            mTvRight.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // tv_search and the cancel button both flip the same flag. The next if is separate, so a
        // search click also goes through the id checks below without matching them.
        if (id == R.id.tv_search || id == R.id.bt_search_cancel) {
            showSearch = !showSearch;
            mPresenterImp.notifyDataSetChanged();
            if (showSearch) {
                mSearchView.setVisibility(View.VISIBLE);
            } else {
                mSearchView.setVisibility(View.GONE);
            }
        }
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Group mode comes first; otherwise only the parent-create presenter creates a chat
            // here, and every other presenter returns a result through activityFinish.
            if (isAddGroup) {
                addGroup();
            } else {
                if (mPresenterImp instanceof SelectContactCreateParentPresenter) {
                    if (!isCanCreate()) {
                        return;
                    }

                    // A true return stops the create, so the user is not taken further here.
                    if (RealNameUtils.goBindPhone(this)) {
                        return;
                    }
                    ((SelectContactCreateParentPresenter) mPresenterImp).create(this);
                } else {
                    activityFinish();
                }

            }
        }
    }

    /**
     * Returns false with 0 checked users. With exactly one user from getCheckUsersWithUnable, it
     * opens a private chat with that user and returns false, so no group is created. Two or more
     * users return true.
     */
    private boolean isCanCreate() {
        if (0 == mPresenterImp.getCheckCount()) {
            return false;
        }
        List<ContactUser> unableAllCheckedUser = mPresenterImp.getCheckUsersWithUnable();
        if (unableAllCheckedUser.size() == 1) {
            ContactUser contactUser = unableAllCheckedUser.get(0);
            XLRongYunHelper.startPrivateChat(SelectContactUserActivity.this, contactUser.getUserId(), contactUser.getUserName());
            return false;
        }

        return true;
    }


    /*群组选人，直接进入聊天页*/
    private void addGroup() {

        if (!isCanCreate()) {
            return;
        }

        if (RealNameUtils.goBindPhone(this)) {
            return;
        }

        // The dialog shows before the in-flight check, so a tap while xlCall is set sends no new
        // request.
        displayLoadingDlg("正在处理中...");
        if (xlCall != null) {
            return;
        }
        // Sends the checked ids with two empty strings; the server reply gives the group chat id
        // and name.
        xlCall = Api.ready.createOrAddGroupResult(mPresenterImp.getCheckedIds(), "", "").request(new ReqCallBack<ReOperateGroup>() {
            @Override
            public void onReqSuccess(final ReOperateGroup result) {
                dismissLoadingDlg();
                // Records the new chat in ContactManger with the checked users, opens it, clears
                // xlCall, then closes this screen.
                ContactManger.getInstance().addGroupChat(mPresenterImp.getCheckUsers(), result.getGroupChatId(), result.getGroupChatName());
                XLRongYunHelper.startGroupChat(SelectContactUserActivity.this, result.getGroupChatId(), result.getGroupChatName());
                xlCall = null;
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Clearing xlCall lets the user try again; an empty server message becomes a
                // generic failure text.
                xlCall = null;
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "操作失败";
                }
                ToastUtil.shortShow(SelectContactUserActivity.this, errorMsg);
            }
        });
    }

    private void activityFinish() {
        // The intent that started this screen goes to onConfirm and, if accepted, goes back to the
        // caller as result data.
        Intent intent = getIntent();
        // A false return from onConfirm keeps the screen open. RESULT_CANCELED is the default,
        // so setResult is skipped and the caller gets no intent data.
        if (mPresenterImp.onConfirm(intent)) {
            if (mPresenterImp.getResultCode() != RESULT_CANCELED) {
                setResult(mPresenterImp.getResultCode(), intent);
            }
            finish();
        }
    }

    @Override
    public void onPrepared() {
        // An empty contact list shows the empty state and keeps confirm hidden.
        if (CommonUtil.isEmpty(mPresenterImp.getContactUsers())) {
            mLoadingIndicatorView.empty();
        } else {
            mActionBarContactUser.getTitleRightTextView().setVisibility(View.VISIBLE);
            mLoadingIndicatorView.success();
            // The adapter is built first, then the search view gets the full contact list, the max
            // check count and hideUserIcon, and then the selected-user strip is set up.
            mPresenterImp.initAdapter();
            mSearchView.bindData(mPresenterImp.getContactUsers(), true, false, false, mPresenterImp.getMaxCheckCount(), hideUserIcon);
            mPresenterImp.initCheckView(mXRvSelectedUser);
            updateUI();
        }
    }

    @Override
    public void onError() {
        // The indicator's error view shows this text; a reload from it calls onErrorReLoadData.
        mLoadingIndicatorView.error("获取数据失败", null);
    }

    @Override
    public void OnUpdateUI() {
        updateUI();
    }

    @Override
    public void onDataUpdate() {
        // Keeps search results matched to the presenter's current contact list when its data
        // changes.
        mSearchView.changeData(mPresenterImp.getContactUsers());
    }

    @Override
    public void onErrorReLoadData() {
        // Retry path from the error view: show loading again, then repeat the presenter's data
        // load.
        mLoadingIndicatorView.loading();
        mPresenterImp.initData();
    }


}
