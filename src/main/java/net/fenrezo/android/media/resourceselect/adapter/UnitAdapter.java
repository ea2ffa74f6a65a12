/*
 * Lists lessons in a RecyclerView. A lesson with a non-empty unit name uses a header layout and
 * any other lesson uses a plain row, so a unit heading appears on the lesson that carries it.
 * HeadViewHolder extends NormalViewHolder, which lets one bind method set the lesson text and
 * highlight for both row kinds. Only one lesson is selected at a time: select() clears the
 * previously remembered lesson's isSelect flag, flags the new one and redraws. A row tap only
 * reports the lesson to the listener, and the caller decides whether to call select().
 */
package net.fenrezo.android.media.resourceselect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;

public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.NormalViewHolder> {

    private final List<M_Lesson> mDataList;

    private final android.content.Context mContext;

    public OnItemClickListener mOnItemClickListener;

    private M_Lesson mSelectLesson;

    public UnitAdapter(Context context, List<M_Lesson> dataList) {
        mDataList = dataList;
        mContext = context;
    }

    private static final int TYPE_HEADER = 0;

    private static final int TYPE_NORMAL = 1;

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType picks the layout. A header row still contains
        // tv_unit_lesson, which the base holder reads.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.header_unit_lesson, parent, false);
            return new HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_unit_lesson, parent, false);
            return new NormalViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(NormalViewHolder holder, int position) {
        final M_Lesson lesson = mDataList.get(position);
        // A null entry returns early, so the holder keeps whatever text, colour and listener it
        // was last bound with.
        if (lesson == null) {
            return;
        }

        // Only header rows have tvUnit; plain rows skip the unit text and share the lesson binding
        // below.
        if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).tvUnit.setText(lesson.getUnitName());
        }

        holder.tvLesson.setText(lesson.getLessonname());

        // Both branches set a colour, so a recycled row never keeps a stale highlight from another
        // lesson.
        if (lesson.isSelect) {
            holder.tvLesson.setBackgroundColor(clr_lesson_select);
        } else {
            holder.tvLesson.setBackgroundColor(clr_lesson_normal);
        }

        // The listener captures this bind's lesson, so a recycled view reports the lesson it now
        // shows.
        holder.tvLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(lesson);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        String unit = mDataList.get(position).getUnitName();
        // TextUtils.isEmpty treats null and zero-length names alike, so a lesson with no unit name
        // becomes a plain row.
        if (TextUtils.isEmpty(unit)) {
            return TYPE_NORMAL;
        } else {
            return TYPE_HEADER;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    private static final int clr_lesson_normal = 0xFFFFFFFF;

    /**
     * Opaque ARGB background for the selected lesson; unselected rows use opaque white.
     */
    private static final int clr_lesson_select = 0xFFDDEFFF;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(M_Lesson homeworkTemplate);
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLesson;

        public NormalViewHolder(View v) {
            super(v);
            tvLesson = v.findViewById(R.id.tv_unit_lesson);
        }
    }

    public static class HeadViewHolder extends NormalViewHolder {
        public TextView tvUnit;

        public HeadViewHolder(View v) {
            super(v);
            tvUnit = v.findViewById(R.id.tv_unit_name);
        }
    }

    public void select(M_Lesson lesson) {
        //取消之前的选择
        if (mSelectLesson != null) {
            // Clearing the old flag first keeps at most one lesson marked, even when the same
            // lesson is selected again.
            mSelectLesson.isSelect = false;
        }

        // With null, the old flag is still cleared and no lesson is flagged, so select(null)
        // removes the highlight.
        if (lesson != null) {
            lesson.isSelect = true;
            mSelectLesson = lesson;
        }

        // Redraws every row, because the old and new selections can be anywhere in the list.
        notifyDataSetChanged();
    }
}
