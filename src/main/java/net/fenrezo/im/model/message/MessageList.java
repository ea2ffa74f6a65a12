/*
 * Represents one row of the message list, either filled field by field or built from an io.rong
 * Conversation. The Conversation constructor derives the read flag, time, id, a message-type code
 * and a one-segment preview. setContactUser later supplies the icon and a two-segment title from a
 * contact. Rendering, clicks and deletes are handed back to NotificationListConverts helpers by
 * passing this object, so each row type triggers its own handling.
 */
package net.fenrezo.im.model.message;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.model.NotificationListConverts;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.IMConstant;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class MessageList extends M_EmptyHolderFeature implements Serializable,
        NotificationListConverts.NotificationListTarget {

    //Inbox_id
    private String inboxId;

    private String patternType;

    private String messageId;

    private String messageType;

    private String messageTime;

    //头像
    private String icon;

    //功能分类Code/Module
    private String functionType;

    //功能Code
    private String functionId;

    //是否附件信息
    private String isHaveAttachment;

    //是否已读
    private String isRead;

    //发送时间
    private String sendTime;

    //排序字段
    private String sortIndex;

    //预留字段
    private String value1;
    private String value2;
    private String value3;

    /**
     * An ordered list of styled segments. setContactUser writes a name segment and then a role
     * segment here.
     */
    private ArrayList<MessageContent> title;

    /**
     * The Conversation constructor stores exactly one preview segment here.
     */
    private ArrayList<MessageContent> content;

    private ArrayList<MessageSummary> summary;

    //传入参数
    private Map<String, String> parameters;

    private String functionMessage;

    private String recRead;

    private String recAmount;

    private String orientName;

    //会话标题
    private String messageTitle;

    /**
     * Set through setContactUser, which also rewrites the icon, messageTitle and title.
     */
    private ContactUser mContactUser;

    private Conversation.ConversationNotificationStatus notificationStatus;

    /**
     * Set only by the Conversation constructor. The no-arg constructor leaves it null, and there
     * is no setter.
     */
    private Conversation.ConversationType conversationType;

    public MessageList() {
    }

    public MessageList(Conversation conversation) {
        // Any unread count above zero marks the row unread ("0"), and zero marks it read ("1").
        // Example: 3 unread messages give "0".
        setIsRead(conversation.getUnreadMessageCount() > 0 ? "0" : "1");

        // The sent time is stored as its decimal string form.
        setMessageTime(String.valueOf(conversation.getSentTime()));


        // The target id becomes the message id, which delete later compares against.
        this.setMessageId(conversation.getTargetId());
        this.setNotificationStatus(conversation.getNotificationStatus());
        this.conversationType = conversation.getConversationType();

        // Type code: a conversation type value of 1 gives "5". Otherwise ContactManger decides
        // between "7" for a parent group and "6" for any other target.
        if (conversation.getConversationType().getValue() == 1) {
            setMessageType("5");
        } else {
            if (ContactManger.getInstance().isParentGroup(conversation.getTargetId())) {
                setMessageType("7");
            } else {
                setMessageType("6");
            }
        }

        // Default style for the preview segment; the branches below may override the color.
        MessageContent messageContent = new MessageContent();
        messageContent.setFontSize("12");
        messageContent.setColor("#757575");

        ArrayList<MessageContent> messageContents = new ArrayList<>();

        io.rong.imlib.model.MessageContent content = conversation.getLatestMessage();
        // The sender prefix is computed once. Only the text and media branches use it; the
        // notification branches show their message without it.
        String prefix = getUserName(conversation);
        // Text shows the message body after the prefix: prefix "Lin: " and body "hi" give "Lin:
        // hi". The other media branches show a fixed bracketed tag after the prefix instead.
        if (content instanceof TextMessage) {
            messageContent.setContext(prefix + ((TextMessage) content).getContent());

        } else if (content instanceof VoiceMessage) {
            messageContent.setContext(prefix + "[语音]");
            // Voice previews alone switch away from the default color.
            messageContent.setColor("#d31010");

        } else if (content instanceof FileMessage || content instanceof CloudMessage) {
            messageContent.setContext(prefix + "[文件]");

        } else if (content instanceof VideoMessage) {
            messageContent.setContext(prefix + "[视频]");
        } else if (content instanceof ImageMessage) {
            messageContent.setContext(prefix + "[图片]");
        } else if (content instanceof InformationNotificationMessage) {
            // Notification text goes through IMConstant.handleMessageUI before it is shown.
            messageContent.setContext(IMConstant.handleMessageUI(((InformationNotificationMessage) content).getMessage()));

        } else if (content instanceof GroupNotificationMessage) {
            messageContent.setContext(IMConstant.handleMessageUI(((GroupNotificationMessage) content).getMessage()));

        } else {
            // A null latest message also lands here, because instanceof is false for null, so the
            // preview is empty.
            messageContent.setContext("");
        }

        messageContents.add(messageContent);

        setContent(messageContents);
    }


    /**
     * Prefers the name attached to the latest message and falls back to the local contact for the
     * sender id. Returns "" when both are empty or absent; otherwise the name gets ": " appended.
     * Example: no user info and a local contact named "Lin" give "Lin: ".
     */
    private String getUserName(Conversation conversation) {
        String prefix= null;
        io.rong.imlib.model.MessageContent latestMessage =  conversation.getLatestMessage();
        if(latestMessage!=null && latestMessage.getUserInfo()!=null){
            prefix=latestMessage.getUserInfo().getName();
        }
        if (TextUtils.isEmpty(prefix)) {
            // The local lookup by the conversation's sender id is used only when the message
            // carries no usable name.
            ContactUser user = ContactManger.getInstance().getUserByIdLocal(conversation.getSenderUserId());
            if (user != null) {
                prefix = user.getUserName();
            }
        }
        if (TextUtils.isEmpty(prefix)){
            prefix="";
        }else {
            prefix+=": ";
        }

        return prefix;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(Conversation.ConversationNotificationStatus notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public ContactUser getContactUser() {
        return mContactUser;
    }

    /**
     * A null contact clears mContactUser but returns before touching icon, messageTitle or title,
     * so those keep their previous values.
     */
    public void setContactUser(ContactUser contactUser) {
        mContactUser = contactUser;

        if (mContactUser == null) {
            return;
        }
        setIcon(contactUser.getUserIcon());
        setMessageTitle(contactUser.getUserName());

        ArrayList<MessageContent> messageContents = new ArrayList<>();

        // First title segment: the user name, in a larger size than the preview's.
        MessageContent messageNickContent = new MessageContent();
        messageNickContent.setContext(contactUser.getUserName());
        messageNickContent.setColor("#212121");
        messageNickContent.setFontSize("15");
        messageContents.add(messageNickContent);

        MessageContent messageRoleContent = new MessageContent();
        String tempRoleName = "";
        int type = contactUser.getType();
        // Role segment: type -1 gets no role. A teacher viewing a type-4 contact gets a fixed
        // label. Otherwise a non-empty role name is shown with a leading space, so role "Head"
        // gives " Head". When there is no role text, the segment is still added with an empty
        // context.
        if (type != -1) {
            if (LoginManager.getInstance().isTeacher() && type == 4) {
                tempRoleName = " 家长";
            } else if (!TextUtils.isEmpty(contactUser.getRoleName())) {
                tempRoleName = " " + contactUser.getRoleName();
            }
        }
        messageRoleContent.setContext(tempRoleName);
        messageRoleContent.setColor("#757575");
        messageRoleContent.setFontSize("12");
        messageContents.add(messageRoleContent);

        setTitle(messageContents);
    }


    public ArrayList<MessageContent> getTitle() {
        return title;
    }

    public void setTitle(ArrayList<MessageContent> title) {
        this.title = title;
    }

    public ArrayList<MessageContent> getContent() {
        return content;
    }

    public void setContent(ArrayList<MessageContent> content) {
        this.content = content;
    }

    public ArrayList<MessageSummary> getSummary() {
        return summary;
    }

    public void setSummary(ArrayList<MessageSummary> summary) {
        this.summary = summary;
    }

    public String getPatternType() {
        return patternType;
    }

    public void setPatternType(String patternType) {
        this.patternType = patternType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getIsHaveAttachment() {
        return isHaveAttachment;
    }

    public void setIsHaveAttachment(String isHaveAttachment) {
        this.isHaveAttachment = isHaveAttachment;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public String getInboxId() {
        return inboxId;
    }

    public void setInboxId(String inboxId) {
        this.inboxId = inboxId;
    }

    public String getFunctionMessage() {
        return functionMessage;
    }

    public void setFunctionMessage(String functionMessage) {
        this.functionMessage = functionMessage;
    }

    public String getRecRead() {
        return recRead;
    }

    /**
     * These three setters return this so that calls can be chained.
     */
    public MessageList setRecRead(String recRead) {
        this.recRead = recRead;
        return this;
    }

    public String getRecAmount() {
        return recAmount;
    }

    public MessageList setRecAmount(String recAmount) {
        this.recAmount = recAmount;
        return this;
    }

    public String getOrientName() {
        return orientName;
    }

    public MessageList setOrientName(String orientName) {
        this.orientName = orientName;
        return this;
    }

    /**
     * Hands this row and the holder to the converter, which does the actual rendering.
     */
    @Override
    public void target(@NonNull NotificationListConverts.MessageListConvert convert, XLBaseViewHolder holder) {
        convert.convert(holder, this);
    }

    @Override
    public void onItemClick(@NonNull NotificationListConverts.ItemListenerHelper helper) {
        helper.onItemClickImpl(this);
    }

    /**
     * Deletes only when the given id equals this row's messageId, compared with CommonUtil.equals.
     * For a Conversation-built row, that id is the conversation's target id.
     */
    @Override
    public void delete(@NonNull NotificationListConverts.ItemListenerHelper helper, String messageId) {
        if (CommonUtil.equals(this.messageId, messageId)) {
            helper.delete(this);
        }
    }
}
