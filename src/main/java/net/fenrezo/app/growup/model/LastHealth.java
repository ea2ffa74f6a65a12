/*
 * Server answer with the child's latest health values, all kept as strings as sent, plus the real
 * flag, on top of RE_Result's answer state.
 */
package net.fenrezo.app.growup.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The child's latest height, weight and sleep times; real is set when the height was measured.
 */
public class LastHealth extends RE_Result {
    private String height;
    private String weight;
    private String night;
    /**
     * The other sleep time beside night. Its accessors keep the spelling morming.
     */
    private String morming;
    /**
     * A primitive that defaults to false when never set.
     */
    private boolean real;

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getNight() {
        return night;
    }

    public void setNight(String night) {
        this.night = night;
    }

    public String getMorming() {
        return morming;
    }

    public void setMorming(String morming) {
        this.morming = morming;
    }

    public boolean isReal() {
        return real;
    }

    public void setReal(boolean real) {
        this.real = real;
    }
}
