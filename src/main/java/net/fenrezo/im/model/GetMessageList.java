/*
 * Carries one page of messages from the server, as an ArrayList of MessageList entries, alongside
 * the fields of RE_Result.
 */
package net.fenrezo.im.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.im.model.message.MessageList;

/**
 * Answer of message2/getMessageList: one page of messages, oldest last.
 */
public class GetMessageList extends RE_Result {
    private ArrayList<MessageList> messageList;

    public ArrayList<MessageList> getMessageList() {
        return messageList;
    }

    public void setMessageList(ArrayList<MessageList> messageList) {
        this.messageList = messageList;
    }
}
