/*
 * Pairs a space id with a status string, both public fields filled in by the constructor.
 */
package net.fenrezo.space.events;

public class AttentionStatusChangeEvent {

    public String spaceId;

    public String attentionStatusChanged;

    public AttentionStatusChangeEvent(String spaceId, String attentionStatusChanged) {
        this.spaceId = spaceId;
        this.attentionStatusChanged = attentionStatusChanged;
    }
}
