/*
 * Response model whose wrapper is a bare int, which is 0 until assigned.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GuidanceSee extends RE_Result {

    public int wrapper;
}
