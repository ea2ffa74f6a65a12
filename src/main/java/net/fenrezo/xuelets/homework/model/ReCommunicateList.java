package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

import java.util.List;

/** cloudworkComm/v3/commentPageList: a page of a question's talk, oldest first. */
public class ReCommunicateList extends RE_Result {

    public List<CommunicateDTO> itemCommentList;
}
