package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.ApiError;
import stubserver.Ctx;
import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.Store.User;

/**
 * Profiles part: a profile as another user sees it (follow and friend state, counters), follows
 * (attention) and "please follow me" requests, fans, charm fans (gifts received), apprentices,
 * the blacklist read and delete (insertBlacklist is ChatRoutes'), profile field edits, region,
 * signature, photo album, avatar and cover, real-name and talent verification, the friend-request
 * switch, achievements, the profit plan's daily reward and the user search.
 * <p>
 * findUserInfoVoMsg is registered here after AccountRoutes so that the profile carries the
 * relation fields the profile screens read (isFriend, isAttention, isAdd, friendRemark, counters);
 * the answer is otherwise AccountRoutes' (userPageType 0: own profile, 1: another user's).
 */
public class ProfileRoutes implements ReplacementServer.Routes {

    static final String USER = AccountRoutes.USER;
    static final String SMS = AccountRoutes.SMS;
    static final String DISC = ChatRoutes.DISC;

    /** One photo of a user's album. */
    static final class Photo {
        final String photoId;
        final String photoUrl;

        Photo(String photoId, String photoUrl) {
            this.photoId = photoId;
            this.photoUrl = photoUrl;
        }
    }

    /** A verification request (insertAuthentication). */
    static final class Auth {
        String autType;
        String realName = "";
        String idNumber = "";
        String authStatus = "CHECKING";
        long createTime = System.currentTimeMillis();
        JsonArray attachments = new JsonArray();
    }

    /** An achievement (badge) of a user. */
    public static final class Achievement {
        final String commonId;
        final String userId;
        final String type;
        final int indexNo;
        final String commonContent;
        final String areaName;
        final long createTime = System.currentTimeMillis();

        Achievement(String commonId, String userId, String type, int indexNo, String commonContent, String areaName) {
            this.commonId = commonId;
            this.userId = userId;
            this.type = type;
            this.indexNo = indexNo;
            this.commonContent = commonContent;
            this.areaName = areaName;
        }
    }

    /** The profiles part's state, kept in the store. */
    public static final class State {
        long nextId = 1;
        final Map<String, Set<String>> attention = new LinkedHashMap<>();   // userId -> followed userIds
        final List<JsonObject> followRequests = new ArrayList<>();          // "please follow me", each with toUserId
        final Map<String, List<Photo>> photos = new LinkedHashMap<>();
        final Map<String, Auth> auths = new LinkedHashMap<>();
        final Map<String, Boolean> addFriendChecked = new LinkedHashMap<>();
        final Map<String, String> city = new LinkedHashMap<>();              // userId -> area code
        final List<long[]> gifts = new ArrayList<>();                        // {giverId, receiverId, amount, time}
        final Map<String, String> apprenticeOf = new LinkedHashMap<>();      // apprentice -> master
        final List<Achievement> achievements = new ArrayList<>();
        final Map<String, Long> rewardReceived = new LinkedHashMap<>();      // userId -> day (epoch day)
        /**
         * The profit plan's items as the operators set them: {title, details, order, action word}. order 2 is the
         * daily reward; the others are what the game choice (GameChoiceDialog) does: 3 guess big or small, 5 the
         * instant guess, 6 the contest, 7 chat, 8 the friends' feed, 10 the partner games.
         */
        public final List<String[]> planItems = new ArrayList<>(java.util.Arrays.asList(
                new String[]{"每日奖励", "每天可领取10鲸币", "2", "领取"},
                new String[]{"竞猜大小", "猜战队比赛大小，猜中得鲸币", "3", "去竞猜"},
                new String[]{"即时竞猜", "即时开奖，猜中得鲸币", "5", "去竞猜"},
                new String[]{"参加比赛", "报名参加团队赛，赢取奖金", "6", "去参加"},
                new String[]{"好友聊天", "邀请好友一起玩", "7", "去聊天"},
                new String[]{"发布动态", "分享你的生活", "8", "去发布"},
                new String[]{"合作游戏", "试玩合作游戏，完成任务得奖励", "10", "去试玩"}));
    }

    /** The areas a user can pick as effect region (findAllAreaCodeAndName). */
    static final String[][] AREAS = {
            {"110000", "北京"}, {"310000", "上海"}, {"440100", "广州"}, {"440300", "深圳"}, {"330100", "杭州"}
    };

    public static State state(Store store) {
        return store.part(State.class, State::new);
    }

    // ---- hooks for other areas and tests

    /** Records a gift worth amount (gold) from giver to receiver (charm fans are computed from these). */
    public static void recordGift(Store store, String giverId, String receiverId, long amount) {
        State s = state(store);
        synchronized (s) {
            s.gifts.add(new long[]{Long.parseLong(giverId), Long.parseLong(receiverId), amount, System.currentTimeMillis()});
        }
    }

    /** Records that apprentice registered through master's invitation. */
    public static void setMaster(Store store, String apprenticeId, String masterId) {
        State s = state(store);
        synchronized (s) {
            s.apprenticeOf.put(apprenticeId, masterId);
        }
    }

    /** Adds an achievement (contest rank or luck draw) to a user. */
    public static void addAchievement(Store store, String userId, String type, int indexNo, String commonContent, String areaName) {
        State s = state(store);
        synchronized (s) {
            s.achievements.add(new Achievement(String.valueOf(s.nextId++), userId, type, indexNo, commonContent, areaName));
        }
    }

