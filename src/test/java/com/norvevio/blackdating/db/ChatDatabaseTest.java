/*
 * Exercises the device's chat cache through MessageDbHelper and its unread counts through
 * MessageCountDbHelper. Each test writes rows through the helpers and reads them back through the
 * same helpers.
 */
package com.norvevio.blackdating.db;

import static org.junit.Assert.assertEquals;

import com.norvevio.blackdating.bean.ChatMessageBean;
import com.norvevio.blackdating.bean.ChatProfileInfo;
import com.norvevio.blackdating.bean.UnreadMessageCountBean;
import com.norvevio.blackdating.testing.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat cache (MessageDbHelper) and the unread counts (MessageCountDbHelper) that the chat and
 * conversation screens keep on the device.
 */
public class ChatDatabaseTest extends AppTestCase {

    @Test
    public void messagesArePagedNewestFirstPerRoomAndUpdatedInPlace() {
        for (int i = 1; i <= 25; i++) {
            // Created times 1001 to 1025, so h25 is the newest in room1.
            MessageDbHelper.saveMessage(message("h" + i, "room1", 1000 + i, "me"));
        }
        // Same owner, other room: it must appear in none of room1's pages.
        MessageDbHelper.saveMessage(message("other", "room2", 900, "me"));
        // The server hands the same message again on the next opening: it is kept once.
        MessageDbHelper.saveMessage(message("h3", "room1", 5000, "me"));

        // Offset 0 gives the 20 newest, h25 down to h6; offset 20 gives the remaining five.
        List<ChatMessageBean> first = MessageDbHelper.getMessageList("room1", 0);
        assertEquals(20, first.size());
        assertEquals("h25", first.get(0).getHistoryId());
        assertEquals("h6", first.get(19).getHistoryId());
        assertEquals(List.of("h5", "h4", "h3", "h2", "h1"), ids(MessageDbHelper.getMessageList("room1", 20)));
        assertEquals("Bob", first.get(0).getSender().getName());
        // Only h25 is returned for owner "me", though room2 also holds an older message of that
        // owner (created at 900).
        assertEquals(List.of("h25"), ids(MessageDbHelper.getLatestMessage("me")));

        ChatMessageBean voice = message("h25", "room1", 1025, "me");
        voice.setLocalUrl("/sdcard/voice.aac");
        // The row with historyId h25 is rewritten in place with the new local path.
        MessageDbHelper.updateMessage(voice);
        assertEquals("/sdcard/voice.aac", MessageDbHelper.getMessageList("room1", 0).get(0).getLocalUrl());
    }

    @Test
    public void unreadCountsAreOnePerPartnerAndUserAndCleared() {
        MessageCountDbHelper.saveMessageCount(new UnreadMessageCountBean("bob", 3, "me"));
        MessageCountDbHelper.saveMessageCount(new UnreadMessageCountBean("carol", 1, "me"));
        MessageCountDbHelper.saveMessageCount(new UnreadMessageCountBean("bob", 7, "someone"));
        // Counts are keyed by partner and user: the update changes bob for "me" from 3 to 4 and
        // leaves bob for "someone" at 7.
        MessageCountDbHelper.updateMessageCount(new UnreadMessageCountBean("bob", 4, "me"));

        assertEquals(4, MessageCountDbHelper.getMessageCountById("bob", "me").get(0).getCount());
        assertEquals(1, MessageCountDbHelper.getMessageCountById("bob", "me").size());
        // 4 for bob plus 1 for carol.
        assertEquals(5, total(MessageCountDbHelper.getMessageCountList("me")));

        // Opening the conversation stores 0 for it.
        MessageCountDbHelper.saveMessageCount(new UnreadMessageCountBean("bob", 0, "me"));
        // The saved 0 replaces bob's 4, leaving carol's 1, while the other user's 7 stays apart.
        assertEquals(1, total(MessageCountDbHelper.getMessageCountList("me")));
        assertEquals(7, total(MessageCountDbHelper.getMessageCountList("someone")));
    }

    private static ChatMessageBean message(String historyId, String room, long created, String owner) {
        ChatProfileInfo sender = new ChatProfileInfo();
        sender.setUserId("bob");
        sender.setName("Bob");
        // Every test message comes from sender "bob", named "Bob", with type 1 and text "hi " plus
        // its id.
        return new ChatMessageBean(historyId, room, created, "hi " + historyId, 1, sender, null, 0, owner, null);
    }

    private static List<String> ids(List<ChatMessageBean> messages) {
        List<String> ids = new ArrayList<>();
        for (ChatMessageBean message : messages) {
            ids.add(message.getHistoryId());
        }
        return ids;
    }

    private static int total(List<UnreadMessageCountBean> counts) {
        int total = 0;
        for (UnreadMessageCountBean count : counts) {
            total += count.getCount();
        }
        return total;
    }
}
