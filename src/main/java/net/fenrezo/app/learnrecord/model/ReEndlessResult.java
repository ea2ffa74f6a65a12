/*
 * Serializable response for an endless-mode result. Its wrapper carries a grade name, a colour
 * level, a degree, grade and national ranks, an integral count, a result type and time used.
 * Values pass through the accessors unchanged.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class ReEndlessResult extends RE_Result implements Serializable {

    /**
     * wrapper : {"stuGradeName":"石头剪刀布","colorLevel":10,"degree":12,"gradeRank":50,"itgNum":10,"nationalRank":12,"resultType":2}
     * code : 00
     * msg : 操作成功
     */

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Serializable so it can travel with the Serializable outer response. It declares no
     * serialVersionUID of its own.
     */
    public static class WrapperBean implements Serializable {
        /**
         * stuGradeName : 石头剪刀布
         * colorLevel : 10
         * degree : 12
         * gradeRank : 50
         * itgNum : 10
         * nationalRank : 12
         * resultType : 2
         */

        private String stuGradeName;
        /**
         * The int fields default to 0, so any value missing from the response cannot be told apart
         * from a real 0.
         */
        private int colorLevel;
        private int degree;
        private int gradeRank;
        private int itgNum;
        private int nationalRank;
        private int resultType;
        /**
         * Not part of the documented sample above, so a response without it leaves the value at 0
         * until setUseTime runs.
         */
        private long useTime;   //答题用时

        public String getStuGradeName() {
            return stuGradeName;
        }

        public void setStuGradeName(String stuGradeName) {
            this.stuGradeName = stuGradeName;
        }

        public int getColorLevel() {
            return colorLevel;
        }

        public void setColorLevel(int colorLevel) {
            this.colorLevel = colorLevel;
        }

        public int getDegree() {
            return degree;
        }

        public void setDegree(int degree) {
            this.degree = degree;
        }

        public int getGradeRank() {
            return gradeRank;
        }

        public void setGradeRank(int gradeRank) {
            this.gradeRank = gradeRank;
        }

        public int getItgNum() {
            return itgNum;
        }

        public void setItgNum(int itgNum) {
            this.itgNum = itgNum;
        }

        public int getNationalRank() {
            return nationalRank;
        }

        public void setNationalRank(int nationalRank) {
            this.nationalRank = nationalRank;
        }

        public int getResultType() {
            return resultType;
        }

        public void setResultType(int resultType) {
            this.resultType = resultType;
        }

        public void setUseTime(long useTime) {
            this.useTime = useTime;
        }

        public long getUseTime() {
            return useTime;
        }
    }
}
