/*
 * Lists lessons grouped by unit. A row whose unit name differs from the row before it, or the
 * first row, uses the group layout, which adds the unit title above the same content as a normal
 * row. Each row shows a practice count or the student's own result, a score chart, and up to two
 * buttons. Their labels and targets depend on the teacher flag, read once at construction, and on
 * mAppType. "Start challenge" goes through MagicLessonListener, while "view statistics" opens a
 * teacher summary or a student ranking activity directly.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.StudentMagicRankingDetailListActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicTeacherSummaryActivity;
import net.fenrezo.xuelets.magicwork.activity.SyncTeacherSummaryActivity;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterUnitLessonInfo;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.magicwork.view.MagicWorkScoresLayout;

public class MagicLessonAdapter extends EfficientRecyclerAdapter<M_AppCenterUnitLessonInfo> {
    private Context mContext;
    /**
     * Holds the same list reference passed to the constructor. getItemViewType and updateView
     * index into it, and addDatas and clearDatas change it.
     */
    private List<M_AppCenterUnitLessonInfo> mLessonList;

    private final boolean mOutOfDate;
    private final String mBookId;

    private MagicLessonListener mLessonListener;

    /**
     * The width is the caller's width minus 30dp. Both values are passed to every
     * MagicWorkScoresLayout.bindView call.
     */
    private int mScoreContainerHeight, mScoreContainerWidth;

    private int mAppType;//类型, 1 为答题练习, 其他为同步游戏
    /**
     * Read once in the constructor, so a change of role afterwards is not picked up by this
     * adapter.
     */
    private boolean mIsTeacher;

    public MagicLessonAdapter(Context context, String bookId, boolean outOfDate, List<M_AppCenterUnitLessonInfo> datas, int width, int scoreContainerHeight, int appType, MagicLessonListener listener) {
        super(datas);
        mContext = context;
        mLessonList = datas;
        mBookId = bookId;
        mAppType = appType;
        mLessonListener = listener;
        //是否已过期
        mOutOfDate = outOfDate;
        int padding = DisplayUtil.dip2px(30);
        mScoreContainerWidth = width - padding;
        mScoreContainerHeight = scoreContainerHeight;

        mIsTeacher = LoginManager.getInstance().isTeacher();
    }


    /**
     * Position 0 is always a group row. Any other row is a group row (1) only when both unit names
     * are non-null and differ. If either name is null the row counts as normal (2), so names A, A,
     * B give types 1, 2, 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            String currUtName = mLessonList.get(position - 1).getUtName();
            String nextUtName = mLessonList.get(position).getUtName();
            return currUtName != null && nextUtName != null ? ((nextUtName.equals(currUtName)) ? 2 : 1) : 2;
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        // Type 1 maps to the group layout and anything else to the normal layout. This must stay
        // consistent with getViewHolderClass.
        return viewType == 1 ? R.layout.view_magic_lesson_group_item : R.layout.view_magic_lesson_normal_item;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_AppCenterUnitLessonInfo>> getViewHolderClass(int viewType) {
        return viewType == 1 ? GroupItemHolder.class : NormalItemHolder.class;
    }

    /**
     * Unlike clearDatas, this does not call notifyDataSetChanged, so the caller must refresh the
     * view. Null or empty input is ignored.
     */
    public void addDatas(List<? extends M_AppCenterUnitLessonInfo> datas) {
        if (datas != null && !datas.isEmpty()) {
            mLessonList.addAll(datas);
        }
    }

    public void clearDatas() {
        mLessonList.clear();
        notifyDataSetChanged();
    }

    /**
     * Extends NormalItemHolder, so a group row binds everything a normal row does and then fills
     * in the chapter title from utName.
     */
    public class GroupItemHolder extends NormalItemHolder {

        public GroupItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_AppCenterUnitLessonInfo data) {
            super.updateView(context, data);
            ((TextView) findViewByIdEfficient(R.id.magicWork_chapter_name)).setText(data.getUtName());
        }
    }

    public class NormalItemHolder extends EfficientViewHolder<M_AppCenterUnitLessonInfo> {
        TextView mLeftButton;
        TextView mRightButton;

        /**
         * The two buttons are looked up once per holder. updateView hides both on every bind
         * before deciding which to show.
         */
        public NormalItemHolder(View itemView) {
            super(itemView);
            mLeftButton = (TextView) findViewByIdEfficient(R.id.magicWork_detail_btn_left);
            mRightButton = (TextView) findViewByIdEfficient(R.id.magicWork_detail_btn_right);
            UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, mLeftButton, mRightButton);
        }

        private void viewSummary(TextView textView, final M_AppCenterUnitLessonInfo object) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("查看统计");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewStatistics(object);
                }
            });
        }


        private void challenge(TextView textView, final M_AppCenterUnitLessonInfo object, final boolean isFirst) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("开始挑战");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMagicLesson(object.getLessonId(), object.isLimited(), isFirst);
                }
            });
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected void updateView(Context context, final M_AppCenterUnitLessonInfo data) {
            // Compares against the first lesson in the whole list, not the first in the unit. It
            // needs a non-empty list and a non-null lesson id on the first item.
            boolean isFirst = mLessonList.get(0).getLessonId().equals(data.getLessonId());
            TextView lessonName = (TextView) findViewByIdEfficient(R.id.magicWork_lesson_name);
            MagicWorkScoresLayout scoreLayout = (MagicWorkScoresLayout) findViewByIdEfficient(R.id.magicWork_detail_score_layout);
            //饼装图或者进度底部说明文字
            int score;
            List<M_SyncClassScoreDtosBean> syncClassScoreDtos;
            // For app type 1 the chart uses magic2WorkRateList and the count uses totalNum. Other
            // types use syncClassScoreDtos and pracStudentNum.
            if (mAppType == 1) {
                syncClassScoreDtos = data.getMagic2WorkRateList();
                score = ConvertUtil.toIntForServer(data.getTotalNum());
            } else {
                syncClassScoreDtos = data.getSyncClassScoreDtos();
                score = ConvertUtil.toIntForServer(data.getPracStudentNum());
            }

            if (mIsTeacher) {
                setText(R.id.practice_info, String.format("%d 学生练习", score));
                //学生分数饼装统计图或者进度条
                scoreLayout.bindView(syncClassScoreDtos, mScoreContainerWidth, mScoreContainerHeight);
            } else {
                // For students the count above is discarded and replaced by the value
                // setStudentScoresLayout returns: the converted last time for type 1, or the total
                // score otherwise.
                score = setStudentScoresLayout(data, scoreLayout);

                boolean isShowPlayHere = ConvertUtil.toIntForServer(data.getIslastPlay()) == 1;
                setVisible(R.id.play_here, isShowPlayHere);
            }
            lessonName.setText(data.getLessonName());
            // A score of zero or less greys the card. For teachers this means no student has
            // practiced, and for students that they have no recorded result.
            findViewByIdEfficient(R.id.app_center_unit_layout).setBackgroundResource(score <= 0 ? R.drawable.bg_cardview_gray : R.drawable.bg_cardview);

            mLeftButton.setVisibility(View.GONE);
            mRightButton.setVisibility(View.GONE);

            // Teachers get "view statistics" on the left only when the score is above zero, and
            // "start challenge" always on the right. Students who have practiced, or whose flag is
            // non-zero, get challenge on the left and statistics on the right. Otherwise they get
            // only challenge, on the right.
            if (mIsTeacher) {
                if (score > 0) {
                    viewSummary(mLeftButton, data);
                }
                challenge(mRightButton, data, isFirst);
            } else {
                boolean isRecentStudy = CommonUtil.isNotZero("" + data.flag);
                if (score > 0 || isRecentStudy) {
                    challenge(mLeftButton, data, isFirst);
                    viewSummary(mRightButton, data);
                } else {
                    challenge(mRightButton, data, isFirst);
                }
            }
        }

        /**
         * Teachers go to a summary activity chosen by mAppType. Students go to the ranking list,
         * which needs mContext to be an XLBaseActivity for the cast to succeed.
         */
        private void setViewStatistics(M_AppCenterUnitLessonInfo data) {
            String lessonId = data.getLessonId();
            String lessonName = data.getLessonName();
            boolean unitBack = data.isUnitBack();
            if (mIsTeacher) {
                //老师点击进入数据那
                if (mAppType == 1) {
                    MagicTeacherSummaryActivity.start(mContext, lessonId, unitBack);
                } else {
                    SyncTeacherSummaryActivity.start(mContext, lessonId);
                }
            } else {
                //学生点击进入统计页面
                StudentMagicRankingDetailListActivity.show((XLBaseActivity) mContext, mBookId, lessonId, lessonName, mAppType, unitBack);
            }
        }

        /**
         * Fills the student's info text and chart and returns the score that updateView uses for
         * the card background and buttons. An empty source string counts as 0.
         */
        @SuppressLint("DefaultLocale")
        private int setStudentScoresLayout(M_AppCenterUnitLessonInfo data, MagicWorkScoresLayout scoreLayout) {
            int score;
            if (mAppType == 1) {
                //饼装图或者进度底部说明文字
                if (TextUtils.isEmpty(data.getLastTime())) {
                    score = 0;
                } else {
                    score = ConvertUtil.toIntForServer(data.getLastTime());
                }
                if (score <= 0) {
                    setText(R.id.practice_info, "从未练习");
                } else {
                    setText(R.id.practice_info, DateTimeUtil.friendlyTime1(data.getLastTime()));
                }

                scoreLayout.bindView(data.getMagic2WorkRateList(), mScoreContainerWidth, mScoreContainerHeight, false, false);
            } else {
                if (TextUtils.isEmpty(data.getTotalScore())) {
                    score = 0;
                } else {
                    score = ConvertUtil.toIntForServer(data.getTotalScore());
                }

                // The "never practiced" text needs both a score of zero or less and a zero flag. A
                // score of 0 with flag 1 shows "已获得：0分" instead.
                if (score <= 0 && !CommonUtil.isNotZero("" + data.flag)) {//data.flag 为 0 时显示：从未练习
                    setText(R.id.practice_info, "从未练习");
                } else {
                    setText(R.id.practice_info, String.format("已获得：%d分", score));
                }

                // Fixed score levels (80, 200, 300, 450, 600) are passed together with the
                // student's score, in place of class data.
                List<Integer> scoreList = new ArrayList<>();
                scoreList.add(80);
                scoreList.add(200);
                scoreList.add(300);
                scoreList.add(450);
                scoreList.add(600);
                scoreLayout.bindView(scoreList, score, mScoreContainerWidth, mScoreContainerHeight);
            }
            return score;
        }
    }

    /**
     * Without a listener, challenge clicks do nothing. App type 1 passes an empty string as
     * bookId, not mBookId.
     */
    private void startMagicLesson(String lessonId, boolean isLimitTime, boolean isFirst) {
        if (mLessonListener == null) {
            return;
        }
        if (mAppType == 1) {
            mLessonListener.onStartMagicQuestionAnswer(lessonId, "", isLimitTime, isFirst);
        } else {
            //同步游戏
            mLessonListener.onStartSyncGameRand(lessonId);
        }
    }

    /**
     * Implemented by the caller to start a lesson. onStartMagicQuestionAnswer serves app type 1,
     * and onStartSyncGameRand serves every other type.
     */
    public interface MagicLessonListener {
        void onStartMagicQuestionAnswer(String lessonId, String bookId, boolean isLimitTime, boolean isFirst);

        void onStartSyncGameRand(String lessonId);
    }
}
