/*
 * Response model whose wrapper reuses the UnReadNum type nested in OaLogRedNodeEvent.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.common.redpoint.OaLogRedNodeEvent;
import net.fenrezo.android.core.http.RE_Result;

public class RE_OaLogUnReadNum extends RE_Result {
    public OaLogRedNodeEvent.UnReadNum wrapper;
}
