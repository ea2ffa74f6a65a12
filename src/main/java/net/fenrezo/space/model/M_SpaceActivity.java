/*
 * An empty serializable class with no fields or methods of its own.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_SpaceActivity implements Serializable {
}
