/*
 * Pairs an id with a recording file and its score, both kept as strings; the accessors only read
 * and write the private fields, with no validation.
 */
package net.fenrezo.ensentol.model;

public class RecordBean {
    private String enId;
    private String recordFile;
    private String recordScore;

    public String getEnId() {
        return enId;
    }

    public void setEnId(String enId) {
        this.enId = enId;
    }

    public String getRecordScore() {
        return recordScore;
    }

    public void setRecordScore(String recordScore) {
        this.recordScore = recordScore;
    }

    public String getRecordFile() {
        return recordFile;
    }

    public void setRecordFile(String recordFile) {
        this.recordFile = recordFile;
    }
}
