/*
 * Both fields have getters only, with no setters or constructor, so nothing in this class ever
 * assigns them.
 */
package net.fenrezo.android.ui.question.solution;

import java.io.Serializable;

/**
 * 题目解析：文字内容与视频地址
 */
public class SolutionBean implements Serializable {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
