/*
 * Builds one HTML string from a list of MessageContent runs by appending one font-tagged fragment
 * per run, in list order. Each run's text is decorated, optionally shortened, bolded when flagged,
 * and sized relative to 15.
 */
package net.fenrezo.im.util;

import java.util.List;

import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.im.model.message.MessageContent;

public class HtmlFormatUtils {
    public static String getListToHtml(List<MessageContent> content) {
        // A count of -1 fails the > 0 test below, so no run is ellipsized.
        return getListToHtml(content, -1);
    }

    public static String getListToHtml(List<MessageContent> content, int ellipsizeCnt) {
        if (CommonUtil.isEmpty(content)) {
            return "";
        }
        String html = "";

        for (int i = 0; i < content.size(); i++) {
            MessageContent p = content.get(i);

            String cnt = TextProcessor.decorateText(p.getContext());
            if (ellipsizeCnt > 0) {
                cnt = StringUtil.ellipsize(cnt, ellipsizeCnt);
            }
            if (CommonUtil.isOne(p.getIsBold())) {
                cnt = String.format("<b>%s</b>", cnt);
            }
            // Size 15 is the baseline: a size of 18 gets big, 12 gets small, and 15 stays plain.
            // The color is placed into the attribute unchanged.
            if (ConvertUtil.toInt(p.getFontSize()) > 15) {
                html = String.format("%s<big><font color='%s'>%s</font></big>", html, p.getColor(), cnt);
            } else if (ConvertUtil.toInt(p.getFontSize()) < 15) {
                html = String.format("%s<small><font color='%s'>%s</font></small>", html, p.getColor(), cnt);
            } else {
                html = String.format("%s<font color='%s'>%s</font>", html, p.getColor(), cnt);
            }
        }

        return html;
    }
}
