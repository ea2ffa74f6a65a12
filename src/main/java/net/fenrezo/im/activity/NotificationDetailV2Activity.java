/*
 * Shows the detail screen for one notification. Each time the screen resumes it fetches the
 * notification from the server and fills the header, text, attachment grid, optional voice clip
 * and read/unread counters. It also rebuilds an action menu behind the title bar's right icon,
 * based on the user's role and where the notification came from. That menu forwards through
 * NotificationSendActivity, deletes, or recalls a sent notification within two hours of its
 * message time. A recall entry shows a live countdown driven by one shared timer in MenuAdapter
 * and turns into a plain delete entry once the deadline passes. A successful delete or recall
 * posts an event on the event bus and closes the screen.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLCountDownTimer;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationResourceSelectAdapter;
import net.fenrezo.im.event.NotificationEvent;
import net.fenrezo.im.model.Notification;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.push.RongYunNotifyManager;
import net.fenrezo.im.view.MenuAwarePopup;

public class NotificationDetailV2Activity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {

    private static final String MENU_KEY_FORWARD_COLLEAGUE = "MENU_KEY_FORWARD_COLLEAGUE";
    private static final String MENU_KEY_FORWARD_STUORPARENT = "MENU_KEY_FORWARD_STUORPARENT";
    private static final String MENU_KEY_FORWARD_SCHOOL = "MENU_KEY_FORWARD_SCHOOL";
    private static final String MENU_KEY_FORWARD_DELETE = "MENU_KEY_FORWARD_DELETE";
    private static final String MENU_KEY_FORWARD_RECALL = "MENU_KEY_FORWARD_RECALL";

    private static final String PARAM_MESSAGE_ID = "PARAM_MESSAGE_ID";
    private static final String PARAM_MESSAGE_TYPE = "PARAM_MESSAGE_TYPE";
    private static final String PARAM_FROM_TYPE = "PARAM_FROM_TYPE";
    private static final String PARAM_INBOX_ID = "PARAM_INBOX_ID";
    private static final String PARAM_FROM_PUSH = "PARAM_FROM_PUSH";
    /**
     * Recall window of 2 hours (7,200,000 ms) added to the message time to get the recall
     * deadline. MenuAdapter also uses it as the total length of its countdown timer.
     */
    private static final long MS_RECALL_EXPIRED = TimeUnit.HOURS.toMillis(2);

    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvDuty;
    private TextView mTvTime;
    private TextView mTvContent;
    private TapePlayView mTapePlayView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private NotificationResourceSelectAdapter mResourceSelectAdapter;

    private XLActionbarLayout mXLActionbarLayout;
    private View mViewRead;
    private TextView mTvReadCount;
    private View mViewUnRead;
    private TextView mTvUnReadCount;
    private View mTitleRight;

    private MenuAdapter mMenuAdapter;

    private Notification mNotification;
    private String mMessageId;
    private String mMessageType;
    //消息来源，1为收到的通知
    private int mFromType;
    /**
     * Inbox entry id. Deletion uses it for received notifications (from type 1), and initParams
     * uses it to mark the entry read when the screen is opened from a push.
     */
    private String mInboxId;
    /**
     * These three are set only when setData shows the read/unread panel, and they are passed on to
     * NotificationReadListActivity when either counter is tapped.
     */
    private String mReadCount;
    private String mUnReadCount;
    private int mSendType;

    /**
     * In-app entry point; the caller chooses the source type, and PARAM_FROM_PUSH stays unset, so
     * initParams does not mark anything read.
     */
    public static void show(Activity activity, String messageId, String messageType, int fromType, String inboxId) {
        Intent intent = new Intent(activity, NotificationDetailV2Activity.class);
        intent.putExtra(PARAM_MESSAGE_ID, messageId);
        intent.putExtra(PARAM_MESSAGE_TYPE, messageType);
        intent.putExtra(PARAM_FROM_TYPE, fromType);
        intent.putExtra(PARAM_INBOX_ID, inboxId);
        activity.startActivity(intent);
    }

    /**
     * Push entry point. FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when starting
     * an activity from a non-Activity context. It fixes the source type to 1 and sets the push
     * flag so initParams marks the inbox entry read.
     */
    public static void showFromPush(Context context, String messageId, String messageType, String inboxId) {
        Intent intent = new Intent(context, NotificationDetailV2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_MESSAGE_ID, messageId);
        intent.putExtra(PARAM_MESSAGE_TYPE, messageType);
        intent.putExtra(PARAM_FROM_TYPE, 1);
        intent.putExtra(PARAM_INBOX_ID, inboxId);
        intent.putExtra(PARAM_FROM_PUSH, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notification_detail);
        StatusBarUtil.setTransparent(this);
        RongYunNotifyManager.getInstance().clearNotify();
    }

    @Override
    protected void initParams() {
        if (getIntent().getExtras() != null) {
            mMessageId = getIntent().getStringExtra(PARAM_MESSAGE_ID);
            mMessageType = getIntent().getStringExtra(PARAM_MESSAGE_TYPE);
            // A missing source extra falls back to 1, which treats the notification as received.
            mFromType = getIntent().getIntExtra(PARAM_FROM_TYPE, 1);
            mInboxId = getIntent().getStringExtra(PARAM_INBOX_ID);
            if (mFromType == 1) {
                // Only a received notification opened from a push, with a non-empty inbox id, is
                // marked read here.
                if (!TextUtils.isEmpty(mInboxId) && getIntent().getBooleanExtra(PARAM_FROM_PUSH, false)) {
                    NotificationUtil.markRead(mInboxId);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        mIvHead = bindView(R.id.iv_notify_head);
        mTvName = bindView(R.id.tv_notify_name);
        mTvDuty = bindView(R.id.tv_notify_duty);
        mTvTime = bindView(R.id.tv_notify_time);
        mTvContent = bindView(R.id.tv_notify_content);

        mViewRead = bindViewWithClick(R.id.layout_notification_read);
        mViewUnRead = bindViewWithClick(R.id.layout_notification_unread);
        mTvReadCount = bindView(R.id.tv_notification_read);
        mTvUnReadCount = bindView(R.id.tv_notification_unread);
        UIUtils.trySetRippleBg(mViewRead, mViewUnRead);

        RecyclerView rcResource = bindView(R.id.rc_notify_resource);
        mResourceSelectAdapter = new NotificationResourceSelectAdapter(false);
        rcResource.setAdapter(mResourceSelectAdapter);
        // Attachments are laid out in a three-column grid.
        rcResource.setLayoutManager(new GridLayoutManager(this, 3));

        mLoadingIndicatorView = bindView(R.id.loading_notify);
        // Registers this activity as the indicator's listener, so the error state's retry reaches
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.sv_content));

        mXLActionbarLayout = bindView(R.id.action_bar_notify_detail);
        mTitleRight = mXLActionbarLayout.getTitleRightImageView();
        // The menu icon stays hidden, but still takes its space, until initOptionMenu builds a
        // non-empty menu.
        mTitleRight.setVisibility(View.INVISIBLE);

        // Shows the loading state until the first detail request in onResume answers.
        mLoadingIndicatorView.loading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reloads the read counts after returning from other screens. It
        // also rebuilds the menu, which recomputes whether recall is still allowed.
        getNotificationDetail();
    }

    private void getNotificationDetail() {
        Api.ready.getMessageDetail(mMessageId, mMessageType).requestV2(this, new ReqCallBackV2<Notification>() {
            @Override
            public void onReqSuccess(Notification result) {
                mLoadingIndicatorView.success();
                // Stored for the forward actions, which pass this object to
                // NotificationSendActivity.
                mNotification = result;
                initOptionMenu(result);
                setData(result);
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                mLoadingIndicatorView.error(errCode, errMsg);
            }
        });
    }

    /**
     * Builds the forward entries from the login role and then one delete-type entry from the
     * source type; a source type other than 0 or 1 gets no delete entry. For a sent notification
     * (type 0) with message time T ms, recall is offered while T + 7,200,000 is later than now.
     * For example, viewed one hour after T, the deadline is still an hour away, so a recall entry
     * is added that carries a delete pair as its fallback. Viewed three hours after T, only a
     * plain delete entry is added.
     */
    private void initOptionMenu(Notification result) {
        final List<MenuItem> list = new ArrayList<>(3);
        if (LoginManager.getInstance().isSchoolRole()) {
            list.add(new MenuItem(MENU_KEY_FORWARD_COLLEAGUE, "转发同事"));
            list.add(new MenuItem(MENU_KEY_FORWARD_STUORPARENT, "转发学生或家长"));
        } else if (LoginManager.getInstance().isEducation()) {
            list.add(new MenuItem(MENU_KEY_FORWARD_COLLEAGUE, "转发同事"));
            if (TeachAuthUtil.canNotifySchool()) {
                list.add(new MenuItem(MENU_KEY_FORWARD_SCHOOL, "转发学校"));
            }
        }
        if (mFromType == 1) {
            list.add(new MenuItem(MENU_KEY_FORWARD_DELETE, "删除"));
        } else if (mFromType == 0) {
            // The message time is converted to a long and compared with System.currentTimeMillis,
            // so it is treated as epoch milliseconds.
            long expiredTime = ConvertUtil.toLong(result.getMessageTime()) + MS_RECALL_EXPIRED;
            if (expiredTime > System.currentTimeMillis()) {
                list.add(new MenuItem(MENU_KEY_FORWARD_RECALL, "撤回并删除", expiredTime, new KeyValuePair(MENU_KEY_FORWARD_DELETE, "删除")));
            } else {
                list.add(new MenuItem(MENU_KEY_FORWARD_DELETE, "删除"));
            }
        }
        // The adapter and the icon's visibility are updated only when at least one entry exists.
        if (!CommonUtil.isEmpty(list)) {
            mMenuAdapter = new MenuAdapter();
            mMenuAdapter.clearAndAddAll(list);
            mTitleRight.setVisibility(View.VISIBLE);
        }
    }

    public void setData(Notification notification) {
        // Counts arrive as strings and are summed as ints; for example, read "5" and unread "2"
        // give 7, which enables the counters panel below.
        int totalCount = ConvertUtil.toInt(notification.getReadCount()) + ConvertUtil.toInt(notification.getUnReadCount());
        // Clearing before adding keeps repeated loads on each resume from duplicating the
        // attachments.
        this.mResourceSelectAdapter.clear();
        if (!CommonUtil.isEmpty(notification.getResources())) {
            mResourceSelectAdapter.addAll(notification.getResources());
        }
        ImageManager.bindImage(this, mIvHead, notification.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(notification.getName());
        mTvTime.setText(DateTimeUtil.messageTimeFormat(notification.getMessageTime()));
        String notificationContent = notification.getMessageContent();
        if (TextUtils.isEmpty(notificationContent)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(notificationContent);
        }
        mTvDuty.setText(notification.getPosition());
        // The read/unread panel appears only when someone was addressed, and either the message
        // type is "3" or the source type is 2.
        if (totalCount > 0 && ("3".equals(mMessageType) || 2 == mFromType)) {
            mViewUnRead.setVisibility(View.VISIBLE);
            mViewRead.setVisibility(View.VISIBLE);
            mReadCount = notification.getReadCount();
            mUnReadCount = notification.getUnReadCount();
            mTvReadCount.setText(mReadCount);
            mTvUnReadCount.setText(mUnReadCount);
            mSendType = ConvertUtil.toInt(notification.getSendType());
        } else {
            mViewUnRead.setVisibility(View.GONE);
            mViewRead.setVisibility(View.GONE);
        }

        List<M_Resource> voices = notification.getVoices();
        M_Resource resource = null;
        boolean bindVoice = false;
        // Only the first voice resource is used, and only when it is non-null and has a non-empty
        // URL.
        if (!CommonUtil.isEmpty(voices)) {
            resource = voices.get(0);
            bindVoice = resource != null && !TextUtils.isEmpty(resource.getUrl());
        }
        if (bindVoice) {
            // The ViewStub is inflated once and the resulting view is cached, because a stub can
            // only be inflated a single time.
            if (mTapePlayView == null) {
                mTapePlayView = (TapePlayView) ((ViewStub) bindView(R.id.vs_tapeplay)).inflate();
            }
            mTapePlayView.bindData(ConvertUtil.toIntForServer(resource.getTotalTime()), resource.getUrl(), true);
        } else {
            if (mTapePlayView != null) {
                // Without a usable voice, an already inflated player is hidden.
                mTapePlayView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any voice playback once the screen is no longer visible.
        stopMedia();
    }

    private void stopMedia() {
        if (mTapePlayView != null) {
            if (mTapePlayView.isPlaying()) {
                mTapePlayView.stopPlay();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // No menu exists until a detail load succeeds with at least one entry, so a tap before
            // that does nothing.
            if (mMenuAdapter == null) {
                return;
            }
            new MenuAwarePopup.Builder<MenuItem>(this, v)
                    .setAdapter(mMenuAdapter)
                    .setMenuOptionListener(new MenuAwarePopup.IMenuOptionListener<MenuItem>() {
                        @Override
                        public void onMenuClick(MenuItem key) {
                            // The key goes through String.valueOf so the string switch can match
                            // it against the menu key constants.
                            switch (String.valueOf(key.getKey())) {
                                case MENU_KEY_FORWARD_COLLEAGUE:
                                    // Forwarding passes the loaded notification together with a
                                    // target code string to the send screen.
                                    NotificationSendActivity.edit(NotificationDetailV2Activity.this,
                                            "4", mNotification);
                                    break;
                                case MENU_KEY_FORWARD_STUORPARENT:
                                    NotificationSendActivity.edit(NotificationDetailV2Activity.this,
                                            "3", mNotification);
                                    break;
                                case MENU_KEY_FORWARD_SCHOOL:
                                    NotificationSendActivity.edit(NotificationDetailV2Activity.this,
                                            "5", mNotification);
                                    break;
                                case MENU_KEY_FORWARD_DELETE:
                                // Both delete and recall go through a confirmation dialog first.
                                case MENU_KEY_FORWARD_RECALL:
                                    onDeleteMenuClick(key);
                                    break;
                            }
                        }
                    })
                    .build()
                    .show();
        } else if (id == R.id.layout_notification_read) {
            // The boolean picks the read list (true) or the unread list (false); the counts and
            // send type come from the last setData.
            NotificationReadListActivity.show(this, true, mMessageId, mReadCount, mUnReadCount, mSendType);
        } else if (id == R.id.layout_notification_unread) {
            NotificationReadListActivity.show(this, false, mMessageId, mReadCount, mUnReadCount, mSendType);
        }
    }

    private void onDeleteMenuClick(@NonNull final MenuItem menuItem) {
        // Held in a one-element array so the anonymous dialog listener can update it. The dialog
        // text is chosen when the dialog opens, but the recall check is redone on confirm. For
        // example, a recall dialog opened just before the deadline and confirmed just after it
        // ends up deleting instead of recalling.
        final boolean[] isRecall = new boolean[]{isRecallMenu(menuItem)};
        new XLAlertPopup.Builder(this, mXLActionbarLayout)
                .setContent(isRecall[0] ? "确认撤回通知" : "确认删除通知")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        if (isPositive) {
                            if (isRecall[0]) {
                                // an expired recall item switches to its delete pair here
                                menuItem.needCountTime();
                                isRecall[0] = isRecallMenu(menuItem);
                            }
                            if (isRecall[0]) {
                                recallNotification();
                            } else {
                                deleteNotification();
                            }
                        }
                    }
                })
                .build()
                .show();
    }

    private boolean isRecallMenu(@NonNull final MenuItem menuItem) {
        // Checks the item's current key, which needCountTime may already have switched to the
        // delete pair.
        return CommonUtil.equals(menuItem.getKey(), MENU_KEY_FORWARD_RECALL);
    }

    /**
     * Sends a one-element list holding this message id. On success it broadcasts a deleteMsg event
     * and closes the screen; on failure the screen stays open and shows the server error.
     */
    private void recallNotification() {
        displayLoadingDlg();
        List<String> strings = new ArrayList<>(1);
        strings.add(mMessageId);
        Api.ready.recallMessage(strings).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("撤回成功");
                EventBusManager.post(NotificationEvent.deleteMsg(mMessageId));
                finish();
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errCode, errMsg);
            }
        });
    }

    private void deleteNotification() {
        displayLoadingDlg();
        //1为收到的通知，按收件箱id删除
        final boolean isReceive = mFromType == 1;
        String id = isReceive ? mInboxId : mMessageId;
        // Received notifications use the inbox id, sent ones use the message id.
        Api.ready.deleteMessage(id, mMessageType, 0).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("删除成功");
                // Both events carry the message id; only the event kind depends on whether the
                // notification was received.
                EventBusManager.post(isReceive ? NotificationEvent.deleteInbox(mMessageId) : NotificationEvent.deleteMsg(mMessageId));
                finish();
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errCode, errMsg);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        getNotificationDetail();
    }

    /**
     * Menu entry whose key and value can be replaced once by a fallback pair when its deadline
     * passes.
     */
    private static class MenuItem extends KeyValuePair {

        final long mExpiredMs;
        KeyValuePair mExpiredInsteadPair;

        private MenuItem(String key, String value) {
            // A Long.MIN_VALUE deadline is never later than the current time, so plain entries
            // never count down. needCountTime on them finds no fallback pair and changes nothing.
            this(key, value, Long.MIN_VALUE, null);
        }

        private MenuItem(String key, String value, long expiredMs, KeyValuePair expiredInsteadPair) {
            super(key, value);
            mExpiredMs = expiredMs;
            mExpiredInsteadPair = expiredInsteadPair;
        }

        /**
         * Clearing the pair after copying it makes the swap happen once; later calls do nothing.
         */
        void startupInsteadPair() {
            if (mExpiredInsteadPair != null) {
                setKey(mExpiredInsteadPair.getKey());
                setValue(mExpiredInsteadPair.getValue());
                mExpiredInsteadPair = null;
            }
        }

        /**
         * Has a side effect: once the deadline is past, the entry turns into its fallback. Adapter
         * binding, each timer tick and the confirm dialog all call it, so the label can flip at
         * any of those points.
         */
        boolean needCountTime() {
            boolean needCount = needCountTimeActual(System.currentTimeMillis());
            if (!needCount) {
                startupInsteadPair();
            }
            return needCount;
        }

        boolean needCountTimeActual(long now) {
            return mExpiredMs > now;
        }

        /**
         * Returns null once the deadline has passed. Otherwise it formats the remaining
         * milliseconds; for example, a deadline 3,600,000 ms away passes one hour to
         * formatMillionForClock.
         */
        String expiredStr() {
            long now = System.currentTimeMillis();
            if (!needCountTimeActual(now)) {
                return null;
            }
            return DateTimeUtil.formatMillionForClock(mExpiredMs - now);
        }
    }

    /**
     * Keeps the view holders whose entries are still counting down and refreshes them once a
     * second from one timer. The timer may run only while the adapter is attached to a
     * RecyclerView.
     */
    private static class MenuAdapter extends MenuAwarePopup.Adapter<MenuItem> {

        /**
         * Stores holders, not items; each tick looks up the holder's current item by adapter
         * position.
         */
        private final Set<XLBaseViewHolder> mTimeCountList = new HashSet<>(3);
        private XLCountDownTimer mCountDownTimer;
        /**
         * The permit is true between attach and detach; mIsTimeCountRun records whether the timer
         * has been started and not yet stopped or finished.
         */
        private boolean mIsTimeCountRunPermit;
        private boolean mIsTimeCountRun;

        MenuAdapter() {
            super(R.layout.im_pop_menu_aware_item);
        }

        @Override
        protected void convert(XLBaseViewHolder holder, MenuItem item) {
            UIUtils.trySetRippleBg(holder.itemView);
            // Registering before convertItem means an expired recall entry has already been
            // swapped to delete when its text is set.
            addHelper(holder, item);

            convertItem(holder, item);
        }

        private void convertItem(XLBaseViewHolder holder, MenuItem item) {
            holder.setText(R.id.tv_item_pop_menu, item.getValue());
            convertExpired(holder, item);
        }

        private void convertExpired(XLBaseViewHolder holder, MenuItem item) {
            String expiredStr = item.expiredStr();
            // TextUtils.isEmpty also covers the null that expiredStr returns after the deadline,
            // which hides the time view.
            if (TextUtils.isEmpty(expiredStr)) {
                holder.setVisibility(R.id.tv_item_time, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_item_time, View.VISIBLE);
                holder.setText(R.id.tv_item_time, expiredStr);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            mIsTimeCountRunPermit = true;
            // If no holder is registered yet, this does nothing; addHelper calls startCount again
            // when a counting entry is bound.
            startCount();
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            mIsTimeCountRunPermit = false;
            stopCount();
        }

        private void addHelper(XLBaseViewHolder holder, MenuItem item) {
            // Removed first because a reused holder may now show an entry that does not count
            // down; the set also prevents duplicates.
            mTimeCountList.remove(holder);
            if (item.needCountTime()) {
                mTimeCountList.add(holder);
                startCount();
            }
        }

        void startCount() {
            // Does not start while detached, while already running, or with nothing to update.
            if (!mIsTimeCountRunPermit || mIsTimeCountRun || mTimeCountList.isEmpty()) {
                return;
            }

            if (mCountDownTimer == null) {
                // The timer is created once and reused on later starts, with the recall window as
                // its length and a one-second tick.
                mCountDownTimer = new XLCountDownTimer(MS_RECALL_EXPIRED, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished, long interval) {
                        Iterator<XLBaseViewHolder> iterator = mTimeCountList.iterator();
                        while (iterator.hasNext()) {
                            XLBaseViewHolder holder = iterator.next();
                            MenuItem item = getItem(holder.getAdapterPosition());
                            // A holder whose position gives no item is dropped from the set.
                            if (item == null) {
                                iterator.remove();
                                continue;
                            }
                            // needCountTime has just swapped an expired entry to its delete pair,
                            // so the full rebind updates the label and hides the time view.
                            if (!item.needCountTime()) {
                                iterator.remove();
                                convertItem(holder, item);
                            } else {
                                convertExpired(holder, item);
                            }
                        }
                        // Stops the shared timer when no holder still counts down or the adapter
                        // has been detached.
                        if (mTimeCountList.isEmpty() || !mIsTimeCountRunPermit) {
                            stopCount();
                        }
                    }

                    @Override
                    public void onTimeFinish() {
                        // The timer ended on its own, so the flag is cleared to let a later
                        // startCount start it again.
                        mIsTimeCountRun = false;
                    }
                };
            }
            mCountDownTimer.start();
            mIsTimeCountRun = true;
        }

        void stopCount() {
            // Stops only a running timer, so repeated calls are harmless.
            if (mIsTimeCountRun) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.stop();
                }
                mIsTimeCountRun = false;
            }
        }

    }
}
