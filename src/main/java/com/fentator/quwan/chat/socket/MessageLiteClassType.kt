/*
 * Maps numeric message codes to fully qualified protobuf class names, and uses reflection to reach
 * a message class's static parser and the message type that parser produces. getClassName looks a
 * code up in a fixed table, picks a group name from the list the code belongs to, rewrites the
 * request/response marker chosen by a DataType, and joins package, group and name.
 * callStaticParserMethod turns a class path into the result of a no-argument static method, and
 * getGenericType reads the concrete message class from that parser's superclass. main chains these
 * two for one literal path rather than a getClassName result, and the functions share no state.
 */
package com.fentator.quwan.chat.socket

import com.google.protobuf.Parser
import java.lang.reflect.ParameterizedType

/**
 * Reads the message class from the generic superclass of the parser's runtime class. It only works
 * when that class directly extends a parameterized type whose first argument is a concrete class;
 * a parser that gets Parser<T> only through an interface, or that extends a raw class, yields
 * null. Because of erasure the cast to Class<T> is unchecked, so no mismatch with T is detected at
 * this point.
 */
fun <T> getGenericType(parser: Parser<T>): Class<T>? {
    val type = parser.javaClass.genericSuperclass
    if (type is ParameterizedType) {
        // Only the first type argument is examined, so a superclass with several parameters is
        // read by position.
        val actualType = type.actualTypeArguments[0]
        // A type variable or a nested parameterized type here is not a Class, so it falls through
        // to the null result.
        if (actualType is Class<*>) {
            return actualType as Class<T>
        }
    }
    return null
}

/**
 * Loads the class by its binary name and calls a parameterless method declared on that class
 * itself, since getDeclaredMethod does not find inherited methods. Any Exception, including a
 * missing class or method, denied access or an exception thrown inside the method, prints a stack
 * trace and returns null, so callers cannot tell a failure from a method that returned null.
 * Errors such as ExceptionInInitializerError are not Exceptions and propagate.
 */
