/*
 * Gives each socket message kind a named integer code, so senders and handlers agree on numbers by
 * name. Codes cluster by leading digits: 0, 1, 42 and 43 for heartbeat and connection control,
 * 1001–2009 for login and account, 21xx for chat sessions and system messages, 23xx for profile,
 * wallet and community, 3xxx for tags and reports, 4xxx for orders, payments, calls and gifts,
 * 5xxx for app and system info, then 6xxx, 8xxx and 9001. Five-digit codes such as 23022, 23880,
 * 41122 and 41133 are distinct numbers next to 2302, 2380, 4112 and 4113, not aliases of them.
 */
package com.fentator.quwan.chat.socket

/**
 * Each member is a const val Int in a singleton object. Kotlin therefore inlines the value at
 * every use site, the value can label a when branch, and Java reads it as a static final field.
 * Other modules see a changed value only after they are rebuilt. No two constants share a value,
 * so a received code maps back to exactly one name, and a new constant must take an unused number.
 * HEARTBEAT_CONNECT is 0, which is also the default of an unset Int field, so such a field
 * compares equal to it.
 */
object MessageConstants {
  /**
   * 客户端关闭连接
   */
  const val CLOSE_CLIENT = 1

  /**
   * 登录请求数据包
   */
  const val LOGIN_REQ_1001 = 1001

  /**
   * 用户聊天请求
   */
  const val SEND_CHAT_REQ_1002 = 1002

  /**
   * 发送聊天请求 2002
   */
  const val SEND_CHAT_REQ_2002 = 2002

  /**
   * Value 2001 opens the 2001–2009 band. That band also holds SEND_CHAT_REQ_2002, the SMS code and
   * SMS login requests, registration, account deletion, third-party binding and the two logout
   * codes. All nine numbers are taken, so a new code in this area must go outside 2001–2009.
   */
  const val ORDER_INFO_2001 = 2001

  /**
   * 请求验证码 2004
   */
  const val REQUEST_SMS_CODE_REQ_2004 = 2004

  /**
   * 短信验证码登陆 请求 2003
   */
  const val LOGIN_BY_SMS_REQ_2003 = 2003

  /**
   * 玩家列表请求 2444
   */
  const val PLAYER_LIST_REQ_2444 = 2444

  /**
   * 玩家列表请求 2333
   */
  const val PLAYER_LIST_REQ_2333 = 2333

  /**
   * 玩家列表
   */
  const val PLAYER_LIST_REQ_2301 = 2301

  /**
   * 添加用户评价 2372
   */
  const val ADD_USER_EVALUATE_REQ_2372 = 2372

  /**
   * 用户评价 2371
   */
  const val USER_EVALUATE_REQ_2371 = 2371

  /**
   * 选择下单时间 2370
   */
  const val SELECT_ORDER_TIME_REQ_2370 = 2370

  /**
   * 玩家指定日期不可约列表 2369
   */
  const val ORDER_TIME_SLOT_REQ_2369 = 2369

  /**
   * 玩家签到列表 2367
   */
  const val USER_SIGN_IN_LIST_REQ_2367 = 2367

  /**
   * 玩家签到 2368
   */
  const val DO_SIGN_IN_REQ_2368 = 2368

  /**
   * 玩家陪玩列表 2366
   */
  const val PLAY_ITEM_CONFIG_LIST_REQ_2366 = 2366

  /**
   * 钻石换余额 2373
   */
  const val DIAMOND_TO_BALANCE_REQ_2373 = 2373

  /**
   * 等级相关信息 2390
   */
  const val LEVEL_INFO_REQ_2390 = 2390

  /**
   * 社区点赞 2381
   */
  const val LIKE_USER_SQUARE_REQ_2381 = 2381

  /**
   * 所有用户发布的列表 23882
   */
  const val ALL_USER_SQUARE_LIST_23882 = 23882

  /**
   * 发布社区动态 2380
   */
  const val ADD_USER_SQUARE_RESP_2380 = 2380



  /**
   * 发布付费社区动态 23880
   */
  const val ADD_USER_PAY_SQUARE_RESP_23880 = 23880

  /**
   * 玩家认证
   */
  const val PLAYER_VERIFY_REQ_2306 = 2306

  /**
   * 账户及美豆
   */
  const val USER_WALLET_REQ_2326 = 2326

  /**
   * 用户方绑定三方请求
   */
  const val BIND_TOKEN_REQ_2007 = 2007

