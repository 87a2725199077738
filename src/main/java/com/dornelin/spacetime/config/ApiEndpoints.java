/*
 * Holds the client's server addresses as interface constants. One base address is read from stored
 * preferences and every endpoint value is built by appending a relative path to it. Two page
 * addresses end in a query key, and the rest are paths under the api/user, api/discovered and
 * api/competition trees. Some paths come from private static helper methods instead of inline
 * concatenation. A closing block republishes many of them under the names callers use. All values
 * are computed in declaration order when the interface is first initialized, so a new stored base
 * is only picked up after the interface is loaded again.
 */
package com.dornelin.spacetime.config;

import com.dornelin.spacetime.utils.ConfigHelper;

/**
 * Works only as a holder of constants. Every field, including the unmodified declarations in the
 * closing alias block, is implicitly public static final. The private static helpers need Java 9
 * or later, because earlier versions reject private interface methods. serverUrl comes from a
 * method call, so no value here is a compile-time constant the compiler could inline into callers.
 * Reading any field runs the interface's static initializer once, and that builds every string at
 * the same moment.
 */
public interface ApiEndpoints {

    // 主地址
    public static final String serverUrl = ConfigHelper.IntPrefStore.getString("SERVER_URL", "https://www.server.example/");
    public static final String playerUrl = ApiEndpoints.serverUrl + "views/app/player.html?opusId=";
    public static final String shareWeiwenUrl = ApiEndpoints.serverUrl + "views/app/share-weiwen.html?articleId=";

    /**
     * 获取短信验证码
     */
    public static final String sendVerificationCode = serverUrl + "api/user/userRest/smsService/sendVerificationCode/";

    /**
     * 通过手机号查询用户信息
     */
    public static final String selectUserInfoByTelephone = serverUrl + "api/user/userRest/userInfoService/selectUserInfoByTelephone";

    /**
     * 登录
     */
    public static final String login = serverUrl + "api/user/userRest/userInfoService/login";

    /**
     * 注册
     */
    public static final String register = serverUrl + "api/user/userRest/userInfoService/register";

    /**
     * 查询自己或别人信息
     */
    public static final String findUserInfoOrOtherUserInfo = serverUrl + "api/user/userRest/userInfoService/findUserInfoOrOtherUserInfo";

    /**
     * 修改个人信息
     */
    public static final String updateUserInfo = serverUrl + "api/user/userRest/userInfoService/updateUserInfo";
    /**
     * 查询用户所有相册图片
     */
    public static final String selectPhotoByUserId = serverUrl + "api/user/userRest/userInfoService/selectPhotoByUserId";
    /**
     * 查询礼物
     */
    public static final String selectUserGift = serverUrl + "api/user/userRest/userInfoService/selectUserGift";

    /**
     * 更新用户登录状态
     */
    public static final String exitSystem = serverUrl + "api/user/userRest/userInfoService/exitSystem";
    /**
     * 黑名单查询
     */
    public static final String selectBlacklist = serverUrl + "api/user/userRest/userInfoService/selectBlacklist";
    /**
     * 查询个人金币
     */
    public static final String selectUserGold = serverUrl + "api/user/userRest/userInfoService/selectUserGold";
    /**
     * 通过作品Id查询作品评论
     */
    public static final String selectOpusCommentByOpusId = serverUrl + "api/user/userRest/userInfoService/selectOpusCommentByOpusId";

    /**
     * 通过文章Id查询文章评论
     */
    public static final String selectArticleCommentByArticleId = serverUrl + "api/user/userRest/userInfoService/selectArticleCommentByArticleId";

    /**
     * 添加作品评论
     */
    public static final String insertOpusComment = serverUrl + "api/user/userRest/userInfoService/insertOpusComment";
    /**
     * 添加文章评论
     */
    public static final String insertArticleComment = serverUrl + "api/user/userRest/userInfoService/insertArticleComment";
    /**
     * 添加收藏
     */
    public static final String insertCollect = serverUrl + "api/user/userRest/userInfoService/insertCollect";
    /**
     * 添加下载
     */
    public static final String insertDownload = serverUrl + "api/user/userRest/userInfoService/insertDownload";
    /**
     * 添加作品点赞
     */
    public static final String insertOpusAdmire = serverUrl + "api/user/userRest/userInfoService/insertOpusAdmire";
    /**
     * 添加文章点赞
     */
    public static final String insertArticleAdmire = serverUrl + "api/user/userRest/userInfoService/insertArticleAdmire";
    /**
     * 查询自己下载的作品
     */
    public static final String selectDownloadOpusByUserId = initSelectDownloadOpusByUserId();

    // 以下初始化方法中的局部地址虽被拼接，但未被使用
    private static String initSelectDownloadOpusByUserId() {
        String selectOpusType = serverUrl + "api/user/userRest/userInfoService/selectOpusType";
        // serverUrl is read when this helper runs, not when the helper is declared. The helper is
        // called from the selectDownloadOpusByUserId initializer, which comes after serverUrl in
        // the file, so the base is already set. Method calls are not subject to Java's
        // forward-reference check. If a helper like this were called from a field placed above
        // serverUrl, it would still compile. String concatenation would then write the text null
        // in front of the path, producing nullapi/user/... instead of a usable address.
        return serverUrl + "api/user/userRest/userInfoService/selectDownloadOpusByUserId";
    }

    /**
     * 查询我收藏的作品
     */
    public static final String selectMeCollectOpus = serverUrl + "api/user/userRest/userInfoService/selectMeCollectOpus";
    /**
     * 删除这些下载
     */
    public static final String deleteDownload = serverUrl + "api/user/userRest/userInfoService/deleteDownload";
    /**
     * 删除这些收藏
     */
    public static final String deleteCollect = serverUrl + "api/user/userRest/userInfoService/deleteCollect";
    /**
     * 删除黑名单用户
     */
    public static final String deleteBlacklist = serverUrl + "api/user/userRest/userInfoService/deleteBlacklist";
    /**
     * 添加黑名单用户
     */
    public static final String insertBlacklist = serverUrl + "api/user/userRest/userInfoService/insertBlacklist";

    /**
     * 查看礼物收益
     */
    public static final String selectUserGiftProfit = initSelectUserGiftProfit();

    private static String initSelectUserGiftProfit() {
        String selectMasterRelationship = serverUrl + "api/user/userRest/userInfoService/selectMasterRelationship";
        return serverUrl + "api/user/userRest/userInfoService/selectUserGiftProfit";
    }

    /**
     * 查询免费礼物数量
     */
    public static final String selectFreeGiftCount = serverUrl + "api/user/userRest/userInfoService/selectFreeGiftCount";
    /**
     * 查询我关注的用户
     */
    public static final String selectMeAttentionUser = initSelectMeAttentionUser();

    /**
     * Feeds selectMeAttentionUser, which callers reach as selectCareUserUrl. The alias name shares
     * no words with the server operation. To trace a request made through selectCareUserUrl,
     * follow it back here to find the actual segment, selectMeAttentionUser under userInfoService.
     */
    private static String initSelectMeAttentionUser() {
        String selectAttentionMeUser = serverUrl + "api/user/userRest/userInfoService/selectAttentionMeUser";
        return serverUrl + "api/user/userRest/userInfoService/selectMeAttentionUser";
    }

    /**
     * 查询所有礼物类型
     */
    public static final String selectGiftType = serverUrl + "api/user/userRest/userInfoService/selectGiftType";
    /**
     * 给作品送礼物
     */
    public static final String insertGiftOpus = initInsertGiftOpus();

    /**
     * Like every init helper in this interface, it takes no arguments and runs during static
     * initialization. Its return value becomes insertGiftOpus and is read again as
     * insertGiftOpusUrl. The returned path ends with the operation name and has no query key, so
     * anything appended to it would change the path itself.
     */
    private static String initInsertGiftOpus() {
        String selectOpusExamineOrPendingByUserId = serverUrl + "api/user/userRest/userInfoService/selectOpusExamineOrPendingByUserId";
        return serverUrl + "api/user/userRest/userInfoService/insertGiftOpus";
    }

    /**
     * 给文章送礼物
     */
    public static final String insertGiftArticle = serverUrl + "api/user/userRest/userInfoService/insertGiftArticle";
    /**
     * 获取上传token
     */
    public static final String getUploadToken = initGetUploadToken();

    private static String initGetUploadToken() {
        String selectAttentionUserArticleByMasterUserId = serverUrl + "api/user/userRest/userInfoService/selectAttentionUserArticleByMasterUserId";
        return serverUrl + "api/user/userRest/smsService/getUploadToken";
    }

    /**
     * 添加文章
     */
    public static final String releaseArticle = serverUrl + "api/user/userRest/userInfoService/releaseArticle";
    /**
     * 通过opusId删除作品
     */
    public static final String deleteOpusByOpusId = initDeleteOpusByOpusId();

    /**
     * Produces the delete-by-opus-id address, which callers use as deleteOpusUrl. Unlike
     * playerUrl, it ends with the operation name rather than a key and equals sign. Appending an
     * opus id to this string would extend the last path segment instead of adding a parameter.
     */
    private static String initDeleteOpusByOpusId() {
        String releaseOpus = serverUrl + "api/user/userRest/userInfoService/releaseOpus";
        String updateOpusByOpusId = serverUrl + "api/user/userRest/userInfoService/updateOpusByOpusId";
        return serverUrl + "api/user/userRest/userInfoService/deleteOpusByOpusId";
    }

    /**
     * 搜索用户、作品和文章
     */
    public static final String searchDiscoveredUserInfo = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectUserInfoAndOpusAndArticleBySearchText";

    /**
     * 查询好友作品
     */
    public static final String selectOpusAndArticleByFriendUserId = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectOpusAndArticleByFriendUserId";

    /**
     * 查询关注用户的文章(微文)
     */
    public static final String discoveredAttentionArticle = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectAttentionUserArticleByMasterUserId";

    /**
     * 查看礼物排行
     */
    public static final String selectGiftGiveOrderVo = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectGiftGiveOrderVo";

    /**
     * 查询坐标点是否有人
     */
    public static final String selectUserInfoByGrid = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectUserInfoByGrid";

    /**
     * 查询坐标点是否有三人圈
     */
    public static final String selectFriendGroupByGrid = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectFriendGroupByGrid";

    /**
     * 查询三人圈中所有用户详细信息
     */
    public static final String selectFriendGroupByGroupNo = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectFriendGroupByGroupNo";

