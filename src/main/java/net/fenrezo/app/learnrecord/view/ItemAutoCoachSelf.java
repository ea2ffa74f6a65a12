/*
 * Row for self-training. bindData hides the row for a null training; otherwise it shows the
 * subject name and a weak-point count. The start button opens CoachSmartQuestionActivity for the
 * training's subject with an empty task id, through ViewUtil.singleClick.
 */
package net.fenrezo.app.learnrecord.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.CoachSmartQuestionActivity;
import net.fenrezo.app.learnrecord.model.ReCoachSubjectList;

public class ItemAutoCoachSelf extends RelativeLayout implements View.OnClickListener {
    TextView mTvCoachSelfSubject;
    TextView mIvCoachSelfStatus;
    Button mIvCoachItemStart;
    private ReCoachSubjectList.Training mTraining;

    public ItemAutoCoachSelf(Context context) {
        super(context);
        init();
    }

    public ItemAutoCoachSelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemAutoCoachSelf(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_auto_coach_self, this);
        mTvCoachSelfSubject = (TextView) findViewById(R.id.tv_coach_self_subject);
        mIvCoachSelfStatus = (TextView) findViewById(R.id.iv_coach_self_status);

        mIvCoachItemStart = (Button) findViewById(R.id.iv_coach_item_start);
        ViewUtil.singleClick(mIvCoachItemStart, this);
    }

    public void bindData(ReCoachSubjectList.Training model) {
        // A null model hides the item and keeps any earlier training. A later non-null bind makes
        // the item visible again.
        if (model == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTraining = model;
        // Button text and background are set again on every bind, so a reused row always shows
        // this style.
        mIvCoachItemStart.setText("加强训练");
        mIvCoachItemStart.setBackgroundResource(R.drawable.coach_item_self_selector);
        mTvCoachSelfSubject.setText(model.getSubjectName());
        // A zero count gets a fixed message. Any other count is coloured through
        // HtmlUtil.wrapColor and parsed with Html.fromHtml; for example, 3 shows "3" in #b8af8a
        // after the label.
        if (model.getNotMasteredCount() == 0) {
            mIvCoachSelfStatus.setText("表现不错，薄弱知识点  0");
        } else {
            mIvCoachSelfStatus.setText(Html.fromHtml(String.format("薄弱知识点： %s", HtmlUtil.wrapColor(String.valueOf(model.getNotMasteredCount()), "#b8af8a"))));
        }
    }

    @Override
    public void onClick(View v) {
        if (mTraining == null) {
            return;
        }
        // Only the subject id is needed; without it the click is ignored.
        if (TextUtils.isEmpty(mTraining.getSubjectId())) {
            return;
        }

        // As in ItemAutoCoachParent, the context must be an Activity. The task id and third string
        // are empty, and 321 is passed unchanged.
        CoachSmartQuestionActivity.start(((Activity) getContext()), "", mTraining.getSubjectId(), "", 321);
    }
}
