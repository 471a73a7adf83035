/*
 * Builds the schema of a local ObjectBox database with six entities, Chat, FileBeanDB, ImMessage,
 * PlayerInfoDB, PublishBeanDB and UserInfo, and returns a BoxStoreBuilder that can open the store.
 * builder() first asks getModel() for the model as bytes, then registers one info object for each
 * entity. getModel() sets the counters for the whole model and passes a single shared ModelBuilder
 * through one buildEntity method per entity. It then serializes that builder. Each buildEntity
 * method opens an entity, gives it an id pair and a property counter, and adds typed properties,
 * each with a small id and a long uid. Each one ends with entityDone.
 */
package com.fentator.quwan.chat.data;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyType;

/**
 * Holds only static members. All state lives in the local ModelBuilder created inside getModel, so
 * calls never share anything between them.
 */
public class MyObjectBox {

    /**
     * getModel runs again on every call, so each returned builder has its own freshly built model
     * bytes. The six registered info objects use the same base names as the six entities that
     * getModel writes. Keep the two lists in step when an entity is added, renamed or removed. The
     * caller gets the builder before it is built and can still configure it.
     */
    public static BoxStoreBuilder builder() {
        // The whole schema is assembled and serialized before any entity class is registered. The
        // BoxStoreBuilder constructor receives it as a byte array.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Registration follows the same order as the buildEntity calls in getModel: Chat,
        // FileBeanDB, ImMessage, PlayerInfoDB, PublishBeanDB, UserInfo.
        builder.entity(Chat_.__INSTANCE);
        builder.entity(FileBeanDB_.__INSTANCE);
        builder.entity(ImMessage_.__INSTANCE);
        builder.entity(PlayerInfoDB_.__INSTANCE);
        builder.entity(PublishBeanDB_.__INSTANCE);
        builder.entity(UserInfo_.__INSTANCE);
        return builder;
    }

    /**
     * One ModelBuilder is shared by all six buildEntity methods, and the order of use matters. The
     * model-wide last ids are set first. Each entity is then opened and closed in turn. build()
     * runs only after the final entityDone, so every entity is in the bytes.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The highest entity id is 7, and its uid is the same as the one buildEntityPublishBeanDB
        // gives its entity. The six entities use ids 1 (Chat), 2 (ImMessage), 3 (UserInfo), 5
        // (PlayerInfoDB), 6 (FileBeanDB) and 7 (PublishBeanDB). Id 4 is not used, so the entity
        // count (six) and the last id (7) differ. A new entity needs an id above 7 and must move
        // this pair with it.
        modelBuilder.lastEntityId(7, 4522161191501889804L);
        // The last index id is 8, and its uid is the same as the indexId passed for
        // FileBeanDB.fileUri. The indexed properties use index ids 1 (Chat.uniqueKey), 2
        // (ImMessage.uniqueKey), 3 (UserInfo.userId), 5 (PlayerInfoDB.playerId), 7
        // (PublishBeanDB.fileUrl) and 8 (FileBeanDB.fileUri). Ids 4 and 6 appear nowhere. A new
        // index needs an id above 8, and this pair must be updated to match it.
        modelBuilder.lastIndexId(8, 8569694924388648851L);
        // None of the six entity builders declares a relation, so the relation counter stays at
        // its empty value.
        modelBuilder.lastRelationId(0, 0L);

        // Each call opens one entity on the shared modelBuilder and closes it with entityDone
        // before it returns, so the next call always starts with no entity open.
        buildEntityChat(modelBuilder);
        buildEntityFileBeanDB(modelBuilder);
        buildEntityImMessage(modelBuilder);
        buildEntityPlayerInfoDB(modelBuilder);
        buildEntityPublishBeanDB(modelBuilder);
        buildEntityUserInfo(modelBuilder);

        // build() serializes only what has been added so far. Calling it before any of the
        // buildEntity calls above would leave those entities out of the returned bytes.
        return modelBuilder.build();
    }

    /**
     * Chat has sixteen properties. They use ids 1 to 17, with 14 missing. Its only indexed column
     * is uniqueKey.
     */
    private static void buildEntityChat(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Chat");
        // The entity gets id 1 paired with its uid. The property counter is set to 18, but the ids
        // declared below stop at 17 (notesName), so the counter need not equal the highest listed
        // id. A property added here must take an id above 18 and update this pair.
        entityBuilder.id(1, 5382960391835511638L).lastPropertyId(18, 4645576678483765190L);
        // The key is declared the same way in all six entities: a Long named id, with property id
        // 1 and flags(1).
        entityBuilder.property("id", PropertyType.Long)
                .id(1, 6464018535998919340L).flags(1);
        entityBuilder.property("userId", PropertyType.String)
                .id(2, 7596261968623715849L);
        entityBuilder.property("peerUserId", PropertyType.String)
                .id(3, 5241235156918191045L);
        entityBuilder.property("avatar", PropertyType.String)
                .id(4, 8321038573041892097L);
        entityBuilder.property("name", PropertyType.String)
                .id(5, 2018309063086184762L);
        entityBuilder.property("unreadCount", PropertyType.Int)
                .id(6, 3357177273089885678L);
        entityBuilder.property("lastMessage", PropertyType.String)
                .id(7, 6164062906803531674L);
        entityBuilder.property("content", PropertyType.String)
                .id(8, 947851591644625715L);
        entityBuilder.property("time", PropertyType.Long)
                .id(9, 1541551356869266059L);
        entityBuilder.property("isSelf", PropertyType.Bool)
                .id(10, 1816132713000494683L);
        // From here the list leaves id order: isTopChat is 12, isLoadHistory 15, intimacyLevel 13,
        // and uniqueKey further down is 11. Each column is identified by its id and uid pair, not
        // by its position in the list. isTopChat, isLoadHistory and intimacyLevel carry flags(2),
        // while isSelf and unreadCount above do not. Across the model, flags(2) appears only on
        // Bool and Int properties.
        entityBuilder.property("isTopChat", PropertyType.Bool)
                .id(12, 4042845178040965487L).flags(2);
        entityBuilder.property("isLoadHistory", PropertyType.Bool)
                .id(15, 3370097710748206171L).flags(2);
        entityBuilder.property("intimacyLevel", PropertyType.Int)
                .id(13, 1914776361911537145L).flags(2);
        entityBuilder.property("conversationID", PropertyType.String)
                .id(16, 6392410632625140839L);
        // Chat's one indexed column, with index id 1. In this model flags(2080) appears only
        // together with an indexId call, always on a String property, and exactly once per entity.
        entityBuilder.property("uniqueKey", PropertyType.String)
                .id(11, 5099636613592949909L).flags(2080)
                .indexId(1, 3155629827762677342L);
        entityBuilder.property("notesName", PropertyType.String)
                .id(17, 3484300999117639526L);
        // Closes Chat so the next buildEntity call can open its entity on the same modelBuilder.
        entityBuilder.entityDone();
    }

