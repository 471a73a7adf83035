/*
 * Describes the UserInfo entity to the ObjectBox store: its names, its numeric entity id, one
 * Property descriptor per stored field, the factory that makes cursors for reading and writing
 * rows, and how an object's id is read. All state is static and final and is built once when the
 * class initializes. The single __INSTANCE is passed into every Property, so each descriptor
 * points back at this entity. The EntityInfo methods only return those static fields, so the store
 * and query code get the same objects on every call. Query code uses the public Property fields,
 * such as name or userId, to build conditions, while the store reaches the descriptor array, id
 * property and id getter through the interface methods.
 */
package com.fentator.quwan.chat.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * The class is final and holds no instance state. Its one instance exists so that library code can
 * reach these descriptors through the EntityInfo interface instead of through static fields.
 */
public final class UserInfo_ implements EntityInfo<UserInfo> {

    /**
     * Name under which the store keeps this entity, returned by getDbName; it matches
     * __ENTITY_NAME here, but the two are separate fields and are read by separate methods.
     */
    public static final String __DB_NAME = "UserInfo";

    /**
     * Fixed literal returned by getEntityId; nothing in this class derives it from the names or
     * descriptors.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "UserInfo";

    /**
     * Class object returned by getEntityClass, which tells generic store code what Java type its
     * rows map to.
     */
    public static final Class<UserInfo> __ENTITY_CLASS = UserInfo.class;

    /**
     * One shared factory serves every call to getCursorFactory; the store asks it for the cursors
     * that read and write UserInfo rows.
     */
    public static final CursorFactory<UserInfo> __CURSOR_FACTORY = new UserInfoCursor.Factory();

    /**
     * Package-private, unlike the other constants, so code outside this package can reach it only
     * through getIdGetter.
     */
    static final UserInfoIdGetter __ID_GETTER = new UserInfoIdGetter();

    /**
     * Java runs static initializers top to bottom, so this must stay above every Property field.
     * If it were moved below them, each descriptor would be built with a null entity.
     */
    public final static UserInfo_ __INSTANCE = new UserInfo_();

    /**
     * Only the id descriptor uses the seven-argument constructor: ordinal 0, property id 1, type
     * long, the isId flag set to true and an explicit database name. The same object is exposed
     * again as __ID_PROPERTY below.
     */
    public final static Property<UserInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * In every descriptor the first number is the ordinal, which equals its index in
     * __ALL_PROPERTIES, and the second is the property id; dbId sits at index 1 with id 2.
     * Although dbId is also a long, it lacks the isId flag, so the store treats it as an ordinary
     * value rather than the key.
     */
    public final static Property<UserInfo> dbId = new Property<>(__INSTANCE, 1, 2, long.class, "dbId");

    public final static Property<UserInfo> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");

    public final static Property<UserInfo> userId = new Property<>(__INSTANCE, 3, 4, String.class, "userId");

    public final static Property<UserInfo> avatar = new Property<>(__INSTANCE, 4, 5, String.class, "avatar");

    /**
     * Property ids are not simply the ordinal plus one. Gender has ordinal 5 but id 7, and no
     * descriptor here uses id 6. Code that maps ids to descriptors must read the second argument
     * and not compute it from the array position.
     */
    public final static Property<UserInfo> gender = new Property<>(__INSTANCE, 5, 7, int.class, "gender");

    /**
     * Height, waistline and weight are the only double descriptors. Together with id, dbId, gender
     * and isBasicInfoSet they are the seven properties that are not typed String; all 120 others
     * are String.
     */
    public final static Property<UserInfo> height = new Property<>(__INSTANCE, 6, 8, double.class, "height");

    public final static Property<UserInfo> waistline = new Property<>(__INSTANCE, 7, 9, double.class, "waistline");

    public final static Property<UserInfo> weight = new Property<>(__INSTANCE, 8, 10, double.class, "weight");

    /**
     * The one boolean descriptor in the entity, so conditions on it compare true or false rather
     * than text.
     */
    public final static Property<UserInfo> isBasicInfoSet = new Property<>(__INSTANCE, 9, 11, boolean.class, "isBasicInfoSet");

