/*
 * Holds one square post for display: its text, coordinates, city, media list, author details, and
 * the follow, like, pay, pin and delete states with their counts.
 */
package com.fentator.quwan.chat.data

/**
 * Every field has a default, so an instance can be built with any subset of values; numbers and
 * flags are strings defaulting to "0", and callers must parse them or compare them with "1".
 */
data class UserSquareData(
    val content: String = "",
    val lon: String = "0",
    val lat: String = "0",
    val city: String = "",
    val squareResource: List<SquareResource> = emptyList(),
    val focus: String = "0", // 是否已关注作者，1：已关注
    val like: String = "0", // 是否已喜欢，1：已喜欢
    val likeCount: String = "0", // 喜欢动态的人数
    val id: String = "",
    val userId: String = "",
    val avatar: String = "",
    val nickName: String = "",
    val createDate: String = "",
    val paySquare: String = "0", // 是否需要支付，1：需要支付
    val payDiamond: String = "0", // 支付动态钻石值
    val unLikeCount: String = "0", // 减少喜欢动态人数
    val verifyStatus: String = "",
    val payStatus: String = "",
    val payCoins: String = "0",
    val unLiked: String = "0",
    val payCount: String = "0", // 动态已被支付人数
    val hasPay: String = "0", // 是否已支付，1：已支付
    val toTop: String = "0",
    val intimacyLevel: String = "",
    val showAvatarFrame: String = "0",
    val canDel: String = "0",
    val delRejectContent: String = ""
)
