/*
 * Draws one month page of a calendar: a header row of weekday names, a thin divider, then a fixed
 * 6×7 grid of day cells that starts on the configured first weekday and spills into the
 * neighbouring months. fillDate rebuilds the rows of Cell objects from mShowDate and today's date,
 * and onDraw paints them, with each Row and Cell sharing the outer view's paints and cell sizes.
 * The selected date is not stored here; it is read from and written to the IListener, so
 * highlighting follows whatever the listener returns. A tap that moves less than the touch slop is
 * mapped back to a cell and reported through that listener.
 */
package net.fenrezo.app.oa.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 日历Card的主UI，大概就是日历那一张, 上面是星期，中间是日期数字
 */
public class CalendarCard extends View {

    private static final int COMMON_SELECT_TEXT_COLOR = Color.WHITE;

    private static final int COMMON_TEXT_COLOR = Color.parseColor("#212121");
    private static final int COMMON_NON_CUR_TEXT_COLOR = Color.parseColor("#999999");
    private static final int TODAY_TEXT_COLOR = COMMON_TEXT_COLOR;
    private static final int COMMON_SELECT_CIRCLE_COLOR = Color.parseColor("#319CFF");

    private static final int TODAY_TEXT_WEEK = Color.parseColor("#999999");
    private static final int SPLIT_LINE_COLOR = Color.parseColor("#EBEBEB");

    /**
     * Six rows of seven hold any month, since a month spans at most 31 days and the first row can
     * start up to six days before the 1st.
     */
    private static final int TOTAL_COL = 7; // 7列
    private static final int TOTAL_ROW = 6; // 6行
    /**
     * One cell-height row above the dates is taken by the weekday header, so date rows are drawn
     * and hit-tested one row lower.
     */
    private static final int ROW_OFFSET = 1;
    private static final int DP_30 = DisplayUtil.dip2px(30);
    /**
     * Vertical gap reserved for the divider under the header; date rows are shifted down by all of
     * it, and the line sits at half of it.
     */
    private static final int DP_SPLIT_LINE_OFFSET = DisplayUtil.dip2px(12);

    /**
     * Indexed by Calendar day-of-week minus one, so index 0 is Sunday because Calendar.SUNDAY is
     * 1.
     */
    private static String[] WEEK_NAME_IN_CHINA = {"日", "一", "二", "三", "四", "五", "六"};

    private Paint mTextPaint;
    private Paint mCirclePaint;
    private Row[] rows = new Row[TOTAL_ROW];

    /**
     * A Calendar day-of-week constant (1 is Sunday, 7 is Saturday); it sets both the header order
     * and the weekday the grid starts on.
     */
    private int mFirstDayOfWeek = Calendar.MONDAY;
    private final String[] mWeekNames = new String[7];
    /**
     * Cache flag for mWeekNames, cleared whenever the first weekday changes.
     */
    private boolean mWeekNamesInit = false;

    /**
     * mCellWidth gets a screen-based guess in init, but mCellHeight stays at most 0 until
     * onSizeChanged, which then replaces both from the view's real size.
     */
    private int mCellWidth;
    private int mCellHeight;

    // Baseline offset for vertically centered text
    private float mBaseLine;

    private LogCalendarView.Mode mMode = LogCalendarView.Mode.MONTH;
    /**
     * Row highlighted across its whole width in MONTH_WEEK mode, or -1; recomputed by
     * checkSelectRow on every draw.
     */
    private int mSelectRow = -1;

    @NonNull
    private CustomDate mShowDate = new CustomDate();

    private IListener mListener; // 触发监听器（监听触发点击事件）

    /**
     * Touch-down position; the tap is both judged and located from it, not from the release
     * position.
     */
    private float mDownX;
    private float mDownY;
    private int touchSlop;

    /**
     * Copy of the last tapped cell, kept so measureClickCell can put it back into the grid;
     * cleared when another month is shown.
     */
    private Cell mClickCell;

