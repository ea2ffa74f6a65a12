/*
 * Shows a vertical board of six hexagon level tiles, each labelled with text from
 * PracticeResultConfig, with an optional marker dot and caption above and below. setTopTarget and
 * setBottomTarget each move their own dot into the tile container at the given index. After a
 * posted delay they shift the matching caption sideways so it is centred on that dot, clamped to
 * this view's width. Both dots start detached, so neither marker shows until a target is set.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.ui.widget.custom.HexagonView;
import net.fenrezo.xuelets.homework.R;

public class HexagonBoardView extends LinearLayout{
	// 顶部目标文字
	private TextView mTvTopTarget;
	// 底部目标文字
	private TextView mTvBottomTarget;
	// 底部红点
	private ImageView mIvBottomDot;
	// 顶部红点
	private ImageView mIvTopDot;
	// 等级六边体
	private ViewGroup mLLHexagonContainer;

	private HexagonView mHvLevel0;
	private HexagonView mHvLevel1;
	private HexagonView mHvLevel2;
	private HexagonView mHvLevel3;
	private HexagonView mHvLevel4;
	private HexagonView mHvLevel5;

	public HexagonBoardView(Context context) {
		this(context, null);
	}

	public HexagonBoardView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HexagonBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.hw_view_hexagon_board_view, this);

		setOrientation(VERTICAL);
		// Lets children draw past this view's bounds instead of being clipped at its edges.
		setClipChildren(false);

		mTvTopTarget = (TextView) findViewById(R.id.tv_top_target);
		mTvBottomTarget = (TextView) findViewById(R.id.tv_bottom_target);

		mIvTopDot = (ImageView) findViewById(R.id.iv_top_dot);
		mIvBottomDot = (ImageView) findViewById(R.id.iv_bottom_dot);

		mLLHexagonContainer = (ViewGroup) findViewById(R.id.ll_hexagon);

		mHvLevel0 = (HexagonView) findViewById(R.id.hv_level_0);
		mHvLevel1 = (HexagonView) findViewById(R.id.hv_level_1);
		mHvLevel2 = (HexagonView) findViewById(R.id.hv_level_2);
		mHvLevel3 = (HexagonView) findViewById(R.id.hv_level_3);
		mHvLevel4 = (HexagonView) findViewById(R.id.hv_level_4);
		mHvLevel5 = (HexagonView) findViewById(R.id.hv_level_5);

		mHvLevel0.setBackgroundImageAndText(R.mipmap.hw_ic_hexagon_bg, PracticeResultConfig.getLevelTextLineBreak(PracticeResultConfig.LEVEL_1_SCORE));
		mHvLevel1.setBackgroundImageAndText(R.mipmap.hw_ic_hexagon_bg, PracticeResultConfig.getLevelTextLineBreak(PracticeResultConfig.LEVEL_2_SCORE));
		mHvLevel2.setBackgroundImageAndText(R.mipmap.hw_ic_hexagon_bg, PracticeResultConfig.getLevelTextLineBreak(PracticeResultConfig.LEVEL_3_SCORE));
		mHvLevel3.setBackgroundImageAndText(R.mipmap.hw_ic_hexagon_bg, PracticeResultConfig.getLevelTextLineBreak(PracticeResultConfig.LEVEL_4_SCORE));
		mHvLevel4.setBackgroundImageAndText(R.mipmap.hw_ic_hexagon_bg, PracticeResultConfig.getLevelTextLineBreak(PracticeResultConfig.LEVEL_5_SCORE));
		mHvLevel5.setBackgroundImageAndText(R.mipmap.hw_ic_hexagon_bg, PracticeResultConfig.getLevelTextLineBreak(PracticeResultConfig.LEVEL_6_SCORE));

		// The dots come from the layout file but are detached here. handleTarget re-adds each one
		// to the tile container it picks.
		removeFromParent(mIvTopDot);
		removeFromParent(mIvBottomDot);

	}

	private void removeFromParent(View view) {
		// instanceof is false for a null parent, so calling this on a view that is already
		// detached does nothing.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}

	}

	public void setTopTarget(int index, String text) {
		handleTarget(index, text, mTvTopTarget, mIvTopDot);
	}

	public void setBottomTarget(int index, String text) {
		handleTarget(index, text, mTvBottomTarget, mIvBottomDot);
	}


	private void handleTarget(int index, String text, final TextView targetView, final ImageView dot) {
		removeFromParent(dot);
		// INVISIBLE, unlike GONE, keeps the caption measured and holding its space. It stays
		// hidden until the new margin is set, so it never shows at the old position.
		targetView.setVisibility(INVISIBLE);

		// An out-of-range index leaves the dot detached and the caption hidden, which clears this
		// target.
		if (index < 0 || index >= mLLHexagonContainer.getChildCount()) {
			return;
		}
		final MarginLayoutParams layoutParams = (MarginLayoutParams) targetView.getLayoutParams();
		layoutParams.leftMargin = 0;

		targetView.setText(text);
		// Each child of the hexagon container has to be a ViewGroup, because the dot is added into
		// it.
		ViewGroup hexagonContainer = (ViewGroup) mLLHexagonContainer.getChildAt(index);
		hexagonContainer.addView(dot);

		// 等红点布局完成后，将目标文字水平居中对齐到红点，并限制在本控件宽度内
		dot.post(new Runnable() {
			@Override
			public void run() {
				// Because the work is posted, it runs after the current message, which gives the
				// newly added dot and the new text a chance to be laid out before their positions
				// and widths are read.
				int[] location = new int[2];
				dot.getLocationOnScreen(location);
				int dotLeft = location[0];
				getLocationOnScreen(location);
				// This is the dot's centre in this view's coordinates: the gap between the two
				// on-screen left edges plus half the dot's width. For example, a dot at screen x
				// 340 in a view at x 40, 20px wide, gives 310.
				int dotLocationX = dotLeft - location[0] + dot.getMeasuredWidth() / 2;

				int viewWidth = getMeasuredWidth();
				int targetWidth = targetView.getMeasuredWidth();
				// If any width is zero, or the centre is not right of this view's left edge, the
				// caption is shown with the zero margin set earlier.
				if (viewWidth != 0 && dotLocationX > 0 && targetWidth != 0) {
					// Take a 600px view and a 100px caption. A centre of 310 gives a margin of
					// 260. A centre of 580 gives 530, whose right edge of 630 overflows, so it is
					// clamped to 500. A centre of 30 gives -20, which is not positive, so the
					// margin stays 0.
					int targetLeftMargin = dotLocationX - (targetWidth / 2);
					if (targetLeftMargin > 0) {
						if (targetLeftMargin + targetWidth > viewWidth) {
							targetLeftMargin = viewWidth - targetWidth;
						}
						layoutParams.leftMargin = targetLeftMargin;
					}
				}

				targetView.setVisibility(VISIBLE);
				// The margin was written directly into the existing layout params, so
				// requestLayout is what applies it.
				targetView.requestLayout();
			}
		});
	}
}
