package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.ApiError;
import stubserver.Ctx;
import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * Guessing part: the big/small guess on a contest team (GuessSizeFragment) and the
 * instant guess (InstantAwardFragment).
 * <p>
 * A match is one knockout slot of the contest ({@link ContestRoutes.State#matchTimes}, "HH:MM,d1,d2"),
 * named by its start, "yyyy-MM-dd HH:mm:ss"; it is drawn when its rounds are over (start + d1 + d2
 * minutes). The "now" match is the first one not yet drawn, "next" the one after. Its teams are the
 * contest's teams, numbered 1..N in order of creation (teamNum). A user makes at most one guess per
 * match: a team, 大 (B) or 小 (S), and a stake type A/B/C costing {@link #STAKES} gold (taken through
 * {@link WalletRoutes#addGold}; refused with "金币不足" when short); no type is a free guess. Guesses
 * close when the match starts ("竞猜已截止"); the next match takes guesses any time. At the draw a
 * team is 大 when the votes its members got during the match are at least the average of the teams
 * (and there were votes), else 小; the winners share the match's pool (all its stakes) equally, as
 * gold (records: status "Y", others "N"). A guess made with the password (remark) that is another
 * user's invite code for the same match (getGuessSizeInviteCode; the user's own code is sent as
 * inviteCode and shown back as now/nextMatchInviteCode) pairs the two (拼双): the inviter's record
 * gets isSuccess "Y".
 * Instant guess (findGuessImmediate/addGuessImmediate): the user picks three entrants as 冠军,
 * 亚军 and 季军 of a match, with the same stakes and windows; at the draw the entrants are ranked by
 * the votes they got during the match, and the pool is shared among the right picks.
 * Records (getGuessSizeRank / findTodayImmediateAllMatchInfo): every guess on today's matches.
 * The city chat room (findProvinceRoomNo) needs the profile's living place ("请完善个人住址资料后重试").
 */
public class GuessRoutes implements ReplacementServer.Routes {

    static final String INFO = "api/user/userRest/userInfoService/";
    public static final int DRAW_HOUR = 20;
    public static final long[] STAKES = {20, 100, 300}; // A, B, C

    public static final class Guess {
        final String sizeId, userId, teamId, size, type, matchInfo, inviteCode, remark;
        final int teamNum;
        final long createTime;
        String isSuccess = ""; // the draw: Y won, N lost, "" not drawn yet
        boolean paired;        // a newcomer guessed this match with the user's invite code (拼双)
        double bonus;

        Guess(String sizeId, String userId, String teamId, int teamNum, String size, String type,
              String matchInfo, String inviteCode, String remark, long createTime) {
            this.sizeId = sizeId;
            this.userId = userId;
            this.teamId = teamId;
            this.teamNum = teamNum;
            this.size = size;
            this.type = type;
            this.matchInfo = matchInfo;
            this.inviteCode = inviteCode;
            this.remark = remark;
            this.createTime = createTime;
        }
    }

    public static final class State {
        long nextId = 1;
        /** The clock (tests move it); null = the real time. */
        public volatile Long now;
        final List<Guess> guesses = new ArrayList<>();
        final Map<String, String> inviteCodes = new LinkedHashMap<>(); // userId|matchInfo -> code
        final java.util.Set<String> settled = new java.util.LinkedHashSet<>();
        final List<Immediate> immediates = new ArrayList<>();
        final java.util.Set<String> settledImmediate = new java.util.LinkedHashSet<>();
        final List<Daily> dailies = new ArrayList<>();
        final Map<String, DailyResult> dailyResults = new LinkedHashMap<>(); // day -> its draw
    }

    /**
     * A 全民天天猜 guess (GuessingActivity) for a day ("yyyy-MM-dd"): the team numbers picked for
     * places 1, 2, 3 (guessContent, "" when only the champion was guessed) and/or the champion (an entrant).
     */
    public static final class Daily {
        final String recordId, userId, day, guessContent, teamId, teamName, championUserId;
        final long createTime;
        int right = -1;     // places right after the draw (-1 before)
        long bonus;          // 元
        boolean championRight;

        Daily(String recordId, String userId, String day, String guessContent, String teamId, String teamName,
              String championUserId, long createTime) {
            this.recordId = recordId;
            this.userId = userId;
            this.day = day;
            this.guessContent = guessContent;
            this.teamId = teamId;
            this.teamName = teamName;
            this.championUserId = championUserId;
            this.createTime = createTime;
        }
    }

    /** The draw of a day: the team numbers of places 1-3 ("0" where fewer teams), the champion. */
    static final class DailyResult {
        String[] teamNums = {"0", "0", "0"};
        String[] teamNames = {"无", "无", "无"}; // shown where a place has no team number
        String championUserId = "";
        final List<List<String>> winners = new ArrayList<>(); // 头奖, 二等奖, 三等奖: user ids
        final List<String> championWinners = new ArrayList<>();
        final long[] prize = new long[3];   // 元 each winner, per prize
        long championPrize;
    }

    /** An instant guess: the players picked as 冠军, 亚军 and 季军 (slots 8, 10, 12) of a match. */
    public static final class Immediate {
        final String userId, matchInfo, type;
        final String[] picks;
        final long createTime;
        String isSuccess = "";
        double bonus;

        Immediate(String userId, String matchInfo, String type, String[] picks, long createTime) {
            this.userId = userId;
            this.matchInfo = matchInfo;
            this.type = type;
            this.picks = picks;
            this.createTime = createTime;
        }
    }

    public static State state(Store store) {
        return store.part(State.class, State::new);
    }

    // ---- hooks for tests and other areas

    /** The user's guesses, oldest first, as {matchInfo, teamId, size(B|S), type, isSuccess}. */
    public static List<String[]> guessesOf(Store store, String userId) {
        synchronized (store) {
            List<String[]> list = new ArrayList<>();
            for (Guess g : state(store).guesses)
                if (g.userId.equals(userId))
                    list.add(new String[]{g.matchInfo, g.teamId, g.size, g.type, g.isSuccess});
            return list;
        }
    }

    /** The user's instant guesses, oldest first, as {matchInfo, pick1, pick2, pick3, type, isSuccess}. */
    public static List<String[]> immediatesOf(Store store, String userId) {
        synchronized (store) {
            List<String[]> list = new ArrayList<>();
            for (Immediate g : state(store).immediates)
                if (g.userId.equals(userId))
                    list.add(new String[]{g.matchInfo, g.picks[0], g.picks[1], g.picks[2], g.type, g.isSuccess});
            return list;
        }
    }

    /** The user's 天天猜 guesses, oldest first, as {day, guessContent, championUserId, right places}. */
    public static List<String[]> dailiesOf(Store store, String userId) {
        synchronized (store) {
            List<String[]> list = new ArrayList<>();
            for (Daily g : state(store).dailies)
                if (g.userId.equals(userId))
                    list.add(new String[]{g.day, g.guessContent, g.championUserId, String.valueOf(g.right)});
            return list;
        }
    }

    /** Sets the server's clock (ms), or null for the real time. */
    public static void setNow(Store store, Long now) {
        state(store).now = now;
    }

    // ---- routes

    @Override
    public void register(ReplacementServer server) {
        server.post(INFO + "findGuessSize", this::findGuessSize);
        server.post(INFO + "addGuessSize", this::addGuessSize);
        server.post(INFO + "getGuessSizeInviteCode", this::inviteCode);
        server.post(INFO + "findGuessImmediate", this::findGuessImmediate);
        server.post(INFO + "addGuessImmediate", this::addGuessImmediate);
        server.post(INFO + "getGuessSizeRank", this::sizeRank);
        server.post(INFO + "findTodaySizeAllMatchInfo", this::sizeWinners);
        server.post(INFO + "findTodayImmediateAllMatchInfo", this::immediateRank);
        server.post(INFO + "findMatchUserInfo", ctx -> null);
        server.post(INFO + "findNewGuessIndexPage2", this::dailyPage);
        server.post(INFO + "addGuessRecordAndGuessChampion", this::addDaily);
        server.post(INFO + "findGenerateForecast", ctx -> {
            JsonObject data = new JsonObject();
            data.add("guessForecast", null);
            return data;
        });
        server.post(INFO + "findProvinceRoomNo", ctx -> {
            // The city chat room of the guess pages is the user's province (the first word of the
            // living place); without an address there is none.
            String place = ctx.user().livingPlace == null ? "" : ctx.user().livingPlace.trim();
            if (place.isEmpty())
                throw new ApiError("请完善个人住址资料后重试");
            JsonObject data = new JsonObject();
            data.addProperty("roomNo", "guess-" + place.split("[\\s省市]")[0]);
            return data;
        });
    }

    static long now(Store store) {
        Long now = state(store).now;
        return now != null ? now : System.currentTimeMillis();
    }

    static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    static String format(long time) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date(time));
    }

    static long parse(String matchInfo) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(matchInfo).getTime();
        } catch (java.text.ParseException e) {
            throw new ApiError("参数格式错误");
        }
    }

    /** The match starts (ms) of the slots from the day before `time` on, for three days, in order. */
    static List<long[]> matches(Store store, long time) {
        List<long[]> list = new ArrayList<>(); // {start, draw}
        List<String> slots;
        ContestRoutes.State c = ContestRoutes.state(store);
        synchronized (c) {
            slots = new ArrayList<>(c.matchTimes);
        }
        for (int day = -1; day <= 2; day++) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            cal.add(Calendar.DAY_OF_MONTH, day);
            for (String slot : slots) {
                String[] parts = slot.split(",");
                String[] hm = parts[0].split(":");
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
                cal.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                long minutes = 0;
                for (int i = 1; i < parts.length; i++)
                    minutes += Long.parseLong(parts[i].trim());
                list.add(new long[]{cal.getTimeInMillis(), cal.getTimeInMillis() + minutes * 60_000L});
            }
        }
        list.sort((x, y) -> Long.compare(x[0], y[0]));
        return list;
    }

    /** {now match, next match, last drawn match (or null)} around `time`. */
    static long[][] around(Store store, long time) {
        List<long[]> all = matches(store, time);
        long[] last = null;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i)[1] > time)
                return new long[][]{all.get(i), all.get(i + 1), last};
            last = all.get(i);
        }
        throw new ApiError("暂无比赛");
    }

    /** The draw time of a match. */
    static long drawTime(Store store, String matchInfo) {
        long start = parse(matchInfo);
        for (long[] m : matches(store, start))
            if (m[0] == start)
                return m[1];
        throw new ApiError("参数格式错误");
    }

    /** The contest teams in order of creation, as {teamId, teamName, teamNo}. */
    static List<String[]> teams(Store store) {
        ContestRoutes.State c = ContestRoutes.state(store);
        List<String[]> list = new ArrayList<>();
        for (ContestRoutes.Team t : c.teams.values())
            list.add(new String[]{t.teamId, ContestRoutes.shownName(t), t.teamNo});
        return list;
    }

    /** 大 (B) or 小 (S) of each team for the match start..draw: votes at least the average -> B. */
    static Map<String, String> results(Store store, long start, long draw) {
        ContestRoutes.State c = ContestRoutes.state(store);
        Map<String, Long> votes = new LinkedHashMap<>();
        long total = 0;
        synchronized (c) {
            for (ContestRoutes.Team t : c.teams.values()) {
                long v = 0;
                for (ContestRoutes.Admire a : c.admires)
                    if (t.members.contains(a.receiveUserId) && a.createTime >= start && a.createTime < draw)
                        v += a.count;
                votes.put(t.teamId, v);
                total += v;
            }
        }
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, Long> e : votes.entrySet())
            result.put(e.getKey(), total > 0 && e.getValue() * votes.size() >= total ? "B" : "S");
        return result;
    }

    /** Settles every match whose draw time has passed (once each). */
    static void settle(Store store) {
        State s = state(store);
        long now = now(store);
        Map<String, List<Guess>> byMatch = new LinkedHashMap<>();
        for (Guess g : s.guesses)
            if (!s.settled.contains(g.matchInfo) && drawTime(store, g.matchInfo) <= now)
                byMatch.computeIfAbsent(g.matchInfo, k -> new ArrayList<>()).add(g);
        for (Map.Entry<String, List<Guess>> e : byMatch.entrySet()) {
            long start = parse(e.getKey());
            Map<String, String> result = results(store, start, drawTime(store, e.getKey()));
            long pool = 0;
            List<Guess> winners = new ArrayList<>();
            for (Guess g : e.getValue()) {
                pool += stake(g.type);
                g.isSuccess = g.size.equals(result.get(g.teamId)) ? "Y" : "N";
                if ("Y".equals(g.isSuccess))
                    winners.add(g);
            }
            for (Guess g : winners) {
                long share = pool / winners.size();
                g.bonus = share;
                if (share > 0)
                    WalletRoutes.addGold(store, g.userId, share, "猜大小奖金");
            }
            s.settled.add(e.getKey());
        }
    }

    static long stake(String type) {
        if ("A".equals(type)) return STAKES[0];
        if ("B".equals(type)) return STAKES[1];
        if ("C".equals(type)) return STAKES[2];
        return 0;
    }

    Object findGuessSize(Ctx ctx) {
        Store.User user = ctx.user();
        Store store = ctx.store();
        synchronized (store) {
            settle(store);
            State s = state(store);
            long now = now(store);
            long[][] m = around(store, now);
            String nowMatch = format(m[0][0]), nextMatch = format(m[1][0]);
            boolean open = now < m[0][0];

            JsonObject d = new JsonObject();
            d.addProperty("isDisplay", false);
            d.addProperty("RULES", "");
            d.addProperty("isMatch", open ? "SIGN_STOP" : "MATCH_START");
            d.addProperty("canGuess", "Y");
            d.addProperty("canGuessNow", open ? "Y" : "N");
            d.addProperty("nextCanGuess", "Y");
            d.addProperty("isTwentyToTen", open ? "N" : "Y");
            d.addProperty("nowMatchInfo", nowMatch);
            d.addProperty("nextMatchInfo", nextMatch);
            d.addProperty("drawAwardTime", format(m[0][1]));
            d.addProperty("countDown", (int) ((m[0][1] - now) / 1000));
            d.addProperty("ABall", STAKES[0]);
            d.addProperty("BBall", STAKES[1]);
            d.addProperty("CBall", STAKES[2]);
            d.addProperty("Point", "");
            d.addProperty("canWithdraw", String.valueOf(WalletRoutes.gold(store, user.userId)));
            d.addProperty("nowLotteryConditions", "");
            d.addProperty("nextLotteryConditions", "");
            long today = 0, total = 0;
            String day = format(now).substring(0, 10);
            for (Guess g : s.guesses)
                if (g.userId.equals(user.userId)) {
                    total += (long) g.bonus;
                    if (format(drawTime(store, g.matchInfo)).startsWith(day))
                        today += (long) g.bonus;
                }
            d.addProperty("todayBalance", String.valueOf(today));
            d.addProperty("totalBalance", String.valueOf(total));

            JsonArray teams = new JsonArray();
            int num = 1;
            for (String[] t : teams(store)) {
                JsonObject o = new JsonObject();
                o.addProperty("teamId", t[0]);
                o.addProperty("teamName", t[1]);
                o.addProperty("teamNo", t[2]);
                o.addProperty("teamNum", num++);
                o.addProperty("isModify", "N");
                teams.add(o);
            }
            d.add("nowTeams", teams);
            d.add("nextTeams", teams.deepCopy());
            d.add("nowSizeRecord", record(s, user.userId, nowMatch));
            d.add("nextSizeRecord", record(s, user.userId, nextMatch));
            d.addProperty("nowMatchInviteCode", s.inviteCodes.getOrDefault(user.userId + "|" + nowMatch, ""));
            d.addProperty("nextMatchInviteCode", s.inviteCodes.getOrDefault(user.userId + "|" + nextMatch, ""));

            // the last drawn match: its time and the result of its most guessed team
            long[] last = m[2];
            d.addProperty("backMatchInfoTime", format(last[0]));
            String lastMatch = format(last[0]);
            Map<String, Integer> picks = new LinkedHashMap<>();
            for (Guess g : s.guesses)
                if (g.matchInfo.equals(lastMatch))
                    picks.merge(g.teamId, 1, Integer::sum);
            if (!picks.isEmpty()) {
                String teamId = null;
                for (Map.Entry<String, Integer> e : picks.entrySet())
                    if (teamId == null || e.getValue() > picks.get(teamId))
                        teamId = e.getKey();
                JsonObject back = new JsonObject();
                back.addProperty("guessTeamNum", ContestRoutes.teamIndex(store, teamId) + 1);
                back.addProperty("guessSize", results(store, last[0], last[1]).get(teamId));
                back.addProperty("totalAdmireCount", picks.get(teamId));
                d.add("backMatchInfo", back);
            }

            JsonArray winners = new JsonArray();
            for (Guess g : s.guesses)
                if ("Y".equals(g.isSuccess)) {
                    Store.User u = store.userById(g.userId);
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", g.userId);
                    o.addProperty("nickName", u == null ? "" : u.nickName);
                    o.addProperty("headUrl", u == null ? "" : u.headUrl);
                    o.addProperty("bonus", g.bonus);
                    o.addProperty("isToday", format(drawTime(store, g.matchInfo)).startsWith(day) ? 1 : 0);
                    winners.add(o);
                }
            d.add("backSizeWinners", winners);
            d.add("thirtyGuessSizeTotal", new JsonArray());
            d.add("yesterdayMatchInfo", new JsonArray());
            d.add("yesterdayNextMatchInfo", new JsonArray());
            return d;
        }
    }

    static JsonObject record(State s, String userId, String matchInfo) {
        for (Guess g : s.guesses)
            if (g.userId.equals(userId) && g.matchInfo.equals(matchInfo)) {
                JsonObject o = new JsonObject();
                o.addProperty("sizeId", g.sizeId);
                o.addProperty("userId", g.userId);
                o.addProperty("guessTeamId", g.teamId);
                o.addProperty("guessTeamNum", g.teamNum);
                o.addProperty("guessSize", g.size);
                o.addProperty("type", g.type);
                o.addProperty("matchInfo", g.matchInfo);
                o.addProperty("remark", g.remark);
                // the page reads isSuccess as "paired with an invited friend" (已成功拼对和加盟友)
                o.addProperty("isSuccess", g.paired ? "Y" : "N");
                o.addProperty("status", g.isSuccess);
                o.addProperty("createTime", g.createTime);
                return o;
            }
        return null;
    }

    Object addGuessSize(Ctx ctx) {
        Store.User user = ctx.user();
        Store store = ctx.store();
        String teamId = ctx.required("guessTeamId");
        String size = ctx.required("guessSize");
        String matchInfo = ctx.required("matchInfo");
        String type = ctx.param("type") == null ? "" : ctx.param("type").trim();
        String inviteCode = ctx.param("inviteCode") == null ? "" : ctx.param("inviteCode").trim();
        String remark = ctx.param("remark") == null ? "" : ctx.param("remark");
        if (!"B".equals(size) && !"S".equals(size))
            throw new ApiError("请选择大小");
        synchronized (store) {
            State s = state(store);
            long now = now(store);
            long[][] m = around(store, now);
            if (!matchInfo.equals(format(m[0][0])) && !matchInfo.equals(format(m[1][0])))
                throw new ApiError("未到猜奖时间");
            if (now >= parse(matchInfo))
                throw new ApiError("竞猜已截止");
            int teamNum = 0, i = 1;
            for (String[] t : teams(store)) {
                if (t[0].equals(teamId))
                    teamNum = i;
                i++;
            }
            if (teamNum == 0)
                throw new ApiError("参赛队伍不存在");
            if (record(s, user.userId, matchInfo) != null)
                throw new ApiError("不能重复提交");
            Guess inviter = null;
            if (!remark.trim().isEmpty()) {
                // the password typed on the page (remark) is the code an other user drew for this
                // very match; inviteCode is the user's own code for it (or "")
                String owner = null;
                for (Map.Entry<String, String> e : s.inviteCodes.entrySet())
                    if (e.getValue().equalsIgnoreCase(remark.trim()) && e.getKey().endsWith("|" + matchInfo))
                        owner = e.getKey().substring(0, e.getKey().indexOf('|'));
                if (owner == null || owner.equals(user.userId))
                    throw new ApiError("你不符合被邀请条件");
                for (Guess g : s.guesses)
                    if (g.userId.equals(owner) && g.matchInfo.equals(matchInfo))
                        inviter = g;
            }
            long stake = stake(type);
            if (stake > 0)
                WalletRoutes.addGold(store, user.userId, -stake, "猜大小");
            s.guesses.add(new Guess(String.valueOf(s.nextId++), user.userId, teamId, teamNum, size, type,
                    matchInfo, inviteCode, remark, now));
            if (inviter != null)
                inviter.paired = true;
            return null;
        }
    }

    Object inviteCode(Ctx ctx) {
        Store.User user = ctx.user();
        String matchInfo = ctx.required("matchInfo");
        Store store = ctx.store();
        synchronized (store) {
            State s = state(store);
            String key = user.userId + "|" + matchInfo;
            String code = s.inviteCodes.get(key);
            if (code == null) {
                code = Long.toString(36L * 36 * 36 * 36 * 36 + s.nextId++ * 7919L + Math.floorMod(user.userId.hashCode(), 1000), 36);
                code = code.substring(Math.max(0, code.length() - 6));
                s.inviteCodes.put(key, code);
            }
            JsonObject o = new JsonObject();
            o.addProperty("matchInfo", matchInfo);
            o.addProperty("inviteCode", code);
            o.addProperty("matchInfo1", matchInfo);
            o.addProperty("test", "");
            return o;
        }
    }

    // ---- instant guess

    /** The contest entrants (team members) in order of their teams, as {userId, teamId}. */
    static List<String[]> players(Store store) {
        ContestRoutes.State c = ContestRoutes.state(store);
        List<String[]> list = new ArrayList<>();
        synchronized (c) {
            for (ContestRoutes.Team t : c.teams.values())
                for (String id : t.members)
                    list.add(new String[]{id, t.teamId});
        }
        return list;
    }

    /** The entrants ranked by the votes they got during the match (most first; ties keep entry order). */
    static List<String> ranking(Store store, long start, long draw) {
        ContestRoutes.State c = ContestRoutes.state(store);
        Map<String, Long> votes = new LinkedHashMap<>();
        for (String[] p : players(store))
            votes.put(p[0], 0L);
        synchronized (c) {
            for (ContestRoutes.Admire a : c.admires)
                if (votes.containsKey(a.receiveUserId) && a.createTime >= start && a.createTime < draw)
                    votes.merge(a.receiveUserId, (long) a.count, Long::sum);
        }
        List<String> ids = new ArrayList<>(votes.keySet());
        ids.sort((x, y) -> Long.compare(votes.get(y), votes.get(x)));
        return ids;
    }

    /**
     * Settles drawn matches: a pick is right when its player finished at its place (1, 2, 3);
     * the match's pool (all stakes) is shared equally among the right picks.
     */
    static void settleImmediate(Store store) {
        State s = state(store);
        long now = now(store);
        Map<String, List<Immediate>> byMatch = new LinkedHashMap<>();
        for (Immediate g : s.immediates)
            if (!s.settledImmediate.contains(g.matchInfo) && drawTime(store, g.matchInfo) <= now)
                byMatch.computeIfAbsent(g.matchInfo, k -> new ArrayList<>()).add(g);
        for (Map.Entry<String, List<Immediate>> e : byMatch.entrySet()) {
            List<String> rank = ranking(store, parse(e.getKey()), drawTime(store, e.getKey()));
            long pool = 0, right = 0;
            Map<Immediate, Integer> rights = new LinkedHashMap<>();
            for (Immediate g : e.getValue()) {
                pool += stake(g.type);
                int n = 0;
                for (int i = 0; i < 3; i++)
                    if (rank.size() > i && rank.get(i).equals(g.picks[i]))
                        n++;
                rights.put(g, n);
                right += n;
                g.isSuccess = n > 0 ? "Y" : "N";
            }
            for (Map.Entry<Immediate, Integer> r : rights.entrySet()) {
                long share = right == 0 ? 0 : pool * r.getValue() / right;
                r.getKey().bonus = share;
                if (share > 0)
                    WalletRoutes.addGold(store, r.getKey().userId, share, "即时猜奖金");
            }
            s.settledImmediate.add(e.getKey());
        }
    }

    static JsonArray picks(Store store, State s, String userId, String matchInfo) {
        JsonArray list = new JsonArray();
        for (Immediate g : s.immediates)
            if (g.userId.equals(userId) && g.matchInfo.equals(matchInfo))
                for (String id : g.picks) {
                    Store.User u = store.userById(id);
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", id);
                    o.addProperty("nickName", u == null ? "" : u.nickName);
                    o.addProperty("headUrl", u == null ? "" : u.headUrl);
                    o.addProperty("userName", u == null ? "" : u.userName);
                    o.addProperty("status", g.type);
                    o.addProperty("isAdmireCalc", "N");
                    o.addProperty("isChampionWinner", g.isSuccess);
                    list.add(o);
                }
        return list;
    }

    Object findGuessImmediate(Ctx ctx) {
        Store.User user = ctx.user();
        Store store = ctx.store();
        synchronized (store) {
            settleImmediate(store);
            State s = state(store);
            long now = now(store);
            long[][] m = around(store, now);
            String nowMatch = format(m[0][0]), nextMatch = format(m[1][0]);
            boolean open = now < m[0][0];
            JsonObject d = new JsonObject();
            d.addProperty("isDisplay", false);
            d.addProperty("RULES", "");
            d.addProperty("isMatch", open ? "SIGN_STOP" : "MATCH_START");
            d.addProperty("canGuessNow", open ? "Y" : "N");
            d.addProperty("nextCanGuess", "Y");
            d.addProperty("isTwentyToTen", open ? "N" : "Y");
            d.addProperty("nowMatchInfo", nowMatch);
            d.addProperty("nextMatchInfo", nextMatch);
            d.addProperty("drawAwardTime", format(m[0][1]));
            d.addProperty("backMatchInfoTime", format(m[2][0]));
            d.addProperty("countDown", (int) ((m[0][1] - now) / 1000));
            d.addProperty("ABall", STAKES[0]);
            d.addProperty("BBall", STAKES[1]);
            d.addProperty("CBall", STAKES[2]);
            d.addProperty("Point", "");
            d.addProperty("canWithdraw", String.valueOf(WalletRoutes.gold(store, user.userId)));
            d.addProperty("nowLotteryConditions", "");
            d.addProperty("nextLotteryConditions", "");
            long today = 0, total = 0;
            String day = format(now).substring(0, 10);
            for (Immediate g : s.immediates)
                if (g.userId.equals(user.userId)) {
                    total += (long) g.bonus;
                    if (format(drawTime(store, g.matchInfo)).startsWith(day))
                        today += (long) g.bonus;
                }
            d.addProperty("todayBalance", String.valueOf(today));
            d.addProperty("totalBalance", String.valueOf(total));
            JsonArray members = new JsonArray();
            for (String[] p : players(store)) {
                Store.User u = store.userById(p[0]);
                JsonObject o = new JsonObject();
                o.addProperty("userId", p[0]);
                o.addProperty("teamId", p[1]);
                o.addProperty("nickName", u == null ? "" : u.nickName);
                o.addProperty("headUrl", u == null ? "" : u.headUrl);
                o.addProperty("userName", u == null ? "" : u.userName);
                members.add(o);
            }
            d.add("memberVos", members);
            d.add("nextMemberVos", members.deepCopy());
            d.add("nowImmediateRecord", picks(store, s, user.userId, nowMatch));
            d.add("nextImmediateRecord", picks(store, s, user.userId, nextMatch));
            d.add("topTenGuessDetail", new JsonArray());
            d.add("immediateTotalForTenMatch", new JsonArray());
            d.add("ThreeDayImmediateWinners", new JsonArray());
            d.add("backMatchInfo", new JsonArray());
            d.add("yesterdayMatchInfo", new JsonArray());
            d.add("yesterdayNextMatchInfo", new JsonArray());
            return d;
        }
    }

    Object addGuessImmediate(Ctx ctx) {
        Store.User user = ctx.user();
        Store store = ctx.store();
        String matchInfo = ctx.required("matchInfo");
        String[] picks = ctx.required("guessUserId").split(",");
        String type = ctx.param("type") == null ? "" : ctx.param("type").trim();
        if (picks.length != 3 || picks[0].equals(picks[1]) || picks[0].equals(picks[2]) || picks[1].equals(picks[2]))
            throw new ApiError("请选择三个比赛选手");
        synchronized (store) {
            State s = state(store);
            long now = now(store);
            long[][] m = around(store, now);
            boolean isNow = matchInfo.equals(format(m[0][0]));
            if (!isNow && !matchInfo.equals(format(m[1][0])))
                throw new ApiError("未到猜奖时间");
            if (now >= parse(matchInfo))
                throw new ApiError("已过猜选时间");
            java.util.Set<String> entrants = new java.util.HashSet<>();
            for (String[] p : players(store))
                entrants.add(p[0]);
            for (String id : picks)
                if (!entrants.contains(id.trim()))
                    throw new ApiError("选手不存在");
            for (Immediate g : s.immediates)
                if (g.userId.equals(user.userId) && g.matchInfo.equals(matchInfo))
                    throw new ApiError("不能重复提交");
            long stake = stake(type);
            if (stake > 0)
                WalletRoutes.addGold(store, user.userId, -stake, "即时猜");
            s.immediates.add(new Immediate(user.userId, matchInfo, type,
                    new String[]{picks[0].trim(), picks[1].trim(), picks[2].trim()}, now));
            JsonObject o = new JsonObject();
            o.addProperty("canWithdraw", String.valueOf(WalletRoutes.gold(store, user.userId)));
            o.addProperty("isNow", isNow ? "Y" : "N");
            return o;
        }
    }

    // ---- records: today's matches and every guess on them (the requests send no session)

    /** Today's match starts "yyyy-MM-dd HH:mm:ss", in order. */
    static List<String> todaysMatches(Store store, long now) {
        String day = format(now).substring(0, 10);
        List<String> list = new ArrayList<>();
        for (long[] m : matches(store, now))
            if (format(m[0]).startsWith(day))
                list.add(format(m[0]));
        return list;
    }

    /** {matchStartTime (the now match), matchStartTimes (today's, "HH:mm:ss"), resultShow (guessing closed)}. */
    static JsonObject recordHead(Store store, long now) {
        long[][] m = around(store, now);
        JsonObject d = new JsonObject();
        d.addProperty("matchStartTime", format(m[0][0]));
        JsonArray times = new JsonArray();
        for (String t : todaysMatches(store, now))
            times.add(t.substring(11));
        d.add("matchStartTimes", times);
        d.addProperty("resultShow", now >= m[0][0]);
        return d;
    }

    Object sizeRank(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            settle(store);
            long now = now(store);
            JsonObject d = recordHead(store, now);
            List<String> today = todaysMatches(store, now);
            JsonArray list = new JsonArray();
            for (Guess g : state(store).guesses)
                if (today.contains(g.matchInfo)) {
                    Store.User u = store.userById(g.userId);
                    JsonObject o = new JsonObject();
                    o.addProperty("sizeId", g.sizeId);
                    o.addProperty("userId", g.userId);
                    o.addProperty("nickName", u == null ? "" : u.nickName);
                    o.addProperty("headUrl", u == null ? "" : u.headUrl);
                    o.addProperty("guessTeamId", g.teamId);
                    o.addProperty("guessTeamNum", g.teamNum);
                    o.addProperty("guessSize", g.size);
                    o.addProperty("type", g.type);
                    o.addProperty("matchInfo", g.matchInfo);
                    o.addProperty("status", g.isSuccess);
                    o.addProperty("createTime", g.createTime);
                    list.add(o);
                }
            d.add("guessSizeVos", list);
            return d;
        }
    }

    /**
     * The big/small winners (GuessingRecordActivity, 猜大小): topTenGuessDetail = the ten users who won
     * most (bonus, wins, the match of the latest win); sizeTotalForTenMatch = the last ten drawn matches with their winners' names,
     * their count and each one's bonus.
     */
    Object sizeWinners(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            settle(store);
            State s = state(store);
            Map<String, double[]> byUser = new LinkedHashMap<>(); // userId -> {bonus, wins}
            Map<String, List<Guess>> byMatch = new LinkedHashMap<>();
            Map<String, String> lastWin = new LinkedHashMap<>(); // userId -> the match of the latest win
            for (Guess g : s.guesses)
                if ("Y".equals(g.isSuccess)) {
                    double[] t = byUser.computeIfAbsent(g.userId, k -> new double[2]);
                    t[0] += g.bonus;
                    t[1]++;
                    byMatch.computeIfAbsent(g.matchInfo, k -> new ArrayList<>()).add(g);
                    lastWin.merge(g.userId, g.matchInfo, (x, y) -> x.compareTo(y) >= 0 ? x : y);
                }
            List<String> users = new ArrayList<>(byUser.keySet());
            users.sort((x, y) -> Double.compare(byUser.get(y)[0], byUser.get(x)[0]));
            JsonArray top = new JsonArray();
            for (int i = 0; i < users.size() && i < 10; i++) {
                Store.User u = store.userById(users.get(i));
                JsonObject o = new JsonObject();
                o.addProperty("userId", users.get(i));
                o.addProperty("nickName", u == null ? "" : u.nickName);
                o.addProperty("headUrl", u == null ? "" : u.headUrl);
                o.addProperty("bonus", byUser.get(users.get(i))[0]);
                o.addProperty("winnerCount", (int) byUser.get(users.get(i))[1]);
                o.addProperty("matchInfo", lastWin.get(users.get(i)));
                o.addProperty("sortNum", i + 1);
                top.add(o);
            }
            List<String> matches = new ArrayList<>(byMatch.keySet());
            matches.sort((x, y) -> y.compareTo(x));
            JsonArray lucky = new JsonArray();
            for (int i = 0; i < matches.size() && i < 10; i++) {
                List<Guess> winners = byMatch.get(matches.get(i));
                List<String> ids = new ArrayList<>();
                for (Guess g : winners)
                    ids.add(g.userId);
                JsonObject o = new JsonObject();
                o.addProperty("matchInfo", matches.get(i));
                o.addProperty("nickName", names(store, ids));
                o.addProperty("winnerCount", winners.size());
                o.addProperty("bonus", winners.get(0).bonus);
                lucky.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("topTenGuessDetail", top);
            d.add("sizeTotalForTenMatch", lucky);
            return d;
        }
    }

    Object immediateRank(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            settleImmediate(store);
            long now = now(store);
            JsonObject d = recordHead(store, now);
            List<String> today = todaysMatches(store, now);
            JsonArray list = new JsonArray();
            int n = 0;
            for (Immediate g : state(store).immediates)
                if (today.contains(g.matchInfo)) {
                    Store.User u = store.userById(g.userId);
                    JsonObject o = new JsonObject();
                    o.addProperty("immediateId", String.valueOf(++n));
                    o.addProperty("userId", g.userId);
                    o.addProperty("nickName", u == null ? "" : u.nickName);
                    o.addProperty("headUrl", u == null ? "" : u.headUrl);
                    o.addProperty("indexNo", "8,10,12");
                    o.addProperty("guessUserId", String.join(",", g.picks));
                    // each place as "label: player" (the app shows xName + ":" + xUser)
                    String[] keys = {"eight", "ten", "twelve"}, places = {"冠军", "亚军", "季军"};
                    for (int i = 0; i < 3; i++) {
                        Store.User p = store.userById(g.picks[i]);
                        o.addProperty(keys[i] + "Name", places[i]);
                        o.addProperty(keys[i] + "User", p == null ? g.picks[i] : p.nickName);
                    }
                    o.addProperty("type", g.type);
                    // the instant records match a slot by its time alone ("HH:mm:ss")
                    o.addProperty("matchInfo", g.matchInfo.substring(11));
                    o.addProperty("status", g.isSuccess);
                    o.addProperty("createTime", g.createTime);
                    list.add(o);
                }
            d.add("guessImmediateVos", list);
            return d;
        }
    }

    // ---- 全民天天猜: guess the teams of places 1-3 and the champion of the day

    /*
     * A day runs: before 10:00 区块打印期 (SPACE_SHOW_TIME, no guessing), 10:00-19:00 guessing
     * (ENROLL_TIME), 19:00-20:00 closed (SIGN_STOP), 20:00-22:00 the matches (IN_MATCH), from 22:00
     * the result (RESULT_SHOW_TIME). At 22:00 the teams are ranked by the votes their members got that
     * day and the entrants by their own; with fewer than three teams there is no draw. 头奖 = all three
     * places right, 二等奖 = two, 三等奖 = one: each prize's part of the day's fund (DAILY_FUND, 50/30/20%)
     * is shared by its winners; the right champions share CHAMPION_FUND (百乐奖). Prizes are paid as gold.
     */
    static final int OPEN_HOUR = 10, CLOSE_HOUR = 19, MATCH_HOUR = 20, RESULT_HOUR = 22;
    public static final long DAILY_FUND = 80000, CHAMPION_FUND = 20000; // 元
    static final String DAILY_RULE = "每日10点开始猜选，19点截止，22点开奖#猜第1、2、3名队伍：全中得头奖，中两个得二等奖，中一个得三等奖#猜冠军选手：猜中得百乐奖#0成本参与，奖金直接到账";

    static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String day(long time) {
        return format(time).substring(0, 10);
    }

    static String dailyStatus(long now) {
        long h = (now - dayStart(now)) / 3_600_000L;
        return h < OPEN_HOUR ? "SPACE_SHOW_TIME" : h < CLOSE_HOUR ? "ENROLL_TIME" : h < MATCH_HOUR ? "SIGN_STOP"
                : h < RESULT_HOUR ? "IN_MATCH" : "RESULT_SHOW_TIME";
    }

    /** Draws every day whose 22:00 has passed and that has guesses (once each). */
    static void settleDaily(Store store) {
        State s = state(store);
        long now = now(store);
        for (Daily g : s.dailies) {
            if (s.dailyResults.containsKey(g.day))
                continue;
            long start = dayStart(parse(g.day + " 00:00:00")), draw = start + RESULT_HOUR * 3_600_000L;
            if (draw > now)
                continue;
            DailyResult r = new DailyResult();
            Map<String, Long> votes = new LinkedHashMap<>();
            ContestRoutes.State c = ContestRoutes.state(store);
            synchronized (c) {
                for (ContestRoutes.Team t : c.teams.values()) {
                    long v = 0;
                    for (ContestRoutes.Admire a : c.admires)
                        if (t.members.contains(a.receiveUserId) && a.createTime >= start && a.createTime < draw)
                            v += a.count;
                    votes.put(t.teamId, v);
                }
            }
            List<String> order = new ArrayList<>(votes.keySet());
            order.sort((x, y) -> Long.compare(votes.get(y), votes.get(x)));
            if (order.size() >= 3)
                for (int i = 0; i < 3; i++) {
                    r.teamNums[i] = String.valueOf(ContestRoutes.teamIndex(store, order.get(i)) + 1);
                    r.teamNames[i] = ContestRoutes.shownName(c.teams.get(order.get(i)));
                }
            List<String> rank = ranking(store, start, draw);
            if (order.size() >= 3 && !rank.isEmpty())
                r.championUserId = rank.get(0);
            for (int i = 0; i < 3; i++)
                r.winners.add(new ArrayList<>());
            for (Daily d : s.dailies)
                if (d.day.equals(g.day)) {
                    d.right = 0;
                    if (order.size() >= 3 && !d.guessContent.isEmpty()) {
                        String[] picks = d.guessContent.split(",");
                        for (int i = 0; i < 3 && i < picks.length; i++)
                            if (picks[i].trim().equals(r.teamNums[i]))
                                d.right++;
                        if (d.right > 0)
                            r.winners.get(3 - d.right).add(d.userId);
                    }
                    d.championRight = !r.championUserId.isEmpty() && r.championUserId.equals(d.championUserId);
                    if (d.championRight)
                        r.championWinners.add(d.userId);
                }
            long[] parts = {DAILY_FUND * 5 / 10, DAILY_FUND * 3 / 10, DAILY_FUND * 2 / 10};
            for (int i = 0; i < 3; i++)
                r.prize[i] = r.winners.get(i).isEmpty() ? 0 : parts[i] / r.winners.get(i).size();
            r.championPrize = r.championWinners.isEmpty() ? 0 : CHAMPION_FUND / r.championWinners.size();
            for (Daily d : s.dailies)
                if (d.day.equals(g.day)) {
                    d.bonus = (d.right > 0 ? r.prize[3 - d.right] : 0) + (d.championRight ? r.championPrize : 0);
                    if (d.bonus > 0)
                        WalletRoutes.addGold(store, d.userId, d.bonus, "天天猜奖金");
                }
            s.dailyResults.put(g.day, r);
        }
    }

    static String names(Store store, List<String> userIds) {
        List<String> list = new ArrayList<>();
        for (String id : userIds) {
            Store.User u = store.userById(id);
            list.add(u == null ? id : u.nickName);
        }
        return String.join(",", list);
    }

    static JsonObject dailyRecord(Store store, Daily g) {
        Store.User u = store.userById(g.userId);
        JsonObject o = new JsonObject();
        o.addProperty("recordId", g.recordId);
        o.addProperty("userId", g.userId);
        o.addProperty("nickName", u == null ? "" : u.nickName);
        o.addProperty("headUrl", u == null ? "" : u.headUrl);
        o.addProperty("indexNo", "1,2,3");
        o.addProperty("matchInfo", g.day);
        o.addProperty("guessContent", g.guessContent);
        o.addProperty("teamId", g.teamId);
        o.addProperty("teamName", g.teamName);
        o.addProperty("count", 1);
        o.addProperty("status", g.right < 0 ? "" : g.right > 0 ? "Y" : "N");
        o.addProperty("createTime", g.createTime);
        return o;
    }

    static JsonObject championVo(Store store, Daily g) {
        Store.User u = store.userById(g.userId), c = store.userById(g.championUserId);
        JsonObject o = new JsonObject();
        o.addProperty("championId", g.recordId);
        o.addProperty("userId", g.userId);
        o.addProperty("nickName", u == null ? "" : u.nickName);
        o.addProperty("headUrl", u == null ? "" : u.headUrl);
        o.addProperty("championUserId", g.championUserId);
        o.addProperty("championNickName", c == null ? "" : c.nickName);
        o.addProperty("championHeadUrl", c == null ? "" : c.headUrl);
        o.addProperty("matchInfo", g.day);
        o.addProperty("status", g.right < 0 ? "" : g.championRight ? "Y" : "N");
        o.addProperty("createTime", g.createTime);
        return o;
    }

    /** The three prize rows (头奖, 二等奖, 三等奖) of a day for GuessingActivity's totals. */
    static void addTotals(Store store, JsonArray totals, String day, DailyResult r) {
        for (int i = 0; i < 3; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("totalId", day + "-" + (i + 1));
            o.addProperty("indexNo", "1,2,3");
            o.addProperty("matchInfo", day);
            o.addProperty("sortNum", i + 1);
            o.addProperty("teamNum", r == null ? "0,0,0" : String.join(",", r.teamNums));
            o.addProperty("teamName", r == null ? "无,无,无" : String.join(",", r.teamNames));
            o.addProperty("bonus", r == null ? 0 : r.prize[i] * 100);
            // 头奖 and 二等奖 name their winners; 三等奖 lists them to be counted
            if (r != null && !r.winners.get(i).isEmpty())
                o.addProperty("remark", names(store, r.winners.get(i)));
            o.addProperty("status", r == null ? "N" : "Y");
            totals.add(o);
        }
    }

    static JsonObject championTotal(Store store, String day, DailyResult r) {
        Store.User c = r == null ? null : store.userById(r.championUserId);
        JsonObject o = new JsonObject();
        o.addProperty("totalId", day);
        o.addProperty("matchInfo", day);
        o.addProperty("championUserId", r == null ? "" : r.championUserId);
        o.addProperty("championNickName", c == null ? "" : c.nickName);
        o.addProperty("championHeadUrl", c == null ? "" : c.headUrl);
        o.addProperty("bonus", r == null ? 0 : r.championPrize * 100);
        if (r != null && !r.championWinners.isEmpty())
            o.addProperty("remark", names(store, r.championWinners));
        o.addProperty("status", r == null ? "N" : "Y");
        return o;
    }

    Object dailyPage(Ctx ctx) {
        Store.User user = ctx.user();
        Store store = ctx.store();
        synchronized (store) {
            settleDaily(store);
            State s = state(store);
            long now = now(store), start = dayStart(now);
            String today = day(now), yesterday = day(start - 1);
            String status = dailyStatus(now);
            long h = (now - start) / 3_600_000L;
            int next = h < OPEN_HOUR ? OPEN_HOUR : h < CLOSE_HOUR ? CLOSE_HOUR : h < MATCH_HOUR ? MATCH_HOUR : h < RESULT_HOUR ? RESULT_HOUR : 24;
            JsonObject d = new JsonObject();
            d.addProperty("isMatch", status);
            d.addProperty("isWechatLogin", user.openId != null && !user.openId.isEmpty() ? "Y" : "N");
            d.addProperty("matchInfo", today.replace("-", ""));
            d.addProperty("guessIndexNo", "1,2,3");
            d.addProperty("guessCount", 1);
            d.addProperty("countDown", (int) ((start + next * 3_600_000L - now) / 1000));
            d.addProperty("guessRule", DAILY_RULE);
            d.addProperty("isDisplay", false);
            JsonArray teams = new JsonArray();
            int num = 1;
            for (String[] t : teams(store)) {
                JsonObject o = new JsonObject();
                o.addProperty("teamId", t[0]);
                o.addProperty("teamName", t[1]);
                o.addProperty("teamNo", t[2]);
                o.addProperty("teamNum", num++);
                teams.add(o);
            }
            d.add("teams", teams);
            JsonArray roles = new JsonArray();
            for (String[] p : players(store)) {
                Store.User u = store.userById(p[0]);
                JsonObject o = new JsonObject();
                o.addProperty("userId", p[0]);
                o.addProperty("nickName", u == null ? "" : u.nickName);
                o.addProperty("headUrl", u == null ? "" : u.headUrl);
                o.addProperty("userName", u == null ? "" : u.userName);
                roles.add(o);
            }
            d.add("userRoleVos", roles);

            DailyResult drawnToday = s.dailyResults.get(today), drawnYesterday = s.dailyResults.get(yesterday);
            if ("RESULT_SHOW_TIME".equals(status) && drawnToday == null)
                drawnToday = new DailyResult(); // no guesses today: nothing to draw, no winner
            JsonArray totals = new JsonArray();
            addTotals(store, totals, yesterday, drawnYesterday);
            addTotals(store, totals, today, drawnToday);
            d.add("guessTotals", totals);
            JsonArray championTotals = new JsonArray();
            championTotals.add(championTotal(store, yesterday, drawnYesterday));
            championTotals.add(championTotal(store, today, drawnToday));
            d.add("guessChampionTotalVos", championTotals);
            JsonArray bonuses = new JsonArray();
            for (String day : new String[]{today, yesterday}) {
                JsonObject o = new JsonObject();
                o.addProperty("bonusId", day);
                o.addProperty("matchInfo", day);
                o.addProperty("bonus", DAILY_FUND * 100);
                bonuses.add(o);
            }
            d.add("guessBonuss", bonuses);

            JsonArray todayRecords = new JsonArray(), todayChampions = new JsonArray(), mine = new JsonArray(), myChampions = new JsonArray();
            for (Daily g : s.dailies) {
                if (g.day.equals(today) && !g.guessContent.isEmpty())
                    todayRecords.add(dailyRecord(store, g));
                if (g.day.equals(today) && !g.championUserId.isEmpty())
                    todayChampions.add(championVo(store, g));
                if (g.userId.equals(user.userId)) {
                    if (!g.guessContent.isEmpty()) {
                        mine.add(dailyRecord(store, g));
                        if (g.day.equals(today))
                            d.add("guessRecord", dailyRecord(store, g));
                    }
                    if (!g.championUserId.isEmpty()) {
                        myChampions.add(championVo(store, g));
                        if (g.day.equals(today))
                            d.add("guessChampionVo", championVo(store, g));
                    }
                }
            }
            d.add("todayGuessRecords", todayRecords);
            d.add("todayGuessChampionVos", todayChampions);
            d.add("guessRecords", mine);
            d.add("topTenGuessRecords", mine.deepCopy());
            d.add("guessChampionVos", myChampions);
            d.add("topTenGuessChampionVos", myChampions.deepCopy());

            // the drawn days, newest first: three prize rows each, and the champion row
            JsonArray winners = new JsonArray(), championWinners = new JsonArray();
            List<String> days = new ArrayList<>(s.dailyResults.keySet());
            java.util.Collections.reverse(days);
            for (String day : days) {
                DailyResult r = s.dailyResults.get(day);
                for (int i = 0; i < 3; i++) {
                    JsonObject o = new JsonObject();
                    o.addProperty("matchInfo", day);
                    o.addProperty("nickName", r.winners.get(i).isEmpty() ? "" : names(store, r.winners.get(i)));
                    o.addProperty("winnerCount", r.winners.get(i).size());
                    o.addProperty("bonus", r.prize[i]);
                    o.addProperty("sortNum", i + 1);
                    o.addProperty("remark", String.join(",", r.teamNums));
                    winners.add(o);
                }
                Store.User c = store.userById(r.championUserId);
                JsonObject o = new JsonObject();
                o.addProperty("matchInfo", day);
                o.addProperty("winnerChampionUserId", r.championUserId.isEmpty() ? "无" : r.championUserId);
                o.addProperty("winnerChampionNickName", c == null ? "" : c.nickName);
                o.addProperty("winnerChampionCount", r.championWinners.size());
                o.addProperty("bonus", r.championPrize * 100);
                o.addProperty("remark", names(store, r.championWinners));
                championWinners.add(o);
            }
            d.add("guessWinnerVos", winners);
            d.add("topTenGuessDetail", winners.deepCopy());
            d.add("guessChampionWinnerVos", championWinners);
            d.add("topTenGuessChampionDetail", championWinners.deepCopy());
            return d;
        }
    }

    Object addDaily(Ctx ctx) {
        Store.User user = ctx.user();
        Store store = ctx.store();
        JsonObject guess = ctx.json(), champion = ctx.json("jsonString2");
        String content = guess.has("guessContent") ? guess.get("guessContent").getAsString().trim() : "";
        String championUserId = champion.has("championUserId") ? champion.get("championUserId").getAsString().trim() : "";
        if (content.isEmpty() && championUserId.isEmpty())
            throw new ApiError("请猜选3个队伍或冠军");
        if (user.openId == null || user.openId.isEmpty())
            throw new ApiError("该功能仅限微信登陆用户");
        synchronized (store) {
            State s = state(store);
            long now = now(store);
            String status = dailyStatus(now), today = day(now);
            if ("SPACE_SHOW_TIME".equals(status))
                throw new ApiError("十点后才能开始猜选");
            if (!"ENROLL_TIME".equals(status))
                throw new ApiError("竞猜已截止");
            if (!content.isEmpty() && guess.has("matchInfo") && !today.equals(guess.get("matchInfo").getAsString()))
                throw new ApiError("竞猜已截止");
            for (Daily g : s.dailies)
                if (g.userId.equals(user.userId) && g.day.equals(today))
                    throw new ApiError("不能重复提交");
            String teamId = "", teamName = "";
            if (!content.isEmpty()) {
                String[] picks = content.split(",");
                List<String[]> teams = teams(store);
                java.util.Set<String> seen = new java.util.HashSet<>();
                List<String> ids = new ArrayList<>(), names = new ArrayList<>();
                for (String p : picks) {
                    int n;
                    try {
                        n = Integer.parseInt(p.trim());
                    } catch (NumberFormatException e) {
                        throw new ApiError("参数格式错误");
                    }
                    if (n < 1 || n > teams.size())
                        throw new ApiError("参赛队伍不存在");
                    if (!seen.add(p.trim()))
                        throw new ApiError("请猜选3个不同的队伍");
                    ids.add(teams.get(n - 1)[0]);
                    names.add(teams.get(n - 1)[1]);
                }
                if (picks.length != 3)
                    throw new ApiError("请猜选3个队伍");
                teamId = String.join(",", ids);
                teamName = String.join(",", names);
            }
            if (!championUserId.isEmpty()) {
                boolean entrant = false;
                for (String[] p : players(store))
                    entrant |= p[0].equals(championUserId);
                if (!entrant)
                    throw new ApiError("选手不存在");
            }
            s.dailies.add(new Daily(String.valueOf(s.nextId++), user.userId, today, content, teamId, teamName,
                    championUserId, now));
            return null;
        }
    }
}
