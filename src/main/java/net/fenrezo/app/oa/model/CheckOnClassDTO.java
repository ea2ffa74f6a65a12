/*
 * A class given by its id and display name; serializable.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

public class CheckOnClassDTO implements Serializable {
    public String classId;
    public String className;
}
