/*
 * Feeds a RecyclerView list whose first row is a score summary, followed by either the teacher's
 * class rows or a single placeholder row when there are no classes. Every row item is an IVisitor;
 * to get a row's type or bind it, the adapter passes itself as the IHandle, and the IHandle
 * overloads take each bean type. Two sentinel beans, an empty score and an empty class, are
 * created once and recognised by identity (==) to pick the placeholder layouts and bindings. The
 * constructor seeds position 0 with the empty score, and setScoreBean and addTeaClassList both
 * keep that slot, so the score row stays first.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.tools.HackedTouchDelegate;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.SmartCompetScoreBean;
import net.fenrezo.app.learnrecord.model.SmartCompetTeaClassBean;
import net.fenrezo.app.learnrecord.view.SmartCompetScoresView;

/**
 * Contract for the score-plus-classes list, so callers do not depend on the concrete XLBaseAdapter
 * subclass.
 */
public interface SmartCompetRealTeaAdapter {

    /**
     * Implemented by the row items themselves. The adapter hands each item itself as IHandle, so
     * the item can reach the getItemType or convertItem overload for its own bean type.
     */
    public interface IVisitor {

        int getItemType(IHandle handle);

        void convert(IHandle handle, XLBaseViewHolder viewHolder);
    }

    /**
     * Callback side of the visitor pair, with one overload per bean type that can appear in the
     * list.
     */
    public interface IHandle {

        int getItemType(SmartCompetScoreBean scoreBean);

        int getItemType(SmartCompetTeaClassBean teaClassBean);

        void convertItem(XLBaseViewHolder viewHolder, SmartCompetScoreBean scoreBean);

        void convertItem(XLBaseViewHolder viewHolder, SmartCompetTeaClassBean teaClassBean);
    }

    void bindAdapter(XLRecyclerView recyclerView);

    void setScoreBean(SmartCompetScoreBean bean);

    /**
     * Replaces every row after the score row rather than appending to them.
     */
    void addTeaClassList(List<SmartCompetTeaClassBean> list);

    XLBaseAdapter getBaseAdapter();

    class SmartCompetRealTeaAdapterImp extends XLBaseAdapter<IVisitor, XLBaseViewHolder> implements SmartCompetRealTeaAdapter, IHandle {

        /**
         * These view types must match the layouts registered in the constructor, since
         * onCreateViewHolder and the getItemType overloads return these values.
         */
        public static final int TYPE_SCORE = 0;
        public static final int TYPE_EMPTY_TEA_CLASS = 1;
        public static final int TYPE_TEA_CLASS = 2;

        /**
         * Placeholders compared by reference, never by content, to tell "no data" rows apart from
         * real beans.
         */
        private final SmartCompetScoreBean mEmptyScore;
        private final SmartCompetTeaClassBean mEmptyTeaClass;

        public SmartCompetRealTeaAdapterImp() {
            mEmptyScore = new SmartCompetScoreBean();
            mEmptyTeaClass = new SmartCompetTeaClassBean();
            // Seeding index 0 here guarantees that setScoreBean's getItem(0) and addTeaClassList's
            // data.get(0) always find a score row.
            add(mEmptyScore);
            registerMultiItem(TYPE_SCORE, R.layout.lr_item_smart_compet_tea_score);
            registerMultiItem(TYPE_EMPTY_TEA_CLASS, R.layout.lr_item_smart_compet_tea_empty_class);
            registerMultiItem(TYPE_TEA_CLASS, R.layout.lr_item_smart_compet_tea_class);
        }

        @Override
        protected int getItemType(IVisitor iVisitor) {
            return iVisitor.getItemType(this);
        }

        @Override
        protected void convert(XLBaseViewHolder helper, IVisitor iVisitor) {
            iVisitor.convert(this, helper);
        }