    public final static Property<UserInfo> nickName = new Property<>(__INSTANCE, 10, 12, String.class, "nickName");

    public final static Property<UserInfo> email = new Property<>(__INSTANCE, 11, 13, String.class, "email");

    public final static Property<UserInfo> phone = new Property<>(__INSTANCE, 12, 14, String.class, "phone");

    public final static Property<UserInfo> sex = new Property<>(__INSTANCE, 13, 15, String.class, "sex");

    public final static Property<UserInfo> status = new Property<>(__INSTANCE, 14, 16, String.class, "status");

    public final static Property<UserInfo> invCode = new Property<>(__INSTANCE, 15, 17, String.class, "invCode");

    public final static Property<UserInfo> focus = new Property<>(__INSTANCE, 16, 18, String.class, "focus");

    public final static Property<UserInfo> fans = new Property<>(__INSTANCE, 17, 19, String.class, "fans");

    public final static Property<UserInfo> introduce = new Property<>(__INSTANCE, 18, 20, String.class, "introduce");

    public final static Property<UserInfo> vistor = new Property<>(__INSTANCE, 19, 21, String.class, "vistor");

    public final static Property<UserInfo> accompany = new Property<>(__INSTANCE, 20, 22, String.class, "accompany");

    public final static Property<UserInfo> playStatus = new Property<>(__INSTANCE, 21, 23, String.class, "playStatus");

    public final static Property<UserInfo> birthday = new Property<>(__INSTANCE, 22, 24, String.class, "birthday");

    public final static Property<UserInfo> career = new Property<>(__INSTANCE, 23, 25, String.class, "career");

    public final static Property<UserInfo> _characterTag = new Property<>(__INSTANCE, 24, 26, String.class, "_characterTag");

    public final static Property<UserInfo> _playItem = new Property<>(__INSTANCE, 25, 27, String.class, "_playItem");

    public final static Property<UserInfo> _albums = new Property<>(__INSTANCE, 26, 28, String.class, "_albums");

    public final static Property<UserInfo> _evaluate = new Property<>(__INSTANCE, 27, 29, String.class, "_evaluate");

    public final static Property<UserInfo> _assessments = new Property<>(__INSTANCE, 28, 30, String.class, "_assessments");

    public final static Property<UserInfo> _userEvaluate = new Property<>(__INSTANCE, 29, 31, String.class, "_userEvaluate");

    public final static Property<UserInfo> _callItem = new Property<>(__INSTANCE, 30, 32, String.class, "_callItem");

    public final static Property<UserInfo> _callStyle = new Property<>(__INSTANCE, 31, 33, String.class, "_callStyle");

    public final static Property<UserInfo> _getGifs = new Property<>(__INSTANCE, 32, 34, String.class, "_getGifs");

    public final static Property<UserInfo> _shapeTag = new Property<>(__INSTANCE, 33, 35, String.class, "_shapeTag");

    public final static Property<UserInfo> _beforehand = new Property<>(__INSTANCE, 34, 36, String.class, "_beforehand");

    public final static Property<UserInfo> _soundCallTryCard = new Property<>(__INSTANCE, 35, 37, String.class, "_soundCallTryCard");

    public final static Property<UserInfo> _videoCallTryCard = new Property<>(__INSTANCE, 36, 38, String.class, "_videoCallTryCard");

    public final static Property<UserInfo> _squareResources = new Property<>(__INSTANCE, 37, 39, String.class, "_squareResources");

    public final static Property<UserInfo> _weekGifs = new Property<>(__INSTANCE, 38, 40, String.class, "_weekGifs");

    /**
     * From here on, values that read like times, numbers or flags are still declared as String.
     * Conditions on them compare text rather than values, so "10" sorts before "9".
     */
    public final static Property<UserInfo> lastLoginTime = new Property<>(__INSTANCE, 39, 41, String.class, "lastLoginTime");

    public final static Property<UserInfo> showInPlayGround = new Property<>(__INSTANCE, 40, 42, String.class, "showInPlayGround");