    /**
     * FileBeanDB is the second entity built but has entity id 6. Its twelve properties use ids 1
     * and 3 to 14, so property id 2 is absent. The counter pair of 14 is the same as duration's
     * pair, making duration the highest property.
     */
    private static void buildEntityFileBeanDB(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FileBeanDB");
        entityBuilder.id(6, 2058561306777583981L).lastPropertyId(14, 1333707885792882810L);
        entityBuilder.property("id", PropertyType.Long)
                .id(1, 2679020952837668254L).flags(1);
        // fileUri is the indexed column. Its index pair (8, same uid) is exactly what getModel
        // passes to lastIndexId, so it is the highest index in the model.
        entityBuilder.property("fileUri", PropertyType.String)
                .id(8, 7502385431752814773L).flags(2080)
                .indexId(8, 8569694924388648851L);
        entityBuilder.property("name", PropertyType.String)
                .id(3, 9114412901236265599L);
        entityBuilder.property("url", PropertyType.String)
                .id(4, 872844555644863857L);
        entityBuilder.property("md5", PropertyType.String)
                .id(5, 8069156134750987000L);
        entityBuilder.property("path", PropertyType.String)
                .id(12, 7213383676108074968L);
        entityBuilder.property("thumbnailPath", PropertyType.String)
                .id(10, 6865845058406846453L);
        entityBuilder.property("thumbnailUrl", PropertyType.String)
                .id(11, 6519671842506815252L);
        entityBuilder.property("fileType", PropertyType.String)
                .id(6, 1730319695041020526L);
        entityBuilder.property("suffix", PropertyType.String)
                .id(13, 8821432474503984511L);
        // duration holds pair 14, the one named by lastPropertyId above, so a new FileBeanDB
        // property needs id 15 or higher. duration and fileSize are the only Int columns here.
        // Apart from the Long key, everything else is a String.
        entityBuilder.property("duration", PropertyType.Int)
                .id(14, 1333707885792882810L);
        entityBuilder.property("fileSize", PropertyType.Int)
                .id(7, 4182228956259627446L);
        entityBuilder.entityDone();
    }

