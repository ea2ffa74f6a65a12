/*
 * Keeps saved login rows (user id, password, head, auto flag, timestamp) in one SQLite table
 * through a process-wide SQLiteOpenHelper singleton. getLoginInfo and getLoginInfos read rows into
 * M_Login objects. Each updateLogin overload first calls getLoginInfo and uses the result to
 * choose between an UPDATE and an INSERT keyed on userid. setDBName has to run before the first
 * getInstance call, because the name is only read when the helper is constructed. A version change
 * drops and recreates the table, so stored rows do not survive an upgrade.
 */
package net.fenrezo.android.common.login;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.login.model.M_Login;

public class XLSqlLiteUtils extends SQLiteOpenHelper {

    private static final int VERSION = 2;
    /**
     * Static and mutable so setDBName can change it. A change made after the singleton exists does
     * not affect that instance.
     */
    private static String DBNAME = "sqllit.db";

    public static void setDBName(String DBNAME_) {
        DBNAME = DBNAME_;
    }

    public XLSqlLiteUtils(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed helper
     * to other threads.
     */
    private static volatile XLSqlLiteUtils mInstance;

    public static XLSqlLiteUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (XLSqlLiteUtils.class) {
                if (mInstance == null) {
                    // Only the application context is kept, so the singleton holds no reference to
                    // an Activity passed in.
                    mInstance = new XLSqlLiteUtils(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }


    /**
     * get the loginInfos
     */
    public List<M_Login> getLoginInfos() {
        List<M_Login> list = new LinkedList<>();
        SQLiteDatabase dbReader = getReadableDatabase();
        // The column order in this select fixes the cursor indexes 0 to 3 read below.
        Cursor cursor = dbReader.rawQuery("select userid, password, head, auto from login", new String[]{});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                M_Login loginInfo = new M_Login();
                loginInfo.setUserId(cursor.getString(0));
                loginInfo.setPassword(cursor.getString(1));
                loginInfo.setHead(cursor.getString(2));
                // auto is stored as text. Only the exact string "1" maps to true, so null, "0" or
                // "true" all map to false.
                loginInfo.setAuto("1".equals(cursor.getString(3)));

                list.add(loginInfo);
            }

            cursor.close();
        }
        return list;
    }

    /**
     * get a loginInfo
     */
    public M_Login getLoginInfo(String userId) {
        M_Login loginInfo = null;
        SQLiteDatabase dbReader = getReadableDatabase();
        // userid is not declared unique, so several rows can match; only the first row is read.
        Cursor cursor = dbReader.rawQuery("select userid, password, head, auto,timestamp from login where userid=?",
                new String[]{userId});
        if (cursor != null && cursor.getColumnCount() >= 4) {
            // moveToFirst returns false when no row matches and loginInfo stays null. The
            // updateLogin methods take null to mean insert a new row.
            if (cursor.moveToFirst()) {
                loginInfo = new M_Login();
                loginInfo.setUserId(cursor.getString(0));
                loginInfo.setPassword(cursor.getString(1));
                loginInfo.setHead(cursor.getString(2));
                loginInfo.setAuto("1".equals(cursor.getString(3)));
            }

            cursor.close();
        }
        return loginInfo;
    }

    /**
     * A null or empty head is written as an empty string; auto is written exactly as given. The
     * lookup and the write are two separate statements with no transaction around them.
     */
    public void updateLogin(String userId, String password, String head, String auto) {
        M_Login loginInfo = getLoginInfo(userId);
        SQLiteDatabase database = getWritableDatabase();
        String temp = "";
        if (!TextUtils.isEmpty(head)) {
            temp = head;
        }
        if (loginInfo != null) {
            // The update sets timestamp itself; on insert the column default CURRENT_TIMESTAMP
            // fills it.
            database.execSQL("update login set password=?,head=?,auto=?,timestamp=CURRENT_TIMESTAMP where userid=?",
                    new Object[]{password, temp, auto, userId});
        } else {
            database.execSQL("insert into login(userid, password, head,auto) values(?,?,?,?)",
                    new Object[]{userId, password, temp, auto});
        }
    }

    /**
     * 默认习惯设置自动登陆
     * update info of a loginInfo
     *
     * @param userId
     * @param password
     * @param head
     */
    public void updateLogin(String userId, String password, String head) {
        // Works like the four-argument form but always writes auto as "1" and passes head through
        // unchanged, so a null head is stored as null.
        M_Login loginInfo = getLoginInfo(userId);
        SQLiteDatabase database = getWritableDatabase();
        if (loginInfo != null) {
            database.execSQL("update login set password=?,head=?,auto=?,timestamp=CURRENT_TIMESTAMP where userid=?",
                    new Object[]{password, head, "1", userId});
        } else {
            database.execSQL("insert into login(userid, password, head,auto) values(?,?,?,?)",
                    new Object[]{userId, password, head, "1"});
        }
    }

    /**
     * update info of a loginInfo
     *
     * @param userId
     * @param password
     */
    public void updateLogin(String userId, String password) {
        // On update, head and auto keep their values; on insert both stay null.
        M_Login loginInfo = getLoginInfo(userId);
        SQLiteDatabase database = getWritableDatabase();
        if (loginInfo != null) {
            database.execSQL("update login set password=?,timestamp=CURRENT_TIMESTAMP where userid=?",
                    new Object[]{password, userId});
        } else {
            database.execSQL("insert into login(userid, password) values(?,?)",
                    new Object[]{userId, password});
        }
    }

    /**
     * update head of a loginInfo
     */
    public void updateLoginHead(String userId, String head) {
        // Writes only when a row already exists, so an unknown userId changes nothing. timestamp
        // is not refreshed here.
        M_Login loginInfo = getLoginInfo(userId);
        SQLiteDatabase database = getWritableDatabase();
        if (loginInfo != null) {
            database.execSQL("update login set head=? where userid=?",
                    new Object[]{head, userId});
        }
    }


    /**
     * delete a userId
     *
     * @param userId
     */
    public void delete(String userId) {
        SQLiteDatabase database = getWritableDatabase();
        // Removes every row with that userid. Deleting a userid that has no rows is not an error.
        database.execSQL("delete from login where userid=?", new Object[]{userId});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the only key. Because userid is not declared unique, one row per user depends on
        // the lookup the updateLogin methods do first.
        db.execSQL("CREATE TABLE IF NOT EXISTS login (id integer primary key autoincrement,userid varchar(100), password varchar(100),head varchar(100),auto varchar(100),timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all saved logins, then onCreate builds an empty table.
        db.execSQL("DROP TABLE IF EXISTS login");
        onCreate(db);
    }

}
