/*
 * Extends RE_Result with a public list of M_ActPic pictures and no logic.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.M_ActPic;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ActPic extends RE_Result {

    public List<M_ActPic> pictures;
}