        @Override
        public XLBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            XLBaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
            // The two labels are fixed, so they are set once when the holder is created rather
            // than on every bind.
            if (viewType == TYPE_SCORE) {
                SmartCompetScoresView view = viewHolder.getView(R.id.view_smart_compet_scores);
                view.setLabelWeeklyScores("本周积分");
                view.setLabelQuarterScores("赛季积分");
            }
            return viewHolder;
        }

        @Override
        public void bindAdapter(XLRecyclerView recyclerView) {
            recyclerView.setAdapter(this);
        }

        @Override
        public void setScoreBean(SmartCompetScoreBean bean) {
            // A null bean restores the placeholder score, and it returns early when the
            // placeholder is already shown so the row is not rebound for nothing.
            if (bean == null) {
                if (getItem(0) == mEmptyScore) {
                    return;
                }
                bean = mEmptyScore;
            }
            super.setData(0, bean);
        }

        @Override
        public void addTeaClassList(List<SmartCompetTeaClassBean> list) {
            List<IVisitor> data = getData();
            // Keeps only the first (score) item before re-adding classes. For example, [score, A,
            // B] followed by an empty list becomes [score, placeholder].
            if (data.size() > 1) {
                IVisitor iVisitor = data.get(0);
                data.clear();
                data.add(iVisitor);
            }
            // When CommonUtil.isEmpty reports the list empty, the single placeholder row stands in
            // for it, so the empty-class layout is shown.
            if (CommonUtil.isEmpty(list)) {
                data.add(mEmptyTeaClass);
            } else {
                data.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public XLBaseAdapter getBaseAdapter() {
            return this;
        }

        @Override
        public void convertItem(XLBaseViewHolder viewHolder, SmartCompetScoreBean scoreBean) {
            // The placeholder score hides the prize button and binds null so the scores view shows
            // its empty state.
            if (scoreBean == mEmptyScore) {
                viewHolder.setVisibility(R.id.tv_get_prize, View.GONE);
                SmartCompetScoresView view = viewHolder.getView(R.id.view_smart_compet_scores);
                view.bindData(null);
            } else {
                if (CommonUtil.isOne(scoreBean.isAward)) {
                    viewHolder.addOnClickListener(R.id.tv_get_prize);
                    viewHolder.setVisibility(R.id.tv_get_prize, View.VISIBLE);
                } else {
                    // A recycled holder may still carry a click listener from an earlier awarded
                    // item, so it is cleared along with hiding the button.
                    View tv = viewHolder.getView(R.id.tv_get_prize);
                    tv.setOnClickListener(null);
                    viewHolder.setVisibility(R.id.tv_get_prize, View.GONE);
                }
                SmartCompetScoresView view = viewHolder.getView(R.id.view_smart_compet_scores);
                view.bindData(scoreBean);

                // The weekly and quarter score areas are clickable only for a real score bean, not
                // for the placeholder.
                viewHolder.addOnClickListener(R.id.ll_weekly_score);
                viewHolder.addOnClickListener(R.id.ll_quarter_score);
            }
        }

        @Override
        public void convertItem(XLBaseViewHolder viewHolder, SmartCompetTeaClassBean teaClassBean) {
            if (teaClassBean == mEmptyTeaClass) {
                viewHolder.addOnClickListener(R.id.tv_set_teaclass);
            } else {
                viewHolder.addOnClickListener(R.id.ll_class_score_info_item);
                // The position comes from the data list, where index 0 is the score row. With
                // three classes the data is [score, c1, c2, c3]: the title shows only on c1 at
                // index 1, and if getItemCount is also 4, the divider is hidden on c3 at index 3.
                int pos = getData().indexOf(teaClassBean);
                viewHolder.setVisibility(R.id.tv_label_title, pos == 1 ? View.VISIBLE : View.GONE);
                viewHolder.setVisibility(R.id.view_line, pos == getItemCount() - 1 ? View.GONE : View.VISIBLE);

                viewHolder.setText(R.id.tv_classname_subject, teaClassBean.classInfo);
                viewHolder.addOnClickListener(R.id.tv_classname_subject);
                viewHolder.setText(R.id.tv_already_exist_score, String.format("已产生积分：%s", teaClassBean.score));
                viewHolder.setText(R.id.tv_already_receive_score, String.format("已领取积分：%s", teaClassBean.receivedScore));
                // INVISIBLE rather than GONE keeps the layout space of the record link when
                // nothing has been received.
                if (teaClassBean.receivedScore <= 0) {
                    viewHolder.setVisibility(R.id.tv_receive_record, View.INVISIBLE);

                    View receiveRecordView = viewHolder.getView(R.id.tv_receive_record);
                    receiveRecordView.setOnClickListener(null);
                } else {
                    viewHolder.setVisibility(R.id.tv_receive_record, View.VISIBLE);

                    viewHolder.addOnClickListener(R.id.tv_receive_record);
                    View receiveRecordView = viewHolder.getView(R.id.tv_receive_record);
                    // 扩大有效点击范围
                    if (((ViewGroup) receiveRecordView.getParent()).getTouchDelegate() == null) {
                        // The parent keeps its TouchDelegate across rebinds, so one is installed
                        // only when the parent has none yet.
                        setTouchDelegateForReceiveRecord(receiveRecordView);
                    }
                }

                int unclaimedScore = teaClassBean.unclaimedScore;

                TextView view = viewHolder.getView(R.id.tv_new_scroes);
                View viewReceive = viewHolder.getView(R.id.tv_receive_score);
                // A positive unclaimed count enables both the number and the receive button.
                // Otherwise both are disabled and the stale listener is dropped.
                if (unclaimedScore > 0) {
                    view.setEnabled(true);
                    viewReceive.setEnabled(true);
                    viewHolder.addOnClickListener(R.id.tv_receive_score);
                } else {
                    view.setEnabled(false);
                    viewReceive.setEnabled(false);
                    viewReceive.setOnClickListener(null);
                }
                view.setText(String.valueOf(unclaimedScore));

                // The expired-score line appears only for a positive invalidScore.
                if (teaClassBean.invalidScore <= 0) {
                    viewHolder.setVisibility(R.id.tv_expire_score, View.GONE);
                } else {
                    viewHolder.setText(R.id.tv_expire_score, String.format("失效积分: %s", teaClassBean.invalidScore));
                    viewHolder.setVisibility(R.id.tv_expire_score, View.VISIBLE);
                }
            }
        }

        /**
         * The delegate is built from the current hit rect right away. Once UIUtils.getViewSize
         * reports a size, the same Rect is refreshed and grown by 9dp on each side (a negative
         * inset grows it), and the delegate is told its bound changed. At a density of 3, a 100x40
         * px rect becomes 154x94 px.
         */
        private void setTouchDelegateForReceiveRecord(View view) {
            Rect bound = new Rect();
            view.getHitRect(bound);
            HackedTouchDelegate delegate = new HackedTouchDelegate(bound, view);
            ((ViewGroup) view.getParent()).setTouchDelegate(delegate);

            UIUtils.getViewSize(view, new UIUtils.IViewSizeListener() {
                @Override
                public void getSize(int width, int height) {
                    view.getHitRect(bound);
                    int dip = -DisplayUtil.dip2px(9);
                    bound.inset(dip, dip);
                    delegate.onBoundChanged();
                }
            });
        }

        @Override
        public int getItemType(SmartCompetScoreBean bean) {
            return TYPE_SCORE;
        }

        @Override
        public int getItemType(SmartCompetTeaClassBean bean) {
            // Only the sentinel instance maps to the empty-class layout. Any other class bean,
            // even an empty-looking one, gets the normal row.
            return bean == mEmptyTeaClass ? TYPE_EMPTY_TEA_CLASS : TYPE_TEA_CLASS;
        }
    }
}
