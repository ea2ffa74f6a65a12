package net.fenrezo.android.common.tools;

import android.content.Intent;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;
import android.text.TextUtils;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.setting.SettingUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Null-safe tests and conversions of texts, flags ("0"/"1"/"2") and collections that every
 * part uses.
 */
public class CommonUtil {
    /** The intent extra with which a payment screen reports success. */
    public static final String PARAM_PAY_SUCCESS = "PARAM_PAY_SUCCESS";

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmpty(LongSparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Like equals, but null and "" count as the same. */
    public static boolean equalsIgnoreEmpty(String a, String b) {
        return TextUtils.equals(nonNullStr(a), nonNullStr(b));
    }

    public static boolean isZero(String value) {
        return "0".equals(value);
    }

    public static boolean isZero(int value) {
        return value == 0;
    }

    public static boolean isNotZero(String value) {
        return !isEmpty(value) && !isZero(value);
    }

    public static boolean isOne(String value) {
        return "1".equals(value);
    }

    public static boolean isOne(int value) {
        return value == 1;
    }

    public static boolean isTwo(String value) {
        return "2".equals(value);
    }

    public static boolean isTwo(int value) {
        return value == 2;
    }

    public static boolean moreThanZero(String value) {
        return ConvertUtil.toInt(value) > 0;
    }

    public static boolean moreThanZero(int value) {
        return value > 0;
    }

    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int getSize(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    public static int getSize(Object[] array) {
        return array == null ? 0 : array.length;
    }

    /** The item at index, or null when the list is null or too short. */
    public static <T> T getItem(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /** text, or defaultText when text is empty. */
    public static String getAvailableStr(String text, String defaultText) {
        return isEmpty(text) ? defaultText : text;
    }

    public static boolean isRefNotNull(Reference<?> reference) {
        return reference != null && reference.get() != null;
    }

    public static boolean containStr(String[] array, String text) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (equalsIgnoreCase(item, text)) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean isContain(List<T> list, T item) {
        return list != null && list.contains(item);
    }

    /** True when the position is an index of the list. */
    public static boolean isContain(List<?> list, int position) {
        return list != null && position >= 0 && position < list.size();
    }

    /** True when an error code or message tells of a failed connection rather than a server answer. */
    public static boolean isNetworkError(String errorCodeOrMessage) {
        if (isEmpty(errorCodeOrMessage)) {
            return false;
        }
        return errorCodeOrMessage.contains("网络") || errorCodeOrMessage.startsWith("-100")
                || errorCodeOrMessage.toLowerCase().contains("network");
    }

    public static String nonNullStr(String text) {
        return text == null ? "" : text;
    }

    public static <T> List<T> nonNullList(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    public static boolean isAppJiaowu() {
        return equals(XLConstant.APP_TYPE_EDUCATION_MANAGER, SettingUtil.getAppType());
    }

    public static boolean isAppTeach() {
        return equals(XLConstant.APP_TYPE_TEACHER_STUDENT, SettingUtil.getAppType());
    }

    public static boolean containsEmoji(String text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

    /** Line breaks become &lt;br&gt;. */
    public static String transToBR(String text) {
        return text == null ? "" : text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /** The items joined with commas. */
    public static String stringListToString(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }

    public static boolean isPaySuccess(Intent data) {
        return data != null && data.getBooleanExtra(PARAM_PAY_SUCCESS, false);
    }

    /** True when a time line (milliseconds) is set, that is newer than the start of time. */
    public static boolean isNewTime(String timeLine) {
        return ConvertUtil.toLong(timeLine) > 0;
    }

    /** True for a character that shows nothing readable (controls, the object-replacement mark). */
    public static boolean isCharUnReadable(char c) {
        return Character.isISOControl(c) || c == '\uFFFC' || Character.getType(c) == Character.FORMAT;
    }

    /** The number of rows that count items need in columns columns. */
    public static int getRowNumber(int count, int columns) {
        if (columns <= 0) {
            return 0;
        }
        return (count + columns - 1) / columns;
    }

    public static String encodeString(String text) {
        try {
            return URLEncoder.encode(nonNullStr(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return nonNullStr(text);
        }
    }

    /** The text with its last count characters replaced by c. */
    public static String replaceEnd(String source, char c, int count) {
        if (source == null) {
            return "";
        }
        int keep = Math.max(0, source.length() - count);
        StringBuilder builder = new StringBuilder(source.substring(0, keep));
        for (int i = keep; i < source.length(); i++) {
            builder.append(c);
        }
        return builder.toString();
    }

    /** The longest start of text that fits byteLimit bytes (a CJK character counts 2). */
    public static String getStringByteLimit(String text, int byteLimit) {
        if (text == null) {
            return "";
        }
        int bytes = 0;
        for (int i = 0; i < text.length(); i++) {
            bytes += text.charAt(i) < 0x80 ? 1 : 2;
            if (bytes > byteLimit) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    /** The value of the src attribute of an img tag, or the text itself when it has none. */
    public static String getImgSrcHtml(String img) {
        if (img == null) {
            return "";
        }
        Matcher matcher = Pattern.compile("src\\s*=\\s*[\"']([^\"']*)[\"']").matcher(img);
        return matcher.find() ? matcher.group(1) : img;
    }

    public static int countAppearTime(String text, String part) {
        if (isEmpty(text) || isEmpty(part)) {
            return 0;
        }
        int count = 0;
        int index = text.indexOf(part);
        while (index >= 0) {
            count++;
            index = text.indexOf(part, index + part.length());
        }
        return count;
    }

    /** A deep copy made by serialising, or null when the object can't be copied. */
    public static Object deepClone(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T cloneSerializable(T object) {
        return (T) deepClone(object);
    }

    static int byteLength(String text) {
        return text == null ? 0 : text.getBytes(Charset.forName("UTF-8")).length;
    }
}
