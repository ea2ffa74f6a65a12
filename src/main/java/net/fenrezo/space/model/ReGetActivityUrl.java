package net.fenrezo.space.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetActivityUrl extends RE_Result {

    public java.util.List<String> activity;
}
