/*
 * Carries one notice's details on top of RE_Result: text fields for the sender, the content, the
 * time and the counts, plus two lists of resources. It is Serializable, so the whole object can be
 * put into an Intent or a Bundle. The accessors only store and return values, with no parsing or
 * checks.
 */
package net.fenrezo.im.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of message2/getMessageDetail: a notice with its sender, text, attachments, voice and its
 * read counts. Also handed to the send screen when a notice is forwarded.
 */
public class Notification extends RE_Result implements Serializable {
    private String messageId;
    private String name;
    private String icon;
    private String position;
    /**
     * Kept as the text received, not as a parsed date, so callers format or parse it themselves.
     */
    private String messageTime;
    private String messageContent;
    /**
     * The send type and both read counts are strings, so code that needs numbers must parse them
     * and cope with null or non-numeric text.
     */
    private String sendType;
    private String readCount;
    private String unReadCount;
    /**
     * Attachments and voice clips are separate lists; either is null until set, and the getters
     * return the stored list itself, not a copy.
     */
    private List<M_Resource> resources;
    private List<M_Resource> voices;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public List<M_Resource> getVoices() {
        return voices;
    }

    public void setVoices(List<M_Resource> voices) {
        this.voices = voices;
    }
}
