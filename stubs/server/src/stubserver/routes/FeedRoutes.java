/*
 * Serves the app's feed requests from in-memory state: dynamics with media, their likes, pins and
 * deletion, comments and replies on any kind of work, blog articles, nearby people and groups,
 * user suggestions and numeric table ids. register maps each endpoint path to a handler that reads
 * the session user and parameters from Ctx, reads or changes the feed State (obtained through
 * Store.part) inside synchronized (s), and answers a JsonObject or null, throwing ApiError when a
 * request is refused. Dynamics, comments and replies draw their ids from State's one nextId
 * counter, while articles take the id of the ARTICLE work that WorksRoutes creates for them, and
 * articleJson reads counts back from those works. Friendship checks, groups and discovered notices
 * come from ChatRoutes, and most list handlers page by pageNo and pageSize, each clamped to at
 * least 1.
 */
package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiError;
import stubserver.Ctx;
import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.Store.User;

/**
 * Feed part: friends' dynamics (posts with pictures or videos), their likes, pins and
 * deletion; comments on dynamics, replies to comments (of any kind of work) and comment likes.
 * <p>
 * Who sees what: the feed ({@code findAllDynamicVosOrBySearchText} without userId) holds the
 * session user's own dynamics and those of friends (both added each other, {@link ChatRoutes#areFriends});
 * with {@code userId} it holds that user's dynamics (pinned first); {@code searchText} filters by
 * content. Newest first, pages of {@code pageSize}.
 * <p>
 * Comments are one table for every kind of work (type DYNAMIC, OPUS, ARTICLE, VXIU), so a reply
 * or a comment like reaches any comment by its id. Other areas add their comments with
 * {@link #addComment}.
 */
public class FeedRoutes implements ReplacementServer.Routes {

    static final String DISC = ChatRoutes.DISC;
    static final String INFO = "api/user/userRest/userInfoService/";

    public static final class Media {
        String mediaCover = "";
        String mediaUrl = "";
        String mediaType = "IMAGE";
        String mediaWidth = "";
        String mediaHeight = "";
    }

    public static final class Dynamic {
        final String dynamicId;
        final String userId;
        final String content;
        final String releaseType;
        final long createTime;
        String isTop = "N";
        final List<Media> medias = new ArrayList<>();
        final Map<String, Long> admirers = new LinkedHashMap<>(); // userId -> time
        final Map<String, Long> sharers = new LinkedHashMap<>();

        Dynamic(String dynamicId, String userId, String content, String releaseType, long createTime) {
            this.dynamicId = dynamicId;
            this.userId = userId;
            this.content = content;
            this.releaseType = releaseType;
            this.createTime = createTime;
        }
    }

    public static final class Reply {
        final String replyId;
        final String commentId;
        final String giveUserId;
        final String receiveUserId;
        final String text;
        final String remark;
        final String type;
        final long createTime = System.currentTimeMillis();
        final Map<String, Long> admirers = new LinkedHashMap<>();

        Reply(String replyId, String commentId, String giveUserId, String receiveUserId, String text,
              String remark, String type) {
            this.replyId = replyId;
            this.commentId = commentId;
            this.giveUserId = giveUserId;
            this.receiveUserId = receiveUserId;
            this.text = text;
            this.remark = remark;
            this.type = type;
        }
    }

    public static final class Comment {
        public final String commentId;
        public final String kind;      // DYNAMIC, OPUS, ARTICLE, VXIU
        public final String commonId;  // the work's id
        public final String giveUserId;
        public final String receiveUserId;
        public final String text;
        public final long createTime = System.currentTimeMillis();
        /** What the text is, as the app posts it (type): "0" words, "1" an emoji sticker. */
        public String commentType = "0";
        boolean read;
        final Map<String, Long> admirers = new LinkedHashMap<>();
        final List<Reply> replies = new ArrayList<>();

        Comment(String commentId, String kind, String commonId, String giveUserId, String receiveUserId, String text) {
            this.commentId = commentId;
            this.kind = kind;
            this.commonId = commonId;
            this.giveUserId = giveUserId;
            this.receiveUserId = receiveUserId;
            this.text = text;
        }
    }

    /** The feed part's state, kept in the store ({@link Store#part}). */
    public static final class State {
        long nextId = 1;
        long lastTime;
        final Map<String, Dynamic> dynamics = new LinkedHashMap<>();
        final Map<String, Comment> comments = new LinkedHashMap<>();
        final Map<String, Integer> tableIds = new LinkedHashMap<>(); // userId -> user table id (partner pages)
        final Map<String, Article> articles = new LinkedHashMap<>();
        final List<JsonObject> advice = new ArrayList<>(); // "I want to see" suggestions (WantFragment)
    }

    /** The suggestions users sent (insertUserAdviceInfo), oldest first — tests. */
    public static List<JsonObject> adviceOf(Store store, String userId) {
        State s = state(store);
        List<JsonObject> list = new ArrayList<>();
        synchronized (s) {
            for (JsonObject o : s.advice)
                if (userId.equals(text(o, "userId")))
                    list.add(o.deepCopy());
        }
        return list;
    }

    /** A blog post (微文): type CIRCLE or MICROBLOG; content is the text with picture URLs joined by splitStr. */
    public static final class Article {
        public final String articleId;
        public final String userId;
        public final String articleType;
        public final String title;
        public final String content;
        public final String splitStr;
        public final String releaseType;
        public final String cover;
        public final String city;
        public final long createTime;
        int visitCount;
        final Map<String, Long> admirers = new LinkedHashMap<>();

