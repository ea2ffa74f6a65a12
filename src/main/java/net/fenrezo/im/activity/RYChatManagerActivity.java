/*
 * Manages one discussion group whose id arrives through show(). The group is loaded through
 * ContactManger and comes back as a ContactDataEvent on the main thread. That event fills the
 * member grid, the name field, the member counts and the do-not-disturb box. Renames are tracked
 * in isChange and saved on an editor action or when leaving by the back image. Added members
 * arrive as an RxBus GroupChatInfoChangeEvent, removals come back as an activity result, and
 * quitting or dismissing goes through a confirm popup to Api. EventBus is registered from onResume
 * to onPause, and the RxBus subscription from onCreate to onDestroy.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.notify.XLNotifyHelper;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ChatMangerListAdapter;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.GroupChatInfoChangeEvent;
import net.fenrezo.im.event.MessageEvent;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.util.push.ContactListHelper;
import net.fenrezo.im.util.push.RongYunGroupNameProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as its own text watcher, grid item listener, checkbox listener, editor-action listener and
 * retry listener for the loading indicator, so all of those callbacks read and write the same
 * fields below.
 */
public class RYChatManagerActivity extends XLBaseActivity implements TextWatcher, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, LoadingIndicatorView.IListener {


    private GridView mGridView;

    private Button mButton;

    private TextView mTvMemberCount;

    private ChatMangerListAdapter mCommonAdapter;

    private EditText mEditText;
    private CheckBox mCheckBox;
    private String mGroupId;
    private ContactGroupChat mContactGroupChat;

    private XLActionbarLayout mXLActionbarLayout;

    /**
     * True while the field text differs from the loaded group name. afterTextChanged sets it,
     * notifyGroupChat clears it before saving, and a failed rename sets it again so leaving the
     * screen retries the save.
     */
    private boolean isChange = false;

    /**
     * Makes onResume start the group load only on its first run; later resumes only re-register
     * for EventBus.
     */
    private boolean isInit = false;

    /**
     * Shared callback for the notification-status read in updateUI; it holds the checkbox only
     * through a weak reference.
     */
    private ConnectResult mResultCallback;

    /**
     * Type values sent with quitChat. The holder dismisses and others quit; onDelete also
     * dismisses when too few members would remain.
     */
    public static final int DISMISS_CHAT_GROUP = 2;

    public static final int MAX_SIZE = 38;

    public static final int QUIT_CHAT_GROUP = 1;

    /**
     * Result codes for the starting activity: INFO_CHANGED after a rename, a member change or a
     * mute toggle, and QUIT after the group is left or dismissed.
     */
    public static final int RESULT_CODE_INFO_CHANGED = 10001;
    public static final int RESULT_CODE_QUIT = 10002;

    private LoadingIndicatorView mLoadingIndicatorView;

    private static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    private static final String PARAM_GROUP_NAME = "PARAM_GROUP_NAME";

