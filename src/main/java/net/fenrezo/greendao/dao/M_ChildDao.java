/*
 * Maps M_Child objects to rows of table M__CHILD for greenDAO's AbstractDao. Each Property ordinal
 * is the zero-based cursor column that readEntity reads at offset plus ordinal, and one less than
 * the one-based parameter index bindValues uses. For that reason Properties, createTable, both
 * bindValues forms and readEntity must keep one column order. The long ID is the key: a row
 * inserted with a null id gets one from SQLite, and updateKeyAfterInsert writes that number back
 * into the entity.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.fenrezo.android.common.login.model.M_Child;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Long is the key type that readKey, getKey and updateKeyAfterInsert return.
 */
public class M_ChildDao extends AbstractDao<M_Child, Long> {
    public static final String TABLENAME = "M__CHILD";

    /**
     * Each Property holds the ordinal, Java type, field name, primary-key flag and column name;
     * only Id has the key flag set.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property StudentId = new Property(2, String.class, "studentId", false, "STUDENT_ID");
        public final static Property StudentName = new Property(3, String.class, "studentName", false, "STUDENT_NAME");
        public final static Property StudentHead = new Property(4, String.class, "studentHead", false, "STUDENT_HEAD");
        public final static Property MemberName = new Property(5, String.class, "memberName", false, "MEMBER_NAME");
        public final static Property SchoolId = new Property(6, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property SchoolName = new Property(7, String.class, "schoolName", false, "SCHOOL_NAME");
        public final static Property ClassId = new Property(8, String.class, "classId", false, "CLASS_ID");
        public final static Property ClassName = new Property(9, String.class, "className", false, "CLASS_NAME");
        public final static Property AreaName = new Property(10, String.class, "areaName", false, "AREA_NAME");
        public final static Property GradeNum = new Property(11, String.class, "gradeNum", false, "GRADE_NUM");
        public final static Property Status = new Property(12, String.class, "status", false, "STATUS");
        /**
         * LoginStatus is a primitive int and cannot be null, so its column is NOT NULL and is read
         * without an isNull check.
         */
        public final static Property LoginStatus = new Property(13, int.class, "loginStatus", false, "LOGIN_STATUS");
    }

    public M_ChildDao(DaoConfig config) {
        super(config);
    }

    public M_ChildDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, the statement leaves an existing table unchanged; with false, it
     * raises an SQL error if M__CHILD already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is an INTEGER PRIMARY KEY, which SQLite treats as the rowid, and AUTOINCREMENT stops
        // ids of deleted rows from being given out again.
        db.execSQL("CREATE TABLE " + constraint + "\"M__CHILD\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT ," +
                "\"STUDENT_ID\" TEXT ," +
                "\"STUDENT_NAME\" TEXT ," +
                "\"STUDENT_HEAD\" TEXT ," +
                "\"MEMBER_NAME\" TEXT ," +
                "\"SCHOOL_ID\" TEXT ," +
                "\"SCHOOL_NAME\" TEXT ," +
                "\"CLASS_ID\" TEXT ," +
                "\"CLASS_NAME\" TEXT ," +
                "\"AREA_NAME\" TEXT ," +
                "\"GRADE_NUM\" TEXT ," +
                "\"STATUS\" TEXT ," +
                "\"LOGIN_STATUS\" INTEGER NOT NULL);");
    }

    /**
     * With ifExists false, dropping a table that is not there raises an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"M__CHILD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, M_Child entity) {
        // Clearing first means that, if the statement is reused, a field that is null now is
        // stored as NULL and does not keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so on insert SQLite picks the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        // Strings follow the same rule, null is left unbound, and each index is the ordinal plus
        // one: userId, ordinal 1, binds at 2.
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(3, studentId);
        }
        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(4, studentName);
        }
        String studentHead = entity.getStudentHead();
        if (studentHead != null) {
            stmt.bindString(5, studentHead);
        }
        String memberName = entity.getMemberName();
        if (memberName != null) {
            stmt.bindString(6, memberName);
        }
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(7, schoolId);
        }
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(8, schoolName);
        }
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(9, classId);
        }
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(10, className);
        }
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(11, areaName);
        }
        String gradeNum = entity.getGradeNum();
        if (gradeNum != null) {
            stmt.bindString(12, gradeNum);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }
        // loginStatus is always bound, to match its NOT NULL column.
        stmt.bindLong(14, entity.getLoginStatus());
    }

    /**
     * Makes the same bindings for a raw Android SQLiteStatement, so any change to a column has to
     * be made in both forms.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, M_Child entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(3, studentId);
        }
        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(4, studentName);
        }
        String studentHead = entity.getStudentHead();
        if (studentHead != null) {
            stmt.bindString(5, studentHead);
        }
        String memberName = entity.getMemberName();
        if (memberName != null) {
            stmt.bindString(6, memberName);
        }
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(7, schoolId);
        }
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(8, schoolName);
        }
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(9, classId);
        }
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(10, className);
        }
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(11, areaName);
        }
        String gradeNum = entity.getGradeNum();
        if (gradeNum != null) {
            stmt.bindString(12, gradeNum);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }
        stmt.bindLong(14, entity.getLoginStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0 (ID), and a NULL there is read as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public M_Child readEntity(Cursor cursor, int offset) {
        M_Child entity = new M_Child();
        // offset moves every column index: with offset 5, studentName (ordinal 3) is read from
        // cursor column 8.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, M_Child entity, int offset) {
        // Each nullable column is tested with isNull first, because Cursor does not define what
        // getLong or getString return for NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStudentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStudentName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStudentHead(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMemberName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSchoolId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSchoolName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setClassId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setClassName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAreaName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGradeNum(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // There is no isNull test because LOGIN_STATUS is NOT NULL.
        entity.setLoginStatus(cursor.getInt(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(M_Child entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite rowId is the ID itself, so it is stored in
        // the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(M_Child entity) {
        // A null entity gives a null key, not an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(M_Child entity) {
        // Unlike getKey, this reads from the entity directly, so a null entity throws
        // NullPointerException; a row not yet inserted gives false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that the DAO may change M_Child objects, as updateKeyAfterInsert does when it
        // sets the id.
        return true;
    }
}
