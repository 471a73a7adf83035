/*
 * Describes Chat to ObjectBox: its names, entity id, each property with its position and model id,
 * the id property, the id getter and the cursor factory. The interface methods below return these
 * as constants. ChatCursor takes its property ids from here, and queries use the Property fields.
 */
package com.fentator.quwan.chat.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Chat_ implements EntityInfo<Chat> {

    public static final String __ENTITY_NAME = "Chat";

    public static final int __ENTITY_ID = 1;

    public static final Class<Chat> __ENTITY_CLASS = Chat.class;

    public static final String __DB_NAME = "Chat";

    /**
     * Gives the store its way to make a ChatCursor for each transaction.
     */
    public static final CursorFactory<Chat> __CURSOR_FACTORY = new ChatCursor.Factory();

    static final ChatIdGetter __ID_GETTER = new ChatIdGetter();

    /**
     * Has to stay above the properties. Static fields are set in text order, and each Property
     * below takes __INSTANCE, which would still be null if it came later.
     */
    public static final Chat_ __INSTANCE = new Chat_();

    /**
     * Arguments are the position in __ALL_PROPERTIES, the model id, the type and the name. true
     * marks the id property, and the last string is its stored name.
     */
    public static final Property<Chat> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<Chat> userId = new Property<>(__INSTANCE, 1, 2, String.class, "userId");
    public static final Property<Chat> peerUserId = new Property<>(__INSTANCE, 2, 3, String.class, "peerUserId");
    public static final Property<Chat> avatar = new Property<>(__INSTANCE, 3, 4, String.class, "avatar");
    public static final Property<Chat> name = new Property<>(__INSTANCE, 4, 5, String.class, "name");
    public static final Property<Chat> unreadCount = new Property<>(__INSTANCE, 5, 6, int.class, "unreadCount");
    public static final Property<Chat> lastMessage = new Property<>(__INSTANCE, 6, 7, String.class, "lastMessage");
    public static final Property<Chat> content = new Property<>(__INSTANCE, 7, 8, String.class, "content");
    public static final Property<Chat> time = new Property<>(__INSTANCE, 8, 9, long.class, "time");
    // The field self is stored under the model's name isSelf.
    public static final Property<Chat> self = new Property<>(__INSTANCE, 9, 10, boolean.class, "self", false, "isSelf");
    /**
     * Boxed Boolean, so the value may be null; ChatCursor then stores nothing for it.
     */
    public static final Property<Chat> isTopChat = new Property<>(__INSTANCE, 10, 12, Boolean.class, "isTopChat");
    public static final Property<Chat> isLoadHistory = new Property<>(__INSTANCE, 11, 15, Boolean.class, "isLoadHistory");
    public static final Property<Chat> intimacyLevel = new Property<>(__INSTANCE, 12, 13, Integer.class, "intimacyLevel");
    public static final Property<Chat> conversationID = new Property<>(__INSTANCE, 13, 16, String.class, "conversationID");
    /**
     * The model id need not follow position: uniqueKey sits at 14 with id 11, and isLoadHistory at
     * 11 has id 15. ChatCursor writes by these ids.
     */
    public static final Property<Chat> uniqueKey = new Property<>(__INSTANCE, 14, 11, String.class, "uniqueKey");
    public static final Property<Chat> notesName = new Property<>(__INSTANCE, 15, 17, String.class, "notesName");

    /**
     * Its order matches the position numbers above, from 0 for id through 15 for notesName.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Chat>[] __ALL_PROPERTIES = new Property[]{
            id,
            userId,
            peerUserId,
            avatar,
            name,
            unreadCount,
            lastMessage,
            content,
            time,
            self,
            isTopChat,
            isLoadHistory,
            intimacyLevel,
            conversationID,
            uniqueKey,
            notesName
    };

    public static final Property<Chat> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<Chat> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Chat>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Chat> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Chat> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Chat> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the id that ChatCursor.put wrote back onto the entity; 0 means the object has not been
     * stored.
     */
    static final class ChatIdGetter implements IdGetter<Chat> {
        @Override
        public long getId(Chat object) {
            return object.getId();
        }
    }
}
