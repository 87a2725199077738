/*
 * Holds the client's server addresses as string constants, with no methods and no shared mutable
 * state. Most entries join BASE_URL to a path under one of three service groups: user
 * (userInfoService or smsService), competition, or discovered. Interface fields are implicitly
 * public static final, and a concatenation of constant strings is itself a compile-time constant,
 * so each value is copied into the classes that read it when they compile. After editing BASE_URL
 * or a path, those classes must be recompiled or they keep the old text. A few values end in "/",
 * "=" or "?totalId=", so a caller appends an id to them.
 */
package com.dornelin.spacetime.interfaces;

/**
 *
 * 后台接口地址协议类
 */

public interface URLContract {
    /**
     * 基地址
     */
    String BASE_URL = "http://www.backend.example/";
    /**
     * 七牛云对象服务器头部路径
     */
    String QINIU_HEAD_FILE_URL = "http://file.backend.example/";
    String QINIU_HEAD_VIDEO_URL = "http://video.backend.example/";
    /**
     * Audio prefix on its own host, separate from BASE_URL. It follows the same trailing-slash
     * rule as the video prefix, so only the bare key is appended. None of the storage prefixes is
     * built from another, so each host can be changed without touching the others or any API
     * address built further down.
     */
    String QINIU_HEAD_AUDIOS_URL = "http://audio.backend.example/";
    /**
     * Image prefix, also on a separate host and ending in a slash. It is a plain literal rather
     * than a concatenation, but it is still a compile-time constant. Like every other field here,
     * it is copied into each class that reads it, so a change takes effect only after those
     * classes are recompiled.
     */
    String QINIU_HEAD_IMAGE_URL = "http://image.backend.example/";

    /**
     * 用户相关的地址
     */
    /**判断手机号码是否存在并发送验证码*/
    String FIND_TELEPHONE_IS_EXIST_AND_SEND_SMS = BASE_URL + "api/user/userRest/userInfoService/findTelephoneIsExistAndSendSMS";
    /**注册*/
    String REGISTER = BASE_URL + "api/user/userRest/userInfoService/register";
    /**登录*/
    String LOGIN = BASE_URL + "api/user/userRest/userInfoService/login";
    /**手机号登录*/
    String LOGIN_BY_MOBILE = BASE_URL + "api/user/userRest/userInfoService/loginByMobile";
    /**退出登录*/
    String EXIT_LOGIN = BASE_URL + "api/user/userRest/userInfoService/exitSystem";

    /**修改个人资料*/
    String EDIT_PROFILE = BASE_URL + "api/user/userRest/userInfoService/editProfile";
    /**
     * 修改个人信息
     */
    String UPDATE_USERINFO = BASE_URL + "api/user/userRest/userInfoService/updateUserInfo";
    /**查询自己或他人的个人信息*/
    String FIND_USERINFO_BY_USERID = BASE_URL + "api/user/userRest/userInfoService/findUserInfoOrOtherUserInfo";
    /**查询首页用户信息*/
    String FIND_USER_INFO_INDEX_VO = BASE_URL + "api/user/userRest/userInfoService/findUserInfoIndexVo";


    /**绑定手机号码*/
    String BINDING_TELEPHONE = BASE_URL + "api/user/userRest/userInfoService/bindingTelephone";
    /**三方登录*/
    String LOGIN_TO_SYSTEM_BY_THIRD_PARTY = BASE_URL + "api/user/userRest/userInfoService/loginToSystemByThirdparty";
    /** 修改绑定手机号*/
    String EDIT_MOBILE_CODE = BASE_URL + "api/user/userRest/userInfoService/editMobileCode";
    /** 比对用户信息与手机验证码*/
    String COMPARE_USER_INFO_MOBILECODE= BASE_URL + "api/user/userRest/userInfoService/compareUserInfoMobileCode";
    /** 统计新记录数量*/
    String FIND_NEW_RECORD_COUNT= BASE_URL + "api/user/userRest/userInfoService/findNewRecordCount";
    /**根据用户名查询昵称*/
    String FIND_NICKNAME_BU_USERNAME= BASE_URL + "api/user/userRest/userInfoService/findNickNameByUserName";
    /** 发送验证码*/
    String SEND_VERIFICATIONCODE=BASE_URL + "api/user/userRest/smsService/sendVerificationCode/";
    /**根据手机号修改密码*/
    String EDIT_PASSWORD_BY_TELEPHONE = BASE_URL + "api/user/userRest/userInfoService/editPasswordByTelephone";
    /** 首页公共数据 */
    String INDEX_COMMON = BASE_URL + "api/user/userRest/userInfoService/indexCommon";
    /**个人信息展示*/
    String FIND_USER_INFO_COMMONVOS = BASE_URL + "api/user/userRest/userInfoService/findUserInfoCommonVos";
    /**新增照片*/
    String INSERT_PHOTO = BASE_URL + "api/user/userRest/userInfoService/insertPhoto";
    /**删除照片*/
    String DELETE_PHOTO = BASE_URL + "api/user/userRest/userInfoService/deletePhoto";
    /**修改用户封面*/
    String EDIT_USER_COVER = BASE_URL + "api/user/userRest/userInfoService/editUserCover";
    /**获取用户封面*/
    String GET_SUER_COVER = BASE_URL + "api/user/userRest/userInfoService/getUserCover";
    /**按类型查询背景文件*/
    String SELECT_BACKGROUND_FILE_BY_TYPE = BASE_URL + "api/user/userRest/userInfoService/selectBackgroundFileByType";
    /** 按类型查询金额*/
    String SELECT_AMOUNT_BY_TYPE = BASE_URL + "api/user/userRest/userInfoService/selectAmountByType";
    /** 查询作品类型*/
    String SELECT_OPUS_TYPE = BASE_URL + "api/user/userRest/userInfoService/selectOpusType";
    /**根据用户ID查询审核中或待定的作品*/
    String SELECT_OPUS_EXAMINE_OR_PENDING_BY_USERID = BASE_URL + "api/user/userRest/userInfoService/selectOpusExamineOrPendingByUserId";
    /**根据状态查询作品、文章和短微*/
    String FIND_CHECKING_OPUS_AND_ARTICLE_AND_VXIU_BY_STATUS = BASE_URL + "api/user/userRest/userInfoService/findCheckingOpusAndArticleAndVxiuByStatus";
    /**点赞作品*/
    String INSERT_OPUS_ADMIRE = BASE_URL + "api/user/userRest/userInfoService/insertOpusAdmire";
    /**删除短微*/
    String DELETE_VXIU_BY_VXIUID = BASE_URL + "api/user/userRest/userInfoService/deleteVxiuByVxiuId";
    /**撤下作品*/
    String DELETE_OPUS_BYOPUSID = BASE_URL + "api/user/userRest/userInfoService/deleteOpusByOpusId";
    /**修改作品*/
    String UPDATE_OPUS_BYOPUSID = BASE_URL + "api/user/userRest/userInfoService/updateOpusByOpusId";
    /**按降序查询比赛属性*/
    String FIND_COMPETITION_ATTR_BY_ORDER_DESC = BASE_URL + "api/user/userRest/userInfoService/findCompetitionAttrByOrderDesc";

