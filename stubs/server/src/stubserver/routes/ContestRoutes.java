package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiError;
import stubserver.Ctx;
import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.Store.User;

/**
 * Contest part: the team short-video contest. State: the contest stage ({@code isMatch}:
 * ENROLL_TIME, then MATCH_TIME, then END_TIME), the knockout time slots, each user's works that may
 * enter, the entries ({@code addUserRole}), the teams they are matched into, the votes and bad marks
 * given to players, the "speak" comments of the contest home (channel {@code remark}: PUBLIC, GUESS),
 * the war room's voice clips and mutes, system messages by type (the rules) and the awards.
 * <p>
 * Rules: entering needs a session, the ENROLL_TIME stage, two different works of one's own that
 * are in no entry yet, and no earlier entry. An entrant joins the first team of their slot that has
 * fewer than {@link #TEAM_SIZE} members; with none, two waiting entrants of the slot make a new team
 * (number = order of creation). A team has no name until its captain (its first member) gives one, once
 * ({@code isModify} N -> Y); lists that need a word for a nameless team show "战队N". A work published into
 * the contest (releaseNewVxiu with status INMATCH, or releaseUserPrivate) enters its owner with that one
 * work; with a team password the entrant founds a team under it (teamCreate Y) or joins the team that has it. An invited user joins a team that is not full ({@code addTeamMember}) when not already in
 * one. A user gives each player of their match one vote (+10) or bad mark (-3), never to themselves.
 * Speak comments are kept for two days. Only an admin (role 1 or more) or a judge mutes a voice.
 */
public class ContestRoutes implements ReplacementServer.Routes {

    static final String INFO = "api/user/userRest/userInfoService/";
    public static final int TEAM_SIZE = 4;
    static final long TWO_DAYS = 2L * 24 * 60 * 60 * 1000;

    public static final class Work {
        final String commonId, type, title, cover;
        String entryOf; // userId of the entry using it, or null

        Work(String commonId, String type, String title, String cover) {
            this.commonId = commonId;
            this.type = type;
            this.title = title;
            this.cover = cover;
        }
    }

    public static final class Entry {
        final String userId, slot, remark;
        final List<Work> works = new ArrayList<>();
        final long createTime;
        String teamId;

        Entry(String userId, String slot, String remark, long createTime) {
            this.userId = userId;
            this.slot = slot;
            this.remark = remark;
            this.createTime = createTime;
        }
    }

    public static final class Team {
        final String teamId, teamNo, slot;
        String teamName = "", isModify = "N", teamPwd = "";
        final List<String> members = new ArrayList<>();
        final long createTime;

        Team(String teamId, String teamNo, String slot, long createTime) {
            this.teamId = teamId;
            this.teamNo = teamNo;
            this.slot = slot;
            this.createTime = createTime;
        }
    }

    public static final class Comment {
        final String rcId, userId, content, remark;
        final long createTime;
        final JsonArray vxiuIdList, nickNameList, coverUrlList;

        Comment(String rcId, String userId, String content, String remark, long createTime,
                JsonArray ids, JsonArray names, JsonArray covers) {
            this.rcId = rcId;
            this.userId = userId;
            this.content = content;
            this.remark = remark;
            this.createTime = createTime;
            this.vxiuIdList = ids;
            this.nickNameList = names;
            this.coverUrlList = covers;
        }
    }

    /** The contest's state, kept in the store ({@link Store#part}). */
    public static final class State {
        long nextId = 1;
        public volatile String stage = "ENROLL_TIME";
        /** Knockout slots "HH:MM,d1,d2": a start time and the rounds' durations in minutes. */
        public final List<String> matchTimes = new ArrayList<>(Arrays.asList("19:30,20,15", "20:30,20,15"));
        final Map<String, List<Work>> works = new LinkedHashMap<>();   // userId -> works
        final Map<String, Entry> entries = new LinkedHashMap<>();      // userId -> entry
        final Map<String, Team> teams = new LinkedHashMap<>();         // teamId -> team
        final Map<String, String> judges = new LinkedHashMap<>();      // userId -> role name
        final List<Comment> comments = new ArrayList<>();
        final List<Admire> admires = new ArrayList<>();
        final Map<String, List<JsonObject>> systemMessages = new LinkedHashMap<>(); // type -> messages
        final List<Voice> voices = new ArrayList<>();
        final Map<String, Long> mutedUntil = new LinkedHashMap<>();   // userId -> time
        final java.util.Set<String> voiceOn = new java.util.LinkedHashSet<>();
        /** Bonus of a team by its place in its match (index 0: the winner), shared by its members. */
        public final List<Double> teamBonus = new ArrayList<>();
        /** Prize money of an excellent work by its place (index 0: the most voted). */
        public final List<Double> topTenPrize = new ArrayList<>();
    }

    /** A push-to-talk clip of the contest's voice room. */
    public static final class Voice {
        final String voiceId, userId, voiceUrl;
        final int duration;
        final long createTime;

        Voice(String voiceId, String userId, String voiceUrl, int duration, long createTime) {
            this.voiceId = voiceId;
            this.userId = userId;
            this.voiceUrl = voiceUrl;
            this.duration = duration;
            this.createTime = createTime;
        }
    }

    /** A vote ("送票", +10) or a bad mark ("差评", -3) one user gave a contest work. */
    public static final class Admire {
        final String giveUserId, receiveUserId, commonId, type, remark;
        final int count;
        final long createTime;

        Admire(String giveUserId, String receiveUserId, String commonId, String type, String remark, int count, long createTime) {
            this.giveUserId = giveUserId;
            this.receiveUserId = receiveUserId;
            this.commonId = commonId;
            this.type = type;
            this.remark = remark;
            this.count = count;
            this.createTime = createTime;
        }
    }

    public static State state(Store store) {
        return store.part(State.class, State::new);
    }

    // ---- hooks for other areas (publishing a work, admin)