    public final static Property<UserInfo> visitorNeedReal = new Property<>(__INSTANCE, 41, 43, String.class, "visitorNeedReal");

    public final static Property<UserInfo> constellation = new Property<>(__INSTANCE, 42, 44, String.class, "constellation");

    public final static Property<UserInfo> realPerson = new Property<>(__INSTANCE, 43, 45, String.class, "realPerson");

    public final static Property<UserInfo> baseInfo = new Property<>(__INSTANCE, 44, 46, String.class, "baseInfo");

    public final static Property<UserInfo> liveVerifyPic = new Property<>(__INSTANCE, 45, 47, String.class, "liveVerifyPic");

    public final static Property<UserInfo> idCardPass = new Property<>(__INSTANCE, 46, 48, String.class, "idCardPass");

    /**
     * Age is a String property, so a greater-than condition with "9" would leave out a stored "10"
     * because the comparison is by characters.
     */
    public final static Property<UserInfo> age = new Property<>(__INSTANCE, 47, 49, String.class, "age");

    public final static Property<UserInfo> createDate = new Property<>(__INSTANCE, 48, 50, String.class, "createDate");

    public final static Property<UserInfo> beInvCode = new Property<>(__INSTANCE, 49, 51, String.class, "beInvCode");

    /**
     * Lon and lat are stored as text, so any numeric range filter on them has to happen after the
     * values are loaded and parsed, not in a store query on these descriptors.
     */
    public final static Property<UserInfo> lon = new Property<>(__INSTANCE, 50, 52, String.class, "lon");

    public final static Property<UserInfo> lat = new Property<>(__INSTANCE, 51, 53, String.class, "lat");

    public final static Property<UserInfo> sayHelloContent = new Property<>(__INSTANCE, 52, 54, String.class, "sayHelloContent");

    public final static Property<UserInfo> maxItemPrice = new Property<>(__INSTANCE, 53, 55, String.class, "maxItemPrice");

    public final static Property<UserInfo> minItemPrice = new Property<>(__INSTANCE, 54, 56, String.class, "minItemPrice");

    public final static Property<UserInfo> userLevel = new Property<>(__INSTANCE, 55, 57, String.class, "userLevel");

    public final static Property<UserInfo> nccToken = new Property<>(__INSTANCE, 56, 58, String.class, "nccToken");

    public final static Property<UserInfo> isPlayer = new Property<>(__INSTANCE, 57, 59, String.class, "isPlayer");

    public final static Property<UserInfo> minPlayDate = new Property<>(__INSTANCE, 58, 60, String.class, "minPlayDate");

    public final static Property<UserInfo> morePlayDate = new Property<>(__INSTANCE, 59, 61, String.class, "morePlayDate");

    public final static Property<UserInfo> avgScore = new Property<>(__INSTANCE, 60, 62, String.class, "avgScore");

    public final static Property<UserInfo> orderCount = new Property<>(__INSTANCE, 61, 63, String.class, "orderCount");

    public final static Property<UserInfo> totalEvaluate = new Property<>(__INSTANCE, 62, 64, String.class, "totalEvaluate");

    public final static Property<UserInfo> soundCall = new Property<>(__INSTANCE, 63, 65, String.class, "soundCall");

    public final static Property<UserInfo> videoCall = new Property<>(__INSTANCE, 64, 66, String.class, "videoCall");

    public final static Property<UserInfo> chatStatus = new Property<>(__INSTANCE, 65, 67, String.class, "chatStatus");

    /**
     * Coins, diamond and balance are also String-typed, so sums or ordering over them cannot be
     * pushed into a query through these descriptors.
     */
    public final static Property<UserInfo> coins = new Property<>(__INSTANCE, 66, 68, String.class, "coins");

    public final static Property<UserInfo> diamond = new Property<>(__INSTANCE, 67, 69, String.class, "diamond");

    public final static Property<UserInfo> balance = new Property<>(__INSTANCE, 68, 70, String.class, "balance");

    public final static Property<UserInfo> city = new Property<>(__INSTANCE, 69, 71, String.class, "city");

