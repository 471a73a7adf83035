// Stands in for drake Net's converter contract: turns an OkHttp reply into the type the caller asked for.
package com.drake.net.convert

import java.lang.reflect.Type
import okhttp3.Response

interface NetConverter {
    fun <R> onConvert(succeed: Type, response: Response): R?
}
