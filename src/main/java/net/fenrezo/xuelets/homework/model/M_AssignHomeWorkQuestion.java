/*
 * Holds a homework question record: raw server fields kept as strings, plus answers, media,
 * knowledge tags and last-publish data. Derived views are computed from those strings on demand:
 * number parses that fall back to 0, a type label, option text appended to the content, and blank
 * entries counted from placeholders. The last two are cached in fields on their first call. toJson
 * and getEditQuestion turn the record into a request map and an editable question. compareTo
 * orders by bankType, largest first.
 */
package net.fenrezo.xuelets.homework.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.solution.SolutionBean;

/**
 * equals and hashCode use only queId, so hash sets and list lookups treat two questions with the
 * same queId as one, whatever their other fields hold.
 */
public class M_AssignHomeWorkQuestion extends M_EmptyHolderFeature implements Serializable, Comparable {
    private String queId;                //题目Id
    private String wrappedQueId;
    private String queType;              //题目类型
    private List<String> targetQueType;         //转换的目标类型
    private String queContent;           //题目内容
    private String bankType;             //有无解析
    private String unitId;             //课程id
    private String sort;                   //排序
    /**
     * Cache for getQueContentWithAnswers; empty means not yet built.
     */
    private String contentWithAnswers;
    private String updateTime;
    private List<AnswersBean> answers;   //答案
    private M_Resource tapeFile;         //音频
    private List<M_Resource> resources;  //文件 图片,视频,音频
    private List<M_Class> lastPublishClassList;  //上次发布的班级
    private int publishTime;//发布次数
    private List<SolutionBean> solutionList;//解析
    private List<KnowledgePointDTO> tagList;//知识点
    public M_SharedUserDTO shareUser;
    private boolean isTittle;
    private long lastPublishTime;
    private int itemAttribute;

    /**
     * Filled once by getBlankAnswers and then reused; null means not yet built.
     */
    private List<net.fenrezo.android.ui.question.M_Question.AnswersEntity> blankAnswers;

    private String queContentTrans;

    public String getQueContentTrans() {
        return queContentTrans;
    }

    public void setQueContentTrans(String queContentTrans) {
        this.queContentTrans = queContentTrans;
    }

