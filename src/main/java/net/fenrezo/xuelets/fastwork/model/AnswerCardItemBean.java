/*
 * A serializable answer-card row that holds an item type and its option list; repairItem brings
 * the list into the shape that type needs. Type 0 (choice) keeps between three and eight options:
 * a list outside that range is reset to three blank options with the first one correct. Type 1
 * (judge) holds exactly two options labelled correct and incorrect, with the first one marked
 * correct. Type 2 (fill) has at least one option, and any other type has no list. switchType and
 * addNewOption both depend on repairItem, and FastWorkUtil later reads these same type numbers to
 * build upload DTOs.
 */
package net.fenrezo.xuelets.fastwork.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 答题卡列表item数据
 */
public class AnswerCardItemBean implements Serializable {
    /**
     * Fixed positions of the true and false options in a judge list; FastWorkUtil turns a correct
     * mark at index 0 into answer "1" and one at index 1 into "0".
     */
    public static final int OPTION_JUDGE_CORRECT_INDEX = 0;
    public static final int OPTION_JUDGE_INCORRECT_INDEX = 1;

    private int mItemType = 0;
    private static final long serialVersionUID = -8843829090340738555L;
    private List<Option> mOptionList;

    /**
     * Builds a choice card with three blank options, the first marked correct.
     */
    public static AnswerCardItemBean createDefaultBean() {
        AnswerCardItemBean bean = new AnswerCardItemBean();
        bean.mItemType = 0;
        repairItem(bean);
        return bean;
    }

    /**
     * 修复选项
     */
    public static void repairItem(AnswerCardItemBean bean) {
        if (bean == null) {
            return;
        }
        switch (bean.mItemType) {
            case 0:
                // A list of nine or more is emptied so the next step rebuilds it; for example, ten
                // options become three blank ones.
                if (bean.mOptionList != null && bean.mOptionList.size() > 8) {
                    bean.mOptionList.clear();
                }
                if (bean.mOptionList == null || bean.mOptionList.size() < 3) {
                    if (bean.mOptionList == null) {
                        bean.mOptionList = new ArrayList<>(8);
                    }
                    // Pads up from the current size (one existing option gets two blanks added),
                    // then marks option 0 correct even if another option is already correct.
                    for (int i = bean.mOptionList.size(); i < 3; i++) {
                        bean.mOptionList.add(new Option());
                    }
                    bean.mOptionList.get(0).setCorrect(true);
                }
                break;
            case 2:
                // 填空题默认有一个选项
                // 数量没有限制
                if (bean.mOptionList == null) {
                    bean.mOptionList = new ArrayList<>(20);
                }
                // The loop body runs only when the list is empty, adding a single blank option.
                for (int i = bean.mOptionList.size(); i < 1; i++) {
                    bean.mOptionList.add(new Option());
                }
                break;
            case 1:
                if (bean.mOptionList == null) {
                    bean.mOptionList = new ArrayList<>(2);
                } else if (bean.mOptionList.size() != 2) {
                    bean.mOptionList.clear();
                }
                if (bean.mOptionList.isEmpty()) {
                    for (int i = 0; i < 2; i++) {
                        bean.mOptionList.add(new Option());
                    }
                    bean.mOptionList.get(OPTION_JUDGE_CORRECT_INDEX).setContent("正确");
                    bean.mOptionList.get(OPTION_JUDGE_CORRECT_INDEX).setCorrect(true);
                    bean.mOptionList.get(OPTION_JUDGE_INCORRECT_INDEX).setContent("错误");
                }
                break;
            default:
                // Types outside 0–2, such as 3, end with a null option list.
                bean.mOptionList = null;
                break;
        }
    }

    /**
     * 切换答案类型
     *
     * @param type 答案类型
     */
    public void switchType(int type) {
        if (type == mItemType) {
            return;
        }
        // The old options are dropped on purpose so repairItem builds the defaults for the new
        // type; earlier content is lost.
        mOptionList = null;
        mItemType = type;
        AnswerCardItemBean.repairItem(this);
    }

    /**
     * 添加一个新的选项
     */
    public void addNewOption() {
        if (mOptionList == null) {
            // Repairing first gives a fresh choice or judge card its default options before the
            // extra one is added. For types outside 0–2, repair leaves the list null, so the
            // second check creates an empty list. No upper limit is applied here; a choice list
            // grown past eight would be reset by a later repairItem.
            AnswerCardItemBean.repairItem(this);
        }
        if (mOptionList == null) {
            mOptionList = new ArrayList<>();
        }
        Option option = new Option();
        mOptionList.add(option);
    }

    public void removeOption(int position) {
        // Out-of-range positions are ignored. No minimum count is enforced, so a judge card can
        // drop below two options.
        if (mOptionList == null || position < 0 || position >= mOptionList.size()) {
            return;
        }
        mOptionList.remove(position);
    }

    /**
     * Marks every option incorrect, so the caller can then set a single correct one; a null or
     * empty list is left as is.
     */
    public void clearJudgeCorrect() {
        if (CommonUtil.isEmpty(mOptionList)) {
            return;
        }
        for (Option option : mOptionList) {
            option.setCorrect(false);
        }
    }

    public int getItemType() {
        return mItemType;
    }

    /**
     * Unlike switchType, this does not repair or reset the option list.
     */
    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public List<Option> getOptionList() {
        return mOptionList;
    }

    public void setOptionList(List<Option> optionList) {
        mOptionList = optionList;
    }

    /**
     * A single answer option whose content starts empty and whose correct flag starts false.
     */
    public static class Option implements Serializable {

        private static final long serialVersionUID = 2194372182736222554L;
        private String mContent = "";
        private boolean mCorrect;// 是否是正确答案

        public String getContent() {
            return mContent;
        }

        public void setContent(String content) {
            mContent = content;
        }

        public boolean isCorrect() {
            return mCorrect;
        }

        public void setCorrect(boolean correct) {
            mCorrect = correct;
        }
    }
}
