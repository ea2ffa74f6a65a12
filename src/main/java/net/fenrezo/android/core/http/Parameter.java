package net.fenrezo.android.core.http;

/**
 * One request field: its name and its value (a String, number, File, byte[], or an object that
 * is sent as JSON text).
 */
public class Parameter {

    private final String key;
    private final Object value;

    public Parameter(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
