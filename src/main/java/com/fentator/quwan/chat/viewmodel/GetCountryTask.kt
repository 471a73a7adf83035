/*
 * Asks the server for the caller's IP location. On code 1, it sets the current country to the
 * countryList entry whose code matches country_code, ignoring case. Every error is swallowed.
 */
package com.fentator.quwan.chat.viewmodel

import com.fentator.quwan.chat.data.IPLocation
import com.fentator.quwan.chat.data.countryList
import com.fentator.quwan.chat.utils.setCurrentCountry

import kotlinx.coroutines.CoroutineScope

/**
 * 获取国家信息任务
 */
suspend fun CoroutineScope.getCountryTask() {
    try {
        // 1. 请求接口
        val deferred = postRequest<IPLocation>(
            path = "/callback/iplocation"
        )   {

        }

        // 2. 等待结果
        val response = deferred.await()
        try {
            if(response.code==1){
                val location = response.data
                // A code not found in countryList leaves the current country unchanged.
                countryList.find { it.code.equals(location.country_code, ignoreCase = true) }?.let {
                    setCurrentCountry(it)
                }
            }
        } catch (e: Exception) {
        }
    } catch (_: Exception) {

    }
}
