/*
 * Maps ImMessage entities to ObjectBox's native put calls, one chat message record per entity,
 * through the base Cursor's collect methods. Property ids are read once from the ImMessage_
 * metadata class into static fields and reused on every write. put sends the entity's string
 * properties and then its numeric and boolean ones across several collect calls on the same native
 * cursor handle. The first call opens the record and the last one completes it and returns the id.
 * The nested Factory gives ObjectBox a way to build this cursor for a transaction and native
 * cursor handle.
 */
package com.fentator.quwan.chat.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes and identifies ImMessage rows for one transaction; instances are bound to the Transaction
 * and native cursor passed to the constructor, so they follow that transaction's lifetime and
 * threading rules.
 */
public final class ImMessageCursor extends Cursor<ImMessage> {
    /**
     * Reads the entity's primary key without reflection; getId delegates to it so the base Cursor
     * can tell new objects from existing ones.
     */
    private final static ImMessage_.ImMessageIdGetter ID_GETTER = ImMessage_.__ID_GETTER;

    /**
     * Each constant caches a property's numeric id from ImMessage_, resolved once at class load;
     * put passes these ids next to values so the native layer knows which column each value fills.
     */
    private final static int __ID_userId = ImMessage_.userId.id;
    private final static int __ID_peerUserID = ImMessage_.peerUserID.id;
    private final static int __ID_uniqueKey = ImMessage_.uniqueKey.id;
    private final static int __ID_msgID = ImMessage_.msgID.id;
    private final static int __ID_timestamp = ImMessage_.timestamp.id;
    private final static int __ID_sender = ImMessage_.sender.id;
    private final static int __ID_nickName = ImMessage_.nickName.id;
    private final static int __ID_friendRemark = ImMessage_.friendRemark.id;
    private final static int __ID_faceUrl = ImMessage_.faceUrl.id;
    private final static int __ID_nameCard = ImMessage_.nameCard.id;
    private final static int __ID_groupID = ImMessage_.groupID.id;
    private final static int __ID_status = ImMessage_.status.id;
    private final static int __ID_elemType = ImMessage_.elemType.id;
    private final static int __ID__textElem = ImMessage_._textElem.id;
    private final static int __ID__customElem = ImMessage_._customElem.id;
    private final static int __ID__imageElem = ImMessage_._imageElem.id;
    private final static int __ID__soundElem = ImMessage_._soundElem.id;
    private final static int __ID__videoElem = ImMessage_._videoElem.id;
    private final static int __ID__fileElem = ImMessage_._fileElem.id;
    private final static int __ID__locationElem = ImMessage_._locationElem.id;
    private final static int __ID__faceElem = ImMessage_._faceElem.id;
    private final static int __ID__mergerElem = ImMessage_._mergerElem.id;
    private final static int __ID__groupTipsElem = ImMessage_._groupTipsElem.id;
    private final static int __ID_localCustomData = ImMessage_.localCustomData.id;
    private final static int __ID_localCustomInt = ImMessage_.localCustomInt.id;
    private final static int __ID_cloudCustomData = ImMessage_.cloudCustomData.id;
    private final static int __ID_businessId = ImMessage_.businessId.id;
    private final static int __ID__callingElem = ImMessage_._callingElem.id;
    private final static int __ID__giftElem = ImMessage_._giftElem.id;
    private final static int __ID__dynamicElem = ImMessage_._dynamicElem.id;
    private final static int __ID__burnAfterReadingElem = ImMessage_._burnAfterReadingElem.id;
    private final static int __ID__locationCustomElem = ImMessage_._locationCustomElem.id;
    private final static int __ID_isSelf = ImMessage_.isSelf.id;
    private final static int __ID_isRead = ImMessage_.isRead.id;
    private final static int __ID_isSoundRead = ImMessage_.isSoundRead.id;
    private final static int __ID_isPeerRead = ImMessage_.isPeerRead.id;
    private final static int __ID_isNeedReadReceipt = ImMessage_.isNeedReadReceipt.id;
    private final static int __ID_isBroadcastMessage = ImMessage_.isBroadcastMessage.id;
    private final static int __ID_priority = ImMessage_.priority.id;
    private final static int __ID__offlinePushInfo = ImMessage_._offlinePushInfo.id;
    private final static int __ID__groupAtUserList = ImMessage_._groupAtUserList.id;
    private final static int __ID_seq = ImMessage_.seq.id;
    private final static int __ID_random = ImMessage_.random.id;
    private final static int __ID_isExcludedFromUnreadCount = ImMessage_.isExcludedFromUnreadCount.id;
    private final static int __ID_isExcludedFromLastMessage = ImMessage_.isExcludedFromLastMessage.id;
    private final static int __ID_isExcludedFromContentModeration = ImMessage_.isExcludedFromContentModeration.id;
    private final static int __ID_customModerationConfigurationID = ImMessage_.customModerationConfigurationID.id;
    private final static int __ID_isSupportMessageExtension = ImMessage_.isSupportMessageExtension.id;
    private final static int __ID_hasRiskContent = ImMessage_.hasRiskContent.id;
    private final static int __ID_isDisableCloudMessagePreHook = ImMessage_.isDisableCloudMessagePreHook.id;
    private final static int __ID_isDisableCloudMessagePostHook = ImMessage_.isDisableCloudMessagePostHook.id;
    private final static int __ID__revokerInfo = ImMessage_._revokerInfo.id;
    private final static int __ID_revokeReason = ImMessage_.revokeReason.id;
    private final static int __ID__pinnerInfo = ImMessage_._pinnerInfo.id;
    private final static int __ID_replyCount = ImMessage_.replyCount.id;
    private final static int __ID_isDestroyed = ImMessage_.isDestroyed.id;

