package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small HTML and span helpers for coloured, sized and prefixed texts.
 */
public class HtmlUtil {

    public static Spanned fromHtml(String html) {
        String text = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }

    /** The text in a font of the colour ("#rrggbb"). */
    public static String wrapColor(String text, String color) {
        return "<font color='" + color + "'>" + text + "</font>";
    }

    /** The text bigger and in the colour. */
    public static String wrapColorBig(String text, String color) {
        return "<big>" + wrapColor(text, color) + "</big>";
    }

    /** pre, then text in the colour and size (pixels). */
    public static CharSequence wrapColorSizePre(String pre, String text, int color, int sizePx) {
        SpannableStringBuilder builder = new SpannableStringBuilder(pre == null ? "" : pre);
        int start = builder.length();
        builder.append(text == null ? "" : text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(sizePx), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /** The number with a raised "+" after it ("9999+"), as HTML for Html.fromHtml. */
    public static String addPlus(String number) {
        return (number == null ? "" : number) + "<sup>+</sup>";
    }

    public static void addPlus(TextView textView, String number) {
        textView.setText(Html.fromHtml(addPlus(number)));
    }

    /** The text with the drawable in front of it. */
    public static CharSequence attachPrefixImageSpan(CharSequence text, Context context, int drawableRes) {
        return attachPrefixImageSpan(text, context, drawableRes, 1);
    }

    /** The text with the drawable and spaces spaces in front of it. */
    public static CharSequence attachPrefixImageSpan(CharSequence text, Context context, int drawableRes, int spaces) {
        SpannableStringBuilder builder = new SpannableStringBuilder("\u00A0");
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (int i = 0; i < spaces; i++) {
            builder.append(' ');
        }
        builder.append(text == null ? "" : text);
        return builder;
    }

    /** The text with prefix in the colour in front of it. */
    public static CharSequence attachPrefixText(CharSequence text, String prefix, String color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix == null ? "" : prefix);
        builder.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor(color)), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(text == null ? "" : text);
        return builder;
    }

    /** The values of attribute attr of every tag tag in the html ("img", "src" gives the image URLs). */
    public static List<String> matchAttr(String html, String tag, String attr) {
        return getMatchValues(html, "<" + tag + "\\b[^>]*?\\b" + attr + "\\s*=\\s*[\"']([^\"']*)[\"']", 1);
    }

    /** Group group of every match of regex in the content. */
    public static List<String> getMatchValues(String content, String regex, int group) {
        List<String> values = new ArrayList<>();
        if (content == null) {
            return values;
        }
        Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(content);
        while (matcher.find()) {
            values.add(matcher.group(group));
        }
        return values;
    }
}
