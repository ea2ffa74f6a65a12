/*
 * No fields or methods: receiving an instance is the signal itself.
 */
package net.fenrezo.android.common.event;

public class SocialLimitChangeEvent {
}
