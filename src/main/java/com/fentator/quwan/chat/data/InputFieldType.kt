/*
 * Lists the three kinds an input field can be: Input, Text or Expand.
 */
package com.fentator.quwan.chat.data

enum class InputFieldType {
    Input, Text, Expand
}
