/*
 * Shows one student's answer cell in a grading view: a score icon, a status label and the answer
 * time. bindData restyles the cell from three inputs: whether the student answered (status),
 * whether the signed-in user is a teacher (from LoginManager), and whether the score string is
 * exactly "0". setScore later switches a bound cell to the graded look without a full rebind.
 * goneTimes and setLabel only toggle the extra views.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;

public class TeacherCorrectView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTextViewStatus;
    private TextView mTextViewTimes;
    private TextView mScoreLabel;
    private int mFinishStatus;

    public TeacherCorrectView(Context context) {
        this(context, null);
    }

    public TeacherCorrectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        // Padding is given in dp and converted to pixels (left 12, top 15, right 17, bottom 15).
        // The grey background set here is the same one that the teacher's ungraded state restores.
        setPadding(DisplayUtil.dip2px(12.0F), DisplayUtil.dip2px(15.0F), DisplayUtil.dip2px(17.0F), DisplayUtil.dip2px(15.0F));
        setBackgroundColor(getResources().getColor(R.color.color_7c8590));
        View.inflate(getContext(), R.layout.view_teacher_correct, this);

        mImageView = (ImageView) findViewById(R.id.iv_score);
        mTextViewStatus = (TextView) findViewById(R.id.tv_status);
        mTextViewTimes = (TextView) findViewById(R.id.tv_answer_time);
        mScoreLabel = (TextView) findViewById(R.id.tv_score_label);
    }

    /**
     * A status of 0 means not answered. Otherwise a score of exactly "0" counts as ungraded and
     * any other string as graded. Only teachers get the click listener, on both the status text
     * and the icon, so a student's cell does nothing on tap.
     */
    public void bindData(int status, String score, String times, OnClickListener listener) {

        mFinishStatus = status;
        if (status == 0) {
            mTextViewStatus.setText("未作答");
            mImageView.setVisibility(GONE);
        } else {
            if (LoginManager.getInstance().isTeacher()) {
                mTextViewStatus.setOnClickListener(listener);
                mImageView.setOnClickListener(listener);
                // The comparison is against the string "0", so "0.0" or a null score both take the
                // graded branch.
                if (!"0".equals(score)) {
                    setBackgroundColor(getResources().getColor(R.color.white));

                    mTextViewStatus.setText("修改");
                    mTextViewStatus.setVisibility(VISIBLE);
                    mTextViewStatus.setTextColor(getResources().getColor(R.color.color1567f0));
                    mImageView.setImageResource(HomeWorkHelper.getScoreIcon(score, "1", 1, 1));
                    mTextViewTimes.setTextColor(getResources().getColor(R.color.color757575));
                } else {
                    mTextViewStatus.setText("批改");
                    mImageView.setImageResource(R.mipmap.ic_correct_white);
                    mTextViewTimes.setTextColor(getResources().getColor(R.color.white));
                    mTextViewStatus.setTextColor(getResources().getColor(R.color.white));
                    setBackgroundColor(getResources().getColor(R.color.color_7c8590));
                }
            } else {
                if (!"0".equals(score)) {
                    setBackgroundColor(getResources().getColor(R.color.white));
                    mTextViewStatus.setVisibility(GONE);
                    mImageView.setImageResource(HomeWorkHelper.getScoreIcon(score, "1", 1, 1));
                    mTextViewTimes.setTextColor(getResources().getColor(R.color.color757575));
                } else {
                    mTextViewStatus.setText("未批改");
                    mTextViewTimes.setTextColor(getResources().getColor(R.color.white));
                    mImageView.setVisibility(GONE);
                }
            }
            // times is parsed with ConvertUtil.toLong and narrowed to int before formatting. This
            // runs for every answered cell but not for status 0, which keeps whatever text the
            // time view already had.
            mTextViewTimes.setText(String.format("答题用时\t%s", DateTimeUtil.smartFormatMillionForClock((int) ConvertUtil.toLong(times))));
        }
    }

    public void goneTimes() {
        mTextViewTimes.setVisibility(GONE);
    }

    /**
     * Reveals the label view, which otherwise keeps the visibility the inflated layout gives it.
     */
    public void setLabel(String string) {
        mScoreLabel.setText(string);
        mScoreLabel.setVisibility(VISIBLE);
    }

    /**
     * Gives a bound cell the teacher's graded look once a score is set: an icon from the new score
     * and a blue edit label. The background turns white unless the value is "0"; unlike bindData,
     * the score icon is set even for "0".
     */
    public void setScore(String finished) {
        if (!"0".equals(finished)) {
            setBackgroundColor(getResources().getColor(R.color.white));
        }
        mImageView.setImageResource(HomeWorkHelper.getScoreIcon(finished, "1", 1, 1));
        mTextViewStatus.setText("修改");
        mTextViewStatus.setVisibility(VISIBLE);
        mTextViewStatus.setTextColor(getResources().getColor(R.color.color1567f0));

    }
}
