/*
 * Carries a subject id and whether the challenge was against a classmate; the id is fixed at
 * construction, while the classmate flag can be changed later.
 */
package net.fenrezo.xuelets.challenge.event;

public class ChallengeReduceCountEvent {
    private boolean isChallengeClassmate;
    private String subjectId;

    /**
     * The subject id comes first and the flag second.
     */
    public ChallengeReduceCountEvent(String  subjectId, boolean isChallengeClassmate) {
        this.subjectId = subjectId;
        this.isChallengeClassmate = isChallengeClassmate;
    }

    public boolean isChallengeClassmate() {
        return isChallengeClassmate;
    }

    public void setChallengeClassmate(boolean challengeClassmate) {
        isChallengeClassmate = challengeClassmate;
    }

    public String getSubjectId() {
        return subjectId;
    }
}
