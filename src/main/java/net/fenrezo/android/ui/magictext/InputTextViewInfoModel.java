/*
 * Holds the question text, set once in the constructor, and an optional map from answer id to
 * input tag; the map stays null until setInputInfo.
 */
package net.fenrezo.android.ui.magictext;

import java.util.HashMap;

/**
 * 替换输入框后的题干内容，以及答案 id 到输入框标签的对应
 */
public class InputTextViewInfoModel {
    private String mTextContent;
    private HashMap<String, String> mInputInfo;

    public InputTextViewInfoModel(String textContent) {
        mTextContent = textContent;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public HashMap<String, String> getInputInfo() {
        return mInputInfo;
    }

    public void setInputInfo(HashMap<String, String> inputInfo) {
        mInputInfo = inputInfo;
    }
}
