package net.fenrezo.app.growup.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The days (yyyy-MM-dd) of a span of months that hold growth logs.
 */
public class MonthDateDTO extends RE_Result {
    public ArrayList<String> data;
}
