/*
 * Defines the schema of the local SQLite database: one table for local album file states and one
 * mapping uid and hx_name to nickname, logo and profile text. Android creates both when it first
 * opens a database file that does not yet exist. The public column-name constants match the column
 * names in the create statements, so other code can build ContentValues and selections from them.
 */
package cn.dradedex.runlake.util;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.dradedex.runlake.application.Myapp;

/**
 * 本地数据库数据更新辅助类
 */
public class MyDateBaseOpenHelper extends SQLiteOpenHelper {
    //记录图片表的名称
    public static String picTableName = "showpic";
    /**
     * filename is declared unique in its table, so inserting a second row with the same file name
     * is rejected and SQLiteDatabase.insert returns -1.
     */
    public static final String filenumid = "filenumid";
    public static final String filename = "filename";
    public static final String filedmid = "filedmid";
    public static final String id = "id";
    public static final String filestate = "filestate";

    //资源表名称
    public static final String resTableName = "namemap";
    /**
     * uid and hx_name are both unique, so one person cannot be stored twice under either key; a
     * duplicate insert is rejected.
     */
    public static final String uid = "uid";
    public static final String nickname = "nickname";
    public static final String hx_name = "hx_name";
    public static final String hx_sec = "hx_sec";
    public static final String logourl = "logourl";
    public static final String sex = "sex";
    public static final String xuanyan = "xuanyan";

    /**
     * 保存本地相册文件相关状态信息,包括文件ID,文件名称,文件状态
     */
    public static final String createShowPicTable =
            "create table " + picTableName + "(" +
                    "id integer primary key autoincrement," +
                    "filenumid integer," +
                    "filename text unique," +
                    "filedmid long," +
                    "filestate integer" +
                    ");";
    /**
     * 用来保存hx_name和昵称及图标的对应关系
     */
    public static final String createResTable =
            "create table " + resTableName + "(" +
                    "id integer primary key autoincrement," +
                    "uid text unique," +
                    "nickname text," +
                    "hx_name text unique," +
                    "hx_sec text," +
                    "logourl text," +
                    "sex text," +
                    "xuanyan text" +
                    ")";
    private Context context;

    public MyDateBaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        Myapp.e("openhelp", "create datebase ok");
    }

    public MyDateBaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        this.context=context;
    }

    /**
     * Runs only when the database file is first created, so edits to the statements above do not
     * reach an existing database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createShowPicTable);
        db.execSQL(createResTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
