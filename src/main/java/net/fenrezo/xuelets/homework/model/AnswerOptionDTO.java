package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

import net.fenrezo.android.common.tools.CommonUtil;

/** One answer a student gave to a question (a blank, the chosen letters or a judgement). */
public class AnswerOptionDTO implements Serializable {

    public String content;
    public String rightContent;
    public boolean isRight;

    /** The student's answer as shown for a question of this type. */
    public String getOption(int itemType) {
        return getOption(itemType, content);
    }

    /** The given answer text as shown for the type: a judgement (2) "1" reads 正确, else 错误. */
    public String getOption(int itemType, String content) {
        if (itemType == 2) {
            return CommonUtil.isOne(content) ? "正确" : "错误";
        }
        return content == null ? "" : content;
    }
}