    public final static Property<UserInfo> soundPath = new Property<>(__INSTANCE, 70, 72, String.class, "soundPath");

    public final static Property<UserInfo> playSeconds = new Property<>(__INSTANCE, 71, 73, String.class, "playSeconds");

    public final static Property<UserInfo> soundCallPerHour = new Property<>(__INSTANCE, 72, 74, String.class, "soundCallPerHour");

    public final static Property<UserInfo> videoCallPerHour = new Property<>(__INSTANCE, 73, 75, String.class, "videoCallPerHour");

    public final static Property<UserInfo> rest = new Property<>(__INSTANCE, 74, 76, String.class, "rest");

    public final static Property<UserInfo> sayHello = new Property<>(__INSTANCE, 75, 77, String.class, "sayHello");

    public final static Property<UserInfo> richLevel = new Property<>(__INSTANCE, 76, 78, String.class, "richLevel");

    public final static Property<UserInfo> beautyLevel = new Property<>(__INSTANCE, 77, 79, String.class, "beautyLevel");

    public final static Property<UserInfo> googleId = new Property<>(__INSTANCE, 78, 80, String.class, "googleId");

    public final static Property<UserInfo> iosId = new Property<>(__INSTANCE, 79, 81, String.class, "iosId");

    public final static Property<UserInfo> phonePrefix = new Property<>(__INSTANCE, 80, 82, String.class, "phonePrefix");

    public final static Property<UserInfo> flagId = new Property<>(__INSTANCE, 81, 83, String.class, "flagId");

    public final static Property<UserInfo> totalGifCount = new Property<>(__INSTANCE, 82, 84, String.class, "totalGifCount");

    public final static Property<UserInfo> totalLightGifCount = new Property<>(__INSTANCE, 83, 85, String.class, "totalLightGifCount");

    public final static Property<UserInfo> weekLightGifCount = new Property<>(__INSTANCE, 84, 86, String.class, "weekLightGifCount");

    public final static Property<UserInfo> beDelPlatform = new Property<>(__INSTANCE, 85, 87, String.class, "beDelPlatform");

    /**
     * Another gap in the ids: beDelPlatform above has id 87 while intimacyLevel has 91, so ids 88
     * to 90 are unused here, even though the ordinals run on from 85 to 86 without a break.
     */
    public final static Property<UserInfo> intimacyLevel = new Property<>(__INSTANCE, 86, 91, String.class, "intimacyLevel");

    public final static Property<UserInfo> showAvatarFrame = new Property<>(__INSTANCE, 87, 92, String.class, "showAvatarFrame");

    public final static Property<UserInfo> sendPic = new Property<>(__INSTANCE, 88, 93, String.class, "sendPic");

    public final static Property<UserInfo> sendVideo = new Property<>(__INSTANCE, 89, 94, String.class, "sendVideo");

    public final static Property<UserInfo> rejectPicContent = new Property<>(__INSTANCE, 90, 95, String.class, "rejectPicContent");

    public final static Property<UserInfo> rejectVideoContent = new Property<>(__INSTANCE, 91, 96, String.class, "rejectVideoContent");

    public final static Property<UserInfo> topUser = new Property<>(__INSTANCE, 92, 97, String.class, "topUser");

    public final static Property<UserInfo> currIntimacyValue = new Property<>(__INSTANCE, 93, 98, String.class, "currIntimacyValue");

    public final static Property<UserInfo> intimacyValueStart = new Property<>(__INSTANCE, 94, 99, String.class, "intimacyValueStart");

    public final static Property<UserInfo> intimacyValueEnd = new Property<>(__INSTANCE, 95, 100, String.class, "intimacyValueEnd");

    public final static Property<UserInfo> snapchatSecond = new Property<>(__INSTANCE, 96, 101, String.class, "snapchatSecond");

    public final static Property<UserInfo> banContent = new Property<>(__INSTANCE, 97, 102, String.class, "banContent");

    public final static Property<UserInfo> showRichValue = new Property<>(__INSTANCE, 98, 103, String.class, "showRichValue");

