/*
 * Event type with no fields, so subscribers can act only on its arrival.
 */
package net.fenrezo.xuelejz.info.event;

public class MainInfoRefreshEvent {
    public MainInfoRefreshEvent() {
    }
}
