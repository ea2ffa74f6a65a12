package net.fenrezo.space.events;

public class CircleActJoinEvent {
}
