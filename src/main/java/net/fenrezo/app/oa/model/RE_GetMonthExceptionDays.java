package net.fenrezo.app.oa.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

// The days of a month with an exceptional clock-in record.
public class RE_GetMonthExceptionDays extends RE_Result {
    public List<Integer> wrapper;
}
