/*
 * Each load method launches a coroutine in viewModelScope, runs one MessageApi call inside
 * AppDispatchers.withNetwork and posts what it returns into its own public LiveData.
 * viewModelScope cancels these coroutines when the ViewModel is cleared.
 */
package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.data.parse.SvrFoldMessages
import com.brirenix.hanju.model2.data.parse.SvrMessageConfig
import com.brirenix.hanju.model2.data.parse.SvrMessagePackages
import com.brirenix.hanju.model2.data.parse.SvrMessagePreviews
import com.brirenix.hanju.network.api.MessageApi
import kotlinx.coroutines.launch

/**
 * The message screens' data: the unread counts with the conversations' newest messages, the
 * server's message settings, a kind's message packages and a package's messages (pages from 1).
 * A failed load posts null.
 */
class MessageViewModel : ViewModel() {

    /**
     * Created once with the ViewModel and shared by all four loads.
     */
    private val mMessageClient = ServiceFactory.create(MessageApi::class.java)

    /**
     * These fields are public and mutable, so views observe them directly and nothing keeps
     * outside code from posting into them.
     */
    val mUnReadPreviewMessage = MutableLiveData<SvrMessagePreviews>()
    val mMessageConfig = MutableLiveData<SvrMessageConfig>()
    val mMessagePackages = MutableLiveData<SvrMessagePackages>()
    val mFoldMessages = MutableLiveData<SvrFoldMessages>()

    fun loadUnReadPreviewMessage() {
        viewModelScope.launch {
            val previews = AppDispatchers.withNetwork {
                mMessageClient.getUnreadPreviews()
            }
            mUnReadPreviewMessage.postValue(previews)
        }
    }

    fun loadMessageConfig() {
        viewModelScope.launch {
            val config = AppDispatchers.withNetwork {
                mMessageClient.getMessageConfig()
            }
            mMessageConfig.postValue(config)
        }
    }

    /**
     * Every page lands in the same mMessagePackages, so if two calls are in flight both post, and
     * whichever finishes last is the value observers keep, whatever order they were started in.
     */
    fun loadMessagePackages(type: Int, page: Int) {
        viewModelScope.launch {
            val packages = AppDispatchers.withNetwork {
                mMessageClient.getMessagePackages(type, page)
            }
            mMessagePackages.postValue(packages)
        }
    }

    /**
     * packageId is passed to the API as is, null included.
     */
    fun loadFoldMessages(packageId: String?, page: Int) {
        viewModelScope.launch {
            val messages = AppDispatchers.withNetwork {
                mMessageClient.getFoldMessages(packageId, page)
            }
            mFoldMessages.postValue(messages)
        }
    }
}
