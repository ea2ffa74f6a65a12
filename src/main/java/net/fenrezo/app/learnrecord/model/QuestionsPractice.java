/*
 * Pairs a total with one list of PracticeDetail entries. totalSize is kept as a String and is not
 * tied to the size of dataList; in the sample both are 3, but nothing here keeps them equal.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

public class QuestionsPractice {

    /**
     * totalSize : 3
     * dataList : [{"attempUserNum":0,"difficultyCoe":0.3000000000000000,"identifiedCount":0,"knowledgeName":"科学计数法基本形式","questionId":"779d90a6dba44d5594f477f5c67c4cdf","score":0},{"attempUserNum":0,"difficultyCoe":0.3000000000000000,"identifiedCount":0,"knowledgeName":"两点间的距离与数轴","questionId":"cb7b33299d4f4c4b8b604c1d7042cf71","score":-3},{"attempUserNum":0,"difficultyCoe":0,"identifiedCount":1,"knowledgeName":"乘方在实际生活中的应用","questionId":"7683ba96a21a462bbc6ba4916f7313d9","score":0}]
     */

    private String totalSize;
    private ArrayList<PracticeDetail> dataList;

    public ArrayList<PracticeDetail> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<PracticeDetail> dataList) {
        this.dataList = dataList;
    }

    /**
     * Returns the raw string, for example "3"; callers that need a number must parse it and handle
     * null.
     */
    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }
}
