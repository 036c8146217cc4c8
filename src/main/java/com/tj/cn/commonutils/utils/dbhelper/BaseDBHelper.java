/*
 * Maps model objects to and from SQLite rows by reflection over fields that carry the Column
 * annotation, each keyed by the annotation's fieldName. Both directions use columnFields, which
 * gathers non-static annotated fields from the class and its superclasses, and both branch on the
 * field's declared type. Exceptions are logged, not thrown, and the caller gets whatever was built
 * before the failure.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.db.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 以 {@link Column} 注解在模型和数据库之间转换：模型 → ContentValues，游标当前行 → 模型。
 */
public class BaseDBHelper {

    private static final String TAG = "BaseDBHelper";

    /**
     * Holder class, so the instance is built on the first getIntance call; class initialization
     * makes that thread-safe.
     */
    private static class LazyHolder {
        static BaseDBHelper instance = new BaseDBHelper();
    }

    public static BaseDBHelper getIntance() {
        return LazyHolder.instance;
    }

    /**
     * 取出类及其父类中带 Column 注解的成员
     */
    private List<Field> columnFields(Class<?> classz) {
        List<Field> list = new ArrayList<>();
        // Walks from the given class up to Object, so subclass fields are listed before inherited
        // ones; a null class gives an empty list.
        for (Class<?> c = classz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are never treated as columns, even when annotated.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (field.getAnnotation(Column.class) != null) {
                    // Lets private fields be read and written by field.get and field.set.
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }

    /**
     * 用模型中带 Column 注解的成员生成 ContentValues，键为注解的 fieldName
     */
    public ContentValues translateContentValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            // A null model throws inside the try, so an empty ContentValues comes back. If two
            // fields share a fieldName, the later one, from the superclass, wins.
            for (Field field : columnFields(model.getClass())) {
                String name = field.getAnnotation(Column.class).fieldName();
                Class<?> type = field.getType();
                Object value = field.get(model);
                if (value == null) {
                    // A null object value becomes SQL NULL.
                    values.putNull(name);
                } else if (type == String.class) {
                    values.put(name, (String) value);
                } else if (type == Integer.class || type == int.class) {
                    values.put(name, (Integer) value);
                } else if (type == Long.class || type == long.class) {
                    values.put(name, (Long) value);
                } else if (type == Double.class || type == double.class) {
                    values.put(name, (Double) value);
                } else if (type == Float.class || type == float.class) {
                    values.put(name, (Float) value);
                } else if (type == Short.class || type == short.class) {
                    values.put(name, (Short) value);
                } else if (type == Byte.class || type == byte.class) {
                    values.put(name, (Byte) value);
                } else if (type == Boolean.class || type == boolean.class) {
                    // Booleans are stored as 1 or 0.
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (type == byte[].class) {
                    values.put(name, (byte[]) value);
                } else {
                    // Any other declared type is stored as its toString text, including a field
                    // declared Object that holds a number.
                    values.put(name, value.toString());
                }
            }
        } catch (Exception ex) {
            // A failure midway returns the values gathered so far.
            Log.e(TAG, "translateContentValues:" + ex.getMessage());
        }
        return values;
    }

    /**
     * 用游标当前行创建模型，按 Column 注解的 fieldName 取列；游标中没有的列保持默认值
     */
    public <T> T cursorfromModel(Cursor cursor, Class<T> classz) {
        T model = null;
        try {
            // Needs an accessible no-argument constructor; otherwise the catch logs the error and
            // null is returned.
            model = classz.newInstance();
            for (Field field : columnFields(classz)) {
                String name = field.getAnnotation(Column.class).fieldName();
                int index = cursor.getColumnIndex(name);
                // Columns missing from the cursor leave the field's initial value.
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    // Setting null on a primitive field would throw, so primitives keep their
                    // current value when the column is SQL NULL.
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == Integer.class || type == int.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == Long.class || type == long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == Double.class || type == double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == Float.class || type == float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == Short.class || type == short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (type == Byte.class || type == byte.class) {
                    // Read as an int and then narrowed, so 300 becomes 44.
                    field.set(model, (byte) cursor.getInt(index));
                } else if (type == Boolean.class || type == boolean.class) {
                    // Any nonzero integer reads as true.
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == byte[].class) {
                    // Declared types other than those listed are skipped, so text written by the
                    // toString fallback is not read back.
                    field.set(model, cursor.getBlob(index));
                }
            }
        } catch (Exception ex) {
            // A failure after the model is created returns the partly filled model.
            Log.e(TAG, "cursorfromModel:" + ex.getMessage());
        }
        return model;
    }
}
