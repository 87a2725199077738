package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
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
 * Chat part: friends (one-way "add" edges; both ways = friends), remarks, blacklist, friend groups
 * ("circles") with members, leaders and child groups, recommended users, phone-book matching and SMS
 * invites, recent visitors, the "discovered" notices (comments, likes, shares, gifts on one's works)
 * and user messages. The group number (groupNo) is the IM group id: {@link #groupMemberNames} gives the
 * IM stand-in the members of a group.
 */
public class ChatRoutes implements ReplacementServer.Routes {

    static final String DISC = "api/discovered/discoveredRest/discoveredService/";
    static final String USER = AccountRoutes.USER;
    static final String SMS = AccountRoutes.SMS;

    /** One "add friend" edge: master added slave. */
    public static final class Friend {
        final long id;
        final String masterId;
        final String slaveId;
        String remark = "";
        final long createTime = System.currentTimeMillis();

        Friend(long id, String masterId, String slaveId) {
            this.id = id;
            this.masterId = masterId;
            this.slaveId = slaveId;
        }
    }

    public static final class Member {
        final String userId;
        String groupUserType = "ORDINARY";   // the app's names: GROPUMAIN (creator) / MANAGER / ORDINARY
        String groupUserTitle = "";
        String groupUserJob = "";
        final long createTime = System.currentTimeMillis();

        Member(String userId) {
            this.userId = userId;
        }
    }

    public static final class Group {
        final long id;
        final String groupId;
        final String groupNo;
        String groupName;
        String groupHead;
        String groupProfiles;
        String groupBulletin;
        String groupNotice = "";
        String jobResponsibility = "";
        String livingPlace;
        String type;
        double longitude;
        double latitude;
        String parentGroupId;
        final String ownerId;
        final long createTime = System.currentTimeMillis();
        final Map<String, Member> members = new LinkedHashMap<>();

        Group(long id, String ownerId) {
            this.id = id;
            this.groupId = String.valueOf(id);
            this.groupNo = "g" + (100000000L + id);
            this.ownerId = ownerId;
        }
    }

    /** A page visit: visitor looked at owner's page. */
    static final class Visit {
        final String visitorId;
        final String ownerId;
        final long time = System.currentTimeMillis();
        boolean read;

        Visit(String visitorId, String ownerId) {
            this.visitorId = visitorId;
            this.ownerId = ownerId;
        }
    }

    /** The chat part's state, kept in the store ({@link Store#part}). */
    public static final class State {
        long nextId = 1;
        final List<Friend> friends = new ArrayList<>();
        final Map<String, Group> groups = new LinkedHashMap<>();          // by groupId
        final Map<String, Set<String>> blacklist = new LinkedHashMap<>(); // userId -> blocked userIds
        final List<String[]> smsInvites = new ArrayList<>();              // {userId, telephone}
        final List<Visit> visits = new ArrayList<>();
        final List<JsonObject> discovered = new ArrayList<>();           // notices, each with receiverId
        final List<JsonObject> userMessages = new ArrayList<>();
    }

    public static State state(Store store) {
        return store.part(State.class, State::new);
    }

    // ---- hooks for other areas (IM stand-in, profiles, comments)

    /** The IM account names (userName) of a group's members, by groupNo; empty when there is none. */
    public static List<String> groupMemberNames(Store store, String groupNo) {
        State s = state(store);
        List<String> names = new ArrayList<>();
        synchronized (s) {
            Group g = groupByNo(s, groupNo);
            if (g != null)
                for (String id : g.members.keySet()) {
                    User u = store.userById(id);
                    if (u != null)
                        names.add(u.userName);
                }
        }
        return names;
    }

    /** A group made by ownerId (its leader) with these other members; returns its groupNo (the IM group id). */
    public static String newGroup(Store store, String ownerId, String groupName, String... memberIds) {
        State s = state(store);
        synchronized (s) {
            Group g = new Group(s.nextId++, ownerId);
            g.groupName = groupName;
            g.groupHead = g.groupProfiles = g.groupBulletin = g.livingPlace = g.type = "";
            Member owner = new Member(ownerId);
            owner.groupUserType = "GROPUMAIN";
            g.members.put(ownerId, owner);
            for (String id : memberIds)
                g.members.put(id, new Member(id));
            s.groups.put(g.groupId, g);
            return g.groupNo;
        }
    }

    /** A group's detail as selectFriendGroupByGroupNo answers it ({friendGroupAndMemberVo}), or null. */
    public static JsonObject groupDetail(Store store, String groupNo, String viewerId) {
        State s = state(store);
        synchronized (s) {
            Group g = groupByNo(s, groupNo);
            return g == null ? null : new ChatRoutes().detailJson(store, s, g, viewerId);
        }
    }

    /** Records that visitor opened owner's page (for findUserPageVo). */
    public static void recordVisit(Store store, String visitorId, String ownerId) {
        if (visitorId == null || ownerId == null || visitorId.equals(ownerId))
            return;
        State s = state(store);
        synchronized (s) {
            s.visits.add(new Visit(visitorId, ownerId));
        }
    }

    /**
     * Records a "discovered" notice for receiverId: discoveredType COMMENT / ADMIRE / SHARE / GIFT, type
     * the kind of work (OPUS, ARTICLE, VXIU, DYNAMIC...), commonId and commonTitle the work.
     */
    public static void recordDiscovered(Store store, String receiverId, User giver, String discoveredType,
                                        String type, String commonId, String commonTitle, String text) {
        State s = state(store);
        JsonObject o = new JsonObject();
        synchronized (s) {
            o.addProperty("discoveredId", String.valueOf(s.nextId++));
        }
        o.addProperty("receiverId", receiverId);
        o.addProperty("discoveredType", discoveredType);
        o.addProperty("type", type);
        o.addProperty("discoveredText", text == null ? "" : text);
        o.addProperty("headUrl", giver.headUrl);
        o.addProperty("nickName", giver.nickName);
        o.addProperty("userId", giver.userId);
        o.addProperty("commonId", commonId);
        o.addProperty("commonTitle", commonTitle == null ? "" : commonTitle);
        // the date as the app's dates read (yyyy-MM-dd HH:mm): the notice list shows it as it comes
        o.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date()));
        o.addProperty("isReply", "N");
        o.addProperty("remark", "");
        synchronized (s) {
            s.discovered.add(0, o);
        }
    }

    /** from asks to: the one "add" edge that addNewFriend makes. */
    public static void requestFriend(Store store, String from, String to) {
        State s = state(store);
        synchronized (s) {
            if (edge(s, from, to) == null)
                s.friends.add(new Friend(s.nextId++, from, to));
        }
    }

    /** Makes a and b friends (an "add" edge each way), as an accepted request does. */
    public static void makeFriends(Store store, String a, String b) {
        State s = state(store);
        synchronized (s) {
            if (edge(s, a, b) == null)
                s.friends.add(new Friend(s.nextId++, a, b));
            if (edge(s, b, a) == null)
                s.friends.add(new Friend(s.nextId++, b, a));
        }
    }

    /** Whether userId put blockedId on the blacklist (insertBlacklist). */
    public static boolean isBlocked(Store store, String userId, String blockedId) {
        State s = state(store);
        synchronized (s) {
            Set<String> blocked = s.blacklist.get(userId);
            return blocked != null && blocked.contains(blockedId);
        }
    }

    /** True when a and b have added each other. */
    public static boolean areFriends(Store store, String a, String b) {
        State s = state(store);
        synchronized (s) {
            return edge(s, a, b) != null && edge(s, b, a) != null;
        }
    }

    @Override
    public void register(ReplacementServer server) {
        server.post(DISC + "addNewFriend", this::addFriend);
        server.post(DISC + "insertFriend", this::addFriend);
        server.post(DISC + "editHideHe", this::acceptFriend);
        server.post(DISC + "deleteFriendByMasterUserIdAndSlaveUserId", this::deleteFriend);
        server.post(DISC + "updateFriendRemarkByMasterUserIdAndSlaveUserId", this::remark);
        server.post(DISC + "selectFriendByMasterUserId", this::friendList);
        server.post(DISC + "selectFriendByMasterUserIdAndUserNameList", this::friendsByNames);
        server.post(DISC + "insertFriendGroup", this::createGroup);
        server.post(DISC + "insertFriendGroupChildByParentGroupId", this::createChildGroup);
        server.post(DISC + "insertFriendGroupMember", this::addMembers);
        server.post(DISC + "deleteFriendGroupMemberByGroupIdAndUserId", this::removeMember);
        server.post(DISC + "deleteFriendGroupMemberByGroupId", this::dissolve);
        server.post(DISC + "selectFriendGroupByGroupNo", this::groupDetail);
        server.post(DISC + "selectFriendGroupByUserId", this::myGroups);
        server.post(DISC + "updateGroupByGroupId", this::updateGroup);
        server.post(DISC + "updateGroupUserTitleAndGroupUserType", this::changeRank);
        server.post(DISC + "selectUserDiscoveredVo", this::discovered);
        server.post(DISC + "updateDiscoveredIsReply", this::discoveredReplied);
        server.post(USER + "findNotFriendUserByRand", this::recommended);
        server.post(USER + "selectHXGroupUserLine", this::groupOnline);
        server.post(USER + "queryUserTelephonefriends", this::phoneFriends);
        server.post(USER + "findUserPageVo", this::visitors);
        server.post(USER + "insertBlacklist", this::block);
        server.post(SMS + "sendInvitingFriends", this::smsInvite);
        server.post(SMS + "insertUserMessage", this::userMessage);
    }

    // ---- friends

    private static Friend edge(State s, String master, String slave) {
        for (Friend f : s.friends)
            if (f.masterId.equals(master) && f.slaveId.equals(slave))
                return f;
        return null;
    }

    private static User other(Ctx ctx, String field) {
        User u = ctx.store().userById(ctx.required(field));
        if (u == null)
            throw new ApiError("用户不存在");
        return u;
    }

    /** The session user adds slaveUserId (isAsk Y: a request; N: accepting one). */
    private Object addFriend(Ctx ctx) {
        User me = ctx.user();
        User slave = other(ctx, "slaveUserId");
        if (slave.userId.equals(me.userId))
            throw new ApiError("不能添加自己为好友");
        State s = state(ctx.store());
        synchronized (s) {
            Set<String> blocked = s.blacklist.get(slave.userId);
            if (blocked != null && blocked.contains(me.userId))
                throw new ApiError("对方拒绝添加你为好友");
            if (edge(s, me.userId, slave.userId) == null)
                s.friends.add(new Friend(s.nextId++, me.userId, slave.userId));
        }
        return null;
    }

    /** The session user accepts slaveUserId's request: both edges exist afterwards. */
    private Object acceptFriend(Ctx ctx) {
        User me = ctx.user();
        User slave = other(ctx, "slaveUserId");
        State s = state(ctx.store());
        synchronized (s) {
            if (edge(s, slave.userId, me.userId) == null)
                throw new ApiError("对方没有向你发出好友请求");
            if (edge(s, me.userId, slave.userId) == null)
                s.friends.add(new Friend(s.nextId++, me.userId, slave.userId));
        }
        return null;
    }

    private Object deleteFriend(Ctx ctx) {
        User me = ctx.user();
        String slaveId = ctx.required("slaveUserId");
        State s = state(ctx.store());
        synchronized (s) {
            boolean removed = s.friends.removeIf(f -> f.masterId.equals(me.userId) && f.slaveId.equals(slaveId)
                    || f.masterId.equals(slaveId) && f.slaveId.equals(me.userId));
            if (!removed)
                throw new ApiError("对方不是你的好友");
        }
        return null;
    }

    private Object remark(Ctx ctx) {
        User me = ctx.user();
        String slaveId = ctx.required("slaveUserId");
        String remark = ctx.param("remark");
        State s = state(ctx.store());
        synchronized (s) {
            Friend f = edge(s, me.userId, slaveId);
            if (f == null)
                throw new ApiError("对方不是你的好友");
            f.remark = remark == null ? "" : remark.trim();
        }
        return null;
    }

    private JsonObject friendJson(Store store, State s, Friend f) {
        User u = store.userById(f.slaveId);
        JsonObject o = new JsonObject();
        o.addProperty("friendId", String.valueOf(f.id));
        o.addProperty("userId", u.userId);
        o.addProperty("userName", u.userName);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headUrl", u.headUrl);
        o.addProperty("aloneSign", u.aloneSign);
        o.addProperty("remark", f.remark);
        o.addProperty("createTime", f.createTime);
        o.addProperty("isFriend", edge(s, f.slaveId, f.masterId) != null ? "1" : "0");
        o.addProperty("onlineStatus", store.imPassword(u.userName) != null && online(store, u) ? "ONLINE" : "OFFLINE");
        return o;
    }

    /** Online = has an IM account and logged in within the last hour (the launch records say when). */
    private static boolean online(Store store, User u) {
        long hourAgo = System.currentTimeMillis() - 3600 * 1000L;
        for (Map<String, String> r : store.loginRecords()) {
            if (u.userId.equals(r.get("userId"))) {
                try {
                    if (Long.parseLong(r.getOrDefault("time", "0")) >= hourAgo)
                        return true;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return false;
    }

    /** The users userId (default: the session user) has added. */
    private Object friendList(Ctx ctx) {
        String userId = ctx.param("userId");
        if (userId == null || userId.trim().isEmpty())
            userId = ctx.user().userId;
        State s = state(ctx.store());
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (Friend f : s.friends)
                if (f.masterId.equals(userId) && ctx.store().userById(f.slaveId) != null)
                    list.add(friendJson(ctx.store(), s, f));
        }
        JsonObject data = new JsonObject();
        data.add("friendVoList", list);
        data.add("userInfoVoList", list); // CareFragment's careType "2" reads the same rows as BlackList
        return data;
    }

    /** The session user's friends among the given account names (friendGroupMemberVoList / userName). */
    private Object friendsByNames(Ctx ctx) {
        User me = ctx.user();
        Set<String> names = new LinkedHashSet<>();
        JsonElement list = ctx.json().get("friendGroupMemberVoList");
        if (list != null && list.isJsonArray())
            for (JsonElement e : list.getAsJsonArray()) {
                if (e.isJsonObject() && e.getAsJsonObject().has("userName"))
                    names.add(e.getAsJsonObject().get("userName").getAsString());
                else if (e.isJsonPrimitive())
                    names.add(e.getAsString());
            }
        String one = ctx.param("userName");
        if (one != null && !one.isEmpty())
            names.add(one);
        State s = state(ctx.store());
        JsonArray out = new JsonArray();
        synchronized (s) {
            for (Friend f : s.friends) {
                User u = ctx.store().userById(f.slaveId);
                if (f.masterId.equals(me.userId) && u != null && names.contains(u.userName))
                    out.add(friendJson(ctx.store(), s, f));
            }
        }
        JsonObject data = new JsonObject();
        data.add("friendVoList", out);
        return data;
    }

    private Object block(Ctx ctx) {
        User me = ctx.user();
        User other = other(ctx, "receiveUserId");
        State s = state(ctx.store());
        synchronized (s) {
            s.blacklist.computeIfAbsent(me.userId, k -> new LinkedHashSet<>()).add(other.userId);
        }
        return null;
    }

    // ---- groups

    private static Group groupByNo(State s, String groupNo) {
        for (Group g : s.groups.values())
            if (g.groupNo.equals(groupNo))
                return g;
        return null;
    }

    private static Group group(Ctx ctx, State s) {
        String id = ctx.param("groupId");
        Group g = id == null ? null : s.groups.get(id);
        if (g == null && ctx.param("groupNo") != null)
            g = groupByNo(s, ctx.param("groupNo"));
        if (g == null)
            throw new ApiError("群不存在");
        return g;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Adds the users of friendGroupMemberVoList (by userId, else userName) to the group. */
    private static void addListed(Ctx ctx, Group g) {
        JsonElement list = ctx.json().get("friendGroupMemberVoList");
        if (list == null || !list.isJsonArray())
            return;
        for (JsonElement e : list.getAsJsonArray()) {
            if (!e.isJsonObject())
                continue;
            JsonObject o = e.getAsJsonObject();
            User u = ctx.store().userById(str(o, "userId"));
            if (u == null && str(o, "userName") != null)
                u = ctx.store().userByName(str(o, "userName"));
            if (u != null && !g.members.containsKey(u.userId))
                g.members.put(u.userId, new Member(u.userId));
        }
    }

    private static double num(String v) {
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject groupJson(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("groupId", g.groupId);
        o.addProperty("groupNo", g.groupNo);
        o.addProperty("groupName", g.groupName);
        o.addProperty("groupHead", g.groupHead);
        o.addProperty("groupProfiles", g.groupProfiles);
        o.addProperty("groupBulletin", g.groupBulletin);
        o.addProperty("groupNotice", g.groupNotice);
        o.addProperty("jobResponsibility", g.jobResponsibility);
        o.addProperty("livingPlace", g.livingPlace);
        o.addProperty("type", g.type);
        o.addProperty("qrCode", g.groupNo);
        o.addProperty("grade", 1);
        o.addProperty("peopleNumber", g.members.size());
        o.addProperty("longitude", g.longitude);
        o.addProperty("latitude", g.latitude);
        o.addProperty("createTime", g.createTime);
        o.addProperty("parentGroupId", g.parentGroupId == null ? "" : g.parentGroupId);   // "": no parent group
        return o;
    }

    private Object createGroup(Ctx ctx) {
        User me = ctx.user();
        String name = ctx.required("groupName");
        State s = state(ctx.store());
        Group g;
        synchronized (s) {
            g = new Group(s.nextId++, me.userId);
            g.groupName = name;
            g.groupHead = nz(ctx.param("groupHead"));
            g.groupProfiles = nz(ctx.param("groupProfiles"));
            g.groupBulletin = nz(ctx.param("groupBulletin"));
            g.livingPlace = nz(ctx.param("livingPlace"));
            g.type = nz(ctx.param("type"));
            g.longitude = num(ctx.param("longitude"));
            g.latitude = num(ctx.param("latitude"));
            Member owner = new Member(me.userId);
            owner.groupUserType = "GROPUMAIN";
            g.members.put(me.userId, owner);
            addListed(ctx, g);
            s.groups.put(g.groupId, g);
        }
        JsonObject data = new JsonObject();
        data.add("friendGroup", groupJson(g));
        return data;
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    private Object createChildGroup(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        Group child;
        synchronized (s) {
            Group parent = group(ctx, s);
            if (!parent.members.containsKey(me.userId))
                throw new ApiError("你不是该群成员");
            child = new Group(s.nextId++, me.userId);
            child.groupName = parent.groupName;
            child.groupHead = parent.groupHead;
            child.groupProfiles = parent.groupProfiles;
            child.groupBulletin = parent.groupBulletin;
            child.livingPlace = parent.livingPlace;
            child.type = parent.type;
            child.parentGroupId = parent.groupId;
            Member owner = new Member(me.userId);
            owner.groupUserType = "GROPUMAIN";
            child.members.put(me.userId, owner);
            addListed(ctx, child);
            s.groups.put(child.groupId, child);
        }
        JsonObject data = new JsonObject();
        data.add("friendGroup", groupJson(child));
        return data;
    }

    /** Joins the listed users (or the session user itself, when the list is empty) to the group. */
    private Object addMembers(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Group g = group(ctx, s);
            int before = g.members.size();
            addListed(ctx, g);
            String userId = ctx.param("userId");
            User u = userId != null ? ctx.store().userById(userId) : null;
            if (u != null && !g.members.containsKey(u.userId))
                g.members.put(u.userId, new Member(u.userId));
            if (g.members.size() == before && !g.members.containsKey(me.userId))
                g.members.put(me.userId, new Member(me.userId));
        }
        return null;
    }

    private static boolean canManage(Group g, String userId) {
        Member m = g.members.get(userId);
        return m != null && ("GROPUMAIN".equals(m.groupUserType) || "MANAGER".equals(m.groupUserType));
    }

    /** A member leaves, or a leader or manager removes one. */
    private Object removeMember(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Group g = group(ctx, s);
            String userId = ctx.param("userId");
            if (userId == null && ctx.param("userName") != null) {
                User u = ctx.store().userByName(ctx.param("userName"));
                userId = u == null ? null : u.userId;
            }
            if (userId == null || !g.members.containsKey(userId))
                throw new ApiError("该用户不在群中");
            if (!userId.equals(me.userId) && !canManage(g, me.userId))
                throw new ApiError("没有权限");
            if (userId.equals(g.ownerId) && !userId.equals(me.userId))
                throw new ApiError("不能移除群主");
            g.members.remove(userId);
        }
        return null;
    }

    /** The leader dissolves the group. */
    private Object dissolve(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Group g = group(ctx, s);
            if (!g.ownerId.equals(me.userId))
                throw new ApiError("只有群主可以解散群");
            s.groups.remove(g.groupId);
        }
        return null;
    }

    private JsonObject detailJson(Store store, State s, Group g, String viewerId) {
        JsonObject vo = groupJson(g);
        JsonArray members = new JsonArray();
        int male = 0, female = 0;
        for (Member m : g.members.values()) {
            User u = store.userById(m.userId);
            if (u == null)
                continue;
            if (u.sex == 1)
                male++;
            else if (u.sex == 2)
                female++;
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.userId);
            o.addProperty("userName", u.userName);
            o.addProperty("nickName", u.nickName);
            o.addProperty("headUrl", u.headUrl);
            o.addProperty("groupId", g.groupId);
            o.addProperty("groupNo", g.groupNo);
            o.addProperty("groupUserType", m.groupUserType);
            o.addProperty("groupUserTitle", m.groupUserTitle);
            o.addProperty("groupUserJob", m.groupUserJob);
            o.addProperty("createTime", m.createTime);
            Friend f = viewerId == null ? null : edge(s, viewerId, u.userId);
            o.addProperty("isFriend", f != null && edge(s, u.userId, viewerId) != null);
            if (f != null)
                o.addProperty("remark", f.remark);
            members.add(o);
        }
        vo.addProperty("maleCount", male);
        vo.addProperty("femaleCount", female);
        vo.addProperty("totalCount", members.size());
        for (Group c : s.groups.values())
            if (g.groupId.equals(c.parentGroupId) && c.members.containsKey(viewerId)) {
                vo.addProperty("childGroupId", c.groupId);
                vo.addProperty("childGroupNo", c.groupNo);
            }
        vo.add("friendGroupMemberVoList", members);
        JsonObject data = new JsonObject();
        data.add("friendGroupAndMemberVo", vo);
        return data;
    }

    private Object groupDetail(Ctx ctx) {
        User me = ctx.userOrNull();
        State s = state(ctx.store());
        synchronized (s) {
            Group g = groupByNo(s, ctx.required("groupNo"));
            if (g == null)
                throw new ApiError("群不存在");
            return detailJson(ctx.store(), s, g, me == null ? null : me.userId);
        }
    }

    /** The groups the session user is in, newest first, a page at a time. */
    private Object myGroups(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        List<Group> mine = new ArrayList<>();
        synchronized (s) {
            for (Group g : s.groups.values())
                if (g.members.containsKey(me.userId))
                    mine.add(g);
        }
        Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (Group g : page(ctx, mine))
            list.add(groupJson(g));
        JsonObject data = new JsonObject();
        data.add("friendGroupList", list);
        return data;
    }

    private static <T> List<T> page(Ctx ctx, List<T> all) {
        int pageNo = (int) Math.max(1, num(ctx.param("pageNo")));
        int pageSize = (int) num(ctx.param("pageSize"));
        if (pageSize <= 0)
            return all;
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private Object updateGroup(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Group g = group(ctx, s);
            if (!canManage(g, me.userId))
                throw new ApiError("没有权限");
            if (ctx.param("groupName") != null && !ctx.param("groupName").trim().isEmpty())
                g.groupName = ctx.param("groupName").trim();
            if (ctx.param("groupHead") != null)
                g.groupHead = ctx.param("groupHead");
            if (ctx.param("groupProfiles") != null)
                g.groupProfiles = ctx.param("groupProfiles");
            if (ctx.param("groupBulletin") != null)
                g.groupBulletin = ctx.param("groupBulletin");
            if (ctx.param("jobResponsibility") != null)
                g.jobResponsibility = ctx.param("jobResponsibility");
            if (ctx.param("groupNotice") != null)
                g.groupNotice = ctx.param("groupNotice");
            if (ctx.param("longitude") != null)
                g.longitude = num(ctx.param("longitude"));
            if (ctx.param("latitude") != null)
                g.latitude = num(ctx.param("latitude"));
        }
        return null;
    }

    /** The leader sets members' titles and types (MANAGER / ORDINARY; GROPUMAIN hands the group over). */
    private Object changeRank(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Group g = group(ctx, s);
            if (!canManage(g, me.userId))
                throw new ApiError("没有权限");
            JsonElement list = ctx.json().get("friendGroupMemberVoList");
            if (list != null && list.isJsonArray())
                for (JsonElement e : list.getAsJsonArray()) {
                    if (!e.isJsonObject())
                        continue;
                    JsonObject o = e.getAsJsonObject();
                    Member m = g.members.get(str(o, "userId"));
                    if (m == null)
                        continue;
                    if (str(o, "groupUserTitle") != null)
                        m.groupUserTitle = str(o, "groupUserTitle");
                    if (str(o, "groupUserType") != null)
                        m.groupUserType = str(o, "groupUserType");
                    if (str(o, "groupUserJob") != null)
                        m.groupUserJob = str(o, "groupUserJob");
                }
            return detailJson(ctx.store(), s, g, me.userId);
        }
    }

    /** Members of the group (by groupNo) who are online. */
    private Object groupOnline(Ctx ctx) {
        State s = state(ctx.store());
        JsonArray list = new JsonArray();
        synchronized (s) {
            Group g = groupByNo(s, ctx.required("groupNo"));
            if (g == null)
                throw new ApiError("群不存在");
            for (String id : g.members.keySet()) {
                User u = ctx.store().userById(id);
                if (u != null && online(ctx.store(), u))
                    list.add(ctx.store().userJson(u));
            }
        }
        JsonObject data = new JsonObject();
        data.add("userInfoList", list);
        return data;
    }

    // ---- people

    /** Users the session user has not added yet, in random order, a page at a time. */
    private Object recommended(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        List<User> others = new ArrayList<>();
        synchronized (s) {
            for (User u : ctx.store().users())
                if (!u.userId.equals(me.userId) && edge(s, me.userId, u.userId) == null)
                    others.add(u);
        }
        Collections.shuffle(others);
        JsonArray list = new JsonArray();
        for (User u : page(ctx, others)) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.userId);
            o.addProperty("userName", u.userName);
            o.addProperty("nickName", u.nickName);
            o.addProperty("headUrl", u.headUrl);
            o.addProperty("createTime", u.createTime);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("userInfoVoList", list);
        return data;
    }

    /**
     * Matches phone-book numbers (telNumber: "name:number" pairs or bare numbers, comma separated)
     * against users: isUser 1 already added, 2 a user not added yet, 0 not a user.
     */
    private Object phoneFriends(Ctx ctx) {
        User me = ctx.user();
        String tel = ctx.required("telNumber");
        State s = state(ctx.store());
        JsonArray list = new JsonArray();
        for (String entry : tel.split("[,;]")) {
            entry = entry.trim();
            if (entry.isEmpty())
                continue;
            String name = "";
            String number = entry;
            int colon = entry.lastIndexOf(':');
            if (colon >= 0) {
                name = entry.substring(0, colon).trim();
                number = entry.substring(colon + 1);
            }
            number = number.replaceAll("[^0-9]", "");
            if (number.startsWith("86") && number.length() == 13)
                number = number.substring(2);
            JsonObject o = new JsonObject();
            o.addProperty("telephone", number);
            o.addProperty("telName", name.isEmpty() ? number : name);
            User u = ctx.store().userByPhone(number);
            if (u != null && !u.userId.equals(me.userId)) {
                boolean added;
                synchronized (s) {
                    added = edge(s, me.userId, u.userId) != null;
                }
                o.addProperty("isUser", added ? 1 : 2);
                o.addProperty("userId", u.userId);
                o.addProperty("userName", u.userName);
                o.addProperty("headUrl", u.headUrl);
            } else {
                o.addProperty("isUser", 0);
            }
            list.add(o);
        }
        return list;
    }

    /** No SMS can be sent: the invite is recorded (one per user and number). */
    private Object smsInvite(Ctx ctx) {
        User me = ctx.user();
        String telephone = AccountRoutes.phone(ctx.param("telephone"));
        if (ctx.store().userByPhone(telephone) != null)
            throw new ApiError("该手机号已注册");
        State s = state(ctx.store());
        synchronized (s) {
            for (String[] i : s.smsInvites)
                if (i[0].equals(me.userId) && i[1].equals(telephone))
                    throw new ApiError("已邀请过该号码");
            s.smsInvites.add(new String[]{me.userId, telephone});
        }
        System.out.println("[server] SMS invite from " + me.userId + " to " + telephone);
        return null;
    }

    /** A message to userId (friend request note, group news...), kept for that user. */
    private Object userMessage(Ctx ctx) {
        User me = ctx.user();
        User to = other(ctx, "userId");
        JsonObject o = new JsonObject();
        o.addProperty("fromUserId", me.userId);
        o.addProperty("userId", to.userId);
        o.addProperty("commonId", nz(ctx.param("commonId")));
        o.addProperty("title", nz(ctx.param("title")));
        o.addProperty("content", nz(ctx.param("content")));
        o.addProperty("type", nz(ctx.param("type")));
        o.addProperty("createTime", System.currentTimeMillis());
        State s = state(ctx.store());
        synchronized (s) {
            s.userMessages.add(o);
        }
        return null;
    }

    /** Who visited the session user's page (isToDay Y: today only), newest first. */
    private Object visitors(Ctx ctx) {
        User me = ctx.user();
        boolean today = "Y".equalsIgnoreCase(ctx.param("isToDay")) || "true".equalsIgnoreCase(ctx.param("isToDay"));
        long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        long since = dayStart - 89L * 24 * 60 * 60 * 1000;   // the last 90 days
        State s = state(ctx.store());
        JsonArray list = new JsonArray();
        // One row a visitor (newest visit first), with how many times they came in the period.
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        Set<String> todayVisitors = new HashSet<>();
        Set<String> allVisitors = new HashSet<>();
        synchronized (s) {
            for (int i = s.visits.size() - 1; i >= 0; i--) {
                Visit v = s.visits.get(i);
                if (!v.ownerId.equals(me.userId) || v.time < since)
                    continue;
                allVisitors.add(v.visitorId);
                if (v.time >= dayStart)
                    todayVisitors.add(v.visitorId);
                if (today && v.time < dayStart)
                    continue;
                User u = ctx.store().userById(v.visitorId);
                if (u == null)
                    continue;
                JsonObject o = rows.get(u.userId);
                if (o == null) {
                    o = new JsonObject();
                    o.addProperty("pageId", String.valueOf(i + 1));
                    o.addProperty("giveUserId", u.userId);
                    o.addProperty("giveUserName", u.userName);
                    o.addProperty("giveNickName", u.nickName);
                    o.addProperty("giveHeadUrl", u.headUrl);
                    o.addProperty("giveSex", String.valueOf(u.sex));
                    o.addProperty("receiveUserId", me.userId);
                    o.addProperty("createTime", v.time);
                    o.addProperty("isRead", v.read ? "Y" : "N");
                    o.addProperty("isFriend", edge(s, me.userId, u.userId) != null ? "Y" : "N");
                    o.addProperty("status", "NORMAL");
                    o.addProperty("inPageCount", "0");
                    rows.put(u.userId, o);
                    list.add(o);
                }
                o.addProperty("inPageCount", String.valueOf(Integer.parseInt(o.get("inPageCount").getAsString()) + 1));
                v.read = true;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("toDayCount", todayVisitors.size());
        data.addProperty("totalDayCount", allVisitors.size());
        data.add("userPageVos", list);
        return data;
    }

    // ---- discovered notices

    private Object discovered(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        List<JsonObject> mine = new ArrayList<>();
        synchronized (s) {
            for (JsonObject o : s.discovered)
                if (me.userId.equals(str(o, "receiverId")))
                    mine.add(o.deepCopy());
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : page(ctx, mine))
            list.add(o);
        JsonObject data = new JsonObject();
        data.add("userCommentVoList", list);
        return data;
    }

    private Object discoveredReplied(Ctx ctx) {
        User me = ctx.user();
        String id = ctx.required("discoveredId");
        State s = state(ctx.store());
        synchronized (s) {
            for (JsonObject o : s.discovered)
                if (id.equals(str(o, "discoveredId")) || id.equals(str(o, "commonId"))) {
                    if (!me.userId.equals(str(o, "receiverId")))
                        continue;
                    o.addProperty("isReply", "Y");
                    return null;
                }
        }
        throw new ApiError("消息不存在");
    }
}
