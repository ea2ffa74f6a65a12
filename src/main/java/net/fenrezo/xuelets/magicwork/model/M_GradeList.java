/*
 * Pairs a grade number with a grade name. toString yields the name, and equality and hashing use
 * both fields, either of which may be null.
 */
package net.fenrezo.xuelets.magicwork.model;

public class M_GradeList {
    /**
     * gradenum : 11
     * gradename : 高一
     */
    private String gradeNum;
    private String gradeName;

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    @Override
    public String toString() {
        return gradeName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        M_GradeList that = (M_GradeList) o;

        if (gradeNum != null ? !gradeNum.equals(that.gradeNum) : that.gradeNum != null)
            return false;
        return gradeName != null ? gradeName.equals(that.gradeName) : that.gradeName == null;

    }

    @Override
    public int hashCode() {
        // Computes 31 times the gradeNum hash plus the gradeName hash, using 0 for null, which
        // matches equals. Both fields are mutable, so changing one after storing the object in a
        // hash set breaks lookups.
        int result = gradeNum != null ? gradeNum.hashCode() : 0;
        result = 31 * result + (gradeName != null ? gradeName.hashCode() : 0);
        return result;
    }
}
