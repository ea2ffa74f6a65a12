/*
 * Binds a student's exam list rows: date and time, subject initial, exam name, full score, an icon
 * picked by sourceType, and a status line. The status shows score with rank, no score yet, or
 * absence. A year label appears on a row only when its begin year differs from the previous row's,
 * which convert reads back from the adapter's data.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.text.Html;
import android.view.View;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.exam.model.RE_ExamStuList;
import net.fenrezo.xuelets.homework.R;

public class ExamListStuAdapter extends XLBaseAdapter<RE_ExamStuList.WrapperDTO, XLBaseViewHolder> {

    public ExamListStuAdapter() {
        super(R.layout.hw_item_exam_list_stu);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_ExamStuList.WrapperDTO item) {
        // Rows are recycled, so the year label is hidden first and re-shown only by the check
        // below.
        holder.setVisibility(R.id.tv_exam_list_stu_year, View.GONE);
        //与上一条年份不同时显示年份
        if (holder.getAdapterPosition() != 0 && !DateTimeUtil.isSameYear(getItem(holder.getAdapterPosition() - 1).beginTime, item.beginTime)
                ) {
            holder.setVisibility(R.id.tv_exam_list_stu_year, View.VISIBLE);
            holder.setText(R.id.tv_exam_list_stu_year, DateTimeUtil.longToDateStr(item.beginTime, "yyyy"));
        }
        holder.setText(R.id.tv_exam_list_stu_time, String.format("%s\n%s", DateTimeUtil.longToDateStr(item.beginTime, "MM-dd")
                , DateTimeUtil.toHourMinsTime(item.beginTime)));
        // Takes the first character of subjectName, which must therefore be non-empty.
        holder.setText(R.id.tv_exam_list_stu_subject, item.subjectName.substring(0, 1));
        holder.setText(R.id.tv_exam_list_stu_name, item.examName);
        holder.setVisibility(R.id.tv_exam_list_stu_whole_score, View.VISIBLE);
        // The full score is shown only when positive; zero or a negative value hides the label.
        if (item.fullScore > 0) {
            holder.setText(R.id.tv_exam_list_stu_whole_score, String.format("总分%d分", item.fullScore));
            holder.setVisibility(R.id.tv_exam_list_stu_whole_score, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_exam_list_stu_whole_score, View.GONE);
        }
        // sourceType 2 picks the green icon, and every other value the blue one.
        holder.setImageResource(R.id.iv_exam_list_stu_type, item.sourceType == 2 ? R.mipmap.hw_ic_green_under_line_exam :
                R.mipmap.hw_ic_blue_in_line_exam);
        holder.setText(R.id.tv_exam_list_stu_status, Html.fromHtml(getStatusStr(item)));
    }

    private String getStatusStr(RE_ExamStuList.WrapperDTO item) {
        // recordStatus 1 gives score and rank, 0 gives the not-entered text, and any other value
        // is shown as absent.
        return item.recordStatus == 1 ? String.format("%s分<br/><small><small><font color = '#757575'>第%s名</font></small></small>", item.score, item.rank) :
                (
                        item.recordStatus == 0 ? "<font color = '#757575'>成绩未录入</font>" : "<font color = '#F03F3F'>缺考</font>"
                );
    }
}
