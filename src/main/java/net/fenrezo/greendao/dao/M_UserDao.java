/*
 * Maps M_User objects to table M__USER through greenDAO's AbstractDao, keyed by the text column
 * USERID and not by a row id. Each Property ordinal is the zero-based cursor column that
 * readEntity reads at offset plus ordinal, and one less than the parameter index bindValues uses.
 * Properties, createTable, both bindValues forms and readEntity must therefore keep one column
 * order. limitModules passes through StringListConverter on the way in and on the way out, and is
 * stored as a single TEXT value. The entity supplies its own key, so an insert needs a non-null
 * userid, and updateKeyAfterInsert ignores the SQLite row id.
 */
package net.fenrezo.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.common.login.model.M_User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.converter.PropertyConverter;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "M__USER", in the form of the generated DAOs beside it.
 */
public class M_UserDao extends AbstractDao<M_User, String> {

    /**
     * This is the same name that createTable and dropTable write into their SQL.
     */
    public static final String TABLENAME = "M__USER";

    /**
     * Only Userid has the primary-key flag, and its ordinal is 1, not 0, so key lookups use the
     * second column.
     */
    public static class Properties {
        /**
         * AreaCode comes before the key, with ordinal 0, so it binds at parameter 1 and is read
         * from column offset + 0.
         */
        public final static Property AreaCode = new Property(0, String.class, "areaCode", false, "AREA_CODE");
        /**
         * As the key, Userid binds at parameter 2 and is read from cursor column offset + 1.
         */
        public final static Property Userid = new Property(1, String.class, "userid", true, "USERID");
        public final static Property LoginId = new Property(2, String.class, "loginId", false, "LOGIN_ID");
        public final static Property AreaName = new Property(3, String.class, "areaName", false, "AREA_NAME");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Userhead = new Property(5, String.class, "userhead", false, "USERHEAD");
        public final static Property DutyId = new Property(6, String.class, "dutyId", false, "DUTY_ID");
        public final static Property Dutyname = new Property(7, String.class, "dutyname", false, "DUTYNAME");
        public final static Property PositionId = new Property(8, String.class, "positionId", false, "POSITION_ID");
        public final static Property PositionName = new Property(9, String.class, "positionName", false, "POSITION_NAME");
        public final static Property Relativeid = new Property(10, String.class, "relativeid", false, "RELATIVEID");
        public final static Property Relativename = new Property(11, String.class, "relativename", false, "RELATIVENAME");
        public final static Property ClassName = new Property(12, String.class, "className", false, "CLASS_NAME");
        public final static Property Status = new Property(13, String.class, "status", false, "STATUS");
        public final static Property IsHaveValidChild = new Property(14, String.class, "isHaveValidChild", false, "IS_HAVE_VALID_CHILD");
        public final static Property Birthday = new Property(15, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Sex = new Property(16, String.class, "sex", false, "SEX");
        public final static Property Signature = new Property(17, String.class, "signature", false, "SIGNATURE");
        public final static Property Mobile = new Property(18, String.class, "mobile", false, "MOBILE");
        public final static Property Email = new Property(19, String.class, "email", false, "EMAIL");
        public final static Property EmailStatus = new Property(20, String.class, "emailStatus", false, "EMAIL_STATUS");
        public final static Property GradeNum = new Property(21, String.class, "gradeNum", false, "GRADE_NUM");
        public final static Property SchoolId = new Property(22, String.class, "schoolId", false, "SCHOOL_ID");
        public final static Property SchoolName = new Property(23, String.class, "schoolName", false, "SCHOOL_NAME");
        public final static Property ClassId = new Property(24, String.class, "classId", false, "CLASS_ID");
        public final static Property IsBindChild = new Property(25, String.class, "isBindChild", false, "IS_BIND_CHILD");
        public final static Property IsCountryUser = new Property(26, String.class, "isCountryUser", false, "IS_COUNTRY_USER");
        /**
         * MLimitRights and IsHeadMaster are the only int properties, and both columns are NOT
         * NULL, always bound and read with getInt.
         */
        public final static Property MLimitRights = new Property(27, int.class, "mLimitRights", false, "M_LIMIT_RIGHTS");
        public final static Property IsManager = new Property(28, String.class, "isManager", false, "IS_MANAGER");
        /**
         * M_User holds this field as a List<String>, but the property type is String, the form the
         * converter stores in the column.
         */
        public final static Property LimitModules = new Property(29, String.class, "limitModules", false, "LIMIT_MODULES");
        /**
         * Ordinal 30 is the last, so the table has 31 columns and bindValues binds up to parameter
         * 31.
         */
        public final static Property IsHeadMaster = new Property(30, int.class, "isHeadMaster", false, "IS_HEAD_MASTER");
    }

