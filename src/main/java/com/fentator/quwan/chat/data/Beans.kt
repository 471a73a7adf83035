/*
 * Holds the fixed reference data behind profile and registration choices: ten countries with their
 * cities, currency symbols and dialling prefixes, plus option lists for career, education,
 * personality, communication, fitness, schedule, interests and Taiwanese banks. Two maps index the
 * countries' city lists, one by dialling prefix and one by country code, and are built once from
 * countryList when the file's top-level values are first initialised. The file ends with two
 * pieces of process-wide Compose state that composables can observe: the new-user reward list and
 * the flag for binding a phone.
 */
package com.fentator.quwan.chat.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fentator.quwan.chat.socket.UserMessage

/**
 * Each City stores two coordinate strings, longitude first and latitude second, so 台北 is 121.5654
 * east, 25.0330 north and western cities such as 紐約 carry a negative first value. Coordinates stay
 * as text, so callers must parse them before doing arithmetic. Every country lists at least one
 * city, and 新加坡 lists exactly one. The 美國 and 加拿大 entries both use phonePrefix 1.
 */
val countryList = listOf(
    Country(name = "台灣", code = "TW", phonePrefix = 886,
        cities = listOf(
            City("台北", "121.5654", "25.0330"),
            City("新北", "121.6739", "24.9157"),
            City("桃園", "121.3000", "24.9936"),
            City("台中", "120.6736", "24.1477"),
            City("台南", "120.2049", "22.9997"),
            City("高雄", "120.6660", "22.6261"),
            City("基隆", "121.7392", "25.1316"),
            City("新竹", "120.9647", "24.8039"),
            City("嘉義", "120.4578", "23.4800"),
            City("苗栗", "120.8213", "24.5602"),
            City("彰化", "120.5350", "24.0685"),
            City("南投", "120.9876", "23.8388"),
            City("雲林", "120.3897", "23.7559"),
            City("屏東", "120.4880", "22.5515"),
            City("宜蘭", "121.7606", "24.7592"),
            City("花蓮", "121.6068", "23.9722"),
            City("台東", "121.1500", "22.7619"),
            City("澎湖", "119.6151", "23.5655"),
            City("金門", "118.3186", "24.4368"),
            City("馬祖", "119.9313", "26.1600")
        ),
        currency = "NT$"
    ),
    Country(name = "香港", code = "HK", phonePrefix = 852,
        cities = listOf(
            City("香港", "114.1694", "22.3193"),
            City("九龍", "114.1878", "22.3080"),
            City("新界", "114.1742", "22.3725"),
            City("中環", "114.1588", "22.2808"),
            City("銅鑼灣", "114.1929", "22.2803"),
            City("旺角", "114.1691", "22.3193"),
            City("尖沙咀", "114.1733", "22.2956"),
            City("沙田", "114.1958", "22.3828"),
            City("荃灣", "114.1130", "22.3718"),
            City("屯門", "113.9773", "22.3949")
        ),
        currency = "HK$"
    ),
    Country(name = "澳門", code = "MO", phonePrefix = 853,
        cities = listOf(
            City("澳門", "113.5492", "22.1987"),
            City("氹仔", "113.5588", "22.1547"),
            City("路環", "113.5590", "22.1233"),
            City("黑沙", "113.5654", "22.1228"),
            City("媽閣", "113.5433", "22.1874"),
            City("蓮花大橋", "113.5587", "22.1436"),
            City("花地瑪堂區", "113.5520", "22.2070"),
            City("望德堂區", "113.5470", "22.1930"),
            City("風順堂區", "113.5350", "22.1879")
        ),
        currency = "MOP$"
    ),
    Country(name = "馬來西亞", code = "MY", phonePrefix = 60,
        cities = listOf(
            City("吉隆坡", "101.6869", "3.1390"),
            City("檳城", "100.3294", "5.4141"),
            City("馬六甲", "102.2525", "2.1896"),
            City("新山", "103.7392", "1.4927"),
            City("怡保", "101.0829", "4.5975"),
            City("亞庇", "116.0735", "5.9804"),
            City("古晉", "110.3608", "1.5535"),
            City("沙巴", "116.0735", "5.9804"),
            City("雪蘭莪", "101.5381", "3.0738"),
            City("霹靂", "101.0829", "4.5975"),
            City("柔佛", "103.7578", "1.4854"),
            City("丁加奴", "103.1370", "5.3117"),
            City("吉蘭丹", "102.2355", "6.1256"),
            City("彭亨", "103.3256", "3.8163"),
            City("森美蘭", "102.2577", "2.7258")
        ),
        currency = "RM"
    ),
    Country(name = "新加坡", code = "SG", phonePrefix = 65, cities = listOf(City( "新加坡",  "103.8198", "1.3521")), currency = "S$"),
    Country(name = "日本", code = "JP", phonePrefix = 81,
        cities = listOf(
            City("東京", "139.6917", "35.6895"),
            City("大阪", "135.5023", "34.6937"),
            City("橫濱", "139.6380", "35.4437"),
            City("名古屋", "136.9066", "35.1814"),
            City("札幌", "141.3545", "43.0618"),
            City("福岡", "130.4017", "33.5904"),
            City("京都", "135.7681", "35.0116"),
            City("神戶", "135.1955", "34.6901"),
            City("廣島", "132.4596", "34.3966"),
            City("仙台", "140.8824", "38.2682")
        ),
        currency = "円"
    ),
    Country(name = "中國", code = "CN", phonePrefix = 86,
        cities = listOf(
            City("北京", "116.4074", "39.9042"),
            City("上海", "121.4737", "31.2304"),
            City("廣州", "113.2644", "23.1291"),
            City("深圳", "114.0579", "22.5431"),
            City("杭州", "120.1551", "30.2741"),
            City("成都", "104.0665", "30.5728"),
            City("南京", "118.7969", "32.0603"),
            City("武漢", "114.3055", "30.5928"),
            City("重慶", "106.5516", "29.5630"),
            City("天津", "117.1902", "39.1256"),
            City("青島", "120.3826", "36.0671"),
            City("西安", "108.9398", "34.3416"),
            City("長沙", "112.9388", "28.2278"),
            City("大連", "121.6147", "38.9140"),
            City("蘇州", "120.5853", "31.2983"),
            City("廈門", "118.0894", "24.4798"),
            City("福州", "119.2965", "26.0745"),
            City("瀋陽", "123.4315", "41.8057"),
            City("南昌", "115.8582", "28.6820"),
            City("哈爾濱", "126.6425", "45.7566"),
            City("昆明", "102.8332", "24.8797"),
            City("鄭州", "113.6254", "34.7466"),
            City("合肥", "117.2272", "31.8206"),
            City("南寧", "108.3200", "22.8240"),
            City("長春", "125.3235", "43.8171"),
            City("太原", "112.5489", "37.8706"),
            City("貴陽", "106.7135", "26.5783"),
            City("海口", "110.1983", "20.0440"),
            City("蘭州", "103.8343", "36.0613"),
            City("烏魯木齊", "87.6168", "43.8256"),
            City("呼和浩特", "111.7492", "40.8426"),
            City("石家莊", "114.5149", "38.0428"),
            City("珠海", "113.5767", "22.2707"),
            City("汕頭", "116.7085", "23.3710"),
            City("中山", "113.3928", "22.5159"),
            City("惠州", "114.4168", "23.1105"),
            City("佛山", "113.1214", "23.0215"),
            City("東莞", "113.7518", "23.0207")
        ),
        currency = "¥"
    ),
    Country(name = "韓國", code = "KR", phonePrefix = 82,
        cities = listOf(
            City("首爾", "126.9780", "37.5665"),
            City("釜山", "129.0756", "35.1796"),
            City("仁川", "126.7052", "37.4563"),
            City("大邱", "128.6014", "35.8722"),
            City("光州", "126.8514", "35.1595"),
            City("大田", "127.3845", "36.3504"),
            City("水原", "127.0286", "37.2636"),
            City("昌原", "128.6811", "35.2284"),
            City("濟州", "126.5312", "33.4996"),
            City("全州", "127.1480", "35.8242"),
            City("安山", "126.8292", "37.3219"),
            City("蔚山", "129.3114", "35.5384"),
            City("浦項", "129.3562", "36.0190")
        ),
        currency = "₩"
    ),
    Country(name = "美國", code = "US", phonePrefix = 1,
        cities = listOf(
            City("紐約", "-74.0060", "40.7128"),
            City("洛杉磯", "-118.2437", "34.0522"),
            City("芝加哥", "-87.6298", "41.8781"),
            City("休士頓", "-95.3698", "29.7604"),
            City("鳳凰城", "-112.0740", "33.4484"),
            City("費城", "-75.1652", "39.9526"),
            City("舊金山", "-122.4194", "37.7749"),
            City("西雅圖", "-122.3321", "47.6062"),
            City("波士頓", "-71.0589", "42.3601"),
            City("邁阿密", "-80.1918", "25.7617"),
            City("拉斯維加斯", "-115.1398", "36.1699"),
            City("達拉斯", "-96.7970", "32.7767")

        ),
        currency = "$"
    ),
    Country(name = "加拿大", code = "CA", phonePrefix = 1,
        cities = listOf(
            City("多倫多", "-79.3832", "43.6532"),
            City("溫哥華", "-123.1216", "49.2827"),
            City("蒙特利爾", "-73.5673", "45.5017"),
            City("卡爾加里", "-114.0719", "51.0447"),
            City("渥太華", "-75.6972", "45.4215"),
            City("埃德蒙頓", "-113.4909", "53.5461"),
            City("魁北克市", "-71.2082", "46.8139"),
            City("哈利法克斯", "-63.5724", "44.6488")
        ),
        currency = "CA$"
    ),
)

