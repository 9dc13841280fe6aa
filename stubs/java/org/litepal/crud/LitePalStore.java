/*
 * Lazily opens one database per application context and, each time it has to reopen it, forgets
 * which tables it has already prepared, so ensureTable creates or extends a model's table again on
 * that model's next use. Field lists are found once per class by reflection and cached. toValues
 * and fromCursor use those lists to turn objects into ContentValues and cursor rows back into
 * objects. notifyChanged passes a table name to every observer registered through addObserver.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the LitePal stand-in (LitePal is not served by the registry): keeps one SQLite database
 * ("litepal.db" in the app's database folder), makes one table per model class (named after the
 * class, one column per stored field, an "id" primary key) and maps rows to objects by reflection.
 * Stored fields are the non-static, non-transient fields of simple types (numbers, boolean, char,
 * String, byte[], java.util.Date) of the class and its superclasses below DataSupport.
 */
public final class LitePalStore {
    /**
     * The name is fixed here, whereas LitePal itself takes the database name from the dbname entry
     * of assets/litepal.xml.
     */
    private static final String DB_NAME = "litepal.db";
    private static SQLiteDatabase sDb;
    private static Context sDbContext;
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();
    private static final Set<Class<?>> sReadyTables = new HashSet<>();
    private static final List<TableObserver> sObservers = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Told after rows of a table were inserted, updated or deleted (the app's LiveData queries use it). */
    public interface TableObserver {
        void onTableChanged(String table);
    }

    public static void addObserver(TableObserver observer) {
        sObservers.add(observer);
    }

    public static void removeObserver(TableObserver observer) {
        sObservers.remove(observer);
    }

    static void notifyChanged(String table) {
        for (TableObserver observer : sObservers) {
            observer.onTableChanged(table);
        }
    }

    /** The name of the table a model class is stored in. */
    public static String tableName(Class<?> modelClass) {
        return table(modelClass);
    }

    private LitePalStore() {
    }

    /** The database of the current context (a new application, as under test, gets its own). */
    public static synchronized SQLiteDatabase db() {
        Context context = LitePalApplication.getContext();
        if (sDb == null || !sDb.isOpen() || context != sDbContext) {
            if (context == null) {
                throw new IllegalStateException("LitePal has no context: the Application must be a LitePalApplication or call LitePal.initialize");
            }
            sDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            sDbContext = context;
            sReadyTables.clear();
        }
        return sDb;
    }

    static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    private static boolean isStorable(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Float.class || type == Double.class || type == Boolean.class
                || type == Character.class || type == byte[].class || type == java.util.Date.class;
    }

    /** The stored fields of a class, "id" and "_id" excluded (they are the row id). */
    static synchronized List<Field> fields(Class<?> modelClass) {
        List<Field> list = sFields.get(modelClass);
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !isStorable(f.getType())) {
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                if (column != null && column.ignore()) {
                    continue;
                }
                String name = f.getName();
                if (name.equalsIgnoreCase("id") || name.equalsIgnoreCase("_id")) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        sFields.put(modelClass, list);
        return list;
    }

    /** The model's own "id"/"_id" field, if it has one. */
    static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && (f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id"))
                        && (f.getType() == int.class || f.getType() == long.class || f.getType() == Integer.class || f.getType() == Long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == Character.class || type == char.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    /** name, type and the constraints a @Column annotation asks for. */
    private static String columnDefinition(Field f) {
        StringBuilder def = new StringBuilder(f.getName()).append(' ').append(sqlType(f.getType()));
        Column column = f.getAnnotation(Column.class);
        if (column != null) {
            if (!column.nullable()) {
                def.append(" NOT NULL");
            }
            if (column.unique()) {
                def.append(" UNIQUE");
            }
            if (!column.defaultValue().isEmpty()) {
                String value = column.defaultValue();
                if ("TEXT".equals(sqlType(f.getType()))) {
                    value = "'" + value.replace("'", "''") + "'";
                }
                def.append(" DEFAULT ").append(value);
            }
        }
        return def.toString();
    }

    /** Creates the class's table, or adds the columns a newer class version has. */
    static synchronized String ensureTable(Class<?> modelClass) {
        SQLiteDatabase db = db();
        String table = table(modelClass);
        if (sReadyTables.contains(modelClass)) {
            return table;
        }
        // A table appears here on the first use of its class in each opened database, whereas
        // LitePal creates the tables of the classes listed in the mapping of litepal.xml when it
        // opens the database.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(modelClass)) {
            sql.append(", ").append(columnDefinition(f));
        }
        sql.append(')');
        db.execSQL(sql.toString());
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        // Columns are only ever added, never dropped or retyped, whereas LitePal also drops the
        // columns of removed fields when the version in litepal.xml is raised.
        for (Field f : fields(modelClass)) {
            if (!existing.contains(f.getName().toLowerCase(Locale.US))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnDefinition(f));
            }
        }
        sReadyTables.add(modelClass);
        return table;
    }

    private static boolean isDefault(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Boolean) {
            return !((Boolean) value);
        }
        if (value instanceof Character) {
            return ((Character) value) == 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() == 0d;
        }
        return false;
    }

