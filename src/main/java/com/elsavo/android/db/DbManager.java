/*
 * Maps plain objects to SQLite rows through reflection. Every public call first runs prepareTable,
 * which reads the @Table name and issues CREATE TABLE IF NOT EXISTS once per name for this
 * manager. getColumns then picks the fields that become columns. Writes go through toValues, which
 * turns those fields into ContentValues. Reads go through toEntity, which builds an object with
 * the no-argument constructor and copies the cursor's columns back into its fields. Any
 * SQLException or reflection failure reaches the caller as a DataException.
 */
package com.elsavo.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elsavo.android.db.annotation.PrimaryKey;
import com.elsavo.android.db.annotation.Table;
import com.elsavo.android.entity.ViewTypeLogs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small object store over SQLite. An entity class names its table with @Table; its non-static
 * int, long, boolean and String fields are the columns, under the Java field names. A table is
 * created the first time its class is used. An int field marked @PrimaryKey is an auto-increment
 * key that insert fills in. Where clauses take their values as "?" arguments.
 */
public class DbManager {

    /**
     * Opened in create; this class never closes it.
     */
    private final SQLiteDatabase db;

    /**
     * Names of tables this manager has already created, so the CREATE statement is skipped on
     * later calls. The set belongs to one instance: another manager on the same file issues the
     * CREATE again, and IF NOT EXISTS makes that harmless.
     */
    private final Set createdTables = new HashSet();

