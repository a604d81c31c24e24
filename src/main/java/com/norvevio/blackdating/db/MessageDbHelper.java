package com.norvevio.blackdating.db;

import com.norvevio.blackdating.bean.ChatMessageBean;
import com.norvevio.blackdating.greendao.ChatMessageBeanDao;
import com.norvevio.blackdating.greendao.DaoMaster;

import java.util.List;

public class MessageDbHelper {

    private static volatile ChatMessageBeanDao chatMessageBeanDao;

    public static ChatMessageBeanDao getDao() {
        if (chatMessageBeanDao == null) {
            synchronized (MessageDbHelper.class) {
                if (chatMessageBeanDao == null) {
                    chatMessageBeanDao = new DaoMaster(DBHelper.getInstance().getWritableDatabase()).newSession().getChatMessageBeanDao();
                }
            }
        }
        return chatMessageBeanDao;
    }

    public static void saveMessage(ChatMessageBean bean) {

        try {
            getDao().insert(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void updateMessage(ChatMessageBean bean) {
        try {
            getDao().update(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<ChatMessageBean> getMessageList(String chatroomId, int offset) {
        List<ChatMessageBean> list = null;

        try {

            list = getDao().queryBuilder()
                    .where(ChatMessageBeanDao.Properties.ChatroomId.eq(chatroomId))
                    .offset(offset)
                    .limit(20)
                    .orderDesc(ChatMessageBeanDao.Properties.Created)
                    .build()
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    public static List<ChatMessageBean> getLatestMessage(String selfUserId) {
        List<ChatMessageBean> list = null;
        try {
            list = getDao().queryBuilder()
                    .where(ChatMessageBeanDao.Properties.CurrentUserId.eq(selfUserId))
                    .limit(1).
                            orderDesc(ChatMessageBeanDao.Properties.Created)
                    .build()
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;

    }
}
