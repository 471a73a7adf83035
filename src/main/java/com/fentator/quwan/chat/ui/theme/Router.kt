package com.fentator.quwan.chat.ui.theme

// 主页面
const val MAIN_ACTIVITY = "MainScreen"
/**
 * A page is identified by its string value, not by the constant name. Two constants with equal
 * values lead to the same page, so values should stay distinct unless that is intended.
 */
const val LOGIN_PAGE = "LoginScreen"
const val SPLASH_PAGE = "SplashScreen"
const val MESSAGE_PAGE = "MessagePage" // 消息页
const val ME_PAGE = "MePage" // 我的
const val DYNAMIC_PAGE = "DynamicPage"

const val KEY_SCREEN = "page"
const val HOME_PAGE = "HomePage" // 首页
const val HOME_LOCATION = "HomeLocation" // 同城
const val HOME_SEARCH = "HomeSearch" // 搜索
/**
 * Same string as DYNAMIC_PAGE, so both names reach one destination; editing only one of them would
 * split them.
 */
const val DYNAMIC = "DynamicPage" // 动态页
const val EDIT_INTEREST = "EditInterestScreen" // 兴趣爱好编辑
const val EDIT_CALL_STYLE = "EditCallStyleScreen" // 编辑通话风格
const val WHO_VIEWED_ME = "WhoViewedMeScreen" // 谁看过我
const val USER_HOME_PAGE_DETAIL = "UserHomePageDetailScreen" // 用户首页详情
const val SEE_BIG_IMG = "SeeBigImgScreen" // 查看大图
const val WEB_VIEW = "WebViewScreen" // 网页查看器
const val VIDEO_PLAYER = "VideoPlayerScreen" // 视频播放器
/**
 * The constant name and its value differ, so search by the value "MapPickerScreen" when tracing
 * this route.
 */
const val MAP_PICKER_PREVIEW= "MapPickerScreen" // 地图选取器
const val MAP_PREVIEW= "MapPreviewScreen" // 地图预览
const val CHAT_SETTINGS = "ChatSettingsScreen" // 聊天设置
const val INVITATION = "InvitationScreen" // 邀请
const val INVITATION_RULE = "InvitationRuleScreen" // 邀请规则
const val INVITATION_DATA = "InvitationDataScreen" // 邀请数据
const val CALL_RECORD = "CallRecordScreen" // 通话记录
const val CALL_EVALUATION = "CallEvaluationScreen" // 通话评价
const val WITHDRAWAL = "WithdrawalScreen" // 提现
const val WALLET = "WalletScreen" // 我的钱包
const val RECORD_VOICE = "RecordVoiceScreen" // 录音
const val CHAT = "ChatScreen" // 聊天
const val EDIT_BEFOREHAND = "EditBeforehandScreen" // 编辑提前
const val DYNAMIC_REPLY = "DynamicReplyScreen" // 动态回复
const val COIN_DEPOSIT = "CoinDepositScreen" // 金币保证金
const val EXPERIENCE_SCREEN = "ExperienceScreen"
/**
 * Value is "GetHeartsScreen", without the "Rule" in the constant name.
 */
const val GET_HEARTS_RULE = "GetHeartsScreen" // 获得猫爪规则
const val LEVEL_EXPLAIN = "LevelExplainScreen" // 等级说明
const val LEVEL_EXPLAIN_RULE = "LevelExplainRuleScreen" // 等级详情
const val EVALUATION_LIST = "UserEvaluateScreen" // 用户评价界面
const val REWARD_WITHDRAWAL = "RewardWithdrawalScreen" // 赏金提现
const val REWARD_CONVERT = "RewardConvertScreen" // 赏金兑换
const val PREVIEW_CAMARA = "PreviewCamaraScreen" // 相机预览
const val FOCUS_FANS = "FocusFansScreen" // 关注和粉丝
const val ACCOUNT_LINKED = "AccountLinkedScreen" // 账户关联
const val PROFILE_INFO_EDIT = "ProfileInfoEdit" // 编辑个人信息
const val BLOCKED_LIST = "BlockedListScreen" // 黑名单
const val SIGN_IN = "SignInScreen" // 签到
const val GENDER_SEL = "GenderSel" // 性别选择
/**
 * Distinct from WEB_VIEW ("WebViewScreen"), so these are two separate pages.
 */
const val WEB_VIEW_ACTIVITY = "WebViewActivity" // 网页
const val TALENT_RECRUITMENT = "TalentRecruitmentScreen" // 才艺招募 才艺主播列表
const val TALENT_APPLY = "TalentApplyScreen" // 才艺招募 才艺主播 申请
const val TALENT_APPLY_STATUS = "TalentApplyStatusScreen" // 才艺招募 才艺主播申请状态
const val SETTINGS = "SettingsScreen" // 系统设置
const val REPORT_SCREEN = "ReportScreen" // 投诉举报
const val BEAUTY_LEVEL_DETAIL = "BeautyLevelDetailScreen" // 美颜级别详情
const val DIVIDEND_DATA = "DividendDataScreen" // 分红数据
const val INTIMACY_RULE = "IntimacyRuleScreen" // 亲密度规则
/**
 * Starts lowercase, unlike most values here; string matching is case-sensitive, so
 * "ChangeUserInfo" would not match.
 */
const val CHANGE_USER_INFO = "changeUserInfo" // 编辑用户信息
const val SYSTEM_MESSAGE = "SystemMessageScreen" // 系统消息列表
const val HELP_FACE_BACK = "HelpFaceBackScreen"
const val FACE_BACK = "FaceBackScreen"
const val SYSTEM_HEAD = "SystemHead" // 系统头像
const val USER_PICTURE_LIST = "UserPictureList" // 用户相册
