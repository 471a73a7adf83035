/*
 * Two extension functions copy the same eighteen verification fields, one for one, between the
 * socket message UserMessage.PlayerVerifyInfo and the local UserVerifyInfo model. The first calls
 * the model's constructor and the second fills the message's builder, so a field added on either
 * side must be added to both functions.
 */
package com.fentator.quwan.chat.data

import com.fentator.quwan.chat.socket.UserMessage

// Conversions between the socket verification message and the local verification model
fun UserMessage.PlayerVerifyInfo.toUserVerifyInfo():UserVerifyInfo
{
    // Arguments are passed by position, so their order must match UserVerifyInfo's constructor
    // parameters exactly, or values land in the wrong fields.
    val userDB= UserVerifyInfo(userId,bankCardCheck,bankCardNo,bankCardName,bankName,liveCheck,liveVerifyPic,liveVerifyVideo,idCardVerifyNo,idCardCheck,idCardStraightPic,idCardOppositePic,idCardName,facePic,faceCheck,firstVerifyStatus,bossFirstVerifyStatus,subBankName)
    return userDB
}

fun UserVerifyInfo.toPlayerVerifyInfo():UserMessage.PlayerVerifyInfo
{
    // Each setter copies one model field, and build() completes the message.
    return UserMessage.PlayerVerifyInfo.newBuilder()
            .setUserId(userId)
            .setBankCardCheck(bankCardCheck)
            .setBankCardNo(bankCardNo)
            .setBankCardName(bankCardName)
            .setBankName(bankName)
            .setLiveCheck(liveCheck)
            .setLiveVerifyPic(liveVerifyPic)
            .setLiveVerifyVideo(liveVerifyVideo)
            .setIdCardVerifyNo(idCardVerifyNo)
            .setIdCardCheck(idCardCheck)
            .setIdCardStraightPic(idCardStraightPic)
            .setIdCardOppositePic(idCardOppositePic)
            .setIdCardName(idCardName)
            .setFacePic(facePic)
            .setFaceCheck(faceCheck)
            .setFirstVerifyStatus(firstVerifyStatus)
            .setBossFirstVerifyStatus(bossFirstVerifyStatus)
            .setSubBankName(subBankName)
            .build()
}