    /**
     * ImMessage has entity id 2. Its property counter is 57, the same pair as _locationCustomElem
     * further down. The ids run from 1 to 57 with no gaps, but the list does not follow id order.
     */
    private static void buildEntityImMessage(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ImMessage");
        entityBuilder.id(2, 3348403376275746253L).lastPropertyId(57, 3695031945767343884L);
        // Entity-level flags(1) is set only here and on PlayerInfoDB. The other four entities call
        // no flags on the entity itself.
        entityBuilder.flags(1);
        entityBuilder.property("id", PropertyType.Long)
                .id(1, 9088478774962335901L).flags(1);
        entityBuilder.property("userId", PropertyType.String)
                .id(2, 6798619881735019962L);
        entityBuilder.property("peerUserID", PropertyType.String)
                .id(3, 2680160109183629202L);
        // This uniqueKey has index id 2. Chat has a property with the same name but different
        // property and index pairs, so the two are separate indexed columns.
        entityBuilder.property("uniqueKey", PropertyType.String)
                .id(4, 4904772053087241637L).flags(2080)
                .indexId(2, 8660528372404970738L);
        entityBuilder.property("msgID", PropertyType.String)
                .id(5, 3641221070425630071L);
        entityBuilder.property("timestamp", PropertyType.Long)
                .id(6, 4896487124347024254L);
        entityBuilder.property("sender", PropertyType.String)
                .id(7, 784088598298474520L);
        entityBuilder.property("nickName", PropertyType.String)
                .id(8, 6710132481764127317L);
        entityBuilder.property("friendRemark", PropertyType.String)
                .id(9, 8777640719019581031L);
        entityBuilder.property("faceUrl", PropertyType.String)
                .id(10, 6768919352162696252L);
        entityBuilder.property("nameCard", PropertyType.String)
                .id(11, 6231955830804698726L);
        entityBuilder.property("groupID", PropertyType.String)
                .id(12, 9085151805398570082L);
        entityBuilder.property("status", PropertyType.Int)
                .id(13, 4237341290009573914L);
        entityBuilder.property("elemType", PropertyType.Int)
                .id(14, 485392593276050465L);
        // Every property whose name starts with an underscore, from _textElem down to
        // _locationCustomElem and on to _pinnerInfo, is declared as a String column. Whatever the
        // entity class keeps in them, the store sees only text.
        entityBuilder.property("_textElem", PropertyType.String)
                .id(15, 6490695410495258101L);
        entityBuilder.property("_customElem", PropertyType.String)
                .id(16, 842796364338389251L);
        entityBuilder.property("_imageElem", PropertyType.String)
                .id(17, 7376107937797182399L);
        entityBuilder.property("_soundElem", PropertyType.String)
                .id(18, 5664740026410455988L);
        entityBuilder.property("_videoElem", PropertyType.String)
                .id(19, 1313069326131680260L);
        entityBuilder.property("_fileElem", PropertyType.String)
                .id(20, 4359060887471864469L);
        entityBuilder.property("_locationElem", PropertyType.String)
                .id(21, 5299360459784082558L);
        entityBuilder.property("_faceElem", PropertyType.String)
                .id(22, 3177941838572251070L);
        entityBuilder.property("_mergerElem", PropertyType.String)
                .id(23, 915979946946884088L);
        entityBuilder.property("_groupTipsElem", PropertyType.String)
                .id(24, 1832436960803713503L);
        entityBuilder.property("localCustomData", PropertyType.String)
                .id(25, 2007054357484459792L);
        entityBuilder.property("localCustomInt", PropertyType.Int)
                .id(26, 8882682134070108313L);
        entityBuilder.property("cloudCustomData", PropertyType.String)
                .id(27, 1949758728118085754L);
        // The list jumps out of id order here: businessId is 50 and _callingElem 49, then 52, 53,
        // 56 and 57, before isSelf goes back to 28.
        entityBuilder.property("businessId", PropertyType.String)
                .id(50, 934038607909587220L);
        entityBuilder.property("_callingElem", PropertyType.String)
                .id(49, 5699305435417619032L);
        entityBuilder.property("_giftElem", PropertyType.String)
                .id(52, 6987325653628957312L);
        entityBuilder.property("_dynamicElem", PropertyType.String)
                .id(53, 7309570455724388873L);
        entityBuilder.property("_burnAfterReadingElem", PropertyType.String)
                .id(56, 4092396278155127052L);
        // Holds pair 57, the same as lastPropertyId for this entity, so it is the highest
        // ImMessage property even though many entries follow it.
        entityBuilder.property("_locationCustomElem", PropertyType.String)
                .id(57, 3695031945767343884L);
        entityBuilder.property("isSelf", PropertyType.Bool)
                .id(28, 1619419242705667328L);
        entityBuilder.property("isRead", PropertyType.Bool)
                .id(29, 4717624814855992737L);
        // isSoundRead (51), replyCount (54) and isDestroyed (55) are the only ImMessage properties
        // with flags(2). Every other Bool and Int here, such as isRead or priority, has no flags.
        entityBuilder.property("isSoundRead", PropertyType.Bool)
                .id(51, 4521161210881952452L).flags(2);
        entityBuilder.property("isPeerRead", PropertyType.Bool)
                .id(30, 7364080518427806641L);
        entityBuilder.property("isNeedReadReceipt", PropertyType.Bool)
                .id(31, 6758423120611209033L);
        entityBuilder.property("isBroadcastMessage", PropertyType.Bool)
                .id(32, 5096245252532338302L);
        entityBuilder.property("priority", PropertyType.Int)
                .id(33, 8343666869476457175L);
        entityBuilder.property("_offlinePushInfo", PropertyType.String)
                .id(34, 2300866152407564976L);
        entityBuilder.property("_groupAtUserList", PropertyType.String)
                .id(35, 2042017786368308584L);
        // seq and random are Long, like the key and timestamp. Every other number in ImMessage
        // (status, elemType, localCustomInt, priority, replyCount) is an Int.
        entityBuilder.property("seq", PropertyType.Long)
                .id(36, 4293323169246242694L);
        entityBuilder.property("random", PropertyType.Long)
                .id(37, 696278281589069658L);
        entityBuilder.property("isExcludedFromUnreadCount", PropertyType.Bool)
                .id(38, 3908761306745375801L);
        entityBuilder.property("isExcludedFromLastMessage", PropertyType.Bool)
                .id(39, 3840645021774403594L);
        entityBuilder.property("isExcludedFromContentModeration", PropertyType.Bool)
                .id(40, 5995047500316381397L);
        entityBuilder.property("customModerationConfigurationID", PropertyType.String)
                .id(41, 968994865142422206L);
        entityBuilder.property("isSupportMessageExtension", PropertyType.Bool)
                .id(42, 8255718319211151231L);
        entityBuilder.property("hasRiskContent", PropertyType.Bool)
                .id(43, 7673486576993199902L);
        entityBuilder.property("isDisableCloudMessagePreHook", PropertyType.Bool)
                .id(44, 3846417233410557879L);
        entityBuilder.property("isDisableCloudMessagePostHook", PropertyType.Bool)
                .id(45, 3135960191280983249L);
        entityBuilder.property("_revokerInfo", PropertyType.String)
                .id(46, 5487191747863472231L);
        entityBuilder.property("revokeReason", PropertyType.String)
                .id(47, 3499336097416528017L);
        entityBuilder.property("_pinnerInfo", PropertyType.String)
                .id(48, 3522908728220807198L);
        entityBuilder.property("replyCount", PropertyType.Int)
                .id(54, 8732162276311646095L).flags(2);
        entityBuilder.property("isDestroyed", PropertyType.Bool)
                .id(55, 776069336178587722L).flags(2);
        // Closes ImMessage. Its 57 property ids are now fixed in the model.
        entityBuilder.entityDone();
    }