    /**
     * 按类型搜索作品
     */
    public static final String searchOpusByType = initSearchOpusByType();

    /**
     * Returns a competition-service path whose last segment is spelled searchOpusBytypeId, with a
     * lower-case t. That spelling differs from the field name searchOpusByType. Keep the returned
     * literal as written when editing, rather than rebuilding it from the field name. Callers
     * reach the value as searchOpusByTypeUrl.
     */
    private static String initSearchOpusByType() {
        String selectNewOpusInfoForToday = serverUrl + "api/competition/competitionRest/competitionService/selectNewOpusInfoForToday";
        String selectTopOpusTotal = serverUrl
                + "api/competition/competitionResSELCET_FRIEND_BY_MASTER_USERIDt/competitionService/selectTopOpusTotal";
        return serverUrl + "api/competition/competitionRest/competitionService/searchOpusBytypeId";
    }

    /**
     * 搜索
     */
    public static final String searchOpusByTypeId2 = serverUrl +
            "api/competition/competitionRest/competitionService/searchOpusByTypeId2";

    /**
     * 搜索福气榜
     */
    public static final String searchLuckyTotal = initSearchLuckyTotal();

    /**
     * Returns the competition-service address stored in searchLuckyTotal and republished as
     * searchLuckyTotalUrl. The helper's result is evaluated once at interface initialization.
     * Later changes to the stored base do not reach it until the interface is loaded again.
     */
    private static String initSearchLuckyTotal() {
        String insertLuckyRecord = serverUrl + "api/competition/competitionRest/competitionService/insertLuckyRecord";
        String selectWinnerRecordBychartsDateForPage = serverUrl + "api/competition/competitionRest/competitionService/selectWinnerRecordBychartsDateForPage";
        return serverUrl + "api/competition/competitionRest/competitionService/searchLuckyTotal";
    }

    /**
     * 查询好友
     */
    public static final String selectFriendByMasterUserId = initSelectFriendByMasterUserId();

    /**
     * The returned address lies under api/discovered/discoveredRest/discoveredService, the same
     * tree as the other friend operations such as insertFriendGroup. It backs
     * selectFriendByMasterUserId and its alias selectFriendByMasterUserIdUrl.
     */
    private static String initSelectFriendByMasterUserId() {
        String selectWinnerRecordByuserId = serverUrl + "api/competition/competitionRest/competitionService/selectWinnerRecordByuserId";
        return serverUrl + "api/discovered/discoveredRest/discoveredService/selectFriendByMasterUserId";
    }

    /**
     * 新建三人圈
     */
    public static final String insertFriendGroup = serverUrl +
            "api/discovered/discoveredRest/discoveredService/insertFriendGroup";

    /**
     * 查询最新演奏
     */
    public static final String findNewOpusPlay = initFindNewOpusPlay();

    /**
     * The returned path is one of the few endpoint paths that end with a slash;
     * sendVerificationCode does too. Anything a caller appends therefore becomes a new path
     * segment rather than extending the operation name. Two aliases share this value: GET_PLAY and
     * findNewOpusPlayUrl.
     */
    private static String initFindNewOpusPlay() {
        String insertFriend = serverUrl + "api/discovered/discoveredRest/discoveredService/insertFriend";
        return serverUrl + "api/competition/competitionRest/competitionService/findNewOpusPlay/";
    }

    /**
     * 关注用户
     */
    public static final String insertAttention = serverUrl +
            "api/user/userRest/userInfoService/insertAttention";

    /**
     * 取消关注用户
     */
    public static final String deleteAttention = serverUrl +
            "api/user/userRest/userInfoService/deleteAttention";

    /**
     * A ranking address with no doc comment of its own. It sits in the competition tree alongside
     * the charts and lucky endpoints. Callers use it as selectTopInfluenceTotalUrl. Like every
     * plain concatenation here, it is resolved once at initialization, not on each use.
     */
    public static final String selectTopInfluenceTotal = serverUrl + "api/competition/competitionRest/competitionService/selectTopInfluenceTotal";
    public static final String selectTopBlogTotal = serverUrl + "api/competition/competitionRest/competitionService/selectTopBlogTotal";

    /**
     * 认证
     */
    public static final String insertAuthentication = initInsertAuthentication();

    /**
     * Builds the authentication-submit address under userInfoService. The result lands in
     * insertAuthentication and is exposed as insertAuthenticationUrl. A separate field,
     * searchAuth, reads authentication back from the same service.
     */
    private static String initInsertAuthentication() {
        String selectTopOpusInfobychartsDate = serverUrl + "api/competition/competitionRest/competitionService/selectTopOpusInfobychartsDate";
        String selectWinnerRecordCount = serverUrl + "api/competition/competitionRest/competitionService/selectWinnerRecordCount";
        return serverUrl + "api/user/userRest/userInfoService/insertAuthentication";
    }

    /**
     * 录入信息到消息中心
     */
    public static final String insertUserMessage = serverUrl +
            "api/user/userRest/smsService/insertUserMessage";

    /**
     * 查询三人圈
     */
    public static final String selectFriendGroupByUserId = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectFriendGroupByUserId";

    /**
     * 更改三人圈成员名称
     */
    public static final String updateGroupUserTitle = initUpdateGroupUserTitle();

    /**
     * Backs updateGroupUserTitle, but the returned segment is the longer
     * updateGroupUserTitleAndGroupUserType. A search for the server operation name will not find
     * the field by its own name. Callers use the alias updateGroupUserTitleUrl.
     */
    private static String initUpdateGroupUserTitle() {
        String selectFriendGroupManagerByGroupId = serverUrl + "api/discovered/discoveredRest/discoveredService/selectFriendGroupManagerByGroupId";
        return serverUrl + "api/discovered/discoveredRest/discoveredService/updateGroupUserTitleAndGroupUserType";
    }

    /**
     * 删除三人圈成员
     */
    public static final String deleteFriendGroupMemberByGroupIdAndUserId = serverUrl +
            "api/discovered/discoveredRest/discoveredService/deleteFriendGroupMemberByGroupIdAndUserId";

    /**
     * 添加子圈
     */
    public static final String insertFriendGroupChild = serverUrl +
            "api/discovered/discoveredRest/discoveredService/insertFriendGroupChildByParentGroupId";

    /**
     * 添加/上传 作品评分
     */
    public static final String insertOpusScore = initInsertOpusScore();

    /**
     * Supplies insertOpusScore, republished as insertOpusScoreUrl. It sits in the competition tree
     * next to insertArticleScore and the score-record queries, which are built inline.
     */
    private static String initInsertOpusScore() {
        String selectIndexPageTheFristOpus = serverUrl + "api/competition/competitionRest/competitionService/selectIndexPageTheFristOpus";
        return serverUrl + "api/competition/competitionRest/competitionService/insertOpusScore";
    }

    /**
     * 添加/上传 文章评分
     */
    public static final String insertArticleScore = serverUrl +
            "api/competition/competitionRest/competitionService/insertArticleScore";

    /**
     * 上传用户相册
     */
    public static final String insertPhoto = serverUrl +
            "api/user/userRest/userInfoService/insertPhoto";

    /**
     * 查询作品评分记录
     */
    public static final String selectOpusScoreRecord = serverUrl +
            "api/competition/competitionRest/competitionService/selectOpusScoreRecord";

    /**
     * 查询文章评分记录
     */
    public static final String selectArticleScoreRecord = serverUrl +
            "api/competition/competitionRest/competitionService/selectArticleScoreRecord";

    /**
     * 分页查询作品评分记录
     */
    public static final String selectOpusScoreRecordForPage = serverUrl +
            "api/competition/competitionRest/competitionService/selectOpusScoreRecordForPage";

    /**
     * 分页查询文章评分记录
     */
    public static final String selectArticleScoreRecordForPage = serverUrl +
            "api/competition/competitionRest/competitionService/selectArticleScoreRecordForPage";

    /**
     * 添加分享记录 -- 分享统计
     */
    public static final String insertShare = serverUrl +
            "api/user/userRest/userInfoService/insertShare";

    /**
     * 更改个人背景头像
     */
    public static final String updateUserInfoHeadUrlAndBackgroupUrl = serverUrl +
            "api/user/userRest/userInfoService/updateUserInfoHeadUrlAndBackgroupUrl";

    /**
     * 删除相册
     */
    public static final String deletePhoto = serverUrl +
            "api/user/userRest/userInfoService/deletePhoto";

    /**
     * 通过用户名和昵称搜索用户
     */
    public static final String selectUserInfoByUserNameOrNickName = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectUserInfoByUserNameOrNickName";

    /**
     * 邀请好友进三人圈
     */
    public static final String insertFriendGroupMember = serverUrl +
            "api/discovered/discoveredRest/discoveredService/insertFriendGroupMember";

    /**
     * 清空三人圈成员
     */
    public static final String deleteFriendGroupMemberByGroupId = serverUrl +
            "api/discovered/discoveredRest/discoveredService/deleteFriendGroupMemberByGroupId";

    /**
     * 通过名字选好友
     */
    public static final String selectFriendByMasterUserIdAndUserNameList = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectFriendByMasterUserIdAndUserNameList";

    /**
     * 更改群信息
     */
    public static final String updateGroupByGroupId = initUpdateGroupByGroupId();

    /**
     * Returns the discovered-service address for updating a group by its id. The result reaches
     * callers as updateGroupByGroupIdUrl.
     */
    private static String initUpdateGroupByGroupId() {
        String insertFriendGroupMemberMessage = serverUrl + "api/discovered/discoveredRest/discoveredService/insertFriendGroupMemberMessage";
        return serverUrl + "api/discovered/discoveredRest/discoveredService/updateGroupByGroupId";
    }

    /**
     * 查询最新播放的文章
     */
    public static final String findNewArticlePlay = serverUrl +
            "api/discovered/discoveredRest/discoveredService/findNewArticlePlay";

    /**
     * 添加用户反馈意见
     */
    public static final String insertUserAdviceInfo = serverUrl +
            "api/competition/competitionRest/competitionService/insertUserAdviceInfo";

    /**
     * 删除好友
     */
    public static final String deleteFriendByMasterUserIdAndSlaveUserId = initDeleteFriendByMasterUserIdAndSlaveUserId();