    public final static Property<UserInfo> richValueToDiamond = new Property<>(__INSTANCE, 99, 104, String.class, "richValueToDiamond");

    public final static Property<UserInfo> checkRichNeedBeautyLevel = new Property<>(__INSTANCE, 100, 105, String.class, "checkRichNeedBeautyLevel");

    /**
     * Ids leave their ascending run here: countryCode and unlockBaseInfoLevel carry ids 123 and
     * 124 at ordinals 101 and 102, and education goes back to 106 below. Ordinal order, which
     * fixes the array layout, and id order therefore disagree from this point on.
     */
    public final static Property<UserInfo> countryCode = new Property<>(__INSTANCE, 101, 123, String.class, "countryCode");

    public final static Property<UserInfo> unlockBaseInfoLevel = new Property<>(__INSTANCE, 102, 124, String.class, "unlockBaseInfoLevel");

    public final static Property<UserInfo> education = new Property<>(__INSTANCE, 103, 106, String.class, "education");

    public final static Property<UserInfo> personal = new Property<>(__INSTANCE, 104, 107, String.class, "personal");

    public final static Property<UserInfo> communication = new Property<>(__INSTANCE, 105, 108, String.class, "communication");

    public final static Property<UserInfo> fitness = new Property<>(__INSTANCE, 106, 109, String.class, "fitness");

    public final static Property<UserInfo> lifestyle = new Property<>(__INSTANCE, 107, 110, String.class, "lifestyle");

    public final static Property<UserInfo> stayCity = new Property<>(__INSTANCE, 108, 111, String.class, "stayCity");

    public final static Property<UserInfo> sendLocation = new Property<>(__INSTANCE, 109, 112, String.class, "sendLocation");

    public final static Property<UserInfo> rejectLocationContent = new Property<>(__INSTANCE, 110, 113, String.class, "rejectLocationContent");

    public final static Property<UserInfo> sendGif = new Property<>(__INSTANCE, 111, 114, String.class, "sendGif");

    public final static Property<UserInfo> rejectGifContent = new Property<>(__INSTANCE, 112, 115, String.class, "rejectGifContent");

    public final static Property<UserInfo> sendSound = new Property<>(__INSTANCE, 113, 116, String.class, "sendSound");

    public final static Property<UserInfo> rejectSendSoundContent = new Property<>(__INSTANCE, 114, 117, String.class, "rejectSendSoundContent");

    public final static Property<UserInfo> avatarFrameNo = new Property<>(__INSTANCE, 115, 118, String.class, "avatarFrameNo");

    public final static Property<UserInfo> loginUserBeautyLevel = new Property<>(__INSTANCE, 116, 119, String.class, "loginUserBeautyLevel");

    public final static Property<UserInfo> showAboutGif = new Property<>(__INSTANCE, 117, 120, String.class, "showAboutGif");

    public final static Property<UserInfo> _interest = new Property<>(__INSTANCE, 118, 121, String.class, "_interest");

    public final static Property<UserInfo> _interestList = new Property<>(__INSTANCE, 119, 122, String.class, "_interestList");

    /**
     * The ids continue at 125 after 122 because 123 and 124 are already taken by countryCode and
     * unlockBaseInfoLevel above. Any new descriptor needs an id that no line in this file already
     * uses.
     */
    public final static Property<UserInfo> showRichValueByLevel = new Property<>(__INSTANCE, 120, 125, String.class, "showRichValueByLevel");

    public final static Property<UserInfo> showWhoLookMeByRichLevel = new Property<>(__INSTANCE, 121, 126, String.class, "showWhoLookMeByRichLevel");

    public final static Property<UserInfo> showWhoLookMeByBeautyLevel = new Property<>(__INSTANCE, 122, 127, String.class, "showWhoLookMeByBeautyLevel");

    public final static Property<UserInfo> recommendBadge = new Property<>(__INSTANCE, 123, 128, String.class, "recommendBadge");

    public final static Property<UserInfo> totalLightGifCountBySendCount = new Property<>(__INSTANCE, 124, 129, String.class, "totalLightGifCountBySendCount");