    /**
     * PlayerInfoDB has entity id 5 and declares nearly everything as a String column, even lat,
     * lon, age, distance and counts such as orderCount. Only the key is a Long, and only isRest is
     * a Bool.
     */
    private static void buildEntityPlayerInfoDB(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PlayerInfoDB");
        // The counter pair of 107 is the same as localTurn's, which is why the last-listed entries
        // (51 to 69, then 80) sit below it.
        entityBuilder.id(5, 7213311300279041939L).lastPropertyId(107, 6251015750072652347L);
        // Like ImMessage, this entity sets flags(1) on the entity itself.
        entityBuilder.flags(1);
        entityBuilder.property("id", PropertyType.Long)
                .id(1, 3846397519895172984L).flags(1);
        // playerId is the single indexed column of this entity, with index id 5.
        entityBuilder.property("playerId", PropertyType.String)
                .id(2, 3210075373304213129L).flags(2080)
                .indexId(5, 3957406415354796954L);
        entityBuilder.property("avatar", PropertyType.String)
                .id(3, 4069489889967105924L);
        entityBuilder.property("sex", PropertyType.String)
                .id(4, 2750498348989736510L);
        entityBuilder.property("nickName", PropertyType.String)
                .id(5, 3785903759121697250L);
        entityBuilder.property("realPerson", PropertyType.String)
                .id(6, 459222557428868500L);
        entityBuilder.property("baseInfo", PropertyType.String)
                .id(7, 6839177699615034284L);
        entityBuilder.property("playStatus", PropertyType.String)
                .id(8, 7075273919603205550L);
        entityBuilder.property("distance", PropertyType.String)
                .id(9, 297843282229733148L);
        entityBuilder.property("onLine", PropertyType.String)
                .id(10, 6754867362837696814L);
        entityBuilder.property("lastLoginTime", PropertyType.String)
                .id(11, 2658175073833508410L);
        entityBuilder.property("introduce", PropertyType.String)
                .id(12, 9158161991826632581L);
        entityBuilder.property("isPlayer", PropertyType.String)
                .id(13, 7280459098593336160L);
        entityBuilder.property("canFocus", PropertyType.String)
                .id(14, 2204616150746379592L);
        entityBuilder.property("age", PropertyType.String)
                .id(15, 2172834657734816175L);
        entityBuilder.property("height", PropertyType.String)
                .id(16, 8844757467269860042L);
        entityBuilder.property("weight", PropertyType.String)
                .id(17, 7284682075524201640L);
        entityBuilder.property("constellation", PropertyType.String)
                .id(18, 4905205521995019384L);
        entityBuilder.property("career", PropertyType.String)
                .id(19, 8448596439824751819L);
        entityBuilder.property("idCardPass", PropertyType.String)
                .id(20, 2854071842948677372L);
        entityBuilder.property("lon", PropertyType.String)
                .id(21, 6224555039973939387L);
        entityBuilder.property("lat", PropertyType.String)
                .id(22, 3822057135620146371L);
        entityBuilder.property("minPlayDate", PropertyType.String)
                .id(23, 1917895530377271981L);
        entityBuilder.property("morePlayDate", PropertyType.String)
                .id(24, 4326563753369530702L);
        entityBuilder.property("avgScore", PropertyType.String)
                .id(25, 9187558173854893265L);
        entityBuilder.property("orderCount", PropertyType.String)
                .id(26, 7474146449782063196L);
        entityBuilder.property("totalEvaluate", PropertyType.String)
                .id(27, 4575902258631856922L);
        entityBuilder.property("soundCall", PropertyType.String)
                .id(28, 2377525544903611857L);
        entityBuilder.property("videoCall", PropertyType.String)
                .id(29, 1233968862701793825L);
        entityBuilder.property("chatStatus", PropertyType.String)
                .id(30, 8579979321267640008L);
        entityBuilder.property("showInPlayGround", PropertyType.String)
                .id(31, 459993752175087066L);
        entityBuilder.property("city", PropertyType.String)
                .id(32, 1608299483786123378L);
        entityBuilder.property("soundPath", PropertyType.String)
                .id(33, 5433983828627830893L);
        entityBuilder.property("playSeconds", PropertyType.String)
                .id(34, 1455536802677195413L);
        entityBuilder.property("soundCallPay", PropertyType.String)
                .id(35, 3185892267750537718L);
        entityBuilder.property("videoCallPay", PropertyType.String)
                .id(36, 874478756797240250L);
        entityBuilder.property("rest", PropertyType.String)
                .id(37, 1054710392489204051L);
        entityBuilder.property("notesName", PropertyType.String)
                .id(38, 2222955240226175338L);
        entityBuilder.property("noteInfo", PropertyType.String)
                .id(39, 7475662905594387993L);
        entityBuilder.property("newUser", PropertyType.String)
                .id(40, 3498788453067496058L);
        entityBuilder.property("freshUser", PropertyType.String)
                .id(41, 2504820432633819585L);
        entityBuilder.property("richLevel", PropertyType.String)
                .id(42, 4968190273123906485L);
        entityBuilder.property("beautyLevel", PropertyType.String)
                .id(43, 8995946049794290816L);
        entityBuilder.property("beBan", PropertyType.String)
                .id(44, 258635710178062678L);
        entityBuilder.property("beBanByPlatform", PropertyType.String)
                .id(45, 1904660160943112399L);
        entityBuilder.property("flagId", PropertyType.String)
                .id(46, 6354060066666480611L);
        entityBuilder.property("totalGifCount", PropertyType.String)
                .id(47, 2222209425360680607L);
        entityBuilder.property("totalLightGifCount", PropertyType.String)
                .id(48, 2634565041213779465L);
        entityBuilder.property("weekLightGifCount", PropertyType.String)
                .id(49, 5356544999354000397L);
        entityBuilder.property("beDelPlatform", PropertyType.String)
                .id(50, 7095252351228979121L);
        // This intimacyLevel is a String with id 70, while Chat declares a property with the same
        // name as an Int. Types and ids belong to each entity separately.
        entityBuilder.property("intimacyLevel", PropertyType.String)
                .id(70, 4496990574732870285L);
        entityBuilder.property("showAvatarFrame", PropertyType.String)
                .id(71, 8675748756460974100L);
        entityBuilder.property("sendPic", PropertyType.String)
                .id(72, 1092322099796453543L);
        entityBuilder.property("sendVideo", PropertyType.String)
                .id(73, 8884481377480188014L);
        entityBuilder.property("rejectPicContent", PropertyType.String)
                .id(74, 734581568888814935L);
        entityBuilder.property("rejectVideoContent", PropertyType.String)
                .id(75, 7332538879721354183L);
        entityBuilder.property("topUser", PropertyType.String)
                .id(76, 982913260095859021L);
        entityBuilder.property("currIntimacyValue", PropertyType.String)
                .id(77, 310226166708678314L);
        entityBuilder.property("intimacyValueStart", PropertyType.String)
                .id(78, 7179219665903776268L);
        entityBuilder.property("intimacyValueEnd", PropertyType.String)
                .id(79, 6719941005842682401L);
        // Ids jump from 79 (intimacyValueEnd) to 81. Id 80 is isRest, listed last.
        entityBuilder.property("snapchatSecond", PropertyType.String)
                .id(81, 3116325045472123289L);
        entityBuilder.property("banContent", PropertyType.String)
                .id(82, 6073663899082896445L);
        entityBuilder.property("showRichValue", PropertyType.String)
                .id(83, 984801357452888333L);
        entityBuilder.property("richValueToDiamond", PropertyType.String)
                .id(84, 1148213059255752849L);
        entityBuilder.property("coins", PropertyType.String)
                .id(85, 1833881494834717618L);
        entityBuilder.property("checkRichNeedBeautyLevel", PropertyType.String)
                .id(86, 5337421674523272094L);
        entityBuilder.property("education", PropertyType.String)
                .id(87, 1997508914688550537L);
        entityBuilder.property("personal", PropertyType.String)
                .id(88, 1630202479581610539L);
        entityBuilder.property("communication", PropertyType.String)
                .id(89, 8371200032655892912L);
        entityBuilder.property("fitness", PropertyType.String)
                .id(90, 1008461059175267645L);
        entityBuilder.property("lifestyle", PropertyType.String)
                .id(91, 5184108650659900708L);
        entityBuilder.property("stayCity", PropertyType.String)
                .id(92, 8621904871078546600L);
        entityBuilder.property("sendLocation", PropertyType.String)
                .id(93, 5356729723230400233L);
        entityBuilder.property("rejectLocationContent", PropertyType.String)
                .id(94, 6642012179592120524L);
        entityBuilder.property("sendGif", PropertyType.String)
                .id(95, 5854585798891146091L);
        entityBuilder.property("rejectGifContent", PropertyType.String)
                .id(96, 8763214710312605657L);
        entityBuilder.property("sendSound", PropertyType.String)
                .id(97, 319914033912035213L);
        entityBuilder.property("rejectSendSoundContent", PropertyType.String)
                .id(98, 9118575474170964620L);
        entityBuilder.property("avatarFrameNo", PropertyType.String)
                .id(99, 9187539080977281018L);
        entityBuilder.property("loginUserBeautyLevel", PropertyType.String)
                .id(100, 8588202984141090393L);
        entityBuilder.property("showAboutGif", PropertyType.String)
                .id(101, 803425127934352220L);
        // aboutGifContent is id 104 but comes before 102 and 103. Ids 105 to 107 follow, and then
        // the list goes back to 51.
        entityBuilder.property("aboutGifContent", PropertyType.String)
                .id(104, 2453264545987710481L);
        entityBuilder.property("_interest", PropertyType.String)
                .id(102, 2193718186620976739L);
        entityBuilder.property("_interestList", PropertyType.String)
                .id(103, 7663530545036537111L);
        entityBuilder.property("totalLightGifCountBySendCount", PropertyType.String)
                .id(105, 4406070059799388171L);
        entityBuilder.property("weekLightGifCountBySendCount", PropertyType.String)
                .id(106, 7316816352583409398L);
        // localTurn holds pair 107, the same as lastPropertyId, so it is the highest PlayerInfoDB
        // property even though 20 more entries follow it.
        entityBuilder.property("localTurn", PropertyType.String)
                .id(107, 6251015750072652347L);
        entityBuilder.property("_characterTag", PropertyType.String)
                .id(51, 4834917428872931750L);
        entityBuilder.property("_playItem", PropertyType.String)
                .id(52, 2016345240740914792L);
        entityBuilder.property("_album", PropertyType.String)
                .id(53, 4913810055678958100L);
        entityBuilder.property("_albums", PropertyType.String)
                .id(54, 992774405242967160L);
        entityBuilder.property("_playItemList", PropertyType.String)
                .id(55, 2864483338955810882L);
        entityBuilder.property("_evaluate", PropertyType.String)
                .id(56, 4204992045878591793L);
        entityBuilder.property("_assessments", PropertyType.String)
                .id(57, 5390085190837131420L);
        entityBuilder.property("_userEvaluate", PropertyType.String)
                .id(58, 1255265731795274081L);
        entityBuilder.property("_callItem", PropertyType.String)
                .id(59, 7302883366310197615L);
        entityBuilder.property("_callItemList", PropertyType.String)
                .id(60, 8798150282289392182L);
        entityBuilder.property("_callStyle", PropertyType.String)
                .id(61, 1726175515517833241L);
        entityBuilder.property("_getGifs", PropertyType.String)
                .id(62, 1684997694975921265L);
        entityBuilder.property("_shapeTag", PropertyType.String)
                .id(63, 8440573009013317274L);
        entityBuilder.property("_beforehand", PropertyType.String)
                .id(64, 2288076390034641856L);
        entityBuilder.property("_soundCallTryCard", PropertyType.String)
                .id(65, 3398867084695571018L);
        entityBuilder.property("_videoCallTryCard", PropertyType.String)
                .id(66, 63643239710549476L);
        entityBuilder.property("_squareResources", PropertyType.String)
                .id(67, 7649826010058777537L);
        entityBuilder.property("_weekGifs", PropertyType.String)
                .id(68, 5999739274860425740L);
        entityBuilder.property("_playItemNo", PropertyType.String)
                .id(69, 6796834297310043219L);
        // isRest is id 80 and is the only Bool column in PlayerInfoDB.
        entityBuilder.property("isRest", PropertyType.Bool)
                .id(80, 9080027221144401962L);
        // Closes PlayerInfoDB before PublishBeanDB is opened.
        entityBuilder.entityDone();
    }

