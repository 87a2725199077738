package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Singing part: the song (accompaniment) catalogue and its category tags
 * ({@code findAllSongRecommendPage}, search {@code findAllSongOrByUserId}, by tag {@code findSongByTag}), one song
 * with the micro-shows sung to it ({@code findSongVoAndVxiuVosBySongId}, {@code findSingVosByCondition}), the
 * user's collection ({@code getUserSong}, {@code addUserSong}, {@code deleteUserSong}), adding a song
 * ({@code uploadSong}), the user's uploaded accompaniments ({@code addDubbed}, listed by {@code findDubbedByFuzzy})
 * and the photo effects of the sing preview ({@code findPhotoEffects}).
 * <p>
 * The catalogue starts with three songs whose files (original, accompaniment: short WAV tones; lyrics: LRC) are
 * served under {@code files/}; song URLs without a scheme are file keys, answered as {@code {base}files/<key>}.
 * Rules: collecting, uncollecting, uploading and adding accompaniments need a session; a song is collected once;
 * a title and a URL are required to add a song or an accompaniment; search matches title or singer.
 */
public class SingRoutes implements ReplacementServer.Routes {

    static final String INFO = "api/user/userRest/userInfoService/";

    public static final class Song {
        public final String songId;
        public String title, singer, songUrl = "", accompanimentUrl = "", lyricUrl = "", coverUrl = "", userId = "";
        public final List<String> tags = new ArrayList<>();

        Song(String songId, String title, String singer) {
            this.songId = songId;
            this.title = title;
            this.singer = singer;
        }
    }

    public static final class Tag {
        public final String title, content, cover;

        Tag(String title, String content, String cover) {
            this.title = title;
            this.content = content;
            this.cover = cover;
        }
    }

    public static final class Dubbed {
        public final String dubbedId, userId, title, url, playTime, singer;
        public final long createTime;

        Dubbed(String dubbedId, String userId, String title, String url, String playTime, String singer, long createTime) {
            this.dubbedId = dubbedId;
            this.userId = userId;
            this.title = title;
            this.url = url;
            this.playTime = playTime;
            this.singer = singer;
            this.createTime = createTime;
        }
    }

    public static final class State {
        int ids;
        public final Map<String, Song> songs = new LinkedHashMap<>();
        public final List<Tag> tags = new ArrayList<>();
        final Map<String, Set<String>> collections = new LinkedHashMap<>(); // userId -> songIds, oldest first
        public final List<Dubbed> dubbeds = new ArrayList<>();
        /** Photo effects (findPhotoEffects systemMessages): smId, title, content (video), remark (icon), bgmAddress, songId. */
        public final List<JsonObject> effects = new ArrayList<>();

        State(Store store) {
            tags.add(new Tag("儿歌", "童年的歌", ""));
            tags.add(new Tag("民歌", "传唱的民歌", ""));
            seed(store, "小星星", "儿歌", "儿歌", 440, "一闪一闪亮晶晶", "满天都是小星星", "挂在天上放光明", "好像许多小眼睛");
            seed(store, "两只老虎", "儿歌", "儿歌", 392, "两只老虎 两只老虎", "跑得快 跑得快", "一只没有眼睛", "一只没有尾巴");
            seed(store, "茉莉花", "江苏民歌", "民歌", 330, "好一朵美丽的茉莉花", "芬芳美丽满枝桠", "又香又白人人夸");
        }

        private void seed(Store store, String title, String singer, String tag, int hz, String... lines) {
            Song s = new Song(String.valueOf(++ids), title, singer);
            s.songUrl = "sing_" + s.songId + "_original.wav";
            s.accompanimentUrl = "sing_" + s.songId + "_accompaniment.wav";
            s.lyricUrl = "sing_" + s.songId + "_lyrics.lrc";
            s.tags.add(tag);
            store.putFile("hsk-audios", s.songUrl, tone(hz, 2, lines.length + 1));
            store.putFile("hsk-audios", s.accompanimentUrl, tone(hz / 2, 1, lines.length + 1));
            StringBuilder lrc = new StringBuilder("[ti:" + title + "]\n[ar:" + singer + "]\n");
            for (int i = 0; i < lines.length; i++)
                lrc.append(String.format("[00:%02d.00]%s\n", i + 1, lines[i]));
            store.putFile("hsk-files", s.lyricUrl, lrc.toString().getBytes(StandardCharsets.UTF_8));
            songs.put(s.songId, s);
        }
    }

