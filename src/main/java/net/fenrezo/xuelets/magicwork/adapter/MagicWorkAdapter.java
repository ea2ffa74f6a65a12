/*
 * Lists the lessons of magic homework units, one card per lesson, placed behind a number of header
 * rows set through setHeadCount. Each bind decides whether to show the unit heading by comparing
 * group ids with the previous lesson, picks a card shape from the item's position flags, and fills
 * the challenge state from the login role and the adapter type. Taps on the start and statistics
 * buttons go to the MagicLessonListener; type 1 starts question answering, while any other type
 * starts the shuffle game.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.HexagonView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterUnitLessonInfo;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;

/**
 * 魔奇学作业adapter
 */
public class MagicWorkAdapter extends XLBaseAdapter<M_AppCenterUnitLessonInfo, XLBaseViewHolder> {
    /**
     * Value of islastPlay marking the lesson played last, which shows the play-here tag.
     */
    private static final String PARAM_LAST_PLAY = "1";

    /**
     * Number of header rows ahead of the data; a layout position minus this value gives the data
     * index.
     */
    private int mHeadCount;
    private MagicLessonListener mLessonListener;
    /**
     * 1 selects question-answer mode; any other value selects the shuffle game mode.
     */
    private int mType;

    public MagicWorkAdapter(MagicLessonListener magicLessonListener, int type) {
        super(R.layout.item_magic_work_intro);
        mLessonListener = magicLessonListener;
        mType = type;
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Always builds a SynchronousTrainViewHolder because convert casts every holder to that
        // type.
        View view = getItemView(R.layout.item_magic_work_intro, parent);
        return new SynchronousTrainViewHolder(view);
    }

    /**
     * Has to match the headers actually shown, or the group-heading and last-row checks read the
     * wrong neighbour.
     */
    public void setHeadCount(int headCount) {
        mHeadCount = headCount;
    }

    @Override
    protected void convert(final XLBaseViewHolder holder, final M_AppCenterUnitLessonInfo info) {
        SynchronousTrainViewHolder trainViewHolder = (SynchronousTrainViewHolder) holder;
        trainViewHolder.updateView(info);
    }

    public class SynchronousTrainViewHolder extends XLBaseViewHolder {
        private View mRootView;
        private TextView mTvGroupUnit;
        private TextView mTvUnit;
        private TextView mTvState;
        private TextView mTvStart;
        private TextView mTvWatchStatistics;
        private HexagonView mHexScoreSchool;
        private LinearLayout mLlContainer;
        private View mViewLine;
        private TextView mTvPlayHere;

        public SynchronousTrainViewHolder(View view) {
            super(view);
            mRootView = view;
            mTvGroupUnit = (TextView) getView(R.id.tv_group_unit);
            mHexScoreSchool = (HexagonView) getView(R.id.hex_magic_work_score_school);
            mTvUnit = (TextView) getView(R.id.tv_magic_work_unit);
            mTvState = (TextView) getView(R.id.tv_magic_work_state);
            mTvStart = (TextView) getView(R.id.tv_magic_work_unit_start);
            mTvWatchStatistics = (TextView) getView(R.id.tv_magic_work_unit_watch_statistics);
            mLlContainer = (LinearLayout) getView(R.id.ll_magic_work_container);
            mViewLine = getView(R.id.tv_magic_work_view_line);
            mTvPlayHere = (TextView) getView(R.id.tv_magic_work_play_here);
        }