    /**
     * Returns the discovered-service friend-removal path, keyed in its name by master and slave
     * user ids. The value is stored in deleteFriendByMasterUserIdAndSlaveUserId and republished
     * under the same name with a Url suffix.
     */
    private static String initDeleteFriendByMasterUserIdAndSlaveUserId() {
        String selectAllHopeProgramType = serverUrl + "api/competition/competitionRest/competitionService/selectAllHopeProgramType";
        String insertHopeProgramInfo = serverUrl + "api/competition/competitionRest/competitionService/insertHopeProgramInfo";
        return serverUrl + "api/discovered/discoveredRest/discoveredService/deleteFriendByMasterUserIdAndSlaveUserId";
    }

    /**
     * 添加作品访问记录
     */
    public static final String insertOpusVisitInfo = serverUrl +
            "api/competition/competitionRest/competitionService/insertOpusVisitInfo";

    /**
     * 微信支付
     */
    public static final String androidWechatPay = serverUrl +
            "api/user/userRest/userInfoService/androidWechatPay";

    /**
     * 按类型查询金额
     */
    public static final String selectAmountByType = serverUrl +
            "api/user/userRest/userInfoService/selectAmountByType";

    /**
     * 查询赠送该用户礼物的用户
     */
    public static final String selectGiveGiftUserByReceiveUserId = serverUrl +
            "api/user/userRest/userInfoService/selectGiveGiftUserByReceiveUserId";

    /**
     * 刷新用户余额
     */
    public static final String androidWechatPayEditUserBalance = serverUrl +
            "api/user/userRest/userInfoService/androidWechatPayEditUserBalance";

    /**
     * 查询通讯录好友
     */
    public static final String queryUserTelephonefriends = serverUrl +
            "api/user/userRest/userInfoService/queryUserTelephonefriends";

    /**
     * 根据电话号码发送邀请短信
     */
    public static final String sendInvitingFriends = serverUrl +
            "api/user/userRest/smsService/sendInvitingFriends";

    /**
     * 添加评论回复
     */
    public static final String insertCommentReply = serverUrl +
            "api/user/userRest/userInfoService/insertCommentReply";

    /**
     * 删除评论及其回复
     */
    public static final String deleteCommentAndReplyByCommentId = serverUrl +
            "api/user/userRest/userInfoService/deleteCommentAndReplyByCommentId";
    /**
     * 查询评论的回复
     */
    public static final String selectCommentReplyByCommentId = serverUrl +
            "api/user/userRest/userInfoService/selectCommentReplyByCommentId";

    /**
     * 忘记密码
     */
    public static final String editPasswordByTelephone = serverUrl +
            "api/user/userRest/userInfoService/editPasswordByTelephone";

    /**
     * 查询关注用户的消息
     */
    public static final String selectUserMessageByAttention = serverUrl +
            "api/user/userRest/userInfoService/selectUserMessageByAttention";

    /**
     * 查询推荐关注用户
     */
    public static final String selectNotAttentionUserByRand = serverUrl +
            "api/user/userRest/userInfoService/selectNotAttentionUserByRand";

    /**
     * 删除用户消息
     */
    public static final String deleteUserMessageByUmId = serverUrl +
            "api/user/userRest/smsService/deleteUserMessageByUmId";

    /**
     * 删除回复
     */
    public static final String deleteCommentReplyByReplyId = serverUrl +
            "api/user/userRest/userInfoService/deleteCommentReplyByReplyId";

    /**
     * 插入账号信息
     */
    public static final String insertOrUpdateAccount = serverUrl +
            "api/user/userRest/userInfoService/insertOrUpdateAccount";

    /**
     * 把订单数据录入系统
     */
    public static final String insertOrder = serverUrl +
            "api/user/userRest/userInfoService/insertOrder";

    /**
     * 查询账号相关信息
     */
    public static final String selectAccountByUserId = serverUrl +
            "api/user/userRest/userInfoService/selectAccountByUserId";

    /**
     * 通过作品id或者文章id查询作品或者文章是否被点过赞
     */
    public static final String selectAdmireByOpusIdOrArticleId = serverUrl +
            "api/user/userRest/userInfoService/selectAdmireByOpusIdOrArticleId";

    /**
     * 检查版本更新
     */
    public static final String selectNewAppVersion = serverUrl +
            "api/user/userRest/smsService/selectNewAppVersion";

    /**
     * 通过手机号查询用户信息
     */
    public static final String selectUserInfoByTelephoneV2 = serverUrl +
            "api/user/userRest/userInfoService/selectUserInfoByTelephone";

    /**
     * 删除文章
     */
    public static final String deleteArticle = initDeleteArticle();

    /**
     * Returns deleteArticleByArticleId under the discovered tree. Other article writes in this
     * interface, such as releaseArticle and insertArticleComment, sit under api/user instead.
     * Callers reach this value as deleteArticleUrl.
     */
    private static String initDeleteArticle() {
        String loginToSystemByThirdparty = serverUrl + "api/user/userRest/userInfoService/loginToSystemByThirdparty";
        return serverUrl + "api/discovered/discoveredRest/discoveredService/deleteArticleByArticleId";
    }

    /**
     * 更改朋友备注名
     */
    public static final String updateFriendRemark = serverUrl +
            "api/discovered/discoveredRest/discoveredService/updateFriendRemarkByMasterUserIdAndSlaveUserId";

    /**
     * 置顶
     */
    public static final String topOpusOrArticle = serverUrl +
            "api/user/userRest/userInfoService/topOpusOrArticle";

    /**
     * 修改个人简介
     */
    public static final String editProfile = serverUrl +
            "api/user/userRest/userInfoService/editProfile";

    /**
     * 查询用户成就
     */
    public static final String selectAchievementByUserId = serverUrl +
            "api/user/userRest/userInfoService/selectAchievementByUserId";
    /**
     * 筛选不同的消息
     */
    public static final String findSystemMessageByType = serverUrl +
            "api/discovered/discoveredRest/discoveredService/findSystemMessageByType";

    /**
     * 查询评论和回复
     */
    public static final String queryCommentAndReplyByCommonId = serverUrl +
            "api/user/userRest/userInfoService/queryCommentAndReplyByCommonId";

    /**
     * 转盘
     */
    public static final String searchRunLottery = initSearchRunLottery();

    private static String initSearchRunLottery() {
        String getUserLuckyCard = serverUrl + "api/user/userRest/userInfoService/getUserLuckyCard/";
        return serverUrl + "api/competition/competitionRest/competitionService/searchRunLottery";
    }

    /**
     * 福气点播配置信息
     */
    public static final String searchShopLuckyMsg = initSearchShopLuckyMsg();

    /**
     * The field it feeds is named searchShopLuckyMsg, but the returned path ends in
     * searchShopLuckyMsg2. The caller-facing alias searchShopLuckyMsg2Url matches the path rather
     * than the field. When tracing, treat the alias name as the accurate one.
     */
    private static String initSearchShopLuckyMsg() {
        String searchShopLuckyMsgV1 = serverUrl + "api/competition/competitionRest/competitionService/searchShopLuckyMsg";
        return serverUrl + "api/competition/competitionRest/competitionService/searchShopLuckyMsg2";
    }

    /**
     * 批量添加福气记录
     */
    public static final String insertBatchLuckyRecord2 = initInsertBatchLuckyRecord2();

    /**
     * Returns insertBatchLuckyRecord2 under userInfoService, not under the competition tree where
     * most lucky endpoints live. The value is republished as insertBatchLuckyRecord2Url.
     */
    private static String initInsertBatchLuckyRecord2() {
        String shopLuckyRecord = serverUrl + "api/competition/competitionRest/competitionService/shopLuckyRecord";
        return serverUrl + "api/user/userRest/userInfoService/insertBatchLuckyRecord2";
    }

    /**
     * 统计动态的评论
     */
    public static final String selectDiscoveredComment = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectDiscoveredComment";

    /**
     * 统计动态的转发
     */
    public static final String selectDiscoveredShare = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectDiscoveredShare";

    /**
     * 统计动态的礼物
     */
    public static final String selectDiscoveredGift = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectDiscoveredGift";

    /**
     * 统计动态的点赞
     */
    public static final String selectDiscoveredAdmire = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectDiscoveredAdmire";

    /**
     * 统计动态的是否回复
     */
    public static final String updateDiscoveredIsReply = serverUrl +
            "api/discovered/discoveredRest/discoveredService/updateDiscoveredIsReply";

    /**
     * 查询认证
     */
    public static final String searchAuth = serverUrl +
            "api/user/userRest/userInfoService/searchAuth";

    /**
     * 绑定手机号码
     */
    public static final String bindingTelephone = serverUrl +
            "api/user/userRest/userInfoService/bindingTelephone";

    /**
     * 注册或更新环信
     */
    public static final String registerOrModifyHX = initRegisterOrModifyHX();

    /**
     * Supplies registerOrModifyHX, which callers read as registerHxUrl. The alias changes the
     * capitalisation of HX, so a case-sensitive search for one spelling will not find the other.
     */
    private static String initRegisterOrModifyHX() {
        String searchStrangerMsg = serverUrl + "api/competition/competitionRest/competitionService/searchStrangerMsg";
        return serverUrl + "api/user/userRest/userInfoService/registerOrModifyHX";
    }

    /**
     * 博客榜
     */
    public static final String searchBlogRank = serverUrl +
            "api/competition/competitionRest/competitionService/searchBlogRank";

    /**
     * 市级切换
     */
    public static final String updateUserCity = serverUrl +
            "api/user/userRest/userInfoService/updateUserCity";

    /**
     * 国家地区编码查询
     */
    public static final String findAllAreaCodeAndName = serverUrl +
            "api/user/userRest/userInfoService/findAllAreaCodeAndName";

    /**
     * 查询榜单的多个时间范围
     */
    public static final String searchChartsdates = initSearchChartsdates();

    /**
     * Returns the competition-service chart date-range address for searchChartsdates, republished
     * as searchChartsdatesUrl.
     */
    private static String initSearchChartsdates() {
        String findLuckyRecord2ByCustom = serverUrl + "api/user/userRest/userInfoService/findLuckyRecord2ByCustom";
        return serverUrl + "api/competition/competitionRest/competitionService/searchChartsdates";
    }

    /**
     * 魅力指数
     */
    public static final String searchCharmTotal = serverUrl +
            "api/competition/competitionRest/competitionService/searchCharmTotal";

    /**
     * 添加微秀评分
     */
    public static final String insertVxiuScore = initInsertVxiuScore();

