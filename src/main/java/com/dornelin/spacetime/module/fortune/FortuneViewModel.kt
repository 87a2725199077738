/*
 * Fetches fortune, income, ranking, pet and rule data from api and publishes each result through
 * MutableLiveData fields that the screens observe. Screens use either the primary methods or the
 * alias members, which forward to the same LiveData and loaders. Two flags, fortuneLoading and
 * richLoading, stop a second request of the same kind from starting while one is pending.
 * Honor-rank responses arrive as a JSON object whose values are parsed one by one with Gson into
 * Model entries. These entries either become the honorRanks list or are flattened into the ordered
 * prizes list. Buy and sell report the outcome on actionSuccess and reload the fortune after a
 * success.
 */
package com.dornelin.spacetime.module.fortune

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dornelin.spacetime.application.App
import com.dornelin.spacetime.bean.AssetChild
import com.dornelin.spacetime.bean.Fortune
import com.dornelin.spacetime.bean.FortuneRank
import com.dornelin.spacetime.bean.Model
import com.dornelin.spacetime.bean.Pets
import com.dornelin.spacetime.bean.User
import com.dornelin.spacetime.internet.api
import com.dornelin.spacetime.internet.callBaseVo
import com.dornelin.spacetime.internet.callObjectVo
import com.dornelin.spacetime.utils.CommonUtils
import com.dornelin.spacetime.utils.JsonUtils
import com.dornelin.spacetime.utils.PreferenceUtils
import com.dornelin.spacetime.utils.ToastUtils
import com.google.gson.Gson
import org.json.JSONObject

class FortuneViewModel : ViewModel() {
    /**
     * User whose fortune is requested; loadFortune(userId) sets it before loading.
     */
    var targetId: String? = null

    /**
     * Set while a fortune request is pending; cleared in the getFortune callback, or at once when
     * loading is skipped.
     */
    var fortuneLoading: Boolean = false
    private var richLoading: Boolean = false

    val honorRanks = MutableLiveData<ArrayList<Model>>()
    val prizes = MutableLiveData<ArrayList<User>>()
    val title = MutableLiveData<String>()

    val fortune = MutableLiveData<Fortune>()
    val income = MutableLiveData<Fortune>()
    val actionSuccess = MutableLiveData<Boolean>()

    val pets = MutableLiveData<ArrayList<AssetChild>>()

    /**
     * Next page to request; advanced only after a page with entries arrives, and reset to 1 by
     * loadRichList(true).
     */
    var richPage: Int = 1
    val richList = MutableLiveData<ArrayList<User>>()

    val richHelp = MutableLiveData<Any>()

    // The screens of this module call the members above by these names.
    private val refreshing = MutableLiveData<Boolean>()
    val rankList get() = richList
    val modelList get() = honorRanks
    val userList get() = prizes
    val petList get() = pets
    val ruleData get() = richHelp
    fun fortuneData() = fortune
    fun fortuneInfoData() = income
    fun isRefreshing() = refreshing
    fun loading() = actionSuccess
    fun loadFortune(userId: String?) { targetId = userId; loadFortune() }
    fun refresh() = loadFortune()
    fun purchase(type: String, title: String, content: String) = buy(type, title, content)
    fun submit(type: String, title: String, content: String) = sell(type, title, content)
    fun load() = loadRichList()
    fun loadData(type: Int) = loadHonorRank(type)
    fun adopt(url: String, activity: PetsActivity?) = changePet(url, activity)
    fun loadRules() = loadRichHelp()

    fun loadFortune() {
        if (fortuneLoading) return
        fortuneLoading = true

        // The session id is read only when the network is connected; otherwise null is passed to
        // both requests.
        val sessionState = if (CommonUtils.isNetworkConnected(App.appContext))
            PreferenceUtils.getSessionId(App.appContext) else null

        // With a session id but no target user nothing is requested, and the flag is cleared so a
        // later call can proceed.
        if (sessionState != null && targetId == null) {
            fortuneLoading = false
            return
        }

        // Fortune and income are requested in parallel; only the fortune callback clears
        // fortuneLoading.
        api.getFortune(targetId, sessionState).callObjectVo<Fortune>(true) {
            fortuneLoading = false
            fortune.value = it
        }

        api.getFortuneIncome(targetId, sessionState).callObjectVo<Fortune>(true) {
            income.value = it
        }
    }

    fun loadRichHelp() {
        api.getRichHelp().callObjectVo<Any> { richHelp.value = it }
    }

    fun loadPets() {
        api.getPets().callObjectVo<Pets> {
            // An empty or missing pet list leaves the previous value of pets in place.
            it?.petsList?.takeIf(List<AssetChild>::isNotEmpty)?.also { pets.value = it }
        }
    }