        Article(String articleId, String userId, String articleType, String title, String content, String splitStr,
                String releaseType, String cover, String city, long createTime) {
            this.articleId = articleId;
            this.userId = userId;
            this.articleType = articleType;
            this.title = title;
            this.content = content;
            this.splitStr = splitStr;
            this.releaseType = releaseType;
            this.cover = cover;
            this.city = city;
            this.createTime = createTime;
        }
    }

    /** A user's articles, newest first (tests and other areas). */
    public static List<Article> articlesOf(Store store, String userId) {
        State s = state(store);
        List<Article> list = new ArrayList<>();
        synchronized (s) {
            for (Article a : s.articles.values())
                if (a.userId.equals(userId))
                    list.add(0, a);
        }
        return list;
    }

    public static State state(Store store) {
        return store.part(State.class, State::new);
    }

    /** Creation times strictly increase, so "newest first" is stable within one millisecond. */
    private static long now(State s) {
        long t = Math.max(System.currentTimeMillis(), s.lastTime + 1);
        s.lastTime = t;
        return t;
    }

    // ---- hooks for other areas and tests

    /** Adds a comment by giver on a work (kind OPUS / ARTICLE / VXIU / DYNAMIC) owned by receiverId. */
    public static Comment addComment(Store store, String kind, String commonId, String giverId, String receiverId, String text) {
        State s = state(store);
        synchronized (s) {
            Comment c = new Comment(String.valueOf(s.nextId++), kind, commonId, giverId, receiverId, text);
            s.comments.put(c.commentId, c);
            return c;
        }
    }

    /** Makes a and b friends (both "add" edges, as ChatRoutes' addNewFriend + editHideHe leave them) — tests. */
    public static void befriend(Store store, String a, String b) {
        ChatRoutes.State chat = ChatRoutes.state(store);
        synchronized (chat) {
            boolean ab = false, ba = false;
            for (ChatRoutes.Friend f : chat.friends) {
                ab |= f.masterId.equals(a) && f.slaveId.equals(b);
                ba |= f.masterId.equals(b) && f.slaveId.equals(a);
            }
            if (!ab)
                chat.friends.add(new ChatRoutes.Friend(chat.nextId++, a, b));
            if (!ba)
                chat.friends.add(new ChatRoutes.Friend(chat.nextId++, b, a));
        }
    }

    /** A dynamic of userId with pictures at the given URLs (as addDynamic stores it); returns its id — tests. */
    public static String addDynamic(Store store, String userId, String content, String... pictureUrls) {
        State s = state(store);
        synchronized (s) {
            Dynamic d = new Dynamic(String.valueOf(s.nextId++), userId, content, "ALL", now(s));
            for (String url : pictureUrls) {
                Media m = new Media();
                m.mediaUrl = url;
                d.medias.add(m);
            }
            s.dynamics.put(d.dynamicId, d);
            return d.dynamicId;
        }
    }

    /** An article of userId as releaseArticle stores it (a works ARTICLE plus its circle data); returns its id — tests. */
    public static String publishArticle(Store store, String userId, String title, String content, String releaseType) {
        WorksRoutes.Work w = WorksRoutes.addWork(store, userId, "ARTICLE", null, title, "");
        w.content = content;
        State s = state(store);
        synchronized (s) {
            s.articles.put(w.id, new Article(w.id, userId, "MICROBLOG", title, content, "", releaseType, "", "", w.createTime));
        }
        return w.id;
    }

    /** userId likes a work (as insertArticleAdmire / insertOpusAdmire leave it) — tests of the likers list. */
    public static void likeWork(Store store, String workId, String userId) {
        WorksRoutes.State works = WorksRoutes.state(store);
        synchronized (works) {
            WorksRoutes.Work w = works.works.get(workId);
            if (w == null)
                throw new IllegalArgumentException("no work " + workId);
            w.admirers.putIfAbsent(userId, System.currentTimeMillis());
        }
    }

    /** The user ids who liked a dynamic — tests. */
    public static List<String> admirersOf(Store store, String dynamicId) {
        State s = state(store);
        synchronized (s) {
            Dynamic d = s.dynamics.get(dynamicId);
            return d == null ? new ArrayList<>() : new ArrayList<>(d.admirers.keySet());
        }
    }

    /** A user's dynamic ids, newest first (tests and profile pages). */
    public static List<String> dynamicIdsOf(Store store, String userId) {
        State s = state(store);
        List<String> ids = new ArrayList<>();
        synchronized (s) {
            for (Dynamic d : s.dynamics.values())
                if (d.userId.equals(userId))
                    ids.add(0, d.dynamicId);
        }
        return ids;
    }

    /** The JSON the app reads for one dynamic, as seen by viewer (tests read it too). */
    public static JsonObject dynamicJson(Store store, String dynamicId, String viewerId) {
        State s = state(store);
        synchronized (s) {
            Dynamic d = s.dynamics.get(dynamicId);
            return d == null ? null : toJson(store, s, d, viewerId);
        }
    }

    /** The table id gainUserinfoTableId gave userId, or null before the first call. */
    public static Integer tableIdOf(Store store, String userId) {
        State s = state(store);
        synchronized (s) {
            return s.tableIds.get(userId);
        }
    }