    /** from asks to to follow them (as plaseUserAttentionMe does). */
    public static void askFollow(Store store, User from, User to) {
        State s = state(store);
        synchronized (s) {
            s.followRequests.add(followRequest(s, from, to));
        }
    }

    private static JsonObject followRequest(State s, User me, User other) {
        JsonObject r = new JsonObject();
        r.addProperty("umId", String.valueOf(s.nextId++));
        r.addProperty("toUserId", other.userId);
        r.addProperty("userId", me.userId);
        r.addProperty("commonId", me.userId);
        r.addProperty("commonTitle", me.nickName);
        r.addProperty("commonContent", me.headUrl);
        r.addProperty("content", me.nickName + "请求你关注TA");
        r.addProperty("createTime", System.currentTimeMillis());
        return r;
    }

    /** Whether friend requests to userId need approval (updateUserAddFriendChecked); null when never set. */
    public static Boolean addFriendChecked(Store store, String userId) {
        State s = state(store);
        synchronized (s) {
            return s.addFriendChecked.get(userId);
        }
    }

    /** How many "please follow me" requests userId has not answered. */
    public static int pendingFollowRequests(Store store, String userId) {
        State s = state(store);
        int n = 0;
        synchronized (s) {
            for (JsonObject r : s.followRequests)
                if (r.get("toUserId").getAsString().equals(userId))
                    n++;
        }
        return n;
    }

    /** Adds a photo to a user's album (as insertPhoto does); returns its photoId. */
    public static String addPhoto(Store store, String userId, String photoUrl) {
        State s = state(store);
        synchronized (s) {
            String id = String.valueOf(s.nextId++);
            s.photos.computeIfAbsent(userId, k -> new ArrayList<>()).add(new Photo(id, photoUrl));
            return id;
        }
    }

    /** The photo URLs of a user's album, oldest first. */
    public static List<String> photoUrls(Store store, String userId) {
        State s = state(store);
        List<String> urls = new ArrayList<>();
        synchronized (s) {
            List<Photo> list = s.photos.get(userId);
            if (list != null)
                for (Photo p : list)
                    urls.add(p.photoUrl);
        }
        return urls;
    }

    /** True when follower follows followed (attention). */
    public static boolean follows(Store store, String follower, String followed) {
        State s = state(store);
        synchronized (s) {
            Set<String> set = s.attention.get(follower);
            return set != null && set.contains(followed);
        }
    }

    /** The verification status of a user: "" (none), CHECKING, SUCCESS or FAILED. */
    public static String authStatus(Store store, String userId) {
        State s = state(store);
        synchronized (s) {
            Auth a = s.auths.get(userId);
            return a == null ? "" : a.authStatus;
        }
    }

    /** A real-name verification request waiting for review, as insertAuthentication leaves it (tests). */
    public static void requestAuthForTests(Store store, String userId, String realName) {
        State s = state(store);
        synchronized (s) {
            Auth a = new Auth();
            a.autType = "REAL_NAME";
            a.realName = realName;
            s.auths.put(userId, a);
        }
        WalletRoutes.setApproval(store, userId, "CHECKING");
    }

    /** A real-name verification already approved (tests). */
    public static void verifyForTests(Store store, String userId) {
        State s = state(store);
        synchronized (s) {
            Auth a = new Auth();
            a.autType = "REAL_NAME";
            a.authStatus = "SUCCESS";
            s.auths.put(userId, a);
        }
        WalletRoutes.setApproval(store, userId, "SUCCESS");
    }

    /** Decides a pending verification (tests; the operator's review in the real service). */
    public static void reviewAuth(Store store, String userId, boolean approved) {
        State s = state(store);
        synchronized (s) {
            Auth a = s.auths.get(userId);
            if (a == null)
                throw new IllegalStateException("no verification request for " + userId);
            a.authStatus = approved ? "SUCCESS" : "FAILED";
        }
        WalletRoutes.setApproval(store, userId, approved ? "SUCCESS" : "FAILED");
    }

    @Override
    public void register(ReplacementServer server) {
        server.post(USER + "findUserInfoVoMsg", this::profile);
        server.post(USER + "insertAttention", ctx -> attention(ctx, true));
        server.post(USER + "deleteAttention", ctx -> attention(ctx, false));
        server.post(USER + "plaseUserAttentionMe", this::askFollow);
        server.post(USER + "selectUserMessageByAttention", this::followRequests);
        server.post(SMS + "deleteUserMessageByUmId", this::deleteFollowRequest);
        server.post(USER + "selectNotAttentionUserByRand", this::notFollowed);
        server.post(USER + "selectMeAttentionUser", this::followedUsers);
        server.post(USER + "searchUserFans", this::charmFans);
        server.post(USER + "selectGiveGiftUserByReceiveUserId", this::gifters);
        server.post(USER + "getUserApprentice", this::apprentices);
        server.post(USER + "selectMasterRelationship", this::masterRelationship);
        server.post(USER + "selectBlacklist", this::blacklist);
        server.post(USER + "deleteBlacklist", this::unblock);
        server.post(USER + "updateUserInfo", this::updateField);
        server.post(USER + "findAllAreaCodeAndName", this::areas);
        server.post(USER + "updateUserCity", this::updateCity);
        server.post(USER + "editProfile", this::editProfile);
        server.post(USER + "selectPhotoByUserId", this::photos);
        server.post(USER + "insertPhoto", this::addPhotos);
        server.post(USER + "deletePhoto", this::deletePhotos);
        server.post(USER + "updateUserInfoHeadUrlAndBackgroupUrl", this::setAvatar);
        server.post(USER + "insertAuthentication", this::verify);
        server.post(USER + "searchAuth", this::verification);
        server.post(USER + "updateUserAddFriendChecked", this::addFriendSwitch);
        server.post(USER + "selectAchievementByUserId", this::achievements);
        server.post(USER + "updateUserIsReceive", this::receiveReward);
        server.post(DISC + "selectUserInfoAndOpusAndArticleBySearchText", this::search);
        server.post(DISC + "selectUserInfoByUserNameOrNickName", this::searchUsers);
    }

