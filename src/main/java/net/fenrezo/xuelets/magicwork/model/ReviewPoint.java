/*
 * Carries a heat and learned-point pair as strings, plus two flags that read false when they are
 * never set.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class ReviewPoint extends RE_Result implements Serializable {
    public String heat;
    public String learnedPoint;
    public boolean isPlay;
    public boolean isNowTerm;
}
