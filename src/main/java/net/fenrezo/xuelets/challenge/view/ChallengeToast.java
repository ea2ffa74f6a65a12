/*
 * Flashes a result image for a challenge answer: a wrong-answer image, or a streak image chosen by
 * the count of consecutive correct answers. The constructor prepares a 350 ms fade-in and a scale
 * animator for the given ImageView. show picks the image, fades it in and adds the scale effect
 * for streaks.
 */
package net.fenrezo.xuelets.challenge.view;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.xuelets.challenge.R;

/**
 * 挑战题——— （你真棒）——(对) （你真棒）——(错）
 */
public class ChallengeToast {

    /**
     * Index 0 is the wrong-answer image and indexes 1 to 14 are the streak images, 15 entries in
     * all.
     */
    private static final int[] res = new int[]{
            R.mipmap.icon_answer_wrong, //答错
            R.mipmap.icon_answer_bingo, //连续答对
            R.mipmap.icon_answer_bingo_3, //连续答对
            R.mipmap.icon_answer_bingo_4, //连续答对
            R.mipmap.icon_answer_bingo_5, //连续答对
            R.mipmap.icon_answer_bingo_6, //连续答对
            R.mipmap.icon_answer_bingo_7, //连续答对
            R.mipmap.icon_answer_bingo_8, //连续答对
            R.mipmap.icon_answer_bingo_9, //连续答对
            R.mipmap.icon_answer_bingo_10, //连续答对
            R.mipmap.icon_answer_bingo_11, //连续答对
            R.mipmap.icon_answer_bingo_12, //连续答对
            R.mipmap.icon_answer_bingo_13, //连续答对
            R.mipmap.icon_answer_bingo_14, //连续答对
            R.mipmap.icon_answer_bingo_15, //连续答对


    };

    private ImageView mImageView;
    private AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);
    private AnimatorSet mAnimatorSet;

    public ChallengeToast(ImageView imageView) {
        mAlphaAnimation.setDuration(350);
        mImageView = imageView;
        mAnimatorSet = AnimUtil.generateScaleAnim(imageView);
    }

    public void show(int continuousIndex) {
        int resIndex = continuousIndex;
        // Counts above 1 shift down by one, so counts 1 and 2 both use index 1 and count 15 uses
        // index 14. Count 0 uses the wrong-answer image. Counts above 15 show nothing, and the
        // view is not hidden here.
        if (continuousIndex > 1) {
            //连对 从 1 取
            resIndex = continuousIndex - 1;
        }
        if (continuousIndex <= res.length) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(res[resIndex]);
            mImageView.startAnimation(mAlphaAnimation);
            if (resIndex > 0) {// 连对
                mAnimatorSet.start();

            }
        }

    }

}
