/*
 * Adapts a list of growth records to a recycler list by choosing a post view for each record type
 * and handing each record to that view to bind. For each position, getItemViewType runs first. It
 * marks whether the record begins a new day and maps type-103 records with report type 3 to
 * MONTH_TYPE. generateView then builds the matching view, and GrownListHolder passes the record to
 * it through bindData when the view is a BaseView. empty replaces all data with a single
 * placeholder record.
 */
package net.fenrezo.app.growup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.view.post.BaseView;
import net.fenrezo.app.growup.view.post.EducationBehaviorPushFeedback;
import net.fenrezo.app.growup.view.post.GrownClassroomPerformanceView;
import net.fenrezo.app.growup.view.post.GrownCoachWorkView;
import net.fenrezo.app.growup.view.post.GrownDynamicView;
import net.fenrezo.app.growup.view.post.GrownExamView;
import net.fenrezo.app.growup.view.post.GrownHealthView;
import net.fenrezo.app.growup.view.post.GrownJoinView;
import net.fenrezo.app.growup.view.post.GrownMagicView;
import net.fenrezo.app.growup.view.post.GrownMonthReportView;
import net.fenrezo.app.growup.view.post.GrownReportView;
import net.fenrezo.app.growup.view.post.GrownSyncView;
import net.fenrezo.app.growup.view.post.GrownWorkView;
import net.fenrezo.app.growup.view.post.GrownWrongCoachView;

public class GrownListAdapter extends EfficientRecyclerAdapter<GrowRecordDTO> {

    /**
     * View type for monthly reports; 1105 lies outside the 100–119 record types used below, so it
     * cannot collide with a type taken straight from a record.
     */
    private final int MONTH_TYPE = 1105;

    /**
     * Context used to construct every post view in generateView.
     */
    private Context mContext;

    public GrownListAdapter(Context context, List<GrowRecordDTO> data) {
        super(data);
        mContext = context;
    }

    /**
     * Shows the no-records state: the list holds only a type-100 placeholder, which generateView
     * renders as GrownJoinView, and which as position 0 always shows its date.
     */
    public void empty() {
        //没有记录
        GrowRecordDTO dto = new GrowRecordDTO();
        dto.createTime = System.currentTimeMillis();
        dto.type = 100;
        GrownContentDTO contentDTO = new GrownContentDTO();
        contentDTO.content = "开始记录孩子的成长吧!";
        dto.contentDTO = contentDTO;
        // Clearing before adding leaves the placeholder as the sole item; notifyDataSetChanged
        // then redraws the whole list.
        clear();
        add(dto);
        notifyDataSetChanged();
    }

    @Override
    public View generateView(ViewGroup parent, int viewType) {
        View view = null;
        // viewType comes from getItemViewType, so it is either a record's own type or MONTH_TYPE;
        // several types share a view class, e.g. 108 and 109 both use GrownSyncView.
        switch (viewType) {
            case 100:
            case 105:
            case 106:
                view = new GrownJoinView(mContext);
                break;
            case 101:
                view = new GrownDynamicView(mContext);
                break;
            case 102:
                view = new GrownHealthView(mContext);
                break;
            case 103:
                view = new GrownReportView(mContext);
                break;
            case 104:
                view = new GrownWorkView(mContext);
                break;
            case 107:
                view = new GrownMagicView(mContext);
                break;
            case 108:
            case 109:
                view = new GrownSyncView(mContext);
                break;
            case 110:
                view = new GrownExamView(mContext);
                break;
            case 111:
            case 115:
                // The feedback view's container width is the screen width minus 96dp, with dip2px
                // converting the margin to pixels.
                view = new EducationBehaviorPushFeedback(mContext);
                ((EducationBehaviorPushFeedback) view).setContainerWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(96.0F));
                break;
            case 112:
            case 113:
            case 114:
            case 118:
            case 119:
                view = new GrownClassroomPerformanceView(mContext);
                break;
            case 116:
                view = new GrownCoachWorkView(mContext);
                break;
            case 117:
                view = new GrownWrongCoachView(mContext);
                break;
            case MONTH_TYPE:
                // 月报
                view = new GrownMonthReportView(mContext);
                break;
            default:
                // Unknown types fall back to the base adapter's view only in debug builds; release
                // builds get a plain empty View, which the holder does not bind.
                if (XLLibCoreUtils.isAppDebug()) {
                    view = super.generateView(parent, viewType);
                } else {
                    view = new View(mContext);
                }
                break;
        }

        return view;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends GrowRecordDTO>> getViewHolderClass(int viewType) {
        // Every view type shares one holder, because binding is delegated to the view itself.
        return GrownListHolder.class;
    }

    @Override
    public int getItemViewType(int position) {
        // Besides returning the type, this sets isShowDate on the record, so the flag is refreshed
        // whenever the list asks for a position's type. The record shows its date when it is first
        // or when daysDiff against the previous record is nonzero; two records from the same day
        // give 0, so only the first shows the date.
        GrowRecordDTO dto = get(position);
        //是否显示时间
        dto.isShowDate = position == 0 || DateTimeUtil.daysDiff(dto.createTime, get(position - 1).createTime) != 0;
        // contentDTO is read only for type 103, due to short-circuit evaluation; a type-103 record
        // whose reportType is not 3 stays 103 and uses GrownReportView.
        return dto.type == 103 && dto.contentDTO.reportType == 3 ? MONTH_TYPE : dto.type;
    }

    public static class GrownListHolder extends EfficientViewHolder<GrowRecordDTO> {


        public GrownListHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, GrowRecordDTO data) {
            // Only BaseView subclasses receive the record; other views are left as built.
            if (getView() instanceof BaseView) {
                ((BaseView) getView()).bindData(data);
            }
        }
    }
}