  /**
   * 删除账号 2006
   */
  const val DEL_USER_REQ_2006 = 2006

  /**
   * 持久化心跳
   */
  const val HEARTBEAT_CONNECT = 0

  /**
   * 注册
   */
  const val BASE_INFO_REQ_2005 = 2005

  /**
   * 玩家审核信息
   */
  const val MY_VERIFY_REQ_2307 = 2307

  /**
   * 玩家开始接单请求
   */
  const val SET_PLAYER_STATUS_REQ_2324 = 2324

  /**
   * NCC token 请求
   */
  const val NCC_TOKEN_REQ_2334 = 2334

  /**
   * 陪玩订单确认 4011
   */
  const val CONFIRM_REQ = 4011

  /**
   * 陪玩订单详情 4009
   */
  const val PLAYER_ORDER_DETAIL_REQ = 4009

  /**
   * 陪玩订单列表 4008
   */
  const val PLAYER_ORDER_LIST_REQ = 4008

  /**
   * 路费 4007
   */
  const val ROAD_FEE_REQ = 4007

  /**
   * 音视频信令聊天请求 4115
   */
  const val USER_SEND_MSG_REQ = 4115

  /**
   * 获取其他人音视频聊天回调
   */
  const val USER_GET_MSG = 4116



  /**
   * 维护时间
   */
  const val SYS_BAN_INFO_5007 = 5007

  /**
   * 注销请求
   */
  const val LOGOUT_REQ_2008 = 2008

  /**
   * 底层强制登出
   */
  const val FORCE_LOGOUT_REQ_2009 = 2009

  /**
   * 按通道关闭连接并登出
   */
  const val CLOSE_AND_LOGOUT_CLIENT_BY_CHANNEL_43 = 43

  /**
   * 按玩家ID关闭连接并登出
   */
  const val CLOSE_AND_LOGOUT_CLIENT_BY_PLAYER_ID_42 = 42

  /**
   * 用户聊天记录
   */
  const val RECORD_LIST_REQ_2104 = 2104

  /**
   * 玩家已完成订单列表
   */
  const val PLAYER_FINISH_ORDER_LIST_REQ = 4010

  /**
   * 支付表单 4001
   */
  const val CREATE_PAYMENT_FORM_REQ = 4001

  /**
   * 工具 Pay 结果 4002
   */
  const val PAY_RESULT_RESP = 4002

  /**
   * 工具 Payment Platform 类型 4003
   */
  const val PAYMENT_PLATFORM_TYPE_REQ = 4003

  /**
   * 工具 Payment Token 4004
   */
  const val PAYMENT_TOKEN_REQ = 4004

  /**
   * 玩家的陪玩配置 4005
   */
  const val PLAYER_ORDER_CONFIG_REQ = 4005

  /**
   * 陪玩创建订单 4006
   */
  const val CREATE_PLAYER_ORDER_REQ = 4006

  /**
   * 玩家的礼物列表 4120
   */
  const val PLAYER_GIF_LIST_REQ = 4120

  /**
   * 取消订单 4032
   */
  const val CANCEL_ORDER_REQ = 4032

  /**
   * 完成约单 4031
   */
  const val FINISH_DATE_REQ = 4031

  /**
   * 重新支付 4030
   */
  const val REPAY_REQ = 4030

  /**
   * 玩家评价列表 4035
   */
  const val ASSESSMENT_LIST_REQ = 4035

  /**
   * 提交玩家评价 4034
   */
  const val ASSESSMENT_USER_REQ = 4034

  /**
   * 充值的第三方平台列表 4037
   */
  const val CHARGE_PLATFORM_TYPE_REQ = 4037

  /**
   * 充值创建订单 4036
   */
  const val CREATE_CHARGE_ORDER_REQ = 4036

  /**
   * 用户卡包 4038
   */
  const val USER_CARD_PACKAGE_REQ = 4038

  /**
   * 聊天美豆内容 4104
   */
  const val CHAT_COINS_CONTENT_REQ = 4104

  /**
   * 美豆入账列表请求 4101
   */
  const val COINS_CHARGE_LIST_REQ = 4101

  /**
   * 确认回执 4102
   */
  const val ACKNOWLEDGE_REQ = 4102

  /**
   * 美豆钱包
   */
  const val COINS_WALLET_REQ = 4103

  /**
   * 真人音视频通话检查 4105
   */
  const val TRTC_CHAT_CHECK_REQ = 4105

