package com.dravator.basic.dao.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters: the fields of a parameter class, as the map a request sends. A presenter hands
 * them to its request logic as a Parcelable, written as that map.
 */
public class BaseParam implements Parcelable {

    /** Every field by name, a missing value as null. */
    public HashMap<String, String> getMap() {
        HashMap<String, String> map = new HashMap<>();
        for (Class<?> type = getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(this);
                    map.put(field.getName(), value == null ? null : String.valueOf(value));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    /** The fields that have a value. */
    public Map<String, String> getMapNotNull() {
        HashMap<String, String> map = getMap();
        map.values().removeIf(value -> value == null);
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(getMap());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
