/*
 * Response with two string fields, attentionStatus and isCanApply, both kept as text.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_delAttention extends RE_Result {

    public String attentionStatus;

    public String isCanApply;
}