    public CalendarCard(Context context) {
        super(context);
        init(context);
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Constructor used by CalendarViewAdapter; the listener is set before init fills the grid.
     */
    public CalendarCard(Context context, IListener listener) {
        super(context);
        this.mListener = listener;
        init(context);
        Calendar.getInstance();
    }

    /**
     * True when the date falls in the year and month DateTimeUtil reports as now; fillDate uses it
     * to decide whether today and later days get their own states.
     */
    public static boolean isCurrentMonth(CustomDate date) {
        return date.year == DateTimeUtil.getYear()
                && date.month == DateTimeUtil.getMonth();
    }

    public void setListener(IListener listener) {
        this.mListener = listener;
    }

    /**
     * 初始化
     *
     * @param context ..
     */
    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Initial guess: screen width minus 30dp on each side, divided by six; onSizeChanged
        // replaces it.
        mCellWidth = (DisplayUtil.getScreenWidth() - 2 * DP_30) / 6;
        // mCellHeight is still 0 here, so this leaves it at or below 0, which makes onSizeChanged
        // compute both sizes from the real view.
        mCellHeight = Math.min(mCellWidth, mCellHeight);

        mTextPaint.setTextSize(DisplayUtil.sp2px(15));
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Offset from a row's vertical centre to the text baseline, (-ascent - descent) / 2. With
        // ascent -14 and descent 4 it is -4 + 9 = 5, so the glyphs straddle the centre.
        mBaseLine = -fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;

        // Fills the grid now so the first draw has cells even before setShowData is called.
        fillDate();
    }

    /**
     * 设置显示的第一天为星期几
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        // Only the header names are reset here; the grid keeps its old start day until the next
        // fillDate, run by setShowData or update.
        mFirstDayOfWeek = firstDayOfWeek;
        mWeekNamesInit = false;
    }

    public void setMode(LogCalendarView.Mode mode) {
        // Only the two month layouts can be drawn; any other mode throws.
        if (mode == LogCalendarView.Mode.MONTH || mode == LogCalendarView.Mode.MONTH_WEEK) {
            this.mMode = mode;
        } else {
            throw new IllegalStateException("unsupport mode : " + mode);
        }
    }

    public void setShowData(@NonNull CustomDate showDate) {
        this.mShowDate = showDate;
        // The old tapped cell belongs to the previous grid, so it is dropped before the rows are
        // rebuilt.
        mClickCell = null;
        fillDate();
        invalidate();
    }

    @NonNull
    public CustomDate getShowDate() {
        return mShowDate;
    }

    /**
     * Rebuilds all 42 cells from mShowDate by stepping back from the 1st of the shown month to the
     * nearest first weekday, then walking forward one day per cell. Days outside the shown month
     * become PAST_MONTH_DAY or NEXT_MONTH_DAY; when the shown month is the real current month,
     * today is TODAY and later days FUTURE_DAY, and every other day stays CURRENT_MONTH_DAY.
     */
    private void fillDate() {
        int monthDay = DateTimeUtil.getCurrentMonthDay(); // 今日
        boolean isCurMonth = isCurrentMonth(mShowDate);

        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(mFirstDayOfWeek);
        // clear() resets the time fields so only the date set next counts.
        calendar.clear();

        calendar.set(mShowDate.year, mShowDate.month - 1, 1);
        // Example: if the 1st is a Wednesday and the week starts on Monday, this steps back two
        // days, so the first cell is that Monday of the previous month.
        while (calendar.get(Calendar.DAY_OF_WEEK) != mFirstDayOfWeek) {
            downDay(calendar);
        }

        CustomDate date = null;
        calendar.setTime(calendar.getTime());
        for (int i = 0; i < TOTAL_ROW; i++) {
            rows[i] = new Row(i);
            for (int j = 0; j < TOTAL_COL; j++) {
                date = new CustomDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                State state = State.CURRENT_MONTH_DAY;
                // With a differing month, a negative result marks the earlier month and a positive
                // one the later.
                int status = date.compareTo(mShowDate);
                if (date.month != mShowDate.month) {// 首先判断月份
                    if (status < 0) {
                        state = State.PAST_MONTH_DAY;
                    } else if (status > 0) {
                        state = State.NEXT_MONTH_DAY;
                    }
                } else if (isCurMonth) { // 判断是否是本月
                    // Comparing the day alone is enough here: the cell lies in the shown month,
                    // which isCurMonth has matched to the current one.
                    if (date.day == monthDay) {
                        state = State.TODAY;
                    } else if (date.day > monthDay) {
                        state = State.FUTURE_DAY;
                    }
                }
                rows[i].cells[j] = new Cell(date, state, j, i);// 填充
                // Calendar.add rolls over month and year ends as the walk crosses them.
                upDay(calendar);
            }
        }
    }

