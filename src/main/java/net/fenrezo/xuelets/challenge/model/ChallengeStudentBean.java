/*
 * Challenge list row model: public fields carry one opponent or record, integer constants name
 * result states, and convertChallengeType remaps the stored type code into another code set.
 */
package net.fenrezo.xuelets.challenge.model;

public class ChallengeStudentBean {
    private static final int CHALLENGE_TYPE_DEFINE_CLASS_MATE = 0;
    private static final int CHALLENGE_TYPE_CHALLENGE_SUBJECT = 1;
    private static final int CHALLENGE_TYPE_ATTACK_CLASS_MATE = 2;

    public static final int CHALLENGE_FAILED = 0;
    public static final int CHALLENGE_SUCCESS = 1;
    public static final int CHALLENGE_DRAW = 2;
    public static final int CHALLENGE_ING = 3;
    public static final int UN_CHALLENGE = -1;

    public String description;
    public String monthsubject;
    public String result;
    public String challengeId;
    public String userId;
    public String attackerId;
    public String defenderId;
    public String userName;
    public long challengeTime;
    public String userIcon;
    public String rank;
    public String schoolName;

    public String addFlower;
    public String flowerStatus;
    public String addScore;
    public String achieveIcon;
    public int challengeType;
    public int challengeScore;
    public String correctRate;
    public int revengeType;
    public boolean challenge;

    /**
     * Starts at UN_CHALLENGE (-1), so a bean built without setting it, such as one from
     * M_ChallengeRecord.toChallengeStudentBean, reads as not challenged.
     */
    public int challengeResult = UN_CHALLENGE;

    /**
     * Rotates the three known codes, 0 to 2, 2 to 1 and 1 to 0; any other stored value, e.g. 5,
     * falls through the default and returns 0.
     */
    public int convertChallengeType() {
        int challengeType = ChallengeStudentBean.this.challengeType;
        switch (challengeType) {
            case CHALLENGE_TYPE_DEFINE_CLASS_MATE:
                return CHALLENGE_TYPE_ATTACK_CLASS_MATE;
            case CHALLENGE_TYPE_ATTACK_CLASS_MATE:
                return CHALLENGE_TYPE_CHALLENGE_SUBJECT;
            case CHALLENGE_TYPE_CHALLENGE_SUBJECT:
                return CHALLENGE_TYPE_DEFINE_CLASS_MATE;
            default:
                break;
        }
        return CHALLENGE_TYPE_DEFINE_CLASS_MATE;
    }
}
