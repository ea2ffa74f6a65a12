/*
 * Builds a monthly study report card with a title taken from the report month and a month-tinted
 * background with an image loaded asynchronously on top. It also shows five stat rows, two of
 * which carry a change against the previous month. The constructors inflate the layout into this
 * view, bindData fills it per record, and moveVertical lets a caller shift the background image.
 * mBoundItem is shared between bindData and the image callback so that a late load cannot
 * overwrite a newer binding.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.TranslateImageView;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.view.HorizontalTwoTextView;

public class GrownMonthReportView extends BaseView {

    /**
     * Semi-transparent white, used for the comparison text under two of the rows.
     */
    private final int NORMAL_COLOR = 0xB0FFFFFF;

    private TextView mTextView;
    private HorizontalTwoTextView mTwoTextViewTime;
    private HorizontalTwoTextView mTwoTextViewCount;
    private HorizontalTwoTextView mTwoTextViewWrong;
    private HorizontalTwoTextView mTwoTextViewStudy;
    private HorizontalTwoTextView mTwoTextViewMaster;
    private TranslateImageView mViewBg;

    /**
     * The record most recently passed to bindData; the image callback compares against it by
     * reference.
     */
    private GrowRecordDTO mBoundItem;

    public GrownMonthReportView(Context context) {
        this(context, null);
    }

    public GrownMonthReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownMonthReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.view_grown_month_report, this);

        mTextView = findViewById(R.id.tv_grownMonth_tittle);
        mTwoTextViewTime = findViewById(R.id.htt_grownMonth_time);
        mTwoTextViewCount = findViewById(R.id.htt_grownMonth_count);
        mTwoTextViewWrong = findViewById(R.id.htt_grownMonth_wrong);
        mTwoTextViewStudy = findViewById(R.id.htt_grownMonth_study);
        mTwoTextViewMaster = findViewById(R.id.htt_grownMonth_master);
        mViewBg = findViewById(R.id.rl_grownMonth_container);
    }

    @Override
    public void bindData(final GrowRecordDTO growRecordDTO) {
        // Set before the null check, so even a record without content supersedes any image load
        // still pending for the previous one.
        mBoundItem = growRecordDTO;
        GrownContentDTO grownContentDTO = growRecordDTO.contentDTO;
        if (grownContentDTO == null) {
            return;
        }

        Date date = DateTimeUtil.stringToDate(grownContentDTO.reportDate, "yyyy-MM-dd");

        // Clears any shift left by moveVertical before a new record is shown.
        mViewBg.resetTranslateValue();
        // Date.getMonth is zero-based, so a January report picks case 0 of getMonthColor and a
        // December report case 11.
        mViewBg.setBackgroundColor(getMonthColor(date.getMonth()));
        mTextView.setText(DateTimeUtil.dateToString(date, "MM月") + "学习月报");
        //图片加载
        mViewBg.setDrawable(null);
        // The old drawable was cleared just above, so the month color shows until this load
        // finishes, and a failed load leaves it that way.
        ImageManager.loadDrawable(getContext(), grownContentDTO.background, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // A later bindData call has replaced the record, so this drawable belongs to an
                // older one and is dropped.
                if (mBoundItem != growRecordDTO) {
                    return;
                }
                mViewBg.setDrawable(drawable);
            }

            @Override
            public void onFail() {

            }
        });

        String timePrefix = "", timeSuffix = "";
        // The sign is added by hand and only the magnitude goes to the clock formatter; zero shows
        // the fixed text 持平 instead.
        int dv = grownContentDTO.studyTime - grownContentDTO.lastStudyTime;
        if (dv > 0) {
            timePrefix = "+";
            timeSuffix = DateTimeUtil.formatSecondForClockFriendly(dv);
        } else if (dv < 0) {
            timePrefix = "-";
            timeSuffix = DateTimeUtil.formatSecondForClockFriendly(-dv);
        } else {
            timePrefix = "";
            timeSuffix = "持平";
        }

        String pPrefix = "", pSuffix = "";
        // No minus prefix is added here because the number carries its own sign: 4 this month
        // against 7 last month gives dv = -3 and the text -3, while 7 against 4 gives +3.
        dv = grownContentDTO.getPoints - grownContentDTO.lastGetPoints;
        if (dv > 0) {
            pPrefix = "+";
            pSuffix = dv + "";
        } else if (dv < 0) {
            pPrefix = "";
            pSuffix = dv + "";
        } else {
            pPrefix = "";
            pSuffix = "持平";
        }

        mTwoTextViewTime.bindData("学习时间", DateTimeUtil.formatSecondForClockFriendly(grownContentDTO.studyTime));
        // Passes the comparison text with a size of 10sp converted to pixels and NORMAL_COLOR.
        mTwoTextViewTime.setStyle("对比上月：" + timePrefix + timeSuffix, DisplayUtil.sp2px(10), NORMAL_COLOR);

        mTwoTextViewCount.bindData("练习题数", grownContentDTO.trainNum + "题");
        mTwoTextViewWrong.bindData("错题数", grownContentDTO.errorNum + "题");
        mTwoTextViewStudy.bindData("学习知识点", grownContentDTO.studyPoints + "个");
        mTwoTextViewMaster.bindData("掌握知识点", grownContentDTO.getPoints + "个");
        mTwoTextViewMaster.setStyle("对比上月：" + pPrefix + pSuffix, DisplayUtil.sp2px(10), NORMAL_COLOR);
    }

    public void moveVertical(float distanceY) {
        mViewBg.moveVertical(distanceY);
    }

    /**
     * Maps a zero-based month to an opaque background color; months 0 and 10 share one color,
     * which is also the fallback for any value outside 0 to 11.
     */
    private int getMonthColor(int month) {
        int color;

        switch (month) {
            case 0:
                color = 0xFF6B35CE;
                break;
            case 1:
                color = 0xFF00B9A1;
                break;
            case 2:
                color = 0xFFF57988;
                break;
            case 3:
                color = 0xFF00AFDB;
                break;
            case 4:
                color = 0xFF24CC56;
                break;
            case 5:
                color = 0xFF14BCF7;
                break;
            case 6:
                color = 0xFF016F35;
                break;
            case 7:
                color = 0xFFD79900;
                break;
            case 8:
                color = 0xFFE9720A;
                break;
            case 9:
                color = 0xFF534830;
                break;
            case 10:
                color = 0xFF6B35CE;
                break;
            case 11:
                color = 0xFF006DC0;
                break;
            default:
                color = 0xFF6B35CE;
                break;
        }

        return color;
    }
}
