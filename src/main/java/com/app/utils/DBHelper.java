/*
 * Keeps an SQLite database file for the app: checkDatabase copies a bundled raw resource into
 * place the first time, and the instance methods then run queries and writes against that file.
 * Each operation opens the database, does one piece of work and closes it again, so no connection
 * stays open between calls; most of them also hold the static lock mLockObj while doing so. Query
 * results come back as lists of column-name maps with string values, which executeScalar and
 * isTableExists build on. Schema changes run step by step from the stored version up to
 * DATABASE_VERSION through upgrade. Errors are logged and turned into empty, false or zero results
 * rather than thrown.
 */
package com.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.StringUtilBase;
import com.fenvinor.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME_ALBUM = "main.db";
    private String mDbName = "";
    /**
     * Static monitor shared by every instance, so reads and writes through different DBHelper
     * objects run one at a time; checkDatabase also holds it while the file is created and seeded.
     */
    public static Object mLockObj = new Object();
    /**
     * The constructor reads this, so checkDatabase must set it before any other getInstance call;
     * getInstance keeps its application context, which outlives every screen.
     */
    private static Context mContext = null;
    private final static String TAG = "DBHelper";
    /**
     * Version handed to SQLiteOpenHelper; raising it makes the next open call onUpgrade, which
     * runs upgrade once for each number above the stored version, so each new value needs its own
     * case in upgrade.
     */
    private static final int DATABASE_VERSION = 3;

    private DBHelper(String databaseName) {
        super(mContext, databaseName, null, DATABASE_VERSION);
        mDbName = databaseName;
    }

    /**
     * 按数据库名获取数据库实例
     *
     * @param databaseName
     * @return
     */
    public static DBHelper getInstance(String databaseName) {
        // Each call builds a new helper rather than reusing one; when no context has been set yet
        // it only logs and still constructs the helper.
        if (mContext == null) {
            LogUtilBase.LogD("event", "context is null");
        } else {
            mContext = mContext.getApplicationContext();
        }
        return new DBHelper(databaseName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The schema is not built here: createDatabase lets the helper create an empty file and
        // then copyDB overwrites it with the bundled database.
        LogUtilBase.LogD(null, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            LogUtilBase.LogD(null, "onUpgrade==oldVersion==>>" + oldVersion + "newVersion=>>" + newVersion);
            // Runs every step in order, e.g. stored version 1 and DATABASE_VERSION 3 call
            // upgrade(db, 2) and then upgrade(db, 3), so a device several versions behind receives
            // every change.
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                upgrade(db, i);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes any database the helper still holds when the object is collected.
        close();
        super.finalize();
    }

    /**
     * 升级操作相关数据库
     *
     * @param db
     * @param version
     */
    private void upgrade(SQLiteDatabase db, int version) {
        LogUtilBase.LogD(TAG, "" + version);
        switch (version) {
            case 2: {
                // Version 2 adds three text columns to CollectHistory; rows already in the table
                // get null in them.
                db.execSQL("alter table CollectHistory add column Title TEXT");
                db.execSQL("alter table CollectHistory add column SubTitle TEXT");
                db.execSQL("alter table CollectHistory add column ArticleID TEXT");
            }
            break;
            case 3: {
                // Version 3 reads its create statement from a string resource, so mContext must be
                // set when the upgrade runs.
                String sql = mContext.getString(R.string.create_table_my_message);
                db.execSQL(sql);
            }
            break;
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * 检查目录下面是否有数据库
     */
    public static void checkDatabase(Context context) {
        // Holding the shared lock keeps the query and write methods from opening the file while it
        // is being created and overwritten.
        synchronized (mLockObj) {
            mContext = context;
            DBHelper db = getInstance(DATABASE_NAME_ALBUM);
            if (db != null) {
                // Seeds the file only if it is missing, then closes the helper.
                db.createDatabase();
                db.close();
            }
        }
    }


    private void createDatabase() {
        String dbPath = SdLocal.getDatabasePath(mContext, mDbName);
        File pathFile = new File(dbPath);
        // The copy happens only when no file exists at the path SdLocal resolves, so later
        // launches keep the data already written.
        if (!pathFile.exists()) {
            try {
                // Opening once makes the helper create the file before copyDB writes over it. The
                // handle is closed first, so no connection is open while the file is replaced. The
                // copied file then carries the bundled database's own version, which the next open
                // compares with DATABASE_VERSION.
                SQLiteDatabase db = getReadableDatabase();
                db.close();
                copyDB();
            } catch (Exception ex) {
                LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
            }
        }
    }

    private void copyDB() {
        String dbPath = SdLocal.getDatabasePath(mContext, mDbName);
        int id = 0;

        // Only main.db has a bundled source; for any other name id stays 0, openRawResource
        // throws, and the catch below logs it.
        if (mDbName.equals(DATABASE_NAME_ALBUM))
            id = R.raw.main;

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = mContext.getResources().openRawResource(id);
            fos = new FileOutputStream(dbPath);
            byte[] buffer = new byte[8192];
            int count = 0;

            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        } catch (Exception ex) {
            LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
                LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
            }
        }
    }

    /**
     * 更新数据库版本
     */
    public void updateVersion() {
        // Writes DATABASE_VERSION straight into the file's user_version without going through
        // onUpgrade, so none of the upgrade steps run; the old and new values are only logged.
        SQLiteDatabase db = null;
        try {
            String dbPath = SdLocal.getDatabasePath(mContext,
                    mDbName);
            db = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();

            int oldVersion = db.getVersion();
            db.setVersion(DATABASE_VERSION);
            db.setTransactionSuccessful();
            int newVersion = db.getVersion();

            LogUtilBase.LogD(TAG, "oldVersion=" + oldVersion);
            LogUtilBase.LogD(TAG, "newVersion=" + newVersion);
        } catch (SQLiteException ex) {
            LogUtilBase.LogD(TAG, Log.getStackTraceString(ex));
        } finally {
            if (db != null) {
                // endTransaction commits because setTransactionSuccessful was reached; if an
                // exception came first, it rolls back.
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 获得数据库版本号
     *
     * @return
     */
    public int getDatabaseVersion() {
        // Returns 0 when the file cannot be opened, the same value SQLite reports for a file with
        // no version set.
        int version = 0;
        SQLiteDatabase db = null;

        try {
            String dbPath = SdLocal.getDatabasePath(mContext,
                    mDbName);
            db = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
            version = db.getVersion();
        } catch (SQLiteException ex) {
            LogUtilBase.LogD(TAG, Log.getStackTraceString(ex));
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return version;
    }

    /**
     * 判断表是否存在
     *
     * @param tableName
     * @return
     */
    public boolean isTableExists(String tableName) {
        String sql = "select count(*) from sqlite_master where type='table' and name=?";
        String result = executeScalar(sql, new String[]{tableName});
        // The count arrives as a string through executeScalar. An empty string means the query
        // failed or returned nothing, and it gives false before parseInt is reached.
        return (!StringUtilBase.stringIsEmpty(result)) && Integer.parseInt(result) == 1;
    }

    /**
     * 返回数据库操作结果的第一个字段
     *
     * @param sql      SQL查询语句
     * @param argArray SQL参数，无参数时为null
     * @return 成功返回第一个字段值，失败返回空字符串
     **/
    public String executeScalar(String sql, String[] argArray) {
        String value = "";
        // Returns the first value of the first row, or an empty string when there are no rows.
        // Rows are HashMaps, so with several columns the value returned does not follow the
        // query's column order; callers should select a single column. A SQL NULL gives null
        // rather than an empty string.
        ArrayList<HashMap<String, Object>> rows = query(sql, argArray);
        if (rows.size() > 0) {
            HashMap<String, Object> row = rows.get(0);

            Iterator iter = row.values().iterator();
            if (iter.hasNext())
                value = (String) iter.next();
        }
        return value;
    }

    /**
     * 判断某张表中的列是否存在
     *
     * @param tableName  表名
     * @param columnName 列名
     * @return
     */
    public synchronized boolean isColumeExists(String tableName,
                                               String columnName) {
        boolean isExist = false;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // LIMIT 0 fetches no rows but still gives the cursor the table's column names for
            // getColumnIndex. The table name is joined in as text because identifiers cannot be
            // bound as arguments; a missing table throws and the result stays false.
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);

            if (cursor != null
                    && cursor.getColumnIndex(columnName) != -1) {
                isExist = true;
            } else {
                isExist = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (db != null)
                    db.close();
            } catch (Exception ex) {
                LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
            }
        }
        return isExist;
    }

    /**
     * 获取查询数据
     *
     * @param sql       SQL查询语句
     * @param argsArray
     * @return
     **/
    public ArrayList<HashMap<String, Object>> query(String sql,
                                                    String[] argsArray) {
        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
        SQLiteDatabase db = null;
        Cursor c = null;
        synchronized (mLockObj) {
            try {
                db = getReadableDatabase();
                c = db.rawQuery(sql, argsArray);
                while (c.moveToNext()) {
                    HashMap<String, Object> row = new HashMap<String, Object>();
                    int columnCount = c.getColumnCount();

                    // Each row becomes a map from column name to string value; if the result has
                    // duplicate column names, only the last one is kept.
                    for (int n = 0; n < columnCount; n++)
                        row.put(c.getColumnName(n), getColumnValue(c, n));

                    arrayList.add(row);
                }
            } catch (Exception ex) {
                LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
            } finally {
                try {
                    if (c != null)
                        c.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (db != null)
                        db.close();
                } catch (Exception ex) {
                    LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
                }
            }
        }
        return arrayList;
    }

    /**
     * 以字符串形式获得数据值，失败时返回null
     */
    private Object getColumnValue(Cursor cursor, int index) {
        Object value = null;
        try {
            // getString returns numbers as text; any read that throws leaves the value null.
            value = cursor.getString(index);
        } catch (Exception ex) {
        }
        return value;
    }

    /**
     * 获取数据是否存在
     *
     * @param sql       SQL查询语句
     * @param argsArray
     * @return
     **/
    public boolean executeIsExists(String sql, String[] argsArray) {
        boolean isExist = false;
        SQLiteDatabase db = null;
        Cursor c = null;
        synchronized (mLockObj) {
            try {
                db = getReadableDatabase();
                c = db.rawQuery(sql, argsArray);
                // True when the query yields at least one row, whatever it contains; a failed
                // query reports false.
                isExist = c.moveToFirst();
            } catch (Exception ex) {
                LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
            } finally {
                try {
                    if (c != null)
                        c.close();
                } catch (Exception ex) {
                    LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
                }
                try {
                    if (db != null)
                        db.close();
                } catch (Exception ex) {
                    LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
                }
            }
        }
        return isExist;
    }

    /**
     * 执行SQL操作
     *
     * @param sql
     * @param args
     * @return 出错时返回false
     **/
    public boolean executeNonQuery(String sql, Object[] args) {
        SQLiteDatabase db = null;
        synchronized (mLockObj) {
            try {
                db = getWritableDatabase();
                // An error returns false from inside the catch, and the finally still closes the
                // database before the method returns.
                db.execSQL(sql, args);
            } catch (Exception ex) {
                LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
                return false;
            } finally {
                try {
                    if (db != null)
                        db.close();
                } catch (Exception ex) {
                    LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
                }
            }
        }
        return true;
    }

    /**
     * 执行SQL操作
     *
     * @param sql
     * @return 出错时返回false
     **/
    public boolean executeNonQuery(String sql) {
        SQLiteDatabase db = null;
        synchronized (mLockObj) {
            try {
                db = getWritableDatabase();
                // Runs one statement with no bound arguments. execSQL returns no rows, so this
                // suits table changes and writes, not selects.
                db.execSQL(sql);
            } catch (Exception ex) {
                LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
                return false;
            } finally {
                try {
                    if (db != null)
                        db.close();
                } catch (Exception ex) {
                    LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
                }
            }
        }
        return true;
    }

    public boolean insert(String table, String nullColumnHack,
                          ContentValues values) {
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        synchronized (mLockObj) {
            try {
                db = getWritableDatabase();
                // insert returns the new row id, or -1 on failure; only a positive id counts as
                // success.
                if (db.insert(table, nullColumnHack, values) > 0) {
                    isSuccess = true;
                }
            } catch (Exception ex) {
                LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
            } finally {
                try {
                    if (db != null)
                        db.close();
                } catch (Exception ex) {
                    LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
                }
            }
        }
        return isSuccess;
    }

    public boolean update(String table, ContentValues values, String selection,
                          String[] argArray) {
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        synchronized (mLockObj) {
            try {
                db = getWritableDatabase();
                // Success means at least one row changed; an update that matches no rows returns
                // false, just as an error does.
                if (db.update(table, values, selection, argArray) > 0)
                    isSuccess = true;
            } catch (Exception ex) {
                LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
            } finally {
                try {
                    if (db != null)
                        db.close();
                } catch (Exception ex) {
                    LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
                }
            }
        }
        return isSuccess;
    }

    public boolean delete(String table, String whereClause, String[] whereArgs) {
        boolean isSuccess = false;
        SQLiteDatabase db = null;
        synchronized (mLockObj) {
            try {
                db = getWritableDatabase();
                // As with update, deleting zero rows returns false; a null whereClause deletes
                // every row in the table.
                if (db.delete(table, whereClause, whereArgs) > 0)
                    isSuccess = true;
            } catch (Exception ex) {
                LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
            } finally {
                try {
                    if (db != null)
                        db.close();
                } catch (Exception ex) {
                    LogUtilBase.LogD("Exception", Log.getStackTraceString(ex));
                }
            }
        }
        return isSuccess;
    }
}
