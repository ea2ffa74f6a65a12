package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of message2/getRecTreeClassList: the classes a notice went to, for the read-list filter.
 */
public class RE_RecTreeClassList extends RE_Result {

    public List<UserListDTO> userList;

    public static class UserListDTO {
        public String classId;
        public String className;
    }
}
