package cn.dradedex.runlake.dao;

import java.util.Map;

import android.database.sqlite.SQLiteDatabase;

import cn.dradedex.runlake.model.RequestMsg;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds the DAO of each entity for one database; each DAO gets its own copy of its DaoConfig.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig requestMsgDaoConfig;

    private final RequestMsgDao requestMsgDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        requestMsgDaoConfig = daoConfigMap.get(RequestMsgDao.class).clone();
        requestMsgDaoConfig.initIdentityScope(type);

        requestMsgDao = new RequestMsgDao(requestMsgDaoConfig, this);

        registerDao(RequestMsg.class, requestMsgDao);
    }

    public RequestMsgDao getRequestMsgDao() {
        return requestMsgDao;
    }

}