    /**
     * The object's stored fields as values; null fields are left out (as LitePal does, so a column
     * default applies); onlyChanged also leaves out fields at their Java defaults (0, false).
     */
    static ContentValues toValues(Object model, boolean onlyChanged) {
        ContentValues values = new ContentValues();
        for (Field f : fields(model.getClass())) {
            Object value;
            try {
                value = f.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (onlyChanged && isDefault(value)) {
                continue;
            }
            String key = f.getName();
            if (value == null) {
                continue;
            } else if (value instanceof Boolean) {
                values.put(key, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Character) {
                values.put(key, String.valueOf(value));
            } else if (value instanceof java.util.Date) {
                values.put(key, ((java.util.Date) value).getTime());
            } else if (value instanceof Integer) {
                values.put(key, (Integer) value);
            } else if (value instanceof Long) {
                values.put(key, (Long) value);
            } else if (value instanceof Short) {
                values.put(key, (Short) value);
            } else if (value instanceof Float) {
                values.put(key, (Float) value);
            } else if (value instanceof Double) {
                values.put(key, (Double) value);
            } else if (value instanceof byte[]) {
                values.put(key, (byte[]) value);
            } else {
                values.put(key, value.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            if (type.isPrimitive()) {
                return type == boolean.class ? Boolean.FALSE : type == char.class ? (char) 0 : castNumber(0L, type);
            }
            return null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getLong(index) != 0;
        }
        if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s == null || s.isEmpty() ? (char) 0 : s.charAt(0);
        }
        if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        if (type == java.util.Date.class) {
            return new java.util.Date(cursor.getLong(index));
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return castNumber(cursor.getLong(index), type);
    }

    private static Object castNumber(long value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return (int) value;
        }
        if (type == short.class || type == Short.class) {
            return (short) value;
        }
        if (type == float.class || type == Float.class) {
            return (float) value;
        }
        if (type == double.class || type == Double.class) {
            return (double) value;
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) value;
        }
        return value;
    }

    static <T> T newInstance(Class<T> modelClass) {
        T model = newInstance(modelClass, 0);
        if (model == null) {
            throw new IllegalStateException("LitePal can't create an instance of " + modelClass.getName());
        }
        return model;
    }

    /**
     * As LitePal does: takes the constructor with the fewest parameters and passes each a default
     * value (0, false, "", or a default instance of its class).
     */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> modelClass, int depth) {
        Constructor<?> best = null;
        for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
            if (c.isSynthetic()) {
                continue;
            }
            if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                best = c;
            }
        }
        if (best == null) {
            return null;
        }
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = defaultArgument(types[i], modelClass, depth);
        }
        try {
            best.setAccessible(true);
            return (T) best.newInstance(args);
        } catch (Exception e) {
            if (depth == 0) {
                throw new IllegalStateException("LitePal can't create an instance of " + modelClass.getName(), e);
            }
            return null;
        }
    }

    private static Object defaultArgument(Class<?> type, Class<?> owner, int depth) {
        if (type.isPrimitive()) {
            return type == boolean.class ? Boolean.FALSE : type == char.class ? (Object) (char) 0 : castNumber(0L, type);
        }
        if (type == String.class) {
            return "";
        }
        if (type == Boolean.class) {
            return Boolean.FALSE;
        }
        if (type == Character.class) {
            return (char) 0;
        }
        if (Number.class.isAssignableFrom(type)) {
            Object value = castNumber(0L, type);
            return type.isInstance(value) ? value : null;
        }
        if (type == owner || type.isInterface() || java.lang.reflect.Modifier.isAbstract(type.getModifiers()) || depth > 2) {
            return null;
        }
        try {
            return newInstance(type, depth + 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Reads the current row of the cursor into a new model object. */
    static <T> T fromCursor(Cursor cursor, Class<T> modelClass) {
        T model = newInstance(modelClass);
        try {
            for (Field f : fields(modelClass)) {
                int index = cursor.getColumnIndex(f.getName());
                if (index >= 0) {
                    f.set(model, read(cursor, index, f.getType()));
                }
            }
            int idIndex = cursor.getColumnIndex("id");
            if (idIndex >= 0) {
                long id = cursor.getLong(idIndex);
                if (model instanceof DataSupport) {
                    ((DataSupport) model).baseObjId = id;
                }
                Field idField = idField(modelClass);
                if (idField != null) {
                    idField.set(model, castNumber(id, idField.getType()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return model;
    }

    /** Splits LitePal-style conditions: the first is the where clause, the rest its arguments. */
    static String whereClause(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null || conditions[0].trim().isEmpty()) {
            return null;
        }
        return conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }
}
