package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/** cloudworkComm/v3/addItemComment: the message as the server stored it. */
public class ReAddItemComment extends RE_Result {

    public CommunicateDTO wrapper;
}