    @Override
    public void register(ReplacementServer server) {
        server.post(DISC + "addDynamic", this::addDynamic);
        server.post(DISC + "findAllDynamicVosOrBySearchText", this::list);
        server.post(DISC + "findDynamicVoByDynamicId", this::detail);
        server.post(DISC + "findDynamicCommentNotReadCount", this::notReadCount);
        server.post(DISC + "editDynamicCommentIsRead", this::markRead);
        server.post(DISC + "addDynamicAdmire", this::admire);
        server.post(DISC + "delDynamicAdmire", this::unadmire);
        server.post(DISC + "addCommentAdmire", this::admireComment);
        server.post(DISC + "editDynamicIsTop", this::pin);
        server.post(DISC + "delDynamic", this::delete);
        server.post(DISC + "findDynamicAdmireUser", ctx -> people(ctx, false));
        server.post(DISC + "findDynamicShareUser", ctx -> people(ctx, true));
        server.post(DISC + "addDynamicComment", this::comment);
        server.post(INFO + "insertCommentReply", this::reply);
        server.post(INFO + "selectCommentReplyByCommentId", this::replies);
        server.post(INFO + "deleteCommentAndReplyByCommentId", this::deleteComment);
        server.post(INFO + "deleteCommentReplyByReplyId", this::deleteReply);
        server.post(INFO + "gainUserinfoTableId", this::tableId);
        server.post(INFO + "releaseArticle", this::releaseArticle);
        server.post(INFO + "newReleaseArticle2", this::releaseRichArticle);
        server.post(DISC + "selectOpusAndArticleByFriendUserId", this::friendsArticles);
        server.post(INFO + "selectAdmireByOpusIdOrArticleId", this::likers);
        server.post(DISC + "selectDiscoveredComment", ctx -> discovered(ctx, "COMMENT"));
        server.post(DISC + "selectDiscoveredAdmire", ctx -> discovered(ctx, "ADMIRE"));
        server.post(DISC + "selectDiscoveredShare", ctx -> discovered(ctx, "SHARE"));
        server.post(DISC + "selectDiscoveredGift", ctx -> discovered(ctx, "GIFT"));
        server.post(DISC + "selectUserInfoByGrid", this::nearbyPeople);
        server.post(DISC + "selectFriendGroupByGrid", this::nearbyGroups);
        server.post("api/competition/competitionRest/competitionService/insertUserAdviceInfo", this::advice);
    }

    /** WantFragment's suggestion: adviceText is required; telephone, address and argument are kept as sent. */
    private Object advice(Ctx ctx) {
        User me = ctx.user();
        JsonObject o = new JsonObject();
        o.addProperty("userId", me.userId);
        o.addProperty("adviceText", ctx.required("adviceText"));
        o.addProperty("telephone", ctx.param("telephone") == null ? "" : ctx.param("telephone"));
        o.addProperty("address", ctx.param("address") == null ? "" : ctx.param("address"));
        o.addProperty("argument", ctx.param("argument") == null ? "" : ctx.param("argument"));
        o.addProperty("createTime", System.currentTimeMillis());
        State s = state(ctx.store());
        synchronized (s) {
            s.advice.add(o);
        }
        return null;
    }

    // ---- nearby people and groups (NearbyFragment): within NEARBY_KM of the caller's place, nearest first

    static final double NEARBY_KM = 50;

    static double km(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double coordinate(Ctx ctx, String name) {
        try {
            return Double.parseDouble(ctx.required(name));
        } catch (NumberFormatException e) {
            throw new ApiError("参数错误" + name);
        }
    }

    /** Users whose last known place (AccountRoutes keeps it) is near; sex 1 / 2 filters, 3 (or none) is everyone. */
    private Object nearbyPeople(Ctx ctx) {
        User me = ctx.user();
        double lon = coordinate(ctx, "longitude"), lat = coordinate(ctx, "latitude");
        int sex = parseInt(ctx.param("sex"), 3);
        int pageNo = Math.max(1, parseInt(ctx.param("pageNo"), 1));
        int pageSize = Math.max(1, parseInt(ctx.param("pageSize"), 15));
        List<Object[]> near = new ArrayList<>(); // {User, km}
        for (User u : ctx.store().users()) {
            if (u.userId.equals(me.userId) || u.longitude == null || u.latitude == null)
                continue;
            if ((sex == 1 || sex == 2) && u.sex != sex)
                continue;
            double d = km(lon, lat, u.longitude, u.latitude);
            if (d <= NEARBY_KM)
                near.add(new Object[]{u, d});
        }
        near.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < near.size() && i < pageNo * pageSize; i++) {
            User u = (User) near.get(i)[0];
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.userId);
            o.addProperty("userName", u.userName);
            o.addProperty("nickName", u.nickName);
            o.addProperty("headUrl", u.headUrl);
            o.addProperty("aloneSign", u.aloneSign);
            o.addProperty("sex", u.sex);
            o.addProperty("age", u.age);
            o.addProperty("createTime", u.createTime);
            o.addProperty("homePage", String.format(java.util.Locale.ROOT, "%.1fkm", (Double) near.get(i)[1]));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("userInfoVoList", list);
        return o;
    }