    /**
     * ImMessage_.__INSTANCE supplies the entity metadata the base Cursor needs; the native cursor
     * handle is owned by the transaction, not created here.
     */
    public ImMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ImMessage_.__INSTANCE, boxStore);
    }

    /**
     * Needed by the base Cursor for operations keyed by id; the result is whatever ImMessage's id
     * field holds, 0 for an object not yet stored.
     */
    @Override
    public long getId(ImMessage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Streams all properties into one native record in a fixed order: the first collect call
     * carries PUT_FLAG_FIRST, the middle calls pass flag 0, and only the last call passes the
     * entity id and flag 2 and gets the stored id back. Moving, dropping or reordering these calls
     * would leave the record unstarted or never finished.
     */
    @Override
    public long put(ImMessage entity) {
        String userId = entity.getUserId();
        // A property id of 0 marks the slot as unused, so a null string is left out of the record
        // instead of being written; for example a null userId gives __id1 = 0 and that pair is
        // skipped.
        int __id1 = userId != null ? __ID_userId : 0;
        String peerUserID = entity.getPeerUserID();
        int __id2 = peerUserID != null ? __ID_peerUserID : 0;
        String uniqueKey = entity.getUniqueKey();
        int __id3 = uniqueKey != null ? __ID_uniqueKey : 0;
        String msgID = entity.getMsgID();
        int __id4 = msgID != null ? __ID_msgID : 0;
        // Opens the record; the key argument is 0 here because the final id is only supplied on
        // the closing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, userId, __id2, peerUserID, __id3, uniqueKey, __id4, msgID);

        String sender = entity.getSender();
        int __id5 = sender != null ? __ID_sender : 0;
        String nickName = entity.getNickName();
        int __id6 = nickName != null ? __ID_nickName : 0;
        String friendRemark = entity.getFriendRemark();
        int __id7 = friendRemark != null ? __ID_friendRemark : 0;
        String faceUrl = entity.getFaceUrl();
        int __id8 = faceUrl != null ? __ID_faceUrl : 0;
        // Strings go in batches of four per call; the same null-to-zero-id rule applies to every
        // pair.
        collect400000(cursor, 0, 0, __id5, sender, __id6, nickName, __id7, friendRemark, __id8, faceUrl);

        String nameCard = entity.getNameCard();
        int __id9 = nameCard != null ? __ID_nameCard : 0;
        String groupID = entity.getGroupID();
        int __id10 = groupID != null ? __ID_groupID : 0;
        String textElem = entity.get_textElem();
        int __id11 = textElem != null ? __ID__textElem : 0;
        String customElem = entity.get_customElem();
        int __id12 = customElem != null ? __ID__customElem : 0;
        collect400000(cursor, 0, 0, __id9, nameCard, __id10, groupID, __id11, textElem, __id12, customElem);

        String imageElem = entity.get_imageElem();
        int __id13 = imageElem != null ? __ID__imageElem : 0;
        String soundElem = entity.get_soundElem();
        int __id14 = soundElem != null ? __ID__soundElem : 0;
        String videoElem = entity.get_videoElem();
        int __id15 = videoElem != null ? __ID__videoElem : 0;
        String fileElem = entity.get_fileElem();
        int __id16 = fileElem != null ? __ID__fileElem : 0;
        collect400000(cursor, 0, 0, __id13, imageElem, __id14, soundElem, __id15, videoElem, __id16, fileElem);

        String locationElem = entity.get_locationElem();
        int __id17 = locationElem != null ? __ID__locationElem : 0;
        String faceElem = entity.get_faceElem();
        int __id18 = faceElem != null ? __ID__faceElem : 0;
        String mergerElem = entity.get_mergerElem();
        int __id19 = mergerElem != null ? __ID__mergerElem : 0;
        String groupTipsElem = entity.get_groupTipsElem();
        int __id20 = groupTipsElem != null ? __ID__groupTipsElem : 0;
        collect400000(cursor, 0, 0, __id17, locationElem, __id18, faceElem, __id19, mergerElem, __id20, groupTipsElem);

        String localCustomData = entity.getLocalCustomData();
        int __id21 = localCustomData != null ? __ID_localCustomData : 0;
        String cloudCustomData = entity.getCloudCustomData();
        int __id22 = cloudCustomData != null ? __ID_cloudCustomData : 0;
        String businessId = entity.getBusinessId();
        int __id23 = businessId != null ? __ID_businessId : 0;
        String callingElem = entity.get_callingElem();
        int __id24 = callingElem != null ? __ID__callingElem : 0;
        collect400000(cursor, 0, 0, __id21, localCustomData, __id22, cloudCustomData, __id23, businessId, __id24, callingElem);

        String giftElem = entity.get_giftElem();
        int __id25 = giftElem != null ? __ID__giftElem : 0;
        String dynamicElem = entity.get_dynamicElem();
        int __id26 = dynamicElem != null ? __ID__dynamicElem : 0;
        String burnAfterReadingElem = entity.get_burnAfterReadingElem();
        int __id27 = burnAfterReadingElem != null ? __ID__burnAfterReadingElem : 0;
        String locationCustomElem = entity.get_locationCustomElem();
        int __id28 = locationCustomElem != null ? __ID__locationCustomElem : 0;
        collect400000(cursor, 0, 0, __id25, giftElem, __id26, dynamicElem, __id27, burnAfterReadingElem, __id28, locationCustomElem);

        String offlinePushInfo = entity.get_offlinePushInfo();
        int __id29 = offlinePushInfo != null ? __ID__offlinePushInfo : 0;
        String groupAtUserList = entity.get_groupAtUserList();
        int __id30 = groupAtUserList != null ? __ID__groupAtUserList : 0;
        String customModerationConfigurationID = entity.getCustomModerationConfigurationID();
        int __id31 = customModerationConfigurationID != null ? __ID_customModerationConfigurationID : 0;
        String revokerInfo = entity.get_revokerInfo();
        int __id32 = revokerInfo != null ? __ID__revokerInfo : 0;
        // Same four-string batch; offlinePushInfo, groupAtUserList, revokerInfo and pinnerInfo are
        // taken from the entity's String accessors and stored as plain strings.
        collect400000(cursor, 0, 0, __id29, offlinePushInfo, __id30, groupAtUserList,
                __id31, customModerationConfigurationID, __id32, revokerInfo);

        String revokeReason = entity.getRevokeReason();
        int __id33 = revokeReason != null ? __ID_revokeReason : 0;
        String pinnerInfo = entity.get_pinnerInfo();
        int __id34 = pinnerInfo != null ? __ID__pinnerInfo : 0;
        // Carries the last two strings and the first numeric values; the unused trailing slots are
        // filled with id 0 and null or 0 values so they are ignored. timestamp, seq, random,
        // status, elemType and localCustomInt are always written because their getters feed
        // primitive slots with no null check.
        collect313311(cursor, 0, 0, __id33, revokeReason, __id34, pinnerInfo, 0, null, 0, null,
                __ID_timestamp, entity.getTimestamp(), __ID_seq, entity.getSeq(), __ID_random, entity.getRandom(), __ID_status, entity.getStatus(), __ID_elemType, entity.getElemType(),
                __ID_localCustomInt, entity.getLocalCustomInt(), 0, 0, 0, 0);

        Integer replyCount = entity.getReplyCount();
        // replyCount is a nullable Integer: when it is null the id becomes 0 and the value passed
        // is 0, so the ternary on the next call never unboxes null.
        int __id35 = replyCount != null ? __ID_replyCount : 0;
        Boolean isSoundRead = entity.isSoundRead();
        // Same pattern for a nullable Boolean: with isSoundRead null, __id36 is 0 and the
        // short-circuit in "__id36 != 0 && isSoundRead" stops before unboxing, so the slot is
        // skipped rather than stored as false.
        int __id36 = isSoundRead != null ? __ID_isSoundRead : 0;
        // Booleans are sent as numbers, 1 for true and 0 for false; priority and replyCount share
        // this numeric batch with the flag properties.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_priority, entity.getPriority(), __id35, __id35 != 0 ? replyCount : 0, __ID_isSelf, entity.isSelf() ? 1 : 0, __ID_isRead, entity.isRead() ? 1 : 0,
                __id36, __id36 != 0 && isSoundRead ? 1 : 0, __ID_isPeerRead, entity.isPeerRead() ? 1 : 0, 0, 0, 0, 0);

        // Carries only primitive booleans, so every id is passed as is and each flag is always
        // written as 1 or 0.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_isNeedReadReceipt, entity.isNeedReadReceipt() ? 1 : 0, __ID_isBroadcastMessage, entity.isBroadcastMessage() ? 1 : 0, __ID_isExcludedFromUnreadCount, entity.isExcludedFromUnreadCount() ? 1 : 0, __ID_isExcludedFromLastMessage, entity.isExcludedFromLastMessage() ? 1 : 0,
                __ID_isExcludedFromContentModeration, entity.isExcludedFromContentModeration() ? 1 : 0, __ID_isSupportMessageExtension, entity.isSupportMessageExtension() ? 1 : 0, 0, 0, 0, 0);

        Boolean isDestroyed = entity.isDestroyed();
        // isDestroyed is nullable and uses the same zero-id guard as isSoundRead before it is
        // unboxed.
        int __id37 = isDestroyed != null ? __ID_isDestroyed : 0;
        // Closing call: passes the entity's current id, 0 for a new object so the store assigns
        // one, together with flag 2 to complete the record, and returns the id the row was stored
        // under. getHasRiskContent and the two hook flags are primitive booleans and are always
        // written.
        long __assignedId = collect004000(cursor, entity.getId(), 2, __ID_hasRiskContent, entity.getHasRiskContent() ? 1 : 0, __ID_isDisableCloudMessagePreHook, entity.isDisableCloudMessagePreHook() ? 1 : 0,
                __ID_isDisableCloudMessagePostHook, entity.isDisableCloudMessagePostHook() ? 1 : 0, __id37, __id37 != 0 && isDestroyed ? 1 : 0);
        // Writes the stored id back so that a later put of the same object updates that row
        // instead of inserting another.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Builds an ImMessageCursor for a given transaction and native cursor handle; it holds no
     * state of its own.
     */
    static final class Factory implements CursorFactory<ImMessage> {
        @Override
        public Cursor<ImMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ImMessageCursor(tx, cursor, boxStore);
        }
    }
}
