/*
 * A mutable publish record whose defaults allow construction without arguments.
 */
package com.fentator.quwan.chat.data

/**
 * The flags showCity and realPersonPass are strings that default to "0" and "1", while lat and lon
 * are integers.
 */
data class PublishBeanDB(
        var id: Long = 0,
        var type: Int = 0,
        var lat: Int = 0,
        var lon: Int = 0,
        var city: String = "",
        var content: String = "",
        var userId: String = "",
        var payDiamond: String = "",
        var timestamp: Long = 0,
        var showCity: String= "0",
        var realPersonPass: String="1",
        var fileUrl:String="",
        var cover:String="",
        var thumbUrl: String = "",
        var isPublish: Int = 0,
        var price: String = ""

)