    /** A published work of a user that may enter the contest (type: OPUS, ARTICLE or VXIU). */
    public static void addWork(Store store, String userId, String commonId, String type, String title, String cover) {
        State s = state(store);
        synchronized (s) {
            s.works.computeIfAbsent(userId, k -> new ArrayList<>()).add(new Work(commonId, type, title, cover == null ? "" : cover));
        }
    }

    public static void setStage(Store store, String stage) {
        state(store).stage = stage;
    }

    /** Makes a user a judge of the contest: the role name shows as the tag of their comments. */
    public static void setJudge(Store store, String userId, String roleName) {
        State s = state(store);
        synchronized (s) {
            s.judges.put(userId, roleName);
        }
    }

    /** The team a user is in, or null. */
    public static String teamOf(Store store, String userId) {
        State s = state(store);
        synchronized (s) {
            Team t = teamOf(s, userId);
            return t == null ? null : t.teamId;
        }
    }

    public static void setMatchTimes(Store store, String... slots) {
        State s = state(store);
        synchronized (s) {
            s.matchTimes.clear();
            s.matchTimes.addAll(Arrays.asList(slots));
        }
    }

    public static boolean isEntered(Store store, String userId) {
        State s = state(store);
        synchronized (s) {
            return s.entries.containsKey(userId);
        }
    }

    public static String teamNo(Store store, String teamId) {
        State s = state(store);
        synchronized (s) {
            Team t = s.teams.get(teamId);
            return t == null ? null : t.teamNo;
        }
    }

    /** The name the team's captain gave it ("" while none). */
    public static String teamName(Store store, String teamId) {
        State s = state(store);
        synchronized (s) {
            Team t = s.teams.get(teamId);
            return t == null ? null : t.teamName;
        }
    }

    public static int teamCount(Store store) {
        State s = state(store);
        synchronized (s) {
            return s.teams.size();
        }
    }

    public static String slotOf(Store store, String teamId) {
        State s = state(store);
        synchronized (s) {
            Team t = s.teams.get(teamId);
            return t == null ? null : t.slot;
        }
    }

    /** A team of the given users in a slot (as a match makes it; for other areas' set-ups). */
    public static String newTeam(Store store, String slot, String... userIds) {
        State s = state(store);
        synchronized (s) {
            Team t = new Team("T" + s.nextId++, String.valueOf(s.teams.size() + 1), slot, System.currentTimeMillis());
            for (String id : userIds) {
                if (teamOf(s, id) != null)
                    throw new ApiError("您已经加入了其他战队");
                t.members.add(id);
            }
            s.teams.put(t.teamId, t);
            return t.teamId;
        }
    }

    /** The position of a team in the team lists (order of creation), or -1. */
    public static int teamIndex(Store store, String teamId) {
        State s = state(store);
        synchronized (s) {
            return new ArrayList<>(s.teams.keySet()).indexOf(teamId);
        }
    }

    /** The user ids of a team's members (empty when there is no such team). */
    public static List<String> members(Store store, String teamId) {
        State s = state(store);
        synchronized (s) {
            Team t = s.teams.get(teamId);
            return t == null ? new ArrayList<>() : new ArrayList<>(t.members);
        }
    }

    /** Enters a user with their first two free works, as addUserRole does (for other areas' set-ups). */
    public static void enter(Store store, String userId, String slot) {
        State s = state(store);
        synchronized (s) {
            List<Work> free = new ArrayList<>();
            for (Work w : s.works.getOrDefault(userId, new ArrayList<>()))
                if (w.entryOf == null)
                    free.add(w);
            enter(s, userId, slot, "RANDOM", free.subList(0, 2));
        }
    }

    @Override
    public void register(ReplacementServer server) {
        server.post(INFO + "findNewCompetitionAttrByOrderDesc", ctx -> scenes(ctx, true));
        server.post(INFO + "findCompetitionAttrByOrderDesc", ctx -> scenes(ctx, false));
        server.post(INFO + "findCheckingOpusAndArticleAndVxiuByStatus", this::eligibleWorks);
        server.post(INFO + "addUserRole", this::enter);
        server.post(INFO + "findRandomTeamPwd", this::randomTeamPwd);
        server.post(INFO + "findUserToTeam", this::myEntry);
        server.post(INFO + "findNewAllTeamIndexPage2", this::teams);
        server.post(INFO + "findAllNoStartMatchTeamAndTeamMemberVo", this::teams);
        server.post(INFO + "findTeamAndMemberVo", this::teams);
        server.post(INFO + "editTeamName", this::rename);
        server.post(INFO + "addTeamMember", this::join);
        server.post(INFO + "findNewUserPool", this::novicePool);
        server.post(INFO + "findWaitUserToTeam", this::waitingEntrants);
        server.post(ChatRoutes.DISC + "findSystemMessageByType", this::systemMessages);
        server.post(INFO + "addVoice", this::addVoice);
        server.post(INFO + "findVoiceByPage", ctx -> voices(ctx, true));
        server.post(INFO + "findVoiceBySearchText", ctx -> voices(ctx, false));
        server.post(INFO + "voiceSwitchToRedis", this::muteVoice);
        server.get(INFO + "voiceUserCountController/{userId}/{voiceSwitch}", this::voiceSwitch);
        server.post(INFO + "findTeamMatchOverShare", this::teamAward);
        server.post(INFO + "findTopTenAwardOverShare", this::workAward);
        server.post(INFO + "findTeamMatchTagIsGoodVo", this::excellentWorks);
        server.post(INFO + "findAsAdmireUser", this::admireCandidates);
        server.post(INFO + "addCalcAdmire", this::admire);
        server.post(INFO + "findAllUserRoleComment", this::comments);
        server.post(INFO + "releaseCommentForTwoDay", this::speak);
        // the war room's text (TeamNameDialog, SendJudgesDiscussNetWork) is a speak comment on PUBLIC
        server.post(INFO + "releaseComment", this::speak);
        server.post(INFO + "findRoleComment", this::comments);
    }

    // ---- entering

