/*
 * Finds image sources and fill-in-blank markers in question HTML and turns them into image-loading
 * tasks and inline input placeholders. loadQuestionImages joins the question text, and the answer
 * text unless the type is 3, into one string. pushImage pulls every src value from that string and
 * queues it; each callback hands the result back to the same queue. replaceInputAttribute rewrites
 * blank markers in order into img tags whose src holds the prefix, answer id, width and input
 * type, and the getXLInputInfo, getInputAnswerId and getInputWidth helpers split such a src back
 * apart.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

@SuppressWarnings("WeakerAccess")
public class MagicImageHelper {

    /**
     * Group 1 captures the opening quote and the backreference makes the lazy group 2 stop at the
     * same quote kind, so src='a"b' yields a"b in group 2.
     */
    public static final String IMG_MATCHER_SRC = "src\\s*=\\s*([\"'])(.*?)\\1";
    //填空题用于标识输入框的xml标签开头
    public static final String CUSTOM_INPUT_TAG = "FENREZOAndroidInput_";
    /**
     * Checked before the single pipe when splitting answer alternatives, so "a||b" splits into two
     * items, not three with an empty one between.
     */
    public static final String MULTI_SPLIT_CHAR = "||";
    public static final String INPUT_BLANK_STRING = " _____ ";
    /**
     * The one-letter type codes end each generated src and become the values of the input info
     * map; only an exact "[SpaceG]" marker gets the LaTeX code.
     */
    public static final String INPUT_TYPE_NORMAL = "N";
    public static final String INPUT_TYPE_LATEX = "G";
    /**
     * These pixel sizes are converted from dp once, when the class is first initialized.
     */
    public static final int LATEX_INPUT_DEFAULT_EXTRA_WIDTH = DisplayUtil.dip2px(20);
    public static final int PLACE_HOLDER_WIDTH_PX = DisplayUtil.dip2px(70);
    public static final int PLACE_HOLDER_HEIGHT_PX = DisplayUtil.dip2px(22);

    //魔法文本图片占位大小
    public static final int EDIT_TEXT_EXTRA_PADDING = DisplayUtil.sp2px(15);
    //为确保数学填充时按钮的显示效果,设置一个最小值(采用魔法文本Text的大小作为Edit的默认值)
    private static final int EDIT_TEXT_MIN_WIDTH = DisplayUtil.sp2px(15) * 3;
    //编辑框字体大小
    public static final int MAGIC_EDIT_TEXT_FONT_SP = 15;


    /**
     * 填空题输入框匹配
     * <br> <a href="http://www.w3school.com.cn">白日依山尽</a>：xml 样式或 [Space] 内容
     */
    private static final String INPUT_TAG_MATCHER_PATTERN = "<a href=\"http://www.w3school.com.cn\">白日依山尽</a>|\\[SpaceG?\\]";

    /**
     * 加载试题中所有图片,组成图片加载队列
     */
    public static <T extends M_Question> void loadQuestionImages(ImageTaskQueue imageQueue, List<T> questionList) {
        // A null or empty list or a null queue ends the call before anything is queued or started.
        if (CommonUtil.isEmpty(questionList) || imageQueue == null) {
            return;
        }

        StringBuilder sbQuestionContent = new StringBuilder();

        for (int i = 0; i < questionList.size(); i++) {
            T questionItem = questionList.get(i);

            sbQuestionContent.append(questionItem.getContent());

            // Type 3 marks fill-in questions, whose answer text is left out of the scan.
            int qType = ConvertUtil.toIntForServer(questionItem.getQType());

            //填空题有单独适配[Space]的控件，不用加载答案里的图片
            if (qType != 3) {
                List<M_Question.AnswersEntity> answersEntityList = questionItem.getAnswers();

                if (answersEntityList != null && !answersEntityList.isEmpty()) {
                    for (int j = 0; j < answersEntityList.size(); j++) {
                        M_Question.AnswersEntity answersEntity = answersEntityList.get(j);
                        sbQuestionContent.append(answersEntity.getAnswerContent());
                    }
                }
            }

        }

        // All content is scanned in one pass, so images in later questions are queued after those
        // in earlier ones.
        pushImage(imageQueue, sbQuestionContent.toString());

        imageQueue.start();
    }


    private static String processImageSrc(Matcher matcher) {
        String matchGroup = matcher.group(0);

        if (TextUtils.isEmpty(matchGroup)) {
            return null;
        }

        // Takes the value from the first "http" to just before the closing quote; for src='http…'
        // the index is 5. When "http" is absent, or the match itself starts at it, the plain
        // quoted group 2 is used.
        int index = matchGroup.indexOf("http");

        if (index > 0) {
            return matchGroup.substring(index, matchGroup.length() - 1);
        } else {
            return matcher.group(2);
        }
    }

    public static List<String> getContentImageList(String sourceContent) {
        if (TextUtils.isEmpty(sourceContent)) {
            // Null signals empty input, while non-empty input with no matches gives an empty list,
            // and pushImage treats both as nothing to queue.
            return null;
        }

        List<String> imageList = new ArrayList<>();
        Pattern pattern = Pattern.compile(IMG_MATCHER_SRC);
        Matcher matcher = pattern.matcher(sourceContent);

        while (matcher.find()) {
            //通过正则表达式捕捉到的html图片标签 进行匹配处理
            String src = processImageSrc(matcher);
            // Matches with an empty value, such as src='', are skipped.
            if (TextUtils.isEmpty(src)) {
                continue;
            }
            imageList.add(src);
        }

        return imageList;
    }

    public static void pushImage(final ImageTaskQueue loader, String questionContent) {

        List<String> resultList = getContentImageList(questionContent);
        if (resultList == null) {
            return;
        }

        for (int i = 0; i < resultList.size(); i++) {
            final String src = resultList.get(i);

            // Each callback captures its own src so the queue can match the finished load, or a
            // failure passed as null drawable and bitmap, to the right task.
            loader.addTask(src, 0, 1, new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable drawable, Bitmap bm) {
                    loader.loadMore(src, drawable, bm);
                }

                @Override
                public void onFail() {
                    loader.loadMore(src, null, null);
                }
            });
        }

        loader.start();
    }


    /**
     * 将用户答案与原答案整合,用于填空题
     * <p>
     * 设置答案的编号,
     * 原答案直接作为答案内容
     * 用户答案答案userAnswerMap通过answerId从原答案中取值进行赋值,
     * 若不存在某个id的用户答案,则直接使用原答案
     */
    public static List<M_Question.AnswersEntity> refreshByUserAnswer(List<M_Question.AnswersEntity> srcAnswersList, HashMap<String, String> userAnswerMap) {
        //传入的原答案列表为空,不处理返回
        if (CommonUtil.isEmpty(srcAnswersList)) {
            // Null, not an empty list, is returned for an empty source, so callers must check for
            // it.
            return null;
        }

        //用户没有填写答案,则返回原答案
        if (CommonUtil.isEmpty(userAnswerMap)) {
            // The caller's own list instance is returned here, not a copy.
            return srcAnswersList;
        }

        List<M_Question.AnswersEntity> fillInAnswers = new ArrayList<>(srcAnswersList.size());

        for (M_Question.AnswersEntity answersEntity : srcAnswersList) {
            // Only the id and content are carried over; all other fields of the copy keep their
            // defaults.
            M_Question.AnswersEntity copyItem = new M_Question.AnswersEntity();
            copyItem.setAnswerId(answersEntity.getAnswerId());
            String answerContent = userAnswerMap.get(answersEntity.getAnswerId());
            // A user answer that is missing or empty falls back to the source answer content.
            if (TextUtils.isEmpty(answerContent)) {
                answerContent = answersEntity.getAnswerContent();
            }

            copyItem.setAnswerContent(answerContent);
            fillInAnswers.add(copyItem);
        }

        return fillInAnswers;
    }

    public static InputTextViewInfoModel replaceInputAttribute(String html, List<M_Question.AnswersEntity> answersEntities, int fontSizeSp) {
        if (answersEntities == null || answersEntities.isEmpty()) {
            return new InputTextViewInfoModel(html);
        }

        Pattern inputTagPattern = Pattern.compile(INPUT_TAG_MATCHER_PATTERN);
        Matcher matcher = inputTagPattern.matcher(html);
        StringBuffer sb = new StringBuffer();

        HashMap<String, String> inputInfoMap = new HashMap<>(answersEntities.size());
        // Every blank gets the same width, fontSizeSp times the 15sp size in pixels; for example 4
        // × 45 = 180 when sp2px(15) is 45.
        int placeHolderWidth = fontSizeSp * DisplayUtil.sp2px(MAGIC_EDIT_TEXT_FONT_SP);
        int index = 0;
        // Markers and answers pair by position. Once answers run out, appendTail copies the
        // remaining markers unchanged.
        while (matcher.find() && index < answersEntities.size()) {
            String inputTag = generateImageTag(matcher.group());
            inputInfoMap.put(answersEntities.get(index).getAnswerId(), inputTag);

            String replaceHtmlTag =
                    generateImageHtml(answersEntities.get(index).getAnswerId(), placeHolderWidth, matcher.group());
            matcher.appendReplacement(sb, replaceHtmlTag);
            ++index;
        }
        matcher.appendTail(sb);

        InputTextViewInfoModel model = new InputTextViewInfoModel(sb.toString());
        model.setInputInfo(inputInfoMap);

        return model;
    }

    /**
     * 扫描并用编辑框替换输入框,参考内容:
     * [Space],
     * [SpaceG],
     * <a href="http://www.w3school.com.cn">白日依山尽</a>:
     * 替换之后的编辑框携带<b>FENREZOAndroidInput_</b>前缀,后接<b>答案id</b>
     */
    public static InputTextViewInfoModel replaceInputAttribute(String html, List<M_Question.AnswersEntity> answersEntities) {
        if (CommonUtil.isEmpty(answersEntities)) {
            return new InputTextViewInfoModel(html);
        }

        //按照魔法文本Text的语义计算输入框的宽度
        TextPaint paint = new TextPaint();
        paint.density = DisplayUtil.getDensity();
        paint.setTextSize(DisplayUtil.sp2px(MAGIC_EDIT_TEXT_FONT_SP));

        Pattern inputTagPattern = Pattern.compile(INPUT_TAG_MATCHER_PATTERN);
        Matcher matcher = inputTagPattern.matcher(html);
        StringBuffer sb = new StringBuffer();

        List<Integer> matchWidthValueList = new ArrayList<>(answersEntities.size());
        for (int i = 0; i < answersEntities.size(); i++) {
            String answer = answersEntities.get(i).getAnswerContent();

            answer = answer == null ? "" : answer;

            // An answer with alternatives gets the width of its widest one; "3||three" is split on
            // "||" and sized to fit "three".
            if (answer.contains(MULTI_SPLIT_CHAR) || answer.contains("|")) {
                String[] itemList = answer.split(answer.contains(MULTI_SPLIT_CHAR) ? "\\|{2}" : "\\|");
                float maxWidth = 0;
                for (int j = 0; j < itemList.length; ++j) {
                    float currentWidth = paint.measureText(itemList[j]);
                    if (currentWidth > maxWidth) {
                        maxWidth = currentWidth;
                    }
                }

                matchWidthValueList.add((int) maxWidth);
            } else {
                matchWidthValueList.add((int) paint.measureText(answer));
            }
        }

        int index = 0;
        HashMap<String, String> inputInfoMap = new HashMap<>(answersEntities.size());
        // Widths and answers share indexes, since one width was computed for each answer above.
        while (matcher.find() && index < matchWidthValueList.size() && index < answersEntities.size()) {
            String type = generateImageTag(matcher.group());
            String 答案Id = answersEntities.get(index).getAnswerId();
            inputInfoMap.put(答案Id, type);

            int 输入框Value;
            if (TextUtils.equals(type, INPUT_TYPE_LATEX)) {
                //无论是否数学输入都至少按3个字宽
                输入框Value = EDIT_TEXT_MIN_WIDTH;
            } else {
                输入框Value = matchWidthValueList.get(index);
                // Normal widths are raised to at least three 15sp characters. If sp2px(15) is 45,
                // text measured at 60 becomes 135, and the padding below makes it 180.
                输入框Value = 输入框Value < EDIT_TEXT_MIN_WIDTH ? EDIT_TEXT_MIN_WIDTH : 输入框Value;
            }

            String replaceHtmlTag =
                    generateImageHtml(答案Id, 输入框Value + EDIT_TEXT_EXTRA_PADDING, matcher.group());
            matcher.appendReplacement(sb, replaceHtmlTag);
            ++index;
        }
        matcher.appendTail(sb);

        InputTextViewInfoModel model = new InputTextViewInfoModel(sb.toString());
        model.setInputInfo(inputInfoMap);

        return model;
    }

    private static String generateImageTag(String inputTag) {
        // "[Space]" and the anchor-tag marker both map to the normal type.
        return TextUtils.equals(inputTag, "[SpaceG]") ? INPUT_TYPE_LATEX : INPUT_TYPE_NORMAL;
    }

    private static String generateImageHtml(String id,
                                            int width,
                                            String inputTag) {
        // For id 42, width 180 and "[Space]" this yields " <img
        // src='FENREZOAndroidInput_42,180,N'/> ", with spaces kept around the tag.
        return String.format(" <img src='%s%s,%d,%s'/> ", CUSTOM_INPUT_TAG, id, width, generateImageTag(inputTag));
    }

    /**
     * 判断是否包含输入框flag
     */
    public static boolean isTextContainInputFlag(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Pattern inputTagPattern = Pattern.compile(INPUT_TAG_MATCHER_PATTERN);
        Matcher matcher = inputTagPattern.matcher(text);
        // Only the first match matters, so any single marker makes this true.
        return matcher.find();
    }

    /**
     * 将输入框替换为下划线
     */
    public static String replaceInputToUnderLine(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // Every marker of any kind becomes the same padded underline, not just those with answers.
        text = text.replaceAll(INPUT_TAG_MATCHER_PATTERN, INPUT_BLANK_STRING);
        return text;
    }

    /**
     * @param flag 格式为 FENREZOAndroidInput_填空id,宽度
     * @return 输入框相关信息
     */
    public static String[] getXLInputInfo(String flag) {
        if (TextUtils.isEmpty(flag)) {
            return null;
        }
        // A flag like "FENREZOAndroidInput_42,180,N" splits into the prefixed id, the width and
        // the type code.
        return flag.split(",");
    }

    public static String getInputAnswerId(String[] inputInfo) {
        if (CommonUtil.isEmpty(inputInfo)) {
            return "";
        }
        // Splitting "FENREZOAndroidInput_42" on "_" gives ["FENREZOAndroidInput", "42"], so index
        // 1 is the id; an id that itself holds "_" comes back cut at its first underscore.
        String[] answerInfo = inputInfo[0].split("_");
        if (answerInfo.length < 2) {
            return "";
        }
        return answerInfo[1];
    }

    public static String getInputAnswerId(String flag) {
        String[] inputInfo = getXLInputInfo(flag);
        if (CommonUtil.isEmpty(inputInfo)) {
            return "";
        }
        return getInputAnswerId(inputInfo);
    }

    public static String getInputWidth(String[] inputInfo) {
        if (CommonUtil.isEmpty(inputInfo)) {
            return "";
        }
        // The width stays a string here, as it appeared in the src, for example "180".
        return inputInfo[1];
    }


    public static String colorAnswer(String answer, boolean isTrue) {
        if (XLLatexUIHelper.isLatexImage(answer)) {
            // LaTeX images get a color command inserted into their formula, while plain text is
            // wrapped with a hex color instead.
            return XLLatexUIHelper.setLatexImageColor(answer, isTrue ? " \\color{green}" : " \\color{red}");
        }
        return QuestionUtils.wrapTextColor(answer, isTrue ? "#00b84c" : "#f14545");
    }

    public static String batchColorAnswer(List<String> list, boolean isTrue) {
        if (CommonUtil.isEmpty(list)) {
            return "";
        }

        StringBuilder sbContent = new StringBuilder();

        for (String item : list) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            // Each item is prefixed with a space, and the substring below drops the first one, so
            // the parts are joined by single spaces.
            sbContent.append(" ");
            sbContent.append(colorAnswer(item, isTrue));
        }

        // When every item was empty, nothing was appended and the result is "".
        if (sbContent.length() > 0) {
            return sbContent.substring(1);
        } else {
            return sbContent.toString();
        }
    }
}
