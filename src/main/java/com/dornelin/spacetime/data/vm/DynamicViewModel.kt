/*
 * Deletes dynamic comments and replies by sending an AES-encrypted JSON body built from the bean's
 * ids. Each method builds its map, encrypts it through the shared AES instance, and sets
 * resultLiveData from the callBaseVo callback. Observers tell the cases apart by value: 0 after a
 * comment and 1 after either kind of reply.
 */
package com.dornelin.spacetime.data.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dornelin.networklibrary.aes.AES
import com.dornelin.spacetime.bean.CommentReply
import com.dornelin.spacetime.bean.Dynamic
import com.dornelin.spacetime.internet.callBaseVo
import com.dornelin.spacetime.internet.getApi
import org.json.JSONObject

class DynamicViewModel : ViewModel() {

    val resultLiveData = MutableLiveData<Any>()
    /**
     * This is the same object as resultLiveData, so observing either one sees the same 0 or 1
     * values.
     */
    val commentDeleted: MutableLiveData<Any> get() = resultLiveData // DynamicTextActivity's name

    fun deleteComment(bean: Dynamic.DynamicVosBean.CommentVoListBean) {
        val map = hashMapOf(
            "commentId" to bean.commentId,
            "commonId" to bean.commonId,
            "type" to "DYNAMIC"
        )
        val jsonString = AES.getInstance().encrypt(JSONObject(map).toString().toByteArray())
        getApi().deleteComment(jsonString).callBaseVo { resultLiveData.value = 0 }
    }

    fun deleteReply(bean: Dynamic.DynamicVosBean.CommentVoListBean.ReplyVosBean) {
        val map = hashMapOf("replyId" to bean.replyId)
        val jsonString = AES.getInstance().encrypt(JSONObject(map).toString().toByteArray())
        getApi().deleteCommentChild(jsonString).callBaseVo { resultLiveData.value = 1 }
    }

    fun deleteCommentReply(bean: CommentReply.CommentReplyVoListBean) {
        val map = hashMapOf("replyId" to bean.replyId)
        val jsonString = AES.getInstance().encrypt(JSONObject(map).toString().toByteArray())
        getApi().deleteCommentChild(jsonString).callBaseVo { resultLiveData.value = 1 }
    }

}
