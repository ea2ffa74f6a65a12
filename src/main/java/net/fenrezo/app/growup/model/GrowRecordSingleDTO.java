package net.fenrezo.app.growup.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * One growth log, as a pushed message names it.
 */
public class GrowRecordSingleDTO extends RE_Result {
    public GrowRecordDTO log;
}
