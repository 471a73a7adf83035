/*
 * Writes PlayerInfoDB entities into an ObjectBox store through the native cursor API and returns
 * the id the store used for each one. The static fields read every property's numeric id from the
 * PlayerInfoDB_ metadata class once, when the class loads. put then walks the entity's getters in
 * a fixed order and passes the values to the native cursor as id/value pairs, four strings per
 * call, followed by one last call that adds the remaining string, the isRest flag and the object
 * key. The nested Factory lets the BoxStore wrap a native cursor handle for a given Transaction in
 * a PlayerInfoDBCursor, so each cursor is tied to the transaction it was built with.
 */
package com.fentator.quwan.chat.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for {@link PlayerInfoDB}
 */
public final class PlayerInfoDBCursor extends Cursor<PlayerInfoDB> {
    /**
     * Reads the id of an entity for getId. put does not use it: it calls entity.getId() itself and
     * then writes the assigned id back with setId.
     */
    private final static PlayerInfoDB_.PlayerInfoDBIdGetter ID_GETTER = PlayerInfoDB_.__ID_GETTER;

    /**
     * Property ids are taken from the PlayerInfoDB_ metadata once, at class load, and stay fixed
     * afterwards. In every collect call the id passed next to a value, not the value's position in
     * the argument list, decides which stored property that value goes to. So each id must match
     * its getter in put.
     */
    private final static int __ID_playerId = PlayerInfoDB_.playerId.id;
    private final static int __ID_avatar = PlayerInfoDB_.avatar.id;
    private final static int __ID_sex = PlayerInfoDB_.sex.id;
    private final static int __ID_nickName = PlayerInfoDB_.nickName.id;
    private final static int __ID_realPerson = PlayerInfoDB_.realPerson.id;
    private final static int __ID_baseInfo = PlayerInfoDB_.baseInfo.id;
    private final static int __ID_playStatus = PlayerInfoDB_.playStatus.id;
    private final static int __ID_distance = PlayerInfoDB_.distance.id;
    private final static int __ID_onLine = PlayerInfoDB_.onLine.id;
    private final static int __ID_lastLoginTime = PlayerInfoDB_.lastLoginTime.id;
    private final static int __ID_introduce = PlayerInfoDB_.introduce.id;
    private final static int __ID_isPlayer = PlayerInfoDB_.isPlayer.id;
    private final static int __ID_canFocus = PlayerInfoDB_.canFocus.id;
    private final static int __ID_age = PlayerInfoDB_.age.id;
    private final static int __ID_height = PlayerInfoDB_.height.id;
    private final static int __ID_weight = PlayerInfoDB_.weight.id;
    private final static int __ID_constellation = PlayerInfoDB_.constellation.id;
    private final static int __ID_career = PlayerInfoDB_.career.id;
    private final static int __ID_idCardPass = PlayerInfoDB_.idCardPass.id;
    private final static int __ID_lon = PlayerInfoDB_.lon.id;
    private final static int __ID_lat = PlayerInfoDB_.lat.id;
    private final static int __ID_minPlayDate = PlayerInfoDB_.minPlayDate.id;
    private final static int __ID_morePlayDate = PlayerInfoDB_.morePlayDate.id;
    private final static int __ID_avgScore = PlayerInfoDB_.avgScore.id;
    private final static int __ID_orderCount = PlayerInfoDB_.orderCount.id;
    private final static int __ID_totalEvaluate = PlayerInfoDB_.totalEvaluate.id;
    private final static int __ID_soundCall = PlayerInfoDB_.soundCall.id;
    private final static int __ID_videoCall = PlayerInfoDB_.videoCall.id;
    private final static int __ID_chatStatus = PlayerInfoDB_.chatStatus.id;
    private final static int __ID_showInPlayGround = PlayerInfoDB_.showInPlayGround.id;
    private final static int __ID_city = PlayerInfoDB_.city.id;
    private final static int __ID_soundPath = PlayerInfoDB_.soundPath.id;
    private final static int __ID_playSeconds = PlayerInfoDB_.playSeconds.id;
    private final static int __ID_soundCallPay = PlayerInfoDB_.soundCallPay.id;
    private final static int __ID_videoCallPay = PlayerInfoDB_.videoCallPay.id;
    private final static int __ID_rest = PlayerInfoDB_.rest.id;
    private final static int __ID_notesName = PlayerInfoDB_.notesName.id;
    private final static int __ID_noteInfo = PlayerInfoDB_.noteInfo.id;
    private final static int __ID_newUser = PlayerInfoDB_.newUser.id;
    private final static int __ID_freshUser = PlayerInfoDB_.freshUser.id;
    private final static int __ID_richLevel = PlayerInfoDB_.richLevel.id;
    private final static int __ID_beautyLevel = PlayerInfoDB_.beautyLevel.id;
    private final static int __ID_beBan = PlayerInfoDB_.beBan.id;
    private final static int __ID_beBanByPlatform = PlayerInfoDB_.beBanByPlatform.id;
    private final static int __ID_flagId = PlayerInfoDB_.flagId.id;
    private final static int __ID_totalGifCount = PlayerInfoDB_.totalGifCount.id;
    private final static int __ID_totalLightGifCount = PlayerInfoDB_.totalLightGifCount.id;
    private final static int __ID_weekLightGifCount = PlayerInfoDB_.weekLightGifCount.id;
    private final static int __ID_beDelPlatform = PlayerInfoDB_.beDelPlatform.id;
    private final static int __ID_intimacyLevel = PlayerInfoDB_.intimacyLevel.id;
    private final static int __ID_showAvatarFrame = PlayerInfoDB_.showAvatarFrame.id;
    private final static int __ID_sendPic = PlayerInfoDB_.sendPic.id;
    private final static int __ID_sendVideo = PlayerInfoDB_.sendVideo.id;
    private final static int __ID_rejectPicContent = PlayerInfoDB_.rejectPicContent.id;
    private final static int __ID_rejectVideoContent = PlayerInfoDB_.rejectVideoContent.id;
    private final static int __ID_topUser = PlayerInfoDB_.topUser.id;
    private final static int __ID_currIntimacyValue = PlayerInfoDB_.currIntimacyValue.id;
    private final static int __ID_intimacyValueStart = PlayerInfoDB_.intimacyValueStart.id;
    private final static int __ID_intimacyValueEnd = PlayerInfoDB_.intimacyValueEnd.id;
    private final static int __ID_snapchatSecond = PlayerInfoDB_.snapchatSecond.id;
    private final static int __ID_banContent = PlayerInfoDB_.banContent.id;
    private final static int __ID_showRichValue = PlayerInfoDB_.showRichValue.id;
    private final static int __ID_richValueToDiamond = PlayerInfoDB_.richValueToDiamond.id;
    private final static int __ID_coins = PlayerInfoDB_.coins.id;
    private final static int __ID_checkRichNeedBeautyLevel = PlayerInfoDB_.checkRichNeedBeautyLevel.id;
    private final static int __ID_education = PlayerInfoDB_.education.id;
    private final static int __ID_personal = PlayerInfoDB_.personal.id;
    private final static int __ID_communication = PlayerInfoDB_.communication.id;
    private final static int __ID_fitness = PlayerInfoDB_.fitness.id;
    private final static int __ID_lifestyle = PlayerInfoDB_.lifestyle.id;
    private final static int __ID_stayCity = PlayerInfoDB_.stayCity.id;
    private final static int __ID_sendLocation = PlayerInfoDB_.sendLocation.id;
    private final static int __ID_rejectLocationContent = PlayerInfoDB_.rejectLocationContent.id;
    private final static int __ID_sendGif = PlayerInfoDB_.sendGif.id;
    private final static int __ID_rejectGifContent = PlayerInfoDB_.rejectGifContent.id;
    private final static int __ID_sendSound = PlayerInfoDB_.sendSound.id;
    private final static int __ID_rejectSendSoundContent = PlayerInfoDB_.rejectSendSoundContent.id;
    private final static int __ID_avatarFrameNo = PlayerInfoDB_.avatarFrameNo.id;
    private final static int __ID_loginUserBeautyLevel = PlayerInfoDB_.loginUserBeautyLevel.id;
    private final static int __ID_showAboutGif = PlayerInfoDB_.showAboutGif.id;
    private final static int __ID_aboutGifContent = PlayerInfoDB_.aboutGifContent.id;
    /**
     * The underscore-prefixed properties follow the same pattern as the rest. The double
     * underscore in these constant names is the __ID_ prefix joined to a property name that itself
     * starts with an underscore.
     */
    private final static int __ID__interest = PlayerInfoDB_._interest.id;
    private final static int __ID__interestList = PlayerInfoDB_._interestList.id;
    private final static int __ID_totalLightGifCountBySendCount = PlayerInfoDB_.totalLightGifCountBySendCount.id;
    private final static int __ID_weekLightGifCountBySendCount = PlayerInfoDB_.weekLightGifCountBySendCount.id;
    private final static int __ID_localTurn = PlayerInfoDB_.localTurn.id;
    private final static int __ID__characterTag = PlayerInfoDB_._characterTag.id;
    private final static int __ID__playItem = PlayerInfoDB_._playItem.id;
    private final static int __ID__album = PlayerInfoDB_._album.id;
    private final static int __ID__albums = PlayerInfoDB_._albums.id;
    private final static int __ID__playItemList = PlayerInfoDB_._playItemList.id;
    private final static int __ID__evaluate = PlayerInfoDB_._evaluate.id;
    private final static int __ID__assessments = PlayerInfoDB_._assessments.id;
    private final static int __ID__userEvaluate = PlayerInfoDB_._userEvaluate.id;
    private final static int __ID__callItem = PlayerInfoDB_._callItem.id;
    private final static int __ID__callItemList = PlayerInfoDB_._callItemList.id;
    private final static int __ID__callStyle = PlayerInfoDB_._callStyle.id;
    private final static int __ID__getGifs = PlayerInfoDB_._getGifs.id;
    private final static int __ID__shapeTag = PlayerInfoDB_._shapeTag.id;
    private final static int __ID__beforehand = PlayerInfoDB_._beforehand.id;
    private final static int __ID__soundCallTryCard = PlayerInfoDB_._soundCallTryCard.id;
    private final static int __ID__videoCallTryCard = PlayerInfoDB_._videoCallTryCard.id;
    private final static int __ID__squareResources = PlayerInfoDB_._squareResources.id;
    private final static int __ID__weekGifs = PlayerInfoDB_._weekGifs.id;
    private final static int __ID__playItemNo = PlayerInfoDB_._playItemNo.id;
    /**
     * isRest is the only property in this cursor that is not read as a String. put sends it
     * through a long slot of the final collect call instead of a string slot.
     */
    private final static int __ID_isRest = PlayerInfoDB_.isRest.id;

