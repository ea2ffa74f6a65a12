package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.im.util.PageHelper;

/**
 * Answer of notify/schoolSendList: one page of the notices the school sent.
 */
public class RE_MessageList extends RE_Result {

    public Wrapper wrapper;

    public static class Wrapper extends PageHelper.PageBaseDTO {
        public List<MessageListDTO> rows;
    }
}
