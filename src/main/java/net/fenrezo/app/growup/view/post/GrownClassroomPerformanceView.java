/*
 * Growth row with a head that shows a classroom behavior: a background image, a content sentence,
 * an optional title and a signed point count. bindData binds the base and head first. Then, when
 * contentDTO is present, it passes the record type and content to bindBehaviorView, which picks
 * the default text and background by type.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class GrownClassroomPerformanceView extends BaseGrownWithHeadView {

    TextView mTvGrownTitle;

    TextView mTvGrownContent;

    LinearLayout mLlGrownBg;

    TextView mTvGrownLikeCount;

    public GrownClassroomPerformanceView(Context context) {
        super(context);
    }

    public GrownClassroomPerformanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownClassroomPerformanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View initChildView() {
        return inflate(getContext(), R.layout.view_grown_classroom, null);
    }

    @Override
    public void initView() {
        super.initView();
        mTvGrownTitle = (TextView) findViewById(R.id.tv_grown_title);
        mTvGrownContent = (TextView) findViewById(R.id.tv_grown_content);
        mTvGrownLikeCount = (TextView) findViewById(R.id.tv_grown_thumb_count);
        mLlGrownBg = (LinearLayout) findViewById(R.id.ll_grown_bg);
    }

    @Override
    public void bindData(GrowRecordDTO itemDTO) {
        super.bindData(itemDTO);

        GrownContentDTO data = itemDTO.contentDTO;

        if (data == null) {
            return;
        }

        bindBehaviorView(itemDTO.type, data, mLlGrownBg, mTvGrownTitle, mTvGrownContent, mTvGrownLikeCount);
    }

    private void bindBehaviorView(int type, GrownContentDTO data, View bgView, TextView titleView, TextView contentView, TextView countView) {
        String grownContent;
        int bgRes;
        // The count view is made visible at the start of each call, so a row reused after type 112
        // shows its count again.
        countView.setVisibility(VISIBLE);

        // 按行为类型选择默认文案和背景
        switch (type) {
            // 112 formats teacherName and hides the count; 113, 118 and 119 also format
            // teacherName, each with its own background; any other type formats data.name and
            // hides the title. A null name is formatted as the text null.
            case 112:
                grownContent = String.format("被%s老师课堂提问点名了 !", data.teacherName);
                bgRes = R.mipmap.ic_blue_one_man;
                countView.setVisibility(GONE);
                break;
            case 113:
                grownContent = String.format("获得了%s老师的", data.teacherName);
                bgRes = R.mipmap.ic_purple_book;
                break;
            case 118:
                grownContent = String.format("获得了%s老师的", data.teacherName);
                bgRes = R.mipmap.purple_grown_answer;
                break;
            case 119:
                grownContent = String.format("每人获得了%s老师的", data.teacherName);
                bgRes = R.mipmap.purple_grown_group;
                break;
            default:
                grownContent = String.format("%s同学所在小组获得", data.name);
                bgRes = R.mipmap.ic_purple_three_man;
                // This hide is overridden below: a non-empty data.content makes the title visible
                // again.
                titleView.setVisibility(GONE);
                break;
        }

        //内容拼接
        contentView.setText(TextUtils.isEmpty(data.completeContent) ? grownContent : data.completeContent);
        //背景
        bgView.setBackgroundResource(bgRes);

        // The title depends only on data.content, whatever the type chose above.
        if (!TextUtils.isEmpty(data.content)) {
            titleView.setText(data.content);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }

        // The count is written only when the type left it visible.
        if (countView.getVisibility() == VISIBLE) {
            //分数
            String scoreStr = data.pointNum >= 0 ? "+" : "";
            // A plus sign is added for zero and up, while negatives keep their own minus: 3 gives
            // +3, 0 gives +0, -2 gives -2.
            scoreStr = scoreStr + data.pointNum;
            countView.setText(scoreStr);
        }
    }
}
