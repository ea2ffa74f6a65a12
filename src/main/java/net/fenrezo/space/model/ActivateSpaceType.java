/*
 * Holds a code, an int count and a name as public serializable fields.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class ActivateSpaceType implements Serializable {

    public String code;

    public int num;

    public String name;
}
