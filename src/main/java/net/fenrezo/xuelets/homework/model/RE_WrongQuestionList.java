/*
 * Holds a paged reply of wrong questions. Each row extends M_Question with audio, a wrong count
 * and files. Each row builds two HTML display strings on first request and caches them in private
 * fields. getQueContentWithAnswers restores the options into the stem and also overwrites
 * rightAnswers with its own summary. getRightAnswers builds only when nothing is cached, so once
 * getQueContentWithAnswers has run, getRightAnswers returns that summary whatever ran before.
 */
package net.fenrezo.xuelets.homework.model;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionUtils;

/**
 "{
   "success": "T",
   "wrapper": {
       "page": "1",
       "pageSize": "10",
       "records": 7,
       "rows": [{
           "itemId": "0f046531d8ca407c93ab75fc7e8f4f4e",
           "solutionId": "08b572f263684a1a85e93f6f31c9a4fd",
           "content": "<u>I</u>",
           "itemType": "10",
           "itemClass": "1",
           "contentType": "2",
           "answers": "[{\"answerId\":\"228cf1904cfe4f09bbe8586ecabcb1fb\",\"itemId\":\"0f046531d8ca407c93ab75fc7e8f4f4e\",\"content\":\"<div class='field field' name='question_blank_6fb96f22-d2a0-4f6c-948a-67424aa0f5f0' data-editor='word' data-startnum='1' data-count='1'>&nbsp;<\\/div>\",\"answerIndex\":null,\"indexNo\":0}]"
       }

       ]
   },
   "resultCode": "SUCCESS",
   "resultTime": "2017-01-09 15:50:18"
 }"
 */
public class RE_WrongQuestionList extends RE_Result {

    /**
     * page and pageSize are ints here, though the sample gives them as quoted text. rows holds the
     * questions of this page.
     */
    public WrongQuestionList wrapper;

    public static class WrongQuestionList {
        public int page;
        public int pageSize;
        public int records;
        public List<WrongQuestionDTO> rows;
    }

    public static class WrongQuestionDTO extends M_Question {

        public String audioUrl;
        public String audioDuration;
        public String wrongTimes;

        /**
         * Builds only while contentWithAnswers is empty. After that the cached text is returned,
         * and later changes to the answers are not reflected.
         */
        public String getQueContentWithAnswers() {
            if (TextUtils.isEmpty(contentWithAnswers)) {
                StringBuilder questionSB = new StringBuilder();
                StringBuilder answerSB = new StringBuilder();
                answerSB.append("正确答案\n");

                // The stem goes first, so restored options are appended after the original
                // content.
                questionSB.append(getContent());

                List<M_Question.AnswersEntity> answers = getAnswers();

                if (!CommonUtil.isEmpty(answers)) {

                    // Choice questions: each option goes on its own line in gray, as a letter, a
                    // full-width space and the content. Each correct letter is added to the
                    // summary in green; with four options and index 1 correct, the summary gains a
                    // green B.
                    if (QuestionUtils.isSelectQuestion(getQType())) {
                        for (int i = 0; i < answers.size(); i++) {
                            M_Question.AnswersEntity answer = answers.get(i);
                            char next = (char) ('A' + i);
                            questionSB.append("<br/>");
                            //还原题干里的选项
                            questionSB.append(HtmlUtil.wrapColor(String.format("%c　%s", next, answer.getAnswerContent()), "#666666"));
                            //正确答案
                            if (CommonUtil.isOne(answer.getIsCorrect())) {
                                answerSB.append(HtmlUtil.wrapColor(String.format("%c", next), "#00c84c"));
                            }
                        }
                    } else if (CommonUtil.equals("2", getQType())) {
                        // Case type 2: for each correct answer, the content decides the mark. It
                        // is √ when CommonUtil.isOne accepts the content and × otherwise, and both
                        // are green.
                        for (int i = 0; i < answers.size(); i++) {
                            M_Question.AnswersEntity answer = answers.get(i);
                            if (CommonUtil.isOne(answer.getIsCorrect())) {
                                if (CommonUtil.isOne(answer.getAnswerContent())) {
                                    answerSB.append(HtmlUtil.wrapColor("√", "#00c84c"));
                                } else {
                                    answerSB.append(HtmlUtil.wrapColor("×", "#00c84c"));
                                }
                            }
                        }
                    } else {
                        // Other types list the contents of correct answers in green. The separator
                        // goes only between the contents of correct answers.
                        int start = answerSB.length();
                        for (int i = 0; i < answers.size(); i++) {
                            M_Question.AnswersEntity answer = answers.get(i);
                            //正确答案
                            if (CommonUtil.isOne(answer.getIsCorrect())) {
                                // With correct contents x and y, the summary becomes the header,
                                // then green x, then 、, then green y.
                                if (answerSB.length() > start) {
                                    answerSB.append("、");
                                }
                                answerSB.append(HtmlUtil.wrapColor(answer.getAnswerContent(), "#00c84c"));
                            }
                        }
                    }
                }


                // This also overwrites rightAnswers, even a value getRightAnswers cached earlier.
                // This header is 正确答案 and a newline with no colon, and each letter or content is
                // colored separately.
                this.contentWithAnswers = questionSB.toString();
                this.rightAnswers = answerSB.toString();
            }
            return contentWithAnswers;
        }

