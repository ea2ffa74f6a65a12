/*
 * Carries six counts as plain ints: normal and challenge times, their totals, cloudCount and
 * consumeIntegration; each stays 0 when it is not set.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ChallengeAndCloud extends RE_Result implements Serializable {
    public int normalTime;
    public int challengeTime;
    public int cloudCount;
    public int consumeIntegration;
    public int totalChallengeTime;
    public int totalNormalTime;
}
