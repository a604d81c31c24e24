/*
 * Built by DaoMaster.newSession with the master's config map and the requested IdentityScopeType.
 * It turns each table's config into a DAO tied to this session and registers it under its bean
 * class, so the session's generic calls on a ChatMessageBean or an UnreadMessageCountBean reach
 * the right DAO.
 */
package com.norvevio.blackdating.greendao;

import com.norvevio.blackdating.bean.ChatMessageBean;
import com.norvevio.blackdating.bean.UnreadMessageCountBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per table. Each DAO gets its own copy of the table's config, so its cache of
 * loaded entities belongs to this session alone.
 */
public class DaoSession extends AbstractDaoSession {

    private final ChatMessageBeanDao chatMessageBeanDao;
    private final UnreadMessageCountBeanDao unreadMessageCountBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // initIdentityScope must run on the copy before the DAO is constructed, because the DAO
        // takes its cache from the config it is given.
        DaoConfig chatMessageBeanDaoConfig = daoConfigMap.get(ChatMessageBeanDao.class).clone();
        chatMessageBeanDaoConfig.initIdentityScope(type);
        chatMessageBeanDao = new ChatMessageBeanDao(chatMessageBeanDaoConfig, this);
        // Maps the bean class to its DAO, which the session's generic entity methods look up.
        registerDao(ChatMessageBean.class, chatMessageBeanDao);

        DaoConfig unreadMessageCountBeanDaoConfig = daoConfigMap.get(UnreadMessageCountBeanDao.class).clone();
        unreadMessageCountBeanDaoConfig.initIdentityScope(type);
        unreadMessageCountBeanDao = new UnreadMessageCountBeanDao(unreadMessageCountBeanDaoConfig, this);
        // Same steps as the message table, in the same order: clone, set the scope, build,
        // register.
        registerDao(UnreadMessageCountBean.class, unreadMessageCountBeanDao);
    }

    public ChatMessageBeanDao getChatMessageBeanDao() {
        return chatMessageBeanDao;
    }

    public UnreadMessageCountBeanDao getUnreadMessageCountBeanDao() {
        return unreadMessageCountBeanDao;
    }
}
