/*
 * A vertical LinearLayout holding a HexagonView above a caption TextView, filled through one of
 * four entry points. bindData picks the progress rendering or the count rendering, while
 * unChallenge and unDo show a placeholder image with a fixed caption. Each path changes the
 * hexagon's state and then calls invalidate so the HexagonView redraws.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.custom.HexagonView;
import net.fenrezo.xuelets.magicwork.R;

public class HexTextView extends LinearLayout {

    private TextView mTextView;
    private HexagonView mHexagonView;

    public HexTextView(Context context) {
        this(context, null);
    }

    public HexTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HexTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        View.inflate(getContext(), R.layout.view_hexagon_textview, this);
        mTextView = (TextView) findViewById(R.id.tv_appCenter_university);
        mHexagonView = (HexagonView) findViewById(R.id.hex_appCenter_progress);
    }

    /**
     * hasProgress chooses the path: with it, dealFinishProgress drives the hexagon fill and number
     * is ignored; without it, number decides the colours and caption and dealFinishProgress is
     * ignored.
     */
    public void bindData(String hex, int dealFinishProgress, int number, boolean hasProgress) {
        if (hasProgress) {
            bindDataWithProgress(hex, dealFinishProgress);
        } else {
            bindDataWithOutProgress(hex, number);
        }
    }

    /**
     * The caption here is the level text looked up from hex parsed as an int, not a count.
     */
    public void bindDataWithProgress(String hex, int dealFinishProgress) {
        mTextView.setText(PracticeResultConfig.getLevelText(ConvertUtil.toInt(hex)));
        mHexagonView.setProgress(dealFinishProgress);
        mHexagonView.invalidate();
    }

    public void unChallenge() {
        mHexagonView.setBackgroundImage(R.mipmap.ic_un_challenge);

        mHexagonView.invalidate();
        mTextView.setText("暂无学生获得勋章");
    }

    public void unDo() {
        mHexagonView.setBackgroundImage(R.mipmap.ic_un_challenge);
        mHexagonView.invalidate();
        mTextView.setText("暂无学生挑战");
    }

    /**
     * A zero count shows grey text over the nobody image, while any other count fills the hexagon
     * with the colour for hex's level score and uses white text. The caption is the count plus a
     * suffix, so 3 gives "3枚".
     */
    public void bindDataWithOutProgress(String hex, int number) {
        if (number == 0) {
            mHexagonView.setTextColor(getResources().getColor(R.color.color999999));
            mHexagonView.setBackgroundImageAndText(R.mipmap.ic_challenge_nobody, PracticeResultConfig.getLevelTextLineBreak(ConvertUtil.toInt(hex)));
        } else {
            mHexagonView.setHexagonColor(PracticeResultConfig.getLevelScore(hex));
            mHexagonView.setTextColor(getResources().getColor(R.color.white));
            mHexagonView.setText(PracticeResultConfig.getLevelTextLineBreak(ConvertUtil.toInt(hex)));
        }

        mHexagonView.invalidate();
        mTextView.setText(number + "枚");
    }

}
