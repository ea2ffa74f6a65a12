package net.fenrezo.app.growup.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A page of the growth timeline.
 */
public class GrowRecordListDTO extends RE_Result {
    public ArrayList<GrowRecordDTO> logs;
}