    public String getQueId() {
        return queId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public String getWrappedQueId() {
        return wrappedQueId;
    }

    public void setWrappedQueId(String wrappedQueId) {
        this.wrappedQueId = wrappedQueId;
    }

    public String getQueType() {
        return queType;
    }

    public void setQueType(String queType) {
        this.queType = queType;
    }

    /**
     * Codes above 10 are divided by 10, so "11" gives 1.1, "12" gives 1.2 and "51" gives 5.1. "2"
     * stays 2.0 and "10" stays 10.0. Empty or unparsable text gives 0.
     */
    public float getQueTypeFloat() {
        float result = 0;
        try {
            if (TextUtils.isEmpty(queType)){
                return  result;
            }
            result = Float.parseFloat(queType);
            if (result > 10) {
                result = result / 10;
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return result;
    }

    public List<String> getTargetQueType() {
        return targetQueType;
    }

    public void setTargetQueType(List<String> targetQueType) {
        this.targetQueType = targetQueType;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Empty or non-numeric sort text gives 0 after printing the stack trace, so it ranks like a
     * literal "0".
     */
    public int getSortInt() {
        int result = 0;
        try {
            if (TextUtils.isEmpty(sort)){
                return  result;
            }
            result = Integer.parseInt(sort);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return result;
    }

    /**
     * Maps the listed numeric codes to Chinese labels; any other code returns the raw queType
     * string unchanged.
     */
    public String getQueTypeName() {
        int type = ConvertUtil.toIntForServer(queType);
        switch (type) {
            case 2:
                return "判断题";
            case 3:
                return "填空题";
            case 4:
                return "主观题";
            case 5:
                return "英语题";
            case 6:
                return "讨论题";
            case 11:
                return "单选题";
            case 12:
                return "多选题";
            default:
                return queType;
        }
    }

    public String getQueContent() {
        return queContent;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    public String getQueContentWithAnswers() {
        if (TextUtils.isEmpty(contentWithAnswers)) {
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append(queContent);
            if ("11".equals(queType) || "12".equals(queType)) {
                if (answers != null && answers.size() > 0) {
                    for (int i = 0; i < answers.size(); i++) {
                        contentBuilder.append("<br/>").append(String.format("%c　", (char) (i + 'A'))).append(answers.get(i).answerContent);
                    }
                }
            }
            contentWithAnswers = contentBuilder.toString();
        }
        return contentWithAnswers;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Empty or non-numeric text yields 0, so callers cannot tell a missing time from a zero time.
     */
    public long getUpdateTimeLong() {
        long result = 0;
        try {
            if (!TextUtils.isEmpty(updateTime)) {
                result = Long.parseLong(updateTime);
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return result;
    }


    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers;
    }

    public M_Resource getTapeFile() {
        return tapeFile;
    }

    public void setTapeFile(M_Resource tapeFile) {
        this.tapeFile = tapeFile;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    /**
     * Returns a new LinkedList holding the same M_Resource objects. Adding or removing items
     * leaves resources untouched, but editing an element edits it in both. Null resources give an
     * empty list.
     */
    public List<M_Resource> getResourcesCopy() {
        List<M_Resource> copyList = new LinkedList<>();
        if (this.resources != null) {
            copyList.addAll(this.resources);
        }
        return copyList;
    }

    /**
     * Built once from queContent, which must be non-null on the first call because Pattern.matcher
     * rejects null. Each match of the fixed anchor element or of a [Space] or [SpaceG] placeholder
     * adds one entry marked correct, with ids counting from "0". For example, content with two
     * [SpaceG] marks yields ids "0" and "1". Later content changes do not rebuild the list.
     */
    public List<net.fenrezo.android.ui.question.M_Question.AnswersEntity> getBlankAnswers() {
        if (blankAnswers == null) {
            Pattern pattern = Pattern.compile("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>|\\[SpaceG?\\]");
            Matcher matcher = pattern.matcher(getQueContent());
            int count = 0;
            blankAnswers = new LinkedList<>();
            while (matcher.find()) {
                net.fenrezo.android.ui.question.M_Question.AnswersEntity answers = new net.fenrezo.android.ui.question.M_Question.AnswersEntity();
                answers.setAnswerId(String.valueOf(count));
                answers.setAnswerContent("白日依山尽");
                answers.setIsCorrect("1");
                blankAnswers.add(answers);
                count++;
            }
        }
        return blankAnswers;
    }


    /**
     * Passes type, answers, content, translation, resources, both ids and the tape file to a new
     * M_CreateHomeWorkQuestion. Tags, solutions, bankType, sort and unitId are not carried over.
     */
    public M_CreateHomeWorkQuestion getEditQuestion() {
        M_CreateHomeWorkQuestion question = new M_CreateHomeWorkQuestion();
        question.setQueType(getQueType());
        question.setAnswers(getAnswers());
        question.setQueContent(getQueContent());
        question.setQueContentTrans(getQueContentTrans());
        question.setResources(getResources());
        question.setQueId(getQueId());
        question.setTapeFile(getTapeFile());
        question.setWrappedQueId(getWrappedQueId());
        return question;
    }

    public M_AssignHomeWorkQuestion() {
    }

    /**
     * Stores the flag in isTittle and leaves every other field at its default.
     */
    public M_AssignHomeWorkQuestion(boolean tittle) {
        isTittle = tittle;
    }

    /**
     * Copies only the core question fields and takes answers and resources by reference, so both
     * objects share those lists. targetQueType, unitId, solutions, tags, publish data,
     * translation, shareUser and itemAttribute stay at their defaults. Reading contentWithAnswers
     * through its getter also builds and caches that string on the original.
     */
    public M_AssignHomeWorkQuestion(M_AssignHomeWorkQuestion originalQuestion) {
        this.queId = originalQuestion.getQueId();
        this.wrappedQueId = originalQuestion.getWrappedQueId();
        this.queType = originalQuestion.getQueType();
        this.queContent = originalQuestion.getQueContent();
        this.bankType = originalQuestion.getBankType();
        this.sort = originalQuestion.getSort();
        this.contentWithAnswers = originalQuestion.getQueContentWithAnswers();
        this.updateTime = originalQuestion.getUpdateTime();
        this.answers = originalQuestion.getAnswers();
        this.tapeFile = originalQuestion.getTapeFile();
        this.resources = originalQuestion.getResources();
    }

    /**
     * itemClass is "1" for type codes 4, 6 and 51 and "2" otherwise, so queType "4" sends "1" and
     * "11" sends "2". Unset fields go into the map as null values.
     */
    public HashMap<String, Object> toJson() {
        HashMap<String, Object> question = new HashMap<String, Object>();
        question.put("queId", queId);
        question.put("unitId", unitId);
        question.put("wrappedQueId", wrappedQueId);
        question.put("queType", queType);
        question.put("bankType", bankType);
        question.put("sort", sort);
        question.put("targetQueType", targetQueType);
        int type = ConvertUtil.toIntForServer(queType);
        if ((type == 4)||(type == 6)||(type == 51)) {
            question.put("itemClass", "1");
        } else {
            question.put("itemClass", "2");
        }
        return question;
    }


    public List<M_Class> getLastPublishClassList() {
        return lastPublishClassList;
    }

    public void setLastPublishClassList(List<M_Class> lastPublishClassList) {
        this.lastPublishClassList = lastPublishClassList;
    }

    public int getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(int publishTime) {
        this.publishTime = publishTime;
    }

    public List<SolutionBean> getSolutionList() {
        return solutionList;
    }

    public void setSolutionList(List<SolutionBean> solutionList) {
        this.solutionList = solutionList;
    }

    public List<KnowledgePointDTO> getTagList() {
        return tagList;
    }

    public void setTagList(List<KnowledgePointDTO> tagList) {
        this.tagList = tagList;
    }

    public boolean isTittle() {
        return isTittle;
    }

    public void setTittle(boolean tittle) {
        isTittle = tittle;
    }

    public long getLastPublishTime() {
        return lastPublishTime;
    }

    public void setLastPublishTime(long lastPublishTime) {
        this.lastPublishTime = lastPublishTime;
    }

    /**
     * Equality rests only on queId, compared through CommonUtil.equals; type, content and all
     * other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof M_AssignHomeWorkQuestion)) {
            return false;
        }
        M_AssignHomeWorkQuestion target = (M_AssignHomeWorkQuestion) obj;
        return CommonUtil.equals(this.queId, target.queId);
    }

    /**
     * Kept consistent with equals: a null queId hashes to 0, otherwise the string's own hash is
     * used.
     */
    @Override
    public int hashCode() {
        return queId == null ? 0 : queId.hashCode();
    }

    public int getItemAttribute() {
        return itemAttribute;
    }

    public void setItemAttribute(int itemAttribute) {
        this.itemAttribute = itemAttribute;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Orders by bankType, largest first: if this has "1" and another has "2", the result is 2 - 1
     * = 1, which places this after. A null argument returns -1 and any other type returns 0.
     * bankType text is converted by ConvertUtil.toInt.
     */
    @Override
    public int compareTo(Object another) {
        if (another == null) {
            return -1;
        }
        if (another instanceof M_AssignHomeWorkQuestion) {
            return ConvertUtil.toInt(((M_AssignHomeWorkQuestion) another).getBankType()) - ConvertUtil.toInt(bankType);
        }
        return 0;
    }
}
