/*
 * Extends RE_Result with a wrapper that holds a group name and the list of LearnGroupChildBean
 * children in that group.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.LearnGroupChildBean;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GroupDetail extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean implements java.io.Serializable {

        public String groupName;

        public List<LearnGroupChildBean> groupChilds;
    }
}
