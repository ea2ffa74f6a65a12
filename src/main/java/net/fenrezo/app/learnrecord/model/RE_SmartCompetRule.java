/*
 * A result type whose wrapper holds rule text: a ladder, two descriptions, a URL and begin and end
 * times, all as strings.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartCompetRule extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public String ladder;
        public String tfTchDes;
        public String tfStuDes;
        public String url;
        public String tfBeginTime;
        public String tfEndTime;
    }
}
