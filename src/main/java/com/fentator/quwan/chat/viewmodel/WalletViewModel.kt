/*
 * Drives the wallet screens over a socket request/response channel. Each public call sends a
 * request, registers a parser for the reply under the returned request id, and handles the reply
 * on the main thread inside viewModelScope. A result code of 1 counts as success, and
 * createBalanceChargeOrder also accepts 2; any other code shows the reply's description as a
 * toast. Paged ledger records live in the base class state, keyed by the ledger type as a string.
 * Charge packages, countries and payment methods sit in Compose state lists, and
 * getBalanceToCoinsPaymentType fills each full list together with its country-filtered copy.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.sendAcknowledgeRequest
import com.fentator.quwan.chat.socket.sendBalanceToCoinsPaymentTypeRequest
import com.fentator.quwan.chat.socket.sendBankInfoRequest
import com.fentator.quwan.chat.socket.sendCoinsChargeListRequest
import com.fentator.quwan.chat.socket.sendCoinsWalletRequest
import com.fentator.quwan.chat.socket.sendCreateBalanceChargeOrderRequest
import com.fentator.quwan.chat.socket.sendDiamondToBalanceRequest
import com.fentator.quwan.chat.socket.sendDiamondWalletRequest
import com.fentator.quwan.chat.socket.sendUserWalletInfoRequest
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The type argument makes the base class paging state hold WalletRecord items, which is what every
 * ledger fetch below delivers.
 */
class WalletViewModel : BaseViewModel<UserMessage.WalletRecord>() {
    val coinsChargeList = mutableStateListOf<UserMessage.ChargeCoin>()
    val countryList = mutableStateListOf<UserMessage.CountryList>()
    /**
     * Only the packages whose countryCode matches the selected country; the unfiltered set is kept
     * in the next list.
     */
    val currentBalanceToCoinsChargePackageList = mutableStateListOf<UserMessage.BalanceToCoinsChargePackage>()
    val balanceToCoinsChargePackageList = mutableStateListOf<UserMessage.BalanceToCoinsChargePackage>()
    val paymentPlatformList = mutableStateListOf<UserMessage.PaymentPlatform>()
    /**
     * Payment types for the selected country only; paymentMethods holds every type from the last
     * non-empty reply.
     */
    val currentPaymentMethods = mutableStateListOf<UserMessage.PaymentPlatformPaymentType>()
    val paymentMethods = mutableStateListOf<UserMessage.PaymentPlatformPaymentType>()
    /** Reloads the balance shown above the ledgers. */
    fun refreshState() = getMyInfo()

