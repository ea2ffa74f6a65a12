/*
 * Plain holder for a class's display name and id, both strings.
 */
package net.fenrezo.space.model;

public class ClassDTO {
    /**
     * className : 02班
     * classId : 15771189053520981
     */

    public String className;
    public String classId;

}
