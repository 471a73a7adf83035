/*
 * Converts a square post between the socket type UserMessage.UserSquare and the UserSquareData
 * model, in both directions, copying every field one to one. The nested resources are mapped item
 * by item, with resourceType and resourceUrl becoming type and url. A field added to either type
 * must be added to both functions, or it will be dropped on conversion.
 */
package com.fentator.quwan.chat.data

import com.fentator.quwan.chat.socket.UserMessage

fun UserMessage.UserSquare.toUserSquareData(): UserSquareData {
    return UserSquareData(
        content = this.content,
        lon = this.lon,
        lat = this.lat,
        city = this.city,
        squareResource = this.squareResourceList.map {
            // Each message resource becomes one SquareResource in the same order, and an empty
            // squareResourceList gives an empty list.
            SquareResource(
                type = it.resourceType,
                url = it.resourceUrl,
                cover = it.cover,
                realPersonPass = it.realPersonPass
            )
        },
        focus = this.focus,
        like = this.like,
        likeCount = this.likeCount,
        id = this.id,
        userId = this.userId,
        avatar = this.avatar,
        nickName = this.nickName,
        createDate = this.createDate,
        paySquare = this.paySquare,
        payDiamond = this.payDiamond,
        unLikeCount = this.unLikeCount,
        verifyStatus = this.verifyStatus,
        payStatus = this.payStatus,
        payCoins = this.payCoins,
        unLiked = this.unLiked,
        payCount = this.payCount,
        hasPay = this.hasPay,
        toTop = this.toTop,
        intimacyLevel = this.intimacyLevel,
        showAvatarFrame = this.showAvatarFrame,
        canDel = this.canDel,
        delRejectContent = this.delRejectContent
    )
}

fun UserSquareData.toUserSquare(): UserMessage.UserSquare {
    // Every field is set on a fresh builder inside also, and build() runs only after all of them,
    // including the resources, are assigned.
    return UserMessage.UserSquare.newBuilder().also {
        it.content = this.content
        it.lon = this.lon
        it.lat = this.lat
        it.city = this.city
        it.addAllSquareResource(this.squareResource.map {
            // Inside this map, it is the model resource and no longer the outer builder, which is
            // why the inner builder is named s.
            UserMessage.SquareResource.newBuilder().also { s ->
                s.resourceUrl = it.url
                s.resourceType = it.type
                s.cover = it.cover
                s.realPersonPass = it.realPersonPass
            }.build()
        })
        it.focus = this.focus
        it.like = this.like
        it.likeCount = this.likeCount
        it.id = this.id
        it.userId = this.userId
        it.avatar = this.avatar
        it.nickName = this.nickName
        it.createDate = this.createDate
        it.paySquare = this.paySquare
        it.payDiamond = this.payDiamond
        it.unLikeCount = this.unLikeCount
        it.verifyStatus = this.verifyStatus
        it.payStatus = this.payStatus
        it.payCoins = this.payCoins
        it.unLiked = this.unLiked
        it.payCount = this.payCount
        it.hasPay = this.hasPay
        it.toTop = this.toTop
        it.intimacyLevel = this.intimacyLevel
        it.showAvatarFrame = this.showAvatarFrame
        it.canDel = this.canDel
        it.delRejectContent = this.delRejectContent
    }.build()
}
