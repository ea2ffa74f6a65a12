/*
 * Has no fields, so only its type tells a receiver what happened.
 */
package net.fenrezo.xuelets.magicwork.event;

import java.io.Serializable;

public class ReviewEvent implements Serializable {
}
