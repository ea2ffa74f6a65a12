/*
 * Shows one subject island card: a background chosen by subject id, the subject icon loaded from a
 * URL, a status line and an optional animated flag. bindData fills every part from a
 * SubjectIslandDTO. In the status line, a parent cloud reward takes priority over the count of
 * weak knowledge points. getIslandBg maps subject ids to backgrounds, and unknown ids fall back to
 * the Chinese background.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_SubjectIslandList;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class SubjectIsLandView extends LinearLayout {

    private ImageView mIvSubjectBg;
    private ImageView mIvSubject;
    private ImageView mIvFlag;
    private TextView mTvDesc;

    private RE_SubjectIslandList.SubjectIslandDTO subjectIslandDTO;

    private static final String SUBJECT_ID_CHINESE = "010";// 语文
    private static final String SUBJECT_ID_MATHS = "020";// 数学
    private static final String SUBJECT_ID_ENGLISH = "030";// 英语
    private static final String SUBJECT_ID_SCIENCE = "040";// 科学
    private static final String SUBJECT_ID_PHYSICS = "050";// 物理
    private static final String SUBJECT_ID_CHEMISTRY = "060";// 化学


    public SubjectIsLandView(Context context) {
        this(context, null);
    }

    public SubjectIsLandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectIsLandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.lr_view_subject_island, this);
        mIvSubjectBg = (ImageView) findViewById(R.id.iv_subject_bg);
        mIvSubject = (ImageView) findViewById(R.id.iv_subject);
        mIvFlag = (ImageView) findViewById(R.id.iv_flag);
        mTvDesc = (TextView) findViewById(R.id.tv_islandDesc);
    }

    public void bindData(RE_SubjectIslandList.SubjectIslandDTO subjectIslandDTO) {
        this.subjectIslandDTO = subjectIslandDTO;
        mIvSubjectBg.setImageResource(getIslandBg(subjectIslandDTO.subjectId));
        // The icon loads through LearnHelper using the activity that hosts this view, found from
        // the view itself.
        LearnHelper.loadBitmapByUrl(UIUtils.getActivity(this), mIvSubject, subjectIslandDTO.subjectIcon2x);
        // A positive reward count wins: itgNum 5 shows "家长奖励5云朵" in yellow, whatever
        // notMasteredCount is.
        if (subjectIslandDTO.itgNum > 0) {
            mTvDesc.setTextColor(getResources().getColor(R.color.color_f6ff01));
            mTvDesc.setText(String.format("家长奖励%d云朵", subjectIslandDTO.itgNum));
        } else {
            mTvDesc.setTextColor(getResources().getColor(R.color.white));
            // With no reward the text is white and shows the weak point count, for example
            // "薄弱知识点3"; a count of zero shows the fixed praise text instead.
            if (subjectIslandDTO.notMasteredCount > 0) {
                mTvDesc.setText(String.format("薄弱知识点%d", subjectIslandDTO.notMasteredCount));
            } else {
                mTvDesc.setText("表现不错，薄弱知识点0");
            }
        }

        // Status one shows the flag and starts its frame animation; the flag drawable from the
        // layout must be an AnimationDrawable for the cast to succeed.
        if (CommonUtil.isOne(subjectIslandDTO.status)) {
            mIvFlag.setVisibility(VISIBLE);
            AnimationDrawable drawable = (AnimationDrawable) mIvFlag.getDrawable();
            drawable.start();
        } else {
            mIvFlag.setVisibility(GONE);
        }
    }


    /**
     * A switch on a String throws NullPointerException when subjectId is null. Ids outside the six
     * constants return the Chinese background, so "070" gives lr_bg_chinese while "040" gives
     * lr_bg_scince.
     */
    private int getIslandBg(String subjectId) {
        switch (subjectId) {
            case SUBJECT_ID_CHINESE:
                return R.mipmap.lr_bg_chinese;
            case SUBJECT_ID_MATHS:
                return R.mipmap.lr_bg_maths;
            case SUBJECT_ID_ENGLISH:
                return R.mipmap.lr_bg_english;
            case SUBJECT_ID_SCIENCE:
                return R.mipmap.lr_bg_scince;
            case SUBJECT_ID_PHYSICS:
                return R.mipmap.lr_bg_physics;
            case SUBJECT_ID_CHEMISTRY:
                return R.mipmap.lr_bg_chemistry;
        }
        return R.mipmap.lr_bg_chinese;
    }
}
