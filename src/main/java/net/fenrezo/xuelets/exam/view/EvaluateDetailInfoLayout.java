/*
 * Card showing one evaluation level: a name, a description and four requirement lines, plus a
 * right-hand icon and background that switch between a selected and an unselected look.
 * bindResDrawable supplies the four drawables and must come before selectItem or unSelectItem,
 * whose ids otherwise stay 0. bindData fills the text and keeps the score, which getScore later
 * returns.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;

public class EvaluateDetailInfoLayout extends FrameLayout {

    /**
     * Score from the last bindData; 0 until then.
     */
    private int mScore;

    private TextView mTvName;
    private TextView mTvDescribe;
    private TextView mTvKnowledgeLevel; // 知识点掌握水平要求
    private TextView mTvCorrectCount; // 答题正确率要求
    private TextView mTvPracticeCount; // 预计练习题数
    private TextView mTvPracticeMinute; // 预计练习耗时
    private ImageView mIvRightIcon;

    @DrawableRes
    private int mSelectIcon;
    @DrawableRes
    private int mUnSelectIcon;

    @DrawableRes
    private int mSelectBg;
    @DrawableRes
    private int mUnSelectBg;

    /**
     * Each constructor inflates the layout itself rather than chaining, so the children exist once
     * whichever constructor runs.
     */
    public EvaluateDetailInfoLayout(Context context) {
        super(context);
        initViews(context);
    }

    public EvaluateDetailInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EvaluateDetailInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.evaluate_detail_info_layout, this);
        mTvName = (TextView) findViewById(R.id.tv_evaluateInfo_name);
        mTvDescribe = (TextView) findViewById(R.id.tv_evaluateInfo_describe);
        mTvKnowledgeLevel = (TextView) findViewById(R.id.tv_evaluateInfo_knowledgeLevel);
        mTvCorrectCount = (TextView) findViewById(R.id.tv_evaluateInfo_correctCount);
        mTvPracticeCount = (TextView) findViewById(R.id.tv_evaluateInfo_practiceCount);
        mTvPracticeMinute = (TextView) findViewById(R.id.tv_evaluateInfo_practiceMinute);
        mIvRightIcon = (ImageView) findViewById(R.id.iv_evaluateInfo_icon);
    }

    public int getScore() {
        return mScore;
    }

    /**
     * Only stores the ids; nothing changes on screen until selectItem or unSelectItem is called.
     */
    public void bindResDrawable(@DrawableRes int selectBg, @DrawableRes int unSelectBg,
                                @DrawableRes int selectIcon, @DrawableRes int unSelectIcon) {
        mSelectBg = selectBg;
        mUnSelectBg = unSelectBg;
        mSelectIcon = selectIcon;
        mUnSelectIcon = unSelectIcon;
    }

    public void bindData(int score, String name, String desc, String knowledgeLevel, int correctCount, String practiceCount, String practiceMinute) {
        mScore = score;
        mTvName.setText(name);
        mTvDescribe.setText(desc);
        // Each requirement line is HTML rendered by Html.fromHtml: a plain label followed by the
        // value in bold and colour. The first two values are green and the practice values are
        // orange.
        String levelFormat = "· 知识点掌握水平要求：<strong><font color='#12B067'>%s</font></strong>";
        String textLevel = String.format(levelFormat, knowledgeLevel);
        mTvKnowledgeLevel.setText(Html.fromHtml(textLevel));

        // %% prints a literal percent sign, so a correctCount of 80 shows as 80%; %s accepts the
        // int through String.valueOf.
        String correctFormat = "· 答题正确率要求：<strong><font color='#12B067'>%s%%</font></strong>";
        String textCorrect = String.format(correctFormat, correctCount);
        mTvCorrectCount.setText(Html.fromHtml(textCorrect));

        String practiceFormat = "· 预计练习题数：<strong><font color='#FF7400'>%s</font></strong>";
        String practiceText = String.format(practiceFormat, practiceCount);
        mTvPracticeCount.setText(Html.fromHtml(practiceText));

        String timeFormat = "· 预计练习耗时：<strong><font color='#FF7400'>%s</font></strong>";
        String timeText = String.format(timeFormat, practiceMinute);
        mTvPracticeMinute.setText(Html.fromHtml(timeText));
    }

    /**
     * Swaps only the background and icon; the text stays as bound.
     */
    public void unSelectItem() {
        setBackgroundResource(mUnSelectBg);
        mIvRightIcon.setImageResource(mUnSelectIcon);
    }

    public void selectItem() {
        setBackgroundResource(mSelectBg);
        mIvRightIcon.setImageResource(mSelectIcon);
    }
}
