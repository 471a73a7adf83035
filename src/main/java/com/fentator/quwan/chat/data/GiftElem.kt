/*
 * Holds a gift's title and icon; businessID defaults to "TUIGift" and every field is mutable.
 */
package com.fentator.quwan.chat.data

class GiftElem(
    var businessID: String = "TUIGift",
    var giftTitle: String,
    var giftIcon: String
)
