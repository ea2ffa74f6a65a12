/*
 * Shows a title over four labelled figures, in one of two modes that share the same text views:
 * the class's key score statistics, or wrong-answer totals. At construction, initKayAnalysis fills
 * the score mode with "0" values, and each bind method rewrites the title and the views it uses.
 * The wrong-answer mode hides the fourth view, so the score-mode methods set it visible again.
 * getStr formats every label and value pair as HTML.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.exam.model.KeyAnalysisDTO;
import net.fenrezo.xuelets.exam.model.RE_WrongAnswerAnalysis;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamOverviewKeyAnalysisView extends LinearLayout {

    private TextView mTvTitle;
    private TextView mTvMax;
    private TextView mTvMin;
    private TextView mTvMiddle;
    private TextView mTvStandard;

    public ExamOverviewKeyAnalysisView(Context context) {
        this(context, null);
    }

    public ExamOverviewKeyAnalysisView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamOverviewKeyAnalysisView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_view_exam_overview_key_analysis, this);

        setOrientation(VERTICAL);

        mTvTitle = (TextView) findViewById(R.id.tv_key_analysis_title);
        mTvMax = (TextView) findViewById(R.id.tv_key_analysis_max);
        mTvMin = (TextView) findViewById(R.id.tv_key_analysis_min);
        mTvMiddle = (TextView) findViewById(R.id.tv_key_analysis_middle);
        mTvStandard = (TextView) findViewById(R.id.tv_key_analysis_standard);

        initKayAnalysis();
    }

    /**
     * keyAnalysisDTO and its classInfo must be non-null. Only the class figures are shown; school
     * and area data are ignored here.
     */
    public void bindDataWithKeyAnalysis(KeyAnalysisDTO keyAnalysisDTO) {
        mTvTitle.setText("关键指标分析");
        mTvMax.setText(getStr("最高分", keyAnalysisDTO.classInfo.maxScore));
        mTvMin.setText(getStr("最低分", keyAnalysisDTO.classInfo.minScore));
        mTvMiddle.setText(getStr("中位数", keyAnalysisDTO.classInfo.medianScore));
        mTvStandard.setText(getStr("标准差", keyAnalysisDTO.classInfo.standardScore));
        // Needed because an earlier bindDataWithWrongAnswerAnalysis call leaves this view GONE.
        mTvStandard.setVisibility(VISIBLE);

    }

    public void bindDataWithWrongAnswerAnalysis(RE_WrongAnswerAnalysis.WrapperDTO data) {
        mTvTitle.setText("错题概况");
        mTvMax.setText(getStr("累计错题数", data.wrongQuestionCount));
        mTvMin.setText(getStr("累计错题人数", data.peopleCountForWrongQuestion));
        mTvMiddle.setText(getStr("最高错题人数", data.highestWrongQuestionAmount));
        // Only three figures exist in this mode. The standard view keeps its previous text while
        // it is hidden.
        mTvStandard.setVisibility(GONE);
    }

    private void initKayAnalysis() {
        mTvTitle.setText("关键指标分析");
        mTvMax.setText(getStr("最高分", "0"));
        mTvMin.setText(getStr("最低分", "0"));
        mTvMiddle.setText(getStr("中位数", "0"));
        mTvStandard.setText(getStr("标准差", "0"));
        mTvStandard.setVisibility(VISIBLE);
    }


    /**
     * Builds two lines: the title in the '#999999' font color, then a line break, then the value
     * enlarged with big in '#212121'. A null or empty content is shown as "0"; any other content
     * goes through ExamCommonHelper.clearDotEndZero first.
     */
    private Spanned getStr(String title, String content) {
        return Html.fromHtml(String.format("<font color='#999999'>%s</font><br/><big><font color='#212121'>%s</font></big>",
                title, TextUtils.isEmpty(content) ? "0" : ExamCommonHelper.clearDotEndZero(content)));
    }
}
