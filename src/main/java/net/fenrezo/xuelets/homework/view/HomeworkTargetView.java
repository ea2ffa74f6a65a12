/*
 * Draws a row of score levels along a CustomBubbleProgressBar and places a target tab, an avatar
 * and the level and count labels over it. Each bindData overload clears and rebuilds the label
 * TextViews for one kind of result: the current user's result, the teacher's class breakdown, or a
 * given student's detail. Scores become slot indices through getIndexOfScore and are sent to the
 * bar as target and actual positions. On every draw pass, dispatchDraw moves each label, the tab
 * and the avatar so it sits centred on the bar's x for its index, clamped inside this view.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_SmartWorkResult;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailStu;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailTea;

public class HomeworkTargetView extends LinearLayout {

    /**
     * Six level labels, one per slot. init gives the bar this many slots, and createTargetNameView
     * uses them as axis text.
     */
    private final String[] DEFAULT_TARGETS = new String[]{
            PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_1_SCORE),
            PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_2_SCORE),
            PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_3_SCORE),
            PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_4_SCORE),
            PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_5_SCORE),
            PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_6_SCORE)};

    LinearLayout mLlStudentCountContainer;
    CustomBubbleProgressBar mBubbleProgressView;
    LinearLayout mLlAxisContainer;
    TextView mTvHomeworkTargetTab;
    ImageView mIvHomeworkTargetHead;

    /**
     * Axis labels in the order they were added, so list index i is drawn at bar slot i.
     * studentCountViews follows the same index rule.
     */
    private List<TextView> targetNameViews = new ArrayList<>();
    private List<TextView> studentCountViews = new ArrayList<>();
    /**
     * Slot index of the aim score, used both on the bar and to place mTvHomeworkTargetTab.
     */
    private int targetProgress;
    /**
     * Slot index of the achieved score, used to place the avatar. It starts at -1, which
     * getIndexOfScore also returns for out-of-range scores.
     */
    private int realProgress = -1;

    private int baseLevel = 5;

    public HomeworkTargetView(Context context) {
        super(context);
        init();
    }

    public HomeworkTargetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeworkTargetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflates into this view, so the findViewById calls below find the layout's children
        // directly.
        inflate(getContext(), R.layout.hw_view_homework_target, this);
        mTvHomeworkTargetTab = (TextView) findViewById(R.id.tv_homework_target_tab);
        mBubbleProgressView = (CustomBubbleProgressBar) findViewById(R.id.bubble_progress_view);
        mLlAxisContainer = (LinearLayout) findViewById(R.id.ll_axis_container);
        mLlStudentCountContainer = (LinearLayout) findViewById(R.id.ll_student_count_container);
        mIvHomeworkTargetHead = (ImageView) findViewById(R.id.iv_homework_target_head);
        mBubbleProgressView.setTotalCount(DEFAULT_TARGETS.length);
        ImageManager.bindImage(mIvHomeworkTargetHead, "", ImageManager.getCommonProvider().getCircleAvatarOption());
    }

    public void setBaseLevel(int baseLevel) {
        this.baseLevel = baseLevel;
    }

    /**
     * Maps a score to a bar slot. Scores outside 5..10 give -1, and anything else gives score -
     * baseLevel. With the default baseLevel 5, a score of 8 gives 3, 5 gives 0 and 10 gives 5,
     * matching the six slots. The 5..10 range check does not change when setBaseLevel is called.
     */
    private int getIndexOfScore(int score) {
        if (score < 5) {
            return -1;
        }
        if (score > 10) {
            return -1;
        }
        return score - baseLevel;
    }


    /**
     * Binds the current user's own result, using the default level labels in white. It hides the
     * count row and shows the logged-in user's icon at the achieved slot.
     */
    public void bindData(M_SmartWorkResult workResult) {
        if (workResult == null) {
            return;
        }
        targetNameViews.clear();
        mLlAxisContainer.removeAllViews();
        createTargetNameView();
        // aimScore is turned into a string here and parsed back to int inside initWorkClaim.
        initWorkClaim(workResult.aimScore + "");
        realProgress = getIndexOfScore(workResult.score);
        mLlStudentCountContainer.setVisibility(GONE);
        mBubbleProgressView.setActualPosition(realProgress);
        // An aim below 5 has no slot (index -1), so the tab is hidden.
        if (workResult.aimScore < 5) {
            mTvHomeworkTargetTab.setVisibility(GONE);
        }
        mIvHomeworkTargetHead.setVisibility(VISIBLE);
        ImageManager.bindImage(mIvHomeworkTargetHead, LoginManager.getInstance().getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        // Requests a redraw so dispatchDraw repositions the new labels, the tab and the avatar.
        postInvalidate();
    }

    public void bindDrawColor(@DrawableRes int iconRes, @ColorInt int leftColor, @ColorInt int rightColor, @ColorInt int textColor) {
        mBubbleProgressView.bindDrawColor(iconRes, leftColor, rightColor, textColor);
    }

    /**
     * Binds the teacher view: one axis label per scoresView entry, each with a matching count
     * label below it. The avatar is hidden and realProgress is left as it was.
     */
    public void bindData(RE_SmartWorkDetailTea.WrapperBean workDetail) {
        if (workDetail == null) {
            return;
        }
        studentCountViews.clear();
        mLlStudentCountContainer.removeAllViews();

        targetNameViews.clear();
        mLlAxisContainer.removeAllViews();
        mLlStudentCountContainer.setVisibility(VISIBLE);
        mIvHomeworkTargetHead.setVisibility(GONE);
        mTvHomeworkTargetTab.setTextColor(Color.BLACK);
        mTvHomeworkTargetTab.setText("作业目标");
        initWorkClaim(workDetail.aimScore);
        List<Pair<String, Integer>> scoresView = workDetail.scoresView;
        // With no entries, both rows stay empty after the clears above, and the bar keeps its
        // previous slot count.
        if (CommonUtil.isEmpty(scoresView)) {
            return;
        }
        mBubbleProgressView.setTotalCount(scoresView.size());
        for (Pair<String, Integer> scoreEntry : scoresView) {
            createContentText(scoreEntry.first, getResources().getColor(R.color.color757575));
            // A count of zero still adds an empty label, so count label i stays at the same index
            // as axis label i. For example, ("A", 3) gives "3人" and ("B", 0) gives "".
            String countDes = "";
            if (scoreEntry.second > 0) {
                countDes = scoreEntry.second + "人";
            }
            createStudentCountText(countDes);
        }
    }

    /**
     * Binds one student's detail: six grey level labels, the aim tab, and the student's avatar at
     * their score slot if the work was done.
     */
    public void bindData(RE_SmartWorkDetailStu.WrapperBean workDetail) {
        if (workDetail == null) {
            return;
        }
        studentCountViews.clear();
        mLlStudentCountContainer.removeAllViews();
        targetNameViews.clear();
        mLlAxisContainer.removeAllViews();
        mLlStudentCountContainer.setVisibility(VISIBLE);
        mIvHomeworkTargetHead.setVisibility(VISIBLE);
        mTvHomeworkTargetTab.setTextColor(Color.BLACK);
        mTvHomeworkTargetTab.setText("作业目标");
        String[] workClaims = new String[]{
                PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_1_SCORE),
                PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_2_SCORE),
                PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_3_SCORE),
                PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_4_SCORE),
                PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_5_SCORE),
                PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_6_SCORE)};
        for (String workClaim : workClaims) {
            createContentText(workClaim, getResources().getColor(R.color.color757575));
        }
        mBubbleProgressView.setTotalCount(workClaims.length);
        initWorkClaim(workDetail.aimScore);
        if (workDetail.hadDoWork) {
            realProgress = getIndexOfScore(ConvertUtil.toIntForServer(workDetail.studentScore));
            mBubbleProgressView.setActualPosition(realProgress);
            ImageManager.bindImage(mIvHomeworkTargetHead, workDetail.studentIcon, ImageManager.getCommonProvider().getOrangeAvatarOption());
            mIvHomeworkTargetHead.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the avatar's layout space while it is not shown.
            mIvHomeworkTargetHead.setVisibility(INVISIBLE);
        }
    }


    /**
     * Parses the aim text with ConvertUtil.toInt, turns it into a slot index, and sends it to the
     * bar. dispatchDraw later reads the same targetProgress to place the tab.
     */
    protected void initWorkClaim(String workClaim) {
        int progressTarget = ConvertUtil.toInt(workClaim);
        targetProgress = getIndexOfScore(progressTarget);
        mBubbleProgressView.setTargetPosition(targetProgress);
    }


    /**
     * Adds one count label. It must be called in the same order as the axis labels so that indices
     * line up.
     */
    protected void createStudentCountText(String contentText) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.color212121));
        textView.setText(contentText);
        studentCountViews.add(textView);
        mLlStudentCountContainer.addView(textView);
    }


    protected void createContentText(String contentText) {
        createContentText(contentText, Color.WHITE);
    }

    /**
     * Adds one axis label at the next index. setMaxEms(2) keeps the label narrow, so longer text
     * wraps instead of overlapping its neighbours.
     */
    protected void createContentText(String contentText, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(color);
        textView.setMaxEms(2);
        textView.setText(contentText);
        targetNameViews.add(textView);
        mLlAxisContainer.addView(textView);
    }


    private void createTargetNameView() {
        for (int i = 0; i < DEFAULT_TARGETS.length; i++) {
            createContentText(DEFAULT_TARGETS[i]);
        }
    }


    /**
     * Positions come from the bar's current geometry. Running this on each draw pass keeps the
     * labels aligned after layout or size changes.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        for (int i = 0; i < targetNameViews.size(); i++) {
            TextView textView = targetNameViews.get(i);
            setViewPosition(i, textView);
        }

        for (int i = 0; i < studentCountViews.size(); i++) {
            TextView textView = studentCountViews.get(i);
            setViewPosition(i, textView);
        }

        setViewPosition(targetProgress, mTvHomeworkTargetTab);
        setViewPosition(realProgress, mIvHomeworkTargetHead);
    }

    /**
     * Centres view on the bar's x for index and clamps the left edge to [0, parent width - view
     * width]. For example, bar x 20 with a 60px view gives -10, clamped to 0. Bar x 700 with a
     * 60px view in a 720px parent gives 670, clamped to 660.
     */
    private void setViewPosition(int index, View view) {

        int positionX = mBubbleProgressView.getPositionX(index);

        int leftPadding = positionX - view.getWidth() / 2;
        if (leftPadding < 0) {
            leftPadding = 0;
        }
        int rightPadding = getWidth() - view.getWidth();

        float finalPosition = leftPadding > rightPadding ? rightPadding : leftPadding;
        view.setX(finalPosition);
    }


}
