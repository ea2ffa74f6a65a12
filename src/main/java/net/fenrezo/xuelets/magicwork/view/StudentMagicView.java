/*
 * A student card for the app center. It gives BaseChallengeView its own content layout. bindData
 * always hides the buy tip, then fills in the book name, the time-ago note, the done/total
 * progress and the score hexagon, but only when the base bindData returns true. It returns true in
 * either case.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.ui.widget.custom.HexagonView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;

public class StudentMagicView extends BaseChallengeView {

    private HexagonView mHvlevel;
    private TextView mTvBook;
    private TextView mTvDesc;
    private TextView mTvGain;

    public StudentMagicView(Context context) {
        super(context);
    }

    public StudentMagicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentMagicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initContentView() {
        // Inflated without a parent and handed back to the base class through initContentView.
        View view = inflate(getContext(), R.layout.view_student_magic, null);
        mTvBook = (TextView) view.findViewById(R.id.tv_appCenter_book);
        mTvDesc = (TextView) view.findViewById(R.id.tv_appCenter_desc);
        mHvlevel = (HexagonView) view.findViewById(R.id.hex_appCenter_level);
        mTvGain = (TextView) view.findViewById(R.id.tv_appCenter_gain);
        return view;
    }

    @Override
    public boolean bindData(RE_GetSubCenterList.WrapperDTO data) {
        // Hidden before the base call, so students never see the buy tip, whatever the base
        // returns.
        mViewBuyTipContainer.setVisibility(GONE);

        if (super.bindData(data)) {
            //教材
            mTvBook.setText(TextUtils.isEmpty(data.productionName) ? "" : data.productionName);

            //备注
            if (!TextUtils.isEmpty(data.formatTimeAgo)) {
                // When formatTimeAgo is empty, the note is cleared rather than left with text from
                // an earlier bind.
                mTvGain.setText(String.format("%s练习获得", data.formatTimeAgo));
            } else {
                mTvGain.setText("");
            }
            //描述
            mTvDesc.setText(HtmlUtil.fromHtml(String.format("已练习课程：%s/%d", HtmlUtil.wrapColorBig(data.hasDoneCount + "", "#38c32b"), data.allCount)));
            //分数
            MagicHelper.bindScoreData(mHvlevel, data.score);
        }

        // Returns true even when the base declined the data.
        return true;
    }
}