    /**
     * Returns insertVxiuScore under userInfoService. Note that insertOpusScore and
     * insertArticleScore live under the competition tree instead. Callers use insertVxiuScoreUrl.
     */
    private static String initInsertVxiuScore() {
        String releaseVxiu = serverUrl + "api/user/userRest/userInfoService/releaseVxiu";
        return serverUrl + "api/user/userRest/userInfoService/insertVxiuScore";
    }

    /**
     * 添加视频评论
     */
    public static final String insertVxiuComment = serverUrl +
            "api/user/userRest/userInfoService/insertVxiuComment";

    /**
     * 添加礼物
     */
    public static final String insertGiftVxiu = serverUrl +
            "api/user/userRest/userInfoService/insertGiftVxiu";
    /**
     * 添加视频点赞
     */
    public static final String insertVxiuAdmire = serverUrl +
            "api/user/userRest/userInfoService/insertVxiuAdmire";

    /**
     * 查询视频推荐
     */
    public static final String findNewVxiuPlay = serverUrl +
            "api/user/userRest/userInfoService/findNewVxiuPlay";

    /**
     * 搜索微秀
     */
    public static final String searchVxiu = serverUrl +
            "api/competition/competitionRest/competitionService/searchVxiu";
    /**
     * 删除自己的微秀
     */
    public static final String deleteVxiuByVxiuId = serverUrl +
            "api/user/userRest/userInfoService/deleteVxiuByVxiuId";

    /**
     * Has no doc comment. The spelling plaseUserAttentionMe appears identically in the field, the
     * path segment and the alias plaseUserAttentionMeUrl. The alias refers to this field by simple
     * name, so renaming the field means renaming that reference too.
     */
    public static final String plaseUserAttentionMe = serverUrl +
            "api/user/userRest/userInfoService/plaseUserAttentionMe";

    /**
     * Follower lookup under userInfoService, reached by callers as searchUserFansUrl.
     */
    public static final String searchUserFans = serverUrl +
            "api/user/userRest/userInfoService/searchUserFans";

    /**
     * Filled by the helper declared just below. That helper is called here, after serverUrl has
     * been initialized, so the base is already in place when it concatenates.
     */
    public static final String updateUserAddFriendChecked = initUpdateUserAddFriendChecked();

    /**
     * Returns updateUserAddFriendChecked under userInfoService. That value becomes the field above
     * and its alias updateUserAddFriendCheckedUrl.
     */
    private static String initUpdateUserAddFriendChecked() {
        String selectBackgroundFileByType = serverUrl + "api/user/userRest/userInfoService/selectBackgroundFileByType";
        String searchLuckyLotteryByCharts = serverUrl + "api/competition/competitionRest/competitionService/searchLuckyLotteryByCharts";
        return serverUrl + "api/user/userRest/userInfoService/updateUserAddFriendChecked";
    }

    /**
     * One of two HX line queries. The group form here and the single-user form just below are
     * separate fields with separate aliases, selectHXGroupUserLineUrl and selectHXUserLineUrl.
     */
    public static final String selectHXGroupUserLine = serverUrl +
            "api/user/userRest/userInfoService/selectHXGroupUserLine";

    public static final String selectHXUserLine = serverUrl +
            "api/user/userRest/userInfoService/selectHXUserLine";

    public static final String indexCommon = serverUrl +
            "api/user/userRest/userInfoService/indexCommon";

    /**
     * Value comes from the helper below. It is called after serverUrl is set and is republished as
     * searchCharmAmountMsgUrl.
     */
    public static final String searchCharmAmountMsg = initSearchCharmAmountMsg();

    /**
     * Returns searchCharmAmountMsg under userInfoService. The related charm index,
     * searchCharmTotal, is built inline under the competition tree.
     */
    private static String initSearchCharmAmountMsg() {
        String editUserCover = serverUrl + "api/user/userRest/userInfoService/editUserCover";
        String getUserCover = serverUrl + "api/user/userRest/userInfoService/getUserCover";
        return serverUrl + "api/user/userRest/userInfoService/searchCharmAmountMsg";
    }

    /**
     * Compares a mobile code on the server side of userInfoService. Callers use
     * compareUserInfoMobileCodeUrl. The separate editMobileCode field points at a different
     * operation.
     */
    public static final String compareUserInfoMobileCode = serverUrl +
            "api/user/userRest/userInfoService/compareUserInfoMobileCode";

    public static final String findNewRecordCount = serverUrl +
            "api/user/userRest/userInfoService/findNewRecordCount";

    public static final String newReleaseArticle2 = serverUrl +
            "api/user/userRest/userInfoService/newReleaseArticle2";

    /**
     * Reached by callers as CHECK_PHONE. The alias name gives no hint of the operation name, which
     * checks whether a telephone exists and sends an SMS.
     */
    public static final String findTelephoneIsExistAndSendSMS = serverUrl +
            "api/user/userRest/userInfoService/findTelephoneIsExistAndSendSMS";

    /**
     * Reached as CODE_LOGIN. It differs from the password-style login field and from
     * loginToSystemByWeixin only in the last path segment.
     */
    public static final String loginByMobile = serverUrl +
            "api/user/userRest/userInfoService/loginByMobile";

    /**
     * The digit 4 here, in buyLuckyInfo4 and in findShopLuckyMsg4 is part of the server path. It
     * is carried into each alias name, so all three must keep it if the paths change.
     */
    public static final String searchLuckyLotteryByCharts4 = serverUrl +
            "api/competition/competitionRest/competitionService/searchLuckyLotteryByCharts4";

    public static final String searchLuckyMsg = serverUrl +
            "api/competition/competitionRest/competitionService/searchLuckyMsg";

    public static final String buyLuckyInfo4 = serverUrl +
            "api/competition/competitionRest/competitionService/buyLuckyInfo4";

    /**
     * Friend and friend-group lucky rankings are two separate competition paths, exposed as
     * findLuckyFriendRankUrl and findLuckyFriendGroupRankUrl.
     */
    public static final String findLuckyFriendRank = serverUrl +
            "api/competition/competitionRest/competitionService/findLuckyFriendRank";
    public static final String findLuckyFriendGroupRank = serverUrl +
            "api/competition/competitionRest/competitionService/findLuckyFriendGroupRank";
    public static final String searchLuckyWinner = serverUrl +
            "api/competition/competitionRest/competitionService/searchLuckyWinner";
    public static final String findShopLuckyMsg4 = serverUrl +
            "api/competition/competitionRest/competitionService/findShopLuckyMsg4";
    public static final String shareLuckyForIntoAmount = serverUrl +
            "api/competition/competitionRest/competitionService/shareLuckyForIntoAmount";

    /**
     * Built by the helper below and read as findRoomUrl. A neighbouring addRoom path sits in the
     * same discovered tree.
     */
    public static final String findRoom = initFindRoom();

    /**
     * Returns findRoom under discoveredService. It runs during static initialization after
     * serverUrl, like the other helpers.
     */
    private static String initFindRoom() {
        String vote = serverUrl + "api/discovered/discoveredRest/discoveredService/vote";
        return serverUrl + "api/discovered/discoveredRest/discoveredService/findRoom";
    }

    public static final String addRoom = serverUrl +
            "api/discovered/discoveredRest/discoveredService/addRoom";

    /**
     * Grid-based lookup of a user's opus, article and vxiu items under userInfoService, reached as
     * findGridUserOpusAndArticleAndVxiuUrl. The older grid queries, selectUserInfoByGrid and
     * selectFriendGroupByGrid, sit in the discovered tree instead.
     */
    public static final String findGridUserOpusAndArticleAndVxiu = serverUrl +
            "api/user/userRest/userInfoService/findGridUserOpusAndArticleAndVxiu";

    /**
     * Location update endpoint, reached by callers as editUserLongitudeAndLatitudeUrl. The path
     * carries no coordinates itself.
     */
    public static final String editUserLongitudeAndLatitude = serverUrl +
            "api/user/userRest/userInfoService/editUserLongitudeAndLatitude";

    public static final String findNickNameByUserName = serverUrl +
            "api/user/userRest/userInfoService/findNickNameByUserName";

    public static final String addRoomRecord = serverUrl +
            "api/user/userRest/userInfoService/addRoomRecord";

    /**
     * Read by callers as GET_STARS, an alias that shares no words with searchOpusOfZghbx. Trace
     * from that alias back to this field to find the server path.
     */
    public static final String searchOpusOfZghbx = initSearchOpusOfZghbx();

    private static String initSearchOpusOfZghbx() {
        String searchOpusOfZghbxUnused = serverUrl + "api/competition/competitionRest/competitionService/searchOpusOfZghbx";
        return serverUrl + "api/competition/competitionRest/competitionService/searchOpusOfZghbx";
    }

    /**
     * Produced by the helper below and republished as selectUserDiscoveredVoUrl.
     */
    public static final String selectUserDiscoveredVo = initSelectUserDiscoveredVo();

    /**
     * Returns a discovered-service path, even though the helper sits among userInfoService fields.
     * That placement has no effect on the value.
     */
    private static String initSelectUserDiscoveredVo() {
        String selectRandomPlayer = serverUrl + "api/user/userRest/userInfoService/selectRandomPlayer";
        String findRandomPlayerByOrder = serverUrl + "api/user/userRest/userInfoService/findRandomPlayerByOrder";
        return serverUrl + "api/discovered/discoveredRest/discoveredService/selectUserDiscoveredVo";
    }

    /**
     * Callers reach this as PAGED_LIST.
     */
    public static final String selectIndexAttentionUserData = serverUrl +
            "api/discovered/discoveredRest/discoveredService/selectIndexAttentionUserData";

    /**
     * Two aliases, MATCH_TIME_URL and MATCH_TYPE, both hold this value. Changing this path moves
     * both. A separate newer operation is findNewCompetitionAttrByOrderDesc.
     */
    public static final String findCompetitionAttrByOrderDesc = serverUrl +
            "api/user/userRest/userInfoService/findCompetitionAttrByOrderDesc";

    public static final String addPlayCalc = serverUrl +
            "api/user/userRest/userInfoService/addPlayCalc";

    /**
     * Callers reach this as HOME_PAGE_MATCH. A related six-item push address, findSixPlayCalcPush,
     * is a separate field.
     */
    public static final String findPlayCalcPush = initFindPlayCalcPush();

