package net.fenrezo.app.growup.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The behaviour that was added.
 */
public class RE_Action extends RE_Result {
    public BehaviorModel.InterestsBean action;
}