    /**
     * PublishBeanDB has entity id 7, the pair that getModel passes to lastEntityId, so it is the
     * highest entity in the model. Its thirteen properties use ids 1 to 13 with no gaps. The
     * counter pair is the same as cover's.
     */
    private static void buildEntityPublishBeanDB(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PublishBeanDB");
        entityBuilder.id(7, 4522161191501889804L).lastPropertyId(13, 8972518230281472591L);
        entityBuilder.property("id", PropertyType.Long)
                .id(1, 3009668157292712621L).flags(1);
        entityBuilder.property("type", PropertyType.Int)
                .id(2, 6136001387115008276L);
        // lat and lon are Int here, whereas PlayerInfoDB and UserInfo declare columns with the
        // same names as String. Each entity keeps its own type for these names.
        entityBuilder.property("lat", PropertyType.Int)
                .id(3, 3537304542870719176L);
        entityBuilder.property("lon", PropertyType.Int)
                .id(4, 304490795421220119L);
        entityBuilder.property("city", PropertyType.String)
                .id(5, 1032933635857839929L);
        entityBuilder.property("content", PropertyType.String)
                .id(6, 8652265340206855390L);
        entityBuilder.property("userId", PropertyType.String)
                .id(7, 6368355326045737488L);
        // payDiamond is a String, like the other PlayerInfoDB and UserInfo amounts, even though
        // type, lat and lon in this entity are Int.
        entityBuilder.property("payDiamond", PropertyType.String)
                .id(10, 523852077734127336L);
        entityBuilder.property("timestamp", PropertyType.Long)
                .id(8, 5828979599475418724L);
        entityBuilder.property("showCity", PropertyType.String)
                .id(11, 23130341727347717L);
        entityBuilder.property("realPersonPass", PropertyType.String)
                .id(12, 8171885490382053424L);
        // fileUrl is the indexed column, with index id 7. FileBeanDB indexes a property with a
        // similar but different name, fileUri.
        entityBuilder.property("fileUrl", PropertyType.String)
                .id(9, 2665244030293598099L).flags(2080)
                .indexId(7, 1139514887669101496L);
        // cover holds pair 13, the same as lastPropertyId for this entity.
        entityBuilder.property("cover", PropertyType.String)
                .id(13, 8972518230281472591L);
        entityBuilder.entityDone();
    }