    public final static Property<UserInfo> weekLightGifCountBySendCount = new Property<>(__INSTANCE, 125, 130, String.class, "weekLightGifCountBySendCount");

    /**
     * Last descriptor: its ordinal 126 gives __ALL_PROPERTIES 127 entries, and its id 131 is the
     * highest property id in this class.
     */
    public final static Property<UserInfo> localTurn = new Property<>(__INSTANCE, 126, 131, String.class, "localTurn");

    /**
     * Java cannot create an array of a generic type, so a raw Property array is assigned to the
     * typed field, and the unchecked warning is suppressed. The entries follow the ordinals
     * exactly, from id at index 0 to localTurn at index 126. This initializer also has to come
     * after every descriptor, or the array would capture null entries.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            dbId,
            name,
            userId,
            avatar,
            gender,
            height,
            waistline,
            weight,
            isBasicInfoSet,
            nickName,
            email,
            phone,
            sex,
            status,
            invCode,
            focus,
            fans,
            introduce,
            vistor,
            accompany,
            playStatus,
            birthday,
            career,
            _characterTag,
            _playItem,
            _albums,
            _evaluate,
            _assessments,
            _userEvaluate,
            _callItem,
            _callStyle,
            _getGifs,
            _shapeTag,
            _beforehand,
            _soundCallTryCard,
            _videoCallTryCard,
            _squareResources,
            _weekGifs,
            lastLoginTime,
            showInPlayGround,
            visitorNeedReal,
            constellation,
            realPerson,
            baseInfo,
            liveVerifyPic,
            idCardPass,
            age,
            createDate,
            beInvCode,
            lon,
            lat,
            sayHelloContent,
            maxItemPrice,
            minItemPrice,
            userLevel,
            nccToken,
            isPlayer,
            minPlayDate,
            morePlayDate,
            avgScore,
            orderCount,
            totalEvaluate,
            soundCall,
            videoCall,
            chatStatus,
            coins,
            diamond,
            balance,
            city,
            soundPath,
            playSeconds,
            soundCallPerHour,
            videoCallPerHour,
            rest,
            sayHello,
            richLevel,
            beautyLevel,
            googleId,
            iosId,
            phonePrefix,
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
            checkRichNeedBeautyLevel,
            countryCode,
            unlockBaseInfoLevel,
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
            _interest,
            _interestList,
            showRichValueByLevel,
            showWhoLookMeByRichLevel,
            showWhoLookMeByBeautyLevel,
            recommendBadge,
            totalLightGifCountBySendCount,
            weekLightGifCountBySendCount,
            localTurn
    };

    /**
     * An alias of id and not a new descriptor, so getIdProperty() and UserInfo_.id are the same
     * object. It has to follow the declaration of id, or it would hold null.
     */
    public final static Property<UserInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        // Returns the stored constant instead of computing a name, as every accessor below does
        // with its own field.
        return __ENTITY_NAME;
    }

    @Override
    public Class<UserInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Returns the shared array itself, not a copy, so a caller that writes into it changes what
     * every later caller receives.
     */
    @Override
    public Property<UserInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserInfo> getIdProperty() {
        // Returns the alias set above, so the store's id handling and queries written against
        // UserInfo_.id use the same descriptor.
        return __ID_PROPERTY;
    }

    /**
     * The store uses this getter to read an object's id. ObjectBox treats an id of 0 as an object
     * not yet stored, so a put of such an object inserts it rather than updating a row.
     */
    @Override
    public IdGetter<UserInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserInfo> getCursorFactory() {
        // The same factory instance is returned on every call; nothing here creates a new factory
        // per request.
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns the fixed entity id declared at the top; changing the constant changes what this
        // method reports and nothing else in this class.
        return __ENTITY_ID;
    }

    /**
     * Stateless, so the single shared instance in __ID_GETTER can serve every caller at once.
     */
    static final class UserInfoIdGetter implements IdGetter<UserInfo> {
        @Override
        public long getId(UserInfo object) {
            // Delegates to the entity's own getter, so passing a null object throws a
            // NullPointerException here instead of returning a value.
            return object.getId();
        }
    }

}
