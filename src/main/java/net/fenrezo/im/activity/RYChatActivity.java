/*
 * Shows one chat conversation, private or group, in an activity that hosts a conversation
 * fragment, and decides whether the user may chat in it. The conversation type and target id come
 * from the launch intent's URI. A background check of the user's limit codes, then a server check
 * of friendship or group membership, decides whether the blocking layout covers the input area.
 * The school's social limit overrides both checks. Group titles and the right-hand icon come from
 * a member-count request whose result arrives through onReqSuccess. As the upload delegate it also
 * keeps a list of video upload progress views and sends each finished video as a message.
 */
package net.fenrezo.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.event.SocialLimitChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.im.R;
import net.fenrezo.im.event.MessageEvent;
import net.fenrezo.im.fragment.RYChatFragment;
import net.fenrezo.im.model.RE_IsSpaceFriend;
import net.fenrezo.im.model.ReQueryGroupMemberCount;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.model.message.VideoMessage;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.IMConstant;
import net.fenrezo.im.util.helper.contact.ContactManger;
import net.fenrezo.im.util.push.RongYunNotifyManager;
import net.fenrezo.im.util.push.XLRongYunHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the upload delegate for video uploads and as the callback for the group member-count
 * request started in queryGroupInfo.
 */
public class RYChatActivity extends XLBaseActivity implements IUploadDelegate, ReqCallBack<ReQueryGroupMemberCount> {

    /**
     * Pending group member-count request; it is kept so that a newer request can cancel an older
     * one.
     */
    private XLCall mRefreshTitleTask;
    /**
     * mDefaultTitle is filled in handleIntent: one text for group chats and another for all other
     * types.
     */
    private String mTargetId, mTitle, mDefaultTitle = "";

    private XLActionbarLayout mXLActionbarLayout;

    private LinearLayout mLlUploadHolder;
    private ImageView mTitleRightImageView;

    /**
     * Upload progress views shared with the upload framework; addView and delegateModels return
     * this same list.
     */
    private List<IUploadViewDelegate> mProgressUploadViews;

    private static final int REQUEST_GROUP_MANAGE = 1001;

    private Conversation.ConversationType mConversationType;

    private FrameLayout mFlContent;
    private TextView mTvCannotChatTip;
    private View mLlCanntChat;
    private TextView mTvRequestChatTip;

    /**
     * True only between onResume and onPause; isChatting reads it.
     */
    private boolean mIsForeground;
    private MySendMessageListener mMySendMessageListener;
    //是否是被禁用交流
    private boolean mIsLimited;

    //是否是好友
    private boolean mIsInContact;

    //聊天的对象
    private ContactUser mChatUser;

    /**
     * The translucent navigation flag is added before super.onCreate and only on API 19 and 20.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ry_chat);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.orange_dark), false);
        IUpload.Fetcher.getInstance().registerFragment(getSupportFragmentManager());
        RongYunNotifyManager.getInstance().clearNotify();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the first launch, a new intent rebuilds the fragment and also runs initViews
        // again, because the target may have changed.
        handleIntent(intent, true);
    }

    @Override
    protected void initParams() {
        handleIntent(getIntent(), false);
    }

    @Override
    protected void initViews() {
        // The list is created only once, so upload views already tracked survive the extra
        // initViews call made on a new intent.
        if (mProgressUploadViews == null) {
            mProgressUploadViews = new ArrayList<>();
        }
        mXLActionbarLayout = bindView(R.id.xlab_ryChat);
        mLlUploadHolder = bindView(R.id.ll_upload_holder_chat);
        mTitleRightImageView = mXLActionbarLayout.getTitleRightImageView();
        // A teacher in a private chat gets a visible add-group icon. A group gets the manage icon,
        // but it stays hidden until onReqSuccess confirms membership.
        if (mConversationType == Conversation.ConversationType.PRIVATE && LoginManager.getInstance().isTeacher()) {
            //私聊老师能发起群聊
            mTitleRightImageView.setImageResource(R.mipmap.ic_add_groupchat);
            mTitleRightImageView.setVisibility(View.VISIBLE);
        } else {
            if (mConversationType == Conversation.ConversationType.GROUP) {
                mTitleRightImageView.setImageResource(R.mipmap.ic_manage_groupchat);
            }
            mTitleRightImageView.setVisibility(View.GONE);
        }

        mLlCanntChat = bindViewWithClick(R.id.ll_disable_chat);

        mTvCannotChatTip = bindView(R.id.tv_cannot_chat_tips);

        mTvRequestChatTip = bindView(R.id.tv_request_chat_tip);

        mFlContent = bindView(R.id.fl_content_ryChat);

        onEmptyTitle();

        setTitle();

        refreshLimit();
    }

    /**
     * Runs the limit checks in order: social limit first, then limit codes, then friendship. Each
     * later check runs only if the earlier one did not block.
     */
    private void refreshLimit() {
        // The send listener is registered at most once, even though this method runs again from
        // initViews and from social-limit events.
        if (mMySendMessageListener == null) {
            //注册
            mMySendMessageListener = new MySendMessageListener();
            XLRongYunHelper.registerSendMessageListener(mMySendMessageListener);
        }

        if (XLInfoSyncManager.getInstance().isSocialLimit()) {
            disableChatBySocialLimit(true);
            return;
        }

        // The code check runs off the main thread because the contact lookups it makes are
        // synchronous. onSuccess then applies the result to the views.
        new XLTask<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                return isLimitByFunctionCode();
            }