fun callStaticParserMethod(classPath: String, methodName: String): Any? {
    return try {
        // Class.forName also initializes the class, so its static initializers run before the
        // method lookup.
        val cls = Class.forName(classPath)
        val parserMethod = cls.getDeclaredMethod(methodName)
        // A null receiver only works for static methods; an instance method throws
        // NullPointerException here, which the catch below turns into null.
        parserMethod.invoke(null)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Runs the reflection chain once: obtain the static parser, then print the message class found
 * through its superclass, or a failure line.
 */
fun main() {
    // The safe cast yields null both when the call failed and when the method returned something
    // that is not a Parser, so both cases reach the else branch.
    val parser = callStaticParserMethod("com.fentator.quwan.chat.socket.LoginBySmsReq_2003", "parser") as? Parser<*>
    if (parser != null) {
        // getGenericType can still return null here, which is printed as the text null instead of
        // being reported as a failure.
        val genericType = getGenericType(parser)
        println("Generic type of parser: $genericType")
    } else {
        println("Failed to obtain parser.")
    }
}

/**
 * Resolves a code in three steps: table lookup, group selection, and swapping the request/response
 * marker according to type. Null comes back for a code missing from the table, and for a code
 * present in the table but in none of the group lists.
 */
fun getClassName(type: DataType, reqCode: String): String? {
    // Later entries with the same code replace earlier ones; Req/Resp is swapped below
    val baseMap = mapOf(
        "1001" to "LoginReq_1001",
        "1002" to "SendChatReq_1002",
        "1002" to "SendChatResp_1002",
        "42" to "CloseAndLogoutClientByPlayerIdMessage_42",
        "43" to "CloseAndLogoutClientByChannelMessage_43",
        "9001" to "MsgTestReq_9001",
        "9001" to "MsgTestResp_9001",
        "2001" to "OrderInfo_2001",
        "2002" to "SendChatReq_2002",
        "2002" to "SendChatResp_2002",
        "4310" to "IntimacyLevelInfoReq_4310",
        "4310" to "IntimacyLevelInfoResp_4310",

        "2003" to "LoginBySmsReq_2003",
        "2004" to "RequestSmsCodeReq_2004",
        "2005" to "BaseInfoReq_2005",
        "2006" to "DelUserReq_2006",
        "2007" to "BindTokenReq_2007",
        "2008" to "LogoutReq_2008",
        "2009" to "ForceLogoutReq_2009",
        "2101" to "SessionListReq_2101",
        "2102" to "SessionAddReq_2102",
        "2103" to "RecordReadReq_2103",
        "2104" to "RecordListReq_2104",
        "2105" to "SysMsgListReq_2105",
        "2106" to "DelSessionReq_2106",
        "2107" to "SysMsgReadReq_2107",
        "2108" to "SayHelloToReq_2108",
        "2109" to "UnReadSysmsgReq_2109",
        "2110" to "sessionCheckReq_2110",
        "2301" to "PlayerListReq_2301",
        "2302" to "MyInfoReq_2302",
        "23022" to "MyInfoReq_23022",
        "23022" to "MyInfoResp_23022",
        "2303" to "UpdateMyInfoReq_2303",
        "2303" to "UpdateMyInfoResp_2303",
        "2304" to "UserPlayItemReq_2304",
        "2304" to "UserPlayItemResp_2304",
        "2305" to "DelPlayItemReq_2305",
        "2305" to "DelPlayItemResp_2305",
        "2306" to "PlayerVerifyReq_2306",
        "2306" to "PlayerVerifyResp_2306",
        "2307" to "MyVerifyReq_2307",
        "2307" to "MyVerifyResp_2307",
        "2308" to "AddAlbumReq_2308",
        "2308" to "AddAlbumResp_2308",
        "2309" to "DelAlbumReq_2309",
        "2309" to "DelAlbumResp_2309",
        "2310" to "PlayInfoReq_2310",
        "2310" to "PlayInfoResp_2310",
        "2311" to "PlayItemStaticReq_2311",
        "2311" to "PlayItemStaticResp_2311",
        "2312" to "SubmitVerifyReq_2312",
        "2312" to "SubmitVerifyResp_2312",
        "2313" to "SubmitBossVerifyReq_2313",
        "2313" to "SubmitBossVerifyResp_2313",
        "2314" to "FocusReq_2314",
        "2314" to "FocusResp_2314",
        "2315" to "FocusListReq_2315",
        "2315" to "FocusListResp_2315",
        "2316" to "BanUserReq_2316",
        "2316" to "BanUserResp_2316",
        "2317" to "BanUserListReq_2317",
        "2317" to "BanUserListResp_2317",
        "2318" to "UnBanUserReq_2318",
        "2318" to "UnBanUserResp_2318",
        "2319" to "FocusListToAndroidReq_2319",
        "2319" to "FocusListToAndroidResp_2319",
        "2320" to "PlayerVerifyReq_2320",
        "2320" to "PlayerVerifyResp_2320",
        "2321" to "UserEditReq_2321",
        "2324" to "SetPlayerStatusReq_2324",
        "2324" to "SetPlayerStatusResp_2324",
        "2326" to "UserWalletReq_2326",
        "2326" to "UserWalletResp_2326",
        "2327" to "BankInfoReq_2327",
        "2327" to "BankInfoResp_2327",
        "2328" to "AddUserBankInfoReq_2328",
        "2328" to "AddUserBankInfoResp_2328",
        "2329" to "DelUserBankInfoReq_2329",
        "2329" to "DelUserBankInfoResp_2329",
        "2330" to "WithdrawReq_2330",
        "2330" to "WithdrawResp_2330",
        "2331" to "AddInvCodeReq_2331",
        "2331" to "AddInvCodeResp_2331",
        "2332" to "RewardInfoReq_2332",
        "2332" to "RewardInfoResp_2332",
        "2333" to "PlayerListReq_2333",
        "2333" to "PlayerListResp_2333",
        "2444" to "PlayerListReq_2444",
        "2444" to "PlayerListResp_2444",
        "2334" to "NccTokenReq_2334",
        "2334" to "NccTokenResp_2334",
        "2366" to "PlayItemConfigListReq_2366",
        "2366" to "PlayItemConfigListResp_2366",
        "2367" to "UserSignInListReq_2367",
        "2367" to "UserSignInListResp_2367",
        "2368" to "DoSignInReq_2368",
        "2368" to "DoSignInResp_2368",
        "2369" to "OrderTimeSlotReq_2369",
        "2369" to "OrderTimeSlotResp_2369",
        "2370" to "SelectOrderTimeReq_2370",
        "2370" to "SelectOrderTimeResp_2370",
        "2371" to "UserEvaluateReq_2371",
        "2371" to "UserEvaluateResp_2371",
        "2372" to "AddUserEvaluateReq_2372",
        "2372" to "AddUserEvaluateResp_2372",
        "2373" to "DiamondToBalanceReq_2373",
        "2373" to "DiamondToBalanceResp_2373",
        "2390" to "UserLevelInfoReq_2390",
        "2390" to "UserLevelInfoResp_2390",
        "3002" to "CharacterTagResp_3002",
        "3003" to "InfoReportReq_3003",
        "3003" to "InfoReportResp_3003",
        "4001" to "CreatePaymentFormReq_4001",
        "4001" to "CreatePaymentFormResp_4001",
        "4002" to "PayResultResp_4002",
        "4003" to "PaymentPlatformTypeReq_4003",
        "4003" to "PaymentPlatformTypeResp_4003",
        "4004" to "PaymentTokenReq_4004",
        "4004" to "PaymentTokenResp_4004",
        "4005" to "PlayerOrderConfigReq_4005",
        "4005" to "PlayerOrderConfigResp_4005",
        "4006" to "CreatePlayerOrderReq_4006",
        "4006" to "CreatePlayerOrderResp_4006",
        "4007" to "RoadFeeReq_4007",
        "4007" to "RoadFeeResp_4007",
        "4008" to "PlayerOrderListReq_4008",
        "4008" to "PlayerOrderListResp_4008",
        "4009" to "PlayerOrderDetailReq_4009",
        "4009" to "PlayerOrderDetailResp_4009",
        "4010" to "PlayerFinishOrderListReq_4010",
        "4010" to "PlayerFinishOrderListResp_4010",
        "4011" to "ConfirmReq_4011",
        "4011" to "ConfirmResp_4011",
        "4030" to "RePayReq_4030",
        "4030" to "RePayResp_4030",
        "4031" to "FinishDateReq_4031",
        "4031" to "FinishDateResp_4031",
        "4032" to "CancelOrderReq_4032",
        "4032" to "CancelOrderResp_4032",
        "4035" to "AssessmentListReq_4035",
        "4035" to "AssessmentListResp_4035",
        "4034" to "AssessmentUserReq_4034",
        "4034" to "AssessmentUserResp_4034",
        "4037" to "ChargePlatformTypeReq_4037",
        "4037" to "ChargePlatformTypeResp_4037",
        "4036" to "CreateChargeOrderReq_4036",
        "4036" to "CreateChargeOrderResp_4036",
        "4038" to "UserCardPackageReq_4038",
        "4038" to "UserCardPackageResp_4038",
        "4101" to "CoinsChargeListReq_4101",
        "4101" to "CoinsChargeListResp_4101",
        "4102" to "AcknowledgeReq_4102",
        "4102" to "AcknowledgeResp_4102",
        "4103" to "CoinsWalletReq_4103",
        "4103" to "CoinsWalletResp_4103",
        "4104" to "ChatCoinsContentReq_4104",
        "4104" to "ChatCoinsContentResp_4104",

        "4105" to "TrtcChatCheckReq_4105",
        "4105" to "TrtcChatCheckResp_4105",
        "4106" to "GetTrtcChatTimeReq_4106",
        "4106" to "GetTrtcChatTimeResp_4106",
        "4107" to "FinishTrtcChatReq_4107",
        "4107" to "FinishTrtcChatResp_4107",
        "4108" to "UserCallStyleReq_4108",
        "4108" to "UserCallStyleResp_4108",
        "4109" to "UpdateUserCallStyleReq_4109",
        "4109" to "UpdateUserCallStyleResp_4109",
        "4110" to "UserCallConfigReq_4110",
        "4110" to "UserCallConfigResp_4110",
        "4111" to "DiamondWalletReq_4111",
        "4111" to "DiamondWalletResp_4111",
        "4112" to "CallRecordListReq_4112",
        "4112" to "CallRecordListResp_4112",
        "41122" to "CallRecordListReq_41122",
        "41122" to "CallRecordListResp_41122",
        "4113" to "CallEvaluateListReq_4113",
        "4113" to "CallEvaluateListResp_4113",
        "41133" to "CallEvaluateListReq_41133",
        "41133" to "CallEvaluateListResp_41133",
        "4114" to "AddCallEvaluateReq_4114",
        "4114" to "AddCallEvaluateResp_4114",
        "4115" to "UserSendMsgReq_4115",
        "4115" to "UserSendMsgResp_4115",
        "4116" to "UserGetMsg_4116",
        "4117" to "GifListReq_4117",
        "4117" to "GifListResp_4117",
        "4118" to "SendGifToUserReq_4118",
        "4118" to "SendGifToUserResp_4118",
        "4119" to "GetGifResp_4119",
        "4120" to "PlayerGifListReq_4120",
        "4120" to "PlayerGifListResp_4120",
        "4121" to "SaveUserSourceReq_4121",
        "4121" to "SaveUserSourceResp_4121",

        "4122" to "UserBeforehandReq_4122",
        "4122" to "UserBeforehandResp_4122",
        "4123" to "UpdateUserBeforehandReq_4123",
        "4123" to "UpdateUserBeforehandResp_4123",
        "4124" to "ChargeLinkReq_4124",
        "4124" to "ChargeLinkResp_4124",
        "4125" to "DefaultAvatarListReq_4125",
        "4125" to "DefaultAvatarListResp_4125",
        "4126" to "TryCardListReq_4126",
        "4126" to "TryCardListResp_4126",
        "4127" to "SayHelloContentReq_4127",
        "4127" to "SayHelloContentResp_4127",
        "4128" to "PlayerAllGifListReq_4128",
        "4128" to "PlayerAllGifListResp_4128",
        "4129" to "TotalGifCountReq_4129",
        "4129" to "TotalGifCountResp_4129",

        "4301" to "BalanceToCoinsFormReq_4301",
        "4301" to "BalanceToCoinsFormResp_4301",
        "4303" to "BalanceToCoinsPaymentTypeReq_4303",
        "4303" to "BalanceToCoinsPaymentTypeResp_4303",
        "4304" to "CreateBalanceChargeOrderReq_4304",
        "4304" to "CreateBalanceChargeOrderResp_4304",
        "4305" to "QueryItemPriceReq_4305",
        "4305" to "QueryItemPriceResp_4305",
        "4306" to "BindPhoneAndRewardReq_4306",
        "4306" to "BindPhoneAndRewardResp_4306",
        "4307" to "BindAccountAndRewardReq_4307",
        "4307" to "BindAccountAndRewardResp_4307",
        "4308" to "BindCountryCodeReq_4308",
        "4308" to "BindCountryCodeResp_4308",
        "5001" to "VersionReq_5001",
        "5002" to "ClientReportReq_5002",
        "5003" to "FlushResp_5003",
        "5004" to "AppMenuReq_5004",
        "5005" to "GetPicLinkReq_5005",
        "6001" to "NccChatCopyMsg_6001",
        "6002" to "TxImSignReq_6002",
        "8001" to "CreateUserEvaluateReq_8001",
        "8002" to "CustomAccReq_8002"
    )

    // Codes that a group list names but the table lacks, such as 1003 or 9002, stop here with
    // null.
    val classPath = baseMap[reqCode] ?: return null

    // Branches are tried in order and the first list containing the code wins, so 2003, which
    // appears in both the UserMessage2 and the UserMessage3 lists, resolves to UserMessage2. Each
    // listOf is built again on every call and searched linearly.
    val messageGroup = when (reqCode) {
        in listOf("1001", "1002", "1003", "42", "43") -> "UserMessage1"
        in listOf("9001", "9002", "2001", "2002", "2003","4310" ) -> "UserMessage2"

        in listOf("2003", "2004", "2005", "2006", "2007","2008", "2009", "2101", "2102","2103", "2104", "2105", "2106","2107", "2108", "2109", "2110") -> {
            "UserMessage3"
        }

        in listOf("2301", "2302", "23022", "2303", "2304", "2305", "2306", "2307", "2308","2309", "2310", "2311", "2312", "2313","2314" ,"2315","2316","2317",
            "2318","2319","2320","2321","2324","2326","2327","2328","2329","2330","2331","2332","2333","2444","2390") -> "UserMessage4"

        in listOf("3002", "3003", "4001", "4002", "4003","4004","4005","4006","4007","4008", "4009",
            "4010", "4011","4030","4031","4032","4034","4035","4036","4037","4038","4101","4102",
            "4103", "4104", "4105","4106","4107","4108","4109", "4110","4111","4112","41122","4113","41133","4114",
            "4115","4116","4117","4118","4119","4120","4121","4122","4123","4124","4125","4126",
            "4127","4128","4129","4301","4303","4304","4305","4306","4307","4308") -> "UserMessage5"

        in listOf("5001", "5002", "5003", "5004", "5005","6001","6002","8001","8002") -> "UserMessage6"

        else -> return null
    }

    // String.replace rewrites every occurrence of the marker, matches case-sensitively, and leaves
    // a name that lacks the marker unchanged.
    val classNameFormatted = when (type) {
        // Example: 2303 keeps UpdateMyInfoResp_2303 from the table and is found in the
        // UserMessage4 list; with DataType.REQ the RESP marker in that name is replaced by the REQ
        // marker.
        DataType.REQ -> classPath.replace(DataType.RESP.type, type.type)
        // For RESP the REQ marker is replaced by the RESP marker instead; any other DataType value
        // is handled like REQ.
        DataType.RESP -> classPath.replace(DataType.REQ.type, type.type)
        else -> classPath.replace(DataType.RESP.type, type.type)
    }

    // Example: code 2002 keeps SendChatResp_2002 from the table and falls in UserMessage2. The
    // result is com.fentator.quwan.chat.socket.UserMessage2, a dot, then that name after the swap
    // above.
    return "com.fentator.quwan.chat.socket.$messageGroup.$classNameFormatted"
}