    /**根据手机号查询用户信息*/
    String SELECT_CHECK_NUMBER_VERSION = BASE_URL + "api/user/userRest/userInfoService/selectUserInfoByTelephone";
    /**根据手机号判断用户是否存在*/
    String IS_EXIST_USER = BASE_URL + "api/user/userRest/userInfoService/selectUserInfoByTelephone";
    /** 上传用户意见*/
    String INSERT_USER_ADVICE_INFO = BASE_URL + "api/competition/competitionRest/competitionService/insertUserAdviceInfo";

    /**发布作品*/
    String RELEASE_OPUS = BASE_URL + "api/user/userRest/userInfoService/releaseOpus";
    /** 发布文章（分类版）*/
    String NEWRELEASE_ARTICLE2 = BASE_URL + "api/user/userRest/userInfoService/newReleaseArticle2";
    /**
     * Posts to the releaseArticle action of userInfoService. This address is separate from
     * NEWRELEASE_ARTICLE2 just above, whose path is newReleaseArticle2. The two strings share
     * their prefix but name different server actions, so switching a caller from one constant to
     * the other changes which action receives the request.
     */
    String RELEASE_ARTICLE = BASE_URL + "api/user/userRest/userInfoService/releaseArticle";

    /**发布短微*/
    String RELEASE_VXIU = BASE_URL + "api/user/userRest/userInfoService/releaseVxiu";
    /** 查询短微*/
    String SEARCH_VXIU = BASE_URL + "api/competition/competitionRest/competitionService/searchVxiu";
    /**点赞短微*/
    String INSERT_VXIU_ADMIRE = BASE_URL + "api/user/userRest/userInfoService/insertVxiuAdmire";
    /**点赞文章*/
    String INSERT_ARTICLE_ADMIRE = BASE_URL + "api/user/userRest/userInfoService/insertArticleAdmire";
    /** 删除文章*/
    String DELETE_ARTICLE_BY_ARTICLEID = BASE_URL + "api/discovered/discoveredRest/discoveredService/deleteArticleByArticleId";
    /**查询作品或文章的点赞*/
    String SELECT_ADMIRE_BY_USER_ID_ARTICLE_ID = BASE_URL + "api/user/userRest/userInfoService/selectAdmireByOpusIdOrArticleId";
    /**发布综合评论*/
    String RELEASE_COMMENT = BASE_URL + "api/user/userRest/userInfoService/releaseComment";
    /**根据评论ID删除评论及回复*/
    String DELETE_COMMENT_AND_REPLY_BY_COMMENTID = BASE_URL + "api/user/userRest/userInfoService/deleteCommentAndReplyByCommentId";
    /** 查询评论及回复*/
    String QUERY_COMMENT_AND_REPLY_BY_COMMONID = BASE_URL + "api/user/userRest/userInfoService/queryCommentAndReplyByCommonId";
    /** 插入评论回复*/
    String INSERT_COMMENTREPLY = BASE_URL + "api/user/userRest/userInfoService/insertCommentReply";
    /** 根据评论ID查询回复*/
    String SELECT_COMMENT_REPLY_BY_COMMENTID = BASE_URL + "api/user/userRest/userInfoService/selectCommentReplyByCommentId";
    /** 根据回复ID删除回复*/
    String DELETE_COMMENT_REPLY_BY_REPLYID = BASE_URL + "api/user/userRest/userInfoService/deleteCommentReplyByReplyId";
    /**根据用户ID查询照片 */
    String SELECT_PHOTO_BY_USERID = BASE_URL + "api/user/userRest/userInfoService/selectPhotoByUserId";
    /**查询收藏作品*/
    String SELECT_COLLECT_OPUS_BY_USERID = BASE_URL + "api/user/userRest/userInfoService/selectMeCollectOpus";
    /** 删除收藏 */
    String DELETE_COLLECT = BASE_URL + "api/user/userRest/userInfoService/deleteCollect";
    /** 删除下载 */
    String DELETE_DOWNLOAD = BASE_URL + "api/user/userRest/userInfoService/deleteDownload";
    /** 插入收藏信息 */
    String INSERT_COLLECT = BASE_URL + "api/user/userRest/userInfoService/insertCollect";
    /** 插入下载信息*/
    String INSERT_DOWNLOAD = BASE_URL + "api/user/userRest/userInfoService/insertDownload";


