/*
 * Draws a slope background scaled to the view width and anchored to its bottom, with five detail
 * children placed along the slope, one for each level. Measuring scales the drawable and grows the
 * height so the top child fits. Drawing paints the background, then moves each child by
 * translation before the children draw. bindData fills each child from the rank entry with the
 * same level and marks the child whose level equals the student's level.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.ClassDayRankArrayModel;
import net.fenrezo.app.learnrecord.model.dto.ClassDayRankDTO;

public class SlopeView extends FrameLayout {
    private Drawable mBgSlopeDrawable;

    /**
     * Fractions of the background width and height for each child's anchor point, indexed by list
     * position. Position 0 (level 5) sits 10% across and 20% up; position 4 (level 1) sits at the
     * top right.
     */
    private float[] levelWidthRate = new float[]{0.10f, 0.30f, 0.50f, 0.70f, 1.00f};
    private float[] levelHeightRate = new float[]{0.20f, 0.30f, 0.50f, 0.70f, 1.00f};

    private List<SlopeDetailView> mViewList = new ArrayList<>();
    private int viewWidth;
    private int viewHeight;

    public SlopeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SlopeView(Context context) {
        this(context, null);
    }

    public SlopeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mBgSlopeDrawable = getResources().getDrawable(R.mipmap.bg_slope_gray);

        // Children are added for levels 5 down to 1, so level = 5 - index, and the rate arrays
        // rely on that order.
        for (int i = 0; i < 5; i++) {
            SlopeDetailView slopeDetailView = new SlopeDetailView(getContext());
            slopeDetailView.setLevel(5 - i);
            mViewList.add(slopeDetailView);
            addView(slopeDetailView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private SlopeDetailView getSlopeDetailViewByLevel(int level) {
        for (SlopeDetailView dto : mViewList) {
            if (dto.getLevel() == level) {
                return dto;
            }
        }
        return null;
    }

    /**
     * The background is shifted so its bottom meets the view's bottom. Children are repositioned
     * on every draw by translation, so no new layout pass is needed.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, getHeight() - mBgSlopeDrawable.getBounds().height());
        mBgSlopeDrawable.draw(canvas);
        canvas.restore();

        initDetailPosition();
        super.dispatchDraw(canvas);
    }

    private void initDetailPosition() {
        Rect bounds = mBgSlopeDrawable.getBounds();

        // Gap between the view top and the background top, added to each child's y.
        int topMargin = viewHeight - bounds.height();

        for (int i = 0; i < mViewList.size(); i++) {
            SlopeDetailView view = mViewList.get(i);

            int width = view.getWidth();
            int height = view.getHeight();

            // Centres the child on its anchor x, e.g. 1080 * 0.5 - 200 / 2 = 440. The check below
            // pulls the last child, anchored at the right edge, back inside.
            int left = (int) (bounds.width() * levelWidthRate[i] - width / 2);
            int top = (int) (bounds.height() * (1f - levelHeightRate[i]));


            if (left + width > bounds.right) {
                left = bounds.right - width;
            }
            if (top > bounds.bottom) {
                top = bounds.bottom;
            }

            view.setTranslationX(left);
            // Puts the child's bottom 30dp below the slope point: with top 270, topMargin 160 and
            // height 150 this gives 280 plus 30dp.
            view.setTranslationY(top + topMargin - height + DisplayUtil.dip2px(30));
        }
    }


    /**
     * An empty list returns with the children unchanged. A level with no matching entry gets a
     * fresh ClassDayRankDTO, so the child still updates. requestLayout follows because new content
     * can change child sizes.
     */
    public void bindData(ClassDayRankArrayModel arrayModel) {
        List<ClassDayRankDTO> data = arrayModel.getClassDayRanks();
        if (CommonUtil.isEmpty(data)) {
            return;
        }

        for (SlopeDetailView slopeDetailView : mViewList) {
            ClassDayRankDTO classDayRankDTO = getRankByLevel(data, slopeDetailView.getLevel());
            if (classDayRankDTO == null) {
                classDayRankDTO = new ClassDayRankDTO();
            }
            slopeDetailView.setPeopleCount(classDayRankDTO.getStudentCount());
            slopeDetailView.setLevelName(classDayRankDTO.getPerformanceName());
            slopeDetailView.setShowHeader(arrayModel.getStudentLevel() == slopeDetailView.getLevel());
            slopeDetailView.updateUI();
        }

        requestLayout();
    }

    @Nullable
    private ClassDayRankDTO getRankByLevel(List<ClassDayRankDTO> classIntelligenceDTOs, int level) {
        if (CommonUtil.isEmpty(classIntelligenceDTOs)) {
            return null;
        }
        for (ClassDayRankDTO dto : classIntelligenceDTOs) {
            if (dto.getPerformanceLevel() == level) {
                return dto;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        int intrinsicHeight = mBgSlopeDrawable.getIntrinsicHeight();
        int intrinsicWidth = mBgSlopeDrawable.getIntrinsicWidth();

        // Keeps the drawable's aspect ratio at the view width: 720x360 in a 1080px view gives 360
        // / (720 / 1080) = 540.
        int bgHeight = (int) (intrinsicHeight / (intrinsicWidth / ((float) viewWidth)));
        mBgSlopeDrawable.setBounds(0, 0, viewWidth, bgHeight);

        // The level 1 child sits at the top of the slope, so its header and count heights above
        // the background set the minimum height.
        int minHeight = bgHeight;
        for (SlopeDetailView view : mViewList) {
            if (view.getLevel() == 1) {
                minHeight += view.getHeaderHeight() + view.getPeopleCountHeight();
            }
        }

        if (viewHeight < minHeight) {
            setMeasuredDimension(getMeasuredWidth(), minHeight);
            viewHeight = minHeight;
        }
    }
}
