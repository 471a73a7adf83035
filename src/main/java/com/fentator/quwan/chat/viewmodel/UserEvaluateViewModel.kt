/*
 * Keeps a paged list of user evaluations and their average score as Compose state.
 * getUserEvaluateList chooses between the paging helpers refreshData and loadMoreData, and both
 * hand each page request to onUserEvaluate. onUserEvaluate sends a socket request, parses the
 * reply, updates the list and score on the main thread, and then passes the page on through
 * onDataLoaded.
 */
package com.fentator.quwan.chat.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.fentator.quwan.chat.socket.UserMessage
import com.fentator.quwan.chat.socket.sendUserEvaluateListRequest
import com.fentator.quwan.chat.ui.compose.UserEvaluateLoadMoreCollector
import com.fentator.quwan.chat.utils.ext.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserEvaluateViewModel : BaseViewModel<UserMessage.UserEvaluate>(){
    val userEvaluateList = mutableStateListOf<UserMessage.UserEvaluate>()
    var avgScore by mutableStateOf("0.0")

    /** When the list was last refreshed, in milliseconds. */
    var timestamp = 0L



    fun getUserEvaluateList(userId:String = "",isLoadMore:Boolean = false){
        viewModelScope.launch{
            if(isLoadMore){
                loadMoreData { page, size, onDataLoaded ->
                    onUserEvaluate(userId,page, size, onDataLoaded)
                }
            } else {
                // Only a refresh updates the timestamp; loading more pages leaves it as it was.
                timestamp = System.currentTimeMillis()
                refreshData { page,size,onDataLoaded->
                    onUserEvaluate(userId,page, size, onDataLoaded)

                }
            }

        }

    }

    // Requests one page of evaluations; page 1 or lower replaces the current list.
    private fun onUserEvaluate(userId:String = "",page:Int,size:Int,onDataLoaded: (List<UserMessage.UserEvaluate>) -> Unit){
        sendUserEvaluateListRequest(userId,page,size){
            val parser = UserMessage.UserEvaluateResp_2371.parser()
            // The reply arrives later through this callback, so the state changes are launched on
            // the main dispatcher, where the Compose state is updated.
            registerCallback(it,parser){ resp->
                viewModelScope.launch(Dispatchers.Main) {
                    // A result code of 1 means success; any other code shows its description as a
                    // toast and never calls onDataLoaded.
                    if(resp.result.code==1L){
                        // Page 1 replaces the list, while page 2 keeps the earlier entries and
                        // appends the new ones after them.
                        if(page<=1)  userEvaluateList.clear()
                        userEvaluateList.addAll(resp.userEvaluateList)
                        // Each successful page overwrites the average with the value the server
                        // sent in that reply.
                        avgScore =  resp.avgScore
                        onDataLoaded(resp.userEvaluateList)
                    }else{
                        resp.result.desc.Toast()
                    }
                }
            }
        }
    }

    /** Loads the next page once the last entry is visible (UserEvaluateLoadMoreCollector). */
    suspend fun loadOnBottom(lastVisibleIndex: Int, count: Int, scope: CoroutineScope, userId: String) =
        UserEvaluateLoadMoreCollector(this, scope, userId).emit(lastVisibleIndex)
}
