/*
 * Answer listing absence types, each a type code given as text together with its display name.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ApproveAbsenceType extends RE_Result {
    public List<WrapperDTO> wrapper;

    public static class WrapperDTO implements Serializable {
        public String type;
        public String name;
    }
}
