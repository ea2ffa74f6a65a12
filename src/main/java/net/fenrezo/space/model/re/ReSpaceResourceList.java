/*
 * Response whose wrapper object carries a rows list of SpaceResourceDetail, so callers read
 * wrapper.rows after a null check.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.SpaceResourceDetail;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class ReSpaceResourceList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean implements java.io.Serializable {

        public List<SpaceResourceDetail> rows;
    }
}
