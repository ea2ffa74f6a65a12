/*
 * Static helpers read and rewrite HTML img tags that carry an XLLatex attribute holding a LaTeX
 * value, for uploading answers, clipboard text and coloring answers. Instance methods mark answer
 * fields that accept only LaTeX, open the handwriting route when such a field is clicked, and put
 * the returned image and formula into that field. The clicked field is kept in mCurrentEditView so
 * that onActivityResult knows where the result goes.
 */
package net.fenrezo.android.ui.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.question.QuestionUtils;

public class XLLatexUIHelper implements View.OnClickListener {

    private static final int REQUEST_CODE = 120;
    public static final String XL_LATEX_TAG = "XLLatex"; // 标记Latex图片标签的属性
    public static final String XL_LATEX_GREEN = " \\color{green}";
    public static final String XL_LATEX_RED = " \\color{red}";

    private Fragment mFragment;
    private MagicLatexEditText mCurrentEditView; // 当前正在输入公式的MagicLatexEditText


    public XLLatexUIHelper(Fragment fragment) {
        mFragment = fragment;
    }


//************************************************静态方法***********************************************

    public static List<String> transformUploadValue(List<String> oldAnswers) {
        // Each answer passes through filterLatexString in order, so the output has the same size
        // and order as the input.
        List<String> newAnswers = new ArrayList<>(oldAnswers.size());
        for (String oldAnswer : oldAnswers) {
            String newValue = filterLatexString(oldAnswer);
            newAnswers.add(newValue);
        }
        return newAnswers;
    }

    public static String filterLatexString(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        // Any value containing the tag name counts as a LaTeX image; it becomes the raw XLLatex
        // attribute value, or an empty string when no img with that attribute matches.
        if (isLatexImage(value)) {
            return latexImageGetValue(value, true);
        }
        return value;
    }

    //取出带有latex标志的img中的值，取不到则返回原文本
    public static String getLatexEditTextContent(String text, boolean isClipboard) {
        String content = latexImageGetValue(text, isClipboard);
        // An empty result from the extraction falls back to the original text.
        return TextUtils.isEmpty(content) ? text : content;
    }

    //处理接受到的数据，取出图片中的图片值,会为空值
    public static String latexImageGetValue(String part, boolean isClipboard) {
        if (TextUtils.isEmpty(part)) {
            return part;
        }
        String img = matchLatexValue(part);
        // A null from matchLatexValue, meaning no matching img, becomes an empty string here; only
        // empty input is returned unchanged.
        if (img == null) {
            return "";
        }
        if (isClipboard) {
            return img;
        } else {
            // Outside clipboard use, every bracketed span containing LaTeX is removed; for
            // example, "[LaTeX]x^2[/LaTeX]" becomes "x^2".
            return img.replaceAll("\\[.*?LaTeX.*?\\]", "");
        }
    }

    public static String matchLatexValue(String part) {
        if (TextUtils.isEmpty(part)) {
            return "";
        }
        // Group 1 is the text between the quotes after a whitespace-preceded XLLatex=, and only
        // the first match is used; for example, <img src='a' XLLatex='x+1'> yields x+1.
        String regex = "<img.*?\\s" + XL_LATEX_TAG + "=['\"](.*?)['\"](.*?)>";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(part);
        if (mat.find()) {
            return mat.group(1);
        }
        return null;
    }


    public static String latexImageGetValueWithoutSpace(String part, boolean isClipboard) {
        String imgValue = latexImageGetValue(part, isClipboard);
        return TextUtils.isEmpty(imgValue) ? imgValue : FormatUtils.filterBlank(imgValue);
    }

    public static List<String> getLatexImgTag(String content) {
        List<String> result = new ArrayList<>();

        // Needs two src or XLLatex attributes, in either order, separated only by whitespace and
        // with non-empty quoted values, as in <img src='a.png' XLLatex='x'>; each whole matching
        // tag is collected.
        String reg = "<img[^>]+(src|" + XL_LATEX_TAG + ")\\s*=\\s*['\"]([^'\"]+)['\"]\\s*(src|" + XL_LATEX_TAG + ")\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Matcher matcher = Pattern.compile(reg).matcher(content);
        while (matcher.find()) {
            result.add(matcher.group());
        }

        return result;
    }

    // 获取Latex图片标签的Src属性
    public static String latexImageGetSrc(String value) {
        List<String> vals = HtmlUtil.matchAttr(value, "img", "src");
        if (CommonUtil.isEmpty(vals)) {
            return "";
        }
        return vals.get(0);
    }


    public static boolean isLatexImage(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return value.contains(XL_LATEX_TAG);
    }

    public static String setLatexImageColor(String imgStr, String colorInfo) {
        String src = latexImageGetSrc(imgStr);
        // When src already holds a \color command, every \color{...} in the tag is replaced by
        // colorInfo, which is quoted so its backslash goes in literally.
        if (src.contains("\\color")) {
            return imgStr.replaceAll("\\\\color\\{(.*?)\\}", Matcher.quoteReplacement(colorInfo));
        } else {
            int offset = 0;
            StringBuilder sb = new StringBuilder(imgStr);
            int index = -1;
            // Otherwise colorInfo is inserted right after each occurrence of the five-character
            // marker ?\png; the search resumes one character past the previous match, and the
            // insertion comes after the marker, so each marker is handled once.
            while ((index = sb.indexOf("?\\png", offset)) >= 0) {
                offset = index + 1;
                int wrapIndex = index + 5;
                sb.insert(wrapIndex, colorInfo);
            }
            return sb.toString();
        }
    }

    public static String greenAnswerColor(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Text that is not a LaTeX image is colored by QuestionUtils.greenText instead.
        return isLatexImage(text) ? setLatexImageColor(text, XL_LATEX_GREEN) : QuestionUtils.greenText(text);
    }

//************************************************非静态方法***********************************************

    public void onDataPrepared(HashMap<String, String> standardAnswersMap, HashMap<String, MagicLatexEditText> uiMap) {
        // For each answer key that has a field, passes whether the answer equals "G" to
        // setOnlyLatex, together with this helper; keys without a field are skipped.
        if (CommonUtil.isEmpty(uiMap) || CommonUtil.isEmpty(standardAnswersMap)) {
            return;
        }
        for (Map.Entry<String, String> entry : standardAnswersMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            MagicLatexEditText currLatex = uiMap.get(key);
            if (currLatex == null) {
                continue;
            }
            currLatex.setOnlyLatex(value.equals("G"), this);
        }
    }


    @Override
    public void onClick(View v) {
        if (v instanceof MagicLatexEditText) {
            MagicLatexEditText currEdt = (MagicLatexEditText) v;
            if (currEdt.isOnlyLatex()) {
                XLRouteHelper.want("handWrite/handWrite")
                        .by(mFragment)
                        .requestCode(REQUEST_CODE)
                        .go();
                // The clicked field is remembered so that the result goes to it and not to
                // whatever field has focus later.
                mCurrentEditView = currEdt;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Nothing happens until a LaTeX-only field has been clicked; after that, the last clicked
        // field is cleared and then given the new image and formula.
        if (mCurrentEditView != null) {
            mCurrentEditView.clear();
            String latex = data.getStringExtra("LATEX_IMG");
            String formula = data.getStringExtra("LATEX_FORMULA");
            mCurrentEditView.inputLatex(latex, formula);
        }
    }

}
