/*
 * A result type extending RE_Result whose wrapper holds a list of per-subject wrong-work details.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_AllSubjectWrongWorkDetail extends RE_Result {
    public List<net.fenrezo.app.learnrecord.model.SubjectWrongWorkDetailDTO> wrapper;
}