            @Override
            protected void onSuccess(Boolean result) {
                mIsLimited = result;
                // A code limit hides the whole conversation and shows only the tip text, instead
                // of the overlay used by the other checks.
                if (result) {
                    //直接不能聊,隐藏+这个按钮
                    mFlContent.setVisibility(View.GONE);
                    mLlCanntChat.setVisibility(View.GONE);
                    mLlUploadHolder.setVisibility(View.GONE);
                    mTitleRightImageView.setVisibility(View.GONE);
                    mTvCannotChatTip.setVisibility(View.VISIBLE);
                } else {
                    querySpaceRelationShip();
                }
            }
        }.execute();
    }

    /**
     * 根据禁用码判断是否禁用交流
     *
     * @return 是否禁用交流
     */
    private boolean isLimitByFunctionCode() {
        List<String> codes = UserLimitManager.getInstance().getUserLimitCodes();
        // With no limit codes nothing is blocked.
        if (CommonUtil.isEmpty(codes)) {
            mChatUser = ContactManger.getInstance().getContactUserByIdSync(mTargetId);
            return false;
        }

        // This code blocks every conversation type.
        if (codes.contains("902020")) {
            mChatUser = ContactManger.getInstance().getContactUserByIdSync(mTargetId);
            return true;
        }

        // Parent groups and other groups are checked against different codes.
        if (mConversationType == Conversation.ConversationType.GROUP) {
            if (ContactManger.getInstance().isParentGroup(mTargetId)) {
                //家长群
                return codes.contains("902036");
            } else {
                return codes.contains("902031");
            }
        } else {
            //单聊
            mChatUser = ContactManger.getInstance().getContactUserByIdSync(mTargetId);
            // An unknown private contact is not blocked here. needQuerySpaceFriend then sends it
            // to the server friendship check.
            if (mChatUser == null) {
                return false;
            }

            if (mChatUser.isFromSpace()) {
                //空间好友
                return codes.contains("902034");
            }

            // The contact type picks the code. For example, a type 5 user with codes containing
            // "902033" is blocked, and types not listed are never blocked.
            switch (mChatUser.getType()) {
                case 1:
                case 5:
                    return codes.contains("902033");
                case 2:
                case 6:
                    return codes.contains("902032");
                case 3:
                    return codes.contains("902035");
                case 4:
                    return codes.contains("902037");
                default:
                    return false;
            }
        }
    }

    /**
     * 因社交关闭开关终止交流
     */
    private void disableChatBySocialLimit(boolean disable) {
        updateChatView(disable, String.format("学校在%s至%s关闭交流功能", UserLimitManager.getInstance().getLimitStartTime(), UserLimitManager.getInstance().getLimitEndTime()));
    }

    /**
     * 是否需要查询空间好友
     *
     * @return 非好友的单聊且对象未知或来自空间时为 true
     */
    private boolean needQuerySpaceFriend() {
        // mIsInContact comes from the IS_FRIEND intent extra. When true, the server check is
        // skipped.
        if (mIsInContact) {
            //是好友
            return false;
        }

        if (mConversationType != Conversation.ConversationType.PRIVATE) {
            return false;
        }

        return mChatUser == null || mChatUser.isFromSpace();
    }

    private void querySpaceRelationShip() {
        // A private chat that needs no server check gets the overlay removed. Groups are left
        // alone here because onReqSuccess decides their overlay.
        if (!needQuerySpaceFriend()) {
            if (mConversationType == Conversation.ConversationType.PRIVATE) {
                updateChatView(false, null);
            }
            return;
        }
        Api.ready.isSpaceFriend(mTargetId)
                .requestV2(this, new ReqCallBackV2<RE_IsSpaceFriend>() {
                    @Override
                    public void onReqSuccess(RE_IsSpaceFriend re_isSpaceFriend) {
                        // The overlay is hidden only when isInContacts reads as one. A failed
                        // request shows the overlay, so errors block chatting.
                        boolean showBottom = !CommonUtil.isOne(re_isSpaceFriend.isInContacts);
                        updateChatView(showBottom, "对方已不是好友，不能继续交流");
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        updateChatView(true, "对方已不是好友，不能继续交流");
                    }
                });
    }

    /**
     * The tip text changes only when the overlay is shown. Hiding it leaves the old text in place.
     */
    private void updateChatView(boolean showBottom, String bottomTip) {
        if (showBottom) {
            mLlCanntChat.setVisibility(View.VISIBLE);
            // Brought to the front so the overlay covers the conversation fragment's input area.
            mLlCanntChat.bringToFront();
            mTvRequestChatTip.setText(bottomTip);
            //显示禁用交流布局后隐藏键盘
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SoftKeyboardUtil.hideSoftKeyboard(RYChatActivity.this);
                }
            }, 300);
        } else {
            mLlCanntChat.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        mIsForeground = true;
        // EventBus events are received only while the activity is in the foreground. Events sent
        // while it is paused are not handled.
        EventBusManager.register(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mIsForeground = false;
        EventBusManager.unregister(this);
        super.onPause();
    }

    /**
     * A non-empty title is shown at once. Groups also refresh the member count and the
     * do-not-disturb icon, and other types clear that icon.
     */
    private void setTitle() {
        if (!TextUtils.isEmpty(mTitle)) {
            mXLActionbarLayout.setTitle(mTitle);
        }
        if (mConversationType == Conversation.ConversationType.GROUP) {
            queryGroupInfo();

            RongIM.getInstance().getConversationNotificationStatus(mConversationType, mTargetId,
                    new ConnectResult(mXLActionbarLayout));
        } else {
            mXLActionbarLayout.getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void queryGroupInfo() {
        // Cancelling the previous request means that only the latest member-count result reaches
        // onReqSuccess.
        if (mRefreshTitleTask != null && !mRefreshTitleTask.isCanceled()) {
            mRefreshTitleTask.cancel();
        }
        mRefreshTitleTask = Api.ready.queryGroupMemberCount(mTargetId)
                .request(this);
    }

    /**
     * Intents without a data URI are ignored. The URI supplies targetId, title, and the
     * conversation type as its last path segment.
     */
    private void handleIntent(Intent intent, boolean needShow) {
        if (intent == null || intent.getData() == null) {
            return;
        }

        mIsInContact = intent.getBooleanExtra("IS_FRIEND", false);
        mTargetId = intent.getData().getQueryParameter("targetId");    //获取会话 Id。
        mTitle = intent.getData().getQueryParameter("title");   //获取标题。
        // A literal "null" title, in any case, counts as no title.
        if ("null".equalsIgnoreCase(mTitle)) {
            mTitle = null;
        }
        // For example, a last segment of "group" becomes GROUP. A segment that names no enum
        // constant makes valueOf throw IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ENGLISH));/*获取会话类型*/
        // The default title must be set before initViews, because onEmptyTitle falls back to it.
        mDefaultTitle = mConversationType == Conversation.ConversationType.GROUP ? "讨论组" : "交流";
        enterFragment(mConversationType, mTargetId);
        if (needShow) {
            initViews();
            RongYunNotifyManager.getInstance().clearNotify();
        }
    }

    /**
     * The default title is set synchronously so the bar is never blank. The real name is then
     * loaded in the background.
     */
    private void onEmptyTitle() {
        if (!TextUtils.isEmpty(mTitle)) {
            return;
        }
        mTitle = mDefaultTitle;
        new XLTask<String>() {
            @Override
            protected String doInBackground() {
                if (mConversationType == Conversation.ConversationType.GROUP) {
                    ContactGroupChat contactGroupChat = ContactManger.getInstance().getChatGroupByIdSync(mTargetId, true);
                    if (contactGroupChat != null) {
                        // For example, a group named "Class A" with 32 users gives "Class A(32)".
                        // An unnamed group uses the default title with the count.
                        return String.format("%s(%d)",
                                TextUtils.isEmpty(contactGroupChat.getName()) ? mDefaultTitle : contactGroupChat.getName(),
                                contactGroupChat.getUserCount());
                    }
                } else {
                    ContactUser contactUser = ContactManger.getInstance().getContactUserByIdSync(mTargetId);
                    if (contactUser != null) {
                        return contactUser.getUserName();
                    }
                }
                return mDefaultTitle;
            }

            @Override
            protected void onSuccess(String s) {
                mTitle = s;
                setTitle();
            }

            @Override
            protected void onError(Throwable e) {
                mTitle = mDefaultTitle;
                setTitle();
            }
        }.execute();
    }

    /**
     * The parameter, not the field, supplies the target id here.
     */
    private void enterFragment(Conversation.ConversationType conversationType, String mTargetId) {
        String packageName = getApplicationInfo().packageName;
        Uri uri = Uri.parse("rong://" + packageName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        RYChatFragment fragment = new RYChatFragment();
        fragment.setUri(uri);

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // replace, rather than add, means a new intent swaps out the old conversation fragment.
        transaction.replace(R.id.fl_content_ryChat, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // While the blocking overlay is visible, the right icon only shows a toast.
            if (mLlCanntChat.getVisibility() == View.VISIBLE) {
                ToastUtil.xToast(R.string.communication_chat_closed_by_school);
                return;
            }
            if (mConversationType == Conversation.ConversationType.PRIVATE) {
                // Opens contact selection pre-filled with the current user and the target, joined
                // by a comma, for example "7,42".
                SelectContactUserActivity.showAdd(RYChatActivity.this,
                        LoginManager.getInstance().getUserId() + "," + mTargetId,
                        "",
                        "",
                        true);
            } else if (mConversationType == Conversation.ConversationType.GROUP) {
                RYChatManagerActivity.show(this, mTargetId, REQUEST_GROUP_MANAGE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GROUP_MANAGE) {
            switch (resultCode) {
                // An info change refreshes the title, and a quit closes this chat. Other result codes
                // are ignored.
                case RYChatManagerActivity.RESULT_CODE_INFO_CHANGED:
                    setTitle();
                    break;
                case RYChatManagerActivity.RESULT_CODE_QUIT:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onReqSuccess(ReQueryGroupMemberCount result) {
        // The bottom bar is hidden and the manage icon shown only if the user is in the group and
        // not limited by code. The school's social limit keeps its blocking layout.
        boolean hideBottomLayout = CommonUtil.isOne(result.getIsQuery()) && !mIsLimited;
        // The social limit is checked again here because this result can arrive after that limit
        // was applied.
        if (XLInfoSyncManager.getInstance().isSocialLimit()) {
            disableChatBySocialLimit(true);
        } else {
            updateChatView(!hideBottomLayout, "你当前不在此讨论组");
        }
        if (hideBottomLayout) {
            mTitleRightImageView.setVisibility(View.VISIBLE);
        } else {
            mTitleRightImageView.setVisibility(View.GONE);
        }

        // The member count is converted with ConvertUtil.toInt; for example "12" becomes "(12)".
        // It is passed separately from the name so the bar can shorten the name with "...".
        String right = String.format("(%d)", ConvertUtil.toInt(result.getMemberCount()));
        String title = TextUtils.isEmpty(result.getGroupChatName()) ? mDefaultTitle : result.getGroupChatName();
        mXLActionbarLayout.setTitleAdjustText(title, right, "...");
    }

    @Override
    public void onReqFailed(String errMsg) {
        // A failed group query hides the manage icon but leaves the overlay state unchanged.
        mTitleRightImageView.setVisibility(View.GONE);
    }

    //=========视频上传相关

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask uploadTask) {
        // Each new upload task gets its own progress view. The shared list is returned so the
        // framework sees every view.
        String delegateTag = uploadTask.getDelegateTag();
        String taskId = uploadTask.getTaskId();
        uploadResources(delegateTag, taskId);
        return mProgressUploadViews;
    }

    private void uploadResources(String delegateTag, String taskId) {
        ProgressUploadView progressUploadView = new ProgressUploadView(this);
        // Each progress row fills the width and is 44 dp high.
        progressUploadView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(44)));
        progressUploadView.setDelegateTag(delegateTag);
        progressUploadView.setTaskId(taskId);
        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        progressUploadView.setIUploadSuccessCall(new ProgressUploadView.IUploadSuccessCall() {
            @Override
            public void uploadSuccess(List<M_Resource> resources) {
                // Each uploaded resource becomes one video message. Resources for which
                // VideoMessage.obtain gives null are skipped.
                for (M_Resource resource : resources) {
                    VideoMessage realMessage = VideoMessage.obtain(resource);
                    if (realMessage != null) {
                        realMessage.localThumbPath = UIUtils.getThumbName(resource.getPath());
                        Message message = Message.obtain(mTargetId, mConversationType, realMessage);
                        // The video is sent with "[视频]" as push content and no callback. Send
                        // results still reach MySendMessageListener.
                        RongIM.getInstance().sendMessage(message, "[视频]", null, (IRongCallback.ISendMessageCallback) null);
                    }
                }
            }
        });
    }


    public boolean isChatting(String targetId) {
        // Used to tell whether an incoming message belongs to the chat now on screen. The target
        // id comparison ignores case.
        return mIsForeground && CommonUtil.equalsIgnoreCase(mTargetId, targetId);
    }
    //=========视频上传相关end

    @Override
    public String removeView(String taskId) {
        // The method returns right after removing the view, so the loop never continues over the
        // changed list. An unknown task id gives "".
        for (IUploadViewDelegate delegate : mProgressUploadViews) {
            if (delegate.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(delegate);
                mLlUploadHolder.removeView((View) delegate);
                return taskId;
            }
        }
        return "";
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public String delegateTag() {
        // Adding the target id gives each conversation its own tag, for example the class name
        // followed by "42".
        return getClass().getName() + mTargetId;
    }


    /**
     * Registered in refreshLimit and removed in onDestroy. It applies to every message sent while
     * this activity is alive.
     */
    public class MySendMessageListener implements RongIM.OnSendMessageListener {

        @Override
        public Message onSend(Message message) {
            //跳去绑定手机号
            if (Conversation.ConversationType.GROUP.equals(mConversationType) && RealNameUtils.goBindPhone(RYChatActivity.this)) {
                return null;
            }
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // Only successfully sent messages are reported to the server: chat type 2 for groups
            // and 1 otherwise.
            if (message.getSentStatus() == Message.SentStatus.SENT) {//消息发送成功
                int chatType = message.getConversationType() == Conversation.ConversationType.GROUP ? 2 : 1;
                Api.ready.chatPoint(chatType, message.getTargetId(), IMConstant.getMsgDotType(message.getContent()))
                        .requestV2(RYChatActivity.this, null);
            }
            // Returning false leaves the default post-send handling to the library.
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IUpload.Fetcher.getInstance().unRegisterFragment(getSupportFragmentManager());
        // The listener is unregistered and cleared so that no later event refers to this destroyed
        // activity.
        if (mMySendMessageListener != null) {
            XLRongYunHelper.unregisterSendMessageListener(mMySendMessageListener);
            mMySendMessageListener = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only non-private conversations react. A group message triggers a fresh member-count and
        // title request.
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            return;
        }
        if (event.hasGroupMsg()) {
            queryGroupInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialLimitChangeEvent(SocialLimitChangeEvent event) {
        // When the limit is lifted, the other checks run again to decide the blocking layout.
        if (XLInfoSyncManager.getInstance().isSocialLimit()) {
            disableChatBySocialLimit(true);
        } else {
            refreshLimit();
            // Group membership is checked again because refreshLimit does not touch the group
            // overlay.
            if (mConversationType == Conversation.ConversationType.GROUP) {
                queryGroupInfo();
            }
        }
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    /**
     * Static, holding only a weak reference, so a pending status callback does not keep the action
     * bar alive after the activity is gone.
     */
    static class ConnectResult extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {

        WeakReference<XLActionbarLayout> mXLActionbarLayoutRef;

        public ConnectResult(XLActionbarLayout actionbarLayout) {
            mXLActionbarLayoutRef = new WeakReference<>(actionbarLayout);
        }

        @Override
        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

            XLActionbarLayout actionbarLayout = mXLActionbarLayoutRef.get();
            if(actionbarLayout == null) {
                return;
            }
            // Do-not-disturb shows a muted icon to the right of the title, and any other status
            // clears it.
            if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                //消息免打扰
                actionbarLayout.getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.mipmap.gray_not_alarm, 0);
            } else {
                actionbarLayout.getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
            // Errors are only logged, and the title icon is left as it was.
            LogManager.e("RongYun", e.getMessage());
        }
    }
}
