/*
 * Carries one boolean, upgrade, which stays false until it is set.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_UpGrade extends RE_Result implements Serializable {
    public boolean upgrade;
}
