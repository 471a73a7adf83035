/*
 * Drives an invitation reward screen by sending socket requests and updating observable Compose
 * state when each matching response arrives. Every request function hands its packet id to
 * registerCallback with the response type's parser, and the handler runs on viewModelScope. There,
 * a result code of exactly 1 counts as success: fields are copied into state, otherwise the
 * server's description is shown as a toast. Reward records are paged through the base class's
 * refreshData and loadMoreData, which both call fetchRewardDataList. After a successful balance
 * conversion or withdrawal, the record list is reloaded.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.sendBalanceToCoinRequest
import com.fentator.quwan.chat.socket.sendBalanceToDiamondRequest
import com.fentator.quwan.chat.socket.sendGetRuleLinkRequest
import com.fentator.quwan.chat.socket.sendRewardDataRequest
import com.fentator.quwan.chat.socket.sendRewardDetailListRequest
import com.fentator.quwan.chat.socket.sendRewardInfoRequest
import com.fentator.quwan.chat.socket.sendRewardWithdrawRequest
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.launch

/**
 * The type argument is the record type that fetchRewardDataList passes to onDataLoaded, so the
 * base class pages WalletRecord items.
 */
class InvitationViewModel : BaseViewModel<UserMessage.WalletRecord>() {

    /**
     * 规则图片
     */
    var rulePic by mutableStateOf("")

    /**
     * 已邀请人数
      */
    var person by mutableStateOf("0")

    /**
     * 邀请奖励总计
     */
     var money by mutableStateOf("0")

    /**
     * 邀请奖励的单位
     */
     var moneyType by mutableStateOf("")

    /**
     * 余额转钻石比率
      */
     var convertMoney by mutableStateOf("0")
     /**
      * Both start as empty built messages, so the UI can read their fields before any response
      * arrives.
      */
     var rewardDetailListResp by mutableStateOf(UserMessage.RewardDetailListResp_2383.newBuilder().build())
     var rewardDataResp by mutableStateOf(UserMessage.RewardDataListResp_2384.newBuilder().build())


    /**
     * The callback defaults to a no-op and receives true only when the result code is 1.
     */
    fun getRuleLink(callback: (Boolean) -> Unit = {}) {


         // The packet id from the send is the key that routes the reply to the handler registered
         // here.
         sendGetRuleLinkRequest{ packetId ->
            registerCallback(packetId, UserMessage.RuleLinkResp_2389.parser()) { resp ->
                viewModelScope.launch {
                    if (resp.result.code==1L) {
                        rulePic = resp.rulePic

                    } else {
                        // On failure, rulePic keeps its previous value.
                        Toast(resp.result.desc)
                    }
                    // This runs after the state update, so a caller reacting to true already sees
                    // the new rule picture.
                    callback(resp.result.code==1L)
                }
            }
        }
    }


    /**
     * 请求推荐信息
     */

    fun getRewardInfo(callback: (Boolean) -> Unit = {}) {

         sendRewardInfoRequest{ packetId ->
            registerCallback(packetId, UserMessage.RewardInfoResp_2332.parser()) { resp ->
                viewModelScope.launch {
                    // The four fields are updated together and only on success, so a failed reply
                    // leaves the whole previous summary in place.
                    if (resp.result.code==1L) {
                     person = resp.person
                     money = resp.money
                     moneyType = resp.moneyType
                     convertMoney = resp.convertMoney

                    } else {
                        Toast(resp.result.desc)
                    }
                    callback(resp.result.code==1L)
                }
            }
        }
    }

    fun getRewardDetailList(callback: (Boolean) -> Unit = {}) {

         // Unlike the paged records, the whole response is stored as one state value.
         sendRewardDetailListRequest{ packetId ->
            registerCallback(packetId, UserMessage.RewardDetailListResp_2383.parser()) { resp ->
                viewModelScope.launch {
                    if (resp.result.code==1L) {
                         rewardDetailListResp =resp

                    } else {
                        Toast(resp.result.desc)
                    }
                    callback(resp.result.code==1L)
                }
            }
        }
    }

    /**
     * isLoadMore selects between the base class's loadMoreData and refreshData. Each of them
     * supplies the page, page size and result sink passed to the shared fetch below.
     */
    fun getRewardDataList(isLoadMore: Boolean = false) {
        viewModelScope.launch {
            if (isLoadMore) {
                loadMoreData { page, pageSize, onDataLoaded ->
                    fetchRewardDataList(page, pageSize, onDataLoaded)
                }
            } else {
                refreshData { page, pageSize, onDataLoaded ->
                    fetchRewardDataList(page, pageSize, onDataLoaded)
                }
            }
        }
    }

    /** The next page of the reward records. */
    fun loadMoreData() = getRewardDataList(true)

    fun fetchRewardDataList(
        page: Int,
        pageSize: Int,
        onDataLoaded: (List<UserMessage.WalletRecord>) -> Unit = {}
    ) {

         // Page and page size are sent as decimal strings; for example, page 2 with size 20 goes
         // out as "2" and "20".
         sendRewardDataRequest(
            page.toString(),
            pageSize.toString()
        ){ packetId ->
            registerCallback(packetId, UserMessage.RewardDataListResp_2384.parser()) { resp ->
                viewModelScope.launch {
                    if (resp.result.code==1L) {
                         // The full response is kept for its other fields, while only the record
                         // list goes to the pager.
                         rewardDataResp =resp
                         onDataLoaded( resp.recordListList)

                    } else {
                        Toast(resp.result.desc)
                    }
                }
            }
        }
    }

    fun balanceToDiamond(balance: String= "", callback: (Boolean) -> Unit = {}) {

        sendBalanceToDiamondRequest(
            balance,
       ){ packetId ->
            registerCallback(packetId, UserMessage.RewardBalanceToDiamondResp_2387.parser()) { resp ->
                viewModelScope.launch {
                    // The caller learns the outcome before the list reload starts, and it is told
                    // on failure as well as success.
                    callback(resp.result.code == 1L)
                    if (resp.result.code == 1L) {
                        // After a successful conversion, the records are reloaded through
                        // refreshData instead of appending a page.
                        getRewardDataList(false)
                    } else {
                        Toast(resp.result.desc)
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as balanceToDiamond, but converts to coins using its own response
     * type.
     */
    fun balanceToCoins(balance: String= "", callback: (Boolean) -> Unit = {}) {

        sendBalanceToCoinRequest(
            balance,
       ){ packetId ->
            registerCallback(packetId, UserMessage.WithdrawBalanceToCoinResp_2397.parser()) { resp ->
                viewModelScope.launch {
                    callback(resp.result.code == 1L)
                    if (resp.result.code == 1L) {
                        getRewardDataList(false)
                    } else {
                        Toast(resp.result.desc)
                    }
                }
            }
        }
    }

    /**
     * The bank card details travel in the same request as the amount. A success triggers the same
     * list refresh.
     */
    fun rewardWithdraw(balance: String= "", bankCardInfo:UserMessage.BankCardInfo, callback: (Boolean) -> Unit = {}) {

        sendRewardWithdrawRequest(
            balance, bankCardInfo,
       ){ packetId ->
            registerCallback(packetId, UserMessage.RewardWithdrawResp_2386.parser()) { resp ->
                viewModelScope.launch {
                    callback(resp.result.code == 1L)
                    if (resp.result.code == 1L) {
                        getRewardDataList(false)
                    } else {
                        Toast(resp.result.desc)
                    }
                }
            }
        }
    }

}