    /**
     * Returns findPlayCalcPush under userInfoService. The value is evaluated once, when the
     * interface initializes.
     */
    private static String initFindPlayCalcPush() {
        String findUserInfoIndexVo = serverUrl + "api/user/userRest/userInfoService/findUserInfoIndexVo";
        return serverUrl + "api/user/userRest/userInfoService/findPlayCalcPush";
    }

    /**
     * 获取用户信息详情
     */
    public static final String findUserInfoVoMsg = serverUrl +
            "api/user/userRest/userInfoService/findUserInfoVoMsg";

    /**
     * 公共类用户查询
     */
    public static final String findUserInfoCommonVos = serverUrl +
            "api/user/userRest/userInfoService/findUserInfoCommonVos";

    /**
     * 修改验证码
     */
    public static final String editMobileCode = serverUrl +
            "api/user/userRest/userInfoService/editMobileCode";

    /**
     * 播放量推送
     */
    public static final String findSixPlayCalcPush = serverUrl +
            "api/user/userRest/userInfoService/findSixPlayCalcPush";

    /**
     * Has no doc comment. It pairs with getWithdrawQualification further down, and both sit under
     * userInfoService. Callers use checkWithdrawTimeUrl.
     */
    public static final String checkWithdrawTime = serverUrl +
            "api/user/userRest/userInfoService/checkWithdrawTime";
    /**
     * 查询用户角色
     */
    public static final String findUserRole = serverUrl +
            "api/user/userRest/userInfoService/findUserRole";

    /**
     * Read as releaseCommentUrl. A variant with a different server segment,
     * releaseCommentForTwoDay, is a separate field with its own alias.
     */
    public static final String releaseComment = serverUrl +
            "api/user/userRest/userInfoService/releaseComment";
    /**
     * 查询用户头衔评论
     */
    public static final String findRoleComment = serverUrl +
            "api/user/userRest/userInfoService/findRoleComment";
    /**
     * 添加登录记录
     */
    public static final String addLoginRecord = serverUrl +
            "api/user/userRest/userInfoService/addLoginRecord";

    /**
     * Set from the helper below and reached as findDubbedByFuzzyUrl. The related addDubbed is
     * built inline.
     */
    public static final String findDubbedByFuzzy = initFindDubbedByFuzzy();

    /**
     * Returns findDubbedByFuzzy under userInfoService.
     */
    private static String initFindDubbedByFuzzy() {
        String findDubbedByUser = serverUrl + "api/user/userRest/userInfoService/findDubbedByUser";
        return serverUrl + "api/user/userRest/userInfoService/findDubbedByFuzzy";
    }

    public static final String addDubbed = serverUrl +
            "api/user/userRest/userInfoService/addDubbed";

    /**
     * 添加用户角色
     */
    public static final String addUserRole = initAddUserRole();

    /**
     * Returns addUserRole, which becomes the field above and is exposed as addUserRoleUrl. Reading
     * the role back goes through findUserRole, a separate field.
     */
    private static String initAddUserRole() {
        String findAllTeamIndexPage = serverUrl + "api/user/userRest/userInfoService/findAllTeamIndexPage";
        return serverUrl + "api/user/userRest/userInfoService/addUserRole";
    }

    /**
     * 随机查询非好友用户
     */
    public static final String findNotFriendUserByRand = serverUrl +
            "api/user/userRest/userInfoService/findNotFriendUserByRand";

    /**
     * 修改战队名称
     */
    public static final String editTeamName = initEditTeamName();

    /**
     * Returns editTeamName under userInfoService. It is exposed as editTeamNameUrl alongside the
     * other team fields, such as findUserToTeam and addTeamMember.
     */
    private static String initEditTeamName() {
        String findHXFriendUserLine = serverUrl + "api/user/userRest/userInfoService/findHXFriendUserLine";
        return serverUrl + "api/user/userRest/userInfoService/editTeamName";
    }

    /**
     * 查询战队成员
     */
    public static final String findUserToTeam = serverUrl +
            "api/user/userRest/userInfoService/findUserToTeam";

    /**
     * 按状态查询审核中的作品、文章和视频
     */
    public static final String findCheckingOpusAndArticleAndVxiuByStatus = serverUrl +
            "api/user/userRest/userInfoService/findCheckingOpusAndArticleAndVxiuByStatus";

    /**
     * 获取战队待审核成员
     */
    public static final String findWaitUserToTeam = serverUrl +
            "api/user/userRest/userInfoService/findWaitUserToTeam";

    /**
     * 添加战队成员
     */
    public static final String addTeamMember = serverUrl +
            "api/user/userRest/userInfoService/addTeamMember";

    /**
     * 一键点赞
     */
    public static final String addCalcAdmire = serverUrl +
            "api/user/userRest/userInfoService/addCalcAdmire";

    /**
     * Has no doc comment. It is exposed as findAsAdmireUserUrl next to addCalcAdmire, the one-tap
     * like endpoint.
     */
    public static final String findAsAdmireUser = serverUrl +
            "api/user/userRest/userInfoService/findAsAdmireUser";

    /**
     * 按类型查询用户订单
     */
    public static final String selectOrderByUserIdAndType = serverUrl +
            "api/user/userRest/userInfoService/selectOrderByUserIdAndType";

    /**
     * 分享赛程
     */
    public static final String findTeamMatchOverShare = serverUrl +
            "api/user/userRest/userInfoService/findTeamMatchOverShare?totalId=";

    /**
     * 上传音频
     */
    public static final String uploadSong = serverUrl +
            "api/user/userRest/userInfoService/uploadSong";

    /**
     * 获取所有音频
     */
    public static final String findAllSongOrByUserId = serverUrl +
            "api/user/userRest/userInfoService/findAllSongOrByUserId";

    /**
     * 按条件查询演唱
     */
    public static final String findSingVosByCondition = serverUrl +
            "api/user/userRest/userInfoService/findSingVosByCondition";

    /**
     * 音频推荐
     */
    public static final String findAllSongRecommendPage = serverUrl +
            "api/user/userRest/userInfoService/findAllSongRecommendPage";

    /**
     * 音频查询
     */
    public static final String findSongByTag = serverUrl +
            "api/user/userRest/userInfoService/findSongByTag";

    /**
     * 竞猜首页
     */
    public static final String findNewGuessIndexPage2 = initFindNewGuessIndexPage2();

    /**
     * Returns findNewGuessIndexPage2, including the trailing digit that the field name and the
     * alias findNewGuessIndexPage2Url both keep.
     */
    private static String initFindNewGuessIndexPage2() {
        String addZDBSAdmire = serverUrl + "api/user/userRest/userInfoService/addZDBSAdmire";
        String findGuessIndexPage = serverUrl + "api/user/userRest/userInfoService/findGuessIndexPage";
        return serverUrl + "api/user/userRest/userInfoService/findNewGuessIndexPage2";
    }

    /**
     * 添加竞猜记录和竞猜冠军
     */
    public static final String addGuessRecordAndGuessChampion = initAddGuessRecordAndGuessChampion();

    /**
     * Returns the combined guess-record-and-champion path. This single address is what callers
     * reach as addGuessRecordAndGuessChampionUrl.
     */
    private static String initAddGuessRecordAndGuessChampion() {
        String addGuessRecord = serverUrl + "api/user/userRest/userInfoService/addGuessRecord";
        String addGuessChampion = serverUrl + "api/user/userRest/userInfoService/addGuessChampion";
        return serverUrl + "api/user/userRest/userInfoService/addGuessRecordAndGuessChampion";
    }

    /**
     * Has no doc comment. Callers reach it as findCommonAdmireVoUrl.
     */
    public static final String findCommonAdmireVo = serverUrl +
            "api/user/userRest/userInfoService/findCommonAdmireVo";

    /**
     * 获取歌曲及其视频
     */
    public static final String findSongVoAndVxiuVosBySongId = serverUrl +
            "api/user/userRest/userInfoService/findSongVoAndVxiuVosBySongId";

    /**
     * 查询新用户池
     */
    public static final String findNewUserPool = serverUrl +
            "api/user/userRest/userInfoService/findNewUserPool";

    /**
     * Team status query, paired with findTeamMatchTagIsGoodVo further down. Each has its own
     * alias.
     */
    public static final String findTeamIsGoodInfo = serverUrl +
            "api/user/userRest/userInfoService/findTeamIsGoodInfo";

    /**
     * 获取微信返回结果
     */
    public static final String getWeChatReturn = serverUrl +
            "api/user/userRest/userInfoService/getWeChatReturn?jessionId=";

    /**
     * 查询所有战队首页
     */
    public static final String findNewAllTeamIndexPage2 = serverUrl +
            "api/user/userRest/userInfoService/findNewAllTeamIndexPage2";

    /**
     * A distinct operation from findCompetitionAttrByOrderDesc. This newer path is exposed only as
     * findNewCompetitionAttrByOrderDescUrl, while the older one is reached through MATCH_TIME_URL
     * and MATCH_TYPE.
     */
    public static final String findNewCompetitionAttrByOrderDesc = serverUrl +
            "api/user/userRest/userInfoService/findNewCompetitionAttrByOrderDesc";

    /**
     * Vxiu publishing goes through this path, releaseNewVxiuByPhoto below, and the helper-built
     * releaseVxiu path nowhere else exposed. Callers use releaseNewVxiuUrl.
     */
    public static final String releaseNewVxiu = serverUrl +
            "api/user/userRest/userInfoService/releaseNewVxiu";

    public static final String findNewUserToTeam = serverUrl +
            "api/user/userRest/userInfoService/findNewUserToTeam";

    public static final String findAllNoStartMatchTeamAndTeamMemberVo = serverUrl +
            "api/user/userRest/userInfoService/findAllNoStartMatchTeamAndTeamMemberVo";

    public static final String releaseCommentForTwoDay = serverUrl +
            "api/user/userRest/userInfoService/releaseCommentForTwoDay";

    public static final String releaseUserPrivate = serverUrl +
            "api/user/userRest/userInfoService/releaseUserPrivate";

    /**
     * The only alias that reaches this value is GET_SPEAK. A separate field, findRoleComment,
     * targets a different operation.
     */
    public static final String findAllUserRoleComment = serverUrl +
            "api/user/userRest/userInfoService/findAllUserRoleComment";

    /**
     * WeChat login endpoint under userInfoService, exposed as loginToSystemByWeixinUrl. It is
     * distinct from the login and loginByMobile fields.
     */
    public static final String loginToSystemByWeixin = serverUrl +
            "api/user/userRest/userInfoService/loginToSystemByWeixin";

