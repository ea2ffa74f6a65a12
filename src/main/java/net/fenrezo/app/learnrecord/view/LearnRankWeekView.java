/*
 * Shows the class's weekly ranking as a list of rows, or an empty state with the signed-in
 * student's avatar and name. bindData stores the ClassWeekRankArrayModel and calls updateUI.
 * updateUI first asks isShowEmpty whether to show the empty state, then reuses or adds ViewHolder
 * rows, one per ranking entry. A parent login is judged against the child's student id and avatar,
 * and a student login against its own user id and avatar.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.ClassPerformanceActivity;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.dto.ClassWeekRankArrayModel;
import net.fenrezo.app.learnrecord.model.dto.ClassWeekRankDTO;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class LearnRankWeekView extends LinearLayout implements View.OnClickListener, LearnRecordIndexViewImp {
    /**
     * Rows already added to the rank container; the list only grows, and surplus rows are hidden
     * rather than removed.
     */
    private List<ViewHolder> mViewHolders = new ArrayList<>();

    private ClassWeekRankArrayModel mWeekRankArrayModel;

    private LinearLayout mLlEmptyView;
    private LinearLayout mLlRankContainer;
    private TextView mEmptyStudentName;
    private ImageView mEmptyStudentIcon;

    public LearnRankWeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        View.inflate(getContext(), R.layout.view_learn_class_rank_week, this);
        mLlEmptyView = (LinearLayout) findViewById(R.id.ll_empty_container);
        mLlRankContainer = (LinearLayout) findViewById(R.id.ll_rank_container);
        mEmptyStudentName = (TextView) findViewById(R.id.tv_classPerformance_empty_name);
        mEmptyStudentIcon = (ImageView) findViewById(R.id.iv_classPerformance_empty_icon);
        findViewById(R.id.tv_more_performance).setOnClickListener(this);
    }

    @Override
    public void bindData(LearnRecordBaseModel recordBaseModel) {
        // The cast assumes a ClassWeekRankArrayModel; updateUI later reads this field without a
        // null check.
        mWeekRankArrayModel = (ClassWeekRankArrayModel) recordBaseModel;
        updateUI();
    }

    @Override
    public void updateUI() {
        List<ClassWeekRankDTO> classWeekRanks = mWeekRankArrayModel.getClassWeekRanks();
        if (isShowEmpty(classWeekRanks)) {
            return;
        }
        mLlRankContainer.setVisibility(VISIBLE);
        mLlEmptyView.setVisibility(GONE);
        // Number of rows to add. If there are already more holders than entries it is negative,
        // the loop does not run, and the extra rows are hidden below. For example, 5 holders and 3
        // entries gives -2, so rows 3 and 4 become GONE.
        int size = classWeekRanks.size() - mViewHolders.size();
        for (int i = 0; i < size; i++) {
            ViewHolder viewHolder = new ViewHolder(getContext(), mLlRankContainer);
            mViewHolders.add(viewHolder);
        }
        for (int i = 0; i < mViewHolders.size(); i++) {
            ViewHolder viewHolder = mViewHolders.get(i);
            if (classWeekRanks.size() > i) {
                viewHolder.mView.setVisibility(VISIBLE);
                // bindData must come before setSelf, because setSelf reads the DTO stored by
                // bindData.
                viewHolder.bindData(classWeekRanks.get(i));
                // Only the last entry may be highlighted, and setSelf also requires it to belong
                // to the current student.
                if (i == classWeekRanks.size() - 1) {
                    viewHolder.setSelf(true);
                } else {
                    viewHolder.setSelf(false);
                }
            } else {
                viewHolder.mView.setVisibility(GONE);
            }

        }
    }

    /**
     * Returns true, after switching to the empty state, for a null or empty list. It does the same
     * for a single entry that belongs to the current student and has an empty rank level, that is,
     * a list holding only the viewer, unranked. Any other list returns false and leaves the views
     * as they are.
     */
    public boolean isShowEmpty(List<ClassWeekRankDTO> list) {
        if (CommonUtil.isEmpty(list)) {
            showEmpty();
            return true;
        }
        if (list.size() == 1) {
            if ((LoginManager.getInstance().isParent() ?
                    TextUtils.equals(LoginManager.getInstance().getChildrenStudentId(), list.get(0).getStudentId()) :
                    TextUtils.equals(LoginManager.getInstance().getUserId(), list.get(0).getStudentId()))
                    && TextUtils.isEmpty(list.get(0).getRankLevel())) {
                showEmpty();
                return true;
            }
        }
        return false;
    }

    private void showEmpty() {
        // Parents see their child's avatar and name; other logins see their own.
        String icon = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentIcon() : LoginManager.getInstance().getUserIcon();
        ImageManager.bindImage(mEmptyStudentIcon, icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        String studentName = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentName() : LoginManager.getInstance().getUserName();
        mEmptyStudentName.setText(studentName);

        // Hiding the rank container here means rows from an earlier bind do not stay visible under
        // the empty state.
        mLlRankContainer.setVisibility(GONE);
        mLlEmptyView.setVisibility(VISIBLE);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more_performance) {
            ClassPerformanceActivity.start(getContext());
        }
    }

    /**
     * One inflated row per ranking entry, added to the parent when constructed with full width and
     * a fixed height of 62dp.
     */
    private class ViewHolder {
        View mView;
        TextView mTvRank;
        ImageView mIvRank, mTvIcon;
        TextView mTvName;
        TextView mTvZhuangyuanCount;
        TextView mTvJinshiCount;
        TextView mTvJurenCount;
        /**
         * Kept so setSelf can compare this row's student id with the signed-in student.
         */
        ClassWeekRankDTO mWeekRankDTO;

        public ViewHolder(Context context, ViewGroup parent) {
            mView = View.inflate(context, R.layout.item_class_performance_person, null);
            parent.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(62f)));
            mTvRank = (TextView) mView.findViewById(R.id.tv_classPerformance_dayRank);
            mIvRank = (ImageView) mView.findViewById(R.id.iv_classPerformance_dayRank);
            mTvIcon = (ImageView) mView.findViewById(R.id.tv_classPerformance_dayIcon);
            mTvName = (TextView) mView.findViewById(R.id.tv_classPerformance_dayName);
            mTvZhuangyuanCount = (TextView) mView.findViewById(R.id.tv_zhuangyuan_count);
            mTvJinshiCount = (TextView) mView.findViewById(R.id.tv_jinshi_count);
            mTvJurenCount = (TextView) mView.findViewById(R.id.tv_juren_count);
        }

        public void bindData(ClassWeekRankDTO classWeekRankDTO) {
            mWeekRankDTO = classWeekRankDTO;
            mTvName.setText(classWeekRankDTO.getStudentName());
            mTvZhuangyuanCount.setText(String.valueOf(classWeekRankDTO.getLevel1Count()));
            mTvJinshiCount.setText(String.valueOf(classWeekRankDTO.getLevel2Count()));
            mTvJurenCount.setText(String.valueOf(classWeekRankDTO.getLevel3Count()));
            ImageManager.bindImage(mTvIcon, classWeekRankDTO.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

            // An empty rank level shows a dash. Levels 1 to 3 show a medal image in place of the
            // text. Any other value is shown as the raw rank text.
            if (TextUtils.isEmpty(classWeekRankDTO.getRankLevel())) {
                mTvRank.setVisibility(VISIBLE);
                mIvRank.setVisibility(GONE);
                mTvRank.setText("—");
            } else {
                switch (ConvertUtil.toInt(classWeekRankDTO.getRankLevel())) {
                    case 1:
                        mTvRank.setVisibility(GONE);
                        mIvRank.setVisibility(VISIBLE);
                        mIvRank.setImageResource(R.mipmap.lr_icon_yellow_1);
                        break;
                    case 2:
                        mTvRank.setVisibility(GONE);
                        mIvRank.setVisibility(VISIBLE);
                        mIvRank.setImageResource(R.mipmap.lr_icon_gray_2);
                        break;
                    case 3:
                        mTvRank.setVisibility(GONE);
                        mIvRank.setVisibility(VISIBLE);
                        mIvRank.setImageResource(R.mipmap.lr_icon_yellow_3);
                        break;
                    default:
                        mTvRank.setVisibility(VISIBLE);
                        mIvRank.setVisibility(GONE);
                        mTvRank.setText(String.valueOf(classWeekRankDTO.getRankLevel()));
                }
            }
        }

        /**
         * Highlights the row only when the caller marks it as the self row and its student id
         * matches the current child (for parents) or user; otherwise it resets to white, so a
         * reused row does not keep an old highlight.
         */
        public void setSelf(boolean self) {
            boolean currentSelf = LoginManager.getInstance().isParent() ? TextUtils.equals(LoginManager.getInstance().getChildrenStudentId(), mWeekRankDTO.getStudentId()) : TextUtils.equals(LoginManager.getInstance().getUserId(), mWeekRankDTO.getStudentId());
            if (self && currentSelf) {
                mView.setBackgroundColor(0xfff6f6f6);
            } else {
                mView.setBackgroundColor(Color.WHITE);
            }
        }
    }
}
