/*
 * Strings pass through unchanged; any other value is serialised to JSON via JsonUtil.
 */
package net.fenrezo.core.http.converter;

import net.fenrezo.commons.tools.common.JsonUtil;

public class StringConverter implements Converter<Object, String> {

    @Override
    public String convert(Object value) {
        return value instanceof String ? (String) value : JsonUtil.objectToJson(value);
    }
}
