/*
 * A reply carrying a list of M_Activities, which its getter returns as it is.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Activies extends RE_Result implements Serializable {
    public List<M_Activities> activities;

    public List<M_Activities> getActivities() {
        return activities;
    }
}