  /**
   * TUIK-IM签名 6002
   */
  const val TX_IM_SIGN_REQ = 6002

  /**
   * NCC 聊天消息复制 6001
   */
  const val NCC_CHAT_COPY_MSG = 6001

  /**
   * 美豆 真人音视频通话时间
   */
  const val GET_TRTC_CHAT_TIME_REQ = 4106

  /**
   * 美豆 完成真人音视频通话时间
   */
  const val FINISH_TRTC_CHAT_REQ = 4107

  /**
   * 更新真人音视频价格时间
   */
  const val UPDATE_USER_CALL_STYLE_REQ = 4109

  /**
   * 美豆 用户设置真人音视频 飞豆, 美豆价格
   */
  const val USER_CALL_STYLE_REQ = 4108

  /**
   * 用户通话配置 4110
   */
  const val USER_CALL_CONFIG_REQ = 4110

  /**
   * 钻石钱包 4111
   */
  const val DIAMOND_WALLET_REQ = 4111

  /**
   * 音视频通话记录 4112
   */
  const val CALL_RECORD_LIST_REQ_41122 = 41122

  /**
   * 音视频通话与评价记录 4112
   */
  const val CALL_RECORD_LIST_REQ = 4112

  /**
   * 音视频通话评价记录 4113
   */
  const val CALL_EVALUATE_LIST_REQ_41133 = 41133

  /**
   * 音视频通话评价记录 4113
   */
  const val CALL_EVALUATE_LIST_REQ = 4113



  /**
   * 客户端音视频结束评价 4114
   */
  const val ADD_CALL_EVALUATE_REQ = 4114

  /**
   * 礼物列表 4117
   */
  const val GIF_LIST_REQ = 4117

  /**
   * 给用户送礼物 4118
   */
  const val SEND_GIF_TO_USER_REQ = 4118

  /**
   * 创建用户评价 8001
   */
  const val CREATE_USER_EVALUATE_REQ = 8001

  /**
   * 美豆 自定义配置
   */
  const val CUSTOM_ACC_REQ = 8002

  /**
   * 玩家全部礼物列表 4128
   */
  const val PLAYER_ALL_GIF_LIST_REQ = 4128

  /**
   * 充值链接 4124
   */
  const val CHARGE_LINK_REQ = 4124

  /**
   * 美小二 用户口令
   */
  const val USER_BEFOREHAND_REQ = 4122

  /**
   * 美小二 用户口令回复用户
   */
  const val UPDATE_USER_BEFOREHAND_REQ = 4123

  /**
   * 美小二 用户来源
   */
  const val SAVE_USER_SOURCE_REQ = 4121

  /**
   * 默认头像列表 4125
   */
  const val DEFAULT_AVATAR_LIST_REQ = 4125

  /**
   * 试用卡列表 4126
   */
  const val TRY_CARD_LIST_REQ = 4126

  /**
   * 美小二 用户打招呼
   */
  const val SAY_HELLO_CONTENT_REQ = 4127

  /**
   * 美小二 礼物总数
   */
  const val TOTAL_GIF_COUNT_REQ = 4129

  /**
   * 版本信息 5001
   */
  const val VERSION_REQ = 5001

  /**
   * 客户端上报 5002
   */
  const val CLIENT_REPORT_REQ = 5002

  /**
   * 玩家刷新参数 5003
   */
  const val FLUSH_RESP = 5003

  /**
   * 应用菜单 5004
   */
  const val APP_MENU_REQ = 5004

  /**
   * 批量获取上传图片链接 5005
   */
  const val GET_PIC_LINK_REQ = 5005

  /**
   * 添加相册 2308
   */
  const val ADD_ALBUM_REQ_2308 = 2308

  /**
   * 美币/美豆/捷豆等 活动礼物情况
   */
  const val GET_GIF_RESP = 4119

  /**
   * 删除相册 2309
   */
  const val DEL_ALBUM_REQ_2309 = 2309

  /**
   * 禁用用户 2316
   */
  const val BAN_USER_REQ_2316 = 2316

  /**
   * 禁用用户列表 2317
   */
  const val BAN_USER_LIST_REQ_2317 = 2317

  /**
   * 解封用户 2318
   */
  const val UN_BAN_USER_REQ_2318 = 2318

  /**
   * 提现申请 2330
   */
  const val WITHDRAW_REQ_2330 = 2330

  /**
   * 邀请码
   */
  const val ADD_INV_CODE_REQ_2331 = 2331

