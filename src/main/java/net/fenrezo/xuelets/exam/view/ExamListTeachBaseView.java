/*
 * Lays out the shared header of a teacher-side exam list card: user type, class and sponsor, a
 * one-character subject badge, the exam name, and an image chosen from the source and paper types.
 * The constructor inflates the base layout and then calls initView, which caches those views and
 * appends whatever getChildView returns to the inner linear layout. Subclasses override both hooks
 * to add and find their own section, while bindData fills only the shared header.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamListTeachBaseView extends RelativeLayout {


    private TextView mTvUnitName;
    private TextView mTextViewUnit;
    private TextView mTvUser;
    protected LinearLayout mLinearLayout;
    private ImageView mIvExamType;
    public ExamListTeachBaseView(Context context) {
        this(context, null);
    }

    public ExamListTeachBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamListTeachBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.hw_view_index_exam_teach_base, this);
        initView();
    }

    public void initView() {
        mTvUnitName = (TextView) findViewById(R.id.tv_exam_unit_name);
        mTextViewUnit = (TextView) findViewById(R.id.tv_exam_unit);
        mTvUser = (TextView) findViewById(R.id.tv_exam_user);
        mIvExamType = (ImageView) findViewById(R.id.iv_exam_type);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_exam);
        // Runs while the constructor is still executing, so an override of getChildView cannot
        // rely on its own subclass's fields being set yet.
        View childView = getChildView();
        if (childView != null) {
            mLinearLayout.addView(childView);
        }
    }

    public void bindData(RE_ExamIndexList.ExamIndexListBean data) {
        upDataUI(data);
    }

    private void upDataUI(RE_ExamIndexList.ExamIndexListBean data) {
        mTvUser.setText(String.format("%s | %s\n发起人：%s", ExamCommonHelper.getUTypeName(data.uType), data.className, data.sponsorName));
        // Only the first character of the subject name is shown, so subjectName must hold at least
        // one character.
        mTvUnitName.setText(data.subjectName.substring(0, 1));
        mTextViewUnit.setText(data.examName);

        mIvExamType.setImageResource(ExamQuestionHelper.getSortImgBytype(data.sourceType, data.testPaperType));

    }

    /**
     * Returns null here, so the base card adds nothing below the header.
     */
    public View getChildView() {
        return null;
    }
}
