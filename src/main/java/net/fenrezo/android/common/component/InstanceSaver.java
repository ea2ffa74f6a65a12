/*
 * Copies fields marked with SaveInstance into a Bundle and back by reflection. Both methods walk
 * from the object's runtime class up its superclasses while each is still assignable to clz, so
 * clz bounds the walk and its own fields are included. Each value is keyed by the declaring class
 * name followed by the field name, which keeps equal field names in different classes apart and
 * matches between save and restore. LinkedHashMap fields travel as JSON strings; other values are
 * stored as Serializable or Parcelable. A failure on one field is logged, and the other fields
 * continue.
 */
package net.fenrezo.android.common.component;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;

public class InstanceSaver {
    public static void saveInstance(Bundle outState, Object obj, Class<?> clz) {
        // If the object's class is not assignable to clz, nothing is saved.
        for (Class<?> c = obj.getClass(); (clz.isAssignableFrom(c)); c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(SaveInstance.class)) {
                    field.setAccessible(true);
                    try {
                        // Example: field count in class com.a.Foo is stored under com.a.Foocount.
                        String name = c.getName() + field.getName();
                        Object value = field.get(obj);
                        // A null value removes an entry left in a reused Bundle; a null with no
                        // entry is skipped.
                        if (value == null && outState.containsKey(name)) {
                            outState.remove(name);
                        } else if (field.getType() == LinkedHashMap.class && value instanceof LinkedHashMap<?,?>) {
                            outState.putString(name, JsonUtil.objectToJson(value));
                        } else if (value instanceof Serializable) {
                            outState.putSerializable(name, (Serializable) value);
                        } else if (value instanceof Parcelable) {
                            // Values that are neither Serializable nor Parcelable are left out of
                            // the Bundle.
                            outState.putParcelable(name, (Parcelable) value);

                        }
                    } catch (Exception e) {
                        LogManager.e("SaveInstance", "The field \"" + field.getName() + "\" was not saved, caused by:\n" + e.toString());
                    }
                }
            }
        }
    }

    public static void restoreInstance(Bundle bundle, Object obj, Class<?> clz) {
        if (bundle == null)
            return;
        for (Class<?> c = obj.getClass(); (clz.isAssignableFrom(c)); c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(SaveInstance.class)) {
                    field.setAccessible(true);
                    try {
                        // A missing key gives null here, so the field keeps its current value.
                        Object value = bundle.get(c.getName() + field.getName());
                        if (value != null) {
                            // Parsing with the field's generic type keeps the declared key and
                            // value types of the map.
                            if (field.getType() == LinkedHashMap.class && value instanceof String) {
                                value = JsonUtil.jsonToLinkedHashMap((String) value, field.getGenericType());
                            }
                            field.set(obj, value);
                            LogManager.d(String.format(
                                    "%s,%s: %s",
                                    c.getSimpleName(),
                                    field.getName(),
                                    value == null ? "" : value.toString()));
                        }
                    } catch (Exception e) {
                        LogManager.e("RestoreInstance", "The field \"" + field.getName() + "\" was not retrieved from the bundle, caused by:\n" + e.toString());
                    }
                }
            }
        }
    }
}
