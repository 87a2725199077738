/*
 * Serves the app's endpoints for works from one State object kept in the Store, which holds the
 * works, the gift catalogue, each day's free-gift counts, the last chat lines of each work and the
 * favourites. Most handlers take the session user and parameters from Ctx, hold the State's lock
 * while they read or change it, and build Gson replies, many of them through workJson, which looks
 * the owner up in the Store and counts the work's comments in FeedRoutes' table. Sending a gift
 * holds the Store's lock and then the State's while it checks the price, takes the giver's gold
 * through WalletRoutes and records the gift. The vote list merges this part's likes with the
 * admires kept by ContestRoutes. The public static hooks let publishing code and tests add works
 * and read their counts.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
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
 * Works part: watching works (music and video "opus", articles, micro-shows "vxiu") and what
 * viewers do with them: open one ({@code findNewOpusPlay}), the recommended feed ({@code findSixPlayCalcPush}),
 * likes, comments (kept in the feed part's one comment table, {@link FeedRoutes#addComment}), ratings, gifts
 * (gold taken with {@link WalletRoutes#addGold}; a few free gifts a day), the gift ("tycoon") ranks, shares,
 * favourites, play records.
 * <p>
 * Rules: every action needs a session except reading a work; a like, a rating and a favourite count once
 * per user and work (a second like is refused with "已点过赞"; a rating is 1..5); one may not like, rate or
 * gift one's own work; a gift's gold is its type's price times the count and must be covered by the giver's
 * gold ("金币不足"), the free type by the day's free count ({@link #FREE_PER_DAY}); the receiver gets the gold
 * as charm ({@link ProfileRoutes#recordGift}, which also answers the user's givers, selectGiveGiftUserByReceiveUserId).
 */
public class WorksRoutes implements ReplacementServer.Routes {

    static final String INFO = "api/user/userRest/userInfoService/";
    static final String COMP = "api/competition/competitionRest/competitionService/";
    static final String DISC = "api/discovered/discoveredRest/discoveredService/";
    /** Free gifts a user may send a day. */
    public static final int FREE_PER_DAY = 3;

    /** A gift type of the catalogue (bean SendGifts.DataBean). */
    public static final class GiftType {
        final String typeId, typeName, typeIcon;
        final int price;

        GiftType(String typeId, String typeName, int price) {
            this.typeId = typeId;
            this.typeName = typeName;
            this.typeIcon = "";
            this.price = price;
        }
    }

    /** One sent gift. */
    public static final class Gift {
        final String giverId, typeId;
        final int count;
        final long gold;
        final long time = System.currentTimeMillis();

        Gift(String giverId, String typeId, int count, long gold) {
            this.giverId = giverId;
            this.typeId = typeId;
            this.count = count;
            this.gold = gold;
        }
    }

    /** A work. kind: OPUS (format MV or MUSIC), ARTICLE or VXIU. */
    public static final class Work {
        public final String id, kind, userId;
        public String format = "MV", title = "", url = "", cover = "", info = "", lrcUrl = "", content = "";
        /** A micro-show's song (sung to an accompaniment) and photo effect (a slideshow), its "original" mark. */
        public String songId = "", smId = "", isOriginal = "N";
        public final long createTime;
        final Map<String, Long> admirers = new LinkedHashMap<>();
        final Map<String, Integer> scores = new LinkedHashMap<>();
        final Set<String> collectors = new LinkedHashSet<>();
        final List<Gift> gifts = new ArrayList<>();
        int shares, visits;
        long playTime;

        Work(String id, String kind, String userId, long createTime) {
            this.id = id;
            this.kind = kind;
            this.userId = userId;
            this.createTime = createTime;
        }
    }

    public static final class State {
        long nextId = 1;
        final Map<String, Work> works = new LinkedHashMap<>();
        final List<GiftType> giftTypes = new ArrayList<>();
        final Map<String, Integer> freeUsed = new LinkedHashMap<>(); // userId + "/" + day -> count
        final Map<String, List<JsonObject>> roomRecords = new LinkedHashMap<>(); // commonId -> chat lines
        final Map<String, String[]> collects = new LinkedHashMap<>(); // collectId -> {userId, workId}

        State() {
            giftTypes.add(new GiftType("1", "点赞", 0));
            giftTypes.add(new GiftType("2", "鲜花", 10));
            giftTypes.add(new GiftType("3", "掌声", 50));
            giftTypes.add(new GiftType("4", "皇冠", 100));
            giftTypes.add(new GiftType("5", "火箭", 500));
        }
    }

    public static State state(Store store) {
        return store.part(State.class, State::new);
    }

    // ---- hooks for other areas (publishing) and tests

