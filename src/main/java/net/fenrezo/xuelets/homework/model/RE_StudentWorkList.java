package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/** A smart homework's challenges (one student's, or a class's). */
public class RE_StudentWorkList extends RE_Result {
    public ArrayList<ChallengeListBean> challengeList;
}
