package net.fenrezo.xuelets.exam.util;

import android.text.Html;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.model.RE_GetCorrectResult;
import net.fenrezo.xuelets.exam.view.MachineAnswerCardView;

/**
 * Binds a question group's scanned answer card and its marking results to a MachineAnswerCardView.
 */
public class MachineAnswerCardHelper {
    private final MachineAnswerCardView mCardView;

    public MachineAnswerCardHelper(MachineAnswerCardView cardView) {
        mCardView = cardView;
    }

    /**
     * @param isSubjective a subjective group shows each question's score, the others right or wrong
     * @param editable     the card may be re-marked (not offered here)
     * @param showResult   whether the results show under the card
     */
    public void bindData(String fileKey, List<M_QuestionListDTO> questions,
                         List<RE_GetCorrectResult.WrapperBean.ResultListBean> results,
                         boolean isSubjective, boolean editable, boolean showResult) {
        ImageManager.bindImage(mCardView.getCardImageView(), fileKey);
        if (!showResult || CommonUtil.isEmpty(results)) {
            mCardView.getResultTextView().setVisibility(View.GONE);
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (RE_GetCorrectResult.WrapperBean.ResultListBean result : results) {
            if (builder.length() > 0) {
                builder.append("&nbsp;&nbsp;");
            }
            builder.append(result.sort).append(". ");
            if (isSubjective) {
                builder.append(result.score == null ? "-" : result.score).append("分");
            } else {
                builder.append(resultMark(result.result));
            }
        }
        mCardView.getResultTextView().setVisibility(View.VISIBLE);
        mCardView.getResultTextView().setText(Html.fromHtml(builder.toString()));
    }

    /**
     * √ when every mark is right, X when one is wrong, - when none was marked.
     */
    private static String resultMark(List<RE_GetCorrectResult.WrapperBean.ResultListBean.ResultBean> marks) {
        if (CommonUtil.isEmpty(marks)) {
            return "-";
        }
        boolean marked = false;
        for (RE_GetCorrectResult.WrapperBean.ResultListBean.ResultBean mark : marks) {
            if (mark.rw == 0) {
                return "<font color='#FF5647'>X</font>";
            }
            marked |= mark.rw == 1;
        }
        return marked ? "<font color='#00B84C'>√</font>" : "-";
    }
}
