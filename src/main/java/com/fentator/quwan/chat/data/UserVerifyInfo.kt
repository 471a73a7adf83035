/*
 * Holds one user's bank card, live, ID card and face verification data, plus status fields, all as
 * strings.
 */
package com.fentator.quwan.chat.data

/**
 * Every property is a mutable String defaulting to empty, so no-argument construction works.
 */
data class UserVerifyInfo (
    var userId: String = "",
    var bankCardCheck: String = "",
    var bankCardNo: String = "",
    var bankCardName: String = "",
    var bankName: String = "",
    var liveCheck: String = "",
    var liveVerifyPic: String = "",
    var liveVerifyVideo: String = "",
    var idCardVerifyNo: String = "",
    var idCardCheck: String = "",
    var idCardStraightPic: String = "",
    var idCardOppositePic: String = "",
    var idCardName: String = "",
    var facePic: String = "",
    var faceCheck: String = "",

    var firstVerifyStatus: String = "",
    var bossFirstVerifyStatus: String = "",
    var subBankName: String = "",
)
