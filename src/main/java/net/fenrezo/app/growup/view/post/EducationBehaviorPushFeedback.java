/*
 * Growth row with a head that shows a feedback text and a resource list below it. The body layout
 * is inflated through initChildView and its views are found in initView, both during construction.
 * bindData then fills them from the record's contentDTO and uses mContainerWidth to size the
 * resource layout. Call setContainerWidth before bindData to change that width.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class EducationBehaviorPushFeedback extends BaseGrownWithHeadView {
    /**
     * Defaults to the screen width; the initializer runs after the base constructor, so the
     * construction hooks never see it.
     */
    private int mContainerWidth = DisplayUtil.getScreenWidth();

    TextView mTvGrownContent;

    private CircleResourceViewLayout mCircleResourceViewLayout;
    Context mContext;
    ArrayList<M_Resource> mDataList;

    public EducationBehaviorPushFeedback(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned after super returns, so it is still null while initView runs.
        mContext = context;
    }

    public EducationBehaviorPushFeedback(Context context) {
        this(context, null);
    }

    public EducationBehaviorPushFeedback(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void initView() {
        super.initView();
        mTvGrownContent = (TextView) findViewById(R.id.tv_grown_content);
        mCircleResourceViewLayout = (CircleResourceViewLayout) findViewById(R.id.fl_item_behavior_resources);
    }

    @Override
    public View initChildView() {
        return inflate(getContext(), R.layout.view_grown_informal_feed_back, null);
    }

    public void setContainerWidth(int mContainerWidth) {
        this.mContainerWidth = mContainerWidth;
    }

    @Override
    public void bindData(GrowRecordDTO itemDTO) {
        super.bindData(itemDTO);

        GrownContentDTO data = itemDTO.contentDTO;
        if (data == null) {
            // With no contentDTO, only the date column and head are bound; the text and resources
            // keep their previous values.
            return;
        }

        // A non-empty completeContent wins, otherwise content is used; both null gives an empty
        // string. For example, completeContent "" with content "abc" shows abc.
        String grownContent = TextUtils.isEmpty(data.completeContent) ? data.content : data.completeContent;
        grownContent = grownContent == null ? "" : grownContent;

        mTvGrownContent.setText(grownContent);

        mDataList = data.resources;

        // The width is set before bindData, so the resource layout has it when it lays out the
        // list.
        mCircleResourceViewLayout.setContainerWidth(mContainerWidth);

        mCircleResourceViewLayout.bindData(mDataList);
    }
}