    /**
     * UserInfo has entity id 3. Most of its columns are Strings. The exceptions are id and dbId
     * (Long), gender (Int), height, waistline and weight (Double) and isBasicInfoSet (Bool).
     */
    private static void buildEntityUserInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserInfo");
        // The counter pair of 131 is the same as localTurn's pair at the end of the list. Ids 6
        // and 88 to 90 are not declared.
        entityBuilder.id(3, 8387159685739189005L).lastPropertyId(131, 41569684692263676L);
        entityBuilder.property("id", PropertyType.Long)
                .id(1, 3397186475718542125L).flags(1);
        // dbId is an ordinary Long column. It does not carry the flags(1) that every entity puts
        // on its id property.
        entityBuilder.property("dbId", PropertyType.Long)
                .id(2, 6266652651018573834L);
        entityBuilder.property("name", PropertyType.String)
                .id(3, 3450817954019993718L);
        // userId is the single indexed column, with index id 3.
        entityBuilder.property("userId", PropertyType.String)
                .id(4, 5686527416060924834L).flags(2080)
                .indexId(3, 316869061484968726L);
        entityBuilder.property("avatar", PropertyType.String)
                .id(5, 5684088821991373377L);
        // gender is id 7. No property with id 6 is declared between avatar (5) and gender.
        entityBuilder.property("gender", PropertyType.Int)
                .id(7, 3510516317141200722L);
        // height, waistline and weight are the only Double columns in the whole model.
        // PlayerInfoDB stores its height and weight as String.
        entityBuilder.property("height", PropertyType.Double)
                .id(8, 1058213879446509899L);
        entityBuilder.property("waistline", PropertyType.Double)
                .id(9, 1216412352181996156L);
        entityBuilder.property("weight", PropertyType.Double)
                .id(10, 6482949360421788707L);
        entityBuilder.property("isBasicInfoSet", PropertyType.Bool)
                .id(11, 2810683266444660091L);
        entityBuilder.property("nickName", PropertyType.String)
                .id(12, 682170621258337167L);
        entityBuilder.property("email", PropertyType.String)
                .id(13, 2455386422028457552L);
        entityBuilder.property("phone", PropertyType.String)
                .id(14, 5845636811601278837L);
        entityBuilder.property("sex", PropertyType.String)
                .id(15, 6976917885278382016L);
        entityBuilder.property("status", PropertyType.String)
                .id(16, 5641961037447036458L);
        entityBuilder.property("invCode", PropertyType.String)
                .id(17, 3135704282229104176L);
        entityBuilder.property("focus", PropertyType.String)
                .id(18, 2691511430766839142L);
        entityBuilder.property("fans", PropertyType.String)
                .id(19, 7852608399418468038L);
        entityBuilder.property("introduce", PropertyType.String)
                .id(20, 5784265737070206107L);
        entityBuilder.property("vistor", PropertyType.String)
                .id(21, 5338362509163662903L);
        entityBuilder.property("accompany", PropertyType.String)
                .id(22, 1203778924812685451L);
        entityBuilder.property("playStatus", PropertyType.String)
                .id(23, 4639132835308563560L);
        entityBuilder.property("birthday", PropertyType.String)
                .id(24, 7981372018835203106L);
        entityBuilder.property("career", PropertyType.String)
                .id(25, 1515007862686299471L);
        entityBuilder.property("_characterTag", PropertyType.String)
                .id(26, 1910242108893282021L);
        entityBuilder.property("_playItem", PropertyType.String)
                .id(27, 7424421966536139325L);
        entityBuilder.property("_albums", PropertyType.String)
                .id(28, 7301700584580186697L);
        entityBuilder.property("_evaluate", PropertyType.String)
                .id(29, 7121106831664221513L);
        entityBuilder.property("_assessments", PropertyType.String)
                .id(30, 8943953592868773666L);
        entityBuilder.property("_userEvaluate", PropertyType.String)
                .id(31, 8078195614384192031L);
        entityBuilder.property("_callItem", PropertyType.String)
                .id(32, 3009499477999398341L);
        entityBuilder.property("_callStyle", PropertyType.String)
                .id(33, 5962868028023789839L);
        entityBuilder.property("_getGifs", PropertyType.String)
                .id(34, 3629476089592372264L);
        entityBuilder.property("_shapeTag", PropertyType.String)
                .id(35, 8998841554056833891L);
        entityBuilder.property("_beforehand", PropertyType.String)
                .id(36, 5075294788984320042L);
        entityBuilder.property("_soundCallTryCard", PropertyType.String)
                .id(37, 2053368428609176328L);
        entityBuilder.property("_videoCallTryCard", PropertyType.String)
                .id(38, 7369595234014549086L);
        entityBuilder.property("_squareResources", PropertyType.String)
                .id(39, 3095222252092008152L);
        entityBuilder.property("_weekGifs", PropertyType.String)
                .id(40, 7387545974270907509L);
        entityBuilder.property("lastLoginTime", PropertyType.String)
                .id(41, 2022280151584845943L);
        entityBuilder.property("showInPlayGround", PropertyType.String)
                .id(42, 8341296203862236930L);
        entityBuilder.property("visitorNeedReal", PropertyType.String)
                .id(43, 7049990656154663763L);
        entityBuilder.property("constellation", PropertyType.String)
                .id(44, 6613274586021660164L);
        entityBuilder.property("realPerson", PropertyType.String)
                .id(45, 3643928906938323802L);
        entityBuilder.property("baseInfo", PropertyType.String)
                .id(46, 8115870089426642821L);
        entityBuilder.property("liveVerifyPic", PropertyType.String)
                .id(47, 5752427690859617259L);
        entityBuilder.property("idCardPass", PropertyType.String)
                .id(48, 7772769053174938467L);
        entityBuilder.property("age", PropertyType.String)
                .id(49, 6246557288625712114L);
        entityBuilder.property("createDate", PropertyType.String)
                .id(50, 4425204760717465728L);
        entityBuilder.property("beInvCode", PropertyType.String)
                .id(51, 3301148431425522216L);
        entityBuilder.property("lon", PropertyType.String)
                .id(52, 5590715145838300926L);
        entityBuilder.property("lat", PropertyType.String)
                .id(53, 1817142922820000189L);
        entityBuilder.property("sayHelloContent", PropertyType.String)
                .id(54, 1692621644249957289L);
        entityBuilder.property("maxItemPrice", PropertyType.String)
                .id(55, 5660857249872435853L);
        entityBuilder.property("minItemPrice", PropertyType.String)
                .id(56, 935692530298816028L);
        entityBuilder.property("userLevel", PropertyType.String)
                .id(57, 2986962601302019044L);
        entityBuilder.property("nccToken", PropertyType.String)
                .id(58, 7176605702192007414L);
        entityBuilder.property("isPlayer", PropertyType.String)
                .id(59, 5883629147414040009L);
        entityBuilder.property("minPlayDate", PropertyType.String)
                .id(60, 2302513592214128805L);
        entityBuilder.property("morePlayDate", PropertyType.String)
                .id(61, 8307205169928893886L);
        entityBuilder.property("avgScore", PropertyType.String)
                .id(62, 2521805313130319864L);
        entityBuilder.property("orderCount", PropertyType.String)
                .id(63, 4041027443048301370L);
        entityBuilder.property("totalEvaluate", PropertyType.String)
                .id(64, 6530487309592644423L);
        entityBuilder.property("soundCall", PropertyType.String)
                .id(65, 514607872517818342L);
        entityBuilder.property("videoCall", PropertyType.String)
                .id(66, 1960781319269404340L);
        entityBuilder.property("chatStatus", PropertyType.String)
                .id(67, 8418325276952269489L);
        entityBuilder.property("coins", PropertyType.String)
                .id(68, 7151692025500581574L);
        entityBuilder.property("diamond", PropertyType.String)
                .id(69, 4047038890627039861L);
        entityBuilder.property("balance", PropertyType.String)
                .id(70, 1868562900762553322L);
        entityBuilder.property("city", PropertyType.String)
                .id(71, 111772648735233210L);
        entityBuilder.property("soundPath", PropertyType.String)
                .id(72, 3705076643378949676L);
        entityBuilder.property("playSeconds", PropertyType.String)
                .id(73, 9025608176245311796L);
        entityBuilder.property("soundCallPerHour", PropertyType.String)
                .id(74, 9158570649904560247L);
        entityBuilder.property("videoCallPerHour", PropertyType.String)
                .id(75, 5552060363744532202L);
        entityBuilder.property("rest", PropertyType.String)
                .id(76, 1878178384650933418L);
        entityBuilder.property("sayHello", PropertyType.String)
                .id(77, 1971986358597878320L);
        entityBuilder.property("richLevel", PropertyType.String)
                .id(78, 471287460622868942L);
        entityBuilder.property("beautyLevel", PropertyType.String)
                .id(79, 1292823209320927558L);
        entityBuilder.property("googleId", PropertyType.String)
                .id(80, 2017907501169597300L);
        entityBuilder.property("iosId", PropertyType.String)
                .id(81, 7293420269935772286L);
        entityBuilder.property("phonePrefix", PropertyType.String)
                .id(82, 9036607870142715184L);
        entityBuilder.property("flagId", PropertyType.String)
                .id(83, 6956440353087722102L);
        entityBuilder.property("totalGifCount", PropertyType.String)
                .id(84, 5311292347881285807L);
        entityBuilder.property("totalLightGifCount", PropertyType.String)
                .id(85, 6401339275009813492L);
        entityBuilder.property("weekLightGifCount", PropertyType.String)
                .id(86, 7046549812864553558L);
        entityBuilder.property("beDelPlatform", PropertyType.String)
                .id(87, 7089962602731648231L);
        // Ids 88 to 90 do not appear: beDelPlatform is 87 and intimacyLevel is 91.
        entityBuilder.property("intimacyLevel", PropertyType.String)
                .id(91, 6405097704401580963L);
        entityBuilder.property("showAvatarFrame", PropertyType.String)
                .id(92, 8528339136203745724L);
        entityBuilder.property("sendPic", PropertyType.String)
                .id(93, 4945389940365535009L);
        entityBuilder.property("sendVideo", PropertyType.String)
                .id(94, 3917534849546990767L);
        entityBuilder.property("rejectPicContent", PropertyType.String)
                .id(95, 2737954414915285688L);
        entityBuilder.property("rejectVideoContent", PropertyType.String)
                .id(96, 3652802767602510104L);
        entityBuilder.property("topUser", PropertyType.String)
                .id(97, 7981329161453273898L);
        entityBuilder.property("currIntimacyValue", PropertyType.String)
                .id(98, 7385673229545063390L);
        entityBuilder.property("intimacyValueStart", PropertyType.String)
                .id(99, 1935345593450739604L);
        entityBuilder.property("intimacyValueEnd", PropertyType.String)
                .id(100, 1100068035632745121L);
        entityBuilder.property("snapchatSecond", PropertyType.String)
                .id(101, 3412271014923205582L);
        entityBuilder.property("banContent", PropertyType.String)
                .id(102, 6497779711323816581L);
        entityBuilder.property("showRichValue", PropertyType.String)
                .id(103, 2278294345699222733L);
        entityBuilder.property("richValueToDiamond", PropertyType.String)
                .id(104, 1346488118976600229L);
        entityBuilder.property("checkRichNeedBeautyLevel", PropertyType.String)
                .id(105, 5444919660261606436L);
        // countryCode (123) and unlockBaseInfoLevel (124) are listed between 105 and 106. Their
        // ids are above the 106 to 122 block that follows.
        entityBuilder.property("countryCode", PropertyType.String)
                .id(123, 8852462946941669701L);
        entityBuilder.property("unlockBaseInfoLevel", PropertyType.String)
                .id(124, 6782732270804674133L);
        entityBuilder.property("education", PropertyType.String)
                .id(106, 3743276287293501959L);
        entityBuilder.property("personal", PropertyType.String)
                .id(107, 6541698418745714067L);
        entityBuilder.property("communication", PropertyType.String)
                .id(108, 5817115160436466351L);
        entityBuilder.property("fitness", PropertyType.String)
                .id(109, 3369006568071789156L);
        entityBuilder.property("lifestyle", PropertyType.String)
                .id(110, 6637152289137226897L);
        entityBuilder.property("stayCity", PropertyType.String)
                .id(111, 3050777557570722984L);
        entityBuilder.property("sendLocation", PropertyType.String)
                .id(112, 3443896837233963414L);
        entityBuilder.property("rejectLocationContent", PropertyType.String)
                .id(113, 4908727551328986096L);
        entityBuilder.property("sendGif", PropertyType.String)
                .id(114, 2072971022821022316L);
        entityBuilder.property("rejectGifContent", PropertyType.String)
                .id(115, 2821489555075354738L);
        entityBuilder.property("sendSound", PropertyType.String)
                .id(116, 3711887565501110743L);
        entityBuilder.property("rejectSendSoundContent", PropertyType.String)
                .id(117, 4824172060118512385L);
        entityBuilder.property("avatarFrameNo", PropertyType.String)
                .id(118, 1465016019099776154L);
        entityBuilder.property("loginUserBeautyLevel", PropertyType.String)
                .id(119, 995450430698768496L);
        entityBuilder.property("showAboutGif", PropertyType.String)
                .id(120, 5417696796255735350L);
        entityBuilder.property("_interest", PropertyType.String)
                .id(121, 373544066078244346L);
        entityBuilder.property("_interestList", PropertyType.String)
                .id(122, 7489715292579081035L);
        // From here to the end, ids 125 to 131 run in order.
        entityBuilder.property("showRichValueByLevel", PropertyType.String)
                .id(125, 3569977568665936129L);
        entityBuilder.property("showWhoLookMeByRichLevel", PropertyType.String)
                .id(126, 9006453141128463860L);
        entityBuilder.property("showWhoLookMeByBeautyLevel", PropertyType.String)
                .id(127, 1581817789231547067L);
        entityBuilder.property("recommendBadge", PropertyType.String)
                .id(128, 93338276825493221L);
        entityBuilder.property("totalLightGifCountBySendCount", PropertyType.String)
                .id(129, 5645173798114117093L);
        entityBuilder.property("weekLightGifCountBySendCount", PropertyType.String)
                .id(130, 2226650232668119635L);
        // localTurn holds pair 131, the same as lastPropertyId, so it is the highest UserInfo
        // property. A new property here needs id 132 or higher.
        entityBuilder.property("localTurn", PropertyType.String)
                .id(131, 41569684692263676L);
        // Closes the last entity, after which getModel calls build() on the shared modelBuilder.
        entityBuilder.entityDone();
    }
}
