/*
 * Maps a model subclass to an SQLite table by reflection: the DateBaseTable annotation on the
 * concrete class gives the table name, and each declared field with a DateBaseField annotation
 * gives a column name and type. createTable4Reflect builds the CREATE TABLE statement,
 * getContentValues4Reflect copies field values into a ContentValues, and fromDdCursor4Reflect
 * copies the current cursor row back into the fields. All three read getClass(), so they see the
 * runtime subclass, and each method catches its own exceptions and only logs them. Subclasses must
 * also supply their own fromDdCursor and getContentValues.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 数据库bean抽象类
 */
@DateBaseTable(tableName = "DatabaseModel")
public abstract class DatabaseModel {
    //打印log
    private static final String TAG = DatabaseModel.class.getSimpleName();

    /**
     * 返回类的当前注解
     */
    private DateBaseTable getTableName4Reflect() {
        // getClass() yields the runtime subclass, so this reads that subclass's annotation;
        // getAnnotation returns null when the class has none, which the callers turn into a logged
        // failure.
        Class bsClass = this.getClass();
        DateBaseTable dateBaseTable = (DateBaseTable) bsClass.getAnnotation(DateBaseTable.class);
        return dateBaseTable;
    }

    /**
     * 获取类成员属性的注解
     */
    private DateBaseField getDataFile4Reflect(Field field) {
        DateBaseField dateBaseField = field.getAnnotation(DateBaseField.class);
        return dateBaseField;
    }

    /**
     * 获取注解项
     */
    private HashMap<String, Field> getTableField4Reflect() {
        // Maps column name to Field. getDeclaredFields covers only the concrete class, not fields
        // inherited from a parent model. If two fields share a fieldName, the later one overwrites
        // the earlier. HashMap iteration order is unspecified, so callers see columns in no fixed
        // order.
        HashMap<String, Field> hashMap = new HashMap<>();
        Class bsClass = this.getClass();
        Field[] fields = bsClass.getDeclaredFields();
        for (int index = 0; index < fields.length; index++) {
            Field field = fields[index];
            DateBaseField dateBaseField = getDataFile4Reflect(field);
            if (dateBaseField != null) {
                hashMap.put(dateBaseField.fieldName(), field);
            }
        }
        return hashMap;
    }

    /**
     * 返回一个ContentValues
     */
    public ContentValues getContentValues4Reflect() {
        // Stays null if the table or field check below throws, so callers must handle a null
        // result.
        ContentValues contentValues = null;
        try {
            //判断是否数据库表
            DateBaseTable dateBaseTable = getTableName4Reflect();
            // These throws are caught at the bottom of the method, so the caller receives null
            // instead of an exception.
            if (dateBaseTable == null)
                throw new IllegalStateException("this model is not table");
            //判断是否存在注解
            HashMap<String, Field> hashMap = getTableField4Reflect();
            if (hashMap.isEmpty())
                throw new IllegalStateException("table no fields");

            contentValues = new ContentValues();
            Iterator<HashMap.Entry<String, Field>> iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                HashMap.Entry<String, Field> entry = iterator.next();
                String nameKey = entry.getKey();
                Field field = entry.getValue();
                // Needed so that private fields can be read.
                field.setAccessible(true);
                if (field.getType() == String.class) {
                    // Each branch casts the boxed result of field.get, so a null wrapper field
                    // stores a null value. A field of any type not listed here, such as char or a
                    // date type, is skipped without a message.
                    contentValues.put(nameKey, (String) field.get(this));
                } else if (field.getType() == Byte.class || field.getType() == byte.class) {
                    contentValues.put(nameKey, (Byte) field.get(this));
                } else if (field.getType() == Float.class || field.getType() == float.class) {
                    contentValues.put(nameKey, (Float) field.get(this));
                } else if (field.getType() == Long.class || field.getType() == long.class) {
                    contentValues.put(nameKey, (Long) field.get(this));
                } else if (field.getType() == Double.class || field.getType() == double.class) {
                    contentValues.put(nameKey, (Double) field.get(this));
                } else if (field.getType() == Short.class || field.getType() == short.class) {
                    contentValues.put(nameKey, (Short) field.get(this));
                } else if (field.getType() == Boolean.class || field.getType() == boolean.class) {
                    contentValues.put(nameKey, (Boolean) field.get(this));
                } else if (field.getType() == Integer.class || field.getType() == int.class) {
                    contentValues.put(nameKey, (Integer) field.get(this));
                } else if (field.getType() == Byte[].class || field.getType() == byte[].class) {
                    Object value = field.get(this);
                    // ContentValues takes only byte[], so a Byte[] field is unboxed through
                    // toPrimitive first; a byte[] field is passed as is.
                    contentValues.put(nameKey, value instanceof Byte[] ? toPrimitive((Byte[]) value) : (byte[]) value);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "createTable:" + ex.getMessage());
        }
        return contentValues;
    }