/**
 * associate keeps the last pair for a repeated key. 美國 and 加拿大 both have prefix 1, so
 * phonePrefixToCities[1] returns the 加拿大 cities.
 */
val phonePrefixToCities = countryList.associate { it.phonePrefix to it.cities }
/**
 * The two-letter codes in countryList are all distinct, so every country's cities can be reached
 * here. For example, "US" returns the 美國 list, which prefix 1 cannot.
 */
val codeToCities = countryList.associate { it.code to it.cities }

/**
 * Looks up the prebuilt map rather than scanning countryList. A prefix that no country uses, such
 * as 44, returns null instead of an empty list, so callers must handle null.
 */
fun getCitiesByPhonePrefix(phonePrefix: Int): List<City>? {
    // Prefix 1 resolves to the 加拿大 list because of how phonePrefixToCities was built.
    return phonePrefixToCities[phonePrefix]
}

/**
 * Holds 28 career labels as plain strings with no separate id. Any code that stores or compares a
 * choice therefore depends on this exact text, and "其他" is the catch-all last entry.
 */
val careerList = listOf(
    "學生", "幼教", "空姐",
    "模特", "藝人", "網紅",
    "直播主", "金融投資", "IT",
    "醫療", "健身", "美容",
    "藝術家", "媒體公開", "零售",
    "製造業", "自由職業", "設計",
    "銷售", "法律", "工程師",
    "餐飲", "科技", "教育",
    "旅遊", "房地產", "農業",
    "其他")

