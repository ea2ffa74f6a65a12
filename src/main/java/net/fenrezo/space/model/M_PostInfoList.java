/*
 * An empty serializable class that adds no fields of its own.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_PostInfoList implements Serializable {
}
