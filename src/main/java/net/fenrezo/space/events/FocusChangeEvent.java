/*
 * Carries a single boolean focus flag set by the constructor.
 */
package net.fenrezo.space.events;

public class FocusChangeEvent {

    public boolean focus;

    public FocusChangeEvent(boolean focus) {
        this.focus = focus;
    }
}
