/*
 * Response on top of RE_Result that only adds a list of classmates, each convertible through
 * M_ChallengeClassmate.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.challenge.model.M_ChallengeClassmate;

public class RE_ChangeChallengeStudent extends RE_Result {

    public List<M_ChallengeClassmate> classmates;

}
