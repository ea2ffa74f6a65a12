package net.fenrezo.app.growup.events;

/**
 * Posted when a growth log has been deleted; the timelines drop the log with this id.
 */
public class GrownDeleteEvent {

    public String id;

    public GrownDeleteEvent(String id) {
        this.id = id;
    }
}
