/*
 * Serializable record whose score, date and cycle fields are all strings.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class CompetitionCreditDTO implements Serializable {
    public String score;
    public String date;
    public String scoreCycle;
    public String weekly;
    public String dispalyName;
}
