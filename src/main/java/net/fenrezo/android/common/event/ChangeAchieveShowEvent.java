package net.fenrezo.android.common.event;

/**
 * Posted after the achievements shown on a space page changed.
 */
public class ChangeAchieveShowEvent {
    public String spaceId;

    public ChangeAchieveShowEvent() {
    }
}
