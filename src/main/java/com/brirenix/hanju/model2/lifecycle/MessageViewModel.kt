package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.data.parse.SvrMessageConfig
import com.brirenix.hanju.model2.data.parse.SvrMessagePreviews
import com.brirenix.hanju.network.api.MessageApi
import kotlinx.coroutines.launch

/**
 * The message page's data: the unread counts with the conversations' newest messages, and the
 * server's message settings. A failed load posts null.
 */
class MessageViewModel : ViewModel() {

    private val mMessageClient = ServiceFactory.create(MessageApi::class.java)

    val mUnReadPreviewMessage = MutableLiveData<SvrMessagePreviews>()
    val mMessageConfig = MutableLiveData<SvrMessageConfig>()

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
}
