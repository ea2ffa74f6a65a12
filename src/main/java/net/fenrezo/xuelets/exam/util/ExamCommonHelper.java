/*
 * Static helpers that turn exam status codes into booleans and display values. The isUnderLine
 * checks that take submitType require it to be 2 and then split on isPaperBack being 1 and on
 * uType being 1 or not; isStudentListStatusEditable combines two of them. Other helpers pick a
 * rank badge, trim decimal zeros from score text, label a uType and map classes into key-value
 * pairs.
 */
package net.fenrezo.xuelets.exam.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.exam.model.ClassDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.homework.R;

public class ExamCommonHelper {
    /**
     * Any nonzero sourceType returns true, negative values included.
     */
    public static boolean isExamGetStudentResultForUnderLineHasPaper(int sourceType) {
        return sourceType != 0;
    }

    public static boolean isExamInLine(int examType) {
        return examType == 1;
    }

    /**
     * && binds before ||, so this is (has paper, uType not 1 and recordStatus passing
     * CommonUtil.isZero) or (has paper and uType 1); e.g. submitType 2, isPaperBack 1, uType 1 is
     * editable for any recordStatus.
     */
    public static boolean isStudentListStatusEditable(int submitType, int isPaperBack, int uType, int recordStatus) {
        return isUnderLineAndHasPaperAndUnion(submitType, isPaperBack, uType)
                && CommonUtil.isZero(recordStatus)
                || isUnderLineAndHasPaperAndNotUnion(submitType, isPaperBack, uType);
    }

    /**
     * Every uType except 1 passes the first test, so uType 1 gives false whatever the status.
     */
    public static boolean isUnionAndOverSubmitTime(int uType, int status) {
        // 联考且录入状态为 6 或 5
        return uType != 1
                && (status == 6
                || status == 5);

    }

    public static boolean isUnderLineNoPaperNotUnion(int submitType, int isPaperBack, int uType) {
        return isUnderLineAndNoPaper(submitType, isPaperBack) && uType == 1;
    }

    public static boolean isUnderLineAndHasPaperAndUnion(int submitType, int isPaperBack, int uType) {
        return isUnderLineAndHasPaper(submitType, isPaperBack) && uType != 1;
    }


    public static boolean isUnderLineAndHasPaperAndNotUnion(int submitType, int isPaperBack, int uType) {
        return isUnderLineAndHasPaper(submitType, isPaperBack) && uType == 1;
    }

    /**
     * isPaperBack must be exactly 1; isUnderLineAndNoPaper covers every other value, so for
     * submitType 2 exactly one of the two is true.
     */
    public static boolean isUnderLineAndHasPaper(int submitType, int isPaperBack) {
        return submitType == 2
                && isPaperBack == 1;
    }

    public static boolean isUnderLineAndNoPaper(int submitType, int isPaperBack) {
        return submitType == 2
                && isPaperBack != 1;
    }

    /**
     * Rank 0 shows a dash; 1 to 3 show the gold, silver and copper images; any other value,
     * negative included, shows its number as text. Every branch sets the visibility of both views,
     * so whatever the pair showed before is replaced.
     */
    public static void setRankValueImg(TextView textView, ImageView imageView, int rank) {
        switch (rank) {
            case 0:
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                textView.setText("\u2014");
                break;
            case 1:
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.hw_icon_smartcompet_level_gold);
                break;
            case 2:
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.hw_icon_smartcompet_level_silver);
                break;
            case 3:
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.hw_icon_smartcompet_level_copper);
                break;
            default:
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                textView.setText(String.valueOf(rank));
                break;
        }
    }

    /**
     * Null or empty gives 0. Trimming only runs when a dot sits past index 0, so 12.500 becomes
     * 12.5 and 3.00 becomes 3, while 100 and .50 come back unchanged.
     */
    public static String clearDotEndZero(String score) {

        if (TextUtils.isEmpty(score)) {
            score = "0";
        } else {
            if (score.indexOf(".") > 0) {
                score = score.replaceAll("0*$", "");//去掉后面无用的零
                score = score.replaceAll("\\.$", "");//如小数点后面全是零则去掉小数点
            }
        }
        return score;
    }


    /**
     * Only 1, 2 and 3 map to a fixed label; any other value returns an empty string.
     */
    public static String getUTypeName(int uType) {
        String uTypeName = "";
        if (uType == 1) {
            uTypeName = "\u975e\u7edf\u8003";
        } else if (uType == 2) {
            uTypeName = "\u5168\u6821";
        } else if (uType == 3) {
            uTypeName = "\u533a\u53bf";
        }
        return uTypeName;
    }

    /**
     * Null or empty input gives a new empty list rather than null; otherwise there is one pair per
     * class in input order, built with classId first and className second.
     */
    public static List<KeyValuePair> parseToKeyValuePair(@Nullable List<ClassDTO> classList) {
        List<KeyValuePair> list = new ArrayList<>();

        if (CommonUtil.isEmpty(classList)) {
            return list;
        }

        for (ClassDTO classDTO : classList) {
            list.add(new KeyValuePair(classDTO.classId, classDTO.className));
        }

        return list;
    }

    /**
     * Reads dto fields directly, so a null dto throws NullPointerException; both sourceType 2 and
     * testPaperType 1 are required.
     */
    public static boolean isUnderLineAndAnswerCard(RE_ExamIndexList.ExamIndexListBean dto) {
        return dto.sourceType == 2 && dto.testPaperType == 1;
    }

}