    /** Groups (ChatRoutes) placed near the caller, nearest first. */
    private Object nearbyGroups(Ctx ctx) {
        ctx.user();
        double lon = coordinate(ctx, "longitude"), lat = coordinate(ctx, "latitude");
        int pageNo = Math.max(1, parseInt(ctx.param("pageNo"), 1));
        int pageSize = Math.max(1, parseInt(ctx.param("pageSize"), 15));
        ChatRoutes.State chat = ChatRoutes.state(ctx.store());
        List<Object[]> near = new ArrayList<>(); // {Group, km}
        synchronized (chat) {
            for (ChatRoutes.Group g : chat.groups.values()) {
                if (g.longitude == 0 && g.latitude == 0)
                    continue;
                double d = km(lon, lat, g.longitude, g.latitude);
                if (d <= NEARBY_KM)
                    near.add(new Object[]{g, d});
            }
        }
        near.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < near.size() && i < pageNo * pageSize; i++) {
            ChatRoutes.Group g = (ChatRoutes.Group) near.get(i)[0];
            JsonObject o = new JsonObject();
            o.addProperty("groupId", g.groupId);
            o.addProperty("groupNo", g.groupNo);
            o.addProperty("groupName", g.groupName == null ? "" : g.groupName);
            o.addProperty("groupHead", g.groupHead == null ? "" : g.groupHead);
            o.addProperty("groupProfiles", g.groupProfiles == null ? "" : g.groupProfiles);
            o.addProperty("groupBulletin", g.groupBulletin == null ? "" : g.groupBulletin);
            o.addProperty("jobResponsibility", g.jobResponsibility);
            o.addProperty("qrCode", "");
            o.addProperty("grade", 1);
            o.addProperty("peopleNumber", g.members.size());
            o.addProperty("longitude", (int) g.longitude);
            o.addProperty("latitude", (int) g.latitude);
            o.addProperty("createTime", g.createTime);
            o.addProperty("totalCount", g.members.size());
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("friendGroupVoList", list);
        return o;
    }

    // ---- blogs (SendBlogActivity, the circle, the article page)

    private Object releaseArticle(Ctx ctx) {
        User me = ctx.user();
        String title = ctx.required("articleTitle");
        String type = ctx.required("articleType");
        if (!"CIRCLE".equals(type) && !"MICROBLOG".equals(type))
            throw new ApiError("参数错误articleType");
        String content = ctx.param("articleContent") == null ? "" : ctx.param("articleContent");
        if (content.trim().isEmpty())
            throw new ApiError("内容不能为空");
        String release = ctx.param("releaseType") == null ? "ALL" : ctx.param("releaseType");
        String cover = ctx.param("articleCover") == null ? "" : ctx.param("articleCover");
        // the article itself is a works ARTICLE, which WorksRoutes serves (findNewArticlePlay, likes, gifts)
        WorksRoutes.Work w = WorksRoutes.addWork(ctx.store(), me.userId, "ARTICLE", null, title, "");
        w.content = content;
        w.cover = cover;
        w.info = ctx.form("splitStr") == null ? "" : ctx.form("splitStr"); // articleRemark: the reader splits the body by it
        State s = state(ctx.store());
        synchronized (s) {
            Article a = new Article(w.id, me.userId, type, title, content,
                    ctx.form("splitStr") == null ? "" : ctx.form("splitStr"), release, cover,
                    ctx.param("city") == null ? "" : ctx.param("city"), w.createTime);
            s.articles.put(a.articleId, a);
            JsonObject o = new JsonObject();
            o.addProperty("articleId", a.articleId);
            return o;
        }
    }

    /**
     * The rich editor's publish (EditBlogActivity, newReleaseArticle2): articleContent is the uploaded page's URL,
     * remark the blog's note; status INMATCH enters it in the contest. Answers {articleId}.
     */
    private Object releaseRichArticle(Ctx ctx) {
        User me = ctx.user();
        String title = ctx.required("articleTitle");
        String content = ctx.required("articleContent");
        String cover = ctx.param("articleCover") == null ? "" : ctx.param("articleCover");
        WorksRoutes.Work w = WorksRoutes.addWork(ctx.store(), me.userId, "ARTICLE", null, title, content);
        w.content = content;
        w.cover = cover;
        w.info = ctx.param("remark") == null ? "" : ctx.param("remark");
        State s = state(ctx.store());
        synchronized (s) {
            Article a = new Article(w.id, me.userId, "INMATCH".equals(ctx.param("status")) ? "INMATCH" : "MICROBLOG", title,
                    content, "", ctx.param("releaseType") == null ? "ALL" : ctx.param("releaseType"), cover, "", w.createTime);
            s.articles.put(a.articleId, a);
            JsonObject o = new JsonObject();
            o.addProperty("articleId", a.articleId);
            return o;
        }
    }

    private static JsonObject articleJson(Store store, State s, Article a, String viewerId) {
        User u = store.userById(a.userId);
        JsonObject o = new JsonObject();
        o.addProperty("articleId", a.articleId);
        o.addProperty("userId", a.userId);
        o.addProperty("userName", u == null ? "" : u.userName);
        o.addProperty("nickName", u == null ? "" : u.nickName);
        o.addProperty("headUrl", u == null ? "" : u.headUrl);
        o.addProperty("articleTitle", a.title);
        o.addProperty("articleContent", a.content);
        o.addProperty("articleType", a.articleType);
        o.addProperty("articleCover", a.cover);
        o.addProperty("articleRemark", a.splitStr);
        o.addProperty("city", a.city);
        o.addProperty("createTime", a.createTime);
        int comments = 0;
        for (Comment c : s.comments.values())
            if ("ARTICLE".equals(c.kind) && c.commonId.equals(a.articleId))
                comments++;
        o.addProperty("visitCount", WorksRoutes.visitCount(store, a.articleId));
        o.addProperty("commentCount", comments);
        o.addProperty("admireCount", WorksRoutes.admireCount(store, a.articleId));
        o.addProperty("giftCount", WorksRoutes.giftGold(store, a.articleId));
        o.addProperty("shareCount", WorksRoutes.shareCount(store, a.articleId));
        WorksRoutes.Work work = WorksRoutes.work(store, a.articleId);
        o.addProperty("scoreCount", work == null ? 0 : work.scores.size());
        o.addProperty("voteCount", 0);
        o.addProperty("indexNo", 0);
        o.addProperty("notReadCount", 0);
        return o;
    }

