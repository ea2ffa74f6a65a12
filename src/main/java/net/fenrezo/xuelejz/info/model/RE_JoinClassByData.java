/*
 * Response model extending RE_Result with a single public string result field.
 */
package net.fenrezo.xuelejz.info.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_JoinClassByData extends RE_Result {

    public String result;

}
