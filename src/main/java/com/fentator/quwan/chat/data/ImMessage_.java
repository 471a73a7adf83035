/*
 * Describes how ImMessage objects are stored, for the ObjectBox database library. The static block
 * builds one Property per stored field, the properties are gathered into an ordered array, and the
 * EntityInfo methods expose them with the entity's names, numeric id, id getter and cursor
 * factory. Query code can refer to the static Property constants to filter or sort on a field.
 * Static initialization runs in textual order. The singleton must exist before the static block
 * passes it to each Property, and the block must run before the property array and the id alias
 * copy the field values.
 */
package com.fentator.quwan.chat.data;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "ImMessage". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ImMessage_ implements EntityInfo<ImMessage> {

    /**
     * Primary-key property of type long. It is the only one built with the id flag set to true and
     * an explicit database name, and both __ID_PROPERTY and getIdProperty return this same object.
     */
    public static final io.objectbox.Property<ImMessage> id;
    /**
     * userId and every later property use the shorter five-argument constructor, without the id
     * flag or explicit database name that id passes.
     */
    public static final io.objectbox.Property<ImMessage> userId;

    /**
     * Singleton that every Property receives as its owning entity info. It is declared above the
     * static block, which reads it, so it is already initialized when the block passes it to each
     * constructor.
     */
    public final static ImMessage_ __INSTANCE = new ImMessage_();

    static {
        //noinspection Convert2Diamond
        id = new io.objectbox.Property<ImMessage>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        // Each call passes the owning info, an ordinal, a property id, the Java type and the field
        // name. The ordinals run from 0 to 56 in the same order as __ALL_PROPERTIES, but the
        // property ids do not follow that order.
        userId = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "userId");
        peerUserID = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "peerUserID");
        uniqueKey = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "uniqueKey");
        msgID = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "msgID");
        timestamp = new io.objectbox.Property<>(__INSTANCE, 5, 6, long.class, "timestamp");
        sender = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "sender");
        nickName = new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "nickName");
        friendRemark = new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "friendRemark");
        faceUrl = new io.objectbox.Property<>(__INSTANCE, 9, 10, String.class, "faceUrl");
        nameCard = new io.objectbox.Property<>(__INSTANCE, 10, 11, String.class, "nameCard");
        groupID = new io.objectbox.Property<>(__INSTANCE, 11, 12, String.class, "groupID");
        status = new io.objectbox.Property<>(__INSTANCE, 12, 13, int.class, "status");
        elemType = new io.objectbox.Property<>(__INSTANCE, 13, 14, int.class, "elemType");
        _textElem = new io.objectbox.Property<>(__INSTANCE, 14, 15, String.class, "_textElem");
        _customElem = new io.objectbox.Property<>(__INSTANCE, 15, 16, String.class, "_customElem");
        _imageElem = new io.objectbox.Property<>(__INSTANCE, 16, 17, String.class, "_imageElem");
        _soundElem = new io.objectbox.Property<>(__INSTANCE, 17, 18, String.class, "_soundElem");
        _videoElem = new io.objectbox.Property<>(__INSTANCE, 18, 19, String.class, "_videoElem");
        _fileElem = new io.objectbox.Property<>(__INSTANCE, 19, 20, String.class, "_fileElem");
        _locationElem = new io.objectbox.Property<>(__INSTANCE, 20, 21, String.class, "_locationElem");
        _faceElem = new io.objectbox.Property<>(__INSTANCE, 21, 22, String.class, "_faceElem");
        _mergerElem = new io.objectbox.Property<>(__INSTANCE, 22, 23, String.class, "_mergerElem");
        _groupTipsElem = new io.objectbox.Property<>(__INSTANCE, 23, 24, String.class, "_groupTipsElem");
        localCustomData = new io.objectbox.Property<>(__INSTANCE, 24, 25, String.class, "localCustomData");
        localCustomInt = new io.objectbox.Property<>(__INSTANCE, 25, 26, int.class, "localCustomInt");
        cloudCustomData = new io.objectbox.Property<>(__INSTANCE, 26, 27, String.class, "cloudCustomData");
        // Ordinal and property id diverge here. businessId sits at ordinal 27 but carries property
        // id 50, and _callingElem follows with ordinal 28 and id 49, so a property's array
        // position and its id cannot be used in place of each other.
        businessId = new io.objectbox.Property<>(__INSTANCE, 27, 50, String.class, "businessId");
        _callingElem = new io.objectbox.Property<>(__INSTANCE, 28, 49, String.class, "_callingElem");
        _giftElem = new io.objectbox.Property<>(__INSTANCE, 29, 52, String.class, "_giftElem");
        _dynamicElem = new io.objectbox.Property<>(__INSTANCE, 30, 53, String.class, "_dynamicElem");
        _burnAfterReadingElem = new io.objectbox.Property<>(__INSTANCE, 31, 56, String.class, "_burnAfterReadingElem");
        _locationCustomElem = new io.objectbox.Property<>(__INSTANCE, 32, 57, String.class, "_locationCustomElem");
        // From isSelf on, the property ids drop back into the 28 to 48 range while the ordinals
        // keep counting up from 33; for example, isSelf is ordinal 33 with id 28, and isRead is 34
        // with id 29. Changing either number changes which array slot or property id the field is
        // tied to.
        isSelf = new io.objectbox.Property<>(__INSTANCE, 33, 28, boolean.class, "isSelf");
        isRead = new io.objectbox.Property<>(__INSTANCE, 34, 29, boolean.class, "isRead");
        // isSoundRead uses the boxed Boolean type, so unlike the primitive boolean flags around
        // it, null is a possible value. replyCount and isDestroyed are the only other boxed
        // properties.
        isSoundRead = new io.objectbox.Property<>(__INSTANCE, 35, 51, Boolean.class, "isSoundRead");
        isPeerRead = new io.objectbox.Property<>(__INSTANCE, 36, 30, boolean.class, "isPeerRead");
        isNeedReadReceipt = new io.objectbox.Property<>(__INSTANCE, 37, 31, boolean.class, "isNeedReadReceipt");
        isBroadcastMessage = new io.objectbox.Property<>(__INSTANCE, 38, 32, boolean.class, "isBroadcastMessage");
        priority = new io.objectbox.Property<>(__INSTANCE, 39, 33, int.class, "priority");
        _offlinePushInfo = new io.objectbox.Property<>(__INSTANCE, 40, 34, String.class, "_offlinePushInfo");
        _groupAtUserList = new io.objectbox.Property<>(__INSTANCE, 41, 35, String.class, "_groupAtUserList");
        seq = new io.objectbox.Property<>(__INSTANCE, 42, 36, long.class, "seq");
        random = new io.objectbox.Property<>(__INSTANCE, 43, 37, long.class, "random");
        isExcludedFromUnreadCount = new io.objectbox.Property<>(__INSTANCE, 44, 38, boolean.class, "isExcludedFromUnreadCount");
        isExcludedFromLastMessage = new io.objectbox.Property<>(__INSTANCE, 45, 39, boolean.class, "isExcludedFromLastMessage");
        isExcludedFromContentModeration = new io.objectbox.Property<>(__INSTANCE, 46, 40, boolean.class, "isExcludedFromContentModeration");
        customModerationConfigurationID = new io.objectbox.Property<>(__INSTANCE, 47, 41, String.class, "customModerationConfigurationID");
        isSupportMessageExtension = new io.objectbox.Property<>(__INSTANCE, 48, 42, boolean.class, "isSupportMessageExtension");
        hasRiskContent = new io.objectbox.Property<>(__INSTANCE, 49, 43, boolean.class, "hasRiskContent");
        isDisableCloudMessagePreHook = new io.objectbox.Property<>(__INSTANCE, 50, 44, boolean.class, "isDisableCloudMessagePreHook");
        isDisableCloudMessagePostHook = new io.objectbox.Property<>(__INSTANCE, 51, 45, boolean.class, "isDisableCloudMessagePostHook");
        _revokerInfo = new io.objectbox.Property<>(__INSTANCE, 52, 46, String.class, "_revokerInfo");
        revokeReason = new io.objectbox.Property<>(__INSTANCE, 53, 47, String.class, "revokeReason");
        _pinnerInfo = new io.objectbox.Property<>(__INSTANCE, 54, 48, String.class, "_pinnerInfo");
        // replyCount is the only Integer property, so null is a possible value, unlike int.class
        // properties such as status, elemType and priority.
        replyCount = new io.objectbox.Property<>(__INSTANCE, 55, 54, Integer.class, "replyCount");
        isDestroyed = new io.objectbox.Property<>(__INSTANCE, 56, 55, Boolean.class, "isDestroyed");
    }

    /**
     * The remaining Property fields are declared after the static block. Java lets the block
     * assign these blank finals by simple name before their declarations, and each one is assigned
     * exactly once there.
     */
    public static final io.objectbox.Property<ImMessage> peerUserID;

    public static final io.objectbox.Property<ImMessage> uniqueKey;

    public static final io.objectbox.Property<ImMessage> msgID;

    public static final io.objectbox.Property<ImMessage> timestamp;

    public static final io.objectbox.Property<ImMessage> sender;

    public static final io.objectbox.Property<ImMessage> nickName;

    public static final io.objectbox.Property<ImMessage> friendRemark;

    public static final io.objectbox.Property<ImMessage> faceUrl;

    public static final io.objectbox.Property<ImMessage> nameCard;

    public static final io.objectbox.Property<ImMessage> groupID;

    public static final io.objectbox.Property<ImMessage> status;

    public static final io.objectbox.Property<ImMessage> elemType;

    public static final io.objectbox.Property<ImMessage> _textElem;

    public static final io.objectbox.Property<ImMessage> _customElem;

    public static final io.objectbox.Property<ImMessage> _imageElem;

    public static final io.objectbox.Property<ImMessage> _soundElem;

    public static final io.objectbox.Property<ImMessage> _videoElem;

    public static final io.objectbox.Property<ImMessage> _fileElem;

    public static final io.objectbox.Property<ImMessage> _locationElem;

    public static final io.objectbox.Property<ImMessage> _faceElem;

    public static final io.objectbox.Property<ImMessage> _mergerElem;

    public static final io.objectbox.Property<ImMessage> _groupTipsElem;

    public static final io.objectbox.Property<ImMessage> localCustomData;

    public static final io.objectbox.Property<ImMessage> localCustomInt;

    public static final io.objectbox.Property<ImMessage> cloudCustomData;

    public static final io.objectbox.Property<ImMessage> businessId;

    public static final io.objectbox.Property<ImMessage> _callingElem;

    public static final io.objectbox.Property<ImMessage> _giftElem;

    public static final io.objectbox.Property<ImMessage> _dynamicElem;

    public static final io.objectbox.Property<ImMessage> _burnAfterReadingElem;

    public static final io.objectbox.Property<ImMessage> _locationCustomElem;

    public static final io.objectbox.Property<ImMessage> isSelf;

    public static final io.objectbox.Property<ImMessage> isRead;

    public static final io.objectbox.Property<ImMessage> isSoundRead;

    public static final io.objectbox.Property<ImMessage> isPeerRead;

    public static final io.objectbox.Property<ImMessage> isNeedReadReceipt;

    public static final io.objectbox.Property<ImMessage> isBroadcastMessage;

    public static final io.objectbox.Property<ImMessage> priority;

    public static final io.objectbox.Property<ImMessage> _offlinePushInfo;

    public static final io.objectbox.Property<ImMessage> _groupAtUserList;

    public static final io.objectbox.Property<ImMessage> seq;

    public static final io.objectbox.Property<ImMessage> random;

    public static final io.objectbox.Property<ImMessage> isExcludedFromUnreadCount;

    public static final io.objectbox.Property<ImMessage> isExcludedFromLastMessage;

    public static final io.objectbox.Property<ImMessage> isExcludedFromContentModeration;

    public static final io.objectbox.Property<ImMessage> customModerationConfigurationID;

    public static final io.objectbox.Property<ImMessage> isSupportMessageExtension;

    public static final io.objectbox.Property<ImMessage> hasRiskContent;

    public static final io.objectbox.Property<ImMessage> isDisableCloudMessagePreHook;

    public static final io.objectbox.Property<ImMessage> isDisableCloudMessagePostHook;

    public static final io.objectbox.Property<ImMessage> _revokerInfo;

    public static final io.objectbox.Property<ImMessage> revokeReason;

    public static final io.objectbox.Property<ImMessage> _pinnerInfo;

    public static final io.objectbox.Property<ImMessage> replyCount;

    public static final io.objectbox.Property<ImMessage> isDestroyed;

    /**
     * Ordered list of all 57 properties, where each element's index equals the ordinal given to it
     * in the static block. It is declared after that block, so every element is already assigned
     * when the array is built. getAllProperties hands out this same array instance, so a caller
     * that writes into it changes it for every other caller.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<ImMessage>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            userId,
            peerUserID,
            uniqueKey,
            msgID,
            timestamp,
            sender,
            nickName,
            friendRemark,
            faceUrl,
            nameCard,
            groupID,
            status,
            elemType,
            _textElem,
            _customElem,
            _imageElem,
            _soundElem,
            _videoElem,
            _fileElem,
            _locationElem,
            _faceElem,
            _mergerElem,
            _groupTipsElem,
            localCustomData,
            localCustomInt,
            cloudCustomData,
            businessId,
            _callingElem,
            _giftElem,
            _dynamicElem,
            _burnAfterReadingElem,
            _locationCustomElem,
            isSelf,
            isRead,
            isSoundRead,
            isPeerRead,
            isNeedReadReceipt,
            isBroadcastMessage,
            priority,
            _offlinePushInfo,
            _groupAtUserList,
            seq,
            random,
            isExcludedFromUnreadCount,
            isExcludedFromLastMessage,
            isExcludedFromContentModeration,
            customModerationConfigurationID,
            isSupportMessageExtension,
            hasRiskContent,
            isDisableCloudMessagePreHook,
            isDisableCloudMessagePostHook,
            _revokerInfo,
            revokeReason,
            _pinnerInfo,
            replyCount,
            isDestroyed
    };

    /**
     * An alias of id, not a new Property. Because it is also initialized after the static block,
     * it holds the assigned value rather than null.
     */
    public static final io.objectbox.Property<ImMessage> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public static final Class<ImMessage> __ENTITY_CLASS = ImMessage.class;

    /**
     * The database name and the entity name are both the literal "ImMessage"; getDbName returns
     * this one and getEntityName returns __ENTITY_NAME.
     */
    public static final String __DB_NAME = "ImMessage";

    /**
     * Numeric entity id, returned unchanged by getEntityId.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "ImMessage";

    /**
     * A single factory instance shared by every caller of getCursorFactory. ObjectBox uses it to
     * create the cursors that read and write ImMessage objects.
     */
    public static final CursorFactory<ImMessage> __CURSOR_FACTORY = new ImMessageCursor.Factory();

    /**
     * Package-private singleton that getIdGetter hands out on every call.
     */
    static final ImMessageIdGetter __ID_GETTER = new ImMessageIdGetter();

    static final class ImMessageIdGetter implements IdGetter<ImMessage> {
        @Override
        public long getId(ImMessage entity) {
            // Reads the key straight from ImMessage.getId(), with no caching or checks; passing a
            // null entity throws NullPointerException.
            return entity.getId();
        }
    }

    /**
     * Returns the shared static array itself, not a copy, so its order is the ordinal order fixed
     * in the static block.
     */
    @Override
    public io.objectbox.Property<ImMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Returns id through the __ID_PROPERTY alias, so the result is identical to ImMessage_.id.
     */
    @Override
    public io.objectbox.Property<ImMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Always returns the same ImMessageIdGetter, so callers share one stateless getter.
     */
    @Override
    public IdGetter<ImMessage> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Returns the one shared factory rather than creating a new one on each call.
     */
    @Override
    public CursorFactory<ImMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * For this entity, the result equals what getEntityName returns, since both constants hold
     * "ImMessage".
     */
    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<ImMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returns the constant 2 on every call; it does not depend on any instance state.
     */
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

}
