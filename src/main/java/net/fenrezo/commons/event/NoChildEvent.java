/*
 * Event with no data; its type alone is the signal.
 */
package net.fenrezo.commons.event;

/**
 * 无孩子相关事件
 */
public class NoChildEvent {
    public NoChildEvent() {
    }
}