    /** The slots "HH:MM,d1,d2"; dated (the publish screen's form): "yyyy-MM-dd HH:MM:00,d1,d2", today. */
    private Object scenes(Ctx ctx, boolean dated) {
        State s = state(ctx.store());
        JsonObject data = new JsonObject();
        JsonArray times = new JsonArray();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(new java.util.Date());
        synchronized (s) {
            for (String t : s.matchTimes)
                times.add(dated ? today + " " + t.replaceFirst(",", ":00,") : t);
        }
        data.add("matchTimes", times);
        data.addProperty("isMatch", s.stage);
        return data;
    }

    /** The session user's works that are in no entry yet (status MATCH), pageSize a page. */
    private Object eligibleWorks(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        JsonArray list = new JsonArray();
        synchronized (s) {
            List<Work> free = new ArrayList<>();
            for (Work w : s.works.getOrDefault(me.userId, new ArrayList<>()))
                if (w.entryOf == null)
                    free.add(w);
            for (Work w : page(ctx, free)) {
                JsonObject o = new JsonObject();
                o.addProperty("commonId", w.commonId);
                o.addProperty("commonTitle", w.title);
                o.addProperty("commonIcon", w.cover);
                o.addProperty("type", w.type);
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("randomPlayerVos", list);
        return data;
    }

    private Object enter(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        String slot = ctx.required("roleName");
        String remark = ctx.param("remark") == null ? "RANDOM" : ctx.param("remark");
        List<String> ids = Arrays.asList(String.valueOf(ctx.form("commonId")).split(","));
        List<String> types = Arrays.asList(String.valueOf(ctx.form("type")).split(","));  // the JSON "type" is the role type
        synchronized (s) {
            if (!"ENROLL_TIME".equals(s.stage))
                throw new ApiError("当前不在报名时间");
            List<Work> works = new ArrayList<>();
            if (ids.size() != 2 || types.size() != 2 || ids.get(0).equals(ids.get(1)))
                throw new ApiError("请选择两个不同的作品");
            for (int i = 0; i < 2; i++) {
                Work w = null;
                for (Work c : s.works.getOrDefault(me.userId, new ArrayList<>()))
                    if (c.commonId.equals(ids.get(i).trim()) && c.type.equals(types.get(i).trim()))
                        w = c;
                works.add(w);
            }
            Entry entry = enter(s, me.userId, slot, remark, works);
            return entryJson(ctx.store(), s, entry);
        }
    }

    private static Entry enter(State s, String userId, String slot, String remark, List<Work> works) {
        Entry entry = admit(s, userId, slot, remark, works);
        match(s, slot);
        return entry;
    }

    /**
     * A work published into the contest (releaseNewVxiu with status INMATCH, releaseUserPrivate): its owner enters
     * the slot of matchInfo ("yyyy-MM-dd HH:mm:ss", as the publish screen sends it) with that work. With a team
     * password, teamCreate Y founds a team under it (the entrant its captain), N joins the team that has it;
     * without one the entrant is matched as addUserRole's are. Refused (nothing kept) when the entry is not allowed.
     */
    public static void enterWithWork(Store store, String userId, String commonId, String type, String title, String cover,
                                     String matchInfo, String teamPwd, String teamCreate) {
        State s = state(store);
        String time = matchInfo == null ? "" : matchInfo.trim();
        time = time.substring(time.lastIndexOf(' ') + 1);
        String slot = time.length() > 5 ? time.substring(0, 5) : time;
        String pwd = teamPwd == null ? "" : teamPwd.trim();
        synchronized (s) {
            Team team = pwd.isEmpty() ? null : teamWithPwd(s, pwd);
            if (!pwd.isEmpty() && "Y".equals(teamCreate) && team != null)
                throw new ApiError("战队口令已被使用");
            if (!pwd.isEmpty() && !"Y".equals(teamCreate) && (team == null || !team.slot.equals(slot)))
                throw new ApiError("战队口令不存在");
            if (team != null && !"Y".equals(teamCreate) && team.members.size() >= TEAM_SIZE)
                throw new ApiError("战队人数已满");
            Work w = new Work(commonId, type, title, cover == null ? "" : cover);
            Entry entry = admit(s, userId, slot, pwd.isEmpty() ? "RANDOM" : "TEAM", java.util.Collections.singletonList(w));
            s.works.computeIfAbsent(userId, k -> new ArrayList<>()).add(w);
            if (pwd.isEmpty()) {
                match(s, slot);
                return;
            }
            if (team == null) {
                team = new Team("T" + s.nextId++, String.valueOf(s.teams.size() + 1), slot, System.currentTimeMillis());
                team.teamPwd = pwd;
                s.teams.put(team.teamId, team);
            }
            team.members.add(userId);
            entry.teamId = team.teamId;
        }
    }

    /** A random team password that no team has yet (findRandomTeamPwd, a GET without a session). */
    private Object randomTeamPwd(Ctx ctx) {
        State s = state(ctx.store());
        java.util.Random random = new java.util.Random();
        synchronized (s) {
            while (true) {
                String pwd = String.format("%06d", random.nextInt(1000000));
                if (teamWithPwd(s, pwd) == null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("teamPwd", pwd);
                    return o;
                }
            }
        }
    }

    /** The team founded under this password, or null. */
    private static Team teamWithPwd(State s, String pwd) {
        for (Team t : s.teams.values())
            if (t.teamPwd.equals(pwd))
                return t;
        return null;
    }

    /** Checks an entry and keeps it, with its works, waiting to be matched. */
    private static Entry admit(State s, String userId, String slot, String remark, List<Work> works) {
        if (!"ENROLL_TIME".equals(s.stage))
            throw new ApiError("当前不在报名时间");
        if (s.entries.containsKey(userId))
            throw new ApiError("您已经报名了");
        boolean known = false;
        for (String t : s.matchTimes)
            known |= t.split(",")[0].equals(slot);
        if (!known)
            throw new ApiError("比赛时间不存在");
        for (Work w : works)
            if (w == null || w.entryOf != null)
                throw new ApiError("作品不可用于参赛");
        Entry entry = new Entry(userId, slot, remark, System.currentTimeMillis());
        for (Work w : works) {
            w.entryOf = userId;
            entry.works.add(w);
        }
        s.entries.put(userId, entry);
        return entry;
    }

    /**
     * Matches the waiting entrants of a slot: each joins the slot's first team that is not full;
     * when there is none, two waiting entrants make a new team.
     */
    private static void match(State s, String slot) {
        List<Entry> waiting = new ArrayList<>();
        for (Entry e : s.entries.values())
            if (e.teamId == null && e.slot.equals(slot))
                waiting.add(e);
        for (int i = 0; i < waiting.size(); i++) {
            Entry e = waiting.get(i);
            Team open = null;
            for (Team t : s.teams.values())
                if (t.slot.equals(slot) && t.members.size() < TEAM_SIZE && open == null)
                    open = t;
            if (open == null) {
                if (i + 1 >= waiting.size())
                    return;
                open = new Team("T" + s.nextId++, String.valueOf(s.teams.size() + 1), slot, System.currentTimeMillis());
                s.teams.put(open.teamId, open);
                Entry next = waiting.get(++i);
                open.members.add(e.userId);
                e.teamId = open.teamId;
                open.members.add(next.userId);
                next.teamId = open.teamId;
            } else {
                open.members.add(e.userId);
                e.teamId = open.teamId;
            }
        }
    }

    /**
     * The invitation a team member sends (insertUserMessage) and the invitee's device shows in
     * TeamInvitationDialog: the team, its knockout time and its members' heads.
     */
    public static String invitation(Store store, String teamId, String inviterId) {
        State s = state(store);
        synchronized (s) {
            Team t = s.teams.get(teamId);
            if (t == null)
                throw new ApiError("战队不存在");
            User inviter = store.userById(inviterId);
            JsonObject o = new JsonObject();
            JsonArray heads = new JsonArray();
            JsonArray ids = new JsonArray();
            for (String id : t.members) {
                User u = store.userById(id);
                heads.add(u == null ? "" : u.headUrl);
                ids.add(id);
            }
            o.addProperty("teamId", t.teamId);
            o.addProperty("teamName", shownName(t));
            o.addProperty("matchTime", start(t));
            o.add("headUrls", heads);
            o.add("userIds", ids);
            o.addProperty("title", "战队邀请");
            o.addProperty("date", String.valueOf(System.currentTimeMillis()));
            o.addProperty("remark", inviter == null ? "" : inviter.headUrl);
            o.addProperty("content", (inviter == null ? "" : inviter.nickName) + "邀请你加入" + shownName(t));
            return o.toString();
        }
    }

    private static JsonObject entryJson(Store store, State s, Entry e) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", e.userId);
        o.addProperty("roleName", e.slot);
        o.addProperty("remark", e.teamId == null ? "WAIT" : e.remark);
        o.addProperty("status", e.teamId == null ? "WAIT" : "TEAM");
        o.addProperty("teamId", e.teamId == null ? "" : e.teamId);
        o.addProperty("isMatch", s.stage);
        o.addProperty("createTime", e.createTime);
        return o;
    }

    private Object myEntry(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Entry e = s.entries.get(me.userId);
            if (e == null)
                throw new ApiError("您还没有报名");
            return entryJson(ctx.store(), s, e);
        }
    }

