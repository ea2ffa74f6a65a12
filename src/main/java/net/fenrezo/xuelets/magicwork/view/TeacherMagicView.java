/*
 * A teacher card for the app center. It first shows or hides the buy-tip banner based on whether
 * the app type is "C". If the base bindData accepts the data, it fills in the join count, the
 * practice count and the student name, then shows either an avatar with a time note (type "TO") or
 * a score hexagon with a "获得" note. It returns true in every case.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.custom.HexagonView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;

public class TeacherMagicView extends BaseChallengeView {

    private TextView mTvJoin;
    private TextView mTvCount;
    private ImageView mIvHeader;
    private TextView mTvName;
    private TextView mTvGain;
    private HexagonView mHexagonView;

    public TeacherMagicView(Context context) {
        super(context);
    }

    public TeacherMagicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TeacherMagicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initContentView() {
        View view = inflate(getContext(), R.layout.view_teacher_magic, null);
        mTvJoin = (TextView) view.findViewById(R.id.tv_join_student);
        mTvCount = (TextView) view.findViewById(R.id.tv_exercise_count);
        mIvHeader = (ImageView) view.findViewById(R.id.iv_student_header);
        mTvName = (TextView) view.findViewById(R.id.tv_student_name);
        mTvGain = (TextView) view.findViewById(R.id.tv_gain_time);
        mHexagonView = (HexagonView) view.findViewById(R.id.hex_magic_score);
        return view;
    }

    @Override
    public boolean bindData(RE_GetSubCenterList.WrapperDTO dto) {

        // The comparison ignores case, so "c" also shows the tip.
        if (CommonUtil.equalsIgnoreCase(dto.appType, "C")) {
            mViewBuyTipContainer.setVisibility(VISIBLE);
            // The tip views are found on the whole card, not on the content view inflated in
            // initContentView.
            TextView tvBuyTip = (TextView) findViewById(R.id.tv_appCenter_buyTip);
            tvBuyTip.setText("同步训练将仅供会员自主训练，你可以布置AI堂堂清或游戏作业，给学生更精准的练习。");

            // The action button is hidden, so the tip only informs and offers no purchase.
            findViewById(R.id.tv_appCenter_buyAction).setVisibility(GONE);

        } else {
            // Resetting this here means a later bind with another type removes a tip shown
            // earlier.
            mViewBuyTipContainer.setVisibility(GONE);
        }

        if (super.bindData(dto)) {
            // For joinStudentsNum 25 this shows "参与学生", two non-breaking spaces, then 25 in larger
            // dark markup.
            mTvJoin.setText(HtmlUtil.fromHtml(String.format("参与学生&nbsp;&nbsp;%s", HtmlUtil.wrapColorBig(String.valueOf(dto.joinStudentsNum), "#212121"))));
            mTvCount.setText(HtmlUtil.fromHtml(String.format("挑战次数&nbsp;&nbsp;%s", HtmlUtil.wrapColorBig(String.valueOf(dto.practiceNum), "#212121"))));
            mTvName.setText(dto.studentName);

            //展示头像还是分数
            if (CommonUtil.equals(dto.appType, "TO")) {
                ImageManager.bindImage(mIvHeader, dto.studentHead, ImageManager.getCommonProvider().getCircleAvatarOption());

                //备注
                if (!TextUtils.isEmpty(dto.formatTimeAgo)) {
                    mTvGain.setText(dto.formatTimeAgo);
                } else {
                    mTvGain.setText("");
                }

                mIvHeader.setVisibility(VISIBLE);
                // INVISIBLE rather than GONE keeps the hexagon's space, so the layout does not
                // shift between the two modes.
                mHexagonView.setVisibility(INVISIBLE);

            } else {
                MagicHelper.bindScoreData(mHexagonView, dto.score);
                mIvHeader.setVisibility(INVISIBLE);
                mHexagonView.setVisibility(VISIBLE);

                if (!TextUtils.isEmpty(dto.formatTimeAgo)) {
                    // A formatTimeAgo of "2小时前" shows "2小时前获得".
                    mTvGain.setText(String.format("%s获得", dto.formatTimeAgo));
                } else {
                    mTvGain.setText("");
                }
            }
        }

        // Returns true even when the base bindData declined the data.
        return true;
    }
}
