/*
 * Rounds a double half-up to two decimals through its decimal string form, so 2.675 becomes 2.68.
 */
package com.fentator.quwan.chat.utils.ext

import java.math.BigDecimal
import java.math.RoundingMode

fun Double.toTwoDecimalPlaces(): Double {
    return BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP).toDouble()
}
