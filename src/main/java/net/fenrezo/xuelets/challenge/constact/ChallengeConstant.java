/*
 * Holds the challenge module's shared constants: question type codes, answer status codes, award
 * and rank types, rank range keys, record types, a page size and yes/no flags. The three
 * achievement image options are built and set up once, when the class loads.
 */
package net.fenrezo.xuelets.challenge.constact;

import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.challenge.R;

public class ChallengeConstant {

    public static final String PARAM_AWARD_INFO = "PARAM_AWARD_INFO";

    public static final int QUESTION_TYPE_FILL_TEXT = 3;//填空题
    public static final int QUESTION_TYPE_JUDGE = 2;//判断题
    public static final int QUESTION_TYPE_SINGLE_SELECT = 11;//单选题
    public static final int QUESTION_TYPE_MULTI_SELECT = 12;//多选题

    public static final String CHALLENGE_VOICE = "CHALLENGE_VOICE";

    /**
     * Public and not final, so any code can replace these options; the big one is created here and
     * the other two are created in the static block.
     */
    public static ImageOption IMAGE_OPTION_ACHIEVE_BIG_ICON = new ImageOption();
    public static ImageOption IMAGE_OPTION_ACHIEVE_MIDDLE_ICON;
    public static ImageOption IMAGE_OPTION_ACHIEVE_SMALL_ICON;

    static {
        // Each option uses one drawable for both the loading and the error state, so a failed load
        // looks like a load that is still in progress.
        IMAGE_OPTION_ACHIEVE_BIG_ICON.setLoadingDrawableId(R.mipmap.icon_defualt_achieve);
        IMAGE_OPTION_ACHIEVE_BIG_ICON.setErrorDrawableId(R.mipmap.icon_defualt_achieve);

        IMAGE_OPTION_ACHIEVE_MIDDLE_ICON = new ImageOption();
        IMAGE_OPTION_ACHIEVE_MIDDLE_ICON.setLoadingDrawableId(R.mipmap.icon_defualt_achieve_middle);
        IMAGE_OPTION_ACHIEVE_MIDDLE_ICON.setErrorDrawableId(R.mipmap.icon_defualt_achieve_middle);

        IMAGE_OPTION_ACHIEVE_SMALL_ICON = new ImageOption();
        IMAGE_OPTION_ACHIEVE_SMALL_ICON.setLoadingDrawableId(R.mipmap.icon_default_achieve_small);
        IMAGE_OPTION_ACHIEVE_SMALL_ICON.setErrorDrawableId(R.mipmap.icon_default_achieve_small);

    }

    /**
     * Yes/no flags kept as the strings "0" and "1", not as booleans.
     */
    public static final String NO_STR = "0";
    public static final String YES_STR = "1";
    /**
     * Number of items in one page, 20.
     */
    public static final int PAGE_SIZE = 20;

    //答题完成状态
    public static final String CHALLENGE_QUESTION_STATUS_COMPLETE = "1";
    /**
     * Status codes are strings: "1" complete, "2" fail, "3" give up.
     */
    public static final String CHALLENGE_QUESTION_STATUS_FAIL = "2";
    public static final String CHALLENGE_QUESTION_STATUS_GIVEUP = "3";

    //成就奖励类型
    //达成
    public static final int AWARD_TYPE_ACHIEVE = 1;
    //可达成
    public static final int AWARD_TYPE_COULD = 2;

    //月度排行榜
    public static final int MONTH_AWARD = 3;

    //排名类型
    //学生排名
    public static final int CHALLENGE_RANK_TYPE_STUDENT = 0;
    //班级排名
    public static final int CHALLENGE_RANK_TYPE_CLASS = 1;

    /**
     * These strings match the cases "1" to "3" that the teacher rank adapter compares getClassRank
     * against.
     */
    public static final String CHALLENGE_RANK_1 = "1";
    public static final String CHALLENGE_RANK_2 = "2";
    public static final String CHALLENGE_RANK_3 = "3";

    /**
     * Range keys are lowercase words, not numeric codes.
     */
    public static final String CHALLENGE_RANK_RANGE_AREA = "area";
    public static final String CHALLENGE_RANK_RANGE_SCHOOL = "school";
    public static final String CHALLENGE_RANK_RANGE_GLOBAL = "global";
    public static final String CHALLENGE_RANK_RANGE_CLASS = "class";

    /**
     * Attack and defense record types as the strings "1" and "2".
     */
    public static final String TYPE_ATTACK_RECORD = "1";
    public static final String TYPE_DEFENSE_RECORD = "2";
}
