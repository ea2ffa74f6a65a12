/*
 * Response model whose wrapper holds a list of M_GuidanceResource rows and a notifyHead with three
 * text fields; all members are public fields with no logic.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_GuidanceResource;

public class RE_GuidanceList extends RE_Result {


    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<M_GuidanceResource> rows;
        public NotifyHeadBean notifyHead;

        public static class NotifyHeadBean {
            public String insideTitle;
            public String outsideDesc;
            public String insideDesc;
        }
    }
}
