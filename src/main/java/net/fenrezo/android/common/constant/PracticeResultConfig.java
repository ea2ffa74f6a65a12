/*
 * Maps practice ability levels, keyed by the scores 5 to 10, to a label template, a large icon, a
 * small icon and a colour. The four SparseArrays are filled once in the static initialiser. Each
 * getter falls back to the score-5 entry, or the colour 0xffededed, when a level has no entry.
 * Each label is a format template whose %s is filled with nothing or a newline, so one template
 * serves both one-line and two-line display.
 */
package net.fenrezo.android.common.constant;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.ConvertUtil;

public class PracticeResultConfig {
    /**
     * Each template has one %s between its two halves, which the public getters fill.
     */
    private static final String LEVEL_1_TEXT = "榜上%s无名";
    private static final String LEVEL_2_TEXT = "三本%s大学";
    private static final String LEVEL_3_TEXT = "二本%s大学";
    private static final String LEVEL_4_TEXT = "一本%s大学";
    private static final String LEVEL_5_TEXT = "重点%s大学";
    private static final String LEVEL_6_TEXT = "清华%s北大";

    /**
     * The keys are the scores 5 to 10, not 1 to 6, so callers must pass these values to get any
     * level other than the fallback.
     */
    public static final int LEVEL_1_SCORE = 5;
    public static final int LEVEL_2_SCORE = 6;
    public static final int LEVEL_3_SCORE = 7;
    public static final int LEVEL_4_SCORE = 8;
    public static final int LEVEL_5_SCORE = 9;
    public static final int LEVEL_6_SCORE = 10;

    private static SparseArray<String> practiceTextArray;
    private static SparseIntArray practiceBigIconArray;
    /**
     * Public, unlike the other three maps, so other classes read it directly.
     */
    public static SparseIntArray practiceIconArray;
    private static SparseIntArray practiceColorArray;

    static {
        practiceTextArray = new SparseArray<>(6);
        practiceTextArray.put(LEVEL_1_SCORE, LEVEL_1_TEXT);
        practiceTextArray.put(LEVEL_2_SCORE, LEVEL_2_TEXT);
        practiceTextArray.put(LEVEL_3_SCORE, LEVEL_3_TEXT);
        practiceTextArray.put(LEVEL_4_SCORE, LEVEL_4_TEXT);
        practiceTextArray.put(LEVEL_5_SCORE, LEVEL_5_TEXT);
        practiceTextArray.put(LEVEL_6_SCORE, LEVEL_6_TEXT);

        practiceBigIconArray = new SparseIntArray(6);
        practiceBigIconArray.put(LEVEL_1_SCORE, R.mipmap.icon_practice_level1_big);
        practiceBigIconArray.put(LEVEL_2_SCORE, R.mipmap.icon_practice_level2_big);
        practiceBigIconArray.put(LEVEL_3_SCORE, R.mipmap.icon_practice_level3_big);
        practiceBigIconArray.put(LEVEL_4_SCORE, R.mipmap.icon_practice_level4_big);
        practiceBigIconArray.put(LEVEL_5_SCORE, R.mipmap.icon_practice_level5_big);
        practiceBigIconArray.put(LEVEL_6_SCORE, R.mipmap.icon_practice_level6_big);

        practiceIconArray = new SparseIntArray(6);
        practiceIconArray.put(LEVEL_1_SCORE, R.mipmap.icon_practice_level1);
        practiceIconArray.put(LEVEL_2_SCORE, R.mipmap.icon_practice_level2);
        practiceIconArray.put(LEVEL_3_SCORE, R.mipmap.icon_practice_level3);
        practiceIconArray.put(LEVEL_4_SCORE, R.mipmap.icon_practice_level4);
        practiceIconArray.put(LEVEL_5_SCORE, R.mipmap.icon_practice_level5);
        practiceIconArray.put(LEVEL_6_SCORE, R.mipmap.icon_practice_level6);

        practiceColorArray = new SparseIntArray(6);
        // ARGB colours; the leading ff byte makes each one fully opaque.
        practiceColorArray.put(LEVEL_1_SCORE, 0xffededed);
        practiceColorArray.put(LEVEL_2_SCORE, 0xffffc64c);
        practiceColorArray.put(LEVEL_3_SCORE, 0xffff636e);
        practiceColorArray.put(LEVEL_4_SCORE, 0xffda4bf3);
        practiceColorArray.put(LEVEL_5_SCORE, 0xff4ba7fc);
        practiceColorArray.put(LEVEL_6_SCORE, 0xff72d10f);
    }

    public static String getLevelText(int level) {
        String text = getLevelTextDefault(level);
        // Example: level 9 picks the fifth template and fills %s with "", giving "重点大学". Level 3
        // has no entry, so it falls back to the first template.
        return String.format(text, "");
    }

    public static String getLevelTextLineBreak(int level) {
        String text = getLevelTextDefault(level);
        return String.format(text, "\n");
    }

    private static String getLevelTextDefault(int level) {
        // Any level without an entry, including 0 or a negative number, gives LEVEL_1_TEXT.
        return practiceTextArray.get(level, LEVEL_1_TEXT);
    }

    //获取能力评级颜色
    public static int getLevelScore(String level) {
        // Returns a colour, not a score. The string is converted with ConvertUtil.toInt and looked
        // up in practiceColorArray, and any unmatched result gives 0xffededed, the score-5 colour.
        return practiceColorArray.get(ConvertUtil.toInt(level), 0xffededed);
    }

    public static Drawable getLevelIcon(Context mContext, int level, boolean isBig) {
        SparseIntArray array;
        int defaultId, resId;
        // Chooses the map together with its matching level-1 fallback, so a large request never
        // falls back to a small icon.
        if (isBig) {
            array = practiceBigIconArray;
            defaultId = R.mipmap.icon_practice_level1_big;
        } else {
            array = PracticeResultConfig.practiceIconArray;
            defaultId = R.mipmap.icon_practice_level1;
        }
        resId = array.get(level, defaultId);
        // Uses the one-argument Resources.getDrawable, which applies no theme to the drawable.
        return mContext.getResources().getDrawable(resId);
    }

    public static Drawable getLevelIcon(Context mContext, String level, boolean isBig) {
        // Converts with ConvertUtil.toIntForServer, a different converter from the toInt that
        // getLevelScore uses, then lets the int overload apply its fallback icon.
        int intLevel = ConvertUtil.toIntForServer(level);
        return getLevelIcon(mContext, intLevel, isBig);
    }
}
