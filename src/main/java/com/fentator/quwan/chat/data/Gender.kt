/*
 * Gives each gender a fixed integer type: Male 1, Female 0, Other 2.
 */
package com.fentator.quwan.chat.data

enum class Gender(val type: Int) {
    Male(1),
    Female(0),
    Other(2)
}
