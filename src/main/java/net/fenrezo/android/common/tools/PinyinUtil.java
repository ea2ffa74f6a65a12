/*
 * Turns Chinese text into the initial letters of its pinyin using pinyin4j, with lowercase output
 * and no tone marks. cn2FirstSpell walks the string one char at a time, replacing each char above
 * 128 with the first letter of its first pinyin reading and keeping other chars, then strips every
 * non-word character; getFirstChar applies the same to just the first char.
 */
package net.fenrezo.android.common.tools;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinUtil {
    /**
     * 将传入的字符串中所有汉字全部转换为首字母并去除所有特殊字符<br>
     * <li>异常:</li><br>
     * 字符串中,如果含有特殊符号,不能转化,如 &<br>
     */
    public static String cn2FirstSpell(String pChines) {
        String pinyinName;
        StringBuffer sb = new StringBuffer();
        char[] nameChar = pChines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Chars above 128 go to pinyin4j; all others are kept as they are and filtered at the
            // end.
            if (nameChar[i] > 128) {
                try {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    // A null array means pinyin4j has no reading for the char, so nothing is
                    // added; for a char with several readings only the first is used.
                    if (pinyins != null) {
                        pinyinName = pinyins[0];
                        sb.append(pinyinName.charAt(0));
                    }
                } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination ex) {
                    //不能转化为拼音的字符，这里不向sb中追加任何字符
                    ex.printStackTrace();
                }
            } else {
                sb.append(nameChar[i]);
            }
        }
        // \W removes everything except letters, digits and underscore, so for "北京 A1!" the builder
        // holds "bj A1!" and the result is "bjA1".
        return sb.toString().replaceAll("\\W", "").trim();
    }


    /**
     * 获取汉字串拼音首字母，英文字符不变
     *
     * @param chines 汉字串
     * @return 拼音首字母
     */
    public static String getFirstChar(String chines) {
        // Null or empty input returns an empty string; otherwise only the first char is converted,
        // so a leading punctuation mark yields an empty string.
        if (TextUtils.isEmpty(chines)) {
            return "";
        }
        return cn2FirstSpell(chines.substring(0, 1));
    }
}