    /**
     * One converter serves both bindValues forms and readEntity; it has no fields, so sharing it
     * carries no state between calls.
     */
    private final StringListConverter limitModulesConverter = new StringListConverter();

    public M_UserDao(DaoConfig config) {
        super(config);
    }

    public M_UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, an existing M__USER is left as it is, whatever its columns; with
     * false, creating it again raises an SQL error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USERID also carries NOT NULL because SQLite otherwise accepts NULL in a primary key that
        // is not an integer.
        db.execSQL("CREATE TABLE " + constraint + "\"M__USER\" (" +
                "\"AREA_CODE\" TEXT ," + // 0: areaCode
                "\"USERID\" TEXT PRIMARY KEY NOT NULL ," + // 1: userid
                "\"LOGIN_ID\" TEXT ," + // 2: loginId
                "\"AREA_NAME\" TEXT ," + // 3: areaName
                "\"USERNAME\" TEXT ," + // 4: username
                "\"USERHEAD\" TEXT ," + // 5: userhead
                "\"DUTY_ID\" TEXT ," + // 6: dutyId
                "\"DUTYNAME\" TEXT ," + // 7: dutyname
                "\"POSITION_ID\" TEXT ," + // 8: positionId
                "\"POSITION_NAME\" TEXT ," + // 9: positionName
                "\"RELATIVEID\" TEXT ," + // 10: relativeid
                "\"RELATIVENAME\" TEXT ," + // 11: relativename
                "\"CLASS_NAME\" TEXT ," + // 12: className
                "\"STATUS\" TEXT ," + // 13: status
                "\"IS_HAVE_VALID_CHILD\" TEXT ," + // 14: isHaveValidChild
                "\"BIRTHDAY\" TEXT ," + // 15: birthday
                "\"SEX\" TEXT ," + // 16: sex
                "\"SIGNATURE\" TEXT ," + // 17: signature
                "\"MOBILE\" TEXT ," + // 18: mobile
                "\"EMAIL\" TEXT ," + // 19: email
                "\"EMAIL_STATUS\" TEXT ," + // 20: emailStatus
                "\"GRADE_NUM\" TEXT ," + // 21: gradeNum
                "\"SCHOOL_ID\" TEXT ," + // 22: schoolId
                "\"SCHOOL_NAME\" TEXT ," + // 23: schoolName
                "\"CLASS_ID\" TEXT ," + // 24: classId
                "\"IS_BIND_CHILD\" TEXT ," + // 25: isBindChild
                "\"IS_COUNTRY_USER\" TEXT ," + // 26: isCountryUser
                "\"M_LIMIT_RIGHTS\" INTEGER NOT NULL ," + // 27: mLimitRights
                "\"IS_MANAGER\" TEXT ," + // 28: isManager
                "\"LIMIT_MODULES\" TEXT ," + // 29: limitModules
                "\"IS_HEAD_MASTER\" INTEGER NOT NULL );"); // 30: isHeadMaster
    }