    private DbManager(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbManager create(DbConfig config) {
        // MODE_PRIVATE keeps the file to this app. An existing file of that name is opened;
        // otherwise a new one is created.
        SQLiteDatabase db = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        return new DbManager(db);
    }

    private static String getTableName(Class cls) throws DataException {
        Table table = (Table) cls.getAnnotation(Table.class);
        if (table == null) {
            throw new DataException(cls.getName() + " has no @Table");
        }
        // The name goes into SQL text as it stands, so it must be a valid SQLite identifier.
        return table.name();
    }

    private static List getColumns(Class cls) {
        List columns = new ArrayList();
        // Only declared fields are columns; fields inherited from a superclass are ignored. The
        // column order of the CREATE statement follows the order getDeclaredFields returns.
        for (Field field : cls.getDeclaredFields()) {
            Class type = field.getType();
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Fields of any other type, boxed Integer and double included, are skipped, so they
            // are neither stored nor read back.
            if (type == int.class || type == long.class || type == boolean.class || type == String.class) {
                // Lets private fields be read in toValues and written in toEntity.
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    private static boolean isKey(Field field) {
        return field.isAnnotationPresent(PrimaryKey.class);
    }

    /**
     * Synchronized so that two threads using a class for the first time do not both build and run
     * its CREATE statement. Returns the table name for the caller's SQL call.
     */
    private synchronized String prepareTable(Class cls) throws DataException {
        String name = getTableName(cls);
        if (!createdTables.contains(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            List columns = getColumns(cls);
            for (int i = 0; i < columns.size(); i++) {
                Field field = (Field) columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(field.getName());
                if (isKey(field)) {
                    sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    // long and boolean fields are stored as INTEGER too; booleans are written as 1
                    // or 0.
                    sql.append(field.getType() == String.class ? " TEXT" : " INTEGER");
                }
            }
            sql.append(")");
            try {
                db.execSQL(sql.toString());
            } catch (SQLException e) {
                throw new DataException(e);
            }
            // The name is recorded only after execSQL succeeds, so a failed CREATE is tried again
            // on the next call.
            createdTables.add(name);
        }
        return name;
    }

    /**
     * The key column is left out when it is 0 (insert then assigns it) and always on update.
     */
    private static ContentValues toValues(Object entity, boolean withKey) throws DataException {
        // Example: a new entity with key 0 and withKey true leaves the key out, and SQLite assigns
        // it; with key 7 the key is written, and insert replaces row 7. The Integer cast assumes
        // @PrimaryKey is on an int field.
        ContentValues values = new ContentValues();
        try {
            for (Object o : getColumns(entity.getClass())) {
                Field field = (Field) o;
                Object value = field.get(entity);
                if (isKey(field) && (!withKey || ((Integer) value).intValue() == 0)) {
                    continue;
                }
                // Only String fields can be null here; primitive fields arrive boxed.
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Integer) {
                    values.put(field.getName(), (Integer) value);
                } else if (value instanceof Long) {
                    values.put(field.getName(), (Long) value);
                } else if (value instanceof Boolean) {
                    // SQLite has no boolean type; writing 1 or 0 matches what toEntity reads back
                    // with != 0.
                    values.put(field.getName(), ((Boolean) value).booleanValue() ? 1 : 0);
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new DataException(e);
        }
        return values;
    }

    /**
     * Builds one object from the row the cursor is currently on. Fields with no matching result
     * column keep whatever value the constructor gave them.
     */
    private static Object toEntity(Constructor constructor, List columns, Cursor cursor)
            throws ReflectiveOperationException {
        Object entity = constructor.newInstance();
        for (Object o : columns) {
            Field field = (Field) o;
            int index = cursor.getColumnIndex(field.getName());
            // A field with no column in the table is skipped rather than failing. This happens,
            // for example, when the field was added after the table was created, because CREATE
            // TABLE IF NOT EXISTS never adds columns.
            if (index < 0) {
                continue;
            }
            Class type = field.getType();
            if (type == String.class) {
                field.set(entity, cursor.isNull(index) ? null : cursor.getString(index));
            } else if (type == int.class) {
                field.setInt(entity, cursor.getInt(index));
            } else if (type == long.class) {
                field.setLong(entity, cursor.getLong(index));
            } else {
                // The last branch is for boolean, the only column type left.
                field.setBoolean(entity, cursor.getInt(index) != 0);
            }
        }
        return entity;
    }

    /**
     * With a null where and null args, returns every row, in no set order.
     */
    public List findAll(Class cls, String where, String[] args) throws DataException {
        return query(cls, where, args, null);
    }

    /**
     * The first matching row, or null when none matches.
     */
    public Object findFirst(Class cls, String where, String[] args) throws DataException {
        List list = query(cls, where, args, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * In where, "?" placeholders are filled from args in order; orderBy is raw ORDER BY text, or
     * null. The result is an empty list, never null, when nothing matches.
     */
    public List query(Class cls, String where, String[] args, String orderBy) throws DataException {
        String table = prepareTable(cls);
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            // The entity needs a no-argument constructor; setAccessible lets that constructor be
            // private.
            Constructor constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            List columns = getColumns(cls);
            // A null column list selects every column; toEntity then matches columns to fields by
            // name.
            cursor = db.query(table, null, where, args, null, null, orderBy);
            while (cursor.moveToNext()) {
                list.add(toEntity(constructor, columns, cursor));
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DataException(e);
        } finally {
            // Runs even when mapping a row throws, so the cursor is never left open.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * A row with the same non-zero key replaces the old one; a key of 0 is filled in with the new
     * row id.
     */
    public void insert(Object entity) throws DataException {
        String table = prepareTable(entity.getClass());
        try {
            // CONFLICT_REPLACE removes an existing row that has the same key, then inserts. A
            // result of -1 means the insert failed without an exception, which is why it is
            // checked.
            long rowId = db.insertWithOnConflict(table, null, toValues(entity, true), SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) {
                throw new DataException("insert into " + table + " failed");
            }
            // Writes the new row id back into a key that was 0, so the caller's object can then be
            // updated or deleted by key. Example: an entity with id 0 stored as row 12 leaves
            // insert with id 12.
            for (Object o : getColumns(entity.getClass())) {
                Field field = (Field) o;
                if (isKey(field) && field.getInt(entity) == 0) {
                    field.setInt(entity, (int) rowId);
                }
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DataException(e);
        }
    }

    /**
     * Same as insert, with ViewTypeLogs as the parameter type.
     */
    public void insertViewTypeLogs(ViewTypeLogs logs) throws DataException {
        insert(logs);
    }

    private int updateRows(Object entity, String where, String[] args) throws DataException {
        String table = prepareTable(entity.getClass());
        try {
            // toValues with false leaves the key out, so an update never changes it. Returns the
            // number of rows changed.
            return db.update(table, toValues(entity, false), where, args);
        } catch (SQLException e) {
            throw new DataException(e);
        }
    }

    /**
     * Updates the matching rows, or inserts the entity when no row matches.
     */
    public void saveOrUpdate(Object entity, String where, String[] args) throws DataException {
        // Example: where "id = ?" with args {"5"} and no row 5 makes update return 0. insert then
        // adds the entity; its key is written as given when it is not zero and assigned when it
        // is.
        if (updateRows(entity, where, args) == 0) {
            insert(entity);
        }
    }

    /**
     * A null where deletes every row.
     */
    public void delete(Class cls, String where, String[] args) throws DataException {
        String table = prepareTable(cls);
        try {
            // The count of deleted rows is not returned.
            db.delete(table, where, args);
        } catch (SQLException e) {
            throw new DataException(e);
        }
    }

    public void deleteAll(Class cls) throws DataException {
        // Removes every row and keeps the table.
        delete(cls, null, null);
    }
}