    /**获取七牛云上传token*/
    String GET_UPLOAD_TOKEN =  BASE_URL + "api/user/userRest/smsService/getUploadToken";

    /** 查询新版本*/
    String SELECT_NEW_APP_VERSION = BASE_URL + "api/user/userRest/smsService/selectNewAppVersion";
    /** 插入用户消息*/
    String INSERT_MESSAGE = BASE_URL + "api/user/userRest/smsService/insertUserMessage";
    /** 查询我关注的人*/
    String SELECT_ME_ATTENTION_USER = BASE_URL + "api/user/userRest/userInfoService/selectMeAttentionUser";
    /** 查询关注我的人*/
    String SELECT_ATTENTION_ME_USER = BASE_URL + "api/user/userRest/userInfoService/selectAttentionMeUser";
    /**随机获取未关注用户*/
    String SELECT_NOT_ATTENTION_USER_BY_RAND = BASE_URL + "api/user/userRest/userInfoService/selectNotAttentionUserByRand";
    /**随机获取非好友用户*/
    String FIND_NOT_FRIEND_USER_BY_RAND = BASE_URL + "api/user/userRest/userInfoService/findNotFriendUserByRand";
    /**查询关注用户的消息*/
    String SELECT_USER_MESSAGE_BY_ATTENTION = BASE_URL + "api/user/userRest/userInfoService/selectUserMessageByAttention";
    /**新增关注*/
    String INSERT_ATTENTION = BASE_URL + "api/user/userRest/userInfoService/insertAttention";
    /** 取消关注*/
    String DELETE_ATTENTION = BASE_URL + "api/user/userRest/userInfoService/deleteAttention";
    /** 请用户关注我*/
    String PLEASE_USER_ATTENTION_ME = BASE_URL + "api/user/userRest/userInfoService/plaseUserAttentionMe";

    /** 投票*/
    String VOTE = BASE_URL + "api/discovered/discoveredRest/discoveredService/vote";
    /**置顶作品或文章*/
    String TOP_OPUS_OR_ARTICLE = BASE_URL + "api/user/userRest/userInfoService/topOpusOrArticle";

    /**根据文章ID查询评论*/
    String SELECT_ARTICLE_COMMENT_BY_ARTICLEID = BASE_URL + "api/user/userRest/userInfoService/selectArticleCommentByArticleId";
    /**根据作品ID查询评论*/
    String SELECT_OPUS_COMMENT_BY_OPUSID = BASE_URL + "api/user/userRest/userInfoService/selectOpusCommentByOpusId";
    /**根据短微ID查询短微*/
    String SELECT_VXIU_BY_VXIUID = BASE_URL + "api/user/userRest/userInfoService/selectVxiuByVxiuId";
    /**打赏文章*/
    String INSERT_GIFT_ARTICLE = BASE_URL + "api/user/userRest/userInfoService/insertGiftArticle";
    /** 发表文章评论*/
    String INSERT_ARTICLE_COMMENT = BASE_URL + "api/user/userRest/userInfoService/insertArticleComment";
    /**打赏作品*/
    String INSERT_GIFT_OPUS = BASE_URL + "api/user/userRest/userInfoService/insertGiftOpus";
    /** 发表作品评论*/
    String INSERT_OPUS_COMMENT = BASE_URL + "api/user/userRest/userInfoService/insertOpusComment";