    private void upDay(Calendar calendar) {
        calendar.add(Calendar.DATE, 1);
    }

    private void downDay(Calendar calendar) {
        calendar.add(Calendar.DATE, -1);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        if (mCellHeight <= 0) {
            // The height holds seven rows (header plus six date rows) after the divider gap is
            // taken out; the width is split into seven columns.
            mCellHeight = (newHeight - DP_SPLIT_LINE_OFFSET) / 7;
            mCellWidth = newWidth / 7;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until onSizeChanged has supplied positive cell sizes.
        if (mCellHeight <= 0 || mCellWidth <= 0) {
            return;
        }
        drawWeeks(canvas);
        drawSplitLine(canvas);
        // Must run before the rows draw, since Row and Cell read mSelectRow.
        checkSelectRow();
        canvas.save();
        // Date rows are laid out in header-relative coordinates, so the divider gap is added once
        // here and undone by restore.
        canvas.translate(0, DP_SPLIT_LINE_OFFSET);
        mTextPaint.setColor(COMMON_TEXT_COLOR);
        for (int i = 0; i < TOTAL_ROW; i++) {
            if (rows[i] == null) {
                continue;
            }
            rows[i].drawCells(canvas);
        }
        canvas.restore();
    }

    private void checkSelectRow() {
        // Stays -1 in MONTH mode, so only the single matching cell is highlighted there; in
        // MONTH_WEEK the first row holding the listener's selected date is chosen.
        mSelectRow = -1;
        if (mMode != LogCalendarView.Mode.MONTH_WEEK) {
            return;
        }

        for (int i = 0; i < TOTAL_ROW; i++) {
            if (rows[i] != null) {
                for (int j = 0; j < TOTAL_COL; j++) {
                    if (rows[i].cells[j] != null && rows[i].cells[j].date.equals(getSelectDate())) {
                        mSelectRow = i;
                        return;
                    }
                }
            }
        }
    }

    //绘制星期
    private void drawWeeks(Canvas canvas) {
        initWeekNames();

        mTextPaint.setColor(TODAY_TEXT_WEEK);
        for (int i = 0; i < TOTAL_COL; i++) {
            String text = mWeekNames[i];
            float textWidth = mTextPaint.measureText(text);
            // Each name is centred in its column, half a cell in minus half the text width, and
            // vertically on the header row's centre plus mBaseLine.
            float fixX = -textWidth * 0.5f;
            canvas.drawText(text, mCellWidth / 2f + fixX + mCellWidth * i, mCellHeight / 2f + mBaseLine, mTextPaint);
        }
    }

    private void initWeekNames() {
        if (mWeekNamesInit) {
            return;
        }
        mWeekNamesInit = true;
        // Example: with Calendar.MONDAY (2) the names start at index 1, 一, and wrap back to 日 once
        // the index passes 7.
        int weekNamesIndex = mFirstDayOfWeek;
        for (int i = 0; i < mWeekNames.length; i++) {
            mWeekNames[i] = WEEK_NAME_IN_CHINA[weekNamesIndex - 1];
            weekNamesIndex++;
            if (weekNamesIndex > 7) {
                weekNamesIndex -= 7;
            }
        }
    }


    //绘制分割线
    private void drawSplitLine(Canvas canvas) {
        mTextPaint.setColor(SPLIT_LINE_COLOR);
        mTextPaint.setStrokeWidth(DisplayUtil.dip2px(1));
        // The line sits half the gap below the header, where onTouchEvent starts counting taps,
        // and is inset 3dp from each side.
        float h = mCellHeight + DP_SPLIT_LINE_OFFSET / 2f;
        float w = DisplayUtil.dip2px(3);
        canvas.drawLine(w, h, getWidth() - w, h, mTextPaint);
    }

    //绘制网格
    private void drawGridLine(Canvas canvas) {
        mTextPaint.setColor(Color.RED);
        mTextPaint.setStrokeWidth(3);
        for (int i = 1; i < TOTAL_COL + 1; i++) {
            canvas.drawLine(0, i * mCellHeight, getWidth(), i * mCellHeight, mTextPaint);
        }
        for (int i = 1; i < TOTAL_COL; i++) {
            canvas.drawLine(i * mCellWidth, 0, i * mCellWidth, getHeight(), mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Each touch-down rebuilds the grid and redraws it.
                update();
                break;
            case MotionEvent.ACTION_UP:
                float distanceX = event.getX() - mDownX;
                float distanceY = event.getY() - mDownY;
                // Only a press and release closer than the system touch slop on both axes counts
                // as a tap; longer moves select nothing.
                if (Math.abs(distanceX) < touchSlop && Math.abs(distanceY) < touchSlop) {
                    // 分割线相对星期栏的偏移量
                    float topOffset = DP_SPLIT_LINE_OFFSET / 2f;
                    // 星期栏下方分割线的位置
                    float weekCenterY = mCellHeight * ROW_OFFSET + topOffset;
                    // Taps on the header or above the divider line are consumed without selecting
                    // anything.
                    if (mDownY < weekCenterY) {
                        return true;
                    }
                    int col = (int) (mDownX / mCellWidth);
                    // Example: with 100px cells and a 36px gap, a tap at y=250 gives (250 - 36) /
                    // 100 = 2, minus the header row, so row 1. A tap just under the divider
                    // truncates to 0 and gives row -1, which measureClickCell rejects.
                    int row = (int) ((mDownY - DP_SPLIT_LINE_OFFSET) / mCellHeight) - 1;
                    measureClickCell(col, row);
                }
                break;
            default:
                break;
        }

        // Returning true for every action keeps the rest of the gesture, including ACTION_UP,
        // coming to this view.
        return true;
    }

    /**
     * Ignores indexes outside the grid. It writes the previous tapped cell back into its slot,
     * copies the tapped one into mClickCell, and passes its date, with week set to the column, to
     * the listener.
     */
    private void measureClickCell(int col, int row) {
        if (col >= TOTAL_COL || row >= TOTAL_ROW || col < 0 || row < 0)
            return;
        if (mClickCell != null) {
            rows[mClickCell.row].cells[mClickCell.col] = mClickCell;
        }
        if (rows != null && rows[row] != null && rows[row].cells != null && rows[row].cells[col] != null) {
            // The copy holds the same CustomDate object as the grid cell, so the week written
            // below is seen through both.
            mClickCell = new Cell(rows[row].cells[col].date, rows[row].cells[col].state, rows[row].cells[col].col, rows[row].cells[col].row);
            CustomDate date = rows[row].cells[col].date;
            // week receives the column index, not a Calendar day-of-week value.
            date.week = col;
            setSelectDate(date);
        }
    }


    public void update() {
        fillDate();
        invalidate();
    }

    private void setSelectDate(CustomDate date) {
        if (mListener != null) {
            mListener.setSelectDate(date);
        }
    }

    @Nullable
    private CustomDate getSelectDate() {
        return mListener != null ? mListener.getSelectDate() : null;
    }

    /**
     * One grid line of seven cells; when it is the selected row in MONTH_WEEK mode it paints a
     * rounded band behind them first.
     */
    class Row {
        int rowIndex;
        Cell[] cells = new Cell[TOTAL_COL];

        Row(int i) {
            this.rowIndex = i;
        }

        void drawCells(Canvas canvas) {
            if (rowIndex == mSelectRow) {
                drawSelectBgMonthWeekMode(canvas);
            }

            for (Cell cell : cells) {
                if (cell == null) {
                    continue;
                }
                mTextPaint.setColor(COMMON_TEXT_COLOR);
                cell.drawSelf(canvas);
            }
        }

        private void drawSelectBgMonthWeekMode(Canvas canvas) {
            // The band runs between the centres of the first and last columns, capped by circles
            // of radius 0.4 × cell height, on the same centre line as the row's text (rowIndex + 1
            // skips the header).
            float x0 = mCellWidth / 2f;
            float x6 = mCellWidth * 6 + mCellWidth / 2f;
            float centerY = rowIndex * mCellHeight + mCellHeight + mCellHeight / 2f;
            float radius = mCellHeight * 0.4f;
            mCirclePaint.setColor(COMMON_SELECT_CIRCLE_COLOR);
            canvas.drawCircle(x0, centerY, radius, mCirclePaint);
            canvas.drawCircle(x6, centerY, radius, mCirclePaint);
            canvas.drawRect(x0, centerY - radius, x6, centerY + radius, mCirclePaint);
        }
    }


    /**
     * One day of the grid: its date, state and position, with content holding the day number as
     * text.
     */
    class Cell {
        public CustomDate date;
        public State state;
        public int col;// 星期（列的索引）
        public int row;// 行的索引
        public String content;// 要显示的文字


        public Cell(CustomDate date, State state, int i, int j) {
            super();
            this.date = date;
            this.state = state;
            this.col = i;
            this.row = j;
            this.content = date.day + "";
        }

        // 绘制日历上显示的天数（每个格子）
        public void drawSelf(Canvas canvasku) {

            // In MONTH_WEEK mode every cell of the selected row counts as selected, so its text
            // turns white on the band; otherwise only the cell equal to the listener's date does.
            boolean isSelected = row == mSelectRow || date.equals(getSelectDate());
            switch (state) {
                case TODAY: // 今天

                    setCellColor(canvasku, isSelected, true);

                    mTextPaint.setColor(TODAY_TEXT_COLOR);

                    break;
                case CURRENT_MONTH_DAY: // 当前显示月的日期
                case FUTURE_DAY: // 当前月以后的
                    setCellColor(canvasku, isSelected, false);
                    mTextPaint.setColor(COMMON_TEXT_COLOR);

                    break;
                case PAST_MONTH_DAY: // 之前的日期
                case NEXT_MONTH_DAY: // 下一个月的日期

                    setCellColor(canvasku, isSelected, false);
                    mTextPaint.setColor(COMMON_NON_CUR_TEXT_COLOR);

                    break;
                default:
                    break;
            }

            // Selection overrides the state colour so the text shows on the blue fill.
            if (isSelected) {
                mTextPaint.setColor(COMMON_SELECT_TEXT_COLOR);
            }

            float centerX = col * mCellWidth + mCellWidth / 2f;

            // row + 1 skips the header row; mBaseLine turns the row centre into a text baseline.
            float centerY = (row + 1) * mCellHeight + mCellHeight / 2f + mBaseLine;

            canvasku.drawText(this.content, (float) (centerX - (mTextPaint.measureText(this.content) * 0.5)), centerY, mTextPaint); // 绘制文字
        }

        private void setCellColor(Canvas canvasku, boolean isSelected, boolean isToday) {
            // A circle behind a single selected day is drawn only in MONTH mode; MONTH_WEEK uses
            // the row band instead.
            if (!isSelected || mMode != LogCalendarView.Mode.MONTH) {
                return;
            }
            float radius = (float) (mCellHeight * 0.4);
            float centerX = col * mCellWidth + mCellWidth / 2f;
            float centerY = (row + ROW_OFFSET) * mCellHeight + mCellHeight / 2f;
            mCirclePaint.setColor(isToday ? COMMON_SELECT_CIRCLE_COLOR : COMMON_SELECT_CIRCLE_COLOR);
            canvasku.drawCircle(centerX, centerY, radius, mCirclePaint);
        }

    }

    /**
     * Owner of the selected date: cards read it on every draw and report taps through
     * setSelectDate.
     */
    protected interface IListener {
        @Nullable
        CustomDate getSelectDate();

        void setSelectDate(CustomDate date);
    }

    /**
     * Assigned per cell in fillDate; drawSelf picks the text colour from it.
     */
    enum State {
        TODAY, CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, FUTURE_DAY // 本月今天以后的
    }
}
