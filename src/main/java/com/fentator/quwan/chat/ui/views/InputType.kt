/*
 * Enumerates five input kinds as plain constants with no properties or behaviour.
 */
package com.fentator.quwan.chat.ui.views

enum class InputType { TEXT, NUMBER, EMAIL, PHONE, PASSWORD }
