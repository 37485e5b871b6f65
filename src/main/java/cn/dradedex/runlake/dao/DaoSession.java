package cn.dradedex.runlake.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;

/**
 * Holds the DAOs of one database; RequestMsgDao is handed it.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(SQLiteDatabase db) {
        // The session keeps this database for the DAOs it serves.
        super(db);
    }

}