    /**打赏短微*/
    String INSERT_GIFT_VXIU = BASE_URL + "api/user/userRest/userInfoService/insertGiftVxiu";
    /**查询免费礼物数量*/
    String SELECT_FREE_GIFT_COUNT = BASE_URL + "api/user/userRest/userInfoService/selectFreeGiftCount";
    /** 发表短微评论*/
    String INSERT_VXIU_COMMENT = BASE_URL + "api/user/userRest/userInfoService/insertVxiuComment";
    /** 插入短微分数*/
    String INSERT_VXIU_SCORE = BASE_URL + "api/user/userRest/userInfoService/insertVxiuScore";
    /**根据接收者ID查询赠送礼物的用户*/
    String SELECT_GIVE_GIFT_USER_BY_RECEIVE_USERID = BASE_URL + "api/user/userRest/userInfoService/selectGiveGiftUserByReceiveUserId";
    /**查询用户礼物收益*/
    String SELECT_USER_GIFT_PROFIT = BASE_URL + "api/user/userRest/userInfoService/selectUserGiftProfit";
    /**加入黑名单*/
    String INSERT_BLACKLIST = BASE_URL + "api/user/userRest/userInfoService/insertBlacklist";
    /**移出黑名单*/
    String DELETE_BLACKLIST = BASE_URL + "api/user/userRest/userInfoService/deleteBlacklist";
    /**查询黑名单*/
    String SELECT_BLACK_LIST = BASE_URL + "api/user/userRest/userInfoService/selectBlacklist";
    /**新增或更新账户*/
    String INSERT_OR_UPDATE_ACCOUNT = BASE_URL + "api/user/userRest/userInfoService/insertOrUpdateAccount";
    /**根据用户ID查询账户*/
    String SELECT_ACCOUNT_BY_USER_ID = BASE_URL + "api/user/userRest/userInfoService/selectAccountByUserId";
    /**检查提现时间*/
    String CHECK_WITH_DRAW_TIME = BASE_URL + "api/user/userRest/userInfoService/checkWithdrawTime";
    /**调用微信支付*/
    String ANDROID_WECHA_PAY = BASE_URL + "api/user/userRest/userInfoService/androidWechatPay";
    /**微信支付完成后修改余额*/
    String ANDROID_WECHAT_PAY_EDIT_USER_BALANCE = BASE_URL + "api/user/userRest/userInfoService/androidWechatPayEditUserBalance";
    /** 查询中奖记录数量*/
    String SELECT_WINNER_RECORD_COUNT = BASE_URL + "api/competition/competitionRest/competitionService/selectWinnerRecordCount";
    /** 根据用户ID查询中奖记录*/
    String SELECT_WINNER_RECORD_BY_USERID = BASE_URL + "api/competition/competitionRest/competitionService/selectWinnerRecordByuserId";
    /** 按榜单日期分页查询中奖记录*/
    String SELECT_WINNER_RECORD_BY_CHARTS_DATE_FOR_PAGE = BASE_URL + "api/competition/competitionRest/competitionService/selectWinnerRecordBychartsDateForPage";
    /**查询个人订单*/
    String SELECT_ORDER_BY_USERID_AND_TYPE = BASE_URL + "api/user/userRest/userInfoService/selectOrderByUserIdAndType";
    /**插入订单*/
    String INSERT_ORDER = BASE_URL + "api/user/userRest/userInfoService/insertOrder";
    /** 查询礼物类型*/
    String SELECT_GIFT_TYPE = BASE_URL + "api/user/userRest/userInfoService/selectGiftType";
    /**获取用户幸运卡*/
    String GET_USER_LUCK_CARD = BASE_URL + "api/user/userRest/userInfoService/getUserLuckyCard/";
    /**批量插入幸运记录*/
    String INSERT_BATCH_LUCK_RECORD2 = BASE_URL + "api/user/userRest/userInfoService/insertBatchLuckyRecord2";
    /**按条件查询幸运记录*/
    String FIND_LUCKRECORD2_BY_CUSTOM = BASE_URL + "api/user/userRest/userInfoService/findLuckyRecord2ByCustom";
    /**查询用户礼物*/
    String SELECT_USER_GIFT = BASE_URL + "api/user/userRest/userInfoService/selectUserGift";
    /** 查询环信用户*/
    String SELECT_HX_USER_LINE = BASE_URL + "api/user/userRest/userInfoService/selectHXUserLine";
    /** 查询环信群组用户*/
    String SELECT_HX_GROUP_USER_LINE = BASE_URL + "api/user/userRest/userInfoService/selectHXGroupUserLine";
    /**注册或者更新环信*/
    String REGISTER_OR_MODIFY_HX = BASE_URL + "api/user/userRest/userInfoService/registerOrModifyHX";
    /**查询战队及成员*/
    String FIND_TEAM_AND_MEMBER_VO = BASE_URL + "api/user/userRest/userInfoService/findTeamAndMemberVo";
    /** 查询可邀请入队的用户*/
    String FIND_USER_TO_TEAM = BASE_URL + "api/user/userRest/userInfoService/findUserToTeam";
    /**添加战队成员*/
    String ADD_TEAM_MEMBER = BASE_URL + "api/user/userRest/userInfoService/addTeamMember";

    /**修改战队名*/
    String EDIT_TEAN_NAME = BASE_URL + "api/user/userRest/userInfoService/editTeamName";
    /**查询待入队用户**/
    String FIND_WAIT_USER_TO_TEAM = BASE_URL + "api/user/userRest/userInfoService/findWaitUserToTeam";

