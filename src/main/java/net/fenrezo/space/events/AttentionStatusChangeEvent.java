package net.fenrezo.space.events;

public class AttentionStatusChangeEvent {
}
