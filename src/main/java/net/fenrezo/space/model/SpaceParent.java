/*
 * An empty Serializable class with no fields or methods of its own.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class SpaceParent implements Serializable {
}
