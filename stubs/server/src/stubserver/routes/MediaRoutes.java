package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiError;
import stubserver.Ctx;
import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.Store.User;

/**
 * Media part: publishing a micro-show video ({@code releaseNewVxiu}, {@code releaseNewVxiuByPhoto} for a
 * photo slideshow, network2/SubmitVXIUNetWork; with status INMATCH the work enters the contest, and a private work
 * enters later through {@code releaseUserPrivate}, see {@link ContestRoutes#enterWithWork}) and
 * managing one's works (MyOpusActivity: the list {@code findUserInfoCommonVos}, pin {@code topOpusOrArticle},
 * delete {@code deleteOpusByOpusId}, {@code deleteArticleByArticleId}, {@code deleteVxiuByVxiuId}).
 * Works live in the works part's table ({@link WorksRoutes#addWork}); this part keeps which are pinned and
 * which are private.
 * <p>
 * Rules: publishing, pinning and deleting need a session; only the owner may pin or delete a work; a title and
 * a video URL are required to publish; a private work is listed to its owner only; the list shows pinned works
 * first (latest pin first), then the newest.
 */
public class MediaRoutes implements ReplacementServer.Routes {

    static final String INFO = "api/user/userRest/userInfoService/";
    static final String DISC = "api/discovered/discoveredRest/discoveredService/";

    public static final class State {
        long pinClock;
        final Map<String, Long> pinned = new LinkedHashMap<>(); // workId -> pin order
        final Map<String, Boolean> privateWorks = new LinkedHashMap<>(); // workId -> private
    }

    public static State state(Store store) {
        return store.part(State.class, State::new);
    }

    /** The user's works, oldest first (for tests). */
    public static List<WorksRoutes.Work> worksOf(Store store, String userId) {
        WorksRoutes.State works = WorksRoutes.state(store);
        List<WorksRoutes.Work> list = new ArrayList<>();
        synchronized (works) {
            for (WorksRoutes.Work w : works.works.values())
                if (w.userId.equals(userId))
                    list.add(w);
        }
        return list;
    }

    /** Whether the work was released private. */
    public static boolean isPrivate(Store store, String workId) {
        State s = state(store);
        synchronized (s) {
            return Boolean.TRUE.equals(s.privateWorks.get(workId));
        }
    }

    /** Keeps a work private, as releaseNewVxiu with isPrivate Y does (for other areas' set-ups). */
    public static void markPrivate(Store store, String workId) {
        State s = state(store);
        synchronized (s) {
            s.privateWorks.put(workId, true);
        }
    }

    @Override
    public void register(ReplacementServer server) {
        server.post(INFO + "releaseNewVxiu", this::releaseVxiu);
        server.post(INFO + "releaseNewVxiuByPhoto", this::releaseVxiu);
        server.post(INFO + "releaseUserPrivate", this::enterContest);
        server.post(INFO + "findUserInfoCommonVos", this::list);
        server.post(INFO + "topOpusOrArticle", this::pin);
        server.post(INFO + "deleteOpusByOpusId", ctx -> delete(ctx, "OPUS", "opusId"));
        server.post(DISC + "deleteArticleByArticleId", ctx -> delete(ctx, "ARTICLE", "articleId"));
        server.post(INFO + "deleteVxiuByVxiuId", ctx -> delete(ctx, "VXIU", "vxiuId"));
    }

    /**
     * releaseNewVxiu / releaseNewVxiuByPhoto: AES{vxiuTitle, vxiuUrl, vxiuCover, vxiuContent, isPrivate, status,
     * matchInfo, songId, lyricUrl, smId, isOriginal}, form teamPwd, teamCreate: the new vxiu's id.
     */
    private Object releaseVxiu(Ctx ctx) {
        User me = ctx.user();
        String title = ctx.required("vxiuTitle");
        String url = ctx.required("vxiuUrl");
        WorksRoutes.Work w = WorksRoutes.addWork(ctx.store(), me.userId, "VXIU", null, title, url);
        String cover = ctx.param("vxiuCover");
        String content = ctx.param("vxiuContent");
        w.cover = cover == null ? "" : cover;
        w.content = content == null ? "" : content;
        w.songId = ctx.param("songId") == null ? "" : ctx.param("songId");
        w.smId = ctx.param("smId") == null ? "" : ctx.param("smId");
        w.lrcUrl = ctx.param("lyricUrl") == null ? "" : ctx.param("lyricUrl");
        w.isOriginal = "Y".equals(ctx.param("isOriginal")) ? "Y" : "N";
        if ("INMATCH".equals(ctx.param("status"))) {
            try {
                ContestRoutes.enterWithWork(ctx.store(), me.userId, w.id, w.kind, title, w.cover, ctx.param("matchInfo"),
                        ctx.form("teamPwd"), ctx.form("teamCreate"));
            } catch (ApiError e) {
                WorksRoutes.State works = WorksRoutes.state(ctx.store());
                synchronized (works) {
                    works.works.remove(w.id);
                }
                throw e;
            }
        }
        State s = state(ctx.store());
        synchronized (s) {
            s.privateWorks.put(w.id, "Y".equals(ctx.param("isPrivate")));
        }
        return w.id;
    }

