/*
 * Shows the result of a finished question set: right count, wrong count and time used, placed
 * under the header from BaseWorkHeadView. initChildView supplies the body layout, initView finds
 * its three text views after the base setup, and bindData fills them after the base binding.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

/**
 * 完成试题结果页的info页面
 */
public class GrownWrongCoachView extends BaseWorkHeadView {

    private TextView tvRightNum;
    private TextView tvWrongNum;
    private TextView tvUseTime;

    public GrownWrongCoachView(Context context) {
        super(context);
    }

    public GrownWrongCoachView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownWrongCoachView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View initChildView() {
        return View.inflate(getContext(), R.layout.gu_grown_wrong_coach_work_info, null);
    }

    @Override
    public void initView() {
        super.initView();
        tvRightNum = (TextView) findViewById(R.id.tv_right_num);
        tvWrongNum = (TextView) findViewById(R.id.tv_wrong_num);
        tvUseTime = (TextView) findViewById(R.id.tv_use_time);
    }

    /**
     * The base binds first. With content present, the three values are handed to setText as they
     * are, with no formatting or empty-value handling here.
     */
    @Override
    public void bindData(GrowRecordDTO data) {
        super.bindData(data);
        GrownContentDTO contentDTO = data.contentDTO;
        if (contentDTO == null) {
            return;
        }
        tvRightNum.setText(contentDTO.rightNum);
        tvWrongNum.setText(contentDTO.wrongNum);
        tvUseTime.setText(contentDTO.useTime);
    }
}
