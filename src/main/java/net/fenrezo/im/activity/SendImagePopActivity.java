/*
 * Shows a confirmation popup before sending a shared image into a conversation, with an optional
 * text note. Two static show entries start it for result with REQ_CODE_SHARE, one from a
 * MessageList and one from a contact plus conversation type. Each first checks UserLimitManager
 * flags and shows a toast instead of opening when limited. initParams fills the icon, title, role
 * and target id from whichever extra was passed; initViews renders them and builds a
 * SendImageCallBack. The send button posts an ImageMessage built from RYShareActivity.mUrl through
 * RongIM, and finish releases the callback and plays a fade transition.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactGroupChatUser;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.model.message.MessageContent;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.model.message.messageCallback.SendImageCallBack;
import net.fenrezo.im.util.HtmlFormatUtils;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class SendImagePopActivity extends XLBaseActivity {

    /**
     * PARAM_USER and PARAM_TYPE are set by the contact entry and PARAM_MESSAGE by the MessageList
     * entry; initParams tries PARAM_MESSAGE first.
     */
    private static final String PARAM_USER = "PARAM_USER";
    private static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_MESSAGE = "PARAM_MESSAGE";

    /**
     * Both show paths use this request code, so the caller's onActivityResult can match it.
     */
    public static final int REQ_CODE_SHARE = 100;

    private ImageView mImageViewHead;
    private ImageView mImageViewContent;

    private TextView mTextViewName;
    private TextView mTextViewDuty;
    private TextView mTextViewSend;
    private TextView mTextViewCancel;

    private EditText mEditText;

    private ContactBaseUser mContactBaseUser;
    private MessageList mMessageList;
    /**
     * When non-empty, the name line is rendered from this list as HTML instead of from mTittle.
     */
    private ArrayList<MessageContent> mMessageContents;
    private Conversation.ConversationType mConversationType;
    private String mIcon;
    private String mTittle;
    private String mRole;
    private String mTargetId;
    /**
     * Created in initViews and used by the send click; finish releases it and sets it to null.
     */
    private SendImageCallBack mSendImageCallBack;


    /**
     * checkUserLimit answers in three ways: true or false decide now, while null means a
     * background lookup has started and will call showInternal itself.
     */
    public static void show(final XLBaseActivity context, final MessageList messageList) {
        Boolean limited = checkUserLimit(context, messageList);
        if (limited == null) {
            return;
        }

        showInternal(limited, context, messageList);
    }

    private static void showInternal(boolean limited, XLBaseActivity context, MessageList messageList) {
        if (limited) {
            ToastUtil.xToast(R.string.communication_chat_closed_by_school);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SendImagePopActivity.class);
        intent.putExtra(PARAM_MESSAGE, messageList);
        context.startActivityForResult(intent, REQ_CODE_SHARE);
    }

    /**
     * A set "902020" flag wins over everything. The message types "6" and "7" each map to one
     * flag, and "5" checks the contact. A null messageList or any other type counts as not
     * limited.
     */
    @Nullable
    private static Boolean checkUserLimit(final XLBaseActivity context, final MessageList messageList) {
        if (UserLimitManager.getInstance().isUserLimit("902020")) {
            return true;
        }

        if (messageList != null) {
            if ("6".equals(messageList.getMessageType())) {
                return UserLimitManager.getInstance().isUserLimit("902031");
            } else if ("7".equals(messageList.getMessageType())) {
                return UserLimitManager.getInstance().isUserLimit("902036");
            } else if ("5".equals(messageList.getMessageType())) {
                ContactUser contactUser = messageList.getContactUser();
                if (contactUser != null) {
                    return checkUserLimit(contactUser);
                }
                // Contact not loaded yet: look it up in the background, result is delivered asynchronously
                context.displayLoadingDlg();
                // onSuccess calls showInternal itself, which is why this method returns null so
                // that show stops. Cancel and error only dismiss the loading dialog, so the popup
                // never opens on those paths.
                new XLTask<Boolean>() {

                    @Override
                    protected Boolean doInBackground() {
                        // The message id is used as the contact user id, and this blocking lookup
                        // runs inside doInBackground.
                        ContactUser contactUserById = ContactManger.getInstance().getContactUserByIdSync(messageList.getMessageId());
                        return checkUserLimit(contactUserById);
                    }

                    @Override
                    protected void onSuccess(@NonNull Boolean value) {
                        context.dismissLoadingDlg();
                        showInternal(value, context, messageList);
                    }

                    @Override
                    protected void onCanceled() {
                        context.dismissLoadingDlg();
                    }

                    @Override
                    protected void onError(Throwable e) {
                        context.dismissLoadingDlg();
                    }
                }.execute(context);
                return null;
            }
        }
        return false;
    }

    /**
     * Unlike the MessageList entry, this check is fully synchronous, so the popup opens or the
     * toast shows immediately.
     */
    public static void show(final Activity context, final ContactBaseUser contactBaseUser, Conversation.ConversationType type) {
        boolean isLimit = checkUserLimit(contactBaseUser, type);
        if (isLimit) {
            ToastUtil.xToast(R.string.communication_chat_closed_by_school);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SendImagePopActivity.class);
        intent.putExtra(PARAM_USER, contactBaseUser);
        intent.putExtra(PARAM_TYPE, type);
        context.startActivityForResult(intent, REQ_CODE_SHARE);
    }

    /**
     * After the "902020" flag, group conversations are decided by whether the contact is a parent
     * group chat user; every other conversation type falls through to the per-contact check.
     */
    private static boolean checkUserLimit(final ContactBaseUser contactBaseUser, Conversation.ConversationType type) {
        if (UserLimitManager.getInstance().isUserLimit("902020")) {
            return true;
        }

        if (type == Conversation.ConversationType.GROUP) {
            if (contactBaseUser instanceof ContactGroupChatUser && ((ContactGroupChatUser) contactBaseUser).isParent()) {
                return UserLimitManager.getInstance().isUserLimit("902036");
            } else {
                return UserLimitManager.getInstance().isUserLimit("902031");
            }
        }
        return checkUserLimit(contactBaseUser);
    }

    /**
     * A null contact is never limited, and isFromSpace is checked before the type. Types 1 and 5
     * share one flag, as do 2 and 6; for example, type 5 reads "902033", and any type outside 1 to
     * 6 is not limited.
     */
    private static boolean checkUserLimit(ContactBaseUser contactBaseUser) {
        if (contactBaseUser == null) {
            return false;
        }
        if (contactBaseUser.isFromSpace()) {
            return UserLimitManager.getInstance().isUserLimit("902034");
        }

        switch (contactBaseUser.getType()) {
            case 1:
            case 5:
                return UserLimitManager.getInstance().isUserLimit("902033");
            case 2:
            case 6:
                return UserLimitManager.getInstance().isUserLimit("902032");
            case 3:
                return UserLimitManager.getInstance().isUserLimit("902035");
            case 4:
                return UserLimitManager.getInstance().isUserLimit("902037");
            default:
                return false;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_image);
    }

    @Override
    protected void initParams() {
        // The MessageList extra wins; the contact and type extras are read only when it is absent.
        mMessageList = ((MessageList) getIntent().getSerializableExtra(PARAM_MESSAGE));
        if (mMessageList != null) {
            mConversationType = mMessageList.getConversationType();
            mIcon = mMessageList.getIcon();
            mMessageContents = mMessageList.getTitle();
            mTargetId = mMessageList.getMessageId();
        } else {
            mContactBaseUser = ((ContactBaseUser) getIntent().getSerializableExtra(PARAM_USER));
            mConversationType = ((Conversation.ConversationType) getIntent().getSerializableExtra(PARAM_TYPE));
            // Without a contact extra, the icon, title, role and target id stay null.
            if (mContactBaseUser != null) {
                mIcon = mContactBaseUser.getUserIcon();
                mTittle = mContactBaseUser.getUserName();
                mRole = mContactBaseUser.getRoleName();
                mTargetId = mContactBaseUser.getUserId();
            }
        }
    }

    @Override
    protected void initViews() {
        mImageViewHead = bindView(R.id.iv_sendUser_head);
        mImageViewContent = bindView(R.id.iv_sendUser_content);
        mTextViewName = bindView(R.id.tv_sendUser_name);
        mTextViewDuty = bindView(R.id.tv_sendUser_duty);

        mTextViewSend = bindViewWithClick(R.id.tv_sendUser_ok);
        mTextViewCancel = bindViewWithClick(R.id.tv_sendUser_cancel);

        mEditText = bindView(R.id.et_sendUser_content);

        // mConversationType must be non-null here. Private chats load the icon as a circular
        // avatar, while every other type shows a bundled group icon chosen by isParentGroup on the
        // target id.
        if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            ImageManager.bindImage(mImageViewHead, mIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        } else {
            if (ContactManger.getInstance().isParentGroup(mTargetId)) {
                mImageViewHead.setImageResource(R.mipmap.icon_parent_group_chat_default);
            } else {
                mImageViewHead.setImageResource(R.mipmap.icon_other_group_chat);
            }
        }

        // The preview reads the static RYShareActivity.mUrl, so that field must already hold the
        // local image path when this popup opens.
        ImageManager.bindImage(mImageViewContent, RYShareActivity.mUrl);

        // In the HTML branch the duty line's visibility is not touched; only the contact branch
        // shows it, and only when the role is non-empty.
        if (!CommonUtil.isEmpty(mMessageContents)) {
            mTextViewName.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(mMessageList.getTitle())));
        } else {
            mTextViewName.setText(mTittle);

            if (!TextUtils.isEmpty(mRole)) {
                mTextViewDuty.setVisibility(View.VISIBLE);
                mTextViewDuty.setText(mRole);
            } else {
                mTextViewDuty.setVisibility(View.GONE);
            }
        }

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, mTextViewCancel, mTextViewSend);

        // Built after the target id and type are known, so both the send click and finish can use
        // the same instance.
        mSendImageCallBack = new SendImageCallBack(this, mTargetId, mConversationType);

    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_sendUser_cancel) {
            finish();
        } else if (id == R.id.tv_sendUser_ok) {
            displayLoadingDlg("发送中...");
            String imagePath = FileUtil.getFileFullNameByUrl(RYShareActivity.mUrl);

            String imageUrl = "file://" + RYShareActivity.mUrl;

            ImageMessage imageMessage = ImageMessage.obtain(Uri.parse(imageUrl), Uri.parse(imageUrl));
            if (null != mSendImageCallBack) {
                // The typed note is handed to the callback before the image is sent.
                mSendImageCallBack.setTextMessageContent(mEditText.getText().toString());
            }
            // The image is sent only when a message object was obtained.
            if (imageMessage != null) {
                RongIM.getInstance().sendImageMessage(mConversationType, mTargetId, imageMessage, imagePath, null, mSendImageCallBack);
            }
        }
    }

    @Override
    public void finish() {
        // The callback is released after super.finish and then set to null, so a second finish
        // call does not release it again; the fade transition applies to this closing.
        super.finish();

        if (mSendImageCallBack != null) {
            mSendImageCallBack.release();
            mSendImageCallBack = null;
        }

        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }
}
