/*
 * Response model whose wrapper is directly a list of ClassDTO entries, with no nested wrapper
 * class.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.ClassDTO;

public class RE_GetTeacherClassList extends RE_Result {

    public List<ClassDTO> wrapper;
}
