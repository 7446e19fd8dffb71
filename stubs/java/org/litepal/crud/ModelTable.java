// Stand-in for LitePal (org.litepal): the table side of DataSupport. Each model class gets a table
// named after its simple class name (lower case) with an "id" primary key and a column per stored
// field (numbers, booleans, text, dates, byte arrays; lists of plain values as JSON text). A field
// named id or _id mirrors the primary key. A field holding other models (one, or a list) makes a
// foreign key "<owner class>_id" in those models' table. Tables are made, and missing columns
// added, on first use.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ModelTable {

    private static final Map<Class<?>, ModelTable> TABLES = new HashMap<>();
    private static final Set<String> READY = new HashSet<>();
    private static int readyGeneration = -1;

    final Class<?> modelClass;
    final String name;
    final List<Field> columns = new ArrayList<>();
    final Field idField;
    /** Fields holding other models: one model, or a collection of them. */
    final List<Field> associations = new ArrayList<>();

    private ModelTable(Class<?> modelClass) {
        this.modelClass = modelClass;
        this.name = tableName(modelClass);
        Field id = null;
        for (Class<?> type = modelClass; type != null && type != DataSupport.class && type != Object.class;
             type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.ignore()) {
                    continue;
                }
                field.setAccessible(true);
                String fieldName = field.getName();
                if (("id".equalsIgnoreCase(fieldName) || "_id".equalsIgnoreCase(fieldName))
                        && isIdType(field.getType())) {
                    if (id == null) {
                        id = field;
                    }
                    continue;
                }
                if (sqlType(field) != null) {
                    columns.add(field);
                } else if (associatedModel(field) != null) {
                    associations.add(field);
                }
            }
        }
        this.idField = id;
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    static String columnName(Field field) {
        return field.getName().toLowerCase(Locale.US);
    }

    static String foreignKey(Class<?> owner) {
        return tableName(owner) + "_id";
    }

    private static boolean isIdType(Class<?> type) {
        return type == int.class || type == long.class || type == Integer.class || type == Long.class;
    }

    /** The SQLite type of a stored field, or null when the field is not a plain column. */
    static String sqlType(Field field) {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == byte[].class) {
            return "blob";
        }
        if (Collection.class.isAssignableFrom(type) && isPlainValue(elementType(field))) {
            // A list of plain values is kept as JSON text in one column of the model's own table.
            // LitePal instead keeps each element as a row of a separate table for that field.
            return "text";
        }
        return null;
    }

    private static boolean isPlainValue(Class<?> type) {
        return type == String.class || type == Integer.class || type == Long.class || type == Short.class
                || type == Byte.class || type == Boolean.class || type == Float.class || type == Double.class
                || type == Character.class;
    }

    static Class<?> elementType(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) generic).getActualTypeArguments();
            if (arguments.length == 1 && arguments[0] instanceof Class) {
                return (Class<?>) arguments[0];
            }
        }
        return null;
    }

    /** The model class a field refers to (alone or as a collection), or null. */
    static Class<?> associatedModel(Field field) {
        Class<?> type = field.getType();
        if (DataSupport.class.isAssignableFrom(type)) {
            return type;
        }
        if (Collection.class.isAssignableFrom(type)) {
            Class<?> element = elementType(field);
            if (element != null && DataSupport.class.isAssignableFrom(element)) {
                return element;
            }
        }
        return null;
    }

    /** The table of a model class, made (or given its missing columns) in the current database. */
    static ModelTable of(Class<?> modelClass) {
        synchronized (LitePal.lock()) {
            ModelTable table = TABLES.get(modelClass);
            if (table == null) {
                table = new ModelTable(modelClass);
                TABLES.put(modelClass, table);
            }
            SQLiteDatabase db = LitePal.getDatabase();
            if (readyGeneration != LitePal.getGeneration()) {
                READY.clear();
                readyGeneration = LitePal.getGeneration();
            }
            if (READY.add(table.name)) {
                // Tables here are made lazily, for any model class when it is first used, and
                // columns are only ever added. LitePal instead makes the tables of the classes
                // listed in litepal.xml when the database opens, and reshapes them on a version
                // upgrade.
                table.create(db);
                for (Field field : table.associations) {
                    ModelTable other = of(associatedModel(field));
                    // When two models hold lists of each other, each table gets a foreign key to
                    // the other here. LitePal keeps such many-to-many links in an intermediate
                    // table instead.
                    other.addColumn(db, foreignKey(modelClass), "integer");
                }
            }
            return table;
        }
    }

    private void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(name)
                .append(" (id integer primary key autoincrement");
        for (Field field : columns) {
            sql.append(", ").append(columnName(field)).append(' ').append(sqlType(field)).append(constraints(field));
        }
        sql.append(')');
        db.execSQL(sql.toString());
        for (Field field : columns) {
            addColumn(db, columnName(field), sqlType(field) + defaultClause(field));
        }
    }

    private static String constraints(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (!column.nullable()) {
            out.append(" not null");
        }
        if (column.unique()) {
            out.append(" unique");
        }
        out.append(defaultClause(field));
        return out.toString();
    }

    private static String defaultClause(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (column == null || column.defaultValue().isEmpty()) {
            return "";
        }
        return " default " + android.database.DatabaseUtils.sqlEscapeString(column.defaultValue());
    }

    void addColumn(SQLiteDatabase db, String column, String definition) {
        if (!columnNames(db).contains(column.toLowerCase(Locale.US))) {
            db.execSQL("alter table " + name + " add column " + column + " " + definition);
        }
    }

    private Set<String> columnNames(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        try (Cursor cursor = db.rawQuery("pragma table_info(" + name + ")", null)) {
            int index = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(index).toLowerCase(Locale.US));
            }
        }
        return names;
    }

    // ---- object <-> row ----

    /** Column values of a model; with onlySet, only fields not at their Java default. */
    ContentValues values(Object model, boolean onlySet) {
        ContentValues values = new ContentValues();
        for (Field field : columns) {
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (onlySet && isDefault(value)) {
                continue;
            }
            put(values, columnName(field), value);
        }
        return values;
    }

    /**
     * A value counts as default here only when it is null, false, zero or the zero char, whatever
     * the model's field initializers set. LitePal instead compares each field with the same field
     * of a freshly constructed model.
     */
    private static boolean isDefault(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Boolean) {
            return !((Boolean) value);
        }
        if (value instanceof Character) {
            return (Character) value == 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() == 0;
        }
        return false;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else if (value instanceof Collection) {
            values.put(key, new JSONArray((Collection<?>) value).toString());
        } else {
            values.put(key, String.valueOf(value));
        }
    }

    /** A new model filled from the current cursor row (columns the cursor lacks are left alone). */
    <T> T read(Class<T> type, Cursor cursor) {
        T model = newInstance(type);
        int idIndex = cursor.getColumnIndex("id");
        if (idIndex >= 0) {
            long id = cursor.getLong(idIndex);
            ((DataSupport) model).assignId(id);
        }
        for (Field field : columns) {
            int index = cursor.getColumnIndex(columnName(field));
            if (index < 0) {
                continue;
            }
            try {
                field.set(model, readValue(field, cursor, index));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return model;
    }

    private static Object readValue(Field field, Cursor cursor, int index) {
        Class<?> type = field.getType();
        boolean isNull = cursor.isNull(index);
        if (type == int.class) return cursor.getInt(index);
        if (type == long.class) return cursor.getLong(index);
        if (type == short.class) return cursor.getShort(index);
        if (type == byte.class) return (byte) cursor.getInt(index);
        if (type == boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class) return cursor.getFloat(index);
        if (type == double.class) return cursor.getDouble(index);
        if (type == char.class) {
            String text = cursor.getString(index);
            return text == null || text.isEmpty() ? (char) 0 : text.charAt(0);
        }
        if (isNull) return null;
        if (type == Integer.class) return cursor.getInt(index);
        if (type == Long.class) return cursor.getLong(index);
        if (type == Short.class) return cursor.getShort(index);
        if (type == Byte.class) return (byte) cursor.getInt(index);
        if (type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == Float.class) return cursor.getFloat(index);
        if (type == Double.class) return cursor.getDouble(index);
        if (type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? null : text.charAt(0);
        }
        if (type == String.class) return cursor.getString(index);
        if (type == Date.class) return new Date(cursor.getLong(index));
        if (type == byte[].class) return cursor.getBlob(index);
        return readCollection(field, cursor.getString(index));
    }

    @SuppressWarnings("unchecked")
    private static Object readCollection(Field field, String json) {
        Collection<Object> collection;
        Class<?> type = field.getType();
        if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
            collection = Set.class.isAssignableFrom(type) ? new HashSet<>() : new ArrayList<>();
        } else {
            collection = (Collection<Object>) newInstance(type);
        }
        Class<?> element = elementType(field);
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                if (array.isNull(i)) {
                    collection.add(null);
                    continue;
                }
                Object item = array.get(i);
                if (element == String.class) item = String.valueOf(item);
                else if (element == Integer.class) item = array.getInt(i);
                else if (element == Long.class) item = array.getLong(i);
                else if (element == Short.class) item = (short) array.getInt(i);
                else if (element == Byte.class) item = (byte) array.getInt(i);
                else if (element == Boolean.class) item = array.getBoolean(i);
                else if (element == Float.class) item = (float) array.getDouble(i);
                else if (element == Double.class) item = array.getDouble(i);
                else if (element == Character.class) item = String.valueOf(item).charAt(0);
                collection.add(item);
            }
        } catch (JSONException e) {
            // text that is not a JSON list reads as an empty list
        }
        return collection;
    }

    /** A model made with its no-argument constructor, or else the shortest one given default values. */
    @SuppressWarnings("unchecked")
    static <T> T newInstance(Class<T> type) {
        try {
            Constructor<?> best = null;
            for (Constructor<?> constructor : type.getDeclaredConstructors()) {
                if (best == null || constructor.getParameterTypes().length < best.getParameterTypes().length) {
                    best = constructor;
                }
            }
            if (best == null) {
                throw new IllegalStateException("No constructor for " + type.getName());
            }
            best.setAccessible(true);
            Class<?>[] parameters = best.getParameterTypes();
            Object[] arguments = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                arguments[i] = defaultValue(parameters[i]);
            }
            return (T) best.newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + type.getName(), e);
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == char.class) return (char) 0;
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }

    void setIdField(Object model, long id) {
        if (idField == null) {
            return;
        }
        try {
            Class<?> type = idField.getType();
            if (type == int.class || type == Integer.class) {
                idField.set(model, (int) id);
            } else {
                idField.set(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the saved models this model holds at it through their foreign key. */
    void linkAssociations(DataSupport model, SQLiteDatabase db) {
        for (Field field : associations) {
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                continue;
            }
            List<Object> items = new ArrayList<>();
            if (value instanceof Collection) {
                items.addAll((Collection<?>) value);
            } else {
                items.add(value);
            }
            for (Object item : items) {
                if (item instanceof DataSupport && ((DataSupport) item).isSaved()) {
                    ModelTable other = of(item.getClass());
                    ContentValues values = new ContentValues();
                    // A single held model also gets the holder's id, so a Comment holding one News
                    // writes comment_id into the news table. LitePal generally keeps the key for a
                    // held single model in the holder's own table, such as news_id in comment.
                    values.put(foreignKey(modelClass), model.getBaseObjId());
                    db.update(other.name, values, "id = ?",
                            new String[]{String.valueOf(((DataSupport) item).getBaseObjId())});
                }
            }
        }
    }
}