    // ---- helpers

    private static User other(Ctx ctx, String field) {
        User u = ctx.store().userById(ctx.required(field));
        if (u == null)
            throw new ApiError("用户不存在");
        return u;
    }

    /** The userId parameter's user, else the session's. */
    private static User target(Ctx ctx) {
        String id = ctx.param("userId");
        if (id == null || id.trim().isEmpty())
            return ctx.user();
        User u = ctx.store().userById(id.trim());
        if (u == null)
            throw new ApiError("用户不存在");
        return u;
    }

    private static int num(String v, int dflt) {
        try {
            return v == null || v.trim().isEmpty() ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("参数格式错误");
        }
    }

    private static <T> List<T> page(Ctx ctx, List<T> all) {
        int pageNo = Math.max(1, num(ctx.param("pageNo"), 1));
        int pageSize = num(ctx.param("pageSize"), 0);
        if (pageSize <= 0)
            return all;
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    /** A page of rows as data {key: [...]}. */
    private static JsonObject listed(Ctx ctx, List<JsonObject> all, String key) {
        JsonArray list = new JsonArray();
        for (JsonObject o : page(ctx, all))
            list.add(o);
        JsonObject data = new JsonObject();
        data.add(key, list);
        return data;
    }

    /** A user as the list screens read one (short form, no private fields). */
    static JsonObject brief(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("userName", u.userName);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headUrl", u.headUrl);
        o.addProperty("aloneSign", u.aloneSign);
        o.addProperty("remark", u.aloneSign);
        o.addProperty("sex", u.sex);
        o.addProperty("createTime", u.createTime);
        return o;
    }

    /** userId blocks other (as insertBlacklist does). */
    public static void block(Store store, String userId, String other) {
        ChatRoutes.State c = ChatRoutes.state(store);
        synchronized (c) {
            c.blacklist.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(other);
        }
    }

    /** The users userId has blocked. */
    public static Set<String> blocked(Store store, String userId) {
        ChatRoutes.State c = ChatRoutes.state(store);
        synchronized (c) {
            Set<String> set = c.blacklist.get(userId);
            return set == null ? new LinkedHashSet<>() : new LinkedHashSet<>(set);
        }
    }

    /** The friend state of a and b as profiles show it (tests). */
    public static int friendStateForTests(Store store, String a, String b) {
        return friendState(store, a, b);
    }

    /** 0: no friend edge between a and b; 1: one of them added the other; 2: both (friends). */
    static int friendState(Store store, String a, String b) {
        int n = 0;
        ChatRoutes.State c = ChatRoutes.state(store);
        synchronized (c) {
            for (ChatRoutes.Friend f : c.friends)
                if (f.masterId.equals(a) && f.slaveId.equals(b) || f.masterId.equals(b) && f.slaveId.equals(a))
                    n++;
        }
        return n;
    }

    private static int fansCount(State s, String userId) {
        int n = 0;
        for (Set<String> set : s.attention.values())
            if (set.contains(userId))
                n++;
        return n;
    }

    // ---- profile

    /** The profile, with the relation of the session user to it and the counters. */
    private Object profile(Ctx ctx) {
        Store store = ctx.store();
        User me = ctx.userOrNull();
        User shown;
        if ("1".equals(ctx.form("userPageType"))) {
            // an unknown user is a success without data: the profile screens read that as "没有此用户"
            shown = store.userById(ctx.required("userId"));
            if (shown == null)
                return null;
        } else {
            shown = ctx.user();
        }
        JsonObject vo = store.userJson(shown);
        if (me != shown) {
            vo.remove("telephone");
            vo.remove("mobileCode");
        }
        if (vo.get("userTitle").getAsString().isEmpty())
            vo.addProperty("userTitle", "1");
        State s = state(store);
        synchronized (s) {
            boolean mine = me != null && me != shown;
            int friend = 0;
            if (mine) {
                ChatRoutes.State c = ChatRoutes.state(store);
                synchronized (c) {
                    for (ChatRoutes.Friend f : c.friends) {
                        if (f.masterId.equals(me.userId) && f.slaveId.equals(shown.userId)) {
                            friend++;
                            vo.addProperty("friendRemark", f.remark);
                        } else if (f.masterId.equals(shown.userId) && f.slaveId.equals(me.userId)) {
                            friend++;
                        }
                    }
                }
                // a friend (1 = one side added, 2 = both) can be chatted with; otherwise only when
                // the user does not check friend requests
                vo.addProperty("isFriend", friend);
                vo.addProperty("isAttention", follows(store, me.userId, shown.userId) ? "Y" : "N");
                Boolean checked = s.addFriendChecked.get(shown.userId);
                vo.addProperty("isAdd", checked == null || checked ? "Y" : "N");
                ChatRoutes.recordVisit(store, me.userId, shown.userId);
            } else {
                vo.addProperty("isFriend", 0);
                vo.addProperty("isAttention", "N");
                vo.addProperty("isAdd", "Y");
            }
            Set<String> followed = s.attention.get(shown.userId);
            vo.addProperty("attentionCount", followed == null ? 0 : followed.size());
            vo.addProperty("fansCount", fansCount(s, shown.userId));
            List<Photo> photos = s.photos.get(shown.userId);
            vo.addProperty("photoCount", photos == null ? 0 : photos.size());
            // the effect region (updateUserCity); the profile screens read area unchecked
            JsonObject area = new JsonObject();
            String code = s.city.get(shown.userId);
            area.addProperty("areaCode", code == null ? "" : code);
            area.addProperty("areaName", "");
            for (String[] a : AREAS)
                if (a[0].equals(code))
                    area.addProperty("areaName", a[1]);
            vo.add("area", area);
            // the verification (insertAuthentication) as bean User.AuthenticationList
            JsonArray auths = new JsonArray();
            Auth a = s.auths.get(shown.userId);
            if (a != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", shown.userId);
                o.addProperty("autId", shown.userId);
                o.addProperty("userId", shown.userId);
                o.addProperty("autType", a.autType);
                o.addProperty("approvalStatus", a.authStatus);
                o.addProperty("approvalText", "");
                o.addProperty("authenticationAttachmentList", a.attachments.toString());
                o.addProperty("createTime", a.createTime);
                auths.add(o);
            }
            vo.add("authenticationList", auths);
        }
        JsonObject data = new JsonObject();
        data.add("userInfoIndexVo", vo);
        return data;
    }

    // ---- follows

    /** jsonString {slaveUserId, imie}: the session user follows (or unfollows) slaveUserId. */
    private Object attention(Ctx ctx, boolean follow) {
        User me = ctx.user();
        User other = other(ctx, "slaveUserId");
        if (other == me)
            throw new ApiError("不能关注自己");
        State s = state(ctx.store());
        synchronized (s) {
            Set<String> set = s.attention.computeIfAbsent(me.userId, k -> new LinkedHashSet<>());
            if (follow) {
                Set<String> blocked = ChatRoutes.state(ctx.store()).blacklist.get(other.userId);
                if (blocked != null && blocked.contains(me.userId))
                    throw new ApiError("对方已将你拉黑");
                if (!set.add(other.userId))
                    throw new ApiError("已关注过");
            } else if (!set.remove(other.userId)) {
                throw new ApiError("未关注该用户");
            }
        }
        return null;
    }

    /** form userId: asks that user to follow the session user (one pending request per pair). */
    private Object askFollow(Ctx ctx) {
        User me = ctx.user();
        String to = ctx.form("userId");
        if (to == null || to.isEmpty())
            to = ctx.param("slaveUserId");
        User other = ctx.store().userById(to);
        if (other == null)
            throw new ApiError("用户不存在");
        if (other == me)
            throw new ApiError("不能请求自己关注");
        State s = state(ctx.store());
        synchronized (s) {
            if (follows(ctx.store(), other.userId, me.userId))
                throw new ApiError("对方已关注你");
            for (JsonObject r : s.followRequests)
                if (r.get("toUserId").getAsString().equals(other.userId) && r.get("userId").getAsString().equals(me.userId))
                    throw new ApiError("已经发送请求，不可重复请求");
            s.followRequests.add(followRequest(s, me, other));
        }
        return null;
    }

    /** The session user's received "please follow me" requests, newest first: userMessageVoList. */
    private Object followRequests(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        List<JsonObject> mine = new ArrayList<>();
        synchronized (s) {
            for (int i = s.followRequests.size() - 1; i >= 0; i--)
                if (s.followRequests.get(i).get("toUserId").getAsString().equals(me.userId))
                    mine.add(s.followRequests.get(i).deepCopy());
        }
        return listed(ctx, mine, "userMessageVoList");
    }

    /** jsonString {umId}: removes one of the session user's received requests. */
    private Object deleteFollowRequest(Ctx ctx) {
        User me = ctx.user();
        String umId = ctx.required("umId");
        State s = state(ctx.store());
        synchronized (s) {
            for (int i = 0; i < s.followRequests.size(); i++) {
                JsonObject r = s.followRequests.get(i);
                if (r.get("umId").getAsString().equals(umId)) {
                    if (!r.get("toUserId").getAsString().equals(me.userId))
                        throw new ApiError("无权删除该消息");
                    s.followRequests.remove(i);
                    return null;
                }
            }
        }
        throw new ApiError("消息不存在");
    }

    /** Users the session user does not follow (not self, not blocked): userInfoVoList. */
    private Object notFollowed(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        List<JsonObject> out = new ArrayList<>();
        synchronized (s) {
            Set<String> followed = s.attention.get(me.userId);
            Set<String> blocked = ChatRoutes.state(ctx.store()).blacklist.get(me.userId);
            for (User u : ctx.store().users())
                if (u != me && (followed == null || !followed.contains(u.userId)) && (blocked == null || !blocked.contains(u.userId)))
                    out.add(brief(u));
        }
        return listed(ctx, out, "userInfoVoList");
    }

    /** Whom a user follows (jsonString {userId}, default the session's): userInfoVoList and friendVoList. */
    private Object followedUsers(Ctx ctx) {
        User u = target(ctx);
        State s = state(ctx.store());
        List<JsonObject> out = new ArrayList<>();
        synchronized (s) {
            Set<String> followed = s.attention.get(u.userId);
            if (followed != null)
                for (String id : followed) {
                    User f = ctx.store().userById(id);
                    if (f != null)
                        out.add(brief(f));
                }
        }
        return userList(ctx, out);
    }

    private static JsonObject userList(Ctx ctx, List<JsonObject> all) {
        JsonObject data = listed(ctx, all, "userInfoVoList");
        data.add("friendVoList", data.get("userInfoVoList"));
        return data;
    }

    // ---- fans and gifts

    private static JsonArray rank(Store store, State s, String receiverId, long since) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (long[] g : s.gifts)
            if (String.valueOf(g[1]).equals(receiverId) && g[3] >= since)
                sums.merge(String.valueOf(g[0]), g[2], Long::sum);
        List<Map.Entry<String, Long>> entries = new ArrayList<>(sums.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : entries) {
            User u = store.userById(e.getKey());
            if (u == null)
                continue;
            JsonObject o = brief(u);
            o.addProperty("desc", u.aloneSign);
            o.addProperty("isAuth", "SUCCESS".equals(s.auths.get(u.userId) == null ? "" : s.auths.get(u.userId).authStatus) ? 1 : 0);
            o.addProperty("amount", e.getValue());
            list.add(o);
        }
        return list;
    }