    /** Publishes a work of userId: kind OPUS (format MV or MUSIC), ARTICLE or VXIU; returns it. */
    public static Work addWork(Store store, String userId, String kind, String format, String title, String url) {
        State s = state(store);
        synchronized (s) {
            String prefix = "OPUS".equals(kind) ? "op" : "ARTICLE".equals(kind) ? "ar" : "vx";
            Work w = new Work(prefix + (s.nextId++), kind, userId, System.currentTimeMillis());
            if (format != null)
                w.format = format;
            w.title = title == null ? "" : title;
            w.url = url == null ? "" : url;
            s.works.put(w.id, w);
            return w;
        }
    }

    public static Work work(Store store, String id) {
        State s = state(store);
        synchronized (s) {
            return s.works.get(id);
        }
    }

    /** Likes of a work. */
    public static int admireCount(Store store, String id) {
        State s = state(store);
        synchronized (s) {
            Work w = s.works.get(id);
            return w == null ? 0 : w.admirers.size();
        }
    }

    /** Gold received by a work's gifts. */
    public static long giftGold(Store store, String id) {
        State s = state(store);
        synchronized (s) {
            Work w = s.works.get(id);
            long sum = 0;
            if (w != null)
                for (Gift g : w.gifts)
                    sum += g.gold;
            return sum;
        }
    }

    /** Gifts a work received. */
    public static int giftCount(Store store, String id) {
        State s = state(store);
        synchronized (s) {
            Work w = s.works.get(id);
            return w == null ? 0 : w.gifts.size();
        }
    }

    public static int visitCount(Store store, String id) {
        Work w = work(store, id);
        return w == null ? 0 : w.visits;
    }

    public static int shareCount(Store store, String id) {
        Work w = work(store, id);
        return w == null ? 0 : w.shares;
    }

    public static boolean isCollected(Store store, String id, String userId) {
        State s = state(store);
        synchronized (s) {
            Work w = s.works.get(id);
            return w != null && w.collectors.contains(userId);
        }
    }

    public static Integer scoreOf(Store store, String id, String userId) {
        State s = state(store);
        synchronized (s) {
            Work w = s.works.get(id);
            return w == null ? null : w.scores.get(userId);
        }
    }

    @Override
    public void register(ReplacementServer server) {
        server.get(COMP + "findNewOpusPlay/{ids}", this::opusDetail);
        server.post(INFO + "findSixPlayCalcPush", this::feed);
        server.post(INFO + "findNewVxiuPlay", this::vxiuDetail);
        server.post(DISC + "findNewArticlePlay", this::articleDetail);
        server.post(INFO + "insertOpusAdmire", ctx -> admire(ctx, "OPUS", "opusId"));
        server.post(INFO + "insertArticleAdmire", ctx -> admire(ctx, "ARTICLE", "articleId"));
        server.post(INFO + "insertVxiuAdmire", ctx -> admire(ctx, "VXIU", "vxiuId"));
        server.post(INFO + "insertOpusComment", ctx -> comment(ctx, "OPUS", "opusId"));
        server.post(INFO + "insertArticleComment", ctx -> comment(ctx, "ARTICLE", "articleId"));
        server.post(INFO + "insertVxiuComment", ctx -> comment(ctx, "VXIU", "vxiuId"));
        server.post(INFO + "queryCommentAndReplyByCommonId", this::comments);
        server.post(COMP + "insertOpusScore", ctx -> score(ctx, "opusId"));
        server.post(COMP + "insertArticleScore", ctx -> score(ctx, "articleId"));
        server.post(INFO + "insertVxiuScore", ctx -> score(ctx, "vxiuId"));
        server.post(COMP + "selectOpusScoreRecord", this::myScore);
        server.post(INFO + "findCommonAdmireVo", this::votes);
        server.post(INFO + "selectGiftType", this::giftTypes);
        server.post(INFO + "selectFreeGiftCount", this::freeCount);
        server.post(INFO + "insertGiftOpus", ctx -> gift(ctx, "opusId"));
        server.post(INFO + "insertGiftArticle", ctx -> gift(ctx, "articleId"));
        server.post(INFO + "insertGiftVxiu", ctx -> gift(ctx, "vxiuId"));
        server.post(DISC + "selectGiftGiveOrderVo", this::giversOfWork);
        server.post(INFO + "insertShare", this::share);
        server.post(INFO + "insertCollect", this::collect);
        server.post(INFO + "selectMeCollectOpus", this::collections);
        server.post(INFO + "deleteCollect", this::uncollect);
        server.post(INFO + "findTeamIsGoodInfo", this::bestWorks);
        server.post(INFO + "addPlayCalc", this::playCalc);
        server.post(COMP + "insertOpusVisitInfo", this::visit);
        server.post(DISC + "findRoom", this::findRoom);
        server.post(INFO + "addRoomRecord", this::addRoomRecord);
        server.post(INFO + "findNickNameByUserName", this::nickNames);
        server.get("article/{articleId}", this::articlePage);
    }