    /** A 16-bit mono 8 kHz WAV: a sine tone of hz, loudness 1 (soft) or 2, for seconds. */
    static byte[] tone(int hz, int loud, int seconds) {
        int rate = 8000, n = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n * 2);
        int[] header = {0x46464952, 36 + n * 2, 0x45564157, 0x20746d66, 16, 0x00010001, rate, rate * 2, 0x00100002, 0x61746164, n * 2};
        for (int v : header)
            for (int b = 0; b < 4; b++)
                out.write(v >> (8 * b));
        for (int i = 0; i < n; i++) {
            int v = (int) (Math.sin(2 * Math.PI * hz * i / rate) * 4000 * loud);
            out.write(v);
            out.write(v >> 8);
        }
        return out.toByteArray();
    }

    public static State state(Store store) {
        return store.part(State.class, () -> new State(store));
    }

    /** The songIds the user collected, oldest first. */
    public static List<String> collected(Store store, String userId) {
        State s = state(store);
        synchronized (s) {
            return new ArrayList<>(s.collections.getOrDefault(userId, new LinkedHashSet<>()));
        }
    }

    @Override
    public void register(ReplacementServer server) {
        state(server.store());
        server.post(INFO + "findAllSongRecommendPage", this::recommend);
        server.post(INFO + "findAllSongOrByUserId", this::search);
        server.post(INFO + "findSongByTag", this::byTag);
        server.post(INFO + "findSongVoAndVxiuVosBySongId", this::song);
        server.post(INFO + "findSingVosByCondition", this::singers);
        server.post(INFO + "getUserSong", this::collection);
        server.post(INFO + "addUserSong", this::collect);
        server.post(INFO + "deleteUserSong", this::uncollect);
        server.post(INFO + "uploadSong", this::upload);
        server.post(INFO + "addDubbed", this::addDubbed);
        server.post(INFO + "findDubbedByFuzzy", this::dubbeds);
        server.post(INFO + "findPhotoEffects", this::effects);
    }

    /** findAllSongRecommendPage: pageNo, pageSize: {songRecommendTags (all), songVos (a page, newest first)}. */
    private Object recommend(Ctx ctx) {
        State s = state(ctx.store());
        JsonObject data = new JsonObject();
        synchronized (s) {
            JsonArray tags = new JsonArray();
            for (Tag t : s.tags) {
                JsonObject o = new JsonObject();
                o.addProperty("recommendTitle", t.title);
                o.addProperty("recommendContent", t.content);
                o.addProperty("recommendCover", t.cover);
                tags.add(o);
            }
            data.add("songRecommendTags", tags);
            List<Song> all = new ArrayList<>(s.songs.values());
            java.util.Collections.reverse(all);
            data.add("songVos", page(ctx, all));
        }
        return data;
    }

    /** findAllSongOrByUserId: pageNo, pageSize, searchText: {songVos} whose title or singer contains the text. */
    private Object search(Ctx ctx) {
        String text = ctx.param("searchText");
        String q = text == null ? "" : text.trim();
        State s = state(ctx.store());
        List<Song> found = new ArrayList<>();
        synchronized (s) {
            for (Song song : s.songs.values())
                if (song.title.contains(q) || song.singer.contains(q))
                    found.add(song);
            return songVos(page(ctx, found));
        }
    }

    /** findSongByTag: pageNo, pageSize, recommendTitle: {songVos} of that tag. */
    private Object byTag(Ctx ctx) {
        String tag = ctx.required("recommendTitle");
        State s = state(ctx.store());
        List<Song> found = new ArrayList<>();
        synchronized (s) {
            for (Song song : s.songs.values())
                if (song.tags.contains(tag))
                    found.add(song);
            return songVos(page(ctx, found));
        }
    }

    /**
     * findSongVoAndVxiuVosBySongId: AES{songId}, vxiuType (SONG, PHOTO or "" for both), pageNo, pageSize:
     * {songVos: [the song], vxiuVos: [a page of the public micro-shows sung to it, newest first]}.
     */
    private Object song(Ctx ctx) {
        Song song = find(ctx, ctx.required("songId"));
        String type = ctx.param("vxiuType");
        List<WorksRoutes.Work> shows = shows(ctx, song.songId);
        shows.removeIf(w -> type != null && !type.isEmpty() && !type.equals(WorksRoutes.vxiuType(w)));
        JsonObject data = new JsonObject();
        JsonArray one = new JsonArray();
        one.add(vo(ctx, song));
        data.add("songVos", one);
        data.add("vxiuVos", showVos(ctx, pageOf(ctx, shows), shows.size()));
        return data;
    }

    /**
     * findSingVosByCondition: AES{songId, userId}, pageNo, pageSize: {vxiuUserVos (each singer of the song once,
     * with their latest show and how many they sang), vxiuVos (a page of the shows, of userId when given)}.
     */
    private Object singers(Ctx ctx) {
        find(ctx, ctx.required("songId"));
        String userId = ctx.param("userId");
        List<WorksRoutes.Work> all = shows(ctx, ctx.param("songId"));
        Map<String, List<WorksRoutes.Work>> bySinger = new LinkedHashMap<>();
        for (WorksRoutes.Work w : all)
            bySinger.computeIfAbsent(w.userId, k -> new ArrayList<>()).add(w);
        JsonArray users = new JsonArray();
        for (List<WorksRoutes.Work> theirs : bySinger.values())
            users.add(showVos(ctx, theirs.subList(0, 1), theirs.size()).get(0));
        List<WorksRoutes.Work> shown = new ArrayList<>(all);
        shown.removeIf(w -> userId != null && !userId.isEmpty() && !w.userId.equals(userId));
        JsonObject data = new JsonObject();
        data.add("vxiuUserVos", users);
        data.add("vxiuVos", showVos(ctx, pageOf(ctx, shown), shown.size()));
        return data;
    }

    /** The public micro-shows sung to a song, newest first. */
    private static List<WorksRoutes.Work> shows(Ctx ctx, String songId) {
        List<WorksRoutes.Work> list = new ArrayList<>();
        WorksRoutes.State works = WorksRoutes.state(ctx.store());
        synchronized (works) {
            for (WorksRoutes.Work w : works.works.values())
                if ("VXIU".equals(w.kind) && w.songId.equals(songId))
                    list.add(0, w);
        }
        list.removeIf(w -> MediaRoutes.isPrivate(ctx.store(), w.id));
        return list;
    }

    private static <T> List<T> pageOf(Ctx ctx, List<T> all) {
        int pageNo = number(ctx.param("pageNo"), 1);
        int pageSize = number(ctx.param("pageSize"), 15);
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    /** Micro-shows as the sing guide and the preview read them (beans SingGuide / AccompanyPreview vxiuVos). */
    private static JsonArray showVos(Ctx ctx, List<WorksRoutes.Work> shows, int count) {
        JsonArray list = new JsonArray();
        for (WorksRoutes.Work w : shows) {
            User u = ctx.store().userById(w.userId);
            JsonObject o = new JsonObject();
            o.addProperty("vxiuId", w.id);
            o.addProperty("vxiuTitle", w.title);
            o.addProperty("vxiuUrl", w.url);
            o.addProperty("vxiuCover", w.cover);
            o.addProperty("vxiuContent", w.content);
            o.addProperty("songId", w.songId);
            o.addProperty("lyricUrl", w.lrcUrl);
            o.addProperty("userId", w.userId);
            o.addProperty("userName", u == null ? "" : u.userName);
            o.addProperty("nickName", u == null ? "" : u.nickName);
            o.addProperty("headUrl", u == null ? "" : u.headUrl);
            o.addProperty("createTime", w.createTime);
            o.addProperty("admireCount", WorksRoutes.admireCount(ctx.store(), w.id));
            o.addProperty("commentCount", WorksRoutes.commentCount(ctx.store(), w.id));
            o.addProperty("giftCount", WorksRoutes.giftCount(ctx.store(), w.id));
            o.addProperty("shareCount", WorksRoutes.shareCount(ctx.store(), w.id));
            o.addProperty("visitCount", WorksRoutes.visitCount(ctx.store(), w.id));
            o.addProperty("isTop", "N");
            o.addProperty("vxiuCount", count);
            o.add("tags", new JsonArray());
            list.add(o);
        }
        return list;
    }

    /** getUserSong: jessionId, pageNo, pageSize: {songVos} the user collected, latest first. */
    private Object collection(Ctx ctx) {
        User me = ctx.user();
        State s = state(ctx.store());
        synchronized (s) {
            List<Song> mine = new ArrayList<>();
            for (String id : s.collections.getOrDefault(me.userId, new LinkedHashSet<>()))
                if (s.songs.containsKey(id))
                    mine.add(0, s.songs.get(id));
            return songVos(page(ctx, mine));
        }
    }

    /** addUserSong: jessionId, songId: adds the song to the user's collection (once). */
    private Object collect(Ctx ctx) {
        User me = ctx.user();
        Song song = find(ctx, ctx.required("songId"));
        State s = state(ctx.store());
        synchronized (s) {
            if (!s.collections.computeIfAbsent(me.userId, k -> new LinkedHashSet<>()).add(song.songId))
                throw new ApiError("已收藏");
        }
        return song.songId;
    }

    /** deleteUserSong: jessionId, songId: removes it from the collection; the rest of the collection. */
    private Object uncollect(Ctx ctx) {
        User me = ctx.user();
        String id = ctx.required("songId");
        State s = state(ctx.store());
        synchronized (s) {
            Set<String> mine = s.collections.get(me.userId);
            if (mine == null || !mine.remove(id))
                throw new ApiError("未收藏该伴奏");
        }
        return collection(ctx);
    }

    /** uploadSong: AES{userId, songTitle, singer, accompanimentUrl, lyricUrl, coverUrl, tag}: the new songId. */
    private Object upload(Ctx ctx) {
        User me = ctx.user();
        String title = ctx.required("songTitle");
        String url = ctx.required("accompanimentUrl");
        State s = state(ctx.store());
        synchronized (s) {
            Song song = new Song(String.valueOf(++s.ids), title, text(ctx.param("singer")));
            song.accompanimentUrl = url;
            song.lyricUrl = text(ctx.param("lyricUrl"));
            song.coverUrl = text(ctx.param("coverUrl"));
            song.userId = me.userId;
            String tag = ctx.param("tag");
            if (tag != null && !tag.trim().isEmpty())
                song.tags.addAll(Arrays.asList(tag.trim().split("\\s*,\\s*")));
            s.songs.put(song.songId, song);
            return song.songId;
        }
    }

    /** addDubbed: AES{dubbedTitle, dubbedUrl, playTime, singer, status}: the user's new accompaniment's id. */
    private Object addDubbed(Ctx ctx) {
        User me = ctx.user();
        String title = ctx.required("dubbedTitle");
        String url = ctx.required("dubbedUrl");
        State s = state(ctx.store());
        synchronized (s) {
            Dubbed d = new Dubbed(String.valueOf(++s.ids), me.userId, title, url, text(ctx.param("playTime")),
                    text(ctx.param("singer")), System.currentTimeMillis());
            s.dubbeds.add(d);
            return d.dubbedId;
        }
    }

    /** findDubbedByFuzzy: searchText, jessionId: {dubbeds} of the user whose title or singer contains the text, newest first. */
    private Object dubbeds(Ctx ctx) {
        User me = ctx.user();
        String text = ctx.param("searchText");
        String q = text == null ? "" : text.trim();
        State s = state(ctx.store());
        JsonArray list = new JsonArray();
        synchronized (s) {
            for (int i = s.dubbeds.size() - 1; i >= 0; i--) {
                Dubbed d = s.dubbeds.get(i);
                if (!d.userId.equals(me.userId) || !(d.title.contains(q) || d.singer.contains(q)))
                    continue;
                JsonObject o = new JsonObject();
                o.addProperty("dubbedId", d.dubbedId);
                o.addProperty("dubbedTitle", d.title);
                o.addProperty("dubbedUrl", d.url);
                o.addProperty("singer", d.singer);
                o.addProperty("playTime", d.playTime);
                o.addProperty("createTime", d.createTime);
                list.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("dubbeds", list);
        return data;
    }

    /** findPhotoEffects: {systemMessages: [effects]}. */
    private Object effects(Ctx ctx) {
        State s = state(ctx.store());
        JsonArray list = new JsonArray();
        synchronized (s) {
            s.effects.forEach(list::add);
        }
        JsonObject data = new JsonObject();
        data.add("systemMessages", list);
        return data;
    }

    private static Song find(Ctx ctx, String songId) {
        State s = state(ctx.store());
        synchronized (s) {
            Song song = s.songs.get(songId);
            if (song == null)
                throw new ApiError("伴奏不存在");
            return song;
        }
    }

    private static JsonArray page(Ctx ctx, List<Song> songs) {
        JsonArray vos = new JsonArray();
        for (Song song : pageOf(ctx, songs))
            vos.add(vo(ctx, song));
        return vos;
    }

    private static JsonObject songVos(JsonArray vos) {
        JsonObject data = new JsonObject();
        data.add("songVos", vos);
        return data;
    }

    private static JsonObject vo(Ctx ctx, Song s) {
        JsonObject o = new JsonObject();
        o.addProperty("songId", s.songId);
        o.addProperty("songTitle", s.title);
        o.addProperty("singer", s.singer);
        o.addProperty("songUrl", url(ctx, s.songUrl));
        o.addProperty("accompanimentUrl", url(ctx, s.accompanimentUrl));
        o.addProperty("lyricUrl", url(ctx, s.lyricUrl));
        o.addProperty("coverUrl", url(ctx, s.coverUrl));
        return o;
    }

    /** A file key as the server's file URL; full URLs and "" as they are. */
    private static String url(Ctx ctx, String key) {
        return key.isEmpty() || key.contains("://") ? key : ctx.baseUrl() + "files/" + key;
    }

    private static String text(String s) {
        return s == null ? "" : s.trim();
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Math.max(1, Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
