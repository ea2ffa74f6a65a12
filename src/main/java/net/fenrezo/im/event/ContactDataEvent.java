/*
 * Event carrying the result of a contact or conversation request: an int type picks the request
 * and whether it succeeded, and data holds an untyped payload whose meaning depends on that type.
 * post hands the event to EventBusManager.
 */
package net.fenrezo.im.event;

import net.fenrezo.android.common.eventbus.EventBusManager;

public class ContactDataEvent {

    /**
     * Success codes run 1000 to 1008 and failure codes 2000 to 2008, but the last digits do not
     * always match: 1004 pairs with 2006, 1005 with 2004 and 1006 with 2005.
     */
    public final static int GET_CHAT_GROUP_DETAIL = 1000;
    public final static int GET_CHAT_GROUP_DETAIL_FAIL = 2000;

    public final static int GET_CONTACT_LIST = 1001;
    public final static int GET_CONTACT_LIST_FAIL = 2001;

    public final static int GET_GROUP_CHAT_USER = 1002;
    public final static int GET_GROUP_CHAT_USER_FAIL = 2002;

    public final static int GET_CONTACT_USER = 1003;
    public final static int GET_CONTACT_USER_FAIL = 2003;

    public final static int GET_WORK_MATE_LIST = 1004;
    public final static int GET_WORK_MATE_LIST_FAIL = 2006;

    public final static int GET_GROUP_CHAT_LIST_BY_IDS = 1005;
    public final static int GET_GROUP_CHAT_LIST_BY_IDS_FAIL = 2004;

    public final static int GET_CONTACT_USER_LIST = 1006;
    public final static int GET_CONTACT_USER_LIST_FAIL = 2005;

    /**
     * This code has no failure counterpart.
     */
    public final static int GET_NOTIFY_CONTACT_DATA = 1007;
    //服务器获取会话列表成功
    public final static int GET_CONVERSATION_LIST = 1008;
    //服务器获取会话列表失败
    public final static int GET_CONVERSATION_LIST_FAIL = 2008;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;
    private Object data;

    public ContactDataEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Sends this same object, so changing type or data after posting also changes what every
     * receiver sees.
     */
    public void post() {
        EventBusManager.post(this);
    }
}
