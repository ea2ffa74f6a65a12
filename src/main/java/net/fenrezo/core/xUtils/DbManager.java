/*
 * All three public operations go through open, which creates a class's table on first use in this
 * instance and returns the writable database. Each operation is synchronized on the instance and
 * wraps any failure, including a missing annotation, in DbException. Writes turn field values into
 * strings, and reads parse them back by each field's declared type, so stored rows must match the
 * class's current @Column names and types. Only public fields, inherited public ones included,
 * take part, since getFields is used throughout.
 */
package net.fenrezo.core.xUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import net.fenrezo.core.xUtils.db.annotation.Column;
import net.fenrezo.core.xUtils.db.annotation.Table;
import net.fenrezo.core.xUtils.ex.DbException;

/**
 * Stores objects of classes marked @Table, one row each, in the table and columns their
 * annotations name; the @Column with isId is the key. Columns hold the fields' text (String,
 * number and boolean fields).
 */
public class DbManager {

    /**
     * Version 1 with empty onCreate and onUpgrade: tables are made lazily in open, and nothing
     * here alters a table that already exists.
     */
    private final SQLiteOpenHelper mHelper;
    /**
     * Table names handled in this instance; a name is recorded before its CREATE runs, so the
     * CREATE is tried at most once per name per instance.
     */
    private final Set<String> mCreated = new HashSet<>();

    DbManager(Context context, String name) {
        mHelper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Any non-null field value is stored through String.valueOf, so int 42 becomes the text 42; a
     * null entity fails on getClass and surfaces as DbException.
     */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            SQLiteDatabase db = open(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field field : entity.getClass().getFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    Object value = field.get(entity);
                    // A null field value stores SQL NULL, which findById later skips, leaving that
                    // field at its default.
                    values.put(column.name(), value == null ? null : String.valueOf(value));
                }
            }
            // CONFLICT_REPLACE swaps out the whole row that has the same key; because every
            // @Column is written, no old column value survives.
            db.insertWithOnConflict(table(entity.getClass()).name(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteById(Class<?> entityType, Object id) throws DbException {
        try {
            SQLiteDatabase db = open(entityType);
            // The id is compared as text, matching how saveOrUpdate stored it; an id with no row
            // deletes nothing and raises no error.
            db.delete(table(entityType).name(), idColumn(entityType).name() + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Returns null when no row matches; the class needs a public no-argument constructor for
     * newInstance.
     */
    public synchronized <T> T findById(Class<T> entityType, Object id) throws DbException {
        try {
            SQLiteDatabase db = open(entityType);
            Cursor cursor = db.query(table(entityType).name(), null, idColumn(entityType).name() + " = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                T entity = entityType.newInstance();
                for (Field field : entityType.getFields()) {
                    Column column = field.getAnnotation(Column.class);
                    int index = column == null ? -1 : cursor.getColumnIndex(column.name());
                    // Fields without @Column, whose column the row lacks, or whose value is NULL
                    // keep what newInstance gave them.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    String text = cursor.getString(index);
                    Class<?> type = field.getType();
                    // Text that does not parse for the field's type, such as abc in an int field,
                    // throws NumberFormatException, which is surfaced as DbException.
                    if (type == int.class || type == Integer.class) {
                        field.set(entity, Integer.valueOf(text));
                    } else if (type == long.class || type == Long.class) {
                        field.set(entity, Long.valueOf(text));
                    } else if (type == float.class || type == Float.class) {
                        field.set(entity, Float.valueOf(text));
                    } else if (type == double.class || type == Double.class) {
                        field.set(entity, Double.valueOf(text));
                    } else if (type == boolean.class || type == Boolean.class) {
                        // Boolean.valueOf yields true only for the text true in any case; any
                        // other text gives false.
                        field.set(entity, Boolean.valueOf(text));
                    } else {
                        // Any other field type is handed the raw text, so a field that cannot hold
                        // a String makes set throw.
                        field.set(entity, text);
                    }
                }
                return entity;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Opens the database and creates the class's table (and runs its onCreated statement) the
     * first time.
     */
    private SQLiteDatabase open(Class<?> entityType) {
        // Called for every operation; the helper keeps the opened database and returns the same
        // one on later calls.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Table table = table(entityType);
        // Set.add returns true only the first time, so the CREATE and the existence check run once
        // per table name in this instance.
        if (mCreated.add(table.name())) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name()).append("\" (");
            boolean first = true;
            for (Field field : entityType.getFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                // Every column is TEXT, and the isId column also gets PRIMARY KEY; fields id
                // (isId) and name give a table with id TEXT PRIMARY KEY and name TEXT.
                sql.append(first ? "" : ", ").append('"').append(column.name()).append("\" TEXT");
                if (column.isId()) {
                    sql.append(" PRIMARY KEY");
                }
                first = false;
            }
            // The table's presence is checked before the CREATE, so onCreated runs only when this
            // call really creates the table, not when a file from an earlier run already has it.
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table.name()});
            boolean exists = cursor.moveToFirst();
            cursor.close();
            // IF NOT EXISTS leaves an existing table unchanged even when the class's columns
            // differ from it.
            db.execSQL(sql.append(")").toString());
            // An empty onCreated, the annotation's default, runs nothing.
            if (!exists && table.onCreated().length() > 0) {
                db.execSQL(table.onCreated());
            }
        }
        return db;
    }

    private static Table table(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(entityType + " has no @Table");
        }
        return table;
    }

    /**
     * The first public field marked isId wins. saveOrUpdate never calls this, so a class without
     * such a field still inserts, but its table then has no key for REPLACE to match.
     */
    private static Column idColumn(Class<?> entityType) {
        for (Field field : entityType.getFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null && column.isId()) {
                return column;
            }
        }
        throw new IllegalArgumentException(entityType + " has no @Column(isId = true)");
    }
}