    /**
     * 获取用户钱包列表
     */
    fun getUserWalletList(type: Int = 1,queryType : String = "",loadMore: Boolean = false) {
        // The page index comes from the state stored under this type's key, so each type pages on
        // its own; size comes from the base class.
        sendUserWalletInfoRequest(getState(type.toString()).pageIndex,size,queryType) { requestId ->
            registerCallback(requestId, UserMessage.UserWalletResp_2326.parser()) { response ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (response.result.code == 1L) {
                        val list = response.recordListList
                        // A first load replaces the type's list and a load-more appends to it; on
                        // a failed reply the list is left as it was.
                        if (!loadMore){
                            getState(type.toString()).list.clear()
                        }
                        getState(type.toString()).list.addAll(list)
                    } else {
                        response.result.desc.Toast()
                    }
                }
            }
        }
    }

    /**
     * The base class supplies the page, the size and a consumer for the loaded records, passed on
     * as onDataLoaded. Types 1 and 2 use the coins ledger request and any other type the diamond
     * one, so type 3 goes to fetchDiamondWalletList.
     */
    fun getWalletList( type: Int = 1,queryType : String = "", isLoadMore: Boolean = false) {
        viewModelScope.launch {
            if (isLoadMore) {
                loadMoreData(type.toString()) { pageIndex, size, loadMore ->
                    if (type == 1 || type == 2) {
                        fetchCoinsWalletList(type, queryType, pageIndex, size, loadMore)
                    }else{
                        fetchDiamondWalletList(type,queryType,pageIndex,size,loadMore)
                    }
                }
            } else {
                refreshData(type.toString()) { pageIndex, size, loadMore ->
                    if (type == 1 || type == 2) {
                        fetchCoinsWalletList(type, queryType, pageIndex, size, loadMore)
                    }else{
                        fetchDiamondWalletList(type,queryType,pageIndex,size,loadMore)
                    }
                }
            }
        }
    }

    fun fetchCoinsWalletList(
        type: Int = 1,
        queryType: String = "",
        page: Int,
        size: Int,
        onDataLoaded: (List<UserMessage.WalletRecord>) -> Unit
    ) {

        // Only page, size and queryType go into the request.
        sendCoinsWalletRequest(page,size,queryType) { requestId ->
            registerCallback(requestId, UserMessage.CoinsWalletResp_4103.parser()) { response ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (response.result.code == 1L) {
                        val list = response.recordListList
                        // Records reach the caller only when the code is 1; on any other code the
                        // consumer is never called and only the toast appears.
                        onDataLoaded(list) // 在协程中调用
                    } else {
                        response.result.desc.Toast()
                    }
                }
            }
        }
    }

    fun fetchDiamondWalletList(
        type: Int = 1,
        queryType: String = "",
        page: Int,
        size: Int,
        onDataLoaded: (List<UserMessage.WalletRecord>) -> Unit
    ) {
        // Same flow as the coins ledger, but with the diamond request and the reply type 4111.
        sendDiamondWalletRequest(page,size,queryType) { requestId ->
            registerCallback(requestId, UserMessage.DiamondWalletResp_4111.parser()) { response ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (response.result.code == 1L) {
                        val list = response.recordListList
                        onDataLoaded(list) // 在协程中调用
                    } else {
                        response.result.desc.Toast()
                    }
                }
            }
        }
    }

    /**
     * 获取钻石提现银行信息
     */
    fun getBankInfo(callback: (response: UserMessage.BankInfoResp_2327) -> Unit) {
        // The caller's callback runs only on success, so a failed reply reaches the caller only as
        // a toast.
        sendBankInfoRequest() { requestId ->
            registerCallback(requestId, UserMessage.BankInfoResp_2327.parser()) { response ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (response.result.code == 1L) {
                        callback(response)
                    } else {
                        response.result.desc.Toast()
                    }
                }
            }
        }
    }

    /**
     * 钻石提现
     */
    fun diamondWithdrawal(
        diamond: String,
        bankCardInfo: UserMessage.BankCardInfo,
        callback: (response: Boolean) -> Unit
    ) {
        sendDiamondToBalanceRequest(diamond,bankCardInfo) { requestId ->
            registerCallback(requestId, UserMessage.DiamondToBalanceResp_2373.parser()) { response ->
                viewModelScope.launch(Dispatchers.Main) {
                    // Unlike the other calls, the caller always hears back: false on failure,
                    // followed by the toast.
                    callback(response.result.code == 1L)
                    if (response.result.code != 1L)
                        response.result.desc.Toast()
                }
            }
        }
    }


    /**
     * 获取金币充值列表
     */
    fun getCoinsChargeList(callback: (isSuccess: Boolean) -> Unit) {
        sendCoinsChargeListRequest() { requestId ->
            registerCallback(requestId, UserMessage.CoinsChargeListResp_4101.parser()) { response ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (response.result.code == 1L) {
                        // Clearing before adding replaces the packages rather than appending to
                        // them.
                        coinsChargeList.clear()
                        coinsChargeList.addAll(response.chargeCoinList)
                    } else {
                        response.result.desc.Toast()
                    }
                    // Runs after the list update on both outcomes, so the caller can stop a
                    // loading state either way.
                    callback(response.result.code == 1L)
                }
            }
        }
    }

    fun acknowledge(purchase: Purchase, callback: (response: UserMessage.AcknowledgeResp_4102) -> Unit) {
        // With no product id on the purchase, nothing is sent and the callback never runs.
        val itemId = purchase.products.firstOrNull() ?: return
        // The purchase token is sent with the first product id; the true flag is passed as is.
        sendAcknowledgeRequest(itemId, purchase.purchaseToken,true) { requestId ->
            registerCallback(requestId, UserMessage.AcknowledgeResp_4102.parser()) { response ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (response.result.code == 1L) {
                        callback(response)
                    } else {
                        response.result.desc.Toast()
                    }
                }
            }
        }
    }

    fun getBalanceToCoinsPaymentType(callback: (paymentPlatformList: List<UserMessage.PaymentPlatform> , chargePackageList:List<UserMessage.BalanceToCoinsChargePackage> ) -> Unit) {
        sendBalanceToCoinsPaymentTypeRequest() { requestId ->
            registerCallback(requestId, UserMessage.BalanceToCoinsPaymentTypeResp_4303.parser()) { response ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (response.result.code == 1L) {
                        balanceToCoinsChargePackageList.clear()
                        balanceToCoinsChargePackageList.addAll(response.chargePackageList)

                        paymentPlatformList.clear()
                        paymentPlatformList.addAll(response.paymentPlatformList)

                        countryList.clear()
                        countryList.addAll(response.countryListList)

                        // The country is chosen in order: the first with selected equal to "1",
                        // then the first in the reply, then a built record with code "886". For
                        // example, with TW marked "0" and HK marked "1", HK is chosen; with
                        // neither marked, TW is chosen.
                        val selectedCountry = countryList.firstOrNull { it.selected == "1" }
                            ?: response.countryListList.firstOrNull()?:UserMessage.CountryList.newBuilder().setCountryCode("886").build()
                        currentBalanceToCoinsChargePackageList.clear()
                        // The comparison ignores case, so a package coded "hk" matches the country
                        // "HK".
                        currentBalanceToCoinsChargePackageList.addAll(response.chargePackageList.filter { it.countryCode.equals(selectedCountry.countryCode,ignoreCase = true) })

                        // When the reply carries no payment types, both payment method lists keep
                        // what they held from an earlier reply.
                        if (!response.paymentPlatformPaymentTypesList.isNullOrEmpty()){
                            paymentMethods.clear()
                            paymentMethods.addAll(response.paymentPlatformPaymentTypesList)

                            currentPaymentMethods.clear()
                            currentPaymentMethods.addAll(response.paymentPlatformPaymentTypesList.filter { it.countryCode.equals(selectedCountry.countryCode,ignoreCase = true) })
                        }
                        // The callback receives the full, unfiltered platform and package lists,
                        // not the country-filtered copies.
                        callback(response.paymentPlatformList, response.chargePackageList)
                    } else {
                        response.result.desc.Toast()
                    }
                }
            }
        }
    }

    fun createBalanceChargeOrder(chargeInfo: UserMessage.BalanceToCoinsChargeInfo,callback: (orderNo: String) -> Unit) {
        sendCreateBalanceChargeOrderRequest(chargeInfo) { requestId ->
            registerCallback(requestId, UserMessage.CreateBalanceChargeOrderResp_4304.parser()) { response ->
                viewModelScope.launch(Dispatchers.Main) {
                    // Codes 1 and 2 both lead to the callback, which receives the reply's
                    // formHtml.
                    if (response.result.code == 1L || response.result.code == 2L) {
                        callback(response.formHtml)
                    } else {
                        response.result.desc.Toast()
                    }
                }
            }
        }
    }

}