    /**
     * 获取创建语句
     */
    public String createTable4Reflect() {
        // Null is returned when the class has no table annotation or no annotated fields.
        String result = null;
        try {
            //判断是否数据库表
            DateBaseTable dateBaseTable = getTableName4Reflect();
            if (dateBaseTable == null)
                throw new IllegalStateException("this model is not table");
            //判断是否存在注解
            StringBuilder stringBuilder = new StringBuilder();
            Class bsClass = this.getClass();
            // Like the other methods, getDeclaredFields sees the fields declared on the concrete
            // class, whatever their visibility.
            Field[] fields = bsClass.getDeclaredFields();
            for (int index = 0; index < fields.length; index++) {
                Field field = fields[index];
                DateBaseField dateBaseField = getDataFile4Reflect(field);
                if (dateBaseField != null) {
                    // The comma goes only between entries. For example, fields (name, TEXT) then
                    // (age, INTEGER) give "[name] TEXT,[age] INTEGER", in the order
                    // getDeclaredFields returns them.
                    if (stringBuilder.length() > 0)
                        stringBuilder.append(",");
                    stringBuilder.append("[" + dateBaseField.fieldName() + "] " + dateBaseField.fieldType());
                }
            }

            String commandItems = stringBuilder.toString();
            // An empty string means no field carried DateBaseField, and the statement would have
            // no user columns.
            if (commandItems.equals("")) {
                throw new IllegalStateException("table no fields");
            }
            String tableName = dateBaseTable.tableName();
            StringBuilder command = new StringBuilder();
            command.append("CREATE TABLE IF NOT EXISTS " + "[" + tableName + "] ");
            // An Id column is always prepended. Table "Pile" with one field (name, TEXT) yields
            // CREATE TABLE IF NOT EXISTS [Pile] ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT
            // NULL,[name] TEXT). An annotated field named Id would produce a second Id column.
            command.append("([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + commandItems + ")");
            result = command.toString();
        } catch (Exception ex) {
            Log.e(TAG, "createTable:" + ex.getMessage());
        }
        return result;
    }


    /**
     * 使用反射机制对类的属性进行赋值,给dbmodel对象赋值
     */
    public void fromDdCursor4Reflect(Cursor cursor) {
        // Unlike the other two methods, this does not check for the table annotation; only
        // annotated fields matter here.
        try {
            //判断是否存在注解
            HashMap<String, Field> hashMap = getTableField4Reflect();
            if (!hashMap.isEmpty()) {
                Iterator<HashMap.Entry<String, Field>> iterator = hashMap.entrySet().iterator();
                //将值设置到各个变量中去
                while (iterator.hasNext()) {
                    HashMap.Entry<String, Field> entry = iterator.next();
                    String nameKey = entry.getKey();
                    Field field = entry.getValue();
                    // getColumnIndex returns -1 when the cursor has no such column. Because the
                    // try encloses the whole loop, any exception from a getter ends the loop, and
                    // the remaining fields keep their old values.
                    int column = cursor.getColumnIndex(nameKey);
                    field.setAccessible(true);
                    if (field.getType() == String.class) {
                        field.set(this, cursor.getString(column));
                    } else if (field.getType() == Byte.class) {
                        // The int is narrowed to a byte, so a stored 300 becomes 44 (300 - 256).
                        field.set(this, (byte) cursor.getInt(column));
                    } else if (field.getType() == byte.class) {
                        field.set(this, (byte) cursor.getInt(column));
                    } else if (field.getType() == Float.class) {
                        field.set(this, cursor.getFloat(column));
                    } else if (field.getType() == float.class) {
                        field.set(this, cursor.getFloat(column));
                    } else if (field.getType() == Long.class) {
                        field.set(this, cursor.getLong(column));
                    } else if (field.getType() == long.class) {
                        field.set(this, cursor.getLong(column));
                    } else if (field.getType() == Double.class) {
                        field.set(this, cursor.getDouble(column));
                    } else if (field.getType() == double.class) {
                        field.set(this, cursor.getDouble(column));
                    } else if (field.getType() == Short.class) {
                        field.set(this, cursor.getShort(column));
                    } else if (field.getType() == short.class) {
                        field.set(this, cursor.getShort(column));
                    } else if (field.getType() == Boolean.class) {
                        // Booleans are read back as integers, and any nonzero value becomes true.
                        field.set(this, cursor.getInt(column) != 0);
                    } else if (field.getType() == boolean.class) {
                        field.set(this, cursor.getInt(column) != 0);
                    } else if (field.getType() == Integer.class) {
                        field.set(this, cursor.getInt(column));
                    } else if (field.getType() == int.class) {
                        field.set(this, cursor.getInt(column));
                    } else if (field.getType() == Byte[].class) {
                        // getBlob returns byte[], so a Byte[] field is boxed through toBoxed,
                        // which passes a null blob through as null.
                        field.set(this, toBoxed(cursor.getBlob(column)));
                    } else if (field.getType() == byte[].class) {
                        field.set(this, cursor.getBlob(column));
                    }
                }
            }
        } catch (Exception ex) {
            // The exception is logged with an empty message and not rethrown, so the object may be
            // left partly filled.
            Log.e(TAG, "");
        }
    }

    /**
     * 设置值
     */
    public abstract void fromDdCursor(Cursor cursor);

    /**
     * Each element is unboxed, so a null element throws NullPointerException; the catch in
     * getContentValues4Reflect logs it.
     */
    private static byte[] toPrimitive(Byte[] boxed) {
        byte[] bytes = new byte[boxed.length];
        for (int i = 0; i < boxed.length; i++)
            bytes[i] = boxed[i];
        return bytes;
    }

    /**
     * Null input returns null, so an empty column leaves a Byte[] field null instead of an empty
     * array.
     */
    private static Byte[] toBoxed(byte[] bytes) {
        if (bytes == null)
            return null;
        Byte[] boxed = new Byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            boxed[i] = bytes[i];
        return boxed;
    }

    /**
     * 获取ContentValues
     */
    public abstract ContentValues getContentValues();


}
