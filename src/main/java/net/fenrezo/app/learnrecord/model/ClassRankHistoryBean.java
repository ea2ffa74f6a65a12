/*
 * Serializable ranking entry whose three level counts and praise count are strings, not numbers.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class ClassRankHistoryBean implements Serializable {
    public int rankLevel;
    public String icon;
    public String studentName;
    public String level1Count;
    public String level2Count;
    public String level3Count;
    public String praiseCount;
}