  /**
   * 奖励金明细
   */
  const val REWARD_INFO_REQ_2332 = 2332

  /**
   * 关注用户 2314
   */
  const val FOCUS_REQ_2314 = 2314

  /**
   * 用户关注列表 2315
   */
  const val FOCUS_LIST_REQ_2315 = 2315

  /**
   * 关注用户列表通知 2319
   */
  const val FOCUS_LIST_TO_ANDROID_REQ_2319 = 2319

  /**
   * 新增会话请求包
   */
  const val SESSION_ADD_REQ_2102 = 2102

  /**
   * 系统消息列表请求包, 获取系统消息列表数据包
   */
  const val SYS_MSG_LIST_REQ_2105 = 2105

  /**
   * 删除会话请求包
   */
  const val DEL_SESSION_REQ_2106 = 2106

  /**
   * 用户聊天会话列表请求包
   */
  const val SESSION_LIST_REQ_2101 = 2101

  /**
   * 用户聊天记录已读请求包
   */
  const val RECORD_READ_REQ_2103 = 2103

  /**
   * 系统消息已读请求包
   */
  const val SYS_MSG_READ_REQ_2107 = 2107

  /**
   * 拉取未读消息列表请求
   */
  const val UN_READ_SYS_MSG_REQ_2109 = 2109

  /**
   * 发送打招呼消息
   */
  const val SAY_HELLO_TO_REQ_2108 = 2108

  /**
   * 私信是否可见检查
   */
  const val SESSION_CHECK_REQ_2110 = 2110

  /**
   * 编辑用户信息请求包
   */
  const val USER_EDIT_REQ_2321 = 2321

  /**
   * 我的信息请求包
   */
  const val MY_INFO_REQ_23022 = 23022

  /**
   * 我的信息请求包 2302
   */
  const val MY_INFO_REQ_2302 = 2302

  /**
   * 更新我的信息 2303
   */
  const val UPDATE_MY_INFO_REQ_2303 = 2303

  /**
   * 用户陪玩项目 2304
   */
  const val USER_PLAY_ITEM_REQ_2304 = 2304

  /**
   * 陪玩项目 删除请求
   */
  const val DEL_PLAY_ITEM_REQ_2305 = 2305

  /**
   * 银行卡信息 2327
   */
  const val BANK_INFO_REQ_2327 = 2327

  /**
   * 添加银行卡信息 2328
   */
  const val ADD_USER_BANK_INFO_REQ_2328 = 2328

  /**
   * 删除银行卡信息 2329
   */
  const val DEL_USER_BANK_INFO_REQ_2329 = 2329

  /**
   * 申请陪玩 2312
   */
  const val SUBMIT_VERIFY_REQ_2312 = 2312

  /**
   * 申请老板认证 2313
   */
  const val SUBMIT_BOSS_VERIFY_REQ_2313 = 2313

  /**
   * 陪玩商品展示信息 2311
   */
  const val PLAY_ITEM_STATIC_REQ_2311 = 2311

  /**
   * 陪玩个人信息 2310
   */
  const val PLAY_INFO_REQ_2310 = 2310

  /**
   * 需求-TRTC 余额转美币 4304
   */
  const val CREATE_BALANCE_CHARGE_ORDER_REQ = 4304

  /**
   * 需求-TRTC 查询商品是否支持 美币支付 4305
   */
  const val QUERY_ITEM_PRICE_REQ = 4305

  /**
   * 需求-TRTC 手机号绑定奖励 4306
   */
  const val BIND_PHONE_AND_REWARD_REQ = 4306

  /**
   * 需求-TRTC 账号绑定奖励 4307
   */
  const val BIND_ACCOUNT_AND_REWARD_REQ = 4307

  /**
   * 需求-TRTC 绑定国家代号----暂时
   */
  const val BIND_COUNTRY_CODE_REQ = 4308

  /**
   * 余额转美币表单 4301
   */
  const val BALANCE_TO_COINS_FORM_REQ = 4301

  /**
   * 支付方式 4303
   */
  const val BALANCE_TO_COINS_PAYMENT_TYPE_REQ = 4303

  /**
   * 亲密度 4310
   */
  const val INTIMACY_REQ_4310 = 4310

  /**
   * 性格标签
   */
  const val CHARACTER_TAG_RESP = 3002

  /**
   * 信息上报
   */
  const val INFO_REPORT_REQ = 3003



  /**
   * 消息测试请求 9001
   */
  const val MSG_TEST_REQ_9001 = 9001

}
