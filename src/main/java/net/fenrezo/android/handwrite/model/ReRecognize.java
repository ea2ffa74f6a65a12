/*
 * Response model extending RE_Result that holds a list of recognition details and an instance id.
 * getValue and getImage both read the first detail whose type is "LATEX" and return an empty
 * string when no such detail exists.
 */
package net.fenrezo.android.handwrite.model;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class ReRecognize extends RE_Result {
    private List<RecognizeDetail> results;

    public List<RecognizeDetail> getResults() {
        return results;
    }

    public void setResults(List<RecognizeDetail> results) {
        this.results = results;
    }

    private String instanceId;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getValue() {
        RecognizeDetail latexDetail = getLatexDetail();
        return latexDetail != null ? latexDetail.getValue() : "";
    }

    public String getImage() {
        RecognizeDetail latexDetail = getLatexDetail();
        return latexDetail != null ? latexDetail.getImage() : "";
    }

    private RecognizeDetail getLatexDetail() {
        // Returns null when results is empty by CommonUtil.isEmpty; TextUtils.equals lets a detail
        // with a null type simply not match.
        if (!CommonUtil.isEmpty(results)) {
            for (RecognizeDetail detail : results) {
                if (TextUtils.equals(detail.getType(), "LATEX")) {
                    return detail;
                }
            }
        }
        return null;
    }
}
