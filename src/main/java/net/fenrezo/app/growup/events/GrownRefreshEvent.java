package net.fenrezo.app.growup.events;

/**
 * Posted when a log or a health record has been added; the timelines load again.
 */
public class GrownRefreshEvent {
}
