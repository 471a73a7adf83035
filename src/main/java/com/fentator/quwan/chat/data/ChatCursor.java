/*
 * Writes a Chat into the ObjectBox store. put passes the entity's values to the native cursor in
 * three collect calls. The first and middle calls carry four strings each, and the completing call
 * carries the last string and all scalars. The completing call returns the row id, which put
 * writes onto the entity. The static ints cache each property's model id from Chat_, so no lookup
 * happens per put. Factory is the cursor factory that Chat_ hands to the store.
 */
package com.fentator.quwan.chat.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ChatCursor extends Cursor<Chat> {

    private final static Chat_.ChatIdGetter ID_GETTER = Chat_.__ID_GETTER;

    private final static int __ID_userId = Chat_.userId.id;
    private final static int __ID_peerUserId = Chat_.peerUserId.id;
    private final static int __ID_avatar = Chat_.avatar.id;
    private final static int __ID_name = Chat_.name.id;
    private final static int __ID_unreadCount = Chat_.unreadCount.id;
    private final static int __ID_lastMessage = Chat_.lastMessage.id;
    private final static int __ID_content = Chat_.content.id;
    private final static int __ID_time = Chat_.time.id;
    private final static int __ID_self = Chat_.self.id;
    private final static int __ID_isTopChat = Chat_.isTopChat.id;
    private final static int __ID_isLoadHistory = Chat_.isLoadHistory.id;
    private final static int __ID_intimacyLevel = Chat_.intimacyLevel.id;
    private final static int __ID_conversationID = Chat_.conversationID.id;
    private final static int __ID_uniqueKey = Chat_.uniqueKey.id;
    private final static int __ID_notesName = Chat_.notesName.id;

    public ChatCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Chat_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Chat entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(Chat entity) {
        String userId = entity.getUserId();
        // A property id of 0 marks an unused slot, so a null string is left out of the row instead
        // of being written.
        int __id1 = userId != null ? __ID_userId : 0;
        String peerUserId = entity.getPeerUserId();
        int __id2 = peerUserId != null ? __ID_peerUserId : 0;
        String avatar = entity.getAvatar();
        int __id3 = avatar != null ? __ID_avatar : 0;
        String name = entity.getName();
        int __id4 = name != null ? __ID_name : 0;
        // PUT_FLAG_FIRST opens the put. The id argument is 0 here because only the completing call
        // carries the entity id.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, userId, __id2, peerUserId, __id3, avatar, __id4, name);

        String lastMessage = entity.getLastMessage();
        int __id6 = lastMessage != null ? __ID_lastMessage : 0;
        String content = entity.getContent();
        int __id7 = content != null ? __ID_content : 0;
        String conversationID = entity.getConversationID();
        int __id13 = conversationID != null ? __ID_conversationID : 0;
        String uniqueKey = entity.getUniqueKey();
        int __id14 = uniqueKey != null ? __ID_uniqueKey : 0;
        collect400000(cursor, 0, 0, __id6, lastMessage, __id7, content, __id13, conversationID, __id14, uniqueKey);

        String notesName = entity.getNotesName();
        int __id15 = notesName != null ? __ID_notesName : 0;
        // Nullable Boolean and Integer values follow the same rule: null gives id 0 and nothing is
        // stored.
        Boolean isTopChat = entity.isTopChat();
        int __id10 = isTopChat != null ? __ID_isTopChat : 0;
        Boolean isLoadHistory = entity.isLoadHistory();
        int __id11 = isLoadHistory != null ? __ID_isLoadHistory : 0;
        Integer intimacyLevel = entity.getIntimacyLevel();
        int __id12 = intimacyLevel != null ? __ID_intimacyLevel : 0;
        // PUT_FLAG_COMPLETE ends the put, and an entity id of 0 makes the store assign a new one.
        // The __id10 != 0 check comes first so a null isTopChat is never unboxed, which would
        // throw; isLoadHistory is guarded the same way. Booleans go in as 1 or 0, and unused slots
        // are padded with 0 and null.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, __id15, notesName, 0, null, 0, null, 0, null,
                __ID_time, entity.getTime(), __id10, __id10 != 0 && isTopChat ? 1 : 0, __id11, __id11 != 0 && isLoadHistory ? 1 : 0,
                __ID_unreadCount, entity.getUnreadCount(), __ID_self, entity.getSelf() ? 1 : 0, __id12, __id12 != 0 ? intimacyLevel : 0,
                0, 0, 0, 0);
        // Written back so that a later put of the same object updates this row instead of adding
        // one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<Chat> {
        @Override
        public Cursor<Chat> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ChatCursor(tx, cursor, boxStore);
        }
    }
}
