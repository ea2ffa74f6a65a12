package net.fenrezo.android.handwrite.model;

/**
 * One recognition result: its type (e.g. "LATEX"), the recognised value, its formula text and an
 * image of it.
 */
public class RecognizeDetail {

    private String type;
    private String value;
    private String image;
    private String formula;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }
}