/**
 * Holds 8 education labels. Completed degrees and in-progress states are mixed rather than ranked,
 * so list position does not express a level of study.
 */
val educationList = listOf("學士", "大學就讀中",
    "高中", "博士", "研究所就讀中", "碩士",
    "職業學校", "其它")

/**
 * Holds 15 personality-type labels, each a four-letter type followed by the same suffix 人格.
 */
val personalityList = listOf(
    "INTJ人格", "INTP人格", "ENTJ人格",
    "ENTP人格", "INFP人格", "ENFJ人格", "ENFP人格", "ISTJ人格",
    "ISFJ人格", "ESTJ人格", "ESFJ人格", "ISTP人格", "ISFP人格",
    "ESTP人格", "ESFP人格")

/**
 * Holds 4 communication-style labels as display text.
 */
val communicationList = listOf("一流溝通者",
    "偏好語音聊天", "視訊聊天", "不擅長溝通")

/**
 * Holds 4 exercise-frequency labels, ordered from daily down to never.
 */
val fitnessList = listOf("每天必要行程", "頻率高",
    "有時候", "從來沒有")

/**
 * Holds 3 sleep-schedule labels; the last one covers anything between the first two.
 */
val scheduleList = listOf("早睡早起",
    "夜貓子", "介於兩者之間")