    /** The circle's friends tab: friends' articles (type 0), newest first, with the system messages on top. */
    private Object friendsArticles(Ctx ctx) {
        User me = ctx.user();
        int pageNo = Math.max(1, parseInt(ctx.param("pageNo"), 1));
        int pageSize = Math.max(1, parseInt(ctx.param("pageSize"), 30));
        State s = state(ctx.store());
        JsonArray grid = new JsonArray();
        synchronized (s) {
            List<Article> all = new ArrayList<>();
            for (Article a : s.articles.values())
                if (!a.userId.equals(me.userId) && !"SELF".equals(a.releaseType)
                        && ChatRoutes.areFriends(ctx.store(), me.userId, a.userId))
                    all.add(0, a);
            for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
                Article a = all.get(i);
                JsonObject full = articleJson(ctx.store(), s, a, me.userId);
                JsonObject o = new JsonObject();
                o.addProperty("commonId", a.articleId);
                o.addProperty("commonUserNickName", full.get("nickName").getAsString());
                o.addProperty("commonUserId", a.userId);
                o.addProperty("title", a.title);
                o.addProperty("commonUserHeadUrl", full.get("headUrl").getAsString());
                o.addProperty("createTime", a.createTime);
                o.addProperty("type", 0);   // CircleFragment: 0 ARTICLE
                o.addProperty("attentionOrFriendUserNickName", full.get("nickName").getAsString());
                for (String k : new String[]{"visitCount", "giftCount", "commentCount", "shareCount", "admireCount", "indexNo"})
                    o.add(k, full.get(k));
                grid.add(o);
            }
        }
        // the circle tab (DiscoverActivity tab 0) reads it with Gson as bean.Blog
        JsonObject o = new JsonObject();
        o.add("systemMessageList", new JsonArray());
        o.add("attentionAndFriendOpusArticleVoList", grid);
        return o;
    }

    /** Who liked a work (commonId, type ARTICLE / OPUS / VXIU), newest first. */
    private Object likers(Ctx ctx) {
        ctx.user();
        String commonId = ctx.required("commonId");
        int pageNo = Math.max(1, parseInt(ctx.param("pageNo"), 1));
        int pageSize = Math.max(1, parseInt(ctx.param("pageSize"), 15));
        List<Map.Entry<String, Long>> all = new ArrayList<>();
        WorksRoutes.State works = WorksRoutes.state(ctx.store());
        synchronized (works) {
            WorksRoutes.Work w = works.works.get(commonId);
            if (w != null)
                for (Map.Entry<String, Long> e : w.admirers.entrySet())
                    all.add(0, e);
        }
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
            User u = ctx.store().userById(all.get(i).getKey());
            JsonObject o = new JsonObject();
            o.addProperty("userId", all.get(i).getKey());
            o.addProperty("headUrl", u == null ? "" : u.headUrl);
            o.addProperty("nickName", u == null ? "" : u.nickName);
            o.addProperty("aloneSign", u == null ? "" : u.aloneSign);
            o.addProperty("createTime", all.get(i).getValue());
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("userInfoVoList", list);
        return o;
    }

    /** The "discovered" notices of one kind (DZFGActivity tabs), from the chat area's notices. */
    private Object discovered(Ctx ctx, String kind) {
        User me = ctx.user();
        int pageNo = Math.max(1, parseInt(ctx.param("pageNo"), 1));
        int pageSize = Math.max(1, parseInt(ctx.param("pageSize"), 15));
        ChatRoutes.State chat = ChatRoutes.state(ctx.store());
        List<JsonObject> mine = new ArrayList<>();
        synchronized (chat) {
            for (JsonObject o : chat.discovered)
                if (me.userId.equals(text(o, "receiverId")) && kind.equals(text(o, "discoveredType")))
                    mine.add(o.deepCopy());
        }
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < mine.size() && i < pageNo * pageSize; i++)
            list.add(mine.get(i));
        JsonObject o = new JsonObject();
        o.add("userCommentVoList", list);
        return o;
    }

    // ---- partner pages (SSPGameActivity)

    /** The user's numeric table id (the partner game page's device and uid), the same on every call. */
    private Object tableId(Ctx ctx) {
        User u = ctx.store().userById(ctx.required("userId"));
        if (u == null)
            throw new ApiError("用户不存在");
        State s = state(ctx.store());
        JsonObject o = new JsonObject();
        synchronized (s) {
            Integer id = s.tableIds.get(u.userId);
            if (id == null) {
                id = 100000 + s.tableIds.size() + 1;
                s.tableIds.put(u.userId, id);
            }
            o.addProperty("ID", id);
        }
        return o;
    }

    // ---- dynamics

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private Object addDynamic(Ctx ctx) {
        User me = ctx.user();
        JsonObject json = ctx.json();
        String content = text(json, "dynamicContent").trim();
        JsonElement mediasJson = json.get("dynamicMedias");
        // the app's JSONObject(map) writes a List as a JSON array, or (older org.json) as its text
        if (mediasJson != null && mediasJson.isJsonPrimitive())
            mediasJson = JsonParser.parseString(mediasJson.getAsString());
        List<Media> medias = new ArrayList<>();
        if (mediasJson != null && mediasJson.isJsonArray()) {
            for (JsonElement e : mediasJson.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                Media media = new Media();
                media.mediaUrl = text(m, "mediaUrl");
                media.mediaCover = text(m, "mediaCover");
                media.mediaType = text(m, "mediaType").isEmpty() ? "IMAGE" : text(m, "mediaType");
                media.mediaWidth = text(m, "mediaWidth");
                media.mediaHeight = text(m, "mediaHeight");
                if (media.mediaUrl.isEmpty())
                    throw new ApiError("媒体地址不能为空");
                medias.add(media);
            }
        }
        if (content.isEmpty() && medias.isEmpty())
            throw new ApiError("动态内容不能为空");
        if (medias.size() > 6)
            throw new ApiError("最多只能添加6个");
        State s = state(ctx.store());
        synchronized (s) {
            Dynamic d = new Dynamic(String.valueOf(s.nextId++), me.userId, content,
                    text(json, "releaseType").isEmpty() ? "ALL" : text(json, "releaseType"), now(s));
            d.medias.addAll(medias);
            s.dynamics.put(d.dynamicId, d);
            JsonObject o = new JsonObject();
            o.addProperty("dynamicId", d.dynamicId);
            return o;
        }
    }

    private Object list(Ctx ctx) {
        User me = ctx.user();
        String userId = ctx.param("userId");
        String search = ctx.param("searchText");
        int pageNo = Math.max(1, parseInt(ctx.param("pageNo"), 1));
        int pageSize = Math.max(1, parseInt(ctx.param("pageSize"), 15));
        State s = state(ctx.store());
        JsonArray page = new JsonArray();
        synchronized (s) {
            List<Dynamic> all = new ArrayList<>();
            for (Dynamic d : s.dynamics.values()) {
                boolean visible = userId != null && !userId.trim().isEmpty()
                        ? d.userId.equals(userId.trim())
                        && (d.userId.equals(me.userId) || ChatRoutes.areFriends(ctx.store(), me.userId, d.userId))
                        : d.userId.equals(me.userId) || ChatRoutes.areFriends(ctx.store(), me.userId, d.userId);
                if (visible && (search == null || search.trim().isEmpty() || d.content.contains(search.trim())))
                    all.add(d);
            }
            Comparator<Dynamic> newest = Comparator.comparingLong((Dynamic d) -> d.createTime).reversed();
            if (userId != null && !userId.trim().isEmpty())
                all.sort(Comparator.comparing((Dynamic d) -> "Y".equals(d.isTop) ? 0 : 1).thenComparing(newest));
            else
                all.sort(newest);
            for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++)
                page.add(toJson(ctx.store(), s, all.get(i), me.userId));
        }
        JsonObject o = new JsonObject();
        o.add("dynamicVos", page);
        return o;
    }

    private static int parseInt(String v, int dflt) {
        try {
            return v == null ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static JsonObject toJson(Store store, State s, Dynamic d, String viewerId) {
        User owner = store.userById(d.userId);
        JsonObject o = new JsonObject();
        o.addProperty("dynamicId", d.dynamicId);
        o.addProperty("userId", d.userId);
        o.addProperty("nickName", owner == null ? "" : owner.nickName);
        o.addProperty("headUrl", owner == null ? "" : owner.headUrl);
        o.addProperty("dynamicContent", d.content);
        o.addProperty("createTime", d.createTime);
        o.addProperty("admireCount", d.admirers.size());
        o.addProperty("shareCount", d.sharers.size());
        o.addProperty("isAdmire", d.admirers.containsKey(viewerId) ? "Y" : "N");
        o.addProperty("isTop", d.isTop);
        JsonArray medias = new JsonArray();
        for (Media m : d.medias) {
            JsonObject mj = new JsonObject();
            mj.addProperty("mediaCover", m.mediaCover);
            mj.addProperty("mediaUrl", m.mediaUrl);
            mj.addProperty("mediaType", m.mediaType);
            mj.addProperty("mediaWidth", m.mediaWidth);
            mj.addProperty("mediaHeight", m.mediaHeight);
            medias.add(mj);
        }
        o.add("dynamicMediaVos", medias);
        JsonArray comments = new JsonArray();
        int notRead = 0;
        for (Comment c : s.comments.values()) {
            if (!"DYNAMIC".equals(c.kind) || !c.commonId.equals(d.dynamicId))
                continue;
            if (!c.read && !c.giveUserId.equals(d.userId))
                notRead++;
            comments.add(commentJson(store, c, viewerId));
        }
        o.addProperty("commentCount", comments.size());
        o.addProperty("notReadCount", d.userId.equals(viewerId) ? notRead : 0);
        o.add("commentVoList", comments);
        return o;
    }

    private static JsonObject commentJson(Store store, Comment c, String viewerId) {
        User giver = store.userById(c.giveUserId);
        JsonObject o = new JsonObject();
        o.addProperty("commentId", c.commentId);
        o.addProperty("commonId", c.commonId);
        o.addProperty("commentText", c.text);
        o.addProperty("commentNickName", giver == null ? "" : giver.nickName);
        o.addProperty("commentHeadUrl", giver == null ? "" : giver.headUrl);
        o.addProperty("commentGiveUserId", c.giveUserId);
        o.addProperty("commentReceiveUserId", c.receiveUserId);
        o.addProperty("commentCreateTime", c.createTime);
        o.addProperty("commentAdmire", c.admirers.size());
        o.addProperty("isAdmire", c.admirers.containsKey(viewerId) ? "Y" : "N");
        JsonArray replies = new JsonArray();
        for (Reply r : c.replies)
            replies.add(replyJson(store, r));
        o.add("replyVos", replies);
        return o;
    }

    private static JsonObject replyJson(Store store, Reply r) {
        User giver = store.userById(r.giveUserId);
        JsonObject o = new JsonObject();
        o.addProperty("replyId", r.replyId);
        o.addProperty("commentId", r.commentId);
        o.addProperty("giveUserId", r.giveUserId);
        o.addProperty("receiveUserId", r.receiveUserId);
        o.addProperty("commentText", r.text);
        o.addProperty("remark", r.remark);
        o.addProperty("type", r.type);
        o.addProperty("createTime", r.createTime);
        o.addProperty("giveUserType", giver == null ? 0 : giver.role);
        o.addProperty("nickName", giver == null ? "" : giver.nickName);
        o.addProperty("headUrl", giver == null ? "" : giver.headUrl);
        o.addProperty("replyAdmire", r.admirers.size());
        // the feed's ReplyVosBean names
        o.addProperty("replyNickName", giver == null ? "" : giver.nickName);
        o.addProperty("replyCommentText", r.text);
        return o;
    }

    /** The dynamic named by the request, or "动态不存在". Call inside synchronized (s). */
    private static Dynamic dynamic(State s, String dynamicId) {
        Dynamic d = dynamicId == null ? null : s.dynamics.get(dynamicId.trim());
        if (d == null)
            throw new ApiError("动态不存在");
        return d;
    }

    /** Only the owner, or a friend of the owner, may see and touch a dynamic. */
    private static void mustSee(Ctx ctx, Dynamic d, User me) {
        if (!d.userId.equals(me.userId) && !ChatRoutes.areFriends(ctx.store(), me.userId, d.userId))
            throw new ApiError("只有好友才能查看该动态");
    }

    private Object detail(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Dynamic d = dynamic(s, ctx.required("dynamicId"));
            mustSee(ctx, d, me);
            JsonObject o = new JsonObject();
            o.add("dynamicVo", toJson(ctx.store(), s, d, me.userId));
            return o;
        }
    }

    private Object notReadCount(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        int count = 0;
        synchronized (s) {
            for (Comment c : s.comments.values()) {
                if (!"DYNAMIC".equals(c.kind) || c.read || c.giveUserId.equals(me.userId))
                    continue;
                Dynamic d = s.dynamics.get(c.commonId);
                if (d != null && d.userId.equals(me.userId))
                    count++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("notReadCount", count);
        return o;
    }

    private Object markRead(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Dynamic d = dynamic(s, ctx.required("dynamicId"));
            if (d.userId.equals(me.userId))
                for (Comment c : s.comments.values())
                    if ("DYNAMIC".equals(c.kind) && c.commonId.equals(d.dynamicId))
                        c.read = true;
        }
        return null;
    }

    private Object admire(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        Dynamic d;
        synchronized (s) {
            d = dynamic(s, ctx.required("dynamicId"));
            mustSee(ctx, d, me);
            if (d.admirers.containsKey(me.userId))
                throw new ApiError("您已经点过赞了");
            d.admirers.put(me.userId, now(s));
        }
        if (!d.userId.equals(me.userId))
            ChatRoutes.recordDiscovered(ctx.store(), d.userId, me, "ADMIRE", "DYNAMIC", d.dynamicId, d.content, "");
        return null;
    }

    private Object unadmire(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Dynamic d = dynamic(s, ctx.required("dynamicId"));
            if (d.admirers.remove(me.userId) == null)
                throw new ApiError("您还没有点赞");
        }
        return null;
    }

    private Object admireComment(Ctx ctx) {
        User me = ctx.user();
        String commentId = ctx.required("commentId");
        State s = state(ctx.store());
        synchronized (s) {
            Comment c = s.comments.get(commentId);
            if (c != null) {
                if (c.admirers.containsKey(me.userId))
                    throw new ApiError("您已经点过赞了");
                c.admirers.put(me.userId, now(s));
                return null;
            }
            for (Comment each : s.comments.values())
                for (Reply r : each.replies)
                    if (r.replyId.equals(commentId)) {
                        if (r.admirers.containsKey(me.userId))
                            throw new ApiError("您已经点过赞了");
                        r.admirers.put(me.userId, now(s));
                        return null;
                    }
        }
        throw new ApiError("评论不存在");
    }

    private Object pin(Ctx ctx) {
        User me = ctx.user();
        String isTop = ctx.required("isTop");
        if (!"Y".equals(isTop) && !"N".equals(isTop))
            throw new ApiError("参数错误isTop");
        State s = state(ctx.store());
        synchronized (s) {
            Dynamic d = dynamic(s, ctx.required("dynamicId"));
            if (!d.userId.equals(me.userId))
                throw new ApiError("只能置顶自己的动态");
            d.isTop = isTop;
        }
        return null;
    }

    private Object delete(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            Dynamic d = dynamic(s, ctx.required("dynamicId"));
            if (!d.userId.equals(me.userId))
                throw new ApiError("只能删除自己的动态");
            s.dynamics.remove(d.dynamicId);
            s.comments.values().removeIf(c -> "DYNAMIC".equals(c.kind) && c.commonId.equals(d.dynamicId));
        }
        return null;
    }

    private Object people(Ctx ctx, boolean shares) {
        User me = ctx.user();
        State s = state(ctx.store());
        JsonArray list = new JsonArray();
        synchronized (s) {
            Dynamic d = dynamic(s, ctx.required("dynamicId"));
            mustSee(ctx, d, me);
            for (Map.Entry<String, Long> e : (shares ? d.sharers : d.admirers).entrySet()) {
                User u = ctx.store().userById(e.getKey());
                JsonObject o = new JsonObject();
                o.addProperty("dynamicId", d.dynamicId);
                o.addProperty("giveUserId", e.getKey());
                o.addProperty("nickName", u == null ? "" : u.nickName);
                o.addProperty("headUrl", u == null ? "" : u.headUrl);
                o.addProperty("createTime", e.getValue());
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add(shares ? "dynamicShareVos" : "dynamicAdmireVos", list);
        return o;
    }

    // ---- comments and replies

    private Object comment(Ctx ctx) {
        User me = ctx.user();
        String text = ctx.required("commentText");
        State s = state(ctx.store());
        Comment c;
        Dynamic d;
        synchronized (s) {
            d = dynamic(s, ctx.required("dynamicId"));
            mustSee(ctx, d, me);
            c = new Comment(String.valueOf(s.nextId++), "DYNAMIC", d.dynamicId, me.userId, d.userId, text);
            s.comments.put(c.commentId, c);
        }
        if (!d.userId.equals(me.userId))
            ChatRoutes.recordDiscovered(ctx.store(), d.userId, me, "COMMENT", "DYNAMIC", d.dynamicId, d.content, text);
        JsonObject vo = new JsonObject();
        vo.addProperty("commentId", c.commentId);
        vo.addProperty("dynamicId", d.dynamicId);
        vo.addProperty("commentText", c.text);
        vo.addProperty("giveUserId", me.userId);
        vo.addProperty("receiveUserId", c.receiveUserId);
        vo.addProperty("giveHeadUrl", me.headUrl);
        vo.addProperty("giveNickName", me.nickName);
        vo.addProperty("createTime", c.createTime);
        JsonObject o = new JsonObject();
        o.add("dynamicCommentVo", vo);
        return o;
    }

    private Object reply(Ctx ctx) {
        User me = ctx.user();
        String text = ctx.required("commentText");
        String commentId = ctx.required("commentId");
        State s = state(ctx.store());
        Reply r;
        synchronized (s) {
            Comment c = s.comments.get(commentId);
            if (c == null)
                throw new ApiError("评论不存在");
            String receiver = ctx.param("receiveUserId");
            r = new Reply(String.valueOf(s.nextId++), c.commentId, me.userId,
                    receiver == null || receiver.trim().isEmpty() ? c.giveUserId : receiver.trim(), text,
                    ctx.param("remark") == null ? "" : ctx.param("remark"),
                    ctx.param("type") == null ? "0" : ctx.param("type"));
            c.replies.add(r);
        }
        JsonObject vo = replyJson(ctx.store(), r);
        vo.addProperty("commonId", s.comments.get(commentId).commonId);
        JsonObject o = new JsonObject();
        o.add("commentReplyVo", vo);
        return o;
    }

    private Object replies(Ctx ctx) {
        ctx.user();
        String commentId = ctx.required("commentId");
        int pageNo = Math.max(1, parseInt(ctx.param("pageNo"), 1));
        int pageSize = Math.max(1, parseInt(ctx.param("pageSize"), 15));
        State s = state(ctx.store());
        JsonArray list = new JsonArray();
        synchronized (s) {
            Comment c = s.comments.get(commentId);
            if (c == null)
                throw new ApiError("评论不存在");
            for (int i = (pageNo - 1) * pageSize; i < c.replies.size() && i < pageNo * pageSize; i++)
                list.add(replyJson(ctx.store(), c.replies.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("commentReplyVoList", list);
        return o;
    }

    /** The comment's writer or the work's owner may delete a comment (with its replies). */
    private Object deleteComment(Ctx ctx) {
        User me = ctx.user();
        String commentId = ctx.required("commentId");
        State s = state(ctx.store());
        synchronized (s) {
            Comment c = s.comments.get(commentId);
            if (c == null)
                throw new ApiError("评论不存在");
            if (!c.giveUserId.equals(me.userId) && !c.receiveUserId.equals(me.userId))
                throw new ApiError("只能删除自己的评论");
            s.comments.remove(commentId);
        }
        return null;
    }

    private Object deleteReply(Ctx ctx) {
        User me = ctx.user();
        String replyId = ctx.required("replyId");
        State s = state(ctx.store());
        synchronized (s) {
            for (Comment c : s.comments.values())
                for (Reply r : c.replies)
                    if (r.replyId.equals(replyId)) {
                        if (!r.giveUserId.equals(me.userId) && !c.receiveUserId.equals(me.userId))
                            throw new ApiError("只能删除自己的回复");
                        c.replies.remove(r);
                        return null;
                    }
        }
        throw new ApiError("回复不存在");
    }
}
