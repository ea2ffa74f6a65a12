package net.fenrezo.android.common.component;

import java.io.Serializable;

/**
 * An option of a menu or picker: its key and the text it shows.
 */
public class KeyValuePair implements Serializable {
    private String key;
    private String value;
    /** The option shows a red point. */
    private boolean showPoint;

    public KeyValuePair() {
    }

    /** An option whose text is its key. */
    public KeyValuePair(String key) {
        this(key, key);
    }

    public KeyValuePair(String key, String value, boolean showPoint) {
        this(key, value);
        this.showPoint = showPoint;
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isShowPoint() {
        return showPoint;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    /** The text, as a list adapter shows it. */
    @Override
    public String toString() {
        return value;
    }
}
