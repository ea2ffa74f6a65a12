/*
 * Pairs a function name with its description through plain getters and setters; ActionLearnDTO
 * extends it and adds no fields.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

public class HpBottomFunctionDTO implements Serializable {

    private String functionName;

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    private String functionDesc;

    public String getFunctionDesc() {
        return functionDesc;
    }

    public void setFunctionDesc(String functionDesc) {
        this.functionDesc = functionDesc;
    }
}