    /** 创建群*/
    String INSERT_FRIEND_GROUP = BASE_URL + "api/discovered/discoveredRest/discoveredService/insertFriendGroup";
    /** 根据父群ID创建子群*/
    String INSERT_FRIEND_GROUP_CHILD_BY_PARENT_GROUPID = BASE_URL + "api/discovered/discoveredRest/discoveredService/insertFriendGroupChildByParentGroupId";
    /** 加入群*/
    String INSERT_FRIEND_GROUP_MEMBER = BASE_URL + "api/discovered/discoveredRest/discoveredService/insertFriendGroupMember";
    /** 根据群ID查询群管理员*/
    String SELECT_FRIEND_GROUP_MANAGER_BY_GROUPID = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectFriendGroupManagerByGroupId";
    /** 修改群成员头衔和类型*/
    String UPDATE_GROUP_USER_TITLE_AND_GROUP_USERTYPE_BY_GROUPID = BASE_URL + "api/discovered/discoveredRest/discoveredService/updateGroupUserTitleAndGroupUserType";
    /** 查询群幸运排行*/
    String FIND_LUCK_FRIEND_GROUP_RANK = BASE_URL + "api/competition/competitionRest/competitionService/findLuckyFriendGroupRank";
    /** 查询好友幸运排行*/
    String FIND_LUCKY_FRIEND_RANK = BASE_URL + "api/competition/competitionRest/competitionService/findLuckyFriendRank";
    /**根据群号查询群*/
    String SELECT_FRIENDGROUP_BY_GROUPID = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectFriendGroupByGroupNo";
    /** 根据群ID修改群信息*/
    String UPDATE_GROUP_BY_GROUPID = BASE_URL + "api/discovered/discoveredRest/discoveredService/updateGroupByGroupId";
    /** 按顺序随机查询玩家*/
    String FIND_RANDOM_PLAYER_BY_ORDER = BASE_URL + "api/user/userRest/userInfoService/findRandomPlayerByOrder";
    /** 随机查询玩家*/
    String SELECT_RANDOM_PLAYER = BASE_URL + "api/user/userRest/userInfoService/selectRandomPlayer";
    /**查询所有地区编码和名称*/
     String  FIND_ALL_AREA_CODE_AND_NAME = BASE_URL + "api/user/userRest/userInfoService/findAllAreaCodeAndName";

    /** 插入文章分数*/
    String INSERT_ARTICL_SCORE = BASE_URL + "api/competition/competitionRest/competitionService/insertArticleScore";
    /** 插入作品分数*/
    String INSERT_OPUS_SCORE = BASE_URL + "api/competition/competitionRest/competitionService/insertOpusScore";
    /** 插入作品访问信息*/
    String INSERT_OPUS_VISITINFO = BASE_URL + "api/competition/competitionRest/competitionService/insertOpusVisitInfo";
    /** 添加好友*/
    String INSERT_FRIEND = BASE_URL + "api/discovered/discoveredRest/discoveredService/insertFriend";
    /** 删除好友*/
    String DELETE_FRIEND_BY_MASTER_USERID_AND_SLAVEUSERID = BASE_URL+"api/discovered/discoveredRest/discoveredService/deleteFriendByMasterUserIdAndSlaveUserId";
    /** 查询好友*/
    String SELCET_FRIEND_BY_MASTER_USERID = BASE_URL+"api/discovered/discoveredRest/discoveredService/selectFriendByMasterUserId";
    /** 影响力排行*/
    String SELECT_TOP_INFLUENCE_TOTAL = BASE_URL + "api/competition/competitionRest/competitionService/selectTopInfluenceTotal";


    /** 查询今日新作品 */
    String SELECT_NEW_OPUS_INFO_FOR_TODAY = BASE_URL + "api/competition/competitionRest/competitionService/selectNewOpusInfoForToday";
    /** 按榜单日期查询排行作品 */
    String SELECT_TOP_OPUS_INFO_BY_CHSRTS_DATE = BASE_URL + "api/competition/competitionRest/competitionService/selectTopOpusInfobychartsDate";
    /** 查询商店幸运信息2*/
    String SEARCH_SHOP_LUCK_MSG2 = BASE_URL + "api/competition/competitionRest/competitionService/searchShopLuckyMsg2";
    /**更新发现的回复状态*/
    String UPDATEDISCOVERED_ISREPLY = BASE_URL + "api/discovered/discoveredRest/discoveredService/updateDiscoveredIsReply";
    /** 更新好友备注*/
    String UPDATE_FRIEND_REMARK_BY_MASTER_USERID_AND_SLAVEUSERID = BASE_URL + "api/discovered/discoveredRest/discoveredService/updateFriendRemarkByMasterUserIdAndSlaveUserId";

    /**查询发现的分享*/
    String SELECT_DISCOVERED_SHARE = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectDiscoveredShare";

