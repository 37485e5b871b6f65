/*
 * Wraps one shared SQLite database in static methods that insert, update, delete and query rows by
 * table name. createDb must run first, because it builds the open helper every other method uses;
 * calling anything else before it throws a NullPointerException. Each method re-fetches the
 * writable database into the public static field before use. The methods that return a Cursor hand
 * it to the caller, who must close it.
 */
package cn.dradedex.runlake.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dradedex.runlake.application.Myapp;

/**
 * 本地数据库操作工具类
 */
public class MyDateBaseUtils {
    public static SQLiteDatabase sqLiteDatabase;
    private static MyDateBaseOpenHelper openHelper;

    /**
     * 创建数据库,第一个参数是上下文环境,第二个参数是数据库名字
     *
     * @param context
     * @param dbName
     */
    public static void createDb(Context context, String dbName, int version) {
        openHelper = new MyDateBaseOpenHelper(context, dbName, null, version);
        // Opening here runs MyDateBaseOpenHelper.onCreate when the file is new, so both tables
        // exist before the first insert.
        sqLiteDatabase = openHelper.getWritableDatabase();
    }

    /**
     * 向数据库中某表里插入数据
     *
     * @param tableName
     * @param values
     */
    public static long insert2Db(String tableName, ContentValues values) {
        sqLiteDatabase = openHelper.getWritableDatabase();
        // Stays 0 if insert throws; insert itself returns -1 on a rejected row such as a duplicate
        // unique value, so either way the failure branch logs and the caller gets a value below 1.
        long temp = 0;
        try {
            temp = sqLiteDatabase.insert(tableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            Myapp.e("mydatebase helper", "插入" + tableName + "表数据产生异常");
        }
        if (temp > 0) {
            Myapp.e("mydatebase helper", "插入" + tableName + "表数据成功");
        } else {
            Myapp.e("mydatebase helper", "插入" + tableName + "表数据失败");
        }
        return temp;
    }

    /**
     * 更新数据库中某一条数据
     *
     * @param tableName
     * @param values
     * @param where
     * @param whereArgs
     * @return
     */
    public static int updateValue(String tableName, ContentValues values, String where, String[] whereArgs) {
        sqLiteDatabase = openHelper.getWritableDatabase();
        // Returns the count of rows changed; 0 means nothing matched, and a null where updates
        // every row.
        int res = sqLiteDatabase.update(tableName, values, where, whereArgs);
        Myapp.e("mydatebase helper", "更新" + tableName + "表中数据成功");
        return res;
    }

    /**
     * 删除某张表中一条数据：必须指定表，删除的条件以及相关联的参数
     *
     * @param tableName
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public static int deleteValue(String tableName, String whereClause, String[] whereArgs) {
        sqLiteDatabase = openHelper.getWritableDatabase();
        // Returns the number of rows removed; a null whereClause removes all rows.
        int result = sqLiteDatabase.delete(tableName, whereClause, whereArgs);
        Myapp.e("mydatebase helper", "删除" + tableName + "表中数据成功");
        return result;
    }

    /**
     * 查询指定表中的数据，其余条件都为空,返回结果集,遍历结果集
     *
     * @param tableName
     * @return
     */
    public static Cursor queryValue(String tableName) {
        sqLiteDatabase = openHelper.getWritableDatabase();
        // All selection, grouping and ordering arguments are null, so every row and column comes
        // back.
        Cursor cursor = sqLiteDatabase.query(tableName, null, null, null, null, null, null);
        Myapp.e("mydatebase helper", "查询" + tableName + "表成功");
        return cursor;
    }

    /**
     * 指定某张表，从某个字段查找指定的这个值出来
     *
     * @param tableName
     * @param selection
     * @param args
     * @return
     */
    public static boolean isAlerdyHave(String tableName, String selection, String args) {
        // Returns true when at least one row matches.
        boolean result = false;
        sqLiteDatabase = openHelper.getWritableDatabase();
        // selection is a column name joined with =?, and args is bound as its value, so
        // isAlerdyHave(resTableName, uid, "42") queries uid=? with 42 bound.
        String[] selectionArgs = {args};
        @SuppressWarnings("deprecation")
        Cursor cursor = sqLiteDatabase.query(tableName, null, selection + "=?", selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            result = true;
        }
        // Closed here because only the boolean leaves the method.
        cursor.close();
        Myapp.e("mydatebase helper", "查询" + tableName + "表成功");
        return result;
    }

    public static Cursor getCursor(String tableName, String selection, String args) {
        sqLiteDatabase = openHelper.getWritableDatabase();
        String[] selectionArgs = {args};
        @SuppressWarnings("deprecation")
        Cursor cursor = sqLiteDatabase.query(tableName, null, selection + "=?", selectionArgs, null, null, null);
        return cursor;
    }

    /**
     * 按给定的条件和参数查询指定表,返回结果集
     *
     * @param tableName
     * @param selection
     * @param args
     * @return
     */
    public static Cursor getShowPicCursor(String tableName, String selection, String[] args) {
        // Unlike getCursor, selection is used as written, so it must hold its own ? placeholders,
        // one per entry of args, in order.
        sqLiteDatabase = openHelper.getWritableDatabase();
        @SuppressWarnings("deprecation")
        Cursor cursor = sqLiteDatabase.query(tableName, null, selection, args, null, null, null);
        return cursor;
    }

    /**
     * 从某个字段查找指定的值,返回已移到第一条的结果集
     *
     * @param tableName
     * @param selection
     * @param args
     * @return
     */
    public static Cursor getHxNameCursor(String tableName, String selection, String args) {
        Cursor cursor = null;
        sqLiteDatabase = openHelper.getWritableDatabase();
        String[] selectionArgs = {args};
        @SuppressWarnings("deprecation")
        Cursor temp = sqLiteDatabase.query(tableName, null, selection + "=?", selectionArgs, null, null, null);
        // The move result is ignored, so when nothing matches the cursor sits on no row; callers
        // should check getCount before reading columns.
        temp.moveToFirst();
        cursor = temp;
        Myapp.e("mydatebase helper", "查询" + tableName + "表成功");
        return cursor;
    }
}
