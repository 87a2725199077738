/*
 * Runs keyword searches and routes each result list to `userResults` or `otherResults` by search
 * type. It also keeps the search history both in the database and in the caller's list, working on
 * a background thread. It handles adding a friend in two ways: an encrypted API call and an IM
 * command message.
 */
package com.dornelin.spacetime.module.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dornelin.networklibrary.aes.AES
import com.dornelin.spacetime.application.App
import com.dornelin.spacetime.bean.SearchResult
import com.dornelin.spacetime.bean.User2
import com.dornelin.spacetime.database.AppDatabase
import com.dornelin.spacetime.database.entity.SearchEntity
import com.dornelin.spacetime.internet.BaseVo
import com.dornelin.spacetime.internet.DataListener
import com.dornelin.spacetime.internet.api
import com.dornelin.spacetime.internet.callObjectVo
import com.dornelin.spacetime.internet.RxJavaNet
import com.dornelin.spacetime.utils.PreferenceUtils
import com.dornelin.spacetime.utils.ToastUtils
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage

import kotlin.concurrent.thread

import org.json.JSONObject

class SearchViewModel : ViewModel() {
    val keywordLiveData = MutableLiveData<String>()
    var keyword = ""

    /**
     * Ignores the response and only runs `block`.
     */
    private class FriendRequestCallback<T>(private val block: () -> Unit) : DataListener<BaseVo> {
        override fun result(t: BaseVo?) {
            block()
        }
    }

    val userResults = MutableLiveData<ArrayList<User2>>()
    val otherResults = MutableLiveData<ArrayList<User2>>()

    /**
     * `page` starts at 0, and the page size of 10 matches the fragment's paging arithmetic.
     */
    fun search(key: String, type: String, page: Int = 0) {
        RxJavaNet.callObj(
            api.search(
                key,
                PreferenceUtils.getSessionId(App.getAppContext()),
                type,
                page,
                10
            ), object : DataListener<SearchResult> {
                override fun result(t: SearchResult?) {
                    val isUser = type == "USER"
                    // A null response is posted as null, which observers must handle.
                    if (isUser) userResults.value = t?.searchVoList
                    else otherResults.value = t?.searchVoList
                }
            })
    }

    /**
     * `block` runs on the worker thread, not the main thread.
     */
    fun updateSearchHistory(db: AppDatabase, key: String, list: ArrayList<SearchEntity>, block: () -> Unit) {
        val newEntity = SearchEntity(value = key)
        thread {
            // This snapshot is taken before deleting and inserting, and its size drives the trim
            // check below.
            val all = db.getDao().getAll()
            for (searchEntity in all) {
                if (searchEntity.value == key) {
                    db.getDao().delete(searchEntity)
                }
            }

            // Drop the last in-memory entry with the same key so it moves to the top
            var index = -1
            list.forEachIndexed { i, searchEntity ->
                if (searchEntity.value == key) {
                    index = i
                }
            }
            if (index != -1) {
                list.removeAt(index)
            }
            db.getDao().insert(newEntity)
            list.add(0, newEntity)
            val allAfterInsert = db.getDao().getAll()
            // The count is from the first read, so 13 stored rows cause the first row of the
            // second read and the last list entry to be dropped.
            if (all.size > 12) {
                db.getDao().delete(allAfterInsert[0])
                list.removeAt(list.size - 1)
            }
            block()
        }
    }

    fun addFriend(id: String, block: () -> Unit) {
        // Sends the body `{"slaveUserId": id}`, serialized and AES-encrypted, and runs `block`
        // through `callObjectVo`.
        val params = hashMapOf("slaveUserId" to id)
        api.addFriend(
            AES.getInstance().encrypt(JSONObject(params).toString().toByteArray())
        ).callObjectVo { block() }
    }

    fun sendFriendRequest(bean: User2) {
        // 关注操作
        val cmdBody = EMCmdMessageBody("add_friend")
        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        val currentUser = PreferenceUtils.getCurrentUser(App.getAppContext())
        // Uses `userName` as the IM address and falls back to `nickName` when it is null.
        message.to = bean.userName ?: bean.nickName
        message.addBody(cmdBody)
        message.setAttribute("spacetime.add_friend", true)
        // The receiver gets the sender's name, avatar and id as message attributes.
        message.setAttribute("nickName", currentUser.nickName)
        message.setAttribute("userName", currentUser.userName)
        message.setAttribute("remark", currentUser.nickName + "：向你发出交友请求")
        message.setAttribute("img", currentUser.headUrl)
        message.setAttribute("userId", currentUser.userId)
        EMClient.getInstance().chatManager().sendMessage(message)
        // The toast appears as soon as the send is issued, without waiting for delivery.
        ToastUtils.showShortToast("你已成功关注对方，待对方同意后，对方将关注你")
    }
}