    /**查询发现的评论*/
    String SELECT_DISCOVERED_COMMENT = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectDiscoveredComment";
    /** 根据群ID删除群成员*/
    String DELETE_FRIEND_GROUP_MENBER_BY_GROUPID = BASE_URL + "api/discovered/discoveredRest/discoveredService/deleteFriendGroupMemberByGroupId";
    /** 根据群ID和用户ID删除群成员*/
    String DELETE_FRIEND_GROUPMEBER_BY_GROUPID_AND_USERID = BASE_URL + "api/discovered/discoveredRest/discoveredService/deleteFriendGroupMemberByGroupIdAndUserId";
    /**查询发现的点赞*/
    String SELECT_DISCOVERED_ADMIRE = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectDiscoveredAdmire";
    /** 查询环信好友用户*/
    String FIND_HX_FRIEND_USER_LINE = BASE_URL + "api/user/userRest/userInfoService/findHXFriendUserLine";
    /** 根据文章ID查询文章*/
    String SELECT_ARTICLE_BY_ARTICLEID = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectArticleByArticleId";
    /** 插入群成员消息*/
    String INSERT_FRIEND_GROUP_MEMBER_MESSAGE = BASE_URL + "api/discovered/discoveredRest/discoveredService/insertFriendGroupMemberMessage";
    /** 查询发现的礼物*/
    String SELECT_DISCOVERED_GIFT = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectDiscoveredGift";
    /** 查询礼物赠送排行*/
    String SELECT_GIFT_GIVEORDERVO = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectGiftGiveOrderVo";
    /** 查询用户信息*/
    String FIND_USER_INFO_VO_MSG = BASE_URL + "api/user/userRest/userInfoService/findUserInfoVoMsg";
    /** 根据用户名或昵称查询用户*/
    String SELECT_USER_INFO_BY_USERNAME_OR_NICKNAME = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectUserInfoByUserNameOrNickName";
    /** 根据搜索文字查询用户、作品和文章*/
    String SELECT_USER_INFO_AND_OPUS_ANDARTICLE_BY_SEARCHTEXT = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectUserInfoAndOpusAndArticleBySearchText";
    /** 查询关注用户的文章*/
    String SELECT_ATTENTION_USER_ARTICLE_BY_MASTERUSERID = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectAttentionUserArticleByMasterUserId";
    /** 查询关注用户的文章*/
    String SELECT_ATTENTION_USER_ARTICLE_BY_MASTER_USERID = BASE_URL + "api/user/userRest/userInfoService/selectAttentionUserArticleByMasterUserId";
    /** 查询首页关注用户数据*/
    String SELECT_INDEX_ATTENTION_USER_DATA = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectIndexAttentionUserData";
    /** 根据GRID查询用户信息*/
    String SELECT_USER_INFO_BY_GRID = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectUserInfoByGrid";
    /** 查询用户的发现数据*/
    String SELECT_USER_DISCOVERED_VO = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectUserDiscoveredVo";
    /** 根据好友ID查询作品和文章*/
    String SELECT_OPUS_AND_ARTICLE_BY_FRIENDUSERID = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectOpusAndArticleByFriendUserId";

    /** 根据用户ID查询群*/
    String SELECT_FRIEND_GROUP_BY_USERID = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectFriendGroupByUserId";
    /** 根据用户名列表查询好友*/
    String SELECT_FRIEND_BY_MASTER_USERID_AND_NAMELIST = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectFriendByMasterUserIdAndUserNameList";
    /** 插入分享*/
    String INSERT_SHARE = BASE_URL + "api/user/userRest/userInfoService/insertShare";
    /** 查询关系*/
    String SELECT_MASTER_RELATION_SHIP = BASE_URL + "api/user/userRest/userInfoService/selectMasterRelationship";
    /** 查询我收藏的作品*/
    String SELECT_ME_COLLECT_OPUS = BASE_URL + "api/user/userRest/userInfoService/selectMeCollectOpus";
    /** 查询用户金币*/
    String SELECT_USER_GOLD = BASE_URL + "api/user/userRest/userInfoService/selectUserGold";
    /** 查询魅力总值*/
    String SEARCH_CHARM_TOTAL = BASE_URL + "api/competition/competitionRest/competitionService/searchCharmTotal";
    /** 查询魅力值信息*/
    String SEARCH_CHARM_AMOUNT_MSG = BASE_URL + "api/user/userRest/userInfoService/searchCharmAmountMsg";
    /** 查询陌生人信息*/
    String SEARCH_STRANGER_MSG = BASE_URL + "api/competition/competitionRest/competitionService/searchStrangerMsg";

    /** 作品排行*/
    String SELECT_TO_OPUS_TOTAL = BASE_URL + "api/competition/competitionRest/competitionService/selectTopOpusTotal";
    /** 博文排行*/
    String SELECT_TOP_BLOG_TOTAL = BASE_URL + "api/competition/competitionRest/competitionService/selectTopBlogTotal";
    /**查询商店幸运信息4*/
    String FIND_SHOP_LUCKY_MSG4 = BASE_URL + "api/competition/competitionRest/competitionService/findShopLuckyMsg4";
    /**购买幸运信息*/
    String BUY_LUCKY_INFO4 = BASE_URL + "api/competition/competitionRest/competitionService/buyLuckyInfo4";
    /**商店幸运记录*/
    String SHOP_LUCKY_RECORD = BASE_URL + "api/competition/competitionRest/competitionService/shopLuckyRecord";

    /** 查询首页第一个作品*/
    String SELECT_INDEX_PAGE_THE_FRISTOPUS = BASE_URL + "api/competition/competitionRest/competitionService/selectIndexPageTheFristOpus";
    /** 根据GRID查询群**/
    String SELECT_FRIEND_GROUP_BY_GRID = BASE_URL + "api/discovered/discoveredRest/discoveredService/selectFriendGroupByGrid";


    /**查询角色评论*/
    String FIND_ROLE_COMMENT = BASE_URL + "api/user/userRest/userInfoService/findRoleComment";

    /** 查询用户角色*/
    String FIND_USER_ROLE = BASE_URL + "api/user/userRest/userInfoService/findUserRole";
    /** 添加用户角色*/
    String ADD_USER_ROLE = BASE_URL + "api/user/userRest/userInfoService/addUserRole";
    /** 查找房间信息*/
    String FIND_ROOM = BASE_URL + "api/discovered/discoveredRest/discoveredService/findRoom";