    /**
     * Starts the screen for a result, so the caller receives the RESULT_CODE values set below;
     * only the group id is put in the intent.
     */
    public static void show(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, RYChatManagerActivity.class);
        intent.putExtra(PARAM_GROUP_ID, groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_manager);
        setStatusBarColor();
        // The RxBus subscription is made once in onCreate and lasts until the matching unregister
        // in onDestroy, unlike the EventBus registration, which follows onResume and onPause.
        registerGroupChatInfoChangeEvent();
    }

    @Override
    protected void initParams() {
        // mGroupId stays null when the intent carries no extras.
        if (getIntent().getExtras() != null) {
            mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ContactDataEvent replies are handled only while the screen is registered, between
        // onResume and onPause.
        EventBusManager.register(this);
        if (isInit) {
            return;
        }
        mLoadingIndicatorView.loading();
        isInit = true;
        // The result is not returned here; it arrives later as a ContactDataEvent and is handled
        // in operateEvent.
        ContactManger.getInstance().getChatGroupById(mGroupId, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDataEvent(ContactDataEvent event) {
        operateEvent(event);
    }

    private void registerGroupChatInfoChangeEvent() {
        mGroupChatInfoChangeEventObservable = RxBusManager.getInstance().register(GroupChatInfoChangeEvent.class);
        mGroupChatInfoChangeEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GroupChatInfoChangeEvent>() {
            @Override
            public void call(GroupChatInfoChangeEvent event) {
                // Only type 1 events are handled, and their payload is cast to a list of
                // ContactUser. The bind-phone check can stop the add. Events that arrive before
                // the group has loaded, or that carry no payload or an empty list, are dropped.
                if (event == null) {
                    return;
                }
                if (event.getType() == 1) {
                    if (RealNameUtils.goBindPhone(RYChatManagerActivity.this)) {
                        return;
                    }
                    if (mContactGroupChat == null || event.getObject() == null) {
                        return;
                    }
                    List<ContactUser> list = (List<ContactUser>) event.getObject();
                    if (CommonUtil.isEmpty(list)) {
                        return;
                    }
                    onAdd(list);
                }

            }
        });
    }

    private Observable<GroupChatInfoChangeEvent> mGroupChatInfoChangeEventObservable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(GroupChatInfoChangeEvent.class, mGroupChatInfoChangeEventObservable);
    }

    private void operateEvent(ContactDataEvent event) {
        // The detail event carries the loaded group and its FAIL twin a load failure. Other types
        // are ignored.
        if (event.getType() == ContactDataEvent.GET_CHAT_GROUP_DETAIL) {
            mLoadingIndicatorView.success();
            // The group must be stored first, because initAdapter, updateUI and updateNameEdit all
            // read mContactGroupChat.
            mContactGroupChat = (ContactGroupChat) event.getData();
            initAdapter();
            // updateUI puts the group name into the field, which fires afterTextChanged; because
            // the text then equals the name, isChange stays false after a load.
            updateUI();
            dismissLoadingDlg();
            updateNameEdit();
        } else if (event.getType() == ContactDataEvent.GET_CHAT_GROUP_DETAIL_FAIL) {
            ToastUtil.shortShow(this, "获取讨论组信息失败");
            mLoadingIndicatorView.error();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusManager.unregister(this);
    }

    @Override
    protected void initViews() {
        mTvMemberCount = (TextView) bindViewWithClick(R.id.tv_member_count);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.action_bar_chat_manager);
        mEditText = (EditText) bindView(R.id.et_chat_name);
        mGridView = (GridView) bindView(R.id.gv_members);
        mButton = (Button) bindViewWithClick(R.id.bt_delete_chat);
        mCheckBox = (CheckBox) bindView(R.id.cb_disturb);
        mResultCallback = new ConnectResult(mCheckBox);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_chat_manager);
        mIvChatNameEditIcon = (ImageView) bindViewWithClick(R.id.iv_chat_name_edit_icon);

        mCheckBox.setOnCheckedChangeListener(this);
        mLoadingIndicatorView.readyForWork(
                this,
                findViewById(R.id.sv_chat_detail),
                mButton);
        mEditText.setOnEditorActionListener(this);
        mEditText.addTextChangedListener(this);
        UIUtils.trySetRippleBg(mTvMemberCount, R.drawable.selector_transparent_gray);
        // The group has not loaded yet at this point, so updateUI returns at its null check and
        // the views stay empty until operateEvent runs.
        updateUI();
    }


    /**
     * Fills the grid from the group's users, calling getUsers with 38 for the holder and 39
     * otherwise. The first call creates the adapter and wires item clicks; later calls replace the
     * adapter's contents through clearAndAddAll.
     */
    private void initAdapter() {
        List<ContactUser> userIds = null;
        if (mContactGroupChat.isGroupHolder()) {
            userIds = mContactGroupChat.getUsers(38);
        } else {
            userIds = mContactGroupChat.getUsers(39);
        }
        if (mCommonAdapter == null) {
            mCommonAdapter = new ChatMangerListAdapter(this, new ArrayList<ContactUser>(userIds), R.layout.item_chat_member, mContactGroupChat.isGroupHolder());
            mGridView.setAdapter(mCommonAdapter);
            mGridView.setOnItemClickListener(this);
        } else {
            mCommonAdapter.clearAndAddAll(userIds);
        }
    }

    /**
     * Saves the edited name. An empty field is replaced by the user's name plus a fixed suffix. An
     * unchanged name sends no request and, if asked, only finishes. Example: the field holds "
     * Team " and the group is named "Team"; after trim they match, so nothing is sent.
     */
    private void notifyGroupChat(final boolean isNeedFinish) {
        String groupName = mEditText.getText().toString().trim();
        // Cleared before the request; onReqFailed sets it back to true so the save can be tried
        // again.
        isChange = false;
        if (TextUtils.isEmpty(groupName)) {
            groupName = LoginManager.getInstance().getUserName() + "的讨论组";
            mEditText.setText(groupName);
        }
        if (groupName.equals(mContactGroupChat.getName())) {
            if (isNeedFinish) {
                finish();
            }
            return;
        }
        
        // The field is locked again before the request is sent, and the holder gets the edit icon
        // back.
        updateNameEdit();

        // The local model takes the new name before the server replies; the success branch then
        // passes that stored name on to RongYunGroupNameProvider.
        mContactGroupChat.setGroupName(groupName);

        displayLoadingDlg("正在处理中...");
        mContactGroupChat.notifyGroupChat(new ReqCallBack<RE_Result>() {

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                setResult(RESULT_CODE_INFO_CHANGED);
                RongYunGroupNameProvider.getInstance().modifyGroupName(mContactGroupChat.getGroupId(), mContactGroupChat.getName());
                if (isNeedFinish) {
                    finish();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                isChange = true;//update failed,enable save function
                dismissLoadingDlg();
                String msg = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                ToastUtil.shortShow(RYChatManagerActivity.this, msg);
            }
        });
    }

    /**
     * Sets the button label by holder status, and fills the name field, the title and the member
     * count from the group. It then asks RongIM for the group's notification status, which
     * ConnectResult applies to the checkbox. It does nothing until the group has loaded.
     */
    public void updateUI() {
        if (mContactGroupChat == null) {
            return;
        }
        if (mContactGroupChat.isGroupHolder()) {
            mButton.setText("解散讨论组");
        } else {
            mButton.setText("退出讨论组");
        }
        mEditText.setText(mContactGroupChat.getName());

        mXLActionbarLayout.setTitle(String.format("成员信息(%d)" , mContactGroupChat.getUserCount()));

        mTvMemberCount.setText(String.format("全部讨论组成员(%d)", mContactGroupChat.getUserCount()));

        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroupId, mResultCallback);
    }

    /**
     * The title and message depend on holder status. Only the positive button acts, calling
     * deleteOrExitGroup with DISMISS for the holder and QUIT for others.
     */
    private void showConfirmAlert(final View view) {
        String title = !mContactGroupChat.isGroupHolder() ? "是否确认退出讨论组" : "是否确认解散讨论组";
        String content = !mContactGroupChat.isGroupHolder() ? "退出后不会通知讨论组中其他成员，且不会再接收此讨论组信息" : "解散讨论组后成员将不能继续交流，但可以查看之前的交流记录";
        XLAlertPopup.Builder builder = new XLAlertPopup.Builder(this, view).setTitle(title)
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View popView, boolean isPositive) {
                        if (isPositive) {
                            deleteOrExitGroup(!mContactGroupChat.isGroupHolder() ? QUIT_CHAT_GROUP : DISMISS_CHAT_GROUP);
                        }
                    }
                });
        builder.build().show();
    }

    /**
     * On success the group is also removed from ContactManger before finishing with
     * RESULT_CODE_QUIT. On failure the server message, or a fallback text when it is empty, is
     * shown and the screen stays open.
     */
    private void deleteOrExitGroup(int type) {
        displayLoadingDlg("正在处理中...");
        Api.ready.quitChat(mContactGroupChat.getGroupId(), type).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                setResult(RESULT_CODE_QUIT);
                ContactManger.getInstance().removeGroupById(mContactGroupChat.getGroupId());
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                String msg = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                ToastUtil.shortShow(RYChatManagerActivity.this, msg);
            }
        });
    }

    private ImageView mIvChatNameEditIcon;

    private static final String TAG_EDIT = "TAG_EDIT";
    private static final String TAG_CLEAR = "TAG_CLEAR";

    /**
     * Puts the name row into edit mode. The field is enabled, the icon becomes a clear button
     * tagged TAG_CLEAR, and the keyboard opens.
     */
    private void showClose() {
        
        mEditText.setEnabled(true);
        
        mIvChatNameEditIcon.setImageResource(R.mipmap.search_clear_normal);
        mIvChatNameEditIcon.setVisibility(View.VISIBLE);
        mIvChatNameEditIcon.setTag(TAG_CLEAR);
        mEditText.requestFocus();
        SoftKeyboardUtil.showKeyboard(this, mEditText);
        String strTmp = mEditText.getText().toString();
        if (!TextUtils.isEmpty(strTmp)) {
            // The cursor goes to the end of the text: for a 5-character name the selection is 5.
            mEditText.setSelection(strTmp.length());
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            // A pending rename is saved first; in that case the screen finishes only after the
            // save succeeds.
            onFinish();
        } else if (v.getId() == R.id.bt_delete_chat) {
            showConfirmAlert(v);
        } else if (v.getId() == R.id.tv_member_count) {
            ContactListActivity.show(this, mContactGroupChat, 323);
        } else if (v.getId() == R.id.iv_chat_name_edit_icon) {
            Object tag = v.getTag();
            if (TextUtils.equals(TAG_EDIT, tag.toString())) {
                showClose();
            } else {
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    mEditText.setText("");
                }
            }
        }
    }

    private void onFinish() {
        if (isChange) {
            notifyGroupChat(true);
        } else {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        ContactManger.getInstance().getChatGroupById(mGroupId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1001 is handled as a member-removal result and passed to onDelete.
        if (resultCode == 1001) {
            onDelete(data);
        }
    }

    /**
     * Reads a comma-separated id string. Example: "a,b" splits into 2 ids; with 3 members, 3 - 2 =
     * 1 is below 2, so the whole group is dismissed instead. An empty string splits into one empty
     * element, and the method returns without a request.
     */
    private void onDelete(final Intent data) {
        final String ids = data.getStringExtra("PARAM_CONTACT_GROUP");
        String[] temp = ids.split(",");
        if (temp.length == 1 && TextUtils.isEmpty(temp[0])) {
            return;
        }
        if (mContactGroupChat.getUserCount() - temp.length < 2) {
            //清空全部
            deleteOrExitGroup(DISMISS_CHAT_GROUP);
        } else {
            displayLoadingDlg("正在处理中...");
            mContactGroupChat.removeGroupUserToServer(ids, new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    // The local list is trimmed only after the server accepts the removal; the
                    // count, the title and the grid are then redrawn.
                    mContactGroupChat.removeIds(ids);
                    dismissLoadingDlg();
                    updateUI();
                    initAdapter();
                    setResult(RESULT_CODE_INFO_CHANGED);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    dismissLoadingDlg();
                    String msg = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                    ToastUtil.shortShow(RYChatManagerActivity.this, msg);
                }
            });
        }
    }

    /**
     * Sends only the users not already in the group. The local model and the UI are updated at
     * once, without waiting for the reply. If the request fails, the sent users are removed again
     * and the UI is redrawn.
     */
    private void onAdd(List<ContactUser> list) {
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        final List<ContactUser> users = new ArrayList<>();
        for (ContactUser user : list) {
            if (mContactGroupChat.isContain(user)) {
                continue;
            }
            users.add(user);
        }
        mContactGroupChat.addGroupUserToServer(users, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                String msg = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                ToastUtil.shortShow(RYChatManagerActivity.this, msg);
                mContactGroupChat.removeAll(users);
                updateUI();
                initAdapter();
            }
        });
        mContactGroupChat.addAll(list);

        updateUI();
        initAdapter();
        setResult(RESULT_CODE_INFO_CHANGED);
    }

    /**
     * Any editor action saves a pending rename without finishing. Returning false leaves the
     * action to its default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (isChange) {
            notifyGroupChat(false);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An entry of type 10802 opens the add picker: parent-child groups use showAdd, others use
        // showAddCommonGroupMember. Type 10801 opens the removal picker, whose result returns
        // through onActivityResult. Other entries are members: tapping your own entry shows a
        // toast, and any other member goes to ContactListHelper.isFriend.
        ContactUser contact = mCommonAdapter.getItem(position);
        if (contact.getType() == 10802) {
            if (mContactGroupChat instanceof ContactParentGroupChat) {//添加亲子讨论组成员
                SelectContactUserActivity.showAdd(this, mContactGroupChat, mContactGroupChat.getUserIds());
            } else {//添加普通讨论组成员
                SelectContactUserActivity.showAddCommonGroupMember(this, mContactGroupChat.getUserIds(), mContactGroupChat.getName(), mGroupId);
            }

        } else if (contact.getType() == 10801) {
            SelectContactUserActivity.showDelete(this, mGroupId);
        } else {
            if (contact.getUserId().equals(LoginManager.getInstance().getUserId())) {
                ToastUtil.shortShow(this, "不能和自己交流");
                return;
            }
            ContactListHelper.isFriend(this, contact);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Checked maps to DO_NOT_DISTURB and unchecked to NOTIFY.
        Conversation.ConversationNotificationStatus conversationNotificationStatus = isChecked ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY;
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroupId, conversationNotificationStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                EventBusManager.post(new MessageEvent());
                // The local notification mute follows RongIM only on success. On error the box
                // returns to its previous state.
                XLNotifyHelper.muteGroupChat(mGroupId, isChecked);
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                // The listener is detached while the box is reverted, so the rollback does not
                // send a second status change to RongIM.
                mCheckBox.setOnCheckedChangeListener(null);
                mCheckBox.setChecked(!isChecked);
                mCheckBox.setOnCheckedChangeListener(RYChatManagerActivity.this);
                ToastUtil.shortShow(RYChatManagerActivity.this, "操作失败");
            }
        });
        // The result is set as soon as the change is sent, before RongIM replies, and it is not
        // undone on error.
        setResult(RESULT_CODE_INFO_CHANGED);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * isChange is true only when a group is loaded and its name is non-null and differs from the
     * field text. Example: name "Team" and field "Team2" give true; a null name gives false.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mContactGroupChat == null) {
            isChange = false;
            return;
        }
        isChange = !(mContactGroupChat.getName() == null || mContactGroupChat.getName().equals(mEditText.getText().toString()));
    }
    
    /**
     * Locks the name field. Only the group holder sees the edit icon, tagged TAG_EDIT so the next
     * tap opens edit mode.
     */
    private void updateNameEdit(){
        mEditText.setEnabled(false);
        boolean enableEdit = mContactGroupChat.isGroupHolder();
        if (!enableEdit) {
            mIvChatNameEditIcon.setImageDrawable(null);
            mIvChatNameEditIcon.setVisibility(View.GONE);
        } else {
            mIvChatNameEditIcon.setImageResource(R.mipmap.ic_chat_edit);
            mIvChatNameEditIcon.setVisibility(View.VISIBLE);
            mIvChatNameEditIcon.setTag(TAG_EDIT);
        }
    }

    /**
     * Applies the status read in updateUI to the checkbox. Because the checkbox is held weakly, a
     * reply that comes after it has been collected skips the update. Errors leave the box
     * unchanged.
     */
    static class ConnectResult extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {

        WeakReference<CheckBox> mCheckBoxRef;

        public ConnectResult(CheckBox checkBox) {
            mCheckBoxRef = new WeakReference<CheckBox>(checkBox);
        }

        @Override
        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
            CheckBox checkBox = mCheckBoxRef.get();
            if (checkBox == null) {
                return;
            }
            checkBox.setChecked(conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {

        }
    }

}
