/*
 * Static display helpers for the magic-work screens. They format practice duration and count
 * strings with caps from MagicConstant, supply a fixed pie-chart palette, check screen size, show
 * a guide overlay that closes on tap, build score-level icons, text and hexagon badges through
 * PracticeResultConfig, pick review-heat images, size rank text and show a purchase prompt. No
 * method keeps state between calls. Only showIntroWindow holds references, through its click
 * listener, to the container and callback it was given.
 */
package net.fenrezo.xuelets.magicwork.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.ui.widget.custom.HexagonView;
import net.fenrezo.xuelets.magicwork.R;

public class MagicHelper {

    /**
     * onLoad receives the inflated view right after the fade starts. onClick runs after the
     * overlay has already been hidden and cleared.
     */
    public interface IIntroWindowCallback {
        void onLoad(View view);

        void onClick(View clickedView);
    }

    public static String getPracticeTimeStr(String practiceTime) {
        // A value that already contains a colon is treated as formatted and returned as is.
        // Anything else is read as a number of seconds.
        if (!TextUtils.isEmpty(practiceTime) && practiceTime.contains(":")) {
            return practiceTime;
        }
        long practiceCount = ConvertUtil.toLong(practiceTime);
        // Above 9999 hours, that is 35,996,400 seconds, the capped text is shown. Exactly that
        // value still formats as 9999:00:00.
        if (practiceCount > 3600 * MagicConstant.MAX_PRACTICE_TIME) {
            return MagicConstant.MAX_PRACTICE_TIME_PLUS;
        }
        // Each part is zero-padded to two digits, but hours are not limited to two: 3725 gives
        // 01:02:05 and 360000 gives 100:00:00.
        return String.format("%02d", practiceCount / 3600)
                + ":" + String.format("%02d", (practiceCount % 3600) / 60)
                + ":" + String.format("%02d", practiceCount % 60);
    }

    public static String getPracticeTimesStr(String practiceCount) {
        if (ConvertUtil.toLong(practiceCount) > MagicConstant.MAX_PRACTICE_TIMES) {
            return MagicConstant.MAX_PRACTICE_TIMES_PLUS;
        }
        // Only the cap changes the text. At or below 1,000,000 the caller's string comes back as
        // given and is not re-formatted.
        return practiceCount;
    }

    public static List<Integer> generatePieColorList() {
        // Builds a new six-entry list on each call, so a caller may alter its copy without
        // affecting others.
        List<Integer> colorList = new ArrayList<>(6);
        colorList.add(Color.parseColor("#78c66e"));
        colorList.add(Color.parseColor("#fed071"));
        colorList.add(Color.parseColor("#ffa8a9"));
        colorList.add(Color.parseColor("#7fb7ff"));
        colorList.add(Color.parseColor("#4cebec"));
        colorList.add(Color.parseColor("#999999"));
        return colorList;
    }

    public static boolean isLowDisplay() {
        float longestSide = Math.max(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        // Compares the longer screen side, in whatever unit DisplayUtil returns, against 900, so
        // orientation does not change the result.
        return longestSide < 900;
    }

    /**
     * 显示引导层
     */
    public static void showIntroWindow(Context context, final ViewGroup layout, int layoutId, final IIntroWindowCallback callBack) {
        final LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This is needed on every show, because a tap sets this same container to GONE.
        layout.setVisibility(View.VISIBLE);
        // With attachToRoot set to true, LayoutInflater returns the root it was given, so view is
        // the layout itself. The fade, the onLoad argument and the click listener therefore all
        // apply to the whole container, not only to the inflated child.
        final View view = inflate.inflate(layoutId, layout, true);
        // Fades from half to full opacity over 300 ms.
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(300);
        view.startAnimation(aa);
        if (callBack != null) {
            callBack.onLoad(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the container and drops its children, so a later call inflates a fresh
                // guide into it without stacking on the old one.
                view.setVisibility(View.GONE);
                layout.removeAllViews();
                if (callBack != null) {
                    callBack.onClick(v);
                }
            }
        });
    }

