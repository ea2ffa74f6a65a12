/*
 * Shows the header of a posted work record: a subject badge, a subject and question-count line, an
 * icon picked by record and work type, and an optional detail line. The constructors chain into
 * initView, which inflates the layout into this view and caches its children, and bindData fills
 * them from a GrowRecordDTO's content. Most bound parts are set to visible or gone on each call,
 * so a reused view does not keep the look of an earlier record.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

/**
 * 发布的头部视图，数量的图标
 */

public class GrownWorkHeadView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTextViewIcon;
    private TextView mTextViewDesc;
    private View mLlGrownWork;
    private TextView mTextViewSubject;

    public GrownWorkHeadView(Context context) {
        this(context, null);
    }

    public GrownWorkHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownWorkHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated with this view as its root, so its children become children of this
     * view. The findViewById lookups that follow only work after that.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_grown_work_header, this);
        mLlGrownWork = findViewById(R.id.ll_grownWork);
        mTextViewIcon = (TextView) findViewById(R.id.tv_grownWork_icon);
        mTextViewSubject = (TextView) findViewById(R.id.tv_grownWork_subject);
        mTextViewDesc = (TextView) findViewById(R.id.tv_grownWork_teacher);
        mImageView = (ImageView) findViewById(R.id.iv_autoCoach);
    }

    /**
     * The data argument is dereferenced at once, so it must not be null. A null content object
     * returns early and leaves whatever the view showed before.
     */
    public void bindData(GrowRecordDTO data) {
        GrownContentDTO contentDTO = data.contentDTO;
        if (contentDTO == null) {
            return;
        }

        String subject = contentDTO.subject;
        // An empty subject or the subject "课外" counts as the other case. The badge then shows
        // "课外"; otherwise it shows only the first character, so "数学" gives "数".
        boolean isOther = TextUtils.isEmpty(subject) || TextUtils.equals(subject, "课外");

        mTextViewIcon.setText(isOther ? "课外" : subject.charAt(0) + "");

        // In the other case a 5 in subjectNum gives " 5题". For workType 11 the raw subjectNum
        // string is shown unchanged. Otherwise subject "数学" with 5 gives "数学  5题".
        String subjectContent;
        if (isOther) {
            subjectContent = String.format(" %d题", ConvertUtil.toInt(contentDTO.subjectNum));
        } else {
            subjectContent = contentDTO.workType == 11 ?
                    contentDTO.subjectNum :
                    String.format("%s  %d题", contentDTO.subject, ConvertUtil.toInt(contentDTO.subjectNum));
        }

        mTextViewSubject.setText(subjectContent);

        // The icon is made visible before the chain because the final branch may have hidden it
        // for an earlier record.
        mImageView.setVisibility(View.VISIBLE);


        // The order of checks decides the icon. Type 116 wins over any workType, and type 117 is
        // reached only when workType is not 8, 6, 7, 9 or 11.
        if (data.type == 116) {
            mImageView.setImageResource(R.mipmap.hw_ic_auto_coach);
        } else if (data.contentDTO.workType == 8) {
            mImageView.setImageResource(R.mipmap.hw_ic_class_in);
        } else if (data.contentDTO.workType == 6) {
            mImageView.setImageResource(R.mipmap.hw_ic_class_out);
        } else if (data.contentDTO.workType == 7) {
            mImageView.setImageResource(R.mipmap.hw_ic_flip_class);
        } else if (contentDTO.workType == 9) {
            mImageView.setImageResource(R.mipmap.hw_ic_family_work);
        } else if (contentDTO.workType == 11) {
            mImageView.setImageResource(R.mipmap.hw_ic_blue_smart_homework);
        } else if (data.type == 117) {
            mImageView.setImageResource(R.mipmap.hw_ic_blue_wrong_coach_work);
        } else if (contentDTO.workType == 13) {
            mImageView.setImageResource(R.mipmap.hw_ic_mark_fast_homework);
        } else if (contentDTO.workType == 14) {
            mImageView.setImageResource(R.mipmap.hw_ic_mark_jiaofu_homework);
        } else {
            mImageView.setVisibility(View.GONE);
        }

        // With no detail text, the detail line is hidden and 10dp of top padding is added.
        // Otherwise the padding is reset to zero.
        if (TextUtils.isEmpty(contentDTO.createDetail)) {
            mTextViewDesc.setVisibility(View.GONE);
            mLlGrownWork.setPadding(0, DisplayUtil.dip2px(10), 0, 0);
        } else {
            mTextViewDesc.setVisibility(View.VISIBLE);
            mLlGrownWork.setPadding(0, 0, 0, 0);
            mTextViewDesc.setText(contentDTO.createDetail);
        }
    }
}