    /**
     * Wraps a native cursor handle that belongs to tx. PlayerInfoDB_.__INSTANCE gives the base
     * Cursor the entity's metadata, and boxStore is the store the transaction was opened on.
     */
    public PlayerInfoDBCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PlayerInfoDB_.__INSTANCE, boxStore);
    }

    /**
     * Delegates to ID_GETTER, so the result is whatever the entity's id field holds at that
     * moment. put updates that field after every successful write.
     */
    @Override
    public long getId(PlayerInfoDB entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Stores all 106 properties of the entity as one record and returns the id the store assigned
     * or kept. The 27 native collect calls together build that single record and must run in this
     * order on this cursor. The first call passes flag 1 to open the record, the 25 middle calls
     * pass 0 to add to it, and only the last call, with flag 2, supplies the key and completes the
     * write. Every getter is read before the call that needs its value, so the entity should not
     * change while put runs.
     */
    @Override
    public long put(PlayerInfoDB entity) {
        // Each String property becomes an id/value pair. A null value is paired with id 0, and id
        // 0 is the same marker the final call uses for its unused slots. For example, if
        // getAvatar() returns null, __id2 is 0 and no avatar value is written for this record.
        String playerId = entity.getPlayerId();
        int __id1 = playerId != null ? __ID_playerId : 0;
        String avatar = entity.getAvatar();
        int __id2 = avatar != null ? __ID_avatar : 0;
        String sex = entity.getSex();
        int __id3 = sex != null ? __ID_sex : 0;
        String nickName = entity.getNickName();
        int __id4 = nickName != null ? __ID_nickName : 0;
        // Opening call: flag 1 starts a new record, and the key argument of 0 is not the object
        // id, since only the completing call carries entity.getId(). Four pairs travel per call,
        // so 105 strings need 26 full calls (104 strings) plus one string slot in the final call.
        collect400000(cursor, 0, 1, __id1, playerId, __id2, avatar, __id3, sex, __id4, nickName);
        String realPerson = entity.getRealPerson();
        int __id5 = realPerson != null ? __ID_realPerson : 0;
        String baseInfo = entity.getBaseInfo();
        int __id6 = baseInfo != null ? __ID_baseInfo : 0;
        String playStatus = entity.getPlayStatus();
        int __id7 = playStatus != null ? __ID_playStatus : 0;
        String distance = entity.getDistance();
        int __id8 = distance != null ? __ID_distance : 0;
        // The later batches pass flag 0, so they only add pairs to the record opened above. Each
        // value travels with its own property id, so grouping inside these middle calls does not
        // change where a value is stored. What matters is that the opening call stays first and
        // the completing call stays last.
        collect400000(cursor, 0, 0, __id5, realPerson, __id6, baseInfo, __id7, playStatus, __id8, distance);
        String onLine = entity.getOnLine();
        int __id9 = onLine != null ? __ID_onLine : 0;
        String lastLoginTime = entity.getLastLoginTime();
        int __id10 = lastLoginTime != null ? __ID_lastLoginTime : 0;
        String introduce = entity.getIntroduce();
        int __id11 = introduce != null ? __ID_introduce : 0;
        // The getter is named isPlayer(), but it returns a String. It therefore follows the same
        // null-to-id-0 rule as the other text properties rather than the long encoding used for
        // isRest.
        String isPlayer = entity.isPlayer();
        int __id12 = isPlayer != null ? __ID_isPlayer : 0;
        collect400000(cursor, 0, 0, __id9, onLine, __id10, lastLoginTime, __id11, introduce, __id12, isPlayer);
        String canFocus = entity.getCanFocus();
        int __id13 = canFocus != null ? __ID_canFocus : 0;
        String age = entity.getAge();
        int __id14 = age != null ? __ID_age : 0;
        String height = entity.getHeight();
        int __id15 = height != null ? __ID_height : 0;
        String weight = entity.getWeight();
        int __id16 = weight != null ? __ID_weight : 0;
        collect400000(cursor, 0, 0, __id13, canFocus, __id14, age, __id15, height, __id16, weight);
        String constellation = entity.getConstellation();
        int __id17 = constellation != null ? __ID_constellation : 0;
        String career = entity.getCareer();
        int __id18 = career != null ? __ID_career : 0;
        String idCardPass = entity.getIdCardPass();
        int __id19 = idCardPass != null ? __ID_idCardPass : 0;
        // lon and lat are read as strings and stored as text, not as numbers. lon ends this batch
        // and lat starts the next one, which affects only how values are grouped per call, not how
        // they are stored.
        String lon = entity.getLon();
        int __id20 = lon != null ? __ID_lon : 0;
        collect400000(cursor, 0, 0, __id17, constellation, __id18, career, __id19, idCardPass, __id20, lon);
        String lat = entity.getLat();
        int __id21 = lat != null ? __ID_lat : 0;
        String minPlayDate = entity.getMinPlayDate();
        int __id22 = minPlayDate != null ? __ID_minPlayDate : 0;
        String morePlayDate = entity.getMorePlayDate();
        int __id23 = morePlayDate != null ? __ID_morePlayDate : 0;
        String avgScore = entity.getAvgScore();
        int __id24 = avgScore != null ? __ID_avgScore : 0;
        collect400000(cursor, 0, 0, __id21, lat, __id22, minPlayDate, __id23, morePlayDate, __id24, avgScore);
        // Counts and call settings such as orderCount and soundCall are also plain strings here,
        // so any numeric meaning is left to the code that reads them back.
        String orderCount = entity.getOrderCount();
        int __id25 = orderCount != null ? __ID_orderCount : 0;
        String totalEvaluate = entity.getTotalEvaluate();
        int __id26 = totalEvaluate != null ? __ID_totalEvaluate : 0;
        String soundCall = entity.getSoundCall();
        int __id27 = soundCall != null ? __ID_soundCall : 0;
        String videoCall = entity.getVideoCall();
        int __id28 = videoCall != null ? __ID_videoCall : 0;
        collect400000(cursor, 0, 0, __id25, orderCount, __id26, totalEvaluate, __id27, soundCall, __id28, videoCall);
        String chatStatus = entity.getChatStatus();
        int __id29 = chatStatus != null ? __ID_chatStatus : 0;
        String showInPlayGround = entity.getShowInPlayGround();
        int __id30 = showInPlayGround != null ? __ID_showInPlayGround : 0;
        String city = entity.getCity();
        int __id31 = city != null ? __ID_city : 0;
        String soundPath = entity.getSoundPath();
        int __id32 = soundPath != null ? __ID_soundPath : 0;
        collect400000(cursor, 0, 0, __id29, chatStatus, __id30, showInPlayGround, __id31, city, __id32, soundPath);
        String playSeconds = entity.getPlaySeconds();
        int __id33 = playSeconds != null ? __ID_playSeconds : 0;
        String soundCallPay = entity.getSoundCallPay();
        int __id34 = soundCallPay != null ? __ID_soundCallPay : 0;
        String videoCallPay = entity.getVideoCallPay();
        int __id35 = videoCallPay != null ? __ID_videoCallPay : 0;
        String rest = entity.getRest();
        int __id36 = rest != null ? __ID_rest : 0;
        collect400000(cursor, 0, 0, __id33, playSeconds, __id34, soundCallPay, __id35, videoCallPay, __id36, rest);
        String notesName = entity.getNotesName();
        int __id37 = notesName != null ? __ID_notesName : 0;
        String noteInfo = entity.getNoteInfo();
        int __id38 = noteInfo != null ? __ID_noteInfo : 0;
        String newUser = entity.getNewUser();
        int __id39 = newUser != null ? __ID_newUser : 0;
        String freshUser = entity.getFreshUser();
        int __id40 = freshUser != null ? __ID_freshUser : 0;
        collect400000(cursor, 0, 0, __id37, notesName, __id38, noteInfo, __id39, newUser, __id40, freshUser);
        String richLevel = entity.getRichLevel();
        int __id41 = richLevel != null ? __ID_richLevel : 0;
        String beautyLevel = entity.getBeautyLevel();
        int __id42 = beautyLevel != null ? __ID_beautyLevel : 0;
        String beBan = entity.getBeBan();
        int __id43 = beBan != null ? __ID_beBan : 0;
        String beBanByPlatform = entity.getBeBanByPlatform();
        int __id44 = beBanByPlatform != null ? __ID_beBanByPlatform : 0;
        collect400000(cursor, 0, 0, __id41, richLevel, __id42, beautyLevel, __id43, beBan, __id44, beBanByPlatform);
        // The batches keep the same shape down the whole method: read four getters, compute four
        // ids, then make one collect400000 call with flag 0.
        String flagId = entity.getFlagId();
        int __id45 = flagId != null ? __ID_flagId : 0;
        String totalGifCount = entity.getTotalGifCount();
        int __id46 = totalGifCount != null ? __ID_totalGifCount : 0;
        String totalLightGifCount = entity.getTotalLightGifCount();
        int __id47 = totalLightGifCount != null ? __ID_totalLightGifCount : 0;
        String weekLightGifCount = entity.getWeekLightGifCount();
        int __id48 = weekLightGifCount != null ? __ID_weekLightGifCount : 0;
        collect400000(cursor, 0, 0, __id45, flagId, __id46, totalGifCount, __id47, totalLightGifCount, __id48, weekLightGifCount);
        String beDelPlatform = entity.getBeDelPlatform();
        int __id49 = beDelPlatform != null ? __ID_beDelPlatform : 0;
        String intimacyLevel = entity.getIntimacyLevel();
        int __id50 = intimacyLevel != null ? __ID_intimacyLevel : 0;
        String showAvatarFrame = entity.getShowAvatarFrame();
        int __id51 = showAvatarFrame != null ? __ID_showAvatarFrame : 0;
        String sendPic = entity.getSendPic();
        int __id52 = sendPic != null ? __ID_sendPic : 0;
        collect400000(cursor, 0, 0, __id49, beDelPlatform, __id50, intimacyLevel, __id51, showAvatarFrame, __id52, sendPic);
        String sendVideo = entity.getSendVideo();
        int __id53 = sendVideo != null ? __ID_sendVideo : 0;
        String rejectPicContent = entity.getRejectPicContent();
        int __id54 = rejectPicContent != null ? __ID_rejectPicContent : 0;
        String rejectVideoContent = entity.getRejectVideoContent();
        int __id55 = rejectVideoContent != null ? __ID_rejectVideoContent : 0;
        String topUser = entity.getTopUser();
        int __id56 = topUser != null ? __ID_topUser : 0;
        collect400000(cursor, 0, 0, __id53, sendVideo, __id54, rejectPicContent, __id55, rejectVideoContent, __id56, topUser);
        String currIntimacyValue = entity.getCurrIntimacyValue();
        int __id57 = currIntimacyValue != null ? __ID_currIntimacyValue : 0;
        String intimacyValueStart = entity.getIntimacyValueStart();
        int __id58 = intimacyValueStart != null ? __ID_intimacyValueStart : 0;
        String intimacyValueEnd = entity.getIntimacyValueEnd();
        int __id59 = intimacyValueEnd != null ? __ID_intimacyValueEnd : 0;
        String snapchatSecond = entity.getSnapchatSecond();
        int __id60 = snapchatSecond != null ? __ID_snapchatSecond : 0;
        // Same batch shape as the others; the call is only wrapped across two lines.
        collect400000(cursor, 0, 0, __id57, currIntimacyValue, __id58, intimacyValueStart, __id59, intimacyValueEnd, __id60,
                snapchatSecond);
        String banContent = entity.getBanContent();
        int __id61 = banContent != null ? __ID_banContent : 0;
        String showRichValue = entity.getShowRichValue();
        int __id62 = showRichValue != null ? __ID_showRichValue : 0;
        String richValueToDiamond = entity.getRichValueToDiamond();
        int __id63 = richValueToDiamond != null ? __ID_richValueToDiamond : 0;
        String coins = entity.getCoins();
        int __id64 = coins != null ? __ID_coins : 0;
        collect400000(cursor, 0, 0, __id61, banContent, __id62, showRichValue, __id63, richValueToDiamond, __id64, coins);
        String checkRichNeedBeautyLevel = entity.getCheckRichNeedBeautyLevel();
        int __id65 = checkRichNeedBeautyLevel != null ? __ID_checkRichNeedBeautyLevel : 0;
        String education = entity.getEducation();
        int __id66 = education != null ? __ID_education : 0;
        String personal = entity.getPersonal();
        int __id67 = personal != null ? __ID_personal : 0;
        String communication = entity.getCommunication();
        int __id68 = communication != null ? __ID_communication : 0;
        collect400000(cursor, 0, 0, __id65, checkRichNeedBeautyLevel, __id66, education, __id67, personal, __id68, communication);
        String fitness = entity.getFitness();
        int __id69 = fitness != null ? __ID_fitness : 0;
        String lifestyle = entity.getLifestyle();
        int __id70 = lifestyle != null ? __ID_lifestyle : 0;
        String stayCity = entity.getStayCity();
        int __id71 = stayCity != null ? __ID_stayCity : 0;
        String sendLocation = entity.getSendLocation();
        int __id72 = sendLocation != null ? __ID_sendLocation : 0;
        collect400000(cursor, 0, 0, __id69, fitness, __id70, lifestyle, __id71, stayCity, __id72, sendLocation);
        String rejectLocationContent = entity.getRejectLocationContent();
        int __id73 = rejectLocationContent != null ? __ID_rejectLocationContent : 0;
        String sendGif = entity.getSendGif();
        int __id74 = sendGif != null ? __ID_sendGif : 0;
        String rejectGifContent = entity.getRejectGifContent();
        int __id75 = rejectGifContent != null ? __ID_rejectGifContent : 0;
        String sendSound = entity.getSendSound();
        int __id76 = sendSound != null ? __ID_sendSound : 0;
        collect400000(cursor, 0, 0, __id73, rejectLocationContent, __id74, sendGif, __id75, rejectGifContent, __id76, sendSound);
        String rejectSendSoundContent = entity.getRejectSendSoundContent();
        int __id77 = rejectSendSoundContent != null ? __ID_rejectSendSoundContent : 0;
        String avatarFrameNo = entity.getAvatarFrameNo();
        int __id78 = avatarFrameNo != null ? __ID_avatarFrameNo : 0;
        String loginUserBeautyLevel = entity.getLoginUserBeautyLevel();
        int __id79 = loginUserBeautyLevel != null ? __ID_loginUserBeautyLevel : 0;
        String showAboutGif = entity.getShowAboutGif();
        int __id80 = showAboutGif != null ? __ID_showAboutGif : 0;
        collect400000(cursor, 0, 0, __id77, rejectSendSoundContent, __id78, avatarFrameNo, __id79, loginUserBeautyLevel, __id80,
                showAboutGif);
        String aboutGifContent = entity.getAboutGifContent();
        int __id81 = aboutGifContent != null ? __ID_aboutGifContent : 0;
        // Getters with an underscore prefix are called the same way as the others. Each returns
        // one String that is stored under its own property id.
        String _interest = entity.get_interest();
        int __id82 = _interest != null ? __ID__interest : 0;
        String _interestList = entity.get_interestList();
        int __id83 = _interestList != null ? __ID__interestList : 0;
        String totalLightGifCountBySendCount = entity.getTotalLightGifCountBySendCount();
        int __id84 = totalLightGifCountBySendCount != null ? __ID_totalLightGifCountBySendCount : 0;
        collect400000(cursor, 0, 0, __id81, aboutGifContent, __id82, _interest, __id83, _interestList, __id84, totalLightGifCountBySendCount);
        String weekLightGifCountBySendCount = entity.getWeekLightGifCountBySendCount();
        int __id85 = weekLightGifCountBySendCount != null ? __ID_weekLightGifCountBySendCount : 0;
        String localTurn = entity.getLocalTurn();
        int __id86 = localTurn != null ? __ID_localTurn : 0;
        String _characterTag = entity.get_characterTag();
        int __id87 = _characterTag != null ? __ID__characterTag : 0;
        String _playItem = entity.get_playItem();
        int __id88 = _playItem != null ? __ID__playItem : 0;
        // localTurn sits among the underscore properties in this batch but is handled no
        // differently. Each value is still paired with its own id, so a null here only drops that
        // single property.
        collect400000(cursor, 0, 0, __id85, weekLightGifCountBySendCount, __id86, localTurn, __id87, _characterTag, __id88, _playItem);
        String _album = entity.get_album();
        int __id89 = _album != null ? __ID__album : 0;
        String _albums = entity.get_albums();
        int __id90 = _albums != null ? __ID__albums : 0;
        String _playItemList = entity.get_playItemList();
        int __id91 = _playItemList != null ? __ID__playItemList : 0;
        String _evaluate = entity.get_evaluate();
        int __id92 = _evaluate != null ? __ID__evaluate : 0;
        collect400000(cursor, 0, 0, __id89, _album, __id90, _albums, __id91, _playItemList, __id92, _evaluate);
        String _assessments = entity.get_assessments();
        int __id93 = _assessments != null ? __ID__assessments : 0;
        String _userEvaluate = entity.get_userEvaluate();
        int __id94 = _userEvaluate != null ? __ID__userEvaluate : 0;
        String _callItem = entity.get_callItem();
        int __id95 = _callItem != null ? __ID__callItem : 0;
        String _callItemList = entity.get_callItemList();
        int __id96 = _callItemList != null ? __ID__callItemList : 0;
        collect400000(cursor, 0, 0, __id93, _assessments, __id94, _userEvaluate, __id95, _callItem, __id96, _callItemList);
        String _callStyle = entity.get_callStyle();
        int __id97 = _callStyle != null ? __ID__callStyle : 0;
        String _getGifs = entity.get_getGifs();
        int __id98 = _getGifs != null ? __ID__getGifs : 0;
        String _shapeTag = entity.get_shapeTag();
        int __id99 = _shapeTag != null ? __ID__shapeTag : 0;
        String _beforehand = entity.get_beforehand();
        int __id100 = _beforehand != null ? __ID__beforehand : 0;
        // Every one of the 26 batch calls passes the same cursor handle and flag 0. None of them
        // returns a value, so nothing is known about the record's id until the completing call
        // below.
        collect400000(cursor, 0, 0, __id97, _callStyle, __id98, _getGifs, __id99, _shapeTag, __id100, _beforehand);
        String _soundCallTryCard = entity.get_soundCallTryCard();
        int __id101 = _soundCallTryCard != null ? __ID__soundCallTryCard : 0;
        String _videoCallTryCard = entity.get_videoCallTryCard();
        int __id102 = _videoCallTryCard != null ? __ID__videoCallTryCard : 0;
        String _squareResources = entity.get_squareResources();
        int __id103 = _squareResources != null ? __ID__squareResources : 0;
        String _weekGifs = entity.get_weekGifs();
        int __id104 = _weekGifs != null ? __ID__weekGifs : 0;
        collect400000(cursor, 0, 0, __id101, _soundCallTryCard, __id102, _videoCallTryCard, __id103, _squareResources, __id104, _weekGifs);
        // The 105th string is left over after 26 full batches of four. It rides in the first
        // string slot of the completing call.
        String _playItemNo = entity.get_playItemNo();
        int __id105 = _playItemNo != null ? __ID__playItemNo : 0;
        // Completing call: flag 2 ends the record, and entity.getId() is the key. With key 0 the
        // store assigns a new id; with a nonzero key the record is written under that id. Besides
        // the first string slot (_playItemNo) and one long slot (isRest), every pair passes id 0
        // with a null or zero value, so only those two are written here. isRest is encoded as 1L
        // for true and 0L for false. The return value is the id the store actually used.
        long insertedId = collect313311(cursor, entity.getId(), 2, __id105, _playItemNo, 0, null, 0, null, 0, null, __ID_isRest, entity.isRest() ? 1L : 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back means a later put of the same object passes a nonzero key and
        // updates that record instead of creating another one. getId will also report this id from
        // now on.
        entity.setId(insertedId);
        return insertedId;
    }

    /**
     * Lets the BoxStore create a PlayerInfoDBCursor for a given transaction and native cursor
     * handle. The factory holds no state, so one instance can serve every request.
     */
    static final class Factory implements CursorFactory<PlayerInfoDB> {
        @Override
        public Cursor<PlayerInfoDB> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Builds a new wrapper on each call and caches nothing, so every native cursor handle
            // gets its own PlayerInfoDBCursor bound to the transaction passed in.
            return new PlayerInfoDBCursor(tx, cursor, boxStore);
        }
    }
}
