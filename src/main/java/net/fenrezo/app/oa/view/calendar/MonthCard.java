/*
 * Shows one year as a RecyclerView grid of month cells, four per row, for the year in mShowDate.
 * The selection and the minimum and maximum bounds are not kept here but read from the Listener on
 * every bind, and a tap writes the selection back through it. Without a listener nothing is
 * selected and no bound applies. Months outside the bounds are greyed out and disabled, and the
 * selected month gets a highlight background only when it lies in the shown year.
 */
package net.fenrezo.app.oa.view.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.oa.R;

public class MonthCard extends FrameLayout {

    private Listener mListener;
    private CustomDate mShowDate;

    private MonthItemAdapter mAdapter;
    /**
     * Scratch calendar shared by every bind to compute a cell's month time; it is cleared before
     * each use.
     */
    private Calendar mCalendar = Calendar.getInstance();

    public interface Listener {
        @Nullable
        CustomDate getSelectDate();

        void setSelectDate(@Nullable CustomDate date);

        long getMinimumDate();

        long getMaximumDate();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public MonthCard(Context context) {
        super(context);
        init();
    }

    public MonthCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MonthCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inflate(getContext(), R.layout.oa_layout_log_monthcard, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        UIUtils.disableRecyclerAnimation(recyclerView);

        mShowDate = new CustomDate();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new MonthItemAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Stores the given object and rebinds every cell, so bounds and highlight are recomputed for
     * the new year.
     */
    public void setShowDate(@NonNull CustomDate date) {
        mShowDate = date;
        mAdapter.notifyDataSetChanged();
    }

    @NonNull
    public CustomDate getShowDate() {
        return mShowDate;
    }

    private void setSelectDate(CustomDate date) {
        if (mListener != null) {
            mListener.setSelectDate(date);
        }
    }

    private CustomDate getSelectDate() {
        if (mListener != null) {
            return mListener.getSelectDate();
        }
        return null;
    }

    private long getMinimumDate() {
        if (mListener != null) {
            return mListener.getMinimumDate();
        }
        // Returning -1 means no lower bound, because onBindViewHolder checks only values above 0.
        return -1;
    }

    private long getMaximumDate() {
        if (mListener != null) {
            return mListener.getMaximumDate();
        }
        return -1;
    }

    class MonthItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tvMonth;
        /**
         * 1-based month of the bound cell; holders are recycled, so it is rewritten on each bind.
         */
        int month;

        MonthItemHolder(View itemView) {
            super(itemView);
            tvMonth = (TextView) itemView.findViewById(R.id.tv_oaLog_monthSelectShow);
            // Cells disabled in onBindViewHolder deliver no clicks, because Android does not call
            // onClick for disabled views.
            tvMonth.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The card's own mShowDate object, with its month replaced, is passed as the
            // selection, so afterwards the selected date and this card's shown date are the same
            // instance.
            mShowDate.month = month;
            setSelectDate(mShowDate);
        }
    }

    class MonthItemAdapter extends RecyclerView.Adapter<MonthItemHolder> {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());

        @Override
        public MonthItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.oa_item_logmonthselect, parent, false);
            return new MonthItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MonthItemHolder holder, int position) {
            holder.tvMonth.setText(DateTimeUtil.MONTH_IN_CHINA[position] + "月");
            holder.month = position + 1;
            CustomDate date = getSelectDate();
            // Holders are recycled, so the enabled state, background and colour are reset before
            // the checks; otherwise a reused cell would keep another month's grey or highlight.
            holder.tvMonth.setEnabled(true);
            holder.tvMonth.setBackgroundDrawable(null);
            holder.tvMonth.setTextColor(ContextCompat.getColor(getContext(), R.color.color212121));

            // Day 0 resolves to the last day of the previous month, the same way
            // LogCalendarViewHelper stores the bounds. Example with a minimum of 15 March 2024,
            // stored as 29 February: February 2024 maps to 31 January, which is earlier, so it is
            // disabled; March maps to 29 February, which is equal, so it stays enabled.
            if (getMinimumDate() > 0) {
                mCalendar.clear();
                mCalendar.set(mShowDate.year, holder.month - 1, 0);
                if (mCalendar.getTimeInMillis() < getMinimumDate()) {
                    holder.tvMonth.setEnabled(false);
                    holder.tvMonth.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B3B3B3));
                    // Returning early means an out-of-range month never shows the selection
                    // highlight.
                    return;
                }
            }

            if (getMaximumDate() > 0) {
                mCalendar.clear();
                mCalendar.set(mShowDate.year, holder.month - 1, 0);
                if (mCalendar.getTimeInMillis() > getMaximumDate()) {
                    holder.tvMonth.setEnabled(false);
                    holder.tvMonth.setTextColor(ContextCompat.getColor(getContext(), R.color.color_B3B3B3));
                    return;
                }
            }

            // Also compares the year, so the same month in a different year stays plain.
            if (date != null && date.year == mShowDate.year && date.month == holder.month) {
                holder.tvMonth.setBackgroundResource(R.drawable.oa_bg_log_itemmonthselect);
                holder.tvMonth.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }

        }

        @Override
        public int getItemCount() {
            // One cell per entry of MONTH_IN_CHINA; position 0 is month 1.
            return DateTimeUtil.MONTH_IN_CHINA.length;
        }
    }
}
