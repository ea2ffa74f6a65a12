/*
 * Answer carrying a list of users, typed by RE_ApproveSetting.WrapperDTO.UsersDTO, inside a
 * wrapper object rather than as a bare list.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ApproveSettingItem extends RE_Result {
    public WrapperDTO wrapper;

    public static class WrapperDTO implements Serializable {
        public List<RE_ApproveSetting.WrapperDTO.UsersDTO> users;
    }
}