    // ---- teams

    /** The team's name, or "战队N" (its number) while its captain has given none. */
    static String shownName(Team t) {
        return t.teamName.isEmpty() ? "战队" + t.teamNo : t.teamName;
    }

    private static Team teamOf(State s, String userId) {
        for (Team t : s.teams.values())
            if (t.members.contains(userId))
                return t;
        return null;
    }

    /** All teams (or the one of teamId) with their members; myTeam is the session user's. */
    private Object teams(Ctx ctx) {
        Store store = ctx.store();
        User me = ctx.userOrNull();
        State s = state(store);
        String teamId = ctx.param("teamId");
        synchronized (s) {
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            int index = 0;
            for (Team t : s.teams.values()) {
                if (teamId != null && !teamId.isEmpty() && !teamId.equals(t.teamId))
                    continue;
                JsonObject o = teamJson(store, s, t, index++);
                o.addProperty("isMyMatch", me != null && t.members.contains(me.userId));
                if (me != null && t.members.contains(me.userId))
                    o.addProperty("teamPwd", t.teamPwd);   // the war room shows its members the password
                list.add(o);
            }
            data.add("teamVos", list);
            Team mine = me == null ? null : teamOf(s, me.userId);
            if (mine != null) {
                JsonObject o = teamJson(store, s, mine, 0);
                o.addProperty("teamPwd", mine.teamPwd);
                data.add("myTeam", o);
            }
            data.addProperty("isMatch", s.stage);
            data.addProperty("isFinal", "END_TIME".equals(s.stage) ? "Y" : "N");
            data.addProperty("isHaveMatch", !s.teams.isEmpty());
            data.addProperty("isMyMatch", mine != null);
            return data;
        }
    }

