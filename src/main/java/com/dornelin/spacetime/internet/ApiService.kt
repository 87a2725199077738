/*
 * Declares the Retrofit endpoints the app calls: weather, fortune (财神) buying, selling and
 * ranking, honor rankings, voice lists and switches, invite codes for size guessing, friends,
 * comments and search. Each method maps to one HTTP request. Its arguments travel only as query
 * parameters, path segments or a full URL, never as a request body, even on POST. Every call
 * returns an RxJava Single except guessSize, so nothing is sent until a caller subscribes. Many
 * methods default jessionId to the session kept in preferences. Most responses come wrapped in
 * BaseVo or ObjVo, which carry code and msg.
 */
package com.dornelin.spacetime.internet

import com.dornelin.spacetime.application.App
import com.dornelin.spacetime.bean.Fortune
import com.dornelin.spacetime.bean.FortuneRank
import com.dornelin.spacetime.bean.Pets
import com.dornelin.spacetime.bean.SearchResult
import com.dornelin.spacetime.bean.VoiceUserCount
import com.dornelin.spacetime.bean.Voices
import com.dornelin.spacetime.utils.PreferenceUtils

import com.google.gson.JsonObject

import io.reactivex.Flowable
import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    /**
     * 获取上传Token
     *
     * @param url
     * @return
     */
    @GET
    fun getUploadToken(@Url url: String): Single<ObjVo<String>>

    /**
     * 获取天气信息
     *
     * @param address 城市
     * @param key     密钥
     * @return
     */
    @GET("/v3/weather/now.json")
    fun getWeather(@Query("location") address: String, @Query("key") key: String = "YOUR_WEATHER_API_KEY"): Single<Weather>

    /**
     * 获取财神
     */
    @POST("/api/user/userRest/userRichesService/loginUserRichesTwo")
    fun getFortuneIncome(@Query("userId") userId: String?, @Query("jessionId") sessionId: String?): Single<ObjVo<Fortune>>

    /**
     * 获取财神
     */
    @POST("/api/user/userRest/userRichesService/loginUserRiches")
    fun getFortune(@Query("userId") userId: String?, @Query("jessionId") sessionId: String?): Single<ObjVo<Fortune>>

    /**
     * 出售财神
     */
    @POST("/api/user/userRest/userRichesService/getSellUserRiches")
    fun sell(@Query("type") url: String, @Query("title") title: String, @Query("content") content: String, @Query("jessionId") sessionId: String = PreferenceUtils.getSessionId(App.getAppContext())): Single<BaseVo>

    /**
     * 求购财神
     */
    @POST("/api/user/userRest/userRichesService/getBuyUserRiches")
    fun buy(@Query("type") type: String, @Query("title") title: String, @Query("content") content: String, @Query("jessionId") sessionId: String = PreferenceUtils.getSessionId(App.getAppContext())): Single<BaseVo>

    /**
     * 分享财神
     */
    @POST("/api/user/userRest/userRichesService/shareRiches")
    fun shareFortune(@Query("jessionId") sessionId: String = PreferenceUtils.getSessionId(App.getAppContext())): Single<BaseVo>

    /**
     * 更换财神
     */
    @POST("/api/user/userRest/userRichesService/updateUserPet")
    fun changePet(@Query("petUrl") url: String, @Query("jessionId") sessionId: String = PreferenceUtils.getSessionId(App.getAppContext())): Single<BaseVo>

    /**
     * 获取财神列表
     */
    @POST("/api/user/userRest/userRichesService/getRichList")
    fun getRichList(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int = 20):
            Single<ObjVo<FortuneRank>>

    /**
     * 获取财神规则说明
     */
    @GET("/api/user/userRest/userRichesService/getRichesRule")
    fun getRichHelp(): Single<ObjVo<Any>>

    /**
     * 获取财神视频
     */
    @GET("/api/user/userRest/userRichesService/getPetVideoList")
    fun getPets(): Single<ObjVo<Pets>>

    /**
     * 获取排行榜
     */
    @GET("/api/user/userRest/userInfoService/getHonorList")
    fun getHonorRank(): Single<ObjVo<Any>>

    /**
     * 获取最终排行榜
     */
    @GET("/api/user/userRest/userInfoService/getHonorFinalList")
    fun getFinalHonorRank(): Single<ObjVo<Any>>

    /**
     * 获取规则说明
     */
    @GET("/api/user/userRest/userInfoService/getAllyRole")
    fun getPDRule(): Single<ObjVo<Any>>

    /**
     * 语音开关
     */
    @POST("/api/user/userRest/userInfoService/voiceSwitchToRedis")
    fun disableVoice(@Query("jessionId") jessionId: String, @Query("userId") userId: String, @Query("voiceSwitch") voiceSwitch: String, @Query("voiceId") voiceId: String, @Query("offSecond") offSecond: Int): Single<BaseVo>

    /**
     * disableVoice sends its switch as query parameters on a POST, while this GET puts userId and
     * voiceSwitch into the path. Retrofit percent-encodes each path value, so a slash inside
     * userId stays within one segment and adds no extra level. The response carries a
     * VoiceUserCount inside ObjVo.
     */
    @GET("/api/user/userRest/userInfoService/voiceUserCountController/{userId}/{voiceSwitch}")
    fun voiceCtrl(@Path("userId") userId: String, @Path("voiceSwitch") voiceSwitch: String): Single<ObjVo<VoiceUserCount>>

    /**
     * 获取预测码
     */
    @POST("/api/user/userRest/userInfoService/getGuessSizeInviteCode")
    fun generateCode(@Query("jessionId") jessionId: String , @Query("matchInfo") matchInfo: String): Single<ObjVo<DoubleInviteCode>>

    /**
     * 获取预测码
     */
    @POST("/api/user/userRest/userInfoService/getGuessSizeInviteCode")
    fun generateCodeJson(@Query("jessionId") jessionId: String , @Query("matchInfo") matchInfo: String): Single<JsonObject>

    /**
     * 获取语音列表
     */
    @POST("/api/user/userRest/userInfoService/findVoiceBySearchText")
    fun findVoiceByScore(@Query("pageNo") pageNo: Int,
                         @Query("searchText") searchText: String = "",
                         @Query("pageSize") pageSize: Int = 100): Single<ObjVo<Voices>>

    /**
     * 获取语音列表
     */
    @POST("/api/user/userRest/userInfoService/findVoiceByPage")
    fun findVoice(@Query("pageNo") pageNo: Int,
                  @Query("pageSize") pageSize: Int): Single<ObjVo<Voices>>

    /**
     * 上传语音
     */
    @POST("/api/user/userRest/userInfoService/addVoice")
    fun uploadVoice(@Query("jsonString") jsonString: String,
                    @Query("jessionId") sessionId: String): Single<BaseVo>

    /**
     * 修改添加好友
     */
    @POST("/api/discovered/discoveredRest/discoveredService/addNewFriend")
    fun addFriend(@Query("jsonString") jsonString: String,
                  @Query("isAsk") isAsk: String = "N",
                  @Query("jessionId") sessionId: String = PreferenceUtils.getSessionId(App.getAppContext())): Single<ObjVo<BaseVo>>

    /**
     * 删除评论、评论回复
     */
    @POST("/api/user/userRest/userInfoService/deleteCommentAndReplyByCommentId")
    fun deleteComment(@Query("jsonString") jsonString: String,
                      @Query("jessionId") sessionId: String = PreferenceUtils.getSessionId(App.getAppContext())): Single<BaseVo>

    /**
     * Pairs with deleteComment: that endpoint deletes by comment id together with the replies, and
     * this one deletes by reply id. Both send their arguments as a single jsonString query value
     * and use the stored session unless the caller passes another.
     */
    @POST("/api/user/userRest/userInfoService/deleteCommentReplyByReplyId")
    fun deleteCommentChild(@Query("jsonString") jsonString: String,
                           @Query("jessionId") sessionId: String = PreferenceUtils.getSessionId(App.getAppContext())): Single<BaseVo>

    /**
     * Unlike most session-bearing calls here, jessionId has no default, so the caller must pass
     * it, and paging has no defaults either. searchText, type and paging all go in the query
     * string, where Retrofit percent-encodes spaces and non-ASCII text.
     */
    @POST("/api/discovered/discoveredRest/discoveredService/selectUserInfoAndOpusAndArticleBySearchText")
    fun search(@Query("searchText") searchQuery: String,
               @Query("jessionId") sessionId: String,
               @Query("type") type: String,
               @Query("pageNo") pageNo: Int,
               @Query("pageSize") pageSize: Int): Single<ObjVo<SearchResult>>

    /**
     * This is a GET that returns Flowable, not Single, so callers cannot handle it like the other calls. A
     * long jsonString makes the URL longer, because it travels in the query string.
     */
    @GET("/api/user/userRest/userInfoService/addGuessSize")
    fun guessSize(@Query("inviteCode") inviteCode: String, @Query("jsonString") jsonString: String): Flowable<BaseVo>

}
