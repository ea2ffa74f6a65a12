/*
 * Shows the teacher's comment on a student's answer. For teachers only, a tap opens
 * MarkSubjectiveDialogActivity with request code 100. The layout can be bound either from loose
 * ids and text or from a StuWorkDetailDTO, and onClick picks the matching start overload by
 * whether a DTO was bound.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.MarkSubjectiveDialogActivity;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

public class TeacherCommentLayout extends LinearLayout implements View.OnClickListener {

    private TextView mTextView;
    private String mWorkId;
    private String mStudentId;
    private String mAnswerId;
    private String mComment;
    private String mSoreId;
    private StuWorkDetailDTO mStuWorkDetailDTO;

    public TeacherCommentLayout(Context context) {
        this(context, null);
    }

    public TeacherCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        View inflate = LayoutInflater.from(context).inflate(R.layout.teacher_comment_layout, this, true);
        mTextView = (TextView) inflate.findViewById(R.id.tv_comment_content);

        // Only teachers get a click listener; other roles see plain text.
        if (LoginManager.getInstance().isTeacher()) {
            setOnClickListener(this);
        }

    }

    public void bindData(String workId, String answerId, String content, String studentId, String soreId) {
        // An empty comment hides the layout and leaves the previously stored ids untouched.
        if (TextUtils.isEmpty(content)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mTextView.setText(content);
            mWorkId = workId;
            mAnswerId = answerId;
            mComment = content;
            mStudentId = studentId;
            mSoreId = soreId;
        }
    }

    public void bindData(String workId, StuWorkDetailDTO stuWorkDetailDTO) {
        // The DTO is stored even when its comment is empty, and from then on onClick takes the DTO
        // path.
        mStuWorkDetailDTO = stuWorkDetailDTO;
        if (TextUtils.isEmpty(stuWorkDetailDTO.teachComment)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            mTextView.setText(stuWorkDetailDTO.teachComment);
            mWorkId = workId;
        }
    }

    @Override
    public void onClick(View v) {
        // A bound DTO takes precedence. Otherwise the ids saved by the other bindData are passed,
        // and they stay null if that overload only ever received empty content.
        if (mStuWorkDetailDTO != null) {
            MarkSubjectiveDialogActivity.start(((Activity) getContext()), mWorkId, mStuWorkDetailDTO, 100);
        } else {
            MarkSubjectiveDialogActivity.start(((Activity) getContext()), mWorkId, mStudentId, mAnswerId, mSoreId, mComment, 100);
        }
    }
}