    /** form userId: who gave that user gifts, ranked by amount: all time, last 7 days, today. */
    private Object charmFans(Ctx ctx) {
        User u = target(ctx);
        State s = state(ctx.store());
        long now = System.currentTimeMillis();
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        JsonObject data = new JsonObject();
        synchronized (s) {
            JsonArray all = rank(ctx.store(), s, u.userId, 0);
            JsonArray last = rank(ctx.store(), s, u.userId, now - 7L * 24 * 3600 * 1000);
            JsonArray today = rank(ctx.store(), s, u.userId, dayStart);
            data.addProperty("allRow", all.size());
            data.addProperty("lastRow", last.size());
            data.addProperty("todayRow", today.size());
            data.add("allList", all);
            data.add("lastList", last);
            data.add("todayList", today);
        }
        return data;
    }

    /**
     * Who gave the user (jsonString {userId}) gifts, most first: whoLoveMeVoList with giftGold (CareFragment's
     * careType "0", TuhaoRankFragment's second tab).
     */
    private Object gifters(Ctx ctx) {
        User u = target(ctx);
        State s = state(ctx.store());
        List<JsonObject> out = new ArrayList<>();
        synchronized (s) {
            for (JsonElement e : rank(ctx.store(), s, u.userId, 0)) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("giftGold", String.valueOf(o.get("amount").getAsLong()));
                out.add(o);
            }
        }
        return listed(ctx, out, "whoLoveMeVoList");
    }

    /** form userId: the users who registered through that user's invitation: apprenticeVos. */
    private Object apprentices(Ctx ctx) {
        User master = target(ctx);
        State s = state(ctx.store());
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (Map.Entry<String, String> e : s.apprenticeOf.entrySet()) {
                if (!e.getValue().equals(master.userId))
                    continue;
                User a = ctx.store().userById(e.getKey());
                if (a == null)
                    continue;
                JsonObject o = new JsonObject();
                o.addProperty("apprenticeUserId", a.userId);
                o.addProperty("apprenticeNickName", a.nickName);
                o.addProperty("apprenticeHeadUrl", a.headUrl);
                o.addProperty("createTime", a.createTime);
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("apprenticeVos", list);
        return data;
    }

    /** viewType master: who invited the user (jsonString {userId}, default the session's); apprentice: whom it invited. */
    private Object masterRelationship(Ctx ctx) {
        User u = target(ctx);
        boolean master = "master".equals(ctx.param("viewType"));
        State s = state(ctx.store());
        List<JsonObject> out = new ArrayList<>();
        synchronized (s) {
            for (Map.Entry<String, String> e : s.apprenticeOf.entrySet()) {
                String other = master ? (e.getKey().equals(u.userId) ? e.getValue() : null)
                        : (e.getValue().equals(u.userId) ? e.getKey() : null);
                User o = other == null ? null : ctx.store().userById(other);
                if (o != null)
                    out.add(brief(o));
            }
        }
        return listed(ctx, out, "userInfoVoList");
    }

    // ---- blacklist

    /** The session user's blacklist: userInfoVoList. */
    private Object blacklist(Ctx ctx) {
        User me = ctx.user();
        ChatRoutes.State c = ChatRoutes.state(ctx.store());
        List<JsonObject> out = new ArrayList<>();
        synchronized (c) {
            Set<String> blocked = c.blacklist.get(me.userId);
            if (blocked != null)
                for (String id : blocked) {
                    User u = ctx.store().userById(id);
                    if (u != null)
                        out.add(brief(u));
                }
        }
        return listed(ctx, out, "userInfoVoList");
    }

    /** jsonString {receiveUserId}: takes that user off the session user's blacklist. */
    private Object unblock(Ctx ctx) {
        User me = ctx.user();
        String other = ctx.required("receiveUserId");
        ChatRoutes.State c = ChatRoutes.state(ctx.store());
        synchronized (c) {
            Set<String> blocked = c.blacklist.get(me.userId);
            if (blocked == null || !blocked.remove(other))
                throw new ApiError("该用户不在黑名单中");
        }
        return null;
    }

    // ---- profile edits

    /** form updateFiled (column name) + updateValue: one field of the session user's profile. */
    private Object updateField(Ctx ctx) {
        User me = ctx.user();
        String field = ctx.required("updateFiled");
        String value = ctx.param("updateValue") == null ? "" : ctx.param("updateValue").trim();
        synchronized (ctx.store()) {
            switch (field) {
                case "nick_name":
                    if (value.isEmpty())
                        throw new ApiError("昵称不能为空");
                    if (value.length() > 16)
                        throw new ApiError("昵称不能超过16个字");
                    me.nickName = value;
                    break;
                case "alone_sign": me.aloneSign = value; break;
                case "profession": me.profession = value; break;
                case "home_place": me.homePlace = value; break;
                case "living_place": me.livingPlace = value; break;
                case "height": me.height = value; break;
                case "birthday": me.birthday = num(value, 0); break;
                case "sex": me.sex = num(value, 0); break;
                case "marriage": me.marriage = num(value, 0); break;
                case "educational_background": me.educationalBackground = num(value, 0); break;
                case "wechat": me.wechat = value; break;
                case "qq": me.qq = value; break;
                case "microblog": me.microblog = value; break;
                case "home_page": me.homePage = value; break;
                default:
                    throw new ApiError("不支持修改该字段");
            }
        }
        return null;
    }

    private Object areas(Ctx ctx) {
        JsonArray list = new JsonArray();
        for (String[] a : AREAS) {
            JsonObject o = new JsonObject();
            o.addProperty("areaCode", a[0]);
            o.addProperty("areaName", a[1]);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("areaList", list);
        return data;
    }

    /** form city = an area code of findAllAreaCodeAndName. */
    private Object updateCity(Ctx ctx) {
        User me = ctx.user();
        String code = ctx.required("city");
        for (String[] a : AREAS)
            if (a[0].equals(code) || a[1].equals(code)) {
                State s = state(ctx.store());
                synchronized (s) {
                    s.city.put(me.userId, a[0]);
                }
                synchronized (ctx.store()) {
                    me.livingPlace = a[1];
                }
                return null;
            }
        throw new ApiError("地区不存在");
    }

    /** jsonString {userId, profile}: the signature text of the session user. */
    private Object editProfile(Ctx ctx) {
        User me = ctx.user();
        String profile = ctx.param("profile") == null ? "" : ctx.param("profile");
        if (profile.length() > 30)
            throw new ApiError("签名不能超过30个字");
        synchronized (ctx.store()) {
            me.profile = profile;
        }
        return null;
    }

    // ---- album, avatar, cover

    private JsonObject photoJson(User owner, Photo p) {
        JsonObject o = new JsonObject();
        o.addProperty("photoId", p.photoId);
        o.addProperty("photoUrl", p.photoUrl);
        o.addProperty("headSculpture", p.photoUrl.equals(owner.headUrl) ? "Y" : "N");
        return o;
    }

    /** jsonString {userId}: the album, newest first: photoVoList. */
    private Object photos(Ctx ctx) {
        User owner = target(ctx);
        State s = state(ctx.store());
        List<JsonObject> out = new ArrayList<>();
        synchronized (s) {
            List<Photo> list = s.photos.get(owner.userId);
            if (list != null)
                for (int i = list.size() - 1; i >= 0; i--)
                    out.add(photoJson(owner, list.get(i)));
        }
        return listed(ctx, out, "photoVoList");
    }

    /** The photoList of the JSON as an array (the app sends it as an array or as its JSON text). */
    private static JsonArray photoList(Ctx ctx) {
        JsonElement e = ctx.json().get("photoList");
        if (e != null && e.isJsonPrimitive())
            e = JsonParser.parseString(e.getAsString());
        if (e == null || !e.isJsonArray())
            throw new ApiError("缺少参数photoList");
        return e.getAsJsonArray();
    }

    /** jsonString {photoList: [{photoUrl}...]} or {photoUrl}: adds photos to the session user's album. */
    private Object addPhotos(Ctx ctx) {
        User me = ctx.user();
        List<String> urls = new ArrayList<>();
        if (ctx.json().has("photoList")) {
            for (JsonElement e : photoList(ctx))
                urls.add(e.isJsonObject() ? e.getAsJsonObject().get("photoUrl").getAsString() : e.getAsString());
        } else {
            urls.add(ctx.required("photoUrl"));
        }
        State s = state(ctx.store());
        synchronized (s) {
            List<Photo> list = s.photos.computeIfAbsent(me.userId, k -> new ArrayList<>());
            for (String url : urls) {
                if (url == null || url.trim().isEmpty())
                    throw new ApiError("图片地址不能为空");
                list.add(new Photo(String.valueOf(s.nextId++), url.trim()));
            }
        }
        return null;
    }

    /** jsonString {photoList: [{photoId}...]} or {photoId}: removes photos of the session user. */
    private Object deletePhotos(Ctx ctx) {
        User me = ctx.user();
        List<String> ids = new ArrayList<>();
        if (ctx.json().has("photoList")) {
            for (JsonElement e : photoList(ctx))
                ids.add(e.isJsonObject() ? e.getAsJsonObject().get("photoId").getAsString() : e.getAsString());
        } else {
            ids.add(ctx.required("photoId"));
        }
        State s = state(ctx.store());
        synchronized (s) {
            List<Photo> list = s.photos.get(me.userId);
            for (String id : ids) {
                Photo found = null;
                if (list != null)
                    for (Photo p : list)
                        if (p.photoId.equals(id))
                            found = p;
                if (found == null)
                    throw new ApiError("图片不存在");
                if (found.photoUrl.equals(me.headUrl))
                    throw new ApiError("当前头像不能删除");
                list.remove(found);
            }
        }
        return null;
    }

    /**
     * jsonString {photoUrl, photoId}: with a photoId of the album, that photo becomes the avatar;
     * without one, photoUrl becomes the avatar and joins the album. Verified users keep theirs.
     */
    private Object setAvatar(Ctx ctx) {
        User me = ctx.user();
        String url = ctx.param("photoUrl");
        String photoId = ctx.param("photoId");
        if ("SUCCESS".equals(authStatus(ctx.store(), me.userId)))
            throw new ApiError("已经认证的用户不可修改头像");
        State s = state(ctx.store());
        synchronized (s) {
            List<Photo> list = s.photos.computeIfAbsent(me.userId, k -> new ArrayList<>());
            if (photoId != null && !photoId.isEmpty()) {
                Photo found = null;
                for (Photo p : list)
                    if (p.photoId.equals(photoId))
                        found = p;
                if (found == null)
                    throw new ApiError("图片不存在");
                url = found.photoUrl;
            } else {
                if (url == null || url.trim().isEmpty())
                    throw new ApiError("缺少参数photoUrl");
                url = url.trim();
                list.add(new Photo(String.valueOf(s.nextId++), url));
            }
        }
        synchronized (ctx.store()) {
            me.headUrl = url;
        }
        return null;
    }

    // ---- verification

    /**
     * jsonString {autType, realName, idNumber, attUrl, realHeadUrl, attType, authenticationAttachmentList}:
     * a verification request, pending (CHECKING) until reviewed; a verified user cannot send another.
     */
    private Object verify(Ctx ctx) {
        User me = ctx.user();
        JsonObject json = ctx.json();
        String autType = ctx.param("autType");
        if (autType == null || autType.isEmpty())
            autType = "REAL_NAME";
        Auth a = new Auth();
        a.autType = autType;
        if (json.has("realName") || json.has("idNumber")) {
            a.realName = ctx.required("realName");
            a.idNumber = ctx.required("idNumber");
            if (!a.idNumber.matches("\\d{17}[\\dXx]"))
                throw new ApiError("身份证号码格式不正确");
        }
        JsonElement att = json.get("authenticationAttachmentList");
        if (att != null && att.isJsonPrimitive())
            att = JsonParser.parseString(att.getAsString());
        if (att != null && att.isJsonArray())
            a.attachments = att.getAsJsonArray();
        for (JsonElement e : a.attachments)   // the pictures' addresses, as the server serves them
            for (String k : new String[]{"attUrl", "realHeadUrl"})
                if (e.isJsonObject() && e.getAsJsonObject().has(k))
                    e.getAsJsonObject().addProperty(k, ctx.local(e.getAsJsonObject().get(k).getAsString()));
        if (json.has("attUrl"))
            a.attachments.add(ctx.param("attUrl"));
        if (a.attachments.size() == 0)
            throw new ApiError("请上传认证资料");
        State s = state(ctx.store());
        synchronized (s) {
            Auth old = s.auths.get(me.userId);
            if (old != null && "SUCCESS".equals(old.authStatus))
                throw new ApiError("您已通过认证");
            if (old != null && "CHECKING".equals(old.authStatus))
                throw new ApiError("认证审核中，请耐心等待");
            s.auths.put(me.userId, a);
        }
        WalletRoutes.setApproval(ctx.store(), me.userId, "CHECKING");
        return null;
    }

    /** The session user's verification: authStatus ("" none / CHECKING / SUCCESS / FAILED), realName, telephone, createTime. */
    private Object verification(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        JsonObject data = new JsonObject();
        synchronized (s) {
            Auth a = s.auths.get(me.userId);
            data.addProperty("authStatus", a == null ? "" : a.authStatus);
            data.addProperty("realName", a == null ? "" : a.realName);
            data.addProperty("telephone", me.telephone);
            data.addProperty("createTime", a == null ? 0 : a.createTime);
        }
        return data;
    }

    // ---- settings, achievements, profit plan

    /** form type Y/N (or 1/0): whether friend requests to the session user need approval. */
    private Object addFriendSwitch(Ctx ctx) {
        User me = ctx.user();
        String type = ctx.required("type");
        boolean checked = "Y".equalsIgnoreCase(type) || "1".equals(type) || "true".equalsIgnoreCase(type);
        if (!checked && !("N".equalsIgnoreCase(type) || "0".equals(type) || "false".equalsIgnoreCase(type)))
            throw new ApiError("参数格式错误");
        State s = state(ctx.store());
        synchronized (s) {
            s.addFriendChecked.put(me.userId, checked);
        }
        return null;
    }

    /** jsonString {userId}: that user's achievements, newest first: {achievementList}. */
    private Object achievements(Ctx ctx) {
        User u = target(ctx);
        State s = state(ctx.store());
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (int i = s.achievements.size() - 1; i >= 0; i--) {
                Achievement a = s.achievements.get(i);
                if (a.userId.equals(u.userId))
                    list.add(ReplacementServer.GSON.toJsonTree(a));
            }
        }
        JsonObject data = new JsonObject();
        data.add("achievementList", list);
        return data;
    }

    private static JsonObject planItem(String title, String details, int order, boolean grey, String remark, long userCreateTime) {
        JsonObject o = new JsonObject();
        o.addProperty("activityTitle", title);
        o.addProperty("details", details);
        o.addProperty("details2", "");
        o.addProperty("parameter1", "");
        o.addProperty("parameter2", "");
        o.addProperty("parameter3", "");
        o.addProperty("order", order);
        o.addProperty("isGrey", grey ? "Y" : "N");
        o.addProperty("isNewPeople", 0);
        o.addProperty("userCreateTime", userCreateTime);
        o.addProperty("remark", remark);
        return o;
    }

    /**
     * The profit plan's page (getActivity with type ANDROID, sent by ProfitPlanActivity; the events
     * list sends type android and is WalletRoutes'): the stored plan items ({@link State#planItems}), the daily
     * reward (order 2) greyed once taken today. data {articleVos}. WalletRoutes' getActivity hands
     * type ANDROID here.
     */
    public static Object profitPlan(Ctx ctx) {
        User me = ctx.user();
        long today = java.time.LocalDate.now().toEpochDay();
        State s = state(ctx.store());
        Long last;
        synchronized (s) {
            last = s.rewardReceived.get(me.userId);
        }
        List<JsonObject> all = new ArrayList<>();
        synchronized (s) {
            for (String[] item : s.planItems) {
                int order = Integer.parseInt(item[2]);
                all.add(planItem(item[0], item[1], order, order == 2 && last != null && last == today, item[3], me.createTime));
            }
        }
        return listed(ctx, all, "articleVos");
    }

    /** The daily reward of the profit plan: once a day, 10 gold. */
    private Object receiveReward(Ctx ctx) {
        User me = ctx.user();
        long today = java.time.LocalDate.now().toEpochDay();
        State s = state(ctx.store());
        synchronized (s) {
            Long last = s.rewardReceived.get(me.userId);
            if (last != null && last == today)
                throw new ApiError("今日已领取");
            s.rewardReceived.put(me.userId, today);
        }
        WalletRoutes.addGold(ctx.store(), me.userId, 10, "收益计划每日奖励");
        return null;
    }

    // ---- search

    /**
     * selectUserInfoAndOpusAndArticleBySearchText: searchText, type (USER: users; OPUS, ARTICLE or VXIU: those
     * works; none: both), pageNo, pageSize: searchVoList. A user is found by nick name, account or id; a work by
     * its title (a private work by nobody). Each row as the search screens read it (bean Search.SearchVoList: id,
     * type, name, icon (an OPUS's MV / MUSIC, else its picture), imgUrl, content; the user tab's User fields).
     */
    private Object search(Ctx ctx) {
        String text = ctx.param("searchText");
        if (text == null || text.trim().isEmpty())
            throw new ApiError("请输入搜索内容");
        text = text.trim().toLowerCase();
        User me = ctx.userOrNull();
        List<JsonObject> out = new ArrayList<>();
        String type = ctx.param("type");
        boolean all = type == null || type.isEmpty();
        boolean users = all || "USER".equalsIgnoreCase(type) || "0".equals(type);
        for (User u : users ? ctx.store().users() : new ArrayList<User>()) {
            if (u == me)
                continue;
            if (u.nickName.toLowerCase().contains(text) || u.userName.toLowerCase().contains(text) || u.userId.equals(text)) {
                JsonObject o = brief(u);
                o.addProperty("id", u.userId);
                o.addProperty("type", "USER");
                o.addProperty("name", u.nickName);
                o.addProperty("icon", u.headUrl);
                o.addProperty("imgUrl", u.headUrl);
                o.addProperty("content", u.aloneSign);
                o.addProperty("userTitle", u.userTitle.isEmpty() ? "1" : u.userTitle);
                o.addProperty("isFriend", me == null ? 0 : friendState(ctx.store(), me.userId, u.userId));
                out.add(o);
            }
        }
        List<WorksRoutes.Work> works = new ArrayList<>();
        WorksRoutes.State ws = WorksRoutes.state(ctx.store());
        synchronized (ws) {
            for (WorksRoutes.Work w : ws.works.values())
                if ((all || w.kind.equalsIgnoreCase(type)) && w.title.toLowerCase().contains(text))
                    works.add(0, w);
        }
        for (WorksRoutes.Work w : works) {
            if (MediaRoutes.isPrivate(ctx.store(), w.id))
                continue;
            User owner = ctx.store().userById(w.userId);
            JsonObject o = new JsonObject();
            o.addProperty("id", w.id);
            o.addProperty("type", w.kind);
            o.addProperty("name", w.title);
            o.addProperty("icon", "OPUS".equals(w.kind) ? w.format : w.cover);
            o.addProperty("imgUrl", w.cover);
            o.addProperty("content", w.content);
            o.addProperty("userId", w.userId);
            o.addProperty("nickName", owner == null ? "" : owner.nickName);
            o.addProperty("headUrl", owner == null ? "" : owner.headUrl);
            out.add(o);
        }
        return listed(ctx, out, "searchVoList");
    }

    /**
     * selectUserInfoByUserNameOrNickName (the add-friend and add-care search): AES{userName} (the typed text),
     * pageNo, pageSize: userInfoVoList, the users whose nick name or account holds it.
     */
    private Object searchUsers(Ctx ctx) {
        String text = ctx.required("userName").toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (User u : ctx.store().users())
            if (u.nickName.toLowerCase().contains(text) || u.userName.toLowerCase().contains(text))
                out.add(brief(u));
        return listed(ctx, out, "userInfoVoList");
    }
}
