package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

/** One attempt at a smart homework: who made it, when, its time and result. */
public class ChallengeListBean implements Serializable {

    public String challengeId;
    public String studentName;
    public String studentIcon;
    public String className;
    /** milliseconds since the epoch */
    public long challengeTime;
    /** milliseconds, as text */
    public String useTime;
    public String scoreContext;
}
