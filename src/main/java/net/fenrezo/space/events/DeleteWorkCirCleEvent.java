/*
 * Carries no data; only its class distinguishes it from other objects.
 */
package net.fenrezo.space.events;

public class DeleteWorkCirCleEvent {
}
