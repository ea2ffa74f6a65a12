/*
 * A result type whose wrapper lists awards, each with an icon, an int number and text lines;
 * RE_ChallengeAwardList reuses AwardListBean.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import net.fenrezo.android.core.http.RE_Result;

public class RE_FirstAward extends RE_Result {
    public Wrapper wrapper;

    public static class AwardListBean {
        public String icon;
        public int number;
        public ArrayList<String> contents;
    }

    public static class Wrapper {
        public ArrayList<AwardListBean> awardList;
    }
}
