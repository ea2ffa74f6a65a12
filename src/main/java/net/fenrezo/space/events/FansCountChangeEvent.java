/*
 * Carries one int change count, public and also reachable through a getter and setter; nothing
 * here limits it to positive values.
 */
package net.fenrezo.space.events;

public class FansCountChangeEvent {

    public int changeCount;

    public FansCountChangeEvent(int changeCount) {
        this.changeCount = changeCount;
    }

    public int getChangeCount() {
        return changeCount;
    }

    public void setChangeCount(int changeCount) {
        this.changeCount = changeCount;
    }
}
