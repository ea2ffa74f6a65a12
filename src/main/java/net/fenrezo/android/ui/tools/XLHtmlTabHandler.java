/*
 * Html tag handler that puts a strikethrough span over the text inside strike tags: it records the
 * output length at the opening tag and spans up to the length at the closing tag.
 */
package net.fenrezo.android.ui.tools;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

public class XLHtmlTabHandler implements Html.TagHandler {

    int startIndex = 0;
    int endIndex = 0;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Tag matching ignores case, so STRIKE and Strike also match; this handler ignores every
        // other tag.
        if (tag.toLowerCase().equals("strike")) {
            if (opening) {
                startStrike(output);
            } else {
                endStrike(output);
            }
        }
    }

    public void startStrike(Editable text) {
        startIndex = text.length();
    }

    public void endStrike(Editable text) {
        endIndex = text.length();
        text.setSpan(
                new StrikethroughSpan(),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