    /** The knockout's start: the day the team was made, at its slot ("yyyy-MM-dd HH:mm"). */
    private static String start(Team t) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(t.createTime)) + " " + t.slot;
    }

    private static JsonObject teamJson(Store store, State s, Team t, int index) {
        JsonObject o = new JsonObject();
        o.addProperty("teamId", t.teamId);
        o.addProperty("teamNo", t.teamNo);
        o.addProperty("teamName", t.teamName);
        o.addProperty("teamNum", String.valueOf(t.members.size()));
        o.addProperty("isModify", t.isModify);
        o.addProperty("isMatch", s.stage);
        o.addProperty("isFinal", "END_TIME".equals(s.stage) ? "Y" : "N");
        o.addProperty("status", t.members.size() >= TEAM_SIZE ? "FULL" : "OPEN");
        o.addProperty("remark", start(t));
        o.addProperty("indexNo", index);
        o.addProperty("createTime", t.createTime);
        int total = 0;
        JsonArray members = new JsonArray();
        for (String id : t.members) {
            User u = store.userById(id);
            JsonObject m = new JsonObject();
            m.addProperty("memberId", t.teamId + "-" + id);
            m.addProperty("teamId", t.teamId);
            m.addProperty("userId", id);
            m.addProperty("userName", u == null ? "" : u.userName);
            m.addProperty("nickName", u == null ? "" : u.nickName);
            m.addProperty("headUrl", u == null ? "" : u.headUrl);
            m.addProperty("status", "JOIN");
            m.addProperty("type", "1");   // a player of the team (MainMatchIngActivity rings type "2" in the third place)
            int received = 0;
            for (Admire a : s.admires)
                if (a.receiveUserId.equals(id))
                    received += a.count;
            total += received;
            m.addProperty("admireCount", received);
            JsonArray commons = new JsonArray();
            Entry e = s.entries.get(id);
            if (e != null)
                for (Work w : e.works) {
                    JsonObject c = new JsonObject();
                    c.addProperty("commonId", w.commonId);
                    c.addProperty("commonTitle", w.title);
                    c.addProperty("commonType", w.type);
                    int onWork = 0;
                    for (Admire a : s.admires)
                        if (a.commonId.equals(w.commonId))
                            onWork += a.count;
                    c.addProperty("commonAdmireCount", String.valueOf(onWork));
                    c.addProperty("userId", id);
                    commons.add(c);
                }
            m.add("teamMemberCommonVos", commons);
            members.add(m);
        }
        o.addProperty("totalAdmireCount", String.valueOf(total));
        o.add("teamMemberVos", members);
        return o;
    }

    private Object rename(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        String name = ctx.required("teamName");
        synchronized (s) {
            Team t = s.teams.get(ctx.required("teamId"));
            if (t == null)
                throw new ApiError("战队不存在");
            if (!t.members.contains(me.userId))
                throw new ApiError("您不是该战队成员");
            if (!t.members.get(0).equals(me.userId))
                throw new ApiError("只有队长可以给战队起名");
            if ("Y".equals(t.isModify))
                throw new ApiError("战队名称只能修改一次");
            if (name.length() > 8)
                throw new ApiError("战队名称不能超过8个字");
            t.teamName = name;
            t.isModify = "Y";
            return teamJson(ctx.store(), s, t, 0);
        }
    }

    private Object join(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Team t = s.teams.get(ctx.required("teamId"));
            if (t == null)
                throw new ApiError("战队不存在");
            if (t.members.contains(me.userId))
                throw new ApiError("您已经在该战队中");
            if (teamOf(s, me.userId) != null)
                throw new ApiError("您已经加入了其他战队");
            if (t.members.size() >= TEAM_SIZE)
                throw new ApiError("战队人数已满");
            t.members.add(me.userId);
            Entry e = s.entries.get(me.userId);
            if (e != null)
                e.teamId = t.teamId;
            return teamJson(ctx.store(), s, t, 0);
        }
    }

    // ---- votes and bad marks (MatchDeductionAndInvitationActivity)

    /**
     * The players of the session user's match (the teams of their knockout slot; all teams when
     * they are in none), but not the user, each with the work that plays (the first of the
     * entry); admireCount is what the session user already gave them (absent when nothing).
     */
    private Object admireCandidates(Ctx ctx) {
        Store store = ctx.store();
        User me = ctx.user();
        State s = state(store);
        JsonArray list = new JsonArray();
        synchronized (s) {
            Team mine = teamOf(s, me.userId);
            for (Team t : s.teams.values())
                for (String id : t.members) {
                    if (id.equals(me.userId) || (mine != null && !mine.slot.equals(t.slot)))
                        continue;
                    User u = store.userById(id);
                    Entry e = s.entries.get(id);
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", id);
                    o.addProperty("userName", u == null ? "" : u.userName);
                    o.addProperty("nickName", u == null ? "" : u.nickName);
                    o.addProperty("headUrl", u == null ? "" : u.headUrl);
                    o.addProperty("matchInfo", t.teamId);
                    o.addProperty("commonId", e == null || e.works.isEmpty() ? "" : e.works.get(0).commonId);
                    o.addProperty("type", e == null || e.works.isEmpty() ? "" : e.works.get(0).type);
                    Integer given = null;
                    for (Admire a : s.admires)
                        if (a.giveUserId.equals(me.userId) && a.receiveUserId.equals(id))
                            given = (given == null ? 0 : given) + a.count;
                    if (given != null)
                        o.addProperty("admireCount", given);
                    list.add(o);
                }
        }
        JsonObject data = new JsonObject();
        data.add("asAdmireUserVos", list);
        return data;
    }

    /** One vote (+10) or bad mark (-3) per giver and player, only during the match, never to oneself. */
    private Object admire(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        String receiver = ctx.required("receiveUserId");
        int count = num(ctx.required("admireCount"));
        synchronized (s) {
            if ("END_TIME".equals(s.stage))
                throw new ApiError("比赛已结束");
            if (count != 10 && count != -3)
                throw new ApiError("参数错误");
            if (receiver.equals(me.userId))
                throw new ApiError("不能给自己投票");
            if (teamOf(s, receiver) == null)
                throw new ApiError("该用户不在比赛中");
            for (Admire a : s.admires)
                if (a.giveUserId.equals(me.userId) && a.receiveUserId.equals(receiver))
                    throw new ApiError("您已经评价过了");
            Admire a = new Admire(me.userId, receiver, ctx.required("commonId"), String.valueOf(ctx.param("type")),
                    String.valueOf(ctx.param("remark")), count, System.currentTimeMillis());
            s.admires.add(a);
            JsonObject o = new JsonObject();
            o.addProperty("receiveUserId", receiver);
            o.addProperty("admireCount", count);
            return o;
        }
    }

    /** Sum of the votes and bad marks a user received. */
    public static int received(Store store, String userId) {
        State s = state(store);
        synchronized (s) {
            int sum = 0;
            for (Admire a : s.admires)
                if (a.receiveUserId.equals(userId))
                    sum += a.count;
            return sum;
        }
    }

    // ---- novice pool (NovicePoolActivity)

    /** How long a user counts as new. */
    static final long NOVICE_DAYS = 7L * 24 * 60 * 60 * 1000;

    /**
     * Users who joined in the last seven days, newest first, without the session user; isFriend is
     * Y for friends, N otherwise.
     */
    private Object novicePool(Ctx ctx) {
        Store store = ctx.store();
        User me = ctx.user();
        long since = System.currentTimeMillis() - NOVICE_DAYS;
        List<User> novices = new ArrayList<>();
        for (User u : store.users())
            if (!u.userId.equals(me.userId) && u.createTime >= since)
                novices.add(u);
        novices.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        JsonArray list = new JsonArray();
        for (User u : page(ctx, novices)) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.userId);
            o.addProperty("userName", u.userName);
            o.addProperty("nickName", u.nickName);
            o.addProperty("headUrl", u.headUrl);
            o.addProperty("createTime", u.createTime);
            o.addProperty("isFriend", ChatRoutes.areFriends(store, me.userId, u.userId) ? "Y" : "N");
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("userInfos", list);
        return data;
    }

    // ---- invitations (the war room's invite list)

    /** Entrants still waiting for a team (isAsk: Y when the session user's team is full). */
    private Object waitingEntrants(Ctx ctx) {
        Store store = ctx.store();
        User me = ctx.user();
        State s = state(store);
        JsonArray list = new JsonArray();
        synchronized (s) {
            Team mine = teamOf(s, me.userId);
            for (Entry e : s.entries.values()) {
                if (e.teamId != null || e.userId.equals(me.userId))
                    continue;
                User u = store.userById(e.userId);
                JsonObject o = new JsonObject();
                o.addProperty("userId", e.userId);
                o.addProperty("userName", u == null ? "" : u.userName);
                o.addProperty("nickName", u == null ? "" : u.nickName);
                o.addProperty("headUrl", u == null ? "" : u.headUrl);
                o.addProperty("matchInfo", e.slot);
                o.addProperty("isAsk", mine != null && mine.members.size() >= TEAM_SIZE ? "Y" : "N");
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("waitToTeamVos", list);
        return data;
    }

    // ---- system messages (contest rules, guides: findSystemMessageByType)

    /** Publishes a system message of a type (e.g. the contest rules' pictures); the newest comes first. */
    public static void putSystemMessage(Store store, String type, String title, String content, String activityClass) {
        State s = state(store);
        synchronized (s) {
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            o.addProperty("title", title);
            o.addProperty("content", content);
            o.addProperty("activityClass", activityClass == null ? "" : activityClass);
            o.addProperty("remark", "");
            o.addProperty("createTime", System.currentTimeMillis());
            s.systemMessages.computeIfAbsent(type, k -> new ArrayList<>()).add(0, o);
        }
    }

    private Object systemMessages(Ctx ctx) {
        State s = state(ctx.store());
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (JsonObject o : s.systemMessages.getOrDefault(ctx.required("type"), new ArrayList<>()))
                list.add(o.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("systemMessageList", list);
        return data;
    }

    // ---- excellent works of the contest (MatchSpeakActivity; the home's fl_excellent list, findTeamIsGoodInfo,
    //      is WorksRoutes', whose works MindMediaActivity plays)

    /**
     * The contest works that got votes, the most voted first, then the latest voted (a work counts
     * the votes and bad marks given on it), pageSize a page; as randomPlayerVos and, for the speak
     * screen, as teamMatchTagIsGoodVos.
     */
    private Object excellentWorks(Ctx ctx) {
        Store store = ctx.store();
        State s = state(store);
        JsonArray list = new JsonArray();
        synchronized (s) {
            Map<String, Integer> votes = new LinkedHashMap<>();
            Map<String, Long> lastVote = new LinkedHashMap<>();
            for (Admire a : s.admires) {
                votes.merge(a.commonId, a.count, Integer::sum);
                lastVote.merge(a.commonId, a.createTime, Math::max);
            }
            List<Work> good = new ArrayList<>();
            for (List<Work> works : s.works.values())
                for (Work w : works)
                    if (votes.getOrDefault(w.commonId, 0) > 0)
                        good.add(w);
            good.sort((a, b) -> votes.get(b.commonId) != votes.get(a.commonId).intValue()
                    ? votes.get(b.commonId) - votes.get(a.commonId)
                    : Long.compare(lastVote.get(b.commonId), lastVote.get(a.commonId)));
            for (Work w : page(ctx, good)) {
                User u = store.userById(w.entryOf);
                JsonObject o = new JsonObject();
                o.addProperty("commonId", w.commonId);
                o.addProperty("commonTitle", w.title);
                o.addProperty("commonIcon", w.cover);
                o.addProperty("commonCover", w.cover);
                o.addProperty("commonUrl", "");
                o.addProperty("type", w.type);
                o.addProperty("userId", w.entryOf);
                o.addProperty("nickName", u == null ? "" : u.nickName);
                o.addProperty("headUrl", u == null ? "" : u.headUrl);
                o.addProperty("admireCount", votes.get(w.commonId));
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("randomPlayerVos", list);
        data.add("teamMatchTagIsGoodVos", list);
        data.addProperty("backGroundUrl", "");
        return data;
    }

    // ---- awards (PrizeWinActivity)

    private static int votesOf(State s, String userId) {
        int sum = 0;
        for (Admire a : s.admires)
            if (a.receiveUserId.equals(userId))
                sum += a.count;
        return sum;
    }

    private static int teamVotes(State s, Team t) {
        int sum = 0;
        for (String id : t.members)
            sum += votesOf(s, id);
        return sum;
    }

    private static double at(List<Double> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : 0;
    }

    /**
     * A finished team match (totalId = the team): the team's place among the teams of its slot by
     * votes (indexNo, 1 = winner), its members by votes with their work and share of the bonus,
     * and the session user's place in the team (ownIndexNo).
     */
    private Object teamAward(Ctx ctx) {
        Store store = ctx.store();
        User me = ctx.userOrNull();
        State s = state(store);
        synchronized (s) {
            if (!"END_TIME".equals(s.stage))
                throw new ApiError("比赛还没有结束");
            Team t = s.teams.get(ctx.required("totalId"));
            if (t == null)
                throw new ApiError("战队不存在");
            List<Team> rivals = new ArrayList<>();
            for (Team o : s.teams.values())
                if (o.slot.equals(t.slot))
                    rivals.add(o);
            rivals.sort((a, b) -> teamVotes(s, b) - teamVotes(s, a));
            int place = rivals.indexOf(t) + 1;
            List<String> members = new ArrayList<>(t.members);
            members.sort((a, b) -> votesOf(s, b) - votesOf(s, a));
            double share = members.isEmpty() ? 0 : at(s.teamBonus, place - 1) / members.size();
            JsonArray list = new JsonArray();
            for (String id : members) {
                User u = store.userById(id);
                Entry e = s.entries.get(id);
                JsonObject o = new JsonObject();
                o.addProperty("userId", id);
                o.addProperty("nickName", u == null ? "" : u.nickName);
                o.addProperty("headUrl", u == null ? "" : u.headUrl);
                o.addProperty("commonTitle", e == null || e.works.isEmpty() ? "" : e.works.get(0).title);
                o.addProperty("bonus", share);
                o.addProperty("topTenAward", "N");
                o.addProperty("createTime", t.createTime);
                list.add(o);
            }
            String mine = me != null && members.contains(me.userId) ? me.userId : members.isEmpty() ? "" : members.get(0);
            User mu = store.userById(mine);
            JsonObject over = new JsonObject();
            over.addProperty("indexNo", place);
            over.addProperty("ownIndexNo", members.indexOf(mine) + 1);
            over.addProperty("userId", mine);
            over.addProperty("nickName", mu == null ? "" : mu.nickName);
            over.addProperty("headUrl", mu == null ? "" : mu.headUrl);
            JsonObject data = new JsonObject();
            data.add("teamMatchOverVos", list);
            data.add("teamMatchOverVo", over);
            data.addProperty("isGodEight", "N");
            data.addProperty("isShowAward", share > 0 ? "Y" : "N");
            data.addProperty("pageTitle", shownName(t) + " • " + start(t));
            return data;
        }
    }

    /** An excellent work's award (commonId): its place among the voted works and its prize money. */
    private Object workAward(Ctx ctx) {
        Store store = ctx.store();
        State s = state(store);
        String commonId = ctx.required("commonId");
        synchronized (s) {
            if (!"END_TIME".equals(s.stage))
                throw new ApiError("比赛还没有结束");
            Map<String, Integer> votes = new LinkedHashMap<>();
            for (Admire a : s.admires)
                votes.merge(a.commonId, a.count, Integer::sum);
            Work work = null;
            List<Work> voted = new ArrayList<>();
            for (List<Work> works : s.works.values())
                for (Work w : works) {
                    if (w.commonId.equals(commonId))
                        work = w;
                    if (votes.getOrDefault(w.commonId, 0) > 0)
                        voted.add(w);
                }
            if (work == null)
                throw new ApiError("作品不存在");
            voted.sort((a, b) -> votes.get(b.commonId) - votes.get(a.commonId));
            int place = voted.indexOf(work) + 1;
            if (place < 1 || place > 10)
                throw new ApiError("该作品没有获奖");
            User u = store.userById(work.entryOf);
            Team t = work.entryOf == null ? null : teamOf(s, work.entryOf);
            JsonObject vo = new JsonObject();
            vo.addProperty("userId", work.entryOf);
            vo.addProperty("vxiuTitle", work.title);
            vo.addProperty("nickName", u == null ? "" : u.nickName);
            vo.addProperty("headUrl", u == null ? "" : u.headUrl);
            vo.addProperty("matchInfo", t == null ? "" : start(t));
            vo.addProperty("prizeMoney", at(s.topTenPrize, place - 1));
            JsonObject data = new JsonObject();
            data.add("TopTenAwardOverVo", vo);
            data.addProperty("medalLink", "");
            data.addProperty("isShowAward", at(s.topTenPrize, place - 1) > 0 ? "Y" : "N");
            data.addProperty("pageTitle", "优秀作品第" + place + "名 • " + work.title);
            return data;
        }
    }

    // ---- live voice (VoiceRecorder, VoicePoller, DisableVoiceActivity)

    /** A clip of a user (for other areas' set-ups): what addVoice stores. */
    public static String addVoice(Store store, String userId, String voiceUrl, int duration) {
        State s = state(store);
        synchronized (s) {
            Long until = s.mutedUntil.get(userId);
            if (until != null && until > System.currentTimeMillis())
                throw new ApiError("您已被禁言");
            if (duration <= 0 || duration > 60)
                throw new ApiError("语音时长不正确");
            Voice v = new Voice("VO" + s.nextId++, userId, voiceUrl, duration, System.currentTimeMillis());
            s.voices.add(v);
            return v.voiceId;
        }
    }

    public static List<String> voiceIds(Store store) {
        State s = state(store);
        List<String> ids = new ArrayList<>();
        synchronized (s) {
            for (Voice v : s.voices)
                ids.add(v.voiceId);
        }
        return ids;
    }

    public static boolean isMuted(Store store, String userId) {
        State s = state(store);
        synchronized (s) {
            Long until = s.mutedUntil.get(userId);
            return until != null && until > System.currentTimeMillis();
        }
    }

    private Object addVoice(Ctx ctx) {
        User me = ctx.user();
        addVoice(ctx.store(), me.userId, ctx.required("voiceUrl"), num(ctx.required("duration")));
        return null;
    }

    /**
     * The clips in pages of pageSize, newest first; searchText keeps the clips whose sender's nick
     * name holds it. The voice room's poll (chronological) gets each page oldest first, so that its
     * last clip is the newest.
     */
    private Object voices(Ctx ctx, boolean chronological) {
        Store store = ctx.store();
        State s = state(store);
        String search = ctx.param("searchText");
        JsonArray list = new JsonArray();
        int on;
        synchronized (s) {
            List<Voice> shown = new ArrayList<>();
            for (int i = s.voices.size() - 1; i >= 0; i--) {
                Voice v = s.voices.get(i);
                User u = store.userById(v.userId);
                if (search == null || search.isEmpty() || (u != null && u.nickName.contains(search)))
                    shown.add(v);
            }
            List<Voice> paged = new ArrayList<>(page(ctx, shown));
            if (chronological)
                java.util.Collections.reverse(paged);
            for (Voice v : paged) {
                User u = store.userById(v.userId);
                JsonObject o = new JsonObject();
                o.addProperty("voiceId", v.voiceId);
                o.addProperty("userId", v.userId);
                o.addProperty("nickName", u == null ? "" : u.nickName);
                o.addProperty("headUrl", u == null ? "" : u.headUrl);
                o.addProperty("voiceUrl", v.voiceUrl);
                o.addProperty("duration", v.duration);
                o.addProperty("createTime", v.createTime);
                list.add(o);
            }
            on = s.voiceOn.size();
        }
        JsonObject data = new JsonObject();
        data.add("voices", list);
        data.addProperty("voiceUserCount", on);
        return data;
    }

    /**
     * An admin (role 1 or more) or a judge mutes a user for offSecond seconds (voiceSwitch OFF): the
     * clip voiceId goes and the user may send none until then; ON lifts it.
     */
    private Object muteVoice(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        String userId = ctx.required("userId");
        String voiceSwitch = ctx.required("voiceSwitch");
        synchronized (s) {
            if (me.role < 1 && !s.judges.containsKey(me.userId))
                throw new ApiError("您没有禁言的权限");
            if ("OFF".equals(voiceSwitch)) {
                int seconds = Math.max(1, num(ctx.param("offSecond")));
                s.mutedUntil.put(userId, System.currentTimeMillis() + seconds * 1000L);
                String voiceId = ctx.param("voiceId");
                s.voices.removeIf(v -> v.voiceId.equals(voiceId));
            } else {
                s.mutedUntil.remove(userId);
            }
        }
        return null;
    }

    /** A user switches their live voice on or off; the answer counts the users who have it on. */
    private Object voiceSwitch(Ctx ctx) {
        State s = state(ctx.store());
        String userId = ctx.required("userId");
        if (ctx.store().userById(userId) == null)
            throw new ApiError("用户不存在");
        synchronized (s) {
            if ("ON".equals(ctx.required("voiceSwitch")))
                s.voiceOn.add(userId);
            else
                s.voiceOn.remove(userId);
            JsonObject o = new JsonObject();
            o.addProperty("voiceUserCount", s.voiceOn.size());
            return o;
        }
    }

    // ---- speak comments

    private Object comments(Ctx ctx) {
        Store store = ctx.store();
        State s = state(store);
        String remark = ctx.param("remark");
        long since = System.currentTimeMillis() - TWO_DAYS;
        JsonArray list = new JsonArray();
        synchronized (s) {
            List<Comment> shown = new ArrayList<>();
            for (int i = s.comments.size() - 1; i >= 0; i--) {
                Comment c = s.comments.get(i);
                if (c.createTime >= since && (remark == null || remark.isEmpty() || remark.equals(c.remark)))
                    shown.add(c);
            }
            for (Comment c : page(ctx, shown)) {
                User u = store.userById(c.userId);
                JsonObject o = new JsonObject();
                o.addProperty("rcId", c.rcId);
                o.addProperty("userId", c.userId);
                o.addProperty("userName", u == null ? "" : u.userName);
                o.addProperty("nickName", u == null ? "" : u.nickName);
                o.addProperty("headUrl", u == null ? "" : u.headUrl);
                o.addProperty("content", c.content);
                o.addProperty("createTime", c.createTime);
                o.addProperty("status", "PASS");
                o.addProperty("remark", c.remark);
                String judge = s.judges.get(c.userId);
                if (judge != null)
                    o.addProperty("isJudges", judge);
                if (c.vxiuIdList != null) {
                    o.add("vxiuIdList", c.vxiuIdList);
                    o.add("nickNameList", c.nickNameList);
                    o.add("coverUrlList", c.coverUrlList);
                }
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("roleCommentVos", list);
        return data;
    }

    /** A "speak" comment of a user on a channel (PUBLIC, GUESS), as releaseCommentForTwoDay stores it. */
    public static String speak(Store store, String userId, String content, String remark) {
        State s = state(store);
        synchronized (s) {
            Comment c = new Comment("RC" + s.nextId++, userId, content, remark, System.currentTimeMillis(), null, null, null);
            s.comments.add(c);
            return c.rcId;
        }
    }

    /** The contents of a channel's comments, newest first. */
    public static List<String> comments(Store store, String remark) {
        State s = state(store);
        List<String> list = new ArrayList<>();
        synchronized (s) {
            for (int i = s.comments.size() - 1; i >= 0; i--)
                if (s.comments.get(i).remark.equals(remark))
                    list.add(s.comments.get(i).content);
        }
        return list;
    }

    private Object speak(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        String content = ctx.required("content");
        if (content.length() > 200)
            throw new ApiError("内容不能超过200字");
        String remark = ctx.param("remark") == null || ctx.param("remark").isEmpty() ? "PUBLIC" : ctx.param("remark");
        JsonObject json = ctx.json();
        synchronized (s) {
            Comment c = new Comment("RC" + s.nextId++, me.userId, content, remark, System.currentTimeMillis(),
                    array(json.get("vxiuIdList")), array(json.get("nickNameList")), array(json.get("coverUrlList")));
            s.comments.add(c);
            JsonObject o = new JsonObject();
            o.addProperty("rcId", c.rcId);
            o.addProperty("createTime", c.createTime);
            return o;
        }
    }

    private static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    private static <T> List<T> page(Ctx ctx, List<T> all) {
        int pageNo = Math.max(1, num(ctx.param("pageNo")));
        int pageSize = num(ctx.param("pageSize"));
        if (pageSize <= 0)
            return all;
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private static int num(String v) {
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