    /**添加点赞统计*/
    String ADD_CALC_ADMIRE = BASE_URL + "api/user/userRest/userInfoService/addCalcAdmire";
    /**查询点赞过的用户*/
    String FIND_AS_ADMIRE_USER = BASE_URL + "api/user/userRest/userInfoService/findAsAdmireUser";

    /**添加登录记录*/
    String ADD_LOGIN_RECORD = BASE_URL + "api/user/userRest/userInfoService/addLoginRecord";

    /**添加播放统计*/
    String ADD_PLAY_CALC = BASE_URL + "api/user/userRest/userInfoService/addPlayCalc";

    /**添加房间*/
    String ADD_ROOM = BASE_URL + "api/discovered/discoveredRest/discoveredService/addRoom";

    /**添加房间记录*/
    String ADD_ROOM_RECORD = BASE_URL + "api/user/userRest/userInfoService/addRoomRecord";
    /**查询播放统计推送*/
    String FIND_PLAY_CALC_PUSH = BASE_URL + "api/user/userRest/userInfoService/findPlayCalcPush";
    /**查询六条播放统计推送*/
    String FIND_SIX_PLAY_CALC_PUSH = BASE_URL + "api/user/userRest/userInfoService/findSixPlayCalcPush";
    /** 战队比赛结束分享，后接totalId*/
    String FIND_TEAM_MATCH_OVER_SHARE = BASE_URL + "api/user/userRest/userInfoService/findTeamMatchOverShare?totalId=";

    /*******************分享网址**********************************/
   /** 分享作品*/
    String SHARE_OPUS = "http://www.backend.example/views/app/player.html?opusId=";
    String SHARE_ARTICLE = "http://www.backend.example/views/app/share-weiwen.html?articleId=";
    String SHARE_VXIU = "http://share.backend.example/shareOpus/shareVxiu?vxiuId=";
    /**查询用户粉丝*/
    String GET_USER_FANS = BASE_URL + "api/user/userRest/userInfoService/searchUserFans";
    /**获取指定作品数据*/
    String GET_OPUS_INFO_DATA_BY_OPUSID = BASE_URL + "api/competition/competitionRest/competitionService/getOpusInfoDataByopusId/";

    /**
     * Queries the searchAuth action of userInfoService. Its neighbour INSERT_AUTHENTICATION
     * submits to insertAuthentication on the same service. The value ends at the action name,
     * unlike GET_OPUS_INFO_DATA_BY_OPUSID just above, which ends in a slash ready for a path
     * segment.
     */
    String SEARCH_AUTH = BASE_URL + "api/user/userRest/userInfoService/searchAuth";
    /**提交认证*/
    String INSERT_AUTHENTICATION = BASE_URL + "api/user/userRest/userInfoService/insertAuthentication";
    /**博文排名*/
    String SEARCH_BLOG_RANK = BASE_URL + "api/competition/competitionRest/competitionService/searchBlogRank";
    /**根据用户ID查询成就*/
    String SELECT_ACHIEVE_MENT_BY_USERID = BASE_URL + "api/user/userRest/userInfoService/selectAchievementByUserId";
     /**插入幸运记录*/
    String INSERT_LUCK_RECORD = BASE_URL + "api/competition/competitionRest/competitionService/insertLuckyRecord";
    /**查询幸运信息*/
    String SEARCH_LUCK_MSG = BASE_URL + "api/competition/competitionRest/competitionService/searchLuckyMsg";
    /**查询幸运中奖者*/
    String SEARCH_LUCKY_WINNER = BASE_URL + "api/competition/competitionRest/competitionService/searchLuckyWinner";
    /**分享幸运获取金额*/
    String SHARE_LUCKY_FOR_INTO_AMOUNT = BASE_URL + "api/competition/competitionRest/competitionService/shareLuckyForIntoAmount";
    /**查询榜单日期*/
    String SEARCH_CHARTSDATES = BASE_URL + "api/competition/competitionRest/competitionService/searchChartsdates";
    /**查询用户通讯录好友**/
    String QUERY_USER_TELEPHONE_FRIENDS = BASE_URL + "api/user/userRest/userInfoService/queryUserTelephonefriends";
   /**分页查询作品分数记录*/
    String SELECT_OPUS_SCORE_RECORD_FOR_PAGE = BASE_URL + "api/competition/competitionRest/competitionService/selectOpusScoreRecordForPage";
    /**分页查询文章分数记录*/
    String SELECT_ARTICLE_SCORE_RECORD_FOR_PAGE = BASE_URL + "api/competition/competitionRest/competitionService/selectArticleScoreRecordForPage";
    /**查询文章分数记录*/
    String SELECT_ARTICLE_SCORE_RECORD = BASE_URL + "api/competition/competitionRest/competitionService/selectArticleScoreRecord";

    /**查询作品分数记录*/
    String SELECT_OPUS_SCORE_RECORD = BASE_URL + "api/competition/competitionRest/competitionService/selectOpusScoreRecord";
/**更换用户所在城市*/
    String UPDATE_USER_CITY = BASE_URL + "api/user/userRest/userInfoService/updateUserCity";
    /**修改用户头像和背景*/
    String UPDATE_USER_INFO_HEADURL_AND_BACKGROUND = BASE_URL + "api/user/userRest/userInfoService/updateUserInfoHeadUrlAndBackgroupUrl";
    /**修改用户添加好友验证设置*/
    String UPDATE_USER_ADD_FRIEND_CHECKED = BASE_URL + "api/user/userRest/userInfoService/updateUserAddFriendChecked";
       /**按榜单查询幸运抽奖4*/
    String SEARCH_LUCKY_LOTTERY_BY_CHARTS4 = BASE_URL + "api/competition/competitionRest/competitionService/searchLuckyLotteryByCharts4";

