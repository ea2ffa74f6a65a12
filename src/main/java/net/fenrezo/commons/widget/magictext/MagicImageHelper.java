/*
 * Prepares question HTML for display by preloading its images and rewriting its blank markers.
 * loadQuestionImages joins question and answer content into one string. pushImage extracts each
 * quoted src value with IMG_MATCHER_SRC, adds one task per source to the ImageTaskQueue and starts
 * it. The replaceInputAttribute overloads turn each blank, a fixed anchor element or the literal
 * [Space] token, into an img tag whose source holds CUSTOM_INPUT_TAG, a width and the answer id,
 * pairing blanks with answers by position.
 */
package net.fenrezo.commons.widget.magictext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ILoadingCallback;

public class MagicImageHelper {

    /**
     * Separator for alternatives within one answer; a single pipe is also accepted.
     */
    public static final String MULTI_SPLIT_CHAR = "||";

    //题目输入框的标签
    public static final String CUSTOM_INPUT_TAG = "FENREZOAndroidInput_";

    // 避免切了之后放不下一个字符再换行 +1 保险处理
    public static final int EDIT_TEXT_EXTRA_PADDING = 1;

    /**
     * Group 1 captures the opening quote and the backreference needs the same quote to close,
     * while lazy group 2 stops at the first such quote. It matches any src attribute, not only
     * inside img tags.
     */
    public static final String IMG_MATCHER_SRC = "src\\s*=\\s*([\"'])(.*?)\\1";


    //题目正文和答案放在一起，都要加载图片
    public static void loadQuestionImages(ImageTaskQueue loader, List<M_Question> questionList) {
        if (CommonUtil.isEmpty(questionList) || loader == null) {
            return;
        }

        StringBuilder contentBuilder = new StringBuilder();

        M_Question question;
        for (int i = 0; i < questionList.size(); i++) {
            question = questionList.get(i);
            contentBuilder.append(question.getContent());
            // 题型 3 不加载答案中的图片
            if (ConvertUtil.toIntForServer(question.getQType()) == 3) {
                continue;
            }
            List<M_Question.AnswersEntity> answersEntities = question.getAnswers();
            if (answersEntities == null || answersEntities.isEmpty()) {
                continue;
            }

            for (int m = 0; m < answersEntities.size(); m++) {
                M_Question.AnswersEntity answersEntity = answersEntities.get(m);
                contentBuilder.append(answersEntity.getAnswerContent());
            }
        }
        String content = contentBuilder.toString();
        pushImage(loader, content);

        loader.start();
    }

    /**
     * group(0) starts with src, so any http has an index above 0. The result then runs from the
     * first http to just before the closing quote, dropping anything quoted before it. Without
     * http, the quoted value from group 2 is returned.
     */
    private static String processImageSrc(Matcher matcher) {
        String s = matcher.group(0);
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        int httpIndex = s.indexOf("http");
        if (httpIndex > 0) {
            return s.substring(httpIndex, s.length() - 1);
        }
        return matcher.group(2);
    }

    /**
     * Returns null for empty content, otherwise a list, possibly empty, in document order, with
     * empty values dropped.
     */
    public static List<String> getContentImageList(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        List<String> srcList = new ArrayList<>();
        Matcher matcher = Pattern.compile(IMG_MATCHER_SRC).matcher(content);
        while (matcher.find()) {
            String s = processImageSrc(matcher);
            if (!TextUtils.isEmpty(s)) {
                srcList.add(s);
            }
        }
        return srcList;
    }

    public static void pushImage(final ImageTaskQueue loader, String content) {
        List<String> srcList = getContentImageList(content);
        if (srcList != null) {
            for (int i = 0; i < srcList.size(); i++) {
                final String source = srcList.get(i);
                // Failures are also reported, with null drawable and bitmap, so the queue hears
                // about every source either way.
                loader.addTask(source, 0, 1, new ILoadingCallback() {
                    @Override
                    public void onSuccess(Drawable drawable, Bitmap bitmap) {
                        loader.loadMore(source, drawable, bitmap);
                    }

                    @Override
                    public void onFail() {
                        loader.loadMore(source, null, null);
                    }
                });
            }
            loader.start();
        }
    }

    //将空位替换为输入框占位图，宽度取最长答案
    public static String replaceInputAttribute(String content, List<M_Question.AnswersEntity> backupAnswers) {
        // With no answers, the content is returned unchanged, blanks included.
        if (backupAnswers == null || backupAnswers.isEmpty()) {
            return content;
        }
        Matcher matcher = Pattern.compile("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>|\\[Space\\]")
                .matcher(content);

        List<Integer> inputWidthList = new ArrayList<>(backupAnswers.size());

        for (int i = 0; i < backupAnswers.size(); i++) {
            M_Question.AnswersEntity answersEntity = backupAnswers.get(i);
            String answer = answersEntity.getAnswerContent();

            //答案中有 || | 分割符号
            if (answer.contains(MULTI_SPLIT_CHAR) || answer.contains("|")) {
                String[] split = answer.split(answer.contains(MULTI_SPLIT_CHAR) ? "\\|{2}" : "\\|");
                int maxLen = 0;
                for (String str : split) {
                    if (str.length() > maxLen) {
                        maxLen = str.length();
                    }
                }
                inputWidthList.add(maxLen);
            } else {
                inputWidthList.add(answer.length());
            }
        }

        StringBuffer sb = new StringBuffer();
        // Blanks beyond the answer count are found but not replaced, and appendTail keeps them as
        // text. Width is the longest alternative, at least 2, plus one: answer cat|horse gives 6
        // and answer a gives 3.
        for (int i = 0; matcher.find() && i < inputWidthList.size() && i < backupAnswers.size(); i++) {
            matcher.appendReplacement(sb, String.format(" <img src='%s%d,%s'/> ",
                    CUSTOM_INPUT_TAG,
                    Math.max(2, inputWidthList.get(i)) + 1,
                    backupAnswers.get(i).getAnswerId()
            ));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    //将空位替换为下划线
    public static String replaceSpaceToBlank(String content) {
        // Null or empty content becomes an empty string.
        return TextUtils.isEmpty(content) ?
                ""
                : content.replaceAll("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>|\\[Space\\]", " ___ ");
    }

    //将空位替换为固定宽度的输入框占位图
    public static String replaceInputAttribute(String content, List<M_Question.AnswersEntity> backupAnswers, int inputWidth) {
        if (backupAnswers == null || backupAnswers.isEmpty()) {
            return content;
        }
        Matcher matcher = Pattern.compile("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>|\\[Space\\]")
                .matcher(content);

        StringBuffer sb = new StringBuffer();
        // Same pairing as the other overload, but every blank gets the caller's width, with no
        // minimum or added unit.
        for (int i = 0; matcher.find() && i < backupAnswers.size(); i++) {
            matcher.appendReplacement(sb, String.format(" <img src='%s%d,%s'/> ",
                    CUSTOM_INPUT_TAG,
                    inputWidth,
                    backupAnswers.get(i).getAnswerId()
            ));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
