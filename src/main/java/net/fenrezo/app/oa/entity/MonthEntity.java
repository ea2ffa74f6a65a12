/*
 * A month number with a selected flag that starts out false.
 */
package net.fenrezo.app.oa.entity;

public class MonthEntity {
    public int month;
    public boolean selected;

    public MonthEntity(int month) {
        this.month = month;
    }
}