    public static final String findPhotoEffects = serverUrl +
            "api/user/userRest/userInfoService/findPhotoEffects";

    /**
     * 通过照片发布新微秀
     */
    public static final String releaseNewVxiuByPhoto = serverUrl +
            "api/user/userRest/userInfoService/releaseNewVxiuByPhoto";

    /**
     * Has no doc comment. Callers reach it as findRandomTeamPwdUrl.
     */
    public static final String findRandomTeamPwd = serverUrl +
            "api/user/userRest/userInfoService/findRandomTeamPwd";

    /**
     * 分享前十奖励
     */
    public static final String findTopTenAwardOverShare = initFindTopTenAwardOverShare();

    private static String initFindTopTenAwardOverShare() {
        String releaseNewVxiuToTeamPwd = serverUrl + "api/user/userRest/userInfoService/releaseNewVxiuToTeamPwd";
        return serverUrl + "api/user/userRest/userInfoService/findTopTenAwardOverShare?commonId=";
    }

    /**
     * 音乐收藏
     */
    public static final String addUserSong = initAddUserSong();

    /**
     * Returns addUserSong, the song-collect address. It is exposed as addUserSongUrl;
     * deleteUserSong and getUserSong are its inline counterparts.
     */
    private static String initAddUserSong() {
        String addPageStay = serverUrl + "api/user/userRest/userInfoService/addPageStay";
        return serverUrl + "api/user/userRest/userInfoService/addUserSong";
    }

    /**
     * 删除歌曲
     */
    public static final String deleteUserSong = serverUrl +
            "api/user/userRest/userInfoService/deleteUserSong";

    /**
     * 获取用户歌曲
     */
    public static final String getUserSong = serverUrl +
            "api/user/userRest/userInfoService/getUserSong";

    /**
     * 获取活动
     */
    public static final String getActivity = serverUrl +
            "api/user/userRest/userInfoService/getActivity";

    /**
     * 获取新活动
     */
    public static final String getNewAction = serverUrl +
            "api/user/userRest/userInfoService/getNewAction";

    /**
     * 获取新活动规则
     */
    public static final String getNewActionRule = serverUrl +
            "api/user/userRest/userInfoService/getNewActionRule";

    /**
     * 生成订单
     */
    public static final String insertOrderByNewAction = serverUrl +
            "api/user/userRest/userInfoService/insertOrderByNewAction";

    /**
     * Has no doc comment. It follows getNewAction and getNewActionRule, and callers use
     * getNewActionDetailedUrl.
     */
    public static final String getNewActionDetailed = serverUrl +
            "api/user/userRest/userInfoService/getNewActionDetailed";

    /**
     * 发表动态
     */
    public static final String addDynamic = serverUrl +
            "api/discovered/discoveredRest/discoveredService/addDynamic";

    /**
     * 获取好友动态
     */
    public static final String findAllDynamicVosOrBySearchText = serverUrl +
            "api/discovered/discoveredRest/discoveredService/findAllDynamicVosOrBySearchText";

    /**
     * 动态详情
     */
    public static final String findDynamicVoByDynamicId = serverUrl +
            "api/discovered/discoveredRest/discoveredService/findDynamicVoByDynamicId";

    /**
     * 评论动态
     */
    public static final String addDynamicComment = serverUrl +
            "api/discovered/discoveredRest/discoveredService/addDynamicComment";

    /**
     * 动态点赞
     */
    public static final String addDynamicAdmire = serverUrl +
            "api/discovered/discoveredRest/discoveredService/addDynamicAdmire";

    /**
     * 评论点赞
     */
    public static final String addCommentAdmire = serverUrl +
            "api/discovered/discoveredRest/discoveredService/addCommentAdmire";

    /**
     * Team match tag query under userInfoService, despite sitting between discovered-service
     * dynamic fields. Callers use findTeamMatchTagIsGoodVoUrl.
     */
    public static final String findTeamMatchTagIsGoodVo = serverUrl +
            "api/user/userRest/userInfoService/findTeamMatchTagIsGoodVo";

    /**
     * 添加好友
     */
    public static final String addNewFriend = serverUrl +
            "api/discovered/discoveredRest/discoveredService/addNewFriend";

    /**
     * 过滤动态
     */
    public static final String editHideHe = serverUrl +
            "api/discovered/discoveredRest/discoveredService/editHideHe";

    /**
     * 查询动态转发用户
     */
    public static final String findDynamicShareUser = serverUrl +
            "api/discovered/discoveredRest/discoveredService/findDynamicShareUser";

    /**
     * 查询动态所有点赞用户
     */
    public static final String findDynamicAdmireUser = serverUrl +
            "api/discovered/discoveredRest/discoveredService/findDynamicAdmireUser";

    /**
     * 删除动态点赞
     */
    public static final String delDynamicAdmire = serverUrl +
            "api/discovered/discoveredRest/discoveredService/delDynamicAdmire";

    /**
     * 删除动态
     */
    public static final String delDynamic = initDelDynamic();

    /**
     * Returns delDynamic under the discovered tree, matching the other dynamic operations such as
     * addDynamic and delDynamicAdmire. Callers use delDynamicUrl.
     */
    private static String initDelDynamic() {
        String findAuthenticationVo = serverUrl + "api/user/userRest/userInfoService/findAuthenticationVo";
        return serverUrl + "api/discovered/discoveredRest/discoveredService/delDynamic";
    }

    /**
     * 获取提现资格
     */
    public static final String getWithdrawQualification = serverUrl +
            "api/user/userRest/userInfoService/getWithdrawQualification";

    /**
     * 标记动态评论已读
     */
    public static final String editDynamicCommentIsRead = serverUrl +
            "api/discovered/discoveredRest/discoveredService/editDynamicCommentIsRead";

    /**
     * 获取未读评论
     */
    public static final String findDynamicCommentNotReadCount = serverUrl +
            "api/discovered/discoveredRest/discoveredService/findDynamicCommentNotReadCount";

    /**
     * 获取用户徒弟
     */
    public static final String getUserApprentice = serverUrl +
            "api/user/userRest/userInfoService/getUserApprentice";

    /**
     * 查看预测
     */
    public static final String findGenerateForecast = serverUrl +
            "api/user/userRest/userInfoService/findGenerateForecast";

    /**
     * 更新用户领取状态
     */
    public static final String updateUserIsReceive = initUpdateUserIsReceive();

    /**
     * Returns updateUserIsReceive under userInfoService. It is read by callers as
     * updateUserIsReceiveUrl.
     */
    private static String initUpdateUserIsReceive() {
        String findUserRoleVoByType = serverUrl + "api/user/userRest/userInfoService/findUserRoleVoByType";
        return serverUrl + "api/user/userRest/userInfoService/updateUserIsReceive";
    }

    /**
     * 获取即时竞猜
     */
    public static final String findGuessImmediate = serverUrl +
            "api/user/userRest/userInfoService/findGuessImmediate";

    /**
     * 即时竞猜
     */
    public static final String addGuessImmediate = serverUrl +
            "api/user/userRest/userInfoService/addGuessImmediate";

    /**
     * 动态置顶
     */
    public static final String editDynamicIsTop = serverUrl +
            "api/discovered/discoveredRest/discoveredService/editDynamicIsTop";

    /**
     * 查询对战用户信息
     */
    public static final String findMatchUserInfo = serverUrl +
            "api/user/userRest/userInfoService/findMatchUserInfo";

    /**
     * 分页查询用户
     */
    public static final String findUserPageVo = serverUrl +
            "api/user/userRest/userInfoService/findUserPageVo";

    /**
     * 获取当天所有即时竞猜比赛
     */
    public static final String findTodayImmediateAllMatchInfo = serverUrl +
            "api/user/userRest/userInfoService/findTodayImmediateAllMatchInfo";

    /**
     * 查询省份房间号
     */
    public static final String findProvinceRoomNo = serverUrl +
            "api/user/userRest/userInfoService/findProvinceRoomNo";

    /**
     * 获取福气用户信息
     */
    public static final String getLuckyUserInfo = serverUrl +
            "api/user/userRest/userInfoService/getLuckyUserInfo";

    /**
     * 根据id查询成就
     */
    public static final String findAchievementById = serverUrl +
            "api/user/userRest/userInfoService/findAchievementById";

    /**
     * 隐藏广告
     */
    public static final String advertConceal = serverUrl +
            "api/user/userRest/userInfoService/advertConceal";

    /**
     * 查询大小竞猜
     */
    public static final String findGuessSize = serverUrl +
            "api/user/userRest/userInfoService/findGuessSize";
    /**
     * 添加大小竞猜
     */
    public static final String addGuessSize = initAddGuessSize();

    /**
     * Supplies addGuessSize, which sits with findGuessSize, getGuessSizeRank and
     * findTodaySizeAllMatchInfo as the size-guess group. Each has a matching alias with a Url
     * suffix.
     */
    private static String initAddGuessSize() {
        String getGuessSizeInviteCode = serverUrl + "api/user/userRest/userInfoService/getGuessSizeInviteCode";
        return serverUrl + "api/user/userRest/userInfoService/addGuessSize ";
    }

    /**
     * 获取大小竞猜排行
     */
    public static final String getGuessSizeRank = serverUrl +
            "api/user/userRest/userInfoService/getGuessSizeRank ";

    /**
     * 获取当天所有大小竞猜比赛
     */
    public static final String findTodaySizeAllMatchInfo = serverUrl +
            "api/user/userRest/userInfoService/findTodaySizeAllMatchInfo ";

    /**
     * 查询用户是否登录
     */
    public static final String findUserIsLogin = serverUrl +
            "api/user/userRest/userInfoService/findUserIsLogin ";

