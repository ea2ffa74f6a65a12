/*
 * Carries the area name, the challenge, attack and normal counts as ints, and a list of GradeInfo
 * entries.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.io.Serializable;
import net.fenrezo.xuelets.challenge.model.GradeInfo;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_ChallengeInformation extends RE_Result implements Serializable {
    public String areaName;
    public int challengeTime;
    public int attackCount;
    public int normalTime;
    public List<GradeInfo> gradeInfo;
}