    public static void bindScoreData(HexagonView hexagonView, String ability) {
        // Levels of 5 or below get grey text over the nobody image. Higher levels get white text
        // on a hexagon coloured by getLevelScore, which receives the raw String.
        if (ConvertUtil.toInt(ability) <= 5) {
            hexagonView.setTextColor(hexagonView.getResources().getColor(R.color.color999999));
            hexagonView.setBackgroundImageAndText(
                    R.mipmap.ic_challenge_nobody,
                    PracticeResultConfig.getLevelTextLineBreak(ConvertUtil.toInt(ability)));
        } else {
            hexagonView.setHexagonColor(
                    PracticeResultConfig.getLevelScore(ability));
            hexagonView.setTextColor(hexagonView.getResources().getColor(R.color.white));
            hexagonView.setText(
                    PracticeResultConfig.getLevelTextLineBreak(ConvertUtil.toInt(ability)));
        }
        // Forces a redraw after the colour and text changes.
        hexagonView.invalidate();
    }

    public static int getReViewHot(String hot) {
        int resId;
        // Only exact multiples of 20 from 0 to 100 select a step. Other values, such as 50, use
        // the same empty image as 0.
        switch (ConvertUtil.toInt(hot)) {
            case MagicConstant.REVIEW_HOT_0:
                resId = R.mipmap.yellow_progress_0;
                break;
            case MagicConstant.REVIEW_HOT_20:
                resId = R.mipmap.yellow_progress_1;
                break;
            case MagicConstant.REVIEW_HOT_40:
                resId = R.mipmap.yellow_progress_2;
                break;
            case MagicConstant.REVIEW_HOT_60:
                resId = R.mipmap.yellow_progress_3;
                break;
            case MagicConstant.REVIEW_HOT_80:
                resId = R.mipmap.yellow_progress_4;
                break;
            case MagicConstant.REVIEW_HOT_100:
                resId = R.mipmap.yellow_progress_5;
                break;
            default:
                resId = R.mipmap.yellow_progress_0;
                break;

        }
        return resId;
    }

    /*
   * 设置textview显示字符串长度，字体大小
   * */
    public static void setRankSize(String rank, TextView tv) {


        // rank must not be null, because length() is read right after setText.
        tv.setText(rank);
        int itemLen = rank.length();
        int textSize;
        // Text size shrinks as the rank gets longer: 50 for one or two characters, 35 for three,
        // 28 for four, and 23 for five or more, where the view is also passed to HtmlUtil.addPlus
        // with 9999. The one-argument setTextSize uses scaled-pixel units.
        switch (itemLen) {
            case 1:
                textSize = 50;
                break;
            case 2:
                textSize = 50;
                break;
            case 3:
                textSize = 35;
                break;
            case 4:
                textSize = 28;//4位数占的大小比较大
                break;
            default://4位数以上，显示+
                HtmlUtil.addPlus(tv, "9999");
                textSize = 23;
                break;
        }
        tv.setTextSize(textSize);

    }

    /**
     * The icon of a score level (5 to 10, see PracticeResultConfig).
     */
    public static Drawable getMagicWorkNewIcon(Context context, int score) {
        return PracticeResultConfig.getLevelIcon(context, score, false);
    }

    /**
     * The same icon in grey, for levels nobody reached.
     */
    public static Drawable getMagicWorkScoreGrayIcon(Context context, int score) {
        // mutate gives this drawable its own state, so the grey filter does not also tint other
        // drawables loaded from the same resource. A saturation of zero turns it to greyscale.
        Drawable drawable = getMagicWorkNewIcon(context, score).mutate();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
        return drawable;
    }

    /**
     * The name of a score level, e.g. "8" gives 一本大学.
     */
    public static String getMagicWorkScoreUniversity(String score) {
        return PracticeResultConfig.getLevelText(ConvertUtil.toIntForServer(score));
    }

    /**
     * Asks whether to buy the magic work; the listener hears which button closed the prompt.
     */
    public static void showMagicworkOrderPopup(Activity activity, View anchor, XLAlertPopup.IDialogClickListener listener) {
        // Builds and shows a new popup on each call. The anchor and listener go to XLAlertPopup,
        // and nothing is kept here.
        new XLAlertPopup.Builder(activity, anchor)
                .setTitle("提示")
                .setContent("该应用需要购买后才能继续使用，是否立即购买？")
                .setPositiveText("立即购买")
                .setNegativeText("取消")
                .setDialogClickListener(listener)
                .build()
                .show();
    }
}
