/*
 * Has no fields or methods; its class alone is the signal.
 */
package net.fenrezo.space.events;

public class RefreshNewPost {
}