        protected void updateView(final M_AppCenterUnitLessonInfo info) {
            // Compares lesson ids with the first data item, so this is true for the lesson at data
            // index 0 and passed to the start callback; it is separate from info.isFirst, which
            // drives the card shape.
            final boolean isFirst = getData().get(0).lessonId.equals(info.lessonId);

            // With mHeadCount 1, layout position 3 is data index 2 and its predecessor is index 1;
            // the heading shows only when the predecessor's iGroupId differs, and the first data
            // row always shows it.
            if (getLayoutPosition() > mHeadCount) {
                M_AppCenterUnitLessonInfo lastLesson = getData().get(getLayoutPosition() - mHeadCount - 1);
                if (lastLesson.iGroupId == info.iGroupId) {
                    mTvGroupUnit.setVisibility(View.GONE);
                } else {
                    mTvGroupUnit.setVisibility(View.VISIBLE);
                }
            } else {
                mTvGroupUnit.setVisibility(View.VISIBLE);
            }

            mTvPlayHere.setVisibility(TextUtils.equals(info.islastPlay, PARAM_LAST_PLAY) ? View.VISIBLE : View.INVISIBLE);

            // Flags are checked in order, so isOnlyOne wins over isFirst and isLast; only the
            // single and last cards hide the divider line.
            if (info.isOnlyOne) {
                // 当前列表只有一条数据
                mLlContainer.setBackgroundResource(R.drawable.round_square_white_8);
                mViewLine.setVisibility(View.GONE);
            } else if (info.isFirst) {
                // 当前列表的第一条数据
                mLlContainer.setBackgroundResource(R.drawable.round_square_top_white_8);
                mViewLine.setVisibility(View.VISIBLE);
            } else if (info.isLast) {
                // 当前列表的最后一条数据
                mLlContainer.setBackgroundResource(R.drawable.round_square_bottom_white_8);
                mViewLine.setVisibility(View.GONE);
            } else {
                // 当前列表的中间数据
                mLlContainer.setBackgroundResource(R.color.white);
                mViewLine.setVisibility(View.VISIBLE);
            }

            mTvGroupUnit.setText(info.unitName);

            bindState(info);

            mTvUnit.setText(info.lessonName);

            // Listeners are set on every bind so clicks act on the lesson now shown, not the one a
            // recycled holder showed before.
            UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, mTvStart, mTvWatchStatistics);
            ViewUtil.singleClick(mTvStart, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMagicLesson(info.lessonId, info.isLimited(), isFirst);
                }
            });
            mTvWatchStatistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLessonListener.watchViewStatistics(info);
                }
            });

            ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();

            // Only the final data row gets a 16dp bottom margin; with 5 lessons and 1 header that
            // is layout position 5. Other rows reset it to 0 because the params travel with the
            // recycled view.
            if (getLayoutPosition() == getData().size() + mHeadCount - 1) {
                ((RecyclerView.LayoutParams) layoutParams).setMargins(0, 0, 0, DisplayUtil.dip2px(16));
            } else {
                ((RecyclerView.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            }
        }

        private void bindState(M_AppCenterUnitLessonInfo info) {
            String state;
            boolean isTeacher = LoginManager.getInstance().isTeacher();

            // A zero flag means no challenge yet: the hexagon gets the unchallenged image and is
            // redrawn, and the text depends on whether the user is a teacher.
            if (CommonUtil.isZero(info.flag)) {
                // 未挑战过
                mHexScoreSchool.setBackgroundImage(R.mipmap.ic_un_challenge);
                mHexScoreSchool.invalidate();
                state = isTeacher ? "暂无学生挑战" : "从未挑战过";
            } else {
                // 挑战过
                MagicHelper.bindScoreData(mHexScoreSchool,info.lastScore);
                // Type 1 shows the item's description; otherwise teachers see the student count
                // and students see either the no-points label or their total score.
                if (mType == 1) {
                    //答题
                    state = info.desc;
                } else {
                    //打乱
                    state = isTeacher ? info.pracStudentNum + "学生挑战" :
                            CommonUtil.isZero(info.totalScore) ? "未获得积分" :
                                    String.format("已获得%s分", info.totalScore);
                }

            }
            mTvState.setText(state);
        }
    }

    /**
     * Does nothing when no listener is set; question answering receives an empty second argument.
     */
    private void startMagicLesson(String lessonId, boolean isLimited, boolean isFirst) {
        if (mLessonListener != null) {
            if (mType == 1) {
                mLessonListener.onStartMagicQuestionAnswer(lessonId, "", isLimited, isFirst);
            } else {
                mLessonListener.onStartSyncGameRand(lessonId);
            }
        }
    }

    public interface MagicLessonListener {
        void onStartSyncGameRand(String lessonId);

        void watchViewStatistics(M_AppCenterUnitLessonInfo info);

        void onStartMagicQuestionAnswer(String lessonId, String s, boolean isLimited, boolean isFirst);
    }
}
