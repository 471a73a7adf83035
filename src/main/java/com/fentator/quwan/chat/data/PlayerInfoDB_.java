/*
 * Describes the PlayerInfoDB entity to the ObjectBox store: its names, its entity id, a Property
 * for each persisted field, the id getter and the cursor factory. A single shared instance is
 * built first and handed to every Property, and the store reads everything back through the
 * EntityInfo getters. Every field except the long id and the boolean isRest is stored as a String.
 * The static fields must keep their current order, because each initializer uses values set by the
 * ones above it.
 */
package com.fentator.quwan.chat.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Implements EntityInfo so the store can fetch the metadata through one instance, while the public
 * static Property fields let query code name a field directly, such as PlayerInfoDB_.playerId.
 */
public final class PlayerInfoDB_ implements EntityInfo<PlayerInfoDB> {

    /**
     * getDbName returns the same text as a literal instead of reading this constant, so renaming
     * one means renaming the other.
     */
    public static final String __DB_NAME = "PlayerInfoDB";

    /**
     * getEntityId returns the literal 5 rather than this constant, so the two must stay equal.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "PlayerInfoDB";

    public static final Class<PlayerInfoDB> __ENTITY_CLASS = PlayerInfoDB.class;

    /**
     * Must be created before the Property fields below, because each one passes __INSTANCE to its
     * constructor and static fields initialize from top to bottom. Moving this line lower would
     * give those properties a null entity.
     */
    public static final PlayerInfoDB_ __INSTANCE = new PlayerInfoDB_();