    /**
     * Type 0 requests the honor rank and fills honorRanks; any other type requests the final rank
     * and fills prizes, and title is set from the same object in both cases.
     */
    fun loadHonorRank(type: Int) {
        (if (type == 0) api.getHonorRank() else api.getFinalHonorRank()).callObjectVo<Any> {
            // A response that cannot be turned into a JSONObject ends the callback without
            // touching title or either list.
            val jsonObject = JsonUtils.instance.toJsonObject(it) ?: return@callObjectVo
            if (type == 0) {
                parseHonorRanks(jsonObject)
            } else {
                parsePrizes(jsonObject)
            }

            title.value = jsonObject.optString("title")
        }
    }

    private fun parsePrizes(jsonObject: JSONObject) {
        val prizes = ArrayList<User>()
        // Each value is parsed into a Model; a value that fails to parse is logged and skipped, so
        // the remaining keys are still handled.
        jsonObject.keys().forEach {
            try {
                val key = it
                val value = jsonObject.getString(it)
                val model = Gson().fromJson(value, Model::class.java)

                model ?: return@forEach
                if (model.prizeList == null) return@forEach
                val count = model.prizeList.size

                // Known team keys are placed by arrangeTeam at slots 0, 4, 12 and 22, or appended
                // when the index is -1; unknown keys are ignored.
                when (key) {
                    "popularKing" -> {
                        // map is used only for its side effect of tagging each prize with the
                        // section title.
                        model.prizeList.map { it.prizeName = model.dataTitle }
                        prizes.addAll(model.prizeList)
                    }

                    "championTeam" -> prizes.arrangeTeam(count, 4, model, 0)
                    "secondTeam" -> prizes.arrangeTeam(count, 4, model, 4)
                    "thirdTeam" -> prizes.arrangeTeam(count, 4, model, -1)
                    "topTenAward" -> prizes.arrangeTeam(count, 10, model, 12)
                    "winningUsers" -> prizes.arrangeTeam(count, 4, model, 22)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // An empty result leaves the previous prizes value unchanged.
        if (prizes.isNotEmpty()) this.prizes.value = prizes
    }

    private fun parseHonorRanks(jsonObject: JSONObject) {
        val honorRanks = ArrayList<Model>()
        jsonObject.keys().forEach {
            try {
                val value = jsonObject.getString(it)
                val model = Gson().fromJson(value, Model::class.java)
                model.add(honorRanks)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (honorRanks.isNotEmpty()) this.honorRanks.value = honorRanks
    }

    private fun Model.add(honorRanks: ArrayList<Model>) {
        this.also {
            // Entries with a blank title or an empty prize list are not added.
            this.dataTitle?.takeIf { !it.isBlank() } ?: return@also
            this.prizeList?.takeIf(List<User>::isNotEmpty) ?: return@also
            honorRanks.add(this)
        }
    }

    // Pads the team up to base entries, tags each with the title, then either appends all
    // (index == -1) or puts the first entry at index and appends the rest.
    private fun ArrayList<User>.arrangeTeam(count: Int, base: Int, model: Model, index: Int) {
        // Example: a team with 2 prizes and base 4 gets 2 empty User entries, giving 4 entries;
        // with index 0 the first is inserted at slot 0 and the other 3 are appended.
        if (count < base) {
            for (i in model.prizeList!!.size until base) {
                model.prizeList.add(User())
            }
        }

        model.prizeList?.map { it.prizeName = model.dataTitle }

        if (index == -1) {
            addAll(model.prizeList!!)
        } else {
            // add(index) needs index within 0..size, hence the size check.
            if (size >= index) add(index, model.prizeList!![0])
            // The first entry is removed so that addAll does not append it a second time.
            model.prizeList!!.removeAt(0)
            addAll(model.prizeList)
        }
    }

    fun sell(type: String, title: String, content: String, onDone: (() -> Unit)? = null) {
        api.sell(type, title, content).callBaseVo(true) {
            // Result code 1 means success; any other value posts false on actionSuccess.
            val success = it == 1
            actionSuccess.value = success
            if (success) {
                // A caller-supplied onDone replaces the default toast and fortune reload.
                if (onDone != null) onDone()
                else {
                    ToastUtils.showShortToast("操作成功")
                    loadFortune()
                }

            }
        }
    }

    fun buy(type: String, title: String, content: String) {
        api.buy(type, title, content).callBaseVo(true) {
            val success = it == 1
            actionSuccess.value = success
            if (success) {
                ToastUtils.showShortToast("祝贺您成功拥有！")
                loadFortune()
            }
        }
    }

    fun changePet(url: String, activity: PetsActivity?) {
        // The result code goes to ChangePetHandler, which on 1 shows a toast and finishes the
        // given activity.
        api.changePet(url).callBaseVo { ChangePetHandler(activity).invoke(it) }
    }

    fun loadRichList(reset: Boolean = false) {
        // A pending request blocks new calls, including resets, so reset=true has no effect while
        // a page is loading.
        if (richLoading) return
        if (reset) richPage = 1

        richLoading = true

        api.getRichList(richPage).callObjectVo<FortuneRank>(true) {
            richLoading = false
            if (it != null && !it.rankList.isNullOrEmpty()) {
                // The LiveData receives only the newly fetched page, not an accumulated list.
                richList.value = it.rankList
                richPage += 1
            }
        }
    }
}
