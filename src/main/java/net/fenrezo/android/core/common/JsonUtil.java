package net.fenrezo.android.core.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.json.JSONArray;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * JSON conversion on fastjson. Bean fields map by their getters and setters (setXxx reads "xxx")
 * and by public fields. Parsing failures are logged and give null.
 */
public class JsonUtil {

    private static final String TAG = "JsonUtil";

    /** The object as JSON without the named fields. */
    public static String objectToJson(Object object, String... excludes) {
        if (object == null) {
            return null;
        }
        com.alibaba.fastjson.serializer.SimplePropertyPreFilter filter = new com.alibaba.fastjson.serializer.SimplePropertyPreFilter();
        filter.getExcludes().addAll(java.util.Arrays.asList(excludes));
        return JSON.toJSONString(object, filter);
    }

    public static String objectToJson(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            LogManager.e(TAG, e);
            return null;
        }
    }

    public static String encodeObjectToJson(Object object) {
        return objectToJson(object);
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogManager.e(TAG, e);
            return null;
        }
    }

    public static <T> T jsonToObject(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            LogManager.e(TAG, e);
            return null;
        }
    }

    public static <T> T decodeObjectFromJson(String json, Class<T> clazz) {
        return jsonToObject(json, clazz);
    }

    public static <T> List<T> jsonToArray(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            LogManager.e(TAG, e);
            return null;
        }
    }

    /**
     * An org.json array becomes a list of maps and lists, so that it travels as JSON text again.
     */
    public static ArrayList jsonArrayToArrayList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        return jsonToObject(jsonArray.toString(), ArrayList.class);
    }

    public static <K, V> LinkedHashMap<K, V> jsonToLinkedHashMap(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, type != null ? type : new TypeReference<LinkedHashMap<K, V>>() {
            }.getType());
        } catch (Exception e) {
            LogManager.e(TAG, e);
            return null;
        }
    }

    /**
     * A JSON string is parsed; any other object is converted through its JSON form.
     */
    public static HashMap objToHashMap(Object object) {
        if (object == null) {
            return null;
        }
        String json = object instanceof String ? (String) object : objectToJson(object);
        return jsonToObject(json, HashMap.class);
    }
}
