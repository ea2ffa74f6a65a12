package net.fenrezo.xuelets.fastwork.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The ids the server gave the answer-card questions, in the order they were sent.
 */
public class RE_AddScantronQuestion extends RE_Result {
    public String[] wrapper;
}
