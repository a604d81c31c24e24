package com.norvevio.blackdating.db;

import com.norvevio.blackdating.bean.UnreadMessageCountBean;
import com.norvevio.blackdating.greendao.DaoMaster;
import com.norvevio.blackdating.greendao.UnreadMessageCountBeanDao;

import java.util.List;

public class MessageCountDbHelper {

    private static volatile UnreadMessageCountBeanDao unreadMessageCountBeanDao;

    public static UnreadMessageCountBeanDao getDao() {
        if (unreadMessageCountBeanDao == null) {
            synchronized (MessageCountDbHelper.class) {
                if (unreadMessageCountBeanDao == null) {
                    unreadMessageCountBeanDao = new DaoMaster(DBHelper.getInstance().getWritableDatabase()).newSession().getUnreadMessageCountBeanDao();
                }
            }
        }
        return unreadMessageCountBeanDao;
    }

    public static void saveMessageCount(UnreadMessageCountBean bean) {

        try {
            getDao().insertOrReplace(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void updateMessageCount(UnreadMessageCountBean bean) {
        try {
            getDao().insertOrReplace(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<UnreadMessageCountBean> getMessageCountList(String selfUserId) {
        List<UnreadMessageCountBean> list = null;

        try {

            list = getDao().queryBuilder()
                    .where(UnreadMessageCountBeanDao.Properties.SelfUserId.eq(selfUserId))
                    .build()
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;

    }


    public static List<UnreadMessageCountBean> getMessageCountById(String userId, String selfUserId) {
        List<UnreadMessageCountBean> list = null;
        try {
            list = getDao().queryBuilder()
                    .where(UnreadMessageCountBeanDao.Properties.UserId.eq(userId),
                            UnreadMessageCountBeanDao.Properties.SelfUserId.eq(selfUserId))
                    .build()
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
