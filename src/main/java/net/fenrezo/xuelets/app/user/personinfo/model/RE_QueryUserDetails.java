package net.fenrezo.xuelets.app.user.personinfo.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Users found by the user search, paged by addTime.
 */
public class RE_QueryUserDetails extends RE_Result {
    public List<UserInfoDTO> wrapper;

    /**
     * Serializable, as it is handed to UserInfoActivity in its Intent.
     */
    public static class UserInfoDTO implements Serializable {
        public String userId;
        public String realName;
        public String icon;
        public String identityId;
        public String positionName;
        public String schoolName;
        public String addTime;
    }
}