    // ---- reading works

    private Work required(State s, String id) {
        Work w = id == null ? null : s.works.get(id);
        if (w == null)
            throw new ApiError("作品不存在");
        return w;
    }

    /** findNewOpusPlay/{opusId}[,{jessionId}]: the work as the player reads it (network/GetPlayNetWork). */
    private Object opusDetail(Ctx ctx) {
        String[] ids = ctx.pathParam("ids").split(",", 2);
        State s = state(ctx.store());
        User viewer = ids.length > 1 ? ctx.store().sessionUser(ids[1].trim()) : null;
        synchronized (s) {
            return workJson(ctx, required(s, ids[0].trim()), viewer);
        }
    }

    static JsonObject workJson(Ctx ctx, Work w, User viewer) {
        Store store = ctx.store();
        User owner = store.userById(w.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("opusId", w.id);
        o.addProperty("opusTitle", w.title);
        o.addProperty("typeId", w.kind);
        o.addProperty("type", w.kind);
        o.addProperty("userId", w.userId);
        o.addProperty("opusIcon", "OPUS".equals(w.kind) ? w.format : w.kind);
        o.addProperty("opusUrl", address(ctx, w));
        o.addProperty("opusInfo", w.info);
        o.addProperty("opusCover", w.cover);
        o.addProperty("cooperate", "");
        o.addProperty("copyright", "");
        o.addProperty("isTop", "N");
        o.addProperty("isStart", "N");
        o.addProperty("nickName", owner == null ? "" : owner.nickName);
        o.addProperty("userName", owner == null ? "" : owner.userName);
        o.addProperty("headUrl", owner == null ? "" : owner.headUrl);
        o.addProperty("scoreCount", w.scores.size());
        o.addProperty("visitCount", w.visits);
        o.addProperty("giftCount", w.gifts.size());
        o.addProperty("commentCount", commentCount(store, w.id));
        o.addProperty("shareCount", w.shares);
        o.addProperty("admireCount", String.valueOf(w.admirers.size()));
        o.addProperty("isAdmire", viewer != null && w.admirers.containsKey(viewer.userId) ? 1 : 0);
        o.addProperty("indexNo", 0);
        o.addProperty("createTime", w.createTime);
        o.add("tags", new JsonArray());
        return o;
    }

    /** findNewVxiuPlay: AES{vxiuId}: {vxiuVo, isAdmire, isStart} (network/vxiu/VxiuDetailNetWork). */
    private Object vxiuDetail(Ctx ctx) {
        State s = state(ctx.store());
        User viewer = ctx.userOrNull();
        synchronized (s) {
            Work w = required(s, ctx.param("vxiuId"));
            JsonObject base = workJson(ctx, w, viewer);
            JsonObject vo = new JsonObject();
            vo.addProperty("vxiuId", w.id);
            vo.addProperty("vxiuContent", w.content);
            vo.addProperty("vxiuTitle", w.title);
            vo.addProperty("vxiuUrl", w.url);
            vo.addProperty("vxiuCover", w.cover);
            vo.addProperty("status", "CHECKED");
            vo.addProperty("songId", w.songId);
            vo.addProperty("smId", w.smId);
            vo.addProperty("vxiuType", vxiuType(w));
            vo.addProperty("lyricUrl", w.lrcUrl);
            vo.addProperty("isOriginal", w.isOriginal);
            for (String k : new String[]{"userId", "nickName", "userName", "headUrl", "scoreCount", "giftCount",
                    "commentCount", "shareCount", "admireCount", "indexNo"})
                vo.add(k, base.get(k));
            vo.add("tags", new JsonArray());
            JsonObject o = new JsonObject();
            o.add("vxiuVo", vo);
            o.add("isAdmire", base.get("isAdmire"));
            o.addProperty("isStart", "N");
            return o;
        }
    }

    /** A micro-show's kind as the player reads it: PHOTO (a slideshow of an effect), SONG (sung) or VIDEO. */
    static String vxiuType(Work w) {
        return !w.smId.isEmpty() ? "PHOTO" : !w.songId.isEmpty() ? "SONG" : "VIDEO";
    }

    /** findNewArticlePlay: AES{articleId}: {articleVo} (network5/BlogDataNetWork, CircleBlogFragment). */
    private Object articleDetail(Ctx ctx) {
        State s = state(ctx.store());
        User viewer = ctx.userOrNull();
        synchronized (s) {
            Work w = required(s, ctx.param("articleId"));
            JsonObject base = workJson(ctx, w, viewer);
            JsonObject vo = new JsonObject();
            vo.addProperty("articleId", w.id);
            vo.addProperty("articleTitle", w.title);
            vo.addProperty("articleContent", address(ctx, w));   // the reader loads it in its web view
            vo.addProperty("articleRemark", w.info);
            vo.addProperty("isScreen", "N");
            vo.addProperty("isStart", "N");
            vo.addProperty("notReadCount", 0);
            for (String k : new String[]{"userId", "nickName", "userName", "headUrl", "scoreCount", "giftCount",
                    "commentCount", "shareCount", "admireCount", "indexNo", "createTime"})
                vo.add(k, base.get(k));
            JsonObject o = new JsonObject();
            o.add("articleVo", vo);
            o.add("isAdmire", base.get("isAdmire"));
            return o;
        }
    }

    /** Where the work is read: its url, or for an article written in the app its page (articlePage). */
    static String address(Ctx ctx, Work w) {
        return w.url.isEmpty() && "ARTICLE".equals(w.kind) ? ctx.baseUrl() + "article/" + w.id : w.url;
    }

    /**
     * article/{articleId}: an article's page: its title, then the parts of its content (split by the splitStr
     * it was published with, else by lines), each a paragraph, or a picture where the part is an uploaded file
     * or a picture's address.
     */
    private Object articlePage(Ctx ctx) {
        Work w = work(ctx.store(), ctx.pathParam("articleId"));
        if (w == null || !"ARTICLE".equals(w.kind))
            throw new ApiError("文章不存在");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(w.title) + "</title></head><body><h1>"
                + escape(w.title) + "</h1>");
        for (String part : w.content.split(w.info.isEmpty() ? "\n" : java.util.regex.Pattern.quote(w.info))) {
            part = part.trim();
            if (part.isEmpty())
                continue;
            if (ctx.store().file(part) != null)
                html.append("<p><img src=\"").append(ctx.baseUrl()).append("files/").append(escape(part)).append("\"></p>");
            else if (part.matches("https?://\\S+\\.(jpg|jpeg|png|gif|webp)"))
                html.append("<p><img src=\"").append(escape(part)).append("\"></p>");
            else
                html.append("<p>").append(escape(part)).append("</p>");
        }
        html.append("</body></html>");
        return ReplacementServer.Reply.raw(200, "text/html;charset=UTF-8",
                html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static int commentCount(Store store, String commonId) {
        FeedRoutes.State f = FeedRoutes.state(store);
        int n = 0;
        synchronized (f) {
            for (FeedRoutes.Comment c : f.comments.values())
                if (c.commonId.equals(commonId))
                    n++;
        }
        return n;
    }

    /** findSixPlayCalcPush: the recommended feed (randomPlayerVos), newest first, pages of pageSize; type filters the kind. */
    private Object feed(Ctx ctx) {
        int pageNo = Math.max(1, intParam(ctx, "pageNo", 1));
        int pageSize = Math.max(1, intParam(ctx, "pageSize", 12));
        String type = ctx.param("type");
        State s = state(ctx.store());
        User viewer = ctx.userOrNull();
        List<Work> list = new ArrayList<>();
        synchronized (s) {
            for (Work w : s.works.values())
                if (type == null || type.isEmpty() || type.equals(w.kind) || type.equals(w.format))
                    list.add(w);
            list.sort(Comparator.comparingLong((Work w) -> w.createTime).reversed());
            JsonArray page = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(list.size(), pageNo * pageSize); i++) {
                JsonObject w = workJson(ctx, list.get(i), viewer);
                w.addProperty("commonId", list.get(i).id);
                // the page type MindMediaActivity opens: MV, MUSIC, VXIU or ARTICLE
                w.addProperty("commonIcon", w.get("opusIcon").getAsString());
                page.add(w);
            }
            if (page.size() == 0)
                return null; // past the end: no data, and the feed starts over
            JsonObject o = new JsonObject();
            o.add("randomPlayerVos", page);
            return o;
        }
    }

    // ---- likes, ratings

    private Object admire(Ctx ctx, String kind, String key) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Work w = required(s, ctx.param(key));
            if (w.userId.equals(me.userId))
                throw new ApiError("不能给自己的作品点赞");
            if (w.admirers.containsKey(me.userId))
                throw new ApiError("已点过赞");
            w.admirers.put(me.userId, System.currentTimeMillis());
            // the players add admireCount (the votes this like gave) to what they show; the micro-show shows the total
            JsonObject o = new JsonObject();
            o.addProperty("admireCount", 1);
            o.addProperty("totalAdmireCount", w.admirers.size());
            return o;
        }
    }

    private Object score(Ctx ctx, String key) {
        User me = ctx.user();
        int score;
        try {
            score = Integer.parseInt(ctx.required("score"));
        } catch (NumberFormatException e) {
            throw new ApiError("评分无效");
        }
        if (score < 1 || score > 5)
            throw new ApiError("评分无效");
        State s = state(ctx.store());
        synchronized (s) {
            Work w = required(s, ctx.param(key));
            if (w.userId.equals(me.userId))
                throw new ApiError("不能给自己的作品评分");
            if (w.scores.containsKey(me.userId))
                throw new ApiError("已评过分");
            w.scores.put(me.userId, score);
            return String.valueOf(w.scores.size());
        }
    }

    /** selectOpusScoreRecord: opusId (any work), jessionId: the stars the session user gave it, 0 when none. */
    private Object myScore(Ctx ctx) {
        User me = ctx.userOrNull();
        Integer score = me == null ? null : scoreOf(ctx.store(), ctx.required("opusId"), me.userId);
        return score == null ? 0 : score;
    }

    /**
     * findCommonAdmireVo: commonId, type: the work's votes, newest first (commonAdmireVos): each like counts one
     * vote, a contest vote or bad mark its count (+10 / -3; type 1 when a judge gave it).
     */
    private Object votes(Ctx ctx) {
        String commonId = ctx.required("commonId");
        List<JsonObject> rows = new ArrayList<>();
        State s = state(ctx.store());
        synchronized (s) {
            Work w = required(s, commonId);
            for (Map.Entry<String, Long> e : w.admirers.entrySet())
                rows.add(vote(ctx.store(), e.getKey(), w.userId, commonId, 1, 0, "ADMIRE", e.getValue()));
        }
        ContestRoutes.State c = ContestRoutes.state(ctx.store());
        synchronized (c) {
            for (ContestRoutes.Admire a : c.admires)
                if (a.commonId.equals(commonId))
                    rows.add(vote(ctx.store(), a.giveUserId, a.receiveUserId, commonId, a.count,
                            c.judges.containsKey(a.giveUserId) ? 1 : 0, a.remark, a.createTime));
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject o = new JsonObject();
        o.add("commonAdmireVos", list);
        o.addProperty("isScreen", "N");
        return o;
    }

    private static JsonObject vote(Store store, String giverId, String receiverId, String commonId, int count, int type,
                                   String remark, long time) {
        User giver = store.userById(giverId);
        JsonObject o = new JsonObject();
        o.addProperty("giveUserId", giverId);
        o.addProperty("receiveUserId", receiverId);
        o.addProperty("userName", giver == null ? "" : giver.userName);
        o.addProperty("nickName", giver == null ? "" : giver.nickName);
        o.addProperty("headUrl", giver == null ? "" : giver.headUrl);
        o.addProperty("commonId", commonId);
        o.addProperty("status", "Y");
        o.addProperty("isReply", "N");
        o.addProperty("remark", remark);
        o.addProperty("addCount", count);
        o.addProperty("type", type);
        o.addProperty("createTime", time);
        return o;
    }

    // ---- comments (one table with the feed part)

    private Object comment(Ctx ctx, String kind, String key) {
        User me = ctx.user();
        String text = ctx.param("commentText");
        if (text == null || text.trim().isEmpty())
            throw new ApiError("评论内容不能为空");
        State s = state(ctx.store());
        Work w;
        synchronized (s) {
            w = required(s, ctx.param(key));
        }
        FeedRoutes.Comment c = FeedRoutes.addComment(ctx.store(), kind, w.id, me.userId, w.userId, text.trim());
        c.commentType = "1".equals(ctx.param("type")) ? "1" : "0";
        JsonObject o = new JsonObject();
        o.add("commentVo", commentJson(ctx.store(), c));
        return o;
    }

    static JsonObject commentJson(Store store, FeedRoutes.Comment c) {
        User giver = store.userById(c.giveUserId);
        JsonObject o = new JsonObject();
        o.addProperty("commentId", c.commentId);
        o.addProperty("opusId", c.commonId);
        o.addProperty("commonId", c.commonId);
        o.addProperty("commentText", c.text);
        o.addProperty("commentAdmire", c.admirers.size());
        o.addProperty("commentType", c.commentType);
        o.addProperty("type", c.kind);
        o.addProperty("commentGiveUserId", c.giveUserId);
        o.addProperty("commentGiveUserType", 0);
        o.addProperty("commentReceiveUserId", c.receiveUserId);
        o.addProperty("commentNickName", giver == null ? "" : giver.nickName);
        o.addProperty("commentUserName", giver == null ? "" : giver.userName);
        o.addProperty("commentHeadUrl", giver == null ? "" : giver.headUrl);
        o.addProperty("commentCreateTime", c.createTime);
        o.addProperty("replyCount", c.replies.size());
        o.addProperty("isRead", c.read ? "Y" : "N");
        o.addProperty("status", "Y");
        JsonArray replies = new JsonArray();
        for (FeedRoutes.Reply r : c.replies) {
            User rg = store.userById(r.giveUserId);
            JsonObject ro = new JsonObject();
            ro.addProperty("replyId", r.replyId);
            ro.addProperty("replyCommentId", r.commentId);
            ro.addProperty("replyCommentText", r.text);
            ro.addProperty("replyNickName", rg == null ? "" : rg.nickName);
            ro.addProperty("replyHeadUrl", rg == null ? "" : rg.headUrl);
            ro.addProperty("replyGiveUserId", r.giveUserId);
            ro.addProperty("replyReceiveUserId", r.receiveUserId);
            ro.addProperty("replyCreateTime", r.createTime);
            ro.addProperty("replyType", r.type);
            ro.addProperty("remark", r.remark == null ? "" : r.remark);
            ro.addProperty("commonId", c.commonId);
            ro.addProperty("commentAdmire", r.admirers.size());
            replies.add(ro);
        }
        o.add("replyVos", replies);
        return o;
    }

    /** queryCommentAndReplyByCommonId: AES{commonId,type}, pageNo, pageSize; newest first (bean NewDiscuss). */
    private Object comments(Ctx ctx) {
        String commonId = ctx.required("commonId");
        int pageNo = Math.max(1, intParam(ctx, "pageNo", 1));
        int pageSize = Math.max(1, intParam(ctx, "pageSize", 15));
        List<FeedRoutes.Comment> list = new ArrayList<>();
        FeedRoutes.State f = FeedRoutes.state(ctx.store());
        synchronized (f) {
            for (FeedRoutes.Comment c : f.comments.values())
                if (c.commonId.equals(commonId))
                    list.add(0, c);
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(list.size(), pageNo * pageSize); i++)
            page.add(commentJson(ctx.store(), list.get(i)));
        Work w = work(ctx.store(), commonId);
        JsonObject o = new JsonObject();
        o.addProperty("receiveUserId", w == null ? "" : w.userId);
        o.addProperty("admireCount", w == null ? 0 : admireCount(ctx.store(), commonId));
        o.addProperty("commentCount", list.size());
        o.add("commentVoList", page);
        return o;
    }

    // ---- gifts

    private static String today() {
        return java.time.LocalDate.now().toString();
    }

    private Object giftTypes(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (GiftType t : s.giftTypes) {
                JsonObject o = new JsonObject();
                o.addProperty("typeId", t.typeId);
                o.addProperty("typeName", t.typeName);
                o.addProperty("typeIcon", t.typeIcon);
                o.addProperty("price", t.price);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("giftTypeVoList", list);
        o.addProperty("rechargeBalance", WalletRoutes.gold(ctx.store(), me.userId));
        return o;
    }

    private Object freeCount(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            JsonObject o = new JsonObject();
            o.addProperty("freeCount", FREE_PER_DAY - s.freeUsed.getOrDefault(me.userId + "/" + today(), 0));
            return o;
        }
    }

    /** insertGift{Opus,Article,Vxiu}: AES{<key>, typeId, receiveUserId, giftGold, giftCount}. */
    private Object gift(Ctx ctx, String key) {
        User me = ctx.user();
        int count;
        try {
            count = Integer.parseInt(ctx.required("giftCount"));
        } catch (NumberFormatException e) {
            throw new ApiError("礼物数量无效");
        }
        if (count < 1)
            throw new ApiError("礼物数量无效");
        String typeId = ctx.required("typeId");
        State s = state(ctx.store());
        synchronized (ctx.store()) {
            synchronized (s) {
                Work w = required(s, ctx.param(key));
                if (w.userId.equals(me.userId))
                    throw new ApiError("不能给自己的作品送礼物");
                GiftType type = null;
                for (GiftType t : s.giftTypes)
                    if (t.typeId.equals(typeId))
                        type = t;
                if (type == null)
                    throw new ApiError("礼物不存在");
                long gold = (long) type.price * count;
                if (type.price == 0) {
                    String day = me.userId + "/" + today();
                    int used = s.freeUsed.getOrDefault(day, 0);
                    if (used + count > FREE_PER_DAY)
                        throw new ApiError("今日免费礼物已用完");
                    s.freeUsed.put(day, used + count);
                } else {
                    if (WalletRoutes.gold(ctx.store(), me.userId) < gold)
                        throw new ApiError("金币不足");
                    WalletRoutes.addGold(ctx.store(), me.userId, -gold, "赠送礼物：" + type.typeName);
                    ProfileRoutes.recordGift(ctx.store(), me.userId, w.userId, gold);
                }
                w.gifts.add(new Gift(me.userId, typeId, count, gold));
                JsonObject o = new JsonObject();
                o.addProperty("giftCount", w.gifts.size());
                o.addProperty("balance", WalletRoutes.gold(ctx.store(), me.userId));
                return o;
            }
        }
    }

    /** Givers with their gold, most first. */
    private static JsonArray rank(Store store, Map<String, Long> byGiver) {
        List<Map.Entry<String, Long>> entries = new ArrayList<>(byGiver.entrySet());
        entries.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : entries) {
            User u = store.userById(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("userId", e.getKey());
            o.addProperty("nickName", u == null ? "" : u.nickName);
            o.addProperty("headUrl", u == null ? "" : u.headUrl);
            o.addProperty("giftGold", e.getValue());
            list.add(o);
        }
        return list;
    }

    private static JsonArray page(JsonArray all, int pageNo, int pageSize) {
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++)
            page.add(all.get(i));
        return page;
    }

    /** selectGiftGiveOrderVo: AES{commonId}: the givers of one work. */
    private Object giversOfWork(Ctx ctx) {
        State s = state(ctx.store());
        Map<String, Long> byGiver = new LinkedHashMap<>();
        synchronized (s) {
            for (Gift g : required(s, ctx.param("commonId")).gifts)
                byGiver.merge(g.giverId, g.gold, Long::sum);
        }
        JsonObject o = new JsonObject();
        o.add("giftGiveOrderVoList", page(rank(ctx.store(), byGiver), Math.max(1, intParam(ctx, "pageNo", 1)),
                Math.max(1, intParam(ctx, "pageSize", 15))));
        return o;
    }

    // ---- share, favourites, play records

    /**
     * insertShare: type (OPUS / ARTICLE / VXIU / DYNAMIC), AES{opusId | articleId | vxiuId | dynamicId, receiveUserId,
     * shareType, remark, releaseType}: one more share of the work (of a dynamic: the sharer is kept, feed part).
     */
    private Object share(Ctx ctx) {
        User me = ctx.user();
        if ("DYNAMIC".equals(ctx.param("type"))) {
            FeedRoutes.State f = FeedRoutes.state(ctx.store());
            synchronized (f) {
                FeedRoutes.Dynamic d = f.dynamics.get(ctx.param("dynamicId"));
                if (d == null)
                    throw new ApiError("动态不存在");
                d.sharers.put(me.userId, System.currentTimeMillis());
                return String.valueOf(d.sharers.size());
            }
        }
        String id = ctx.param("opusId");
        if (id == null)
            id = ctx.param("articleId");
        if (id == null)
            id = ctx.param("vxiuId");
        State s = state(ctx.store());
        synchronized (s) {
            Work w = required(s, id);
            w.shares++;
            return String.valueOf(w.shares);
        }
    }

    /** insertCollect: AES{commonId, type}; a second time is refused. */
    private Object collect(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Work w = required(s, ctx.param("commonId"));
            if (!w.collectors.add(me.userId))
                throw new ApiError("已收藏");
            s.collects.put("c" + (s.nextId++), new String[]{me.userId, w.id});
            return String.valueOf(w.collectors.size());
        }
    }

    /** selectMeCollectOpus: AES{userId}, pageNo, pageSize: {collectVoList}, newest first (bean Collect). */
    private Object collections(Ctx ctx) {
        User me = ctx.user();
        String userId = ctx.param("userId");
        if (userId == null || userId.isEmpty())
            userId = me.userId;
        State s = state(ctx.store());
        JsonArray all = new JsonArray();
        synchronized (s) {
            List<Map.Entry<String, String[]>> entries = new ArrayList<>(s.collects.entrySet());
            for (int i = entries.size() - 1; i >= 0; i--) {
                String[] c = entries.get(i).getValue();
                Work w = s.works.get(c[1]);
                if (!c[0].equals(userId) || w == null)
                    continue;
                JsonObject base = workJson(ctx, w, me);
                JsonObject o = new JsonObject();
                o.addProperty("collectId", entries.get(i).getKey());
                o.addProperty("commonId", w.id);
                o.addProperty("userId", w.userId);
                o.addProperty("type", w.kind);
                o.addProperty("title", w.title);
                o.addProperty("content", w.content);
                o.add("nickName", base.get("nickName"));
                o.addProperty("icon", base.get("opusIcon").getAsString());
                o.addProperty("coverUrl", w.cover);
                o.addProperty("indexNo", 0);
                o.add("commentCount", base.get("commentCount"));
                o.addProperty("giftCount", w.gifts.size());
                o.addProperty("admireCount", w.admirers.size());
                o.addProperty("shareCount", w.shares);
                o.addProperty("visitCount", w.visits);
                all.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("collectVoList", page(all, Math.max(1, intParam(ctx, "pageNo", 1)), Math.max(1, intParam(ctx, "pageSize", 15))));
        return o;
    }

    /** deleteCollect: AES{collectId}: only one's own. */
    private Object uncollect(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            String[] c = s.collects.get(ctx.required("collectId"));
            if (c == null || !c[0].equals(me.userId))
                throw new ApiError("收藏不存在");
            s.collects.remove(ctx.param("collectId"));
            Work w = s.works.get(c[1]);
            if (w != null)
                w.collectors.remove(me.userId);
            return "";
        }
    }

    /** findTeamIsGoodInfo: pageNo, pageSize: the most liked works (randomPlayerVos, as the feed). */
    private Object bestWorks(Ctx ctx) {
        int pageNo = Math.max(1, intParam(ctx, "pageNo", 1));
        int pageSize = Math.max(1, intParam(ctx, "pageSize", 12));
        State s = state(ctx.store());
        User viewer = ctx.userOrNull();
        synchronized (s) {
            List<Work> list = new ArrayList<>(s.works.values());
            list.sort(Comparator.comparingInt((Work w) -> w.admirers.size()).reversed()
                    .thenComparing(Comparator.comparingLong((Work w) -> w.createTime).reversed()));
            JsonArray page = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(list.size(), pageNo * pageSize); i++) {
                JsonObject w = workJson(ctx, list.get(i), viewer);
                w.addProperty("commonId", list.get(i).id);
                w.addProperty("commonIcon", w.get("opusIcon").getAsString());
                page.add(w);
            }
            if (page.size() == 0)
                return null;
            JsonObject o = new JsonObject();
            o.add("randomPlayerVos", page);
            return o;
        }
    }

    /** addPlayCalc: AES{commonId, commonPlayTime, ...}: adds the play time. */
    private Object playCalc(Ctx ctx) {
        ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Work w = s.works.get(ctx.param("commonId"));
            if (w != null)
                w.playTime += Math.max(0, (long) intParam(ctx, "commonPlayTime", 0));
            return "";
        }
    }

    /** insertOpusVisitInfo: opusId, receiveUserId: one more visit. */
    private Object visit(Ctx ctx) {
        State s = state(ctx.store());
        synchronized (s) {
            Work w = required(s, ctx.param("opusId"));
            w.visits++;
            return String.valueOf(w.visits);
        }
    }

    // ---- live comments: every work has one IM chat room (the IM stand-in creates it on the first join)

    /** The chat room of a work (its id in the IM service). */
    public static String roomNo(String commonId) {
        return "room_" + commonId;
    }

    /** findRoom: commonId, type: {roomNo, roomRecordList (the last lines said, oldest first)}. */
    private Object findRoom(Ctx ctx) {
        State s = state(ctx.store());
        synchronized (s) {
            Work w = required(s, ctx.param("commonId"));
            JsonObject o = new JsonObject();
            o.addProperty("roomNo", roomNo(w.id));
            o.addProperty("commonId", w.id);
            JsonArray records = new JsonArray();
            for (JsonObject r : s.roomRecords.getOrDefault(w.id, new ArrayList<>()))
                records.add(r);
            o.add("roomRecordList", records);
            return o;
        }
    }

    /** addRoomRecord: AES{commonId, userId, userName, nickName, commonContent, type, isEmoji}: keeps the line. */
    private Object addRoomRecord(Ctx ctx) {
        User me = ctx.user();
        String content = ctx.param("commonContent");
        if (content == null || content.trim().isEmpty())
            throw new ApiError("内容不能为空");
        State s = state(ctx.store());
        synchronized (s) {
            Work w = required(s, ctx.param("commonId"));
            JsonObject r = new JsonObject();
            r.addProperty("userId", me.userId);
            r.addProperty("userName", me.userName);
            r.addProperty("nickName", me.nickName);
            r.addProperty("commonContent", content);
            r.addProperty("createTime", System.currentTimeMillis());
            List<JsonObject> list = s.roomRecords.computeIfAbsent(w.id, k -> new ArrayList<>());
            list.add(r);
            if (list.size() > 50)
                list.remove(0);
            return "";
        }
    }

    /** findNickNameByUserName: userName = "a,b,": {uVoList [{userName, nickName}]} of the known accounts. */
    private Object nickNames(Ctx ctx) {
        JsonArray list = new JsonArray();
        String names = ctx.param("userName");
        if (names != null)
            for (String n : names.split(",")) {
                User u = n.trim().isEmpty() ? null : ctx.store().userByName(n.trim());
                if (u == null)
                    continue;
                JsonObject o = new JsonObject();
                o.addProperty("userName", u.userName);
                o.addProperty("nickName", u.nickName);
                o.addProperty("headUrl", u.headUrl);
                list.add(o);
            }
        JsonObject o = new JsonObject();
        o.add("uVoList", list);
        return o;
    }

    private static int intParam(Ctx ctx, String name, int def) {
        String v = ctx.param(name);
        if (v == null || v.trim().isEmpty())
            return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
