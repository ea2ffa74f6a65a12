/*
 * Serializable holder for one answer: chosen option ids, per-blank records, typed contents, image
 * and audio resources, score, id and time used; genSubmitContent joins the contents into one
 * submit string.
 */
package net.fenrezo.android.ui.question;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;

public class UserAnswer implements Serializable {

	private static final long serialVersionUID = 8555085117840323144L;

	/**
	 * 学生答题ID列表
	 */
	public List<String> answerIdList = new ArrayList<>(3);
	/**
	 * 客观题答案选项
	 */
	public List<M_UserAnswerOption> answers = new ArrayList<>(3);
	public List<String> answerContentList = new ArrayList<>(3);
	public List<M_Resource> answerResourceList = new ArrayList<>(3);
	public List<M_Resource> answerAudioList = new ArrayList<>(3);
	public Integer score;
	public String id;
	public long useTime;

	/**
	 * 组合字符串用来提交作业，填空题用$分割
	 */
	public String genSubmitContent(){
		// Example: ["a", "b"] gives "a$b", and an empty list gives an empty string.
		return TextUtils.join("$",answerContentList);
	}
}
