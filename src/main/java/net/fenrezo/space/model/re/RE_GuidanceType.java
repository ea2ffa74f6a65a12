/*
 * Response model whose wrapper carries a videoLimitSizeMB integer and two lists of GuidanceTypeDTO
 * entries, each with an id, a name and an explain string.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GuidanceType extends RE_Result {

    public WrapperDTO wrapper;


    public static class WrapperDTO {
        public int videoLimitSizeMB;
        public List<GuidanceTypeDTO> guidanceTypeList;
        public List<GuidanceTypeDTO> guidanceClassList;
    }

    public static class GuidanceTypeDTO {
        public String filterId;
        public String explain;
        public String filterName;
    }
}
