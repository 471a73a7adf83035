package com.fentator.quwan.chat.utils.ext

import android.content.Context
import android.content.pm.PackageManager
import com.blankj.utilcode.util.StringUtils
import java.net.URI
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

@Suppress("UNCHECKED_CAST")
inline fun <C : CharSequence, R : CharSequence> C?.ifNullOrEmpty(defaultValue: () -> R): R {
    return if (this.isNullOrEmpty()) {
        defaultValue()
    } else {
        this as R
    }
}

@Suppress("UNCHECKED_CAST")
inline fun <C : Collection<*>, R> C?.ifNullOrEmpty(defaultValue: () -> R): R {
    return if (isNullOrEmpty()) {
        defaultValue()
    } else {
        this as R
    }
}

fun CharSequence?.notNullOrEmpty(): Boolean {
    return !isNullOrEmpty()
}

/**
 * Gives "" for a null context, a blank package name, or a package the manager cannot find.
 */
fun Context?.getAppVersionName(): String {
    if (this == null) {
        return ""
    }

    if (packageName == null) {
        return ""
    }

    if (StringUtils.isSpace(packageName)) {
        return ""
    }

    return try {
        packageManager.getPackageInfo(packageName, 0)?.versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ""
    }
}

/**
 * Uses -1 as the not-available value for the same cases.
 */
fun Context?.getAppVersionCode(): Int {
    if (this == null) {
        return -1
    }

    if (packageName == null) {
        return -1
    }

    if (StringUtils.isSpace(packageName)) {
        return -1
    }

    return try {
        packageManager.getPackageInfo(packageName, 0)?.versionCode ?: -1
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        -1
    }
}

fun Context?.getAppName(): String {
    if (this == null) {
        return ""
    }

    if (packageName == null) {
        return ""
    }

    if (StringUtils.isSpace(packageName)) {
        return ""
    }

    return try {
        // A null at any step of the package info, application info or label chain also yields "".
        packageManager.getPackageInfo(packageName, 0)?.applicationInfo?.loadLabel(packageManager)?.toString() ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ""
    }
}

/**
 * Uses the default locale's separators; with the default pattern, 1234567.891 gives 1,234,567.89
 * and 5.0 gives 5.
 */
fun Double.formatWithComma(pattern: String = "#,###.##"): String {
    val decimalFormat = DecimalFormat(pattern)
    return decimalFormat.format(this)
}

fun Int.formatWithComma(pattern: String = "#,###.##"): String {
    val decimalFormat = DecimalFormat(pattern)
    return decimalFormat.format(this)
}

fun String.formatWithComma(): String {
    return try {
        val number = this.toDouble()
        // Forces US symbols, so "1234567.5" becomes 1,234,567.5 whatever the device locale; text
        // that is not a number comes back unchanged.
        val formatter = NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
        formatter.applyPattern("#,###.##")
        formatter.format(number)

    } catch (e: NumberFormatException) {
        this
    }
}

fun String?.isCanOpenUrl(): Boolean {
    if (this.isNullOrEmpty()) return false
    return try {
        // 如果没有协议头，自动补上 http://
        val fullUrl = if (!this.contains("://")) "http://$this" else this
        val uri = URI(fullUrl)
        val host = uri.host ?: return false
        // 取出主机名，去掉可能的端口号
        val domain = host.split(':')[0].lowercase()
        // 匹配主域名及其任意子域名
        val regex = Regex("""^(.*\.)?chatapp\.example$""")
        regex.matches(domain)
    } catch (e: Exception) {
        // 非法 URL
        false
    }
}

fun String?.extractUrls(): List<String> {
    if (this.isNullOrEmpty()) return emptyList()
    val regex = Regex("""((http|https)://)?(www\.)?([\w_-]+(?:\.[\w_-]+)+)([\w.,@?^=%&:/~+#-]*[\w@?^=%&/~+#-])?""")
    return regex.findAll(this).map { it.value.trimEnd('.', ',', '!', '?', ')', ']', '}') }.map { if (!it.contains("://")) "http://$it" else it }.toList()
}

/**
 * 截取指定最大长度文本，若超过最大长度则截取并在后面补充省略号（…）
 */
fun String?.truncateText(maxLength: Int): String {
    // Null or empty input gives "", and "abcdef" with maxLength 3 gives "abc…".
    if (this.isNullOrEmpty()) return ""
    return if (this.length > maxLength) {
        this.substring(0, maxLength) + "…"
    } else {
        this
    }
}

fun String.toThumbnailUrl(): String {
    // Only an image extension at the very end is matched, case-insensitively, so "a/b.JPG" becomes
    // "a/bthumbnail.JPG".
    return this.replace(Regex("(?i)(\\.(jpg|jpeg|png|gif|bmp|webp))$")) { matchResult ->
        "thumbnail" + matchResult.value
    }
}
