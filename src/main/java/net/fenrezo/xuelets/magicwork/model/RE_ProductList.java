/*
 * Holds a product list together with the subject and grade lists that came alongside it. Each
 * ProductListBean describes one product: book and app ids, names, cover and icon, and practice
 * progress. That progress has lesson, done and practitioner counts and the last practised lesson.
 * All of the fields are public and each getter only returns its field, so reading a field directly
 * gives the same value. The three top lists are independent. Nothing in this class links a
 * product's subjectId or grade to an entry in subjectInfos or gradeInfos.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ProductList extends RE_Result implements Serializable {
    /**
     * Null until it is assigned. The getters return the lists themselves, so changes a caller
     * makes are seen by every holder of this object.
     */
    public List<ProductListBean> productList;
    public List<M_Subject> subjectInfos;
    public List<M_Grade> gradeInfos;

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public List<M_Subject> getSubjectInfos() {
        return subjectInfos;
    }

    public List<M_Grade> getGradeInfos() {
        return gradeInfos;
    }


    public static class ProductListBean implements Serializable {
        public String grade;
        public String appId;
        public String bookId;
        public String type;
        public String productName;
        public String cover;
        public String preName;
        public String editionName;
        /**
         * The per-class scores of the product. This class does no work on them.
         */
        public List<M_SyncClassScoreDtosBean> syncClassScoreDtos;
        /**
         * This is the only boolean of the bean, so it reads false when it is never set.
         */
        public boolean noScoreRate;
        /**
         * buyFlag and isOutOfDate are strings, not booleans, so they have to be tested by string
         * comparison.
         */
        public String buyFlag;
        public String productId;
        public String subName;
        public String isOutOfDate;
        public String appName;
        public String supportType;
        public String appType;
        public String subjectId;
        public String appIntro;
        public String appIcon;
        /**
         * prcPeopleNum, lessonCount and doneCount are counts held as strings. To compute progress
         * such as doneCount over lessonCount, a caller must parse both and handle null or
         * non-numeric text itself.
         */
        public String prcPeopleNum;
        public String outDateTime;
        public String lessonCount;
        public String doneCount;
        public String lastPrcLessonTime;
        public String lastPrcLessonName;

        public String getGrade() {
            return grade;
        }

        public String getAppId() {
            return appId;
        }

        public String getBookId() {
            return bookId;
        }

        public String getType() {
            return type;
        }

        public String getProductName() {
            return productName;
        }

        public String getCover() {
            return cover;
        }

        public String getPreName() {
            return preName;
        }

        public String getEditionName() {
            return editionName;
        }

        public List<M_SyncClassScoreDtosBean> getSyncClassScoreDtos() {
            return syncClassScoreDtos;
        }

        public boolean isNoScoreRate() {
            return noScoreRate;
        }

        public String getBuyFlag() {
            return buyFlag;
        }

        public String getProductId() {
            return productId;
        }

        public String getSubName() {
            return subName;
        }

        public String getIsOutOfDate() {
            return isOutOfDate;
        }

        public String getAppName() {
            return appName;
        }

        public String getSupportType() {
            return supportType;
        }

        public String getAppType() {
            return appType;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getAppIntro() {
            return appIntro;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getPrcPeopleNum() {
            return prcPeopleNum;
        }

        public String getOutDateTime() {
            return outDateTime;
        }

        public String getLessonCount() {
            return lessonCount;
        }

        public String getDoneCount() {
            return doneCount;
        }

        public String getLastPrcLessonTime() {
            return lastPrcLessonTime;
        }

        public String getLastPrcLessonName() {
            return lastPrcLessonName;
        }
    }
}