    /**
     * The Property arguments are the entity info, the ordinal, the property id, the Java type and
     * the name. This one also sets the id flag and a database name. The ordinal is the index in
     * __ALL_PROPERTIES, while the property id is the id in the model, so the two need not match.
     * This key is a primitive long, unlike the String fields that follow.
     */
    public static final Property<PlayerInfoDB> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,
            "id");
    /**
     * From playerId through beDelPlatform, the property id is the ordinal plus one. For example,
     * playerId has ordinal 1 and id 2, and beDelPlatform has ordinal 49 and id 50.
     */
    public static final Property<PlayerInfoDB> playerId = new Property<>(__INSTANCE, 1, 2, String.class, "playerId");
    public static final Property<PlayerInfoDB> avatar = new Property<>(__INSTANCE, 2, 3, String.class, "avatar");
    public static final Property<PlayerInfoDB> sex = new Property<>(__INSTANCE, 3, 4, String.class, "sex");
    public static final Property<PlayerInfoDB> nickName = new Property<>(__INSTANCE, 4, 5, String.class, "nickName");
    public static final Property<PlayerInfoDB> realPerson = new Property<>(__INSTANCE, 5, 6, String.class, "realPerson");
    public static final Property<PlayerInfoDB> baseInfo = new Property<>(__INSTANCE, 6, 7, String.class, "baseInfo");
    public static final Property<PlayerInfoDB> playStatus = new Property<>(__INSTANCE, 7, 8, String.class, "playStatus");
    public static final Property<PlayerInfoDB> distance = new Property<>(__INSTANCE, 8, 9, String.class, "distance");
    public static final Property<PlayerInfoDB> onLine = new Property<>(__INSTANCE, 9, 10, String.class, "onLine");
    public static final Property<PlayerInfoDB> lastLoginTime = new Property<>(__INSTANCE, 10, 11, String.class, "lastLoginTime");
    public static final Property<PlayerInfoDB> introduce = new Property<>(__INSTANCE, 11, 12, String.class, "introduce");
    public static final Property<PlayerInfoDB> isPlayer = new Property<>(__INSTANCE, 12, 13, String.class, "isPlayer");
    public static final Property<PlayerInfoDB> canFocus = new Property<>(__INSTANCE, 13, 14, String.class, "canFocus");
    public static final Property<PlayerInfoDB> age = new Property<>(__INSTANCE, 14, 15, String.class, "age");
    public static final Property<PlayerInfoDB> height = new Property<>(__INSTANCE, 15, 16, String.class, "height");
    public static final Property<PlayerInfoDB> weight = new Property<>(__INSTANCE, 16, 17, String.class, "weight");
    public static final Property<PlayerInfoDB> constellation = new Property<>(__INSTANCE, 17, 18, String.class, "constellation");
    public static final Property<PlayerInfoDB> career = new Property<>(__INSTANCE, 18, 19, String.class, "career");
    public static final Property<PlayerInfoDB> idCardPass = new Property<>(__INSTANCE, 19, 20, String.class, "idCardPass");
    public static final Property<PlayerInfoDB> lon = new Property<>(__INSTANCE, 20, 21, String.class, "lon");
    public static final Property<PlayerInfoDB> lat = new Property<>(__INSTANCE, 21, 22, String.class, "lat");
    public static final Property<PlayerInfoDB> minPlayDate = new Property<>(__INSTANCE, 22, 23, String.class, "minPlayDate");
    public static final Property<PlayerInfoDB> morePlayDate = new Property<>(__INSTANCE, 23, 24, String.class, "morePlayDate");
    public static final Property<PlayerInfoDB> avgScore = new Property<>(__INSTANCE, 24, 25, String.class, "avgScore");
    public static final Property<PlayerInfoDB> orderCount = new Property<>(__INSTANCE, 25, 26, String.class, "orderCount");
    public static final Property<PlayerInfoDB> totalEvaluate = new Property<>(__INSTANCE, 26, 27, String.class, "totalEvaluate");
    public static final Property<PlayerInfoDB> soundCall = new Property<>(__INSTANCE, 27, 28, String.class, "soundCall");
    public static final Property<PlayerInfoDB> videoCall = new Property<>(__INSTANCE, 28, 29, String.class, "videoCall");
    public static final Property<PlayerInfoDB> chatStatus = new Property<>(__INSTANCE, 29, 30, String.class, "chatStatus");
    public static final Property<PlayerInfoDB> showInPlayGround = new Property<>(__INSTANCE, 30, 31, String.class, "showInPlayGround");
    public static final Property<PlayerInfoDB> city = new Property<>(__INSTANCE, 31, 32, String.class, "city");
    public static final Property<PlayerInfoDB> soundPath = new Property<>(__INSTANCE, 32, 33, String.class, "soundPath");
    public static final Property<PlayerInfoDB> playSeconds = new Property<>(__INSTANCE, 33, 34, String.class, "playSeconds");
    public static final Property<PlayerInfoDB> soundCallPay = new Property<>(__INSTANCE, 34, 35, String.class, "soundCallPay");
    public static final Property<PlayerInfoDB> videoCallPay = new Property<>(__INSTANCE, 35, 36, String.class, "videoCallPay");
    public static final Property<PlayerInfoDB> rest = new Property<>(__INSTANCE, 36, 37, String.class, "rest");
    public static final Property<PlayerInfoDB> notesName = new Property<>(__INSTANCE, 37, 38, String.class, "notesName");
    public static final Property<PlayerInfoDB> noteInfo = new Property<>(__INSTANCE, 38, 39, String.class, "noteInfo");
    public static final Property<PlayerInfoDB> newUser = new Property<>(__INSTANCE, 39, 40, String.class, "newUser");
    public static final Property<PlayerInfoDB> freshUser = new Property<>(__INSTANCE, 40, 41, String.class, "freshUser");
    public static final Property<PlayerInfoDB> richLevel = new Property<>(__INSTANCE, 41, 42, String.class, "richLevel");
    public static final Property<PlayerInfoDB> beautyLevel = new Property<>(__INSTANCE, 42, 43, String.class, "beautyLevel");
    public static final Property<PlayerInfoDB> beBan = new Property<>(__INSTANCE, 43, 44, String.class, "beBan");
    public static final Property<PlayerInfoDB> beBanByPlatform = new Property<>(__INSTANCE, 44, 45, String.class, "beBanByPlatform");
    public static final Property<PlayerInfoDB> flagId = new Property<>(__INSTANCE, 45, 46, String.class, "flagId");
    public static final Property<PlayerInfoDB> totalGifCount = new Property<>(__INSTANCE, 46, 47, String.class, "totalGifCount");
    public static final Property<PlayerInfoDB> totalLightGifCount = new Property<>(__INSTANCE, 47, 48, String.class, "totalLightGifCount");
    public static final Property<PlayerInfoDB> weekLightGifCount = new Property<>(__INSTANCE, 48, 49, String.class, "weekLightGifCount");
    public static final Property<PlayerInfoDB> beDelPlatform = new Property<>(__INSTANCE, 49, 50, String.class, "beDelPlatform");
    /**
     * The ids jump here: intimacyLevel has ordinal 50 but id 70. Ids 51 to 69 belong to the
     * underscore fields further down, from _characterTag (51) to _playItemNo (69).
     */
    public static final Property<PlayerInfoDB> intimacyLevel = new Property<>(__INSTANCE, 50, 70, String.class, "intimacyLevel");
    public static final Property<PlayerInfoDB> showAvatarFrame = new Property<>(__INSTANCE, 51, 71, String.class, "showAvatarFrame");
    public static final Property<PlayerInfoDB> sendPic = new Property<>(__INSTANCE, 52, 72, String.class, "sendPic");
    public static final Property<PlayerInfoDB> sendVideo = new Property<>(__INSTANCE, 53, 73, String.class, "sendVideo");
    public static final Property<PlayerInfoDB> rejectPicContent = new Property<>(__INSTANCE, 54, 74, String.class, "rejectPicContent");
    public static final Property<PlayerInfoDB> rejectVideoContent = new Property<>(__INSTANCE, 55, 75, String.class, "rejectVideoContent");
    public static final Property<PlayerInfoDB> topUser = new Property<>(__INSTANCE, 56, 76, String.class, "topUser");
    public static final Property<PlayerInfoDB> currIntimacyValue = new Property<>(__INSTANCE, 57, 77, String.class, "currIntimacyValue");
    public static final Property<PlayerInfoDB> intimacyValueStart = new Property<>(__INSTANCE, 58, 78, String.class, "intimacyValueStart");
    public static final Property<PlayerInfoDB> intimacyValueEnd = new Property<>(__INSTANCE, 59, 79, String.class, "intimacyValueEnd");
    /**
     * Id 80 is passed over in this run because isRest holds it, so snapchatSecond takes 81 while
     * its ordinal is 60.
     */
    public static final Property<PlayerInfoDB> snapchatSecond = new Property<>(__INSTANCE, 60, 81, String.class, "snapchatSecond");
    public static final Property<PlayerInfoDB> banContent = new Property<>(__INSTANCE, 61, 82, String.class, "banContent");
    public static final Property<PlayerInfoDB> showRichValue = new Property<>(__INSTANCE, 62, 83, String.class, "showRichValue");
    public static final Property<PlayerInfoDB> richValueToDiamond = new Property<>(__INSTANCE, 63, 84, String.class, "richValueToDiamond");
    public static final Property<PlayerInfoDB> coins = new Property<>(__INSTANCE, 64, 85, String.class, "coins");
    public static final Property<PlayerInfoDB> checkRichNeedBeautyLevel = new Property<>(__INSTANCE, 65, 86, String.class, "checkRichNeedBeautyLevel");
    public static final Property<PlayerInfoDB> education = new Property<>(__INSTANCE, 66, 87, String.class, "education");
    public static final Property<PlayerInfoDB> personal = new Property<>(__INSTANCE, 67, 88, String.class, "personal");
    public static final Property<PlayerInfoDB> communication = new Property<>(__INSTANCE, 68, 89, String.class, "communication");
    public static final Property<PlayerInfoDB> fitness = new Property<>(__INSTANCE, 69, 90, String.class, "fitness");
    public static final Property<PlayerInfoDB> lifestyle = new Property<>(__INSTANCE, 70, 91, String.class, "lifestyle");
    public static final Property<PlayerInfoDB> stayCity = new Property<>(__INSTANCE, 71, 92, String.class, "stayCity");
    public static final Property<PlayerInfoDB> sendLocation = new Property<>(__INSTANCE, 72, 93, String.class, "sendLocation");
    public static final Property<PlayerInfoDB> rejectLocationContent = new Property<>(__INSTANCE, 73, 94, String.class, "rejectLocationContent");
    public static final Property<PlayerInfoDB> sendGif = new Property<>(__INSTANCE, 74, 95, String.class, "sendGif");
    public static final Property<PlayerInfoDB> rejectGifContent = new Property<>(__INSTANCE, 75, 96, String.class, "rejectGifContent");
    public static final Property<PlayerInfoDB> sendSound = new Property<>(__INSTANCE, 76, 97, String.class, "sendSound");
    public static final Property<PlayerInfoDB> rejectSendSoundContent = new Property<>(__INSTANCE, 77, 98, String.class, "rejectSendSoundContent");
    public static final Property<PlayerInfoDB> avatarFrameNo = new Property<>(__INSTANCE, 78, 99, String.class, "avatarFrameNo");
    public static final Property<PlayerInfoDB> loginUserBeautyLevel = new Property<>(__INSTANCE, 79, 100, String.class, "loginUserBeautyLevel");
    public static final Property<PlayerInfoDB> showAboutGif = new Property<>(__INSTANCE, 80, 101, String.class, "showAboutGif");
    /**
     * aboutGifContent has id 104 while the next two have 102 and 103. Ids are therefore not sorted
     * by ordinal even inside one run, and code that looks up by one must not derive the other.
     */
    public static final Property<PlayerInfoDB> aboutGifContent = new Property<>(__INSTANCE, 81, 104, String.class, "aboutGifContent");
    public static final Property<PlayerInfoDB> _interest = new Property<>(__INSTANCE, 82, 102, String.class, "_interest");
    public static final Property<PlayerInfoDB> _interestList = new Property<>(__INSTANCE, 83, 103, String.class, "_interestList");
    /**
     * The ids resume at 105 after aboutGifContent's 104, and localTurn ends this run with 107, the
     * highest id used.
     */
    public static final Property<PlayerInfoDB> totalLightGifCountBySendCount = new Property<>(__INSTANCE, 84, 105, String.class, "totalLightGifCountBySendCount");
    public static final Property<PlayerInfoDB> weekLightGifCountBySendCount = new Property<>(__INSTANCE, 85, 106, String.class, "weekLightGifCountBySendCount");
    public static final Property<PlayerInfoDB> localTurn = new Property<>(__INSTANCE, 86, 107, String.class, "localTurn");
    /**
     * The underscore fields hold ordinals 87 to 105 and ids 51 to 69 in step, filling the gap left
     * before intimacyLevel.
     */
    public static final Property<PlayerInfoDB> _characterTag = new Property<>(__INSTANCE, 87, 51, String.class, "_characterTag");
    public static final Property<PlayerInfoDB> _playItem = new Property<>(__INSTANCE, 88, 52, String.class, "_playItem");
    public static final Property<PlayerInfoDB> _album = new Property<>(__INSTANCE, 89, 53, String.class, "_album");
    public static final Property<PlayerInfoDB> _albums = new Property<>(__INSTANCE, 90, 54, String.class, "_albums");
    public static final Property<PlayerInfoDB> _playItemList = new Property<>(__INSTANCE, 91, 55, String.class, "_playItemList");
    public static final Property<PlayerInfoDB> _evaluate = new Property<>(__INSTANCE, 92, 56, String.class, "_evaluate");
    public static final Property<PlayerInfoDB> _assessments = new Property<>(__INSTANCE, 93, 57, String.class, "_assessments");
    public static final Property<PlayerInfoDB> _userEvaluate = new Property<>(__INSTANCE, 94, 58, String.class, "_userEvaluate");
    public static final Property<PlayerInfoDB> _callItem = new Property<>(__INSTANCE, 95, 59, String.class, "_callItem");
    public static final Property<PlayerInfoDB> _callItemList = new Property<>(__INSTANCE, 96, 60, String.class, "_callItemList");
    public static final Property<PlayerInfoDB> _callStyle = new Property<>(__INSTANCE, 97, 61, String.class, "_callStyle");
    public static final Property<PlayerInfoDB> _getGifs = new Property<>(__INSTANCE, 98, 62, String.class, "_getGifs");
    public static final Property<PlayerInfoDB> _shapeTag = new Property<>(__INSTANCE, 99, 63, String.class, "_shapeTag");
    public static final Property<PlayerInfoDB> _beforehand = new Property<>(__INSTANCE, 100, 64, String.class, "_beforehand");
    public static final Property<PlayerInfoDB> _soundCallTryCard = new Property<>(__INSTANCE, 101, 65, String.class, "_soundCallTryCard");
    public static final Property<PlayerInfoDB> _videoCallTryCard = new Property<>(__INSTANCE, 102, 66, String.class, "_videoCallTryCard");
    public static final Property<PlayerInfoDB> _squareResources = new Property<>(__INSTANCE, 103, 67, String.class, "_squareResources");
    public static final Property<PlayerInfoDB> _weekGifs = new Property<>(__INSTANCE, 104, 68, String.class, "_weekGifs");
    public static final Property<PlayerInfoDB> _playItemNo = new Property<>(__INSTANCE, 105, 69, String.class, "_playItemNo");
    /**
     * isRest is the only boolean and the last property, with ordinal 106 and id 80. With it, the
     * 107 properties use every id from 1 to 107 exactly once, and every ordinal from 0 to 106
     * exactly once.
     */
    public static final Property<PlayerInfoDB> isRest = new Property<>(__INSTANCE, 106, 80, boolean.class, "isRest");

    /**
     * Lists the properties in ordinal order, so each entry's index equals its ordinal: id is at 0
     * and isRest at 106. A new field must go in at the index matching its ordinal. The array must
     * be declared after all the properties, because placing it earlier would fill it with nulls. A
     * raw Property array is used because Java cannot create a generic array, which leaves an
     * unchecked assignment.
     */
    public static final Property<PlayerInfoDB>[] __ALL_PROPERTIES = new Property[]{
            id,
            playerId,
            avatar,
            sex,
            nickName,
            realPerson,
            baseInfo,
            playStatus,
            distance,
            onLine,
            lastLoginTime,
            introduce,
            isPlayer,
            canFocus,
            age,
            height,
            weight,
            constellation,
            career,
            idCardPass,
            lon,
            lat,
            minPlayDate,
            morePlayDate,
            avgScore,
            orderCount,
            totalEvaluate,
            soundCall,
            videoCall,
            chatStatus,
            showInPlayGround,
            city,
            soundPath,
            playSeconds,
            soundCallPay,
            videoCallPay,
            rest,
            notesName,
            noteInfo,
            newUser,
            freshUser,
            richLevel,
            beautyLevel,
            beBan,
            beBanByPlatform,
            flagId,
            totalGifCount,
            totalLightGifCount,
            weekLightGifCount,
            beDelPlatform,
            intimacyLevel,
            showAvatarFrame,
            sendPic,
            sendVideo,
            rejectPicContent,
            rejectVideoContent,
            topUser,
            currIntimacyValue,
            intimacyValueStart,
            intimacyValueEnd,
            snapchatSecond,
            banContent,
            showRichValue,
            richValueToDiamond,
            coins,
            checkRichNeedBeautyLevel,
            education,
            personal,
            communication,
            fitness,
            lifestyle,
            stayCity,
            sendLocation,
            rejectLocationContent,
            sendGif,
            rejectGifContent,
            sendSound,
            rejectSendSoundContent,
            avatarFrameNo,
            loginUserBeautyLevel,
            showAboutGif,
            aboutGifContent,
            _interest,
            _interestList,
            totalLightGifCountBySendCount,
            weekLightGifCountBySendCount,
            localTurn,
            _characterTag,
            _playItem,
            _album,
            _albums,
            _playItemList,
            _evaluate,
            _assessments,
            _userEvaluate,
            _callItem,
            _callItemList,
            _callStyle,
            _getGifs,
            _shapeTag,
            _beforehand,
            _soundCallTryCard,
            _videoCallTryCard,
            _squareResources,
            _weekGifs,
            _playItemNo,
            isRest
    };

    /**
     * Aliases id, and must follow it, because declaring it earlier would leave it null.
     */
    public static final Property<PlayerInfoDB> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        // Returns a literal instead of __ENTITY_NAME, so the two must be kept the same by hand.
        return "PlayerInfoDB";
    }

    @Override
    public Class<PlayerInfoDB> getEntityClass() {
        // Returns the class literal directly; it matches __ENTITY_CLASS.
        return PlayerInfoDB.class;
    }

    @Override
    public String getDbName() {
        return "PlayerInfoDB";
    }

    @Override
    public Property<PlayerInfoDB>[] getAllProperties() {
        // Returns the shared static array itself, so a caller that writes into it changes the
        // metadata seen by every other user.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PlayerInfoDB> getIdProperty() {
        // Names the long id, not the String playerId, as the key the store uses for this entity.
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PlayerInfoDB> getIdGetter() {
        // __ID_GETTER is declared at the bottom of the class, but it is read only when this method
        // runs, which is after class initialization has assigned it.
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PlayerInfoDB> getCursorFactory() {
        // Supplies the factory the store calls to create a PlayerInfoDB cursor for a transaction.
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return 5;
    }

    /**
     * Reads the key straight from the entity's getId. A null entity makes this throw
     * NullPointerException, so callers must pass a real object.
     */
    static final class PlayerInfoDBIdGetter implements IdGetter<PlayerInfoDB> {
        @Override
        public long getId(PlayerInfoDB object) {
            return object.getId();
        }
    }

    /**
     * This one factory instance serves every cursor creation for this entity.
     */
    public static final CursorFactory<PlayerInfoDB> __CURSOR_FACTORY = new PlayerInfoDBCursor.Factory();

    /**
     * This stateless getter is shared through getIdGetter.
     */
    static final PlayerInfoDBIdGetter __ID_GETTER = new PlayerInfoDBIdGetter();
}