    /**
     * With ifExists false, dropping a table that is not there raises an SQL error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"M__USER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, M_User entity) {
        // Clearing first means that, if the statement is reused, a field that is null now is
        // stored as NULL and not as the previous entity's value.
        stmt.clearBindings();
        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            // Each parameter index is the ordinal plus one: areaCode, ordinal 0, binds at 1.
            stmt.bindString(1, areaCode);
        }
        String userid = entity.getUserid();
        if (userid != null) {
            // A null userid leaves the NOT NULL key unbound, and an insert then fails on the
            // constraint.
            stmt.bindString(2, userid);
        }
        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(3, loginId);
        }
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(4, areaName);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
        String userhead = entity.getUserhead();
        if (userhead != null) {
            stmt.bindString(6, userhead);
        }
        String dutyId = entity.getDutyId();
        if (dutyId != null) {
            stmt.bindString(7, dutyId);
        }
        String dutyname = entity.getDutyname();
        if (dutyname != null) {
            stmt.bindString(8, dutyname);
        }
        String positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindString(9, positionId);
        }
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(10, positionName);
        }
        String relativeid = entity.getRelativeid();
        if (relativeid != null) {
            stmt.bindString(11, relativeid);
        }
        String relativename = entity.getRelativename();
        if (relativename != null) {
            stmt.bindString(12, relativename);
        }
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(13, className);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(14, status);
        }
        String isHaveValidChild = entity.getIsHaveValidChild();
        if (isHaveValidChild != null) {
            stmt.bindString(15, isHaveValidChild);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(16, birthday);
        }
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(17, sex);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(18, signature);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(19, mobile);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(20, email);
        }
        String emailStatus = entity.getEmailStatus();
        if (emailStatus != null) {
            stmt.bindString(21, emailStatus);
        }
        String gradeNum = entity.getGradeNum();
        if (gradeNum != null) {
            stmt.bindString(22, gradeNum);
        }
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(23, schoolId);
        }
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(24, schoolName);
        }
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(25, classId);
        }
        String isBindChild = entity.getIsBindChild();
        if (isBindChild != null) {
            stmt.bindString(26, isBindChild);
        }
        String isCountryUser = entity.getIsCountryUser();
        if (isCountryUser != null) {
            stmt.bindString(27, isCountryUser);
        }
        // The int fields skip the null test because a primitive cannot be null, which fits their
        // NOT NULL columns.
        stmt.bindLong(28, entity.getMLimitRights());
        String isManager = entity.getIsManager();
        if (isManager != null) {
            stmt.bindString(29, isManager);
        }
        // The converter is called only for a non-null list; a null list leaves parameter 30
        // unbound, so the column is stored as NULL.
        List<String> limitModules = entity.getLimitModules();
        if (limitModules != null) {
            stmt.bindString(30, limitModulesConverter.convertToDatabaseValue(limitModules));
        }
        // isHeadMaster, ordinal 30, binds at 31, the last parameter.
        stmt.bindLong(31, entity.getIsHeadMaster());
    }

    /**
     * Makes the same bindings for a raw Android SQLiteStatement, so a column change has to be made
     * in both forms.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, M_User entity) {
        stmt.clearBindings();
        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(1, areaCode);
        }
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(2, userid);
        }
        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(3, loginId);
        }
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(4, areaName);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
        String userhead = entity.getUserhead();
        if (userhead != null) {
            stmt.bindString(6, userhead);
        }
        String dutyId = entity.getDutyId();
        if (dutyId != null) {
            stmt.bindString(7, dutyId);
        }
        String dutyname = entity.getDutyname();
        if (dutyname != null) {
            stmt.bindString(8, dutyname);
        }
        String positionId = entity.getPositionId();
        if (positionId != null) {
            stmt.bindString(9, positionId);
        }
        String positionName = entity.getPositionName();
        if (positionName != null) {
            stmt.bindString(10, positionName);
        }
        String relativeid = entity.getRelativeid();
        if (relativeid != null) {
            stmt.bindString(11, relativeid);
        }
        String relativename = entity.getRelativename();
        if (relativename != null) {
            stmt.bindString(12, relativename);
        }
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(13, className);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(14, status);
        }
        String isHaveValidChild = entity.getIsHaveValidChild();
        if (isHaveValidChild != null) {
            stmt.bindString(15, isHaveValidChild);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(16, birthday);
        }
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(17, sex);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(18, signature);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(19, mobile);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(20, email);
        }
        String emailStatus = entity.getEmailStatus();
        if (emailStatus != null) {
            stmt.bindString(21, emailStatus);
        }
        String gradeNum = entity.getGradeNum();
        if (gradeNum != null) {
            stmt.bindString(22, gradeNum);
        }
        String schoolId = entity.getSchoolId();
        if (schoolId != null) {
            stmt.bindString(23, schoolId);
        }
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(24, schoolName);
        }
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(25, classId);
        }
        String isBindChild = entity.getIsBindChild();
        if (isBindChild != null) {
            stmt.bindString(26, isBindChild);
        }
        String isCountryUser = entity.getIsCountryUser();
        if (isCountryUser != null) {
            stmt.bindString(27, isCountryUser);
        }
        stmt.bindLong(28, entity.getMLimitRights());
        String isManager = entity.getIsManager();
        if (isManager != null) {
            stmt.bindString(29, isManager);
        }
        List<String> limitModules = entity.getLimitModules();
        if (limitModules != null) {
            // The list has to be converted the same way in both forms, or rows written through one
            // would read back differently from rows written through the other.
            stmt.bindString(30, limitModulesConverter.convertToDatabaseValue(limitModules));
        }
        stmt.bindLong(31, entity.getIsHeadMaster());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key comes from offset + 1 because Userid has ordinal 1, and a NULL there gives null.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    public M_User readEntity(Cursor cursor, int offset) {
        M_User entity = new M_User();
        // Fills a new object through the three-argument readEntity, so both read paths share one
        // column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, M_User entity, int offset) {
        // Each column is read at offset plus its ordinal: with offset 0, username (ordinal 4)
        // comes from column 4; with offset 3, it comes from column 7.
        entity.setAreaCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLoginId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAreaName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserhead(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDutyId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDutyname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPositionId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPositionName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRelativeid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRelativename(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setClassName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsHaveValidChild(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBirthday(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSex(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSignature(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMobile(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setEmail(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setEmailStatus(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setGradeNum(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSchoolId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSchoolName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setClassId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIsBindChild(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIsCountryUser(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // The two NOT NULL int columns are read with getInt and no isNull test.
        entity.setMLimitRights(cursor.getInt(offset + 27));
        entity.setIsManager(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // The converter only ever sees non-NULL text; a NULL column sets limitModules to null,
        // which mirrors bindValues skipping the converter for a null list.
        entity.setLimitModules(cursor.isNull(offset + 29) ? null : limitModulesConverter.convertToEntityProperty(cursor.getString(offset + 29)));
        entity.setIsHeadMaster(cursor.getInt(offset + 30));
    }

    @Override
    protected final String updateKeyAfterInsert(M_User entity, long rowId) {
        // The SQLite rowId is not the key here; the entity's own userid already is, so it is
        // returned and nothing on the entity changes.
        return entity.getUserid();
    }

    @Override
    public String getKey(M_User entity) {
        // A null entity gives a null key, while hasKey reads userid from the entity directly and
        // throws on null.
        return entity != null ? entity.getUserid() : null;
    }

    @Override
    public boolean hasKey(M_User entity) {
        // An M_User whose userid is null has no key, and it cannot be inserted because USERID is
        // NOT NULL.
        return entity.getUserid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that the DAO may change M_User objects.
        return true;
    }

    /**
     * A list of strings is kept as its JSON text.
     */
    public static class StringListConverter implements PropertyConverter<List<String>, String> {
        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            // Parses the column text into a list of strings with JsonUtil; in this DAO it is
            // called only for non-NULL column values.
            return JsonUtil.jsonToArray(databaseValue, String.class);
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            // Turns the list into JsonUtil's JSON text; both bindValues forms call this only for a
            // non-null list.
            return JsonUtil.objectToJson(entityProperty);
        }
    }
}
