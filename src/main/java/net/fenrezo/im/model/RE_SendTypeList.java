package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of notify2/sendTypeList: the kinds of notice the user may send, code and name.
 */
public class RE_SendTypeList extends RE_Result {

    public List<Wrapper> wrapper;

    public static class Wrapper {
        public String code;
        public String name;
    }
}
