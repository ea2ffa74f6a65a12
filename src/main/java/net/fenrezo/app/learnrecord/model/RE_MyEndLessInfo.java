/*
 * A result type whose wrapper gathers one user's season standing: ranks, counts, grade name and a
 * time used held as a long, plus a boolean sign flag. Unset numbers read 0 and the flag reads
 * false.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_MyEndLessInfo extends RE_Result {
    public RE_MyEndLessInfo.MyEndLessInfo wrapper;

    public static class MyEndLessInfo implements Serializable {
        public String seasonStr;
        public int degree;
        public long useTime;
        public int nationalRank;
        public int gradeRank;
        public String stuGradeName;
        public int colorLevel;
        public int totalNum;
        public int challengeNum;
        public int couponNum;
        public boolean sign;
    }
}
