/*
 * A grade given by its number and display name; serializable.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

public class CheckOnGradeDTO implements Serializable {
    public int grade;
    public String gradeName;
}
