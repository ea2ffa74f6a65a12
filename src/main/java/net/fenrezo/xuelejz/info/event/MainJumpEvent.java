/*
 * Event carrying one public page number, set when the event is created.
 */
package net.fenrezo.xuelejz.info.event;

public class MainJumpEvent {

    public int page;

    public MainJumpEvent(int page) {
        this.page = page;
    }
}
