package net.fenrezo.android.core.http.converter;

import java.lang.reflect.Type;

import net.fenrezo.android.core.common.JsonUtil;

/**
 * Turns the JSON text of an answer into the call's response type (String stays the text).
 * Unreadable text gives null.
 */
public class ResponseConverter<T> {

    private final Type mType;

    public ResponseConverter(Type type) {
        mType = type;
    }

    @SuppressWarnings("unchecked")
    public T convert(String text) {
        if (text == null) {
            return null;
        }
        if (mType == String.class) {
            return (T) text;
        }
        return JsonUtil.jsonToObject(text, mType);
    }
}
