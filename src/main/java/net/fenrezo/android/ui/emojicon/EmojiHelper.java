/*
 * Sets the text on the TextView unchanged; no spans or images are added.
 */
package net.fenrezo.android.ui.emojicon;

import android.widget.TextView;

/**
 * 显示含表情的文字：表情是 Unicode 字符，由系统字体直接绘制
 */
public class EmojiHelper {

    public static void setEmojiText(TextView textView, CharSequence text) {
        textView.setText(text);
    }
}