    /**
     * releaseUserPrivate: form commonId, type, teamPwd, teamCreate, AES{roleName (the match time), type, remark}: the
     * owner's private work enters the contest and is private no more.
     */
    private Object enterContest(Ctx ctx) {
        User me = ctx.user();
        WorksRoutes.Work w = owned(ctx, me, ctx.form("commonId"));
        ContestRoutes.enterWithWork(ctx.store(), me.userId, w.id, w.kind, w.title, w.cover, ctx.required("roleName"),
                ctx.form("teamPwd"), ctx.form("teamCreate"));
        State s = state(ctx.store());
        synchronized (s) {
            s.privateWorks.put(w.id, false);
        }
        return w.id;
    }

    /** findUserInfoCommonVos: userId (own) or otherUserId, pageNo, pageSize: {commonVos: [...]}. */
    private Object list(Ctx ctx) {
        String own = ctx.param("userId");
        String ownerId;
        boolean mine;
        if (own != null && !own.isEmpty()) {
            // the app's UserOpusNetWork sends userId (its own id) without jessionId; a session, when sent, must match
            User me = ctx.userOrNull();
            if (me != null && !me.userId.equals(own))
                throw new ApiError("无权查看");
            ownerId = own;
            mine = true;
        } else {
            ownerId = ctx.required("otherUserId");
            User viewer = ctx.userOrNull();
            mine = viewer != null && viewer.userId.equals(ownerId);
        }
        int pageNo = number(ctx.param("pageNo"), 1);
        int pageSize = number(ctx.param("pageSize"), 36);
        WorksRoutes.State works = WorksRoutes.state(ctx.store());
        State s = state(ctx.store());
        List<WorksRoutes.Work> list = new ArrayList<>();
        synchronized (works) {
            for (WorksRoutes.Work w : works.works.values())
                if (w.userId.equals(ownerId))
                    list.add(w);
        }
        JsonArray vos = new JsonArray();
        synchronized (s) {
            list.removeIf(w -> !mine && Boolean.TRUE.equals(s.privateWorks.get(w.id)));
            list.sort((a, b) -> {
                Long pa = s.pinned.get(a.id), pb = s.pinned.get(b.id);
                if (pa != null || pb != null)
                    return pa == null ? 1 : pb == null ? -1 : Long.compare(pb, pa);
                return a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime) : b.id.compareTo(a.id);
            });
            int from = Math.max(0, (pageNo - 1) * pageSize);
            for (int i = from; i < Math.min(list.size(), from + pageSize); i++) {
                WorksRoutes.Work w = list.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("commonId", w.id);
                o.addProperty("commonUserId", w.userId);
                o.addProperty("commonTitle", w.title);
                o.addProperty("commonContent", w.content);
                o.addProperty("commonIcon", "OPUS".equals(w.kind) ? w.format : w.kind);
                o.addProperty("commonLabel", "");
                o.addProperty("commonCover", w.cover);
                o.addProperty("commonUrl", WorksRoutes.address(ctx, w));
                o.addProperty("admireCount", WorksRoutes.admireCount(ctx.store(), w.id));
                o.addProperty("shareCount", WorksRoutes.shareCount(ctx.store(), w.id));
                o.addProperty("commentCount", WorksRoutes.commentCount(ctx.store(), w.id));
                o.addProperty("visitCount", WorksRoutes.visitCount(ctx.store(), w.id));
                o.addProperty("giftCount", WorksRoutes.giftCount(ctx.store(), w.id));
                o.addProperty("status", Boolean.TRUE.equals(s.privateWorks.get(w.id)) ? "PRIVATE" : "PUBLIC");
                o.addProperty("isTop", s.pinned.containsKey(w.id) ? "Y" : "N");
                o.addProperty("isApprentice", "N");
                vos.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("commonVos", vos);
        return data;
    }

    /** topOpusOrArticle: AES{commonId, type}: puts the owner's work at the top of the list. */
    private Object pin(Ctx ctx) {
        User me = ctx.user();
        WorksRoutes.Work w = owned(ctx, me, ctx.required("commonId"));
        State s = state(ctx.store());
        synchronized (s) {
            s.pinned.put(w.id, ++s.pinClock);
        }
        return w.id;
    }

    /** delete*: AES{opusId | articleId | vxiuId}: removes the owner's work of that kind. */
    private Object delete(Ctx ctx, String kind, String key) {
        User me = ctx.user();
        WorksRoutes.Work w = owned(ctx, me, ctx.required(key));
        if (!kind.equals(w.kind))
            throw new ApiError("作品不存在");
        WorksRoutes.State works = WorksRoutes.state(ctx.store());
        synchronized (works) {
            works.works.remove(w.id);
        }
        State s = state(ctx.store());
        synchronized (s) {
            s.pinned.remove(w.id);
            s.privateWorks.remove(w.id);
        }
        return w.id;
    }

    private static WorksRoutes.Work owned(Ctx ctx, User me, String id) {
        WorksRoutes.Work w = WorksRoutes.work(ctx.store(), id);
        if (w == null)
            throw new ApiError("作品不存在");
        if (!w.userId.equals(me.userId))
            throw new ApiError("只能管理自己的作品");
        return w;
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Math.max(1, Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