        /**
         * Builds only while rightAnswers is empty. The result always starts with header text, so
         * it is never empty and is built at most once, unless getQueContentWithAnswers replaces
         * it.
         */
        public String getRightAnswers() {
            if (TextUtils.isEmpty(rightAnswers)) {
                StringBuilder sb = new StringBuilder();

                List<M_Question.AnswersEntity> answers = getAnswers();

                if (!CommonUtil.isEmpty(answers)) {

                    // Choice questions: correct letters are joined with no separator, so indexes 0
                    // and 2 give AC.
                    if (QuestionUtils.isSelectQuestion(getQType())) {
                        for (int i = 0; i < answers.size(); i++) {
                            M_Question.AnswersEntity answer = answers.get(i);
                            char next = (char) ('A' + i);
                            //正确答案
                            if (CommonUtil.isOne(answer.getIsCorrect())) {
                                sb.append(String.format("%c", next));
                            }
                        }
                    } else if (CommonUtil.equals("2", getQType())) {//判断题
                        for (int i = 0; i < answers.size(); i++) {
                            M_Question.AnswersEntity answer = answers.get(i);
                            if (CommonUtil.isOne(answer.getIsCorrect())) {
                                if (CommonUtil.isOne(answer.getAnswerContent())) {
                                    sb.append("√");
                                } else {
                                    sb.append("×");
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < answers.size(); i++) {
                            M_Question.AnswersEntity answer = answers.get(i);
                            //正确答案
                            if (CommonUtil.isOne(answer.getIsCorrect())) {
                                if (sb.length() > 0) {
                                    sb.append("、");
                                }
                                sb.append(answer.getAnswerContent());
                            }
                        }
                    }
                } else {
                    // With no answers, a type 52 question uses its own content as the answer text.
                    // Any other type gets the header followed by wrapColor of an empty string.
                    if (CommonUtil.equals("52", getQType())) {
                        sb.append(getContent());
                    }
                }
                // The whole joined text is colored once, unlike getQueContentWithAnswers, which
                // colors each part.
                this.rightAnswers = String.format("正确答案：\n%s", HtmlUtil.wrapColor(sb.toString(), "#00c84c"));
                return rightAnswers;
            }
            return rightAnswers;
        }

        /**
         * Caches filled lazily by the two getters above. An empty or null value counts as not yet
         * built.
         */
        private String contentWithAnswers;
        private String rightAnswers;

        public List<FileReSourceDTO> itemFiles;
    }
}
