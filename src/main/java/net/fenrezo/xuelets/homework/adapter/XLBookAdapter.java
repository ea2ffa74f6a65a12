/*
 * Lists textbooks as cards with name and grade, and marks the book whose id matches bookId as the
 * one in use. Cards are built in code in newView and filled in bindView. select tracks the card
 * the user tapped and the chosen M_Book, so getBook returns the latest choice. The in-use card is
 * disabled and drawn selected on every bind.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_Book;

public class XLBookAdapter extends BaseAdapter<M_Book> {

    private static final int bookNameColor = -13421773;
    private static final int gradeNameColor = -11246188;
    private String bookId;
    private M_Book book;
    private View select;

    /**
     * Pixel sizes are converted once per adapter instance and reused for every card.
     */
    private int dp144 = DisplayUtil.dip2px(144);
    private int dp99 = DisplayUtil.dip2px(99);
    private int dp10 = DisplayUtil.dip2px(10);
    private int dp28 = DisplayUtil.dip2px(28);

    public XLBookAdapter(Context context) {
        super(context);
    }

    /**
     * Triggers a rebind so the in-use card changes. It must be called before the first bind,
     * because bindView calls equals on bookId.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
        notifyDataSetChanged();
    }

    public M_Book getBook() {
        return book;
    }

    /**
     * Moves the highlight from the previously tapped card to the new one and records its book; a
     * null view clears the tracked card but still stores the book.
     */
    public void select(View view, M_Book bookunit) {
        // Only an enabled card, that is one not in use, loses its highlight. The in-use card stays
        // highlighted even when another card is tapped.
        if (select != null && ((ViewHolder) select.getTag()).layout.isEnabled()) {
            // 这是之前选中的设置状态
            ((ViewHolder) select.getTag()).select(false);
        }
        this.book = bookunit;
        select = view;
        if (select != null) {
            // 这是最新选中的view，设置选中状态
            ((ViewHolder) select.getTag()).select(true);
        }
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        //最外层图层
        RelativeLayout mParentLayout = new RelativeLayout(context);
        AbsListView.LayoutParams parentLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mParentLayout.setLayoutParams(parentLayoutParams);

        //第一个内容图层
        holder.layout = new RelativeLayout(context);
        holder.layout.setBackgroundResource(R.drawable.bg_assign_book);
        // The inner card has a fixed 144x99dp size and is centred within a full-width row.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(dp144, dp99);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.layout.setLayoutParams(layout);
        mParentLayout.addView(holder.layout);

        //课本名字
        holder.bookName = new TextView(context);
        RelativeLayout.LayoutParams name_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        name_layout.setMargins(dp10, dp28, dp10, 0);
        // The name always takes two lines, so cards stay the same height whatever the name length.
        holder.bookName.setLines(2);
        holder.bookName.setTextColor(bookNameColor);
        holder.bookName.setTextSize(10);
        holder.bookName.setLayoutParams(name_layout);
        holder.layout.addView(holder.bookName);

        //年级
        holder.gradeName = new TextView(context);
        RelativeLayout.LayoutParams grade_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        grade_layout.setMargins(dp10, 0, dp10, dp10);
        grade_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        holder.gradeName.setLayoutParams(grade_layout);
        holder.gradeName.setTextColor(gradeNameColor);
        holder.gradeName.setTextSize(14);
        holder.layout.addView(holder.gradeName);

        mParentLayout.setTag(holder);

        return mParentLayout;
    }

    @Override
    protected void bindView(View view, int position, M_Book bookunit) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // A card is in use when its book id equals bookId. Binding highlights only that card, so
        // an earlier tap highlight is not restored after rebinding.
        boolean using = bookId.equals(bookunit.getBookid());
        holder.setUsing(using);
        holder.bookName.setText(bookunit.getBookname());
        holder.gradeName.setText(bookunit.getGradename());
        holder.select(using);
    }

    private class ViewHolder {
        RelativeLayout layout;
        TextView bookName;
        TextView gradeName;

        /**
         * A card in use is disabled, which is how select tells it apart.
         */
        public void setUsing(boolean value) {
            layout.setEnabled(!value);
        }

        /**
         * Switches the card's selected state and both text colours together, so text and
         * background change as one.
         */
        public void select(boolean value) {
            layout.setSelected(value);
            bookName.setTextColor(value ? -1 : bookNameColor);
            gradeName.setTextColor(value ? -1 : gradeNameColor);
        }

    }

}
