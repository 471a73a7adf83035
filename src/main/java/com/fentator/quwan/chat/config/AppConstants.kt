/*
 * Groups shared string constants: the SP_ keys name stored preference entries such as the user id,
 * auth token, IM signature and its expiry, consent flag and city info, and the rest are page
 * addresses for the service, privacy and protocol links.
 */
package com.fentator.quwan.chat.config

object AppConstants {
    const val SP_USER_ID: String = "sp_user_id"
    const val SP_AUTH_TOKEN: String = "sp_auth_token"
    const val SP_USER_VERIFY_INFO: String = "sp_user_verify_info"
    const val SP_IS_REQUEST_LOCATION_PERMISSION: String = "sp_is_request_location_permission"
    const val SP_FCM_TOKEN: String = "sp_fcm_token"
    const val SP_GAID: String = "sp_gaid"
    const val SP_SHOW_INV_CODE_INPUT: String = "sp_show_inv_code_input"
    const val SP_NEW_USER_REWARD: String = "sp_new_user_reward"
    const val SP_IS_LOAD_HISTORY: String = "sp_is_load_history"
    const val SP_IS_KICKED_IM: String = "sp_is_kicked_im"
    const val SP_IM_SIGN: String = "sp_im_sign"
    const val SP_IM_SIGN_EXP_DATE: String = "sp_im_sign_exp_date"

    const val SP_IS_AGREE: String = "sp_is_agree"
    const val SP_CITY_INFO: String = "sp_city_info"

    /**
     * Api also defines a USER_SERVICE with a different address, so which value a caller gets
     * depends on which object it refers to.
     */
    const val USER_SERVICE: String = "https://liff.line.me/1645278921-kWRPP32q/?accountId=YOUR_LINE_ACCOUNT_ID"

    const val USER_PRIVACY: String =
        "https://app.main-service.example/app/protocal/androiduserprivacy.html"

    const val USER_PROTOCAL: String =
        "https://app.main-service.example/app/protocal/androiduserprotocal.html"

    const val PLAYER_PROTOCAL: String =
        "https://app.main-service.example/app/protocal/androidplayerprotocal.html"
}
