/*
 * A result type whose wrapper holds two text parts, above and below, and an int coachType.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongCoachResult extends RE_Result {
    public RE_WrongCoachResult.WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public String above;
        public String below;
        public int coachType;
    }
}
