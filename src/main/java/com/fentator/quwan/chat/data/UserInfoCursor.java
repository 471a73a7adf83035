/*
 * Writes UserInfo entities into an ObjectBox store through the native cursor API. The nested
 * Factory builds a UserInfoCursor for a given transaction and native handle, and getId reads an
 * entity's id through the id accessor held by UserInfo_. put copies each property that has a
 * constant below into one native record through a fixed sequence of collect calls: thirty batches
 * of four nullable strings, then one call with five further values, then a last call that carries
 * the entity id and isBasicInfoSet. The first call opens the record with flag 1, the middle ones
 * pass 0, and the last passes 2 and returns the stored id, which put writes back onto the entity.
 * All property ids come from UserInfo_ and are read once into static constants.
 */
package com.fentator.quwan.chat.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor bound to one transaction and one native cursor handle; the base Cursor keeps both, and
 * put passes the inherited cursor field as the handle on every collect call.
 */
public final class UserInfoCursor extends Cursor<UserInfo> {
    /**
     * Holds no state: each createCursor call wraps the transaction and native handle it is given
     * in a new UserInfoCursor, so no cursor made here is shared between transactions.
     */
    static final class Factory implements CursorFactory<UserInfo> {
        @Override
        public Cursor<UserInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new UserInfoCursor(tx, cursorHandle, boxStore);
        }
    }

    /**
     * Cached reference to the id accessor from UserInfo_; getId forwards to it, so which field
     * holds the id is decided there and not in this class.
     */
    private static final UserInfo_.UserInfoIdGetter ID_GETTER = UserInfo_.__ID_GETTER;

    /**
     * Each __ID_ constant copies the numeric property id from the matching UserInfo_ property at
     * class initialisation. put tags every value it sends with one of these ids, so a constant
     * pointing at the wrong UserInfo_ property would store that value under the other property.
     */
    private final static int __ID_dbId = UserInfo_.dbId.id;
    private final static int __ID_name = UserInfo_.name.id;
    private final static int __ID_userId = UserInfo_.userId.id;
    private final static int __ID_avatar = UserInfo_.avatar.id;
    private final static int __ID_gender = UserInfo_.gender.id;
    private final static int __ID_height = UserInfo_.height.id;
    private final static int __ID_waistline = UserInfo_.waistline.id;
    private final static int __ID_weight = UserInfo_.weight.id;
    private final static int __ID_isBasicInfoSet = UserInfo_.isBasicInfoSet.id;
    private final static int __ID_nickName = UserInfo_.nickName.id;
    private final static int __ID_email = UserInfo_.email.id;
    private final static int __ID_phone = UserInfo_.phone.id;
    private final static int __ID_sex = UserInfo_.sex.id;
    private final static int __ID_status = UserInfo_.status.id;
    private final static int __ID_invCode = UserInfo_.invCode.id;
    private final static int __ID_focus = UserInfo_.focus.id;
    private final static int __ID_fans = UserInfo_.fans.id;
    private final static int __ID_introduce = UserInfo_.introduce.id;
    private final static int __ID_vistor = UserInfo_.vistor.id;
    private final static int __ID_accompany = UserInfo_.accompany.id;
    private final static int __ID_playStatus = UserInfo_.playStatus.id;
    private final static int __ID_birthday = UserInfo_.birthday.id;
    private final static int __ID_career = UserInfo_.career.id;
    /**
     * The underscore-prefixed properties are handled like the rest: their get_ accessors return
     * strings, and put sends them in the string batches with the same null rule.
     */
    private final static int __ID__characterTag = UserInfo_._characterTag.id;
    private final static int __ID__playItem = UserInfo_._playItem.id;
    private final static int __ID__albums = UserInfo_._albums.id;
    private final static int __ID__evaluate = UserInfo_._evaluate.id;
    private final static int __ID__assessments = UserInfo_._assessments.id;
    private final static int __ID__userEvaluate = UserInfo_._userEvaluate.id;
    private final static int __ID__callItem = UserInfo_._callItem.id;
    private final static int __ID__callStyle = UserInfo_._callStyle.id;
    private final static int __ID__getGifs = UserInfo_._getGifs.id;
    private final static int __ID__shapeTag = UserInfo_._shapeTag.id;
    private final static int __ID__beforehand = UserInfo_._beforehand.id;
    private final static int __ID__soundCallTryCard = UserInfo_._soundCallTryCard.id;
    private final static int __ID__videoCallTryCard = UserInfo_._videoCallTryCard.id;
    private final static int __ID__squareResources = UserInfo_._squareResources.id;
    private final static int __ID__weekGifs = UserInfo_._weekGifs.id;
    private final static int __ID_lastLoginTime = UserInfo_.lastLoginTime.id;
    private final static int __ID_showInPlayGround = UserInfo_.showInPlayGround.id;
    private final static int __ID_visitorNeedReal = UserInfo_.visitorNeedReal.id;
    private final static int __ID_constellation = UserInfo_.constellation.id;
    private final static int __ID_realPerson = UserInfo_.realPerson.id;
    private final static int __ID_baseInfo = UserInfo_.baseInfo.id;
    private final static int __ID_liveVerifyPic = UserInfo_.liveVerifyPic.id;
    private final static int __ID_idCardPass = UserInfo_.idCardPass.id;
    private final static int __ID_age = UserInfo_.age.id;
    private final static int __ID_createDate = UserInfo_.createDate.id;
    private final static int __ID_beInvCode = UserInfo_.beInvCode.id;
    private final static int __ID_lon = UserInfo_.lon.id;
    private final static int __ID_lat = UserInfo_.lat.id;
    private final static int __ID_sayHelloContent = UserInfo_.sayHelloContent.id;
    private final static int __ID_maxItemPrice = UserInfo_.maxItemPrice.id;
    private final static int __ID_minItemPrice = UserInfo_.minItemPrice.id;
    private final static int __ID_userLevel = UserInfo_.userLevel.id;
    private final static int __ID_nccToken = UserInfo_.nccToken.id;
    private final static int __ID_isPlayer = UserInfo_.isPlayer.id;
    private final static int __ID_minPlayDate = UserInfo_.minPlayDate.id;
    private final static int __ID_morePlayDate = UserInfo_.morePlayDate.id;
    private final static int __ID_avgScore = UserInfo_.avgScore.id;
    private final static int __ID_orderCount = UserInfo_.orderCount.id;
    private final static int __ID_totalEvaluate = UserInfo_.totalEvaluate.id;
    private final static int __ID_soundCall = UserInfo_.soundCall.id;
    private final static int __ID_videoCall = UserInfo_.videoCall.id;
    private final static int __ID_chatStatus = UserInfo_.chatStatus.id;
    private final static int __ID_coins = UserInfo_.coins.id;
    private final static int __ID_diamond = UserInfo_.diamond.id;
    private final static int __ID_balance = UserInfo_.balance.id;
    private final static int __ID_city = UserInfo_.city.id;
    private final static int __ID_soundPath = UserInfo_.soundPath.id;
    private final static int __ID_playSeconds = UserInfo_.playSeconds.id;
    private final static int __ID_soundCallPerHour = UserInfo_.soundCallPerHour.id;
    private final static int __ID_videoCallPerHour = UserInfo_.videoCallPerHour.id;
    private final static int __ID_rest = UserInfo_.rest.id;
    private final static int __ID_sayHello = UserInfo_.sayHello.id;
    private final static int __ID_richLevel = UserInfo_.richLevel.id;
    private final static int __ID_beautyLevel = UserInfo_.beautyLevel.id;
    private final static int __ID_googleId = UserInfo_.googleId.id;
    private final static int __ID_iosId = UserInfo_.iosId.id;
    private final static int __ID_phonePrefix = UserInfo_.phonePrefix.id;
    private final static int __ID_flagId = UserInfo_.flagId.id;
    private final static int __ID_totalGifCount = UserInfo_.totalGifCount.id;
    private final static int __ID_totalLightGifCount = UserInfo_.totalLightGifCount.id;
    private final static int __ID_weekLightGifCount = UserInfo_.weekLightGifCount.id;
    private final static int __ID_beDelPlatform = UserInfo_.beDelPlatform.id;
    private final static int  __ID_intimacyLevel= UserInfo_.intimacyLevel.id;
    private final static int  __ID_showAvatarFrame= UserInfo_.showAvatarFrame.id;
    private final static int  __ID_sendPic= UserInfo_.sendPic.id;
    private final static int  __ID_sendVideo= UserInfo_.sendVideo.id;
    private final static int  __ID_rejectPicContent= UserInfo_.rejectPicContent.id;
    private final static int  __ID_rejectVideoContent= UserInfo_.rejectVideoContent.id;
    private final static int  __ID_topUser= UserInfo_.topUser.id;
    private final static int  __ID_currIntimacyValue= UserInfo_.currIntimacyValue.id;
    private final static int  __ID_intimacyValueStart= UserInfo_.intimacyValueStart.id;
    private final static int  __ID_intimacyValueEnd= UserInfo_.intimacyValueEnd.id;
    private final static int __ID_snapchatSecond = UserInfo_.snapchatSecond.id;
    private final static int __ID_banContent = UserInfo_.banContent.id;
    private final static int __ID_showRichValue = UserInfo_.showRichValue.id;
    private final static int __ID_richValueToDiamond = UserInfo_.richValueToDiamond.id;
    private final static int __ID_checkRichNeedBeautyLevel = UserInfo_.checkRichNeedBeautyLevel.id;
    private final static int __ID_countryCode = UserInfo_.countryCode.id;
    private final static int __ID_unlockBaseInfoLevel = UserInfo_.unlockBaseInfoLevel.id;
    private final static int  __ID_education= UserInfo_.education.id;
    private final static int  __ID_personal= UserInfo_.personal.id;
    private final static int  __ID_communication= UserInfo_.communication.id;
    private final static int  __ID_fitness= UserInfo_.fitness.id;
    private final static int  __ID_lifestyle= UserInfo_.lifestyle.id;
    private final static int  __ID_stayCity= UserInfo_.stayCity.id;
    private final static int  __ID_sendLocation= UserInfo_.sendLocation.id;
    private final static int  __ID_rejectLocationContent= UserInfo_.rejectLocationContent.id;
    private final static int  __ID_sendGif= UserInfo_.sendGif.id;
    private final static int  __ID_rejectGifContent= UserInfo_.rejectGifContent.id;
    private final static int  __ID_sendSound= UserInfo_.sendSound.id;
    private final static int  __ID_rejectSendSoundContent= UserInfo_.rejectSendSoundContent.id;
    private final static int  __ID_avatarFrameNo= UserInfo_.avatarFrameNo.id;
    private final static int  __ID_loginUserBeautyLevel= UserInfo_.loginUserBeautyLevel.id;
    private final static int __ID_showAboutGif =  UserInfo_.showAboutGif.id;
    private final static int __ID__interest =  UserInfo_._interest.id;
    private final static int __ID__interestList =  UserInfo_._interestList.id;
    private final static int __ID_showRichValueByLevel =  UserInfo_.showRichValueByLevel.id;
    private final static int __ID_showWhoLookMeByRichLevel =  UserInfo_.showWhoLookMeByRichLevel.id;
    private final static int __ID_showWhoLookMeByBeautyLevel =  UserInfo_.showWhoLookMeByBeautyLevel.id;
    private final static int __ID_recommendBadge =  UserInfo_.recommendBadge.id;
    private final static int __ID_totalLightGifCountBySendCount =  UserInfo_.totalLightGifCountBySendCount.id;
    private final static int __ID_weekLightGifCountBySendCount =  UserInfo_.weekLightGifCountBySendCount.id;
    /**
     * Adding a property needs two matching edits: a constant here and an id/value pair in one of
     * put's collect calls; a constant with no slot in put leaves that property unwritten on every
     * save.
     */
    private final static int __ID_localTurn =  UserInfo_.localTurn.id;
    /**
     * Factory.createCursor calls this with the same three values it receives; UserInfo_.__INSTANCE
     * tells the base Cursor which entity type and property set this cursor serves.
     */
    public UserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserInfo_.__INSTANCE, boxStore);
    }

    /**
     * Delegates to ID_GETTER and never touches the native cursor, so it reads whatever id the
     * entity object currently holds.
     */
    @Override
    public long getId(UserInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Sends the entity's values to the native side in 32 calls on the same cursor handle and
     * returns the id the store used. The flags bracket one record, so the call passing 1 must stay
     * first and the call passing 2 last; a batch placed after the completing call would no longer
     * belong to this put. Each getter is called exactly once per put, in the order written.
     */
    @Override
    public long put(UserInfo entity) {
        // Each string property follows one pattern: read it once, then pick its property id when
        // it is non-null and 0 when it is null. A 0 id tells the collect call to skip that slot,
        // so a null name leaves name absent from the record.
        String name = entity.getName();
        // For example, with name set and userId null, __id4 becomes the name id while __id5
        // becomes 0, and of those two only name is written by the first batch.
        int __id4 = name != null ? __ID_name : 0;
        String userId = entity.getUserId();
        int __id5 = userId != null ? __ID_userId : 0;
        String avatar = entity.getAvatar();
        int __id6 = avatar != null ? __ID_avatar : 0;
        String nickName = entity.getNickName();
        // nickName joins the first batch, so the id locals in it run 4, 5, 6 and 11; every later
        // batch uses consecutive numbers from 12 upward.
        int __id11 = nickName != null ? __ID_nickName : 0;

            // Opens the record: key 0 because the id is only supplied at the end, and flag 1
            // marking this as the first call. Each collect400000 call takes exactly four id/value
            // pairs, which is why the strings are grouped in fours.
            collect400000(cursor,
                    0,
                    1,
                    __id4,
                    name,
                    __id5,
                    userId,
                    __id6,
                    avatar,
                    __id11,
                    nickName);

        // From here on every string batch passes key 0 and flag 0, adding to the record opened
        // above without starting a new one or finishing it.
        String email = entity.getEmail();
        int __id12 = email != null ? __ID_email : 0;
        String phone = entity.getPhone();
        int __id13 = phone != null ? __ID_phone : 0;
        String sex = entity.getSex();
        int __id14 = sex != null ? __ID_sex : 0;
        String status = entity.getStatus();
        int __id15 = status != null ? __ID_status : 0;

        // Return values of the partial calls are ignored; only the completing call at the end
        // yields the id that put uses.
        collect400000(
                cursor,
                0,
                0,
                __id12,
                email,
                __id13,
                phone,
                __id14,
                sex,
                __id15,
                status);

        String invCode = entity.getInvCode();
        int __id16 = invCode != null ? __ID_invCode : 0;
        String focus = entity.getFocus();
        int __id17 = focus != null ? __ID_focus : 0;
        String fans = entity.getFans();
        int __id18 = fans != null ? __ID_fans : 0;
        String introduce = entity.getIntroduce();
        int __id19 = introduce != null ? __ID_introduce : 0;

        // After this third batch 12 of the 120 string properties have been offered to the record;
        // it stays open until the final call.
        collect400000(
                cursor,
                0,
                0,
                __id16,
                invCode,
                __id17,
                focus,
                __id18,
                fans,
                __id19,
                introduce);

        // Pairing inside a batch is positional: each id sits directly before its value, so
        // swapping __id20 and __id21 would store the vistor text under accompany and the accompany
        // text under vistor.
        String vistor = entity.getVistor();
        int __id20 = vistor != null ? __ID_vistor : 0;
        String accompany = entity.getAccompany();
        int __id21 = accompany != null ? __ID_accompany : 0;
        String playStatus = entity.getPlayStatus();
        int __id22 = playStatus != null ? __ID_playStatus : 0;
        String birthday = entity.getBirthday();
        int __id23 = birthday != null ? __ID_birthday : 0;

        collect400000(
                cursor,
                0,
                0,
                __id20,
                vistor,
                __id21,
                accompany,
                __id22,
                playStatus,
                __id23,
                birthday);

        // Every batch is full, so a new string property needs a new collect400000 call, with its
        // unused pairs passed as 0 the way the scalar calls below pad theirs.
        String career = entity.getCareer();
        int __id24 = career != null ? __ID_career : 0;
        String _characterTag = entity.get_characterTag();
        int __id25 = _characterTag != null ? __ID__characterTag : 0;
        String _playItem = entity.get_playItem();
        int __id26 = _playItem != null ? __ID__playItem : 0;
        String _albums = entity.get_albums();
        int __id27 = _albums != null ? __ID__albums : 0;

        collect400000(
                cursor,
                0,
                0,
                __id24,
                career,
                __id25,
                _characterTag,
                __id26,
                _playItem,
                __id27,
                _albums);

        // Values are passed exactly as the getters return them, with no trimming or length checks,
        // so whatever text the entity holds is what the store keeps.
        String _evaluate = entity.get_evaluate();
        int __id28 = _evaluate != null ? __ID__evaluate : 0;
        String _assessments = entity.get_assessments();
        int __id29 = _assessments != null ? __ID__assessments : 0;
        String _userEvaluate = entity.get_userEvaluate();
        int __id30 = _userEvaluate != null ? __ID__userEvaluate : 0;
        String _callItem = entity.get_callItem();
        int __id31 = _callItem != null ? __ID__callItem : 0;

        collect400000(
                cursor,
                0,
                0,
                __id28,
                _evaluate,
                __id29,
                _assessments,
                __id30,
                _userEvaluate,
                __id31,
                _callItem);

        // Each property is captured into a local before the call, so the value tested for null is
        // the same value sent, and a getter runs only once per put.
        String _callStyle = entity.get_callStyle();
        int __id32 = _callStyle != null ? __ID__callStyle : 0;
        String _getGifs = entity.get_getGifs();
        int __id33 = _getGifs != null ? __ID__getGifs : 0;
        String _shapeTag = entity.get_shapeTag();
        int __id34 = _shapeTag != null ? __ID__shapeTag : 0;
        String _beforehand = entity.get_beforehand();
        int __id35 = _beforehand != null ? __ID__beforehand : 0;

        collect400000(
                cursor,
                0,
                0,
                __id32,
                _callStyle,
                __id33,
                _getGifs,
                __id34,
                _shapeTag,
                __id35,
                _beforehand);

        // The record is built only from the values sent in this put, so a property that is null
        // now ends up absent even if an earlier put of the same object stored a value for it.
        String _soundCallTryCard = entity.get_soundCallTryCard();
        int __id36 = _soundCallTryCard != null ? __ID__soundCallTryCard : 0;
        String _videoCallTryCard = entity.get_videoCallTryCard();
        int __id37 = _videoCallTryCard != null ? __ID__videoCallTryCard : 0;
        String _squareResources = entity.get_squareResources();
        int __id38 = _squareResources != null ? __ID__squareResources : 0;
        String _weekGifs = entity.get_weekGifs();
        int __id39 = _weekGifs != null ? __ID__weekGifs : 0;

        collect400000(
                cursor,
                0,
                0,
                __id36,
                _soundCallTryCard,
                __id37,
                _videoCallTryCard,
                __id38,
                _squareResources,
                __id39,
                _weekGifs);

        // lastLoginTime is a string like the rest of this batch, so any date in it is stored as
        // text with no conversion or validation.
        String lastLoginTime = entity.getLastLoginTime();
        int __id40 = lastLoginTime != null ? __ID_lastLoginTime : 0;
        String showInPlayGround = entity.getShowInPlayGround();
        int __id41 = showInPlayGround != null ? __ID_showInPlayGround : 0;
        String visitorNeedReal = entity.getVisitorNeedReal();
        int __id42 = visitorNeedReal != null ? __ID_visitorNeedReal : 0;
        String constellation = entity.getConstellation();
        int __id43 = constellation != null ? __ID_constellation : 0;

        collect400000(
                cursor,
                0,
                0,
                __id40,
                lastLoginTime,
                __id41,
                showInPlayGround,
                __id42,
                visitorNeedReal,
                __id43,
                constellation);

        String realPerson = entity.getRealPerson();
        int __id44 = realPerson != null ? __ID_realPerson : 0;
        String baseInfo = entity.getBaseInfo();
        int __id45 = baseInfo != null ? __ID_baseInfo : 0;
        String liveVerifyPic = entity.getLiveVerifyPic();
        int __id46 = liveVerifyPic != null ? __ID_liveVerifyPic : 0;
        String idCardPass = entity.getIdCardPass();
        int __id47 = idCardPass != null ? __ID_idCardPass : 0;

        // Tenth of the thirty string batches; 40 string values have been handed over once it
        // returns.
        collect400000(
                cursor,
                0,
                0,
                __id44,
                realPerson,
                __id45,
                baseInfo,
                __id46,
                liveVerifyPic,
                __id47,
                idCardPass);

        // age, lon and lat come from String getters and are stored as strings; put parses nothing,
        // so a malformed number is saved unchanged.
        String age = entity.getAge();
        int __id48 = age != null ? __ID_age : 0;
        String createDate = entity.getCreateDate();
        int __id49 = createDate != null ? __ID_createDate : 0;
        String beInvCode = entity.getBeInvCode();
        int __id50 = beInvCode != null ? __ID_beInvCode : 0;
        String lon = entity.getLon();
        int __id51 = lon != null ? __ID_lon : 0;

        collect400000(
                cursor,
                0,
                0,
                __id48,
                age,
                __id49,
                createDate,
                __id50,
                beInvCode,
                __id51,
                lon);

        String lat = entity.getLat();
        int __id52 = lat != null ? __ID_lat : 0;
        String sayHelloContent = entity.getSayHelloContent();
        int __id53 = sayHelloContent != null ? __ID_sayHelloContent : 0;
        String maxItemPrice = entity.getMaxItemPrice();
        int __id54 = maxItemPrice != null ? __ID_maxItemPrice : 0;
        String minItemPrice = entity.getMinItemPrice();
        int __id55 = minItemPrice != null ? __ID_minItemPrice : 0;

        collect400000(
                cursor,
                0,
                0,
                __id52,
                lat,
                __id53,
                sayHelloContent,
                __id54,
                maxItemPrice,
                __id55,
                minItemPrice);

        // isPlayer() returns a String, not a boolean, so it travels with the strings;
        // isBasicInfoSet(), by contrast, is turned into 1 or 0 in the last call.
        String userLevel = entity.getUserLevel();
        int __id56 = userLevel != null ? __ID_userLevel : 0;
        String nccToken = entity.getNccToken();
        int __id57 = nccToken != null ? __ID_nccToken : 0;
        String isPlayer = entity.isPlayer();
        int __id58 = isPlayer != null ? __ID_isPlayer : 0;
        String minPlayDate = entity.getMinPlayDate();
        int __id59 = minPlayDate != null ? __ID_minPlayDate : 0;

        collect400000(
                cursor,
                0,
                0,
                __id56,
                userLevel,
                __id57,
                nccToken,
                __id58,
                isPlayer,
                __id59,
                minPlayDate);

        // morePlayDate and minPlayDate are related only by name; each is stored under its own id
        // and put checks no relation between them.
        String morePlayDate = entity.getMorePlayDate();
        int __id60 = morePlayDate != null ? __ID_morePlayDate : 0;
        String avgScore = entity.getAvgScore();
        int __id61 = avgScore != null ? __ID_avgScore : 0;
        String orderCount = entity.getOrderCount();
        int __id62 = orderCount != null ? __ID_orderCount : 0;
        String totalEvaluate = entity.getTotalEvaluate();
        int __id63 = totalEvaluate != null ? __ID_totalEvaluate : 0;

        collect400000(
                cursor,
                0,
                0,
                __id60,
                morePlayDate,
                __id61,
                avgScore,
                __id62,
                orderCount,
                __id63,
                totalEvaluate);

        // coins here and diamond and balance in the next batch are strings as well, so amounts are
        // kept exactly as their text with no rounding.
        String soundCall = entity.getSoundCall();
        int __id64 = soundCall != null ? __ID_soundCall : 0;
        String videoCall = entity.getVideoCall();
        int __id65 = videoCall != null ? __ID_videoCall : 0;
        String chatStatus = entity.getChatStatus();
        int __id66 = chatStatus != null ? __ID_chatStatus : 0;
        String coins = entity.getCoins();
        int __id67 = coins != null ? __ID_coins : 0;

        collect400000(
                cursor,
                0,
                0,
                __id64,
                soundCall,
                __id65,
                videoCall,
                __id66,
                chatStatus,
                __id67,
                coins);

        String diamond = entity.getDiamond();
        int __id68 = diamond != null ? __ID_diamond : 0;
        String balance = entity.getBalance();
        int __id69 = balance != null ? __ID_balance : 0;
        String city = entity.getCity();
        int __id70 = city != null ? __ID_city : 0;
        String soundPath = entity.getSoundPath();
        int __id71 = soundPath != null ? __ID_soundPath : 0;

        collect400000(
                cursor,
                0,
                0,
                __id68,
                diamond,
                __id69,
                balance,
                __id70,
                city,
                __id71,
                soundPath);

        // playSeconds, soundCallPerHour and videoCallPerHour are likewise passed as text; no
        // arithmetic on them is done in this method.
        String playSeconds = entity.getPlaySeconds();
        int __id72 = playSeconds != null ? __ID_playSeconds : 0;
        String soundCallPerHour = entity.getSoundCallPerHour();
        int __id73 = soundCallPerHour != null ? __ID_soundCallPerHour : 0;
        String videoCallPerHour = entity.getVideoCallPerHour();
        int __id74 = videoCallPerHour != null ? __ID_videoCallPerHour : 0;
        String rest = entity.getRest();
        int __id75 = rest != null ? __ID_rest : 0;

        collect400000(
                cursor,
                0,
                0,
                __id72,
                playSeconds,
                __id73,
                soundCallPerHour,
                __id74,
                videoCallPerHour,
                __id75,
                rest);

        // The sequence of calls does not depend on the values: every put makes all thirty string
        // calls, even when every string is null, in which case each pair carries id 0.
        String sayHello = entity.getSayHello();
        int __id76 = sayHello != null ? __ID_sayHello : 0;
        String richLevel = entity.getRichLevel();
        int __id77 = richLevel != null ? __ID_richLevel : 0;
        String beautyLevel = entity.getBeautyLevel();
        int __id78 = beautyLevel != null ? __ID_beautyLevel : 0;
        String googleId = entity.getGoogleId();
        int __id79 = googleId != null ? __ID_googleId : 0;

        collect400000(
                cursor,
                0,
                0,
                __id76,
                sayHello,
                __id77,
                richLevel,
                __id78,
                beautyLevel,
                __id79,
                googleId);

        String iosId = entity.getIosId();
        int __id80 = iosId != null ? __ID_iosId : 0;
        String phonePrefix = entity.getPhonePrefix();
        int __id81 = phonePrefix != null ? __ID_phonePrefix : 0;
        String flagId = entity.getFlagId();
        int __id82 = flagId != null ? __ID_flagId : 0;
        String totalGifCount = entity.getTotalGifCount();
        int __id83 = totalGifCount != null ? __ID_totalGifCount : 0;

        // By the end of this nineteenth batch 76 string values have been offered to the record.
        collect400000(
                cursor,
                0,
                0,
                __id80,
                iosId,
                __id81,
                phonePrefix,
                __id82,
                flagId,
                __id83,
                totalGifCount);

        String totalLightGifCount = entity.getTotalLightGifCount();
        int __id84 = totalLightGifCount != null ? __ID_totalLightGifCount : 0;
        String weekLightGifCount = entity.getWeekLightGifCount();
        int __id85 = weekLightGifCount != null ? __ID_weekLightGifCount : 0;
        String beDelPlatform = entity.getBeDelPlatform();
        int __id86 = beDelPlatform != null ? __ID_beDelPlatform : 0;
        String intimacyLevel = entity.getIntimacyLevel();
        int __id87 = intimacyLevel != null ? __ID_intimacyLevel : 0;

        collect400000(
                cursor,
                0,
                0,
                __id84,
                totalLightGifCount,
                __id85,
                weekLightGifCount,
                __id86,
                beDelPlatform,
                __id87,
                intimacyLevel);

        // Pairs in a batch are independent: a null sendPic sets __id89 to 0 without affecting
        // whether rejectPicContent is written.
        String showAvatarFrame = entity.getShowAvatarFrame();
        int __id88 = showAvatarFrame != null ? __ID_showAvatarFrame : 0;
        String sendPic = entity.getSendPic();
        int __id89 = sendPic != null ? __ID_sendPic : 0;
        String sendVideo = entity.getSendVideo();
        int __id90= sendVideo != null ? __ID_sendVideo : 0;
        String rejectPicContent = entity.getRejectPicContent();
        int __id91= rejectPicContent != null ? __ID_rejectPicContent : 0;

        collect400000(
                cursor,
                0,
                0,
                __id88,
                showAvatarFrame,
                __id89,
                sendPic,
                __id90,
                sendVideo,
                __id91,
                rejectPicContent);

        String rejectVideoContent = entity.getRejectVideoContent();
        int __id92= rejectVideoContent != null ? __ID_rejectVideoContent : 0;
        String topUser = entity.getTopUser();
        int __id93= topUser != null ? __ID_topUser : 0;
        String currIntimacyValue = entity.getCurrIntimacyValue();
        int __id94= currIntimacyValue != null ? __ID_currIntimacyValue : 0;
        String intimacyValueStart = entity.getIntimacyValueStart();
        int __id95= intimacyValueStart != null ? __ID_intimacyValueStart : 0;

        collect400000(
                cursor,
                0,
                0,
                __id92,
                rejectVideoContent,
                __id93,
                topUser,
                __id94,
                currIntimacyValue,
                __id95,
                intimacyValueStart);

        // The compiler cannot catch a value paired with the wrong id, since all ids are int and
        // all values String; only the argument positions keep intimacyValueEnd stored as
        // intimacyValueEnd.
        String intimacyValueEnd = entity.getIntimacyValueEnd();
        int __id96= intimacyValueEnd != null ? __ID_intimacyValueEnd : 0;
        String snapchatSecond = entity.getSnapchatSecond();
        int __id97= snapchatSecond != null ? __ID_snapchatSecond : 0;
        String banContent = entity.getBanContent();
        int __id98= banContent != null ? __ID_banContent : 0;
        String showRichValue = entity.getShowRichValue();
        int __id99= showRichValue != null ? __ID_showRichValue : 0;

        collect400000(
                cursor,
                0,
                0,
                __id96,
                intimacyValueEnd,
                __id97,
                snapchatSecond,
                __id98,
                banContent,
                __id99,
                showRichValue);

        // richValueToDiamond and checkRichNeedBeautyLevel are written as plain text like every
        // other string; nothing in put reads one value to decide about another.
        String richValueToDiamond = entity.getRichValueToDiamond();
        int __id100= richValueToDiamond != null ? __ID_richValueToDiamond : 0;
        String checkRichNeedBeautyLevel = entity.getCheckRichNeedBeautyLevel();
        int __id101= checkRichNeedBeautyLevel != null ? __ID_checkRichNeedBeautyLevel : 0;
        String countryCode = entity.getCountryCode();
        int __id102= countryCode != null ? __ID_countryCode : 0;
        String unlockBaseInfoLevel = entity.getUnlockBaseInfoLevel();
        int __id103= unlockBaseInfoLevel != null ? __ID_unlockBaseInfoLevel : 0;

        collect400000(
                cursor,
                0,
                0,
                __id100,
                richValueToDiamond,
                __id101,
                checkRichNeedBeautyLevel,
                __id102,
                countryCode,
                __id103,
                unlockBaseInfoLevel);

        // education through fitness fill this batch and lifestyle starts the next; which batch a
        // property lands in follows only from the four-per-call grouping.
        String education = entity.getEducation();
        int __id104= education != null ? __ID_education : 0;
        String personal = entity.getPersonal();
        int __id105= personal != null ? __ID_personal : 0;
        String communication = entity.getCommunication();
        int __id106= communication != null ? __ID_communication : 0;
        String fitness = entity.getFitness();
        int __id107= fitness != null ? __ID_fitness : 0;

        collect400000(
                cursor,
                0,
                0,
                __id104,
                education,
                __id105,
                personal,
                __id106,
                communication,
                __id107,
                fitness);

        String lifestyle = entity.getLifestyle();
        int __id108= lifestyle != null ? __ID_lifestyle : 0;
        String stayCity = entity.getStayCity();
        int __id109= stayCity != null ? __ID_stayCity : 0;
        String sendLocation = entity.getSendLocation();
        int __id110= sendLocation != null ? __ID_sendLocation : 0;
        String rejectLocationContent = entity.getRejectLocationContent();
        int __id111= rejectLocationContent != null ? __ID_rejectLocationContent : 0;

        collect400000(
                cursor,
                0,
                0,
                __id108,
                lifestyle,
                __id109,
                stayCity,
                __id110,
                sendLocation,
                __id111,
                rejectLocationContent);

        // Each send value and its reject text are separate properties, so a non-null reject text
        // is stored even when the matching send value is null.
        String sendGif = entity.getSendGif();
        int __id112= sendGif != null ? __ID_sendGif : 0;
        String rejectGifContent = entity.getRejectGifContent();
        int __id113= rejectGifContent != null ? __ID_rejectGifContent : 0;
        String sendSound = entity.getSendSound();
        int __id114= sendSound != null ? __ID_sendSound : 0;
        String rejectSendSoundContent = entity.getRejectSendSoundContent();
        int __id115= rejectSendSoundContent != null ? __ID_rejectSendSoundContent : 0;

        collect400000(
                cursor,
                0,
                0,
                __id112,
                sendGif,
                __id113,
                rejectGifContent,
                __id114,
                sendSound,
                __id115,
                rejectSendSoundContent);

        // Membership in a batch carries no meaning of its own; only the id attached to each value
        // decides where it is stored.
        String avatarFrameNo = entity.getAvatarFrameNo();
        int __id116= avatarFrameNo != null ? __ID_avatarFrameNo : 0;
        String loginUserBeautyLevel = entity.getLoginUserBeautyLevel();
        int __id117= loginUserBeautyLevel != null ? __ID_loginUserBeautyLevel : 0;
        String showAboutGif = entity.getShowAboutGif();
        int __id118 = showAboutGif != null ? __ID_showAboutGif :0;
        String _interest = entity.get_interest();
        int __id119 = _interest != null ? __ID__interest :0;

        collect400000(
                cursor,
                0,
                0,
                __id116,
                avatarFrameNo,
                __id117,
                loginUserBeautyLevel,
                __id118,
                showAboutGif,
                __id119,
                _interest);

        String _interestList = entity.get_interestList();
        int __id120 = _interestList != null ? __ID__interestList :0;
        String showRichValueByLevel = entity.getShowRichValueByLevel();
        int __id121 = showRichValueByLevel != null ? __ID_showRichValueByLevel :0;
        String showWhoLookMeByRichLevel = entity.getShowWhoLookMeByRichLevel();
        int __id122 = showWhoLookMeByRichLevel != null ? __ID_showWhoLookMeByRichLevel :0;
        String showWhoLookMeByBeautyLevel = entity.getShowWhoLookMeByBeautyLevel();
        int __id123 = showWhoLookMeByBeautyLevel != null ? __ID_showWhoLookMeByBeautyLevel :0;

        collect400000(
                cursor,
                0,
                0,
                __id120,
                _interestList,
                __id121,
                showRichValueByLevel,
                __id122,
                showWhoLookMeByRichLevel,
                __id123,
                showWhoLookMeByBeautyLevel);
        // Last group of strings: localTurn takes the final slot of the thirtieth batch, so all 120
        // string properties, null or not, have been offered once this batch returns.
        String recommendBadge = entity.getRecommendBadge();
        int __id124 = recommendBadge != null ? __ID_recommendBadge :0;
        String totalLightGifCountBySendCount = entity.getTotalLightGifCountBySendCount();
        int __id125 = totalLightGifCountBySendCount != null ? __ID_totalLightGifCountBySendCount :0;
        String weekLightGifCountBySendCount = entity.getWeekLightGifCountBySendCount();
        int __id126 = weekLightGifCountBySendCount != null ? __ID_weekLightGifCountBySendCount :0;
        String localTurn = entity.getLocalTurn();
        int __id127 = localTurn != null ? __ID_localTurn :0;

        // Still key 0 and flag 0: the string part ends here, but the record is only completed by
        // the id-carrying call below.
        collect400000(
                cursor,
                0,
                0,
                __id124,
                recommendBadge,
                __id125,
                totalLightGifCountBySendCount,
                __id126,
                weekLightGifCountBySendCount,
                __id127,
                localTurn);

        // Sends dbId and gender in the first two pairs, three pairs of zeros, then height,
        // waistline and weight. The zero pairs use id 0, the marker the string batches use for
        // null, so they add nothing; positions are fixed by collect002033, so moving a value into
        // one of those pairs would change the slot it is sent in. Unlike the strings, these five
        // always go out with their real ids, so they are written on every put.
        collect002033(
                cursor,
                0,
                0,
                __ID_dbId,
                entity.getDbId(),
                __ID_gender,
                entity.getGender(),
                0,
                0,
                0,
                0,
                0,
                0,
                __ID_height,
                entity.getHeight(),
                __ID_waistline,
                entity.getWaistline(),
                __ID_weight,
                entity.getWeight());

        // Closes the record and returns its id, with entity.getId() as the key and 2 as the
        // completing flag. ObjectBox assigns a fresh id when the key is 0 and otherwise writes
        // over the object with that id. isBasicInfoSet is sent as a number, true becoming 1 and
        // false 0; the other three pairs are zeros and carry nothing.
        long __insertedId = collect004000(
                cursor,
                entity.getId(),
                2,

                __ID_isBasicInfoSet,
                entity.isBasicInfoSet() ? 1 : 0,
                0,
                0,
                0,
                0,
                0,
                0);
        // Writing the id back makes the next put of this object an update: without it a new entity
        // would keep id 0, and each put would add another record.
        entity.setId(__insertedId);

        // Callers get the id that was just set: an entity put with id 0 gets the newly assigned id
        // back, while one put with a stored id such as 7 gets 7.
        return __insertedId;
    }
}