    /**修改用户经纬度*/
    String EDIT_USER_LONGITUDE_AND_LATITUDE = BASE_URL + "api/user/userRest/userInfoService/editUserLongitudeAndLatitude";
    /**添加配音*/
    String ADD_DUBBED = BASE_URL + "api/user/userRest/userInfoService/addDubbed";

    /**查询用户配音*/
    String FIND_DUBBED_BY_USER = BASE_URL + "api/user/userRest/userInfoService/findDubbedByUser";
    /**模糊查询配音*/
    String FIND_DUBBED_BYFUZZY = BASE_URL + "api/user/userRest/userInfoService/findDubbedByFuzzy";

    /**
     * Targets findGridUserOpusAndArticleAndVxiu on userInfoService. The field name spells ARICLE
     * while the path spells Article, so anyone tracing this request to the server should search
     * for the path text rather than the field name.
     */
    String FIND_GRID_USER_OPUS_AND_ARICLE_AND_VXIU = BASE_URL + "api/user/userRest/userInfoService/findGridUserOpusAndArticleAndVxiu";
    /** 查询商店幸运信息*/
    String SEARCH_SHOP_LUCK_MSG = BASE_URL + "api/competition/competitionRest/competitionService/searchShopLuckyMsg";
    /**
     * Addresses searchRunLottery under competitionService. That is the same group as the
     * lucky-lottery and shop-lucky constants around it, not userInfoService. The value ends at the
     * action name, unlike GET_USER_LUCK_CARD, whose value ends in a slash.
     */
    String SEARCH_RUN_LOTTERY = BASE_URL + "api/competition/competitionRest/competitionService/searchRunLottery";

    /**
     * Sits under smsService rather than userInfoService. SEND_VERIFICATIONCODE, GET_UPLOAD_TOKEN,
     * SELECT_NEW_APP_VERSION, INSERT_MESSAGE and DELETE_USER_MESSAGE_BY_UMID are in the same
     * group. Unlike SEND_VERIFICATIONCODE, whose value ends in a slash ready for a path segment,
     * this one ends at the action name.
     */
    String SEND_INVITING_FRIENDS = BASE_URL + "api/user/userRest/smsService/sendInvitingFriends";
    /**查询幸运总数*/
    String SEARCH_LUCKY_RECORD = BASE_URL + "api/competition/competitionRest/competitionService/searchLuckyTotal";
    /** 根据类型查询系统消息*/
    String FIND_SYSTEM_MESSAGE_BY_TYPE = BASE_URL + "api/discovered/discoveredRest/discoveredService/findSystemMessageByType";
    /**删除用户消息*/
    String DELETE_USER_MESSAGE_BY_UMID = BASE_URL + "api/user/userRest/smsService/deleteUserMessageByUmId";
    /**
     * Requests searchOpusOfZghbx under competitionService. The full value is written out here
     * instead of reusing another constant. It is therefore a separate expression, even though
     * SEARCH_OPUS_OF_ZGHBX2 on the next line builds exactly the same text.
     */
    String SEARCH_OPUS_OF_ZGHBX = BASE_URL + "api/competition/competitionRest/competitionService/searchOpusOfZghbx";
    /**
     * Builds the very same address as SEARCH_OPUS_OF_ZGHBX: the path is searchOpusOfZghbx with no
     * 2 suffix, so callers of either constant reach one server action. Each constant is its own
     * expression, so editing one does not change the other. After such an edit, code using both
     * would send requests to two different addresses.
     */
    String SEARCH_OPUS_OF_ZGHBX2 = BASE_URL + "api/competition/competitionRest/competitionService/searchOpusOfZghbx";
    /**按类型查询作品*/
    String SEARCH_OPUS_BY_TYPEID = BASE_URL + "api/competition/competitionRest/competitionService/searchOpusBytypeId";
    /**
     * Requests searchOpusByTypeId2, a separate action from SEARCH_OPUS_BY_TYPEID above. The older
     * path also spells Bytype with a lower-case t, so the two strings differ in two places.
     * Neither one can be made from the other just by adding or removing the 2 suffix.
     */
    String SEARCH_OPUS_BY_TYPEID2 = BASE_URL + "api/competition/competitionRest/competitionService/searchOpusByTypeId2";
    /**插入心愿节目信息*/
    String INSERT_HOPE_PROGRAM_INFO = BASE_URL + "api/competition/competitionRest/competitionService/insertHopeProgramInfo";
    /**查询所有心愿节目类型*/
    String SELECT_ALL_HOPE_PROGRAM_TYPE = BASE_URL + "api/competition/competitionRest/competitionService/selectAllHopeProgramType";

    /**按榜单查询幸运抽奖*/
    String SEARCH_LUCKY_LOTTERY_BY_CHARTS = BASE_URL + "api/competition/competitionRest/competitionService/searchLuckyLotteryByCharts";
}
