/*
 * A circular, clickable tile showing a subject's name and icon. bindData stores the subject and
 * fills the views. A click forwards the subject id to the hosting SmartQuestionActivity, and does
 * nothing under any other context.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.SmartQuestionActivity;
import net.fenrezo.app.learnrecord.model.dto.SubjectListDTO;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;

public class SubjectView extends RelativeLayout implements View.OnClickListener {

    private ImageView mImageView;
    private TextView mTextView;
    private SubjectListDTO.SubjectDTO mSubjectDTO;
    /**
     * 25 dp converted to pixels once per instance. Field initialisers run before the constructor
     * body, so the value is ready when initView uses it for padding on all four sides.
     */
    private final int DIP_25 = DisplayUtil.dip2px(25);
    public SubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SubjectView(Context context) {
        this(context,null);
    }

    public SubjectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(){
        inflate(getContext(), R.layout.view_subject,this);

        mImageView = (ImageView) findViewById(R.id.iv_subject);
        mTextView = (TextView) findViewById(R.id.tv_subject_name);

        // setClickable lets the selector background show its pressed state, and setOnClickListener
        // routes taps on the whole tile to onClick.
        setClickable(true);
        setBackgroundResource(R.drawable.selector_white_circle);
        setPadding(DIP_25, DIP_25, DIP_25, DIP_25);
        setOnClickListener(this);
    }

    public void bindData(SubjectListDTO.SubjectDTO subjectDTO){
        mSubjectDTO = subjectDTO;
        mTextView.setText(subjectDTO.subjectName);
        // The icon is loaded only when its address is non-empty; otherwise the image view keeps
        // its previous or layout-defined content.
        if (!TextUtils.isEmpty(subjectDTO.subjectIcon)) {
            ImageManager.bindImage(mImageView, subjectDTO.subjectIcon);
        }

    }

    @Override
    public void onClick(View v) {
        // The subject id comes from the last bindData call, so the view must be bound before it
        // can be tapped.
        if (getContext() instanceof SmartQuestionActivity) {
            ((SmartQuestionActivity) getContext()).goQuestionStrengthPage(mSubjectDTO.subjectId);
        }
    }
}
