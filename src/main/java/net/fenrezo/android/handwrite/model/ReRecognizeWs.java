/*
 * Response model extending RE_Result with recognition details, an instance id and a type field.
 * getValue, getFormula and getImage each take the first detail whose type is "LATEX" and fall back
 * to an empty string when none is found. The class-level type field is separate from the
 * per-detail type used in that search.
 */
package net.fenrezo.android.handwrite.model;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class ReRecognizeWs extends RE_Result {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;

    public String getValue() {
        RecognizeDetail latexDetail = getLatexDetail();
        return latexDetail != null ? latexDetail.getValue() : "";
    }

    public String getFormula() {
        RecognizeDetail latexDetail = getLatexDetail();
        return latexDetail != null ? latexDetail.getFormula() : "";
    }


    public String getImage() {
        RecognizeDetail latexDetail = getLatexDetail();
        return latexDetail != null ? latexDetail.getImage() : "";
    }

    private RecognizeDetail getLatexDetail() {
        // Scans in list order and stops at the first match, so later LATEX entries are ignored.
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
