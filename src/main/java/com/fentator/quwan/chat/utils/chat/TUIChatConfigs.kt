package com.fentator.quwan.chat.utils.chat

/**
 * Chat settings. The private push ring (OfflinePushInfoUtils.PRIVATE_RING_NAME) is off until turned on.
 */
object TUIChatConfigs {
    private val generalConfig = GeneralConfig()

    fun getGeneralConfig() = generalConfig

    class GeneralConfig {
        var isEnableAndroidPrivateRing = false
    }
}
