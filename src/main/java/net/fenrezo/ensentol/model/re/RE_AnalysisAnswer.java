package net.fenrezo.ensentol.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Response of listenEnglish/analysisAnswer: result "1" when the typed answer matches the sentence,
 * and desc, an HTML text that marks the wrong words.
 */
public class RE_AnalysisAnswer extends RE_Result {

    private String result;
    private String desc;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
