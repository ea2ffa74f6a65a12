/*
 * Extends RE_Result with a public list of M_LinkImage items and no logic.
 */
package net.fenrezo.space.model;

import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class ReGetActivityUrl extends RE_Result {

    public List<M_LinkImage> activity;
}
