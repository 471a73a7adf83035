// The backend stand-in's in-memory state: users, posts, ledgers, gifts, calls and orders, plus the server's own
// configuration (gift catalogue, charge packages, call prices, levels).
package com.fentator.quwan.backend

import com.fentator.quwan.chat.socket.UserMessage
import okio.ByteString
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

fun now(): Long = System.currentTimeMillis()
fun date(millis: Long = now()): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(millis))

class User(val id: String, val token: String) {
    val info: UserMessage.MyInfo.Builder = UserMessage.MyInfo.newBuilder().setId(id).setCreateDate(date())
    val created = now()
    var lastSeen = now()
    var phone = ""
    var googleId = ""
    var fcmToken = ""
    var deleted = false
    var coins = 0L
    var diamond = 0L
    /** Invitation reward balance (cash). */
    var balance = 0L
    var invitedBy: String? = null
    val follows = LinkedHashSet<String>()
    val blocks = LinkedHashSet<String>()
    val notes = HashMap<String, String>()
    val noteNames = HashMap<String, String>()
    /** Visitor id to the time of the last visit. */
    val visits = LinkedHashMap<String, Long>()
    /** When the user last asked for the visitor list (4314): later visits are new. */
    var visitsSeen = 0L
    val coinLedger = ArrayList<UserMessage.WalletRecord>()
    val diamondLedger = ArrayList<UserMessage.WalletRecord>()
    val rewardLedger = ArrayList<UserMessage.WalletRecord>()
    val signIns = HashSet<LocalDate>()
    val interests = ArrayList<String>()
    val callStyles = ArrayList<String>()
    val beforehand = ArrayList<String>()
    var verify: UserMessage.PlayerVerifyInfo? = null
    var bank: UserMessage.BankCardInfo? = null
    var callStatus = "1"
    val sysMsgs = ArrayList<UserMessage.SysMsg>()
    var sysMsgsRead = 0
    val tryCards = ArrayList<UserMessage.TryCard>()
    val bindRewards = HashSet<String>()
    var reachValue = 0L

    val sex get() = info.sex
    val isFemale get() = info.sex == "0"
}

/** A try card's call type (1 voice, 2 video), read off its title. */
val UserMessage.TryCard.chatType get() = if (title.startsWith("視訊")) "2" else "1"
/** The card as its owner sees it now: exp "1" once its expiry date has passed, else "0". */
fun UserMessage.TryCard.now(): UserMessage.TryCard = toBuilder().setExp(if (expDate > date()) "0" else "1").build()
/** The user's first card of [chatType] that is neither used nor expired. */
fun User.tryCard(chatType: String) = tryCards.firstOrNull { it.used == "0" && it.expDate > date() && it.chatType == chatType }

class Post(val id: String, val userId: String, val square: UserMessage.UserSquare, val pay: Boolean) {
    val created = now()
    val likes = HashSet<String>()
    val dislikes = HashSet<String>()
    val payers = HashSet<String>()
}

/** A gift: [intimacyLevel] is the level a chat needs to send it; [free] marks the call's free gift (one each ten minutes). */
class GiftDef(val no: String, val name: String, val coins: Long, val diamond: Long, val intimacyLevel: Int = 0, val free: Boolean = false)
class GiftSent(val from: String, val to: String, val gift: GiftDef, val chatType: String, val callId: String, val time: Long = now())

class Call(val id: String, val from: String, val to: String, val chatType: String) {
    val start = now()
    var periods = 0
    var amount = 0L
    var end = 0L
    var score = ""
    var evaluation = ""
    var anonymous = ""
    var evaluated = 0L
    var tryCard = ""
    /** When the call's last free gift went, or its start. */
    var freeGiftAt = start
}

class Order(val id: String, val userId: String, val coins: Long, val price: String) {
    var paid = false
}

const val WHO_LOOKED = "查看誰看過我"
const val SHOW_RICH = "顯示財富值"

class State {
    val sessions = ArrayList<Backend.Session>()
    val users = LinkedHashMap<String, User>()
    val smsCodes = HashMap<String, String>()
    val posts = LinkedHashMap<String, Post>()
    val gifts = ArrayList<GiftSent>()
    val calls = LinkedHashMap<String, Call>()
    val orders = HashMap<String, Order>()
    val files = ConcurrentHashMap<String, ByteString>()
    private val ids = AtomicLong(10000)

    fun nextId() = ids.incrementAndGet().toString()

    fun store(name: String, bytes: ByteString): String = "${nextId()}/$name".also { files[it] = bytes }

    fun user(id: String?): User? = users[id]?.takeIf { !it.deleted }
    fun byToken(token: String) = users.values.firstOrNull { it.token == token && !it.deleted }
    fun online(id: String) = sessions.any { it.userId == id }

    // The server's configuration.
    val giftCatalogue = listOf(
        GiftDef("1", "玫瑰", 10, 5), GiftDef("2", "愛心", 50, 25), GiftDef("3", "香檳", 200, 100, 8),
        GiftDef("4", "跑車", 1000, 500, 10), GiftDef("11", "小心心", 0, 1), GiftDef("12", "月亮滑梯", 20, 10, free = true),
    )
    /** Charge packages: package number, coins, price in TWD. */
    val chargePackages = listOf(Triple("1", 100L, "30"), Triple("2", 500L, "150"), Triple("3", 1200L, "330"), Triple("4", 3000L, "790"))
    /** Default coins per minute: voice (chatType 1) and video (2); a talent's own play item price wins. */
    val callPrices = mapOf("1" to 30L, "2" to 60L)
    /** Level thresholds (value reached: coins spent for men, diamonds earned for women). */
    val levels = listOf(0L, 100L, 500L, 2000L, 5000L, 10000L, 30000L, 100000L)
    /** Level privileges (2390), each at the level of [levels] that unlocks it; two of them open 誰看過我 and the wealth switch. */
    val levelPrivileges = listOf(1 to "專屬頭像框", 2 to "解鎖更高通話價格", 2 to WHO_LOOKED, 3 to "動態置頂", 3 to SHOW_RICH, 4 to "專屬進場特效", 5 to "尊貴徽章")
    val signInReward = 10L
    val registerReward = 100L
    val inviteReward = 50L
    /** Diamonds per cash unit and coins per cash unit of the reward balance. */
    val diamondRate = 10L
    val coinRate = 3L
    /** Intimacy value each level needs, as the app's intimacy rule table states it (level 0 at none). */
    val intimacyLevels = listOf(0L, 1L, 10L, 15L, 20L, 30L, 50L, 100L, 200L, 300L, 400L, 500L, 600L, 700L, 800L, 900L)
    /** Intimacy privileges (4310), each at a level of [intimacyLevels] that unlocks it, with the kind it lets one send (2310's flags). */
    val intimacyPrivileges = listOf(Triple(1, "發送照片", "pic"), Triple(2, "發送視頻", "video"), Triple(4, "發送位置", "location"),
        Triple(5, "專屬親密徽章", null), Triple(6, "發送語音", "sound"), Triple(6, "發送禮物", "gif"))
    val defaultCallStyles = listOf("溫柔", "幽默", "知性", "活潑", "傾聽")
    val defaultBeforehand = listOf("先打招呼", "先看照片", "先聊文字")
    val defaultInterests = listOf("電影", "音樂", "旅行", "美食", "運動", "遊戲", "閱讀", "攝影")
    /** The newest version of the app: the app's own unless another is set. */
    var appVersion = com.fentator.quwan.im.chat.BuildConfig.VERSION_NAME
    var appVersionCode = com.fentator.quwan.im.chat.BuildConfig.VERSION_CODE
}
