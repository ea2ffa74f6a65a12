/*
 * A result type whose wrapper holds a list of UserSignDTO entries, the same card type
 * RE_ChallengeAwardList builds.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_UserSignList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public List<net.fenrezo.app.learnrecord.model.dto.UserSignDTO> signList;
    }
}