/**
 * Holds 10 interest labels. They are plain strings, so a profile that picks several would need to
 * store the text itself.
 */
val interestList = listOf("運動", "閱讀",
    "音樂", "吃貨", "遊戲", "去酒吧放鬆", "騎行", "旅行", "漫畫", "健身")

/**
 * Each Bank pairs a display name with a three-digit code kept as a String. That keeps leading
 * zeros, so 台灣銀行 stays "004" rather than becoming 4 as an Int would. The 38 entries run in
 * ascending code order from "004" to "822".
 */
val bankList = listOf(
    Bank("台灣銀行", "004"),
    Bank("台灣土地銀行", "005"),
    Bank("合作金庫商業銀行", "006"),
    Bank("第一商業銀行", "007"),
    Bank("華南商業銀行", "008"),
    Bank("彰化商業銀行", "009"),
    Bank("上海商業儲蓄銀行", "011"),
    Bank("台北富邦商業銀行", "012"),
    Bank("國泰世華商業銀行", "013"),
    Bank("高雄銀行", "016"),
    Bank("兆豐國際商業銀行", "017"),
    Bank("花旗（台灣）商業銀行", "021"),
    Bank("王道商業銀行", "048"),
    Bank("台灣中小企業銀行", "050"),
    Bank("渣打國際商業銀行", "052"),
    Bank("台中商業銀行", "053"),
    Bank("京城商業銀行", "054"),
    Bank("滙豐（台灣）商業銀行", "081"),
    Bank("瑞興商業銀行", "101"),
    Bank("華泰商業銀行", "102"),
    Bank("台灣新光商業銀行", "103"),
    Bank("陽信商業銀行", "108"),
    Bank("基隆市第二信用合作社", "115"),
    Bank("板信商業銀行", "118"),
    Bank("淡水第一信用合作社", "119"),
    Bank("台中市第二信用合作社", "146"),
    Bank("三信商業銀行", "147"),
    Bank("中華郵政", "700"),
    Bank("聯邦商業銀行", "803"),
    Bank("遠東國際商業銀行", "805"),
    Bank("元大商業銀行", "806"),
    Bank("永豐商業銀行", "807"),
    Bank("玉山商業銀行", "808"),
    Bank("凱基商業銀行", "809"),
    Bank("星展（台灣）商業銀行", "810"),
    Bank("台新國際商業銀行", "812"),
    Bank("安泰商業銀行", "816"),
    Bank("中國信託商業銀行", "822")
)

/**
 * Adding or removing items through this SnapshotStateList notifies any composable that reads it.
 * The property itself is a plain var, though, so assigning a new list to it does not trigger
 * recomposition, and readers keep whatever reference they already hold. It starts empty.
 */
var newUserRewardList: SnapshotStateList<UserMessage.NewUserReward> = mutableStateListOf<UserMessage.NewUserReward>()

/**
 * Delegating to mutableStateOf makes every read inside composition subscribe to this flag, and
 * every write triggers recomposition of those readers. It starts as false, and because it is a
 * top-level value, all screens in the process share one instance.
 */
var needToBindPhone by mutableStateOf(false)