    // 调用方使用的名称（字段名 + Url，及其他写法）
    String ADVICE = insertUserAdviceInfo;
    String BASE_URL = serverUrl;
    /**
     * Points at findUserToTeam, the team-member query. Tracing requests made through this alias
     * means looking up that field.
     */
    String CHECK_IN_MATCH_URL = findUserToTeam;
    String CHECK_PHONE = findTelephoneIsExistAndSendSMS;
    String CODE_LOGIN = loginByMobile;
    /**
     * Shares its value with findNewOpusPlayUrl further down. Both carry the trailing slash of that
     * path.
     */
    String GET_PLAY = findNewOpusPlay;
    String GET_SPEAK = findAllUserRoleComment;
    String GET_STARS = searchOpusOfZghbx;
    /**
     * Resolves to selectUserGold, the personal gold query.
     */
    String GOLD_LIST = selectUserGold;
    /**
     * Resolves to findPlayCalcPush, the value built by its helper.
     */
    String HOME_PAGE_MATCH = findPlayCalcPush;
    /**
     * This and MATCH_TYPE on the next line hold the same reference,
     * findCompetitionAttrByOrderDesc. A comparison with == between them is true.
     */
    String MATCH_TIME_URL = findCompetitionAttrByOrderDesc;
    String MATCH_TYPE = findCompetitionAttrByOrderDesc;
    /**
     * Same target as selectPhotoByUserIdUrl, the album photo query.
     */
    String MY_IMAGE_LIST = selectPhotoByUserId;
    String PAGED_LIST = selectIndexAttentionUserData;
    /**
     * Carries the ?opusId= suffix from playerUrl, so callers append an opus id to it directly.
     */
    String PLAYER_URL = playerUrl;
    /**
     * Same target as SEARCH_MATCH_OPUS_URL: the status-filtered query for checking opus, article
     * and vxiu items.
     */
    String RANDOM_PLAYER_URL = findCheckingOpusAndArticleAndVxiuByStatus;
    /**
     * Shares the register address with registerUrl further down.
     */
    String REGISTER = register;
    /**
     * Resolves to editPasswordByTelephone, the forgotten-password endpoint.
     */
    String RESET_PASSWORD = editPasswordByTelephone;
    /**
     * selectOpusScoreRecord is also reached through selectOpusScoreRecordUrl and voteCountUrl. All
     * three names refer to one string object.
     */
    String SCORE_STATE_URL = selectOpusScoreRecord;
    String SEARCH_MATCH_OPUS_URL = findCheckingOpusAndArticleAndVxiuByStatus;
    String SET_PROFILE = editProfile;
    String SET_REMARK = updateFriendRemark;
    /**
     * Keeps the ?articleId= ending of shareWeiwenUrl, so an article id is appended directly.
     */
    String SHARE_WEIWEN_URL = shareWeiwenUrl;
    /**
     * Same target as findSystemMessageByTypeUrl.
     */
    String SYSTEM_MSG = findSystemMessageByType;
    String UPDATE_DETAIL = updateUserInfo;
    /**
     * Resolves to findUserInfoVoMsg, the user detail address. The similarly named userDetailUrl
     * near the end points somewhere else.
     */
    String USER_DETAIL = findUserInfoVoMsg;
    String USER_OPUS = findUserInfoCommonVos;
    /**
     * Resolves to sendVerificationCode, whose path ends with a slash. Anything appended becomes a
     * new path segment.
     */
    String VALIDATE_CODE = sendVerificationCode;
    String addCalcAdmireUrl = addCalcAdmire;
    String addCommentAdmireUrl = addCommentAdmire;
    String addDubbedUrl = addDubbed;
    String addDynamicAdmireUrl = addDynamicAdmire;
    String addDynamicCommentUrl = addDynamicComment;
    String addDynamicUrl = addDynamic;
    String addGuessImmediateUrl = addGuessImmediate;
    String addGuessRecordAndGuessChampionUrl = addGuessRecordAndGuessChampion;
    String addGuessSizeUrl = addGuessSize;
    String addLoginRecordUrl = addLoginRecord;
    String addNewFriendUrl = addNewFriend;
    String addPlayCalcUrl = addPlayCalc;
    String addRoomRecordUrl = addRoomRecord;
    String addTeamMemberUrl = addTeamMember;
    String addUserRoleUrl = addUserRole;
    String addUserSongUrl = addUserSong;
    String androidWechatPayEditUserBalanceUrl = androidWechatPayEditUserBalance;
    String androidWechatPayUrl = androidWechatPay;
    String bindingTelephoneUrl = bindingTelephone;
    String buyLuckyInfo4Url = buyLuckyInfo4;
    /**
     * Resolves to advertConceal, the hide-advert endpoint, despite the alias name.
     */
    String checkShowAdvertUrl = advertConceal;
    String checkWithdrawTimeUrl = checkWithdrawTime;
    /**
     * Same target as insertCollectUrl.
     */
    String collectUrl = insertCollect;
    String compareUserInfoMobileCodeUrl = compareUserInfoMobileCode;
    String delDynamicAdmireUrl = delDynamicAdmire;
    String delDynamicUrl = delDynamic;
    String deleteArticleUrl = deleteArticle;
    String deleteAttentionUrl = deleteAttention;
    String deleteBlacklistUrl = deleteBlacklist;
    String deleteCollectUrl = deleteCollect;
    String deleteCommentAndReplyByCommentIdUrl = deleteCommentAndReplyByCommentId;
    String deleteCommentReplyByReplyIdUrl = deleteCommentReplyByReplyId;
    /**
     * Same target as deleteCommentAndReplyByCommentIdUrl. Both delete a comment together with its
     * replies.
     */
    String deleteCommentUrl = deleteCommentAndReplyByCommentId;
    String deleteDownloadUrl = deleteDownload;
    String deleteFriendByMasterUserIdAndSlaveUserIdUrl = deleteFriendByMasterUserIdAndSlaveUserId;
    String deleteFriendGroupMemberByGroupIdAndUserIdUrl = deleteFriendGroupMemberByGroupIdAndUserId;
    String deleteFriendGroupMemberByGroupIdUrl = deleteFriendGroupMemberByGroupId;
    /**
     * Resolves to the value built by initDeleteOpusByOpusId.
     */
    String deleteOpusUrl = deleteOpusByOpusId;
    String deletePhotoUrl = deletePhoto;
    /**
     * Same target as deleteCommentReplyByReplyIdUrl.
     */
    String deleteReplyUrl = deleteCommentReplyByReplyId;
    String deleteUserMessageByUmIdUrl = deleteUserMessageByUmId;
    String deleteUserSongUrl = deleteUserSong;
    String deleteVxiuByVxiuIdUrl = deleteVxiuByVxiuId;
    String discoveredAttentionArticleUrl = discoveredAttentionArticle;
    String editDynamicCommentIsReadUrl = editDynamicCommentIsRead;
    String editDynamicIsTopUrl = editDynamicIsTop;
    String editHideHeUrl = editHideHe;
    String editMobileCodeUrl = editMobileCode;
    String editTeamNameUrl = editTeamName;
    String editUserLongitudeAndLatitudeUrl = editUserLongitudeAndLatitude;
    String exitSystemUrl = exitSystem;
    String findAchievementByIdUrl = findAchievementById;
    String findAllAreaCodeAndNameUrl = findAllAreaCodeAndName;
    String findAllDynamicVosOrBySearchTextUrl = findAllDynamicVosOrBySearchText;
    String findAllNoStartMatchTeamAndTeamMemberVoUrl = findAllNoStartMatchTeamAndTeamMemberVo;
    String findAllSongOrByUserIdUrl = findAllSongOrByUserId;
    String findAllSongRecommendPageUrl = findAllSongRecommendPage;
    String findAsAdmireUserUrl = findAsAdmireUser;
    String findCommonAdmireVoUrl = findCommonAdmireVo;
    String findDubbedByFuzzyUrl = findDubbedByFuzzy;
    String findDynamicAdmireUserUrl = findDynamicAdmireUser;
    String findDynamicCommentNotReadCountUrl = findDynamicCommentNotReadCount;
    String findDynamicShareUserUrl = findDynamicShareUser;
    String findDynamicVoByDynamicIdUrl = findDynamicVoByDynamicId;
    String findGenerateForecastUrl = findGenerateForecast;
    String findGridUserOpusAndArticleAndVxiuUrl = findGridUserOpusAndArticleAndVxiu;
    String findGuessImmediateUrl = findGuessImmediate;
    String findGuessSizeUrl = findGuessSize;
    String findLuckyFriendGroupRankUrl = findLuckyFriendGroupRank;
    String findLuckyFriendRankUrl = findLuckyFriendRank;
    String findMatchUserInfoUrl = findMatchUserInfo;
    String findNewAllTeamIndexPage2Url = findNewAllTeamIndexPage2;
    String findNewArticlePlayUrl = findNewArticlePlay;
    String findNewCompetitionAttrByOrderDescUrl = findNewCompetitionAttrByOrderDesc;
    String findNewGuessIndexPage2Url = findNewGuessIndexPage2;
    String findNewOpusPlayUrl = findNewOpusPlay;
    String findNewRecordCountUrl = findNewRecordCount;
    String findNewUserPoolUrl = findNewUserPool;
    String findNewUserToTeamUrl = findNewUserToTeam;
    String findNewVxiuPlayUrl = findNewVxiuPlay;
    String findNickNameByUserNameUrl = findNickNameByUserName;
    String findNotFriendUserByRandUrl = findNotFriendUserByRand;
    String findPhotoEffectsUrl = findPhotoEffects;
    String findProvinceRoomNoUrl = findProvinceRoomNo;
    String findRandomTeamPwdUrl = findRandomTeamPwd;
    String findRoleCommentUrl = findRoleComment;
    String findRoomUrl = findRoom;
    String findShopLuckyMsg4Url = findShopLuckyMsg4;
    String findSingVosByConditionUrl = findSingVosByCondition;
    String findSixPlayCalcPushUrl = findSixPlayCalcPush;
    String findSongByTagUrl = findSongByTag;
    String findSongVoAndVxiuVosBySongIdUrl = findSongVoAndVxiuVosBySongId;
    String findSystemMessageByTypeUrl = findSystemMessageByType;
    String findTeamIsGoodInfoUrl = findTeamIsGoodInfo;
    /**
     * Carries the ?totalId= ending of findTeamMatchOverShare, so callers append the id directly.
     */
    String findTeamMatchOverShareUrl = findTeamMatchOverShare;
    String findTeamMatchTagIsGoodVoUrl = findTeamMatchTagIsGoodVo;
    String findTodayImmediateAllMatchInfoUrl = findTodayImmediateAllMatchInfo;
    String findTodaySizeAllMatchInfoUrl = findTodaySizeAllMatchInfo;
    /**
     * Carries the ?commonId= ending returned by initFindTopTenAwardOverShare.
     */
    String findTopTenAwardOverShareUrl = findTopTenAwardOverShare;
    String findUserInfoOrOtherUserInfoUrl = findUserInfoOrOtherUserInfo;
    String findUserIsLoginUrl = findUserIsLogin;
    String findUserPageVoUrl = findUserPageVo;
    String findUserRoleUrl = findUserRole;
    String findWaitUserToTeamUrl = findWaitUserToTeam;
    String getActivityUrl = getActivity;
    String getGuessSizeRankUrl = getGuessSizeRank;
    String getLuckyUserInfoUrl = getLuckyUserInfo;
    String getNewActionDetailedUrl = getNewActionDetailed;
    String getNewActionRuleUrl = getNewActionRule;
    String getNewActionUrl = getNewAction;
    String getUserApprenticeUrl = getUserApprentice;
    String getUserSongUrl = getUserSong;
    /**
     * Holds the getWeChatReturn value, which ends with ?jessionId=. userInfoUrl near the end
     * refers to the same string.
     */
    String getWeChatReturnUrl = getWeChatReturn;
    String getWithdrawQualificationUrl = getWithdrawQualification;
    String indexCommonUrl = indexCommon;
    String insertArticleAdmireUrl = insertArticleAdmire;
    String insertArticleScoreUrl = insertArticleScore;
    String insertAttentionUrl = insertAttention;
    String insertAuthenticationUrl = insertAuthentication;
    String insertBatchLuckyRecord2Url = insertBatchLuckyRecord2;
    String insertBlacklistUrl = insertBlacklist;
    String insertCollectUrl = insertCollect;
    String insertFriendGroupChildUrl = insertFriendGroupChild;
    String insertFriendGroupMemberUrl = insertFriendGroupMember;
    String insertFriendGroupUrl = insertFriendGroup;
    String insertGiftArticleUrl = insertGiftArticle;
    String insertGiftOpusUrl = insertGiftOpus;
    String insertGiftVxiuUrl = insertGiftVxiu;
    String insertOpusAdmireUrl = insertOpusAdmire;
    String insertOpusScoreUrl = insertOpusScore;
    String insertOpusVisitInfoUrl = insertOpusVisitInfo;
    String insertOrUpdateAccountUrl = insertOrUpdateAccount;
    String insertOrderByNewActionUrl = insertOrderByNewAction;
    String insertOrderUrl = insertOrder;
    String insertPhotoUrl = insertPhoto;
    String insertShareUrl = insertShare;
    String insertUserMessageUrl = insertUserMessage;
    String insertVxiuAdmireUrl = insertVxiuAdmire;
    String insertVxiuScoreUrl = insertVxiuScore;
    String loginToSystemByWeixinUrl = loginToSystemByWeixin;
    String loginUrl = login;
    String newReleaseArticle2Url = newReleaseArticle2;
    String plaseUserAttentionMeUrl = plaseUserAttentionMe;
    String queryCommentAndReplyByCommonIdUrl = queryCommentAndReplyByCommonId;
    String queryUserTelephonefriendsUrl = queryUserTelephonefriends;
    /**
     * Resolves to selectAmountByType, the same reference held by selectAmountByTypeUrl.
     */
    String rechargeUrl = selectAmountByType;
    /**
     * Resolves to registerOrModifyHX, the value built by its helper.
     */
    String registerHxUrl = registerOrModifyHX;
    String registerUrl = register;
    String releaseArticleUrl = releaseArticle;
    String releaseCommentForTwoDayUrl = releaseCommentForTwoDay;
    String releaseCommentUrl = releaseComment;
    String releaseNewVxiuByPhotoUrl = releaseNewVxiuByPhoto;
    String releaseNewVxiuUrl = releaseNewVxiu;
    String releaseUserPrivateUrl = releaseUserPrivate;
    String searchAuthUrl = searchAuth;
    String searchBlogRankUrl = searchBlogRank;
    String searchCharmAmountMsgUrl = searchCharmAmountMsg;
    String searchCharmTotalUrl = searchCharmTotal;
    String searchChartsdatesUrl = searchChartsdates;
    String searchLuckyLotteryByCharts4Url = searchLuckyLotteryByCharts4;
    String searchLuckyMsgUrl = searchLuckyMsg;
    String searchLuckyTotalUrl = searchLuckyTotal;
    String searchLuckyWinnerUrl = searchLuckyWinner;
    String searchOpusByTypeId2Url = searchOpusByTypeId2;
    String searchOpusByTypeUrl = searchOpusByType;
    String searchRunLotteryUrl = searchRunLottery;
    /**
     * Named after the path's trailing 2. It resolves to the field searchShopLuckyMsg, whose helper
     * returns searchShopLuckyMsg2.
     */
    String searchShopLuckyMsg2Url = searchShopLuckyMsg;
    /**
     * Resolves to searchDiscoveredUserInfo, the combined user, opus and article search in the
     * discovered tree.
     */
    String searchUrl = searchDiscoveredUserInfo;
    String searchUserFansUrl = searchUserFans;
    /**
     * Resolves to selectUserInfoByUserNameOrNickName. It is a separate search from searchUrl.
     */
    String searchUserUrl = selectUserInfoByUserNameOrNickName;
    String searchVxiuUrl = searchVxiu;
    String selectAccountByUserIdUrl = selectAccountByUserId;
    String selectAchievementByUserIdUrl = selectAchievementByUserId;
    String selectAdmireByOpusIdOrArticleIdUrl = selectAdmireByOpusIdOrArticleId;
    String selectAmountByTypeUrl = selectAmountByType;
    String selectArticleCommentByArticleIdUrl = selectArticleCommentByArticleId;
    String selectArticleScoreRecordForPageUrl = selectArticleScoreRecordForPage;
    String selectArticleScoreRecordUrl = selectArticleScoreRecord;
    String selectBlacklistUrl = selectBlacklist;
    /**
     * Resolves to selectMeAttentionUser, the value built by initSelectMeAttentionUser.
     */
    String selectCareUserUrl = selectMeAttentionUser;
    String selectCommentReplyByCommentIdUrl = selectCommentReplyByCommentId;
    String selectDiscoveredAdmireUrl = selectDiscoveredAdmire;
    String selectDiscoveredCommentUrl = selectDiscoveredComment;
    String selectDiscoveredGiftUrl = selectDiscoveredGift;
    String selectDiscoveredShareUrl = selectDiscoveredShare;
    String selectDownloadOpusByUserIdUrl = selectDownloadOpusByUserId;
    String selectFreeGiftCountUrl = selectFreeGiftCount;
    String selectFriendByMasterUserIdAndUserNameListUrl = selectFriendByMasterUserIdAndUserNameList;
    String selectFriendByMasterUserIdUrl = selectFriendByMasterUserId;
    String selectFriendGroupByGridUrl = selectFriendGroupByGrid;
    String selectFriendGroupByUserIdUrl = selectFriendGroupByUserId;
    String selectGiftGiveOrderVoUrl = selectGiftGiveOrderVo;
    String selectGiftTypeUrl = selectGiftType;
    String selectGiveGiftUserByReceiveUserIdUrl = selectGiveGiftUserByReceiveUserId;
    String selectHXGroupUserLineUrl = selectHXGroupUserLine;
    String selectHXUserLineUrl = selectHXUserLine;
    String selectMeCollectOpusUrl = selectMeCollectOpus;
    String selectNewAppVersionUrl = selectNewAppVersion;
    String selectNotAttentionUserByRandUrl = selectNotAttentionUserByRand;
    String selectOpusAndArticleByFriendUserIdUrl = selectOpusAndArticleByFriendUserId;
    String selectOpusCommentByOpusIdUrl = selectOpusCommentByOpusId;
    String selectOpusScoreRecordForPageUrl = selectOpusScoreRecordForPage;
    String selectOpusScoreRecordUrl = selectOpusScoreRecord;
    String selectOrderByUserIdAndTypeUrl = selectOrderByUserIdAndType;
    String selectPhotoByUserIdUrl = selectPhotoByUserId;
    String selectTopBlogTotalUrl = selectTopBlogTotal;
    String selectTopInfluenceTotalUrl = selectTopInfluenceTotal;
    String selectUserDiscoveredVoUrl = selectUserDiscoveredVo;
    String selectUserGiftUrl = selectUserGift;
    String selectUserInfoByGridUrl = selectUserInfoByGrid;
    /**
     * Holds the same text as the V2 alias on the next line. Both fields concatenate an identical
     * path at runtime, which creates two separate strings. Compare them with equals, not ==.
     */
    String selectUserInfoByTelephoneUrl = selectUserInfoByTelephone;
    String selectUserInfoByTelephoneV2Url = selectUserInfoByTelephoneV2;
    String selectUserMessageByAttentionUrl = selectUserMessageByAttention;
    /**
     * Each send alias here and through sendVxiuCommentUrl maps to an insert field: article
     * comment, opus comment, invite SMS, reply and vxiu comment.
     */
    String sendArticleCommentUrl = insertArticleComment;
    String sendCommentUrl = insertOpusComment;
    String sendInvitingFriendsUrl = sendInvitingFriends;
    String sendReplyUrl = insertCommentReply;
    String sendVxiuCommentUrl = insertVxiuComment;
    String shareLuckyForIntoAmountUrl = shareLuckyForIntoAmount;
    String topOpusOrArticleUrl = topOpusOrArticle;
    String updateDiscoveredIsReplyUrl = updateDiscoveredIsReply;
    String updateGroupByGroupIdUrl = updateGroupByGroupId;
    String updateGroupUserTitleUrl = updateGroupUserTitle;
    String updateUserAddFriendCheckedUrl = updateUserAddFriendChecked;
    String updateUserCityUrl = updateUserCity;
    String updateUserIsReceiveUrl = updateUserIsReceive;
    String uploadSongUrl = uploadSong;
    /**
     * Resolves to getUploadToken, the only alias here whose value sits under smsService and comes
     * from a helper.
     */
    String uploadUrl = getUploadToken;
    /**
     * Resolves to selectFriendGroupByGroupNo, the query for the three-person circle's member
     * details. It is not the user detail address reached by USER_DETAIL.
     */
    String userDetailUrl = selectFriendGroupByGroupNo;
    /**
     * Same value as getWeChatReturnUrl, ending with ?jessionId=.
     */
    String userInfoUrl = getWeChatReturn;
    /**
     * Third name for selectOpusScoreRecord, alongside SCORE_STATE_URL and
     * selectOpusScoreRecordUrl.
     */
    String voteCountUrl = selectOpusScoreRecord;
    /**
     * Resolves to selectUserGiftProfit, the value built by initSelectUserGiftProfit.
     */
    String walletUrl = selectUserGiftProfit;
}
