/*
 * Carries a new position; currentPos stays -1 under the no-argument constructor.
 */
package net.fenrezo.xuelets.challenge.event;

public class ChallengePosChangeEvent {
    public int currentPos = -1;

    public ChallengePosChangeEvent() {
    }

    public ChallengePosChangeEvent(int currentPos) {
        this.currentPos = currentPos;
    }
}
