/*
 * Draws a circular progress ring behind a content area whose layout depends on whether the
 * logged-in user is a parent or a student. init swaps the progress layer of the background
 * LayerDrawable for a ProgressDrawable. That drawable fills its colour only inside a wedge-shaped
 * clip path that runs from the centre out to an arc, whose sweep is progress/100 of the length
 * angle. bindData passes the score info to the chosen ContentHolder, which sets its texts and then
 * calls setProgress. Animated calls run a ValueTimerTask whose doWork stores each value in
 * mCurProgress and posts a Runnable that pushes it to the drawable on the UI thread.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CompatUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.SmartCompetScoreBean;

public class SmartCompetitionCircleProgress extends FrameLayout {
    private ProgressDrawable mProgressDrawable;
    private ContentHolder mContentHolder;
    /**
     * Last progress value set directly or reported by the timer. mSetProgress reads it only when
     * it runs, so the drawable gets whatever value was stored most recently.
     */
    private int mCurProgress;

    public SmartCompetitionCircleProgress(@NonNull Context context) {
        this(context, null);
    }

    public SmartCompetitionCircleProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartCompetitionCircleProgress(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The background must be a LayerDrawable with a layer whose id is item_progress, because
        // the cast and the setDrawableByLayerId call below rely on both.
        setBackgroundResource(R.drawable.lr_bg_smartcompetition_circle_progress);
        int padding = getResources().getDimensionPixelSize(R.dimen.lr_smartcompet_ringprog_padding);
        setPadding(padding, padding, padding, padding);
        LayerDrawable layerDrawable = (LayerDrawable) getBackground();
        ProgressDrawable progressDrawable = new ProgressDrawable();
        // ProgressDrawable extends ColorDrawable, so this opaque colour is what shows through the
        // arc-shaped clip.
        progressDrawable.setColor(0xff00e661);
        layerDrawable.setDrawableByLayerId(R.id.item_progress, progressDrawable);
        mProgressDrawable = progressDrawable;

        mValueTimerTask.setStep(1);

        // The holder is chosen once, at construction, from the login role, and it inflates its own
        // child layout into this view. A later change of role does not swap the content.
        if (LoginManager.getInstance().isParent()) {
            mContentHolder = new ContentHolderParent(this);
        } else {
            mContentHolder = new ContentHolderStu(this);
        }
        CompatUtil.supportClipPath(this);
    }

    public void setProgress(@IntRange(from = 0, to = 100) int progress) {
        setProgress(progress, false);
    }

    /**
     * The running animation is stopped first so that a late timer tick cannot overwrite the new
     * value. An animated call always restarts from 0, so setProgress(100, true) sweeps the ring up
     * from empty. A progress of 0 always takes the immediate branch, even when anim is true.
     */
    public void setProgress(@IntRange(from = 0, to = 100) int progress, boolean anim) {
        mValueTimerTask.stopTimer();
        if (anim && progress > 0) {
            mValueTimerTask.setStartValue(0);
            mValueTimerTask.setStopValue(progress);
            mValueTimerTask.startTimer(0, 10);
            mCurProgress = 0;
        } else {
            mCurProgress = progress;
            mProgressDrawable.setProgress(progress);
        }
    }

    public void bindData(SmartCompetScoreBean.StuInfo stuInfo) {
        mContentHolder.bindData(stuInfo);
    }

    /**
     * The angle is counterclockwise from the 3 o'clock position: 0 is right, 90 top, 180 left and
     * 270 (the default) bottom. ProgressDrawable converts it for Path.arcTo with 360 minus the
     * angle.
     */
    public void setStartDegree(@FloatRange(from = 0, to = 360) float degree) {
        mProgressDrawable.setStartDegre(degree);
    }

    public void setLengthDegree(@FloatRange(from = 0, to = 360) float degree) {
        mProgressDrawable.setLengthDegre(degree);
    }

    /**
     * Values above 9 are returned unchanged and any other value gets a leading zero, so 5 gives
     * "05" and 12 gives "12". The ratio texts use it to show "07 / 09".
     */
    private String formatLeast2Width(int num) {
        if (num > 9) {
            return String.valueOf(num);
        }
        return "0" + num;
    }

    /**
     * Paints its solid colour only inside mArcPath, a wedge from the centre, so the visible part
     * grows with progress.
     */
    private static class ProgressDrawable extends ColorDrawable {

        /**
         * Stays null until the first setProgress call that changes the value. Until then,
         * updatePath and draw do nothing, even after the angle or bounds change.
         */
        private Path mArcPath;
        private RectF mRectF = new RectF();
        private float mStartDegre = 270;
        private int mProgress;
        private float mLengthDegre = 360;
        private float[] mPointTmp;
        /**
         * The start point is cached and recomputed only after setStartDegre or a bounds change
         * sets this flag.
         */
        private boolean mNeedCalculateStartPoint = false;

        ProgressDrawable() {

        }

        public void setProgress(@IntRange(from = 0, to = 100) int progress) {
            // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0. An unchanged value returns
            // early and skips rebuilding the path. Because mProgress starts at 0, an initial
            // setProgress(0) never creates the path.
            int temp = Math.max(0, Math.min(100, progress));
            if (temp == mProgress) {
                return;
            }
            mProgress = temp;
            if (mArcPath == null) {
                mArcPath = new Path();
            }
            updatePath();
            invalidateSelf();
        }

        public void setStartDegre(@FloatRange(from = 0, to = 360) float startDegre) {
            mStartDegre = startDegre;
            mNeedCalculateStartPoint = true;
            updatePath();
            invalidateSelf();
        }

        public void setLengthDegre(@FloatRange(from = 0, to = 360) float lengthDegre) {
            mLengthDegre = lengthDegre;
            updatePath();
            invalidateSelf();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            mRectF.setEmpty();
            mRectF.set(bounds);
            // The cached start point depends on the rectangle, so new bounds force it to be
            // recomputed.
            mNeedCalculateStartPoint = true;

            updatePath();
        }

        /**
         * An empty rect or zero progress leaves the path reset and empty. Otherwise it traces
         * centre, start point, clockwise arc, then closes back to the centre. Example: start 270,
         * length 360, progress 25 gives arcTo start 90 (bottom) with sweep 90, which fills the
         * bottom-left quarter.
         */
        private void updatePath() {
            if (mArcPath == null) {
                return;
            }
            mArcPath.reset();
            if (mRectF.isEmpty()) {
                return;
            }
            if (mProgress == 0) {
                return;
            }
            // When the ring is full and the length is exactly a whole circle, a plain oval
            // replaces the wedge.
            if (mProgress == 100 && Float.compare(mLengthDegre, 360f) == 0) {
                mArcPath.addOval(mRectF, Path.Direction.CW);
            } else {
                mArcPath.moveTo(mRectF.centerX(), mRectF.centerY());

                calculateStartPoint();
                mArcPath.lineTo(mPointTmp[0], mPointTmp[1]);

                mArcPath.arcTo(mRectF, 360 - mStartDegre, mProgress / 100F * mLengthDegre);
                mArcPath.close();
            }
        }

        /**
         * The default point is bottom-centre, which matches the default 270°, so no maths is
         * needed until the start angle or the bounds change. The four right angles are set
         * exactly to avoid float error.
         */
        private void calculateStartPoint() {
            if (mPointTmp == null) {
                mPointTmp = new float[]{mRectF.centerX(), mRectF.bottom};
            }
            if (!mNeedCalculateStartPoint) {
                return;
            }

            if (Float.compare(mStartDegre, 0) == 0 || Float.compare(mStartDegre, 360) == 0) {
                mPointTmp[0] = mRectF.right;
                mPointTmp[1] = mRectF.centerY();
            } else if (Float.compare(mStartDegre, 90) == 0) {
                mPointTmp[0] = mRectF.centerX();
                mPointTmp[1] = mRectF.top;
            } else if (Float.compare(mStartDegre, 180) == 0) {
                mPointTmp[0] = mRectF.left;
                mPointTmp[1] = mRectF.centerY();
            } else if (Float.compare(mStartDegre, 270) == 0) {
                mPointTmp[0] = mRectF.centerX();
                mPointTmp[1] = mRectF.bottom;
            } else {
                // Example with bounds (0,0,200,200) and start 45: halfWidth is 100 and cos and sin
                // are both about 0.707, so the point is about (170.7, 29.3), upper right. The same
                // half-width is also used as the vertical radius.
                float halfWidth = mRectF.centerX();
                double radian = mStartDegre * Math.PI / 180;
                mPointTmp[0] = (float) (mRectF.left + halfWidth + Math.cos(radian) * halfWidth);
                mPointTmp[1] = (float) (mRectF.top + halfWidth - Math.sin(radian) * halfWidth);
            }

            // Cleared so that later progress updates reuse the cached point until the angle or
            // bounds change again.
            mNeedCalculateStartPoint = false;
        }

        @Override
        public void draw(Canvas canvas) {
            if (mArcPath == null || mProgress == 0) {
                return;
            }
            // Saving and restoring the canvas keeps the clip from affecting the layers the
            // LayerDrawable draws after this one.
            int count = canvas.save();

            canvas.clipPath(mArcPath);
            // ColorDrawable fills the whole bounds, and the clip leaves only the wedge visible.
            super.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    /**
     * Each role has its own subclass. It fills the views it inflated and sets the ring progress
     * from the same score info.
     */
    private abstract static class ContentHolder {
        abstract void bindData(SmartCompetScoreBean.StuInfo stuInfo);
    }

    private class ContentHolderParent extends ContentHolder {
        private ImageView mIvAvatar;
        private TextView mTvName;
        private TextView mTvStatus;
        private TextView mTvProgressRatio;
        private TextView mTvExpire;

        ContentHolderParent(SmartCompetitionCircleProgress self) {
            // Inflating with this view as root attaches the layout and returns the root, so the
            // lookups below search the whole frame.
            View content = View.inflate(self.getContext(), R.layout.lr_view_smart_compet_circleprogchild_parent, self);
            mIvAvatar = (ImageView) content.findViewById(R.id.iv_avatar);
            mTvName = (TextView) content.findViewById(R.id.tv_name);
            mTvStatus = (TextView) content.findViewById(R.id.tv_status);
            mTvProgressRatio = (TextView) content.findViewById(R.id.tv_progress_ratio);
            mTvExpire = (TextView) content.findViewById(R.id.tv_expire);
        }

        @Override
        void bindData(SmartCompetScoreBean.StuInfo stuInfo) {
            String icon = null;
            String name = null;

            // With no info, or a total of 0 or less, the holder shows "00 / 00" and an empty ring.
            // The avatar and name then come from the logged-in child's profile when the info is
            // null, and from the info otherwise.
            if (stuInfo == null || stuInfo.total <= 0) {
                mTvStatus.setTextColor(0xff999999);
                mTvStatus.setText(R.string.smart_compet_quality_no);
                mTvProgressRatio.setVisibility(VISIBLE);
                mTvExpire.setVisibility(GONE);
                mTvProgressRatio.setText("00 / 00");
                SmartCompetitionCircleProgress.this.setProgress(0);
                if (stuInfo == null) {
                    icon = LoginManager.getInstance().getChildrenStudentIcon();
                    name = LoginManager.getInstance().getChildrenStudentName();
                } else {
                    icon = stuInfo.icon;
                    name = stuInfo.stuName;
                }
            } else {
                icon = stuInfo.icon;
                name = stuInfo.stuName;
                // Finished: the ratio is swapped for the expiry text and the ring animates to
                // full.
                if (stuInfo.count >= stuInfo.total) {
                    mTvProgressRatio.setVisibility(GONE);
                    mTvExpire.setVisibility(VISIBLE);
                    mTvStatus.setTextColor(0xff212121);
                    mTvStatus.setText(R.string.smart_compet_quality_yes2);
                    // Shows the remaining day count, clamped so that a negative expireDay displays
                    // as 0.
                    mTvExpire.setText(String.format("%s天后失效",
                            Math.max(0, stuInfo.expireDay)
                    ));
                    SmartCompetitionCircleProgress.this.setProgress(100, true);
                } else {
                    mTvProgressRatio.setVisibility(VISIBLE);
                    mTvExpire.setVisibility(GONE);
                    mTvStatus.setTextColor(0xff757575);
                    mTvStatus.setText(R.string.smart_compet_quality_no);
                    // In progress with no count yet: the ring is empty and only the total is
                    // padded, for example "00 / 05".
                    if (stuInfo.count <= 0) {
                        mTvProgressRatio.setText(String.format("00 / %s",
                                formatLeast2Width(stuInfo.total)
                        ));
                        SmartCompetitionCircleProgress.this.setProgress(0);
                    } else {
                        SpannableStringBuilder ssb = new SpannableStringBuilder(
                                formatLeast2Width(stuInfo.count)
                        );
                        // Only the count digits get the green colour, because the span covers the
                        // builder's length before " / total" is appended.
                        ssb.setSpan(new ForegroundColorSpan(0xff00e762),
                                0, ssb.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        );
                        ssb.append(" / ")
                                .append(formatLeast2Width(stuInfo.total));
                        mTvProgressRatio.setText(ssb);
                        // The value is truncated rather than rounded. Example: count 7 and total 9
                        // give 77.77, so the ring animates to 77. Because count is below total
                        // here, the value stays under 100.
                        int progress = (int) (stuInfo.count * 1.0 / stuInfo.total * 100);
                        SmartCompetitionCircleProgress.this.setProgress(progress, true);
                    }
                }
            }
            // Done after every branch, so each bind refreshes the avatar and name, including the
            // null-info case.
            ImageManager.bindImage(mIvAvatar,
                    icon,
                    ImageManager.getCommonProvider().getCircleAvatarOption()
            );
            mTvName.setText(name);
        }
    }

    /**
     * Has no avatar or name. The prize icon is shown only when the count reaches the total, and
     * the count digits are also enlarged.
     */
    private class ContentHolderStu extends ContentHolder {
        private TextView mTvProgressRatio;
        private ImageView mIvPrizeIcon;
        private TextView mTvStatus;
        private TextView mTvExpire;

        ContentHolderStu(SmartCompetitionCircleProgress self) {
            View content = View.inflate(self.getContext(), R.layout.lr_view_smart_compet_circleprogchild_stu, self);
            mTvProgressRatio = (TextView) content.findViewById(R.id.tv_progress_ratio);
            mIvPrizeIcon = (ImageView) content.findViewById(R.id.iv_prize_icon);
            mTvStatus = (TextView) content.findViewById(R.id.tv_status);
            mTvExpire = (TextView) content.findViewById(R.id.tv_expire);
        }

        @Override
        void bindData(SmartCompetScoreBean.StuInfo stuInfo) {
            if (stuInfo == null || stuInfo.total <= 0) {
                mTvProgressRatio.setVisibility(VISIBLE);
                mIvPrizeIcon.setVisibility(GONE);
                mTvExpire.setVisibility(GONE);
                mTvStatus.setText(R.string.smart_compet_quality_no);
                mTvProgressRatio.setText("00 / 00");
                SmartCompetitionCircleProgress.this.setProgress(0);
            } else {
                if (stuInfo.count >= stuInfo.total) {
                    mTvProgressRatio.setVisibility(GONE);
                    mIvPrizeIcon.setVisibility(VISIBLE);
                    mTvExpire.setVisibility(VISIBLE);
                    mTvStatus.setText(R.string.smart_compet_quality_yes);
                    mTvExpire.setText(String.format("%s天后失效",
                            Math.max(0, stuInfo.expireDay)
                    ));
                    SmartCompetitionCircleProgress.this.setProgress(100, true);
                } else {
                    mTvProgressRatio.setVisibility(VISIBLE);
                    mIvPrizeIcon.setVisibility(GONE);
                    mTvExpire.setVisibility(GONE);
                    mTvStatus.setText(R.string.smart_compet_quality_no);
                    if (stuInfo.count <= 0) {
                        mTvProgressRatio.setText(String.format("00 / %s",
                                formatLeast2Width(stuInfo.total)
                        ));
                        SmartCompetitionCircleProgress.this.setProgress(0);
                    } else {
                        SpannableStringBuilder ssb = new SpannableStringBuilder(
                                formatLeast2Width(stuInfo.count)
                        );
                        ssb.setSpan(new ForegroundColorSpan(0xff00e762),
                                0, ssb.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        );
                        // The second argument true makes 27 a size in dip, applied only to the
                        // count digits.
                        ssb.setSpan(new AbsoluteSizeSpan(27, true),
                                0, ssb.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        );
                        ssb.append(" / ")
                                .append(formatLeast2Width(stuInfo.total));
                        mTvProgressRatio.setText(ssb);
                        int progress = (int) (stuInfo.count * 1.0 / stuInfo.total * 100);
                        SmartCompetitionCircleProgress.this.setProgress(progress, true);
                    }
                }
            }
        }
    }

    /**
     * Runs on the UI thread after a post. Several queued runs each apply whatever mCurProgress
     * holds at that moment.
     */
    private Runnable mSetProgress = new Runnable() {
        @Override
        public void run() {
            mProgressDrawable.setProgress(mCurProgress);
        }
    };

    private ValueTimerTask mValueTimerTask = new ValueTimerTask() {
        @Override
        protected void doWork(float curValue) {
            // The float is truncated, so 42.9 becomes 42. Posting queues the drawable update on
            // the view's UI thread instead of calling it from doWork.
            mCurProgress = (int) curValue;
            post(mSetProgress);
        }
    };
}
