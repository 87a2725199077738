package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
 * The fortune (财神) asset game and the honor lists (Retrofit, parameters in the query):
 * loginUserRiches / loginUserRichesTwo (bean Fortune), getSellUserRiches / getBuyUserRiches,
 * updateUserPet, getPetVideoList, getRichList, getRichesRule, shareRiches, getHonorList,
 * getHonorFinalList.
 * <p>
 * Every user starts with {@link #START_CASH} virtual cash and owns nothing. The catalogue is a fixed
 * set of sections (investment and consumption), each with items at a price. In one section a user owns
 * at most one item. The app calls getSellUserRiches when the user takes an item it does not own (an
 * item owned in the same section is given up for it), and getBuyUserRiches when the user gives up an
 * item it owns; giving up refunds the price less a 10% fee (the dialog's "支付10%费用"). Each change is
 * written to the user's income records (incomeDetails).
 */
public class FortuneRoutes implements ReplacementServer.Routes {

    static final String RICHES = "api/user/userRest/userRichesService/";

    public static final long START_CASH = 3_000_000L;
    /** The fee kept when an item is given up, in percent of its price. */
    public static final int FEE_PERCENT = 10;

    /** One item of the catalogue (bean AssetChild). */
    public static final class Item {
        public final long id;
        public final String section;   // AssetChild.type
        public final String kind;      // AssetChild.title: "A" investment, "B" consumption
        public final String name;      // AssetChild.content
        public final long price;       // AssetChild.cartoonPattern

        Item(long id, String section, String kind, String name, long price) {
            this.id = id;
            this.section = section;
            this.kind = kind;
            this.name = name;
            this.price = price;
        }
    }

    /** One user's riches. */
    public static final class Riches {
        long cash = START_CASH;
        String petUrl = "";
        final Map<String, Item> owned = new LinkedHashMap<>();   // section -> item
        final List<JsonObject> records = new ArrayList<>();       // bean RichRecord
        Long lastPriceTag;
        Integer lastRank;
        int shares;

        long finance() {
            long sum = 0;
            for (Item i : owned.values())
                sum += i.price;
            return sum;
        }

        long total(String kind) {
            long sum = 0;
            for (Item i : owned.values())
                if (i.kind.equals(kind))
                    sum += i.price;
            return sum;
        }

        long priceTag() {
            return cash + finance();
        }
    }

    /** The fortune area's state. */
    public static final class State {
        final Map<String, String> sectionTitles = new LinkedHashMap<>();  // section -> dataTitle
        final List<Item> catalogue = new ArrayList<>();
        final List<String[]> pets = new ArrayList<>();   // {imageUrl, videoUrl}
        final Map<String, Riches> riches = new LinkedHashMap<>();
        final Map<String, List<String>> honors = new LinkedHashMap<>();       // honor title -> userIds
        final Map<String, List<String>> finalHonors = new LinkedHashMap<>();  // popularKing, championTeam... -> userIds
        final Map<String, String> finalTitles = new LinkedHashMap<>();
        String honorTitle = "荣誉榜";
        String finalTitle = "最终荣誉榜";
        long nextRecordId = 1;

        State() {
            section("house", "房产", "A", new Object[][]{{"公寓", 500_000L}, {"别墅", 2_000_000L}});
            section("stock", "股票", "A", new Object[][]{{"蓝筹股", 300_000L}, {"成长股", 800_000L}});
            section("car", "座驾", "B", new Object[][]{{"轿车", 200_000L}, {"跑车", 1_500_000L}});
            section("watch", "名表", "B", new Object[][]{{"机械表", 50_000L}, {"金表", 400_000L}});
        }

        private void section(String section, String title, String kind, Object[][] items) {
            sectionTitles.put(section, title);
            for (Object[] i : items)
                catalogue.add(new Item(catalogue.size() + 1, section, kind, (String) i[0], (Long) i[1]));
        }

        Riches of(String userId) {
            return riches.computeIfAbsent(userId, k -> new Riches());
        }
    }

    public static State state(Store store) {
        return store.part(State.class, State::new);
    }

    /** Sets a user's cash (tests: a rich user heads the rich list). */
    public static void setCash(Store store, String userId, long cash) {
        synchronized (store) {
            state(store).of(userId).cash = cash;
        }
    }

    /** How many times the user shared the fortune page (shareRiches). */
    public static int shares(Store store, String userId) {
        synchronized (store) {
            return state(store).of(userId).shares;
        }
    }

    /** Records an honor: the user goes on the honor list under {@code title} (getHonorList). */
    public static void addHonor(Store store, String title, String userId) {
        synchronized (store) {
            state(store).honors.computeIfAbsent(title, k -> new ArrayList<>()).add(userId);
        }
    }

    /** Records a final prize: key is one of popularKing, championTeam, secondTeam, thirdTeam, topTenAward, winningUsers. */
    public static void addFinalHonor(Store store, String key, String title, String userId) {
        synchronized (store) {
            State s = state(store);
            s.finalTitles.put(key, title);
            s.finalHonors.computeIfAbsent(key, k -> new ArrayList<>()).add(userId);
        }
    }

    @Override
    public void register(ReplacementServer server) {
        Store store = server.store();
        synchronized (store) {
            State s = state(store);
            if (s.pets.isEmpty()) {
                for (String pet : new String[]{"cat", "dog", "fox"}) {
                    String image = "files/pet_" + pet + ".png";
                    String video = "files/pet_" + pet + ".mp4";
                    s.pets.add(new String[]{image, video});
                    store.putFile("pet", image.substring("files/".length()), png(0xE8A020));
                }
                store.putFile("rule", "riches_rule.png", png(0x3F7FE0));
            }
        }
        server.post(RICHES + "loginUserRiches", this::fortune);
        server.post(RICHES + "loginUserRichesTwo", this::fortuneIncome);
        server.post(RICHES + "getSellUserRiches", this::take);
        server.post(RICHES + "getBuyUserRiches", this::giveUp);
        server.post(RICHES + "updateUserPet", this::changePet);
        server.get(RICHES + "getPetVideoList", this::pets);
        server.post(RICHES + "getRichList", this::richList);
        server.get(RICHES + "getRichesRule", this::rule);
        server.post(RICHES + "shareRiches", this::share);
        server.get(AccountRoutes.USER + "getHonorList", this::honorList);
        server.get(AccountRoutes.USER + "getHonorFinalList", this::honorFinalList);
    }

    /** The user whose fortune is asked for: userId, else the session's user. */
    private static User target(Ctx ctx) {
        String userId = ctx.param("userId");
        User user = userId == null || userId.trim().isEmpty() ? ctx.userOrNull() : ctx.store().userById(userId.trim());
        if (user == null)
            throw new ApiError("用户不存在");
        return user;
    }

    private Object fortune(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            User user = target(ctx);
            State s = state(store);
            Riches r = s.of(user.userId);
            JsonObject data = new JsonObject();
            data.add("userRiches", userRiches(store, s, user, r));
            data.add("propertyInvestment", assets(s, r, "A"));
            data.add("financialConsumption", assets(s, r, "B"));
            data.addProperty("petBackGround", "");
            data.add("incomeDetails", records(r));
            return data;
        }
    }

    /** The changes since the owner last looked: rank and priceTag up (1) or down (-1). */
    private Object fortuneIncome(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            User user = target(ctx);
            State s = state(store);
            Riches r = s.of(user.userId);
            long priceTag = r.priceTag();
            int rank = rank(store, s, user.userId);
            JsonObject data = new JsonObject();
            data.addProperty("priceTagUpOrDown", r.lastPriceTag == null ? 0 : Long.signum(priceTag - r.lastPriceTag));
            data.addProperty("rankUpOrDown", r.lastRank == null ? 0 : Integer.signum(r.lastRank - rank));
            data.add("incomeDetails", records(r));
            User viewer = ctx.userOrNull();
            if (viewer != null && viewer.userId.equals(user.userId)) {
                r.lastPriceTag = priceTag;
                r.lastRank = rank;
            }
            return data;
        }
    }

    private static Item item(State s, Ctx ctx) {
        String section = ctx.required("type");
        String name = ctx.required("content");
        for (Item i : s.catalogue)
            if (i.section.equals(section) && i.name.equals(name))
                return i;
        throw new ApiError("资产不存在");
    }

    /** getSellUserRiches: the user takes an item; one owned in the same section is given up for it. */
    private Object take(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            User user = ctx.user();
            State s = state(store);
            Riches r = s.of(user.userId);
            Item item = item(s, ctx);
            Item old = r.owned.get(item.section);
            if (old == item)
                throw new ApiError("您已拥有该资产");
            long refund = old == null ? 0 : old.price * (100 - FEE_PERCENT) / 100;
            if (r.cash + refund < item.price)
                throw new ApiError("现金不足");
            if (old != null) {
                r.owned.remove(old.section);
                r.cash += refund;
                record(s, r, user, "出售" + old.name, refund);
            }
            r.cash -= item.price;
            r.owned.put(item.section, item);
            record(s, r, user, "购买" + item.name, -item.price);
            return null;
        }
    }

    /** getBuyUserRiches: the user gives up an owned item; the price less the fee comes back as cash. */
    private Object giveUp(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            User user = ctx.user();
            State s = state(store);
            Riches r = s.of(user.userId);
            Item item = item(s, ctx);
            if (r.owned.get(item.section) != item)
                throw new ApiError("您未拥有该资产");
            long refund = item.price * (100 - FEE_PERCENT) / 100;
            r.owned.remove(item.section);
            r.cash += refund;
            record(s, r, user, "出售" + item.name, refund);
            return null;
        }
    }

    private Object changePet(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            User user = ctx.user();
            State s = state(store);
            String url = ctx.required("petUrl");
            for (String[] pet : s.pets) {
                if (url.equals(ctx.baseUrl() + pet[1])) {
                    s.of(user.userId).petUrl = url;
                    return null;
                }
            }
            throw new ApiError("宠物不存在");
        }
    }

    /** Bean Pets: each AssetChild carries the picture in title and the video in remark. */
    private Object pets(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            JsonArray list = new JsonArray();
            int id = 1;
            for (String[] pet : state(store).pets) {
                JsonObject o = child(id, "pet", ctx.baseUrl() + pet[0], "宠物" + id, "pet", 0, ctx.baseUrl() + pet[1]);
                list.add(o);
                id++;
            }
            JsonObject data = new JsonObject();
            data.add("petsList", list);
            return data;
        }
    }

    /** Bean FortuneRank: users by priceTag, highest first, one page. */
    private Object richList(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            State s = state(store);
            int pageNo = Math.max(1, intParam(ctx, "pageNo", 1));
            int pageSize = Math.max(1, intParam(ctx, "pageSize", 20));
            List<User> ranked = ranked(store, s);
            JsonArray list = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < ranked.size() && i < pageNo * pageSize; i++) {
                User u = ranked.get(i);
                JsonObject o = store.userJson(u);
                o.addProperty("priceTag", s.of(u.userId).priceTag());
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("rankList", list);
            return data;
        }
    }

    private Object rule(Ctx ctx) {
        JsonObject data = new JsonObject();
        data.addProperty("richesRule", ctx.baseUrl() + "files/riches_rule.png");
        return data;
    }

    private Object share(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            state(store).of(ctx.user().userId).shares++;
            return null;
        }
    }

    /** Each honor title as a Model {dataTitle, prizeList, type}; plus the page title. */
    private Object honorList(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            State s = state(store);
            JsonObject data = new JsonObject();
            int type = 0;
            for (Map.Entry<String, List<String>> e : s.honors.entrySet())
                data.add("honor" + type, model(store, e.getKey(), e.getValue(), type++));
            data.addProperty("title", s.honorTitle);
            return data;
        }
    }

    private Object honorFinalList(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            State s = state(store);
            JsonObject data = new JsonObject();
            int type = 0;
            for (Map.Entry<String, List<String>> e : s.finalHonors.entrySet())
                data.add(e.getKey(), model(store, s.finalTitles.get(e.getKey()), e.getValue(), type++));
            data.addProperty("title", s.finalTitle);
            return data;
        }
    }

    // ---- helpers

    private static JsonObject model(Store store, String title, List<String> userIds, int type) {
        JsonArray prizes = new JsonArray();
        for (String id : userIds) {
            User u = store.userById(id);
            if (u != null)
                prizes.add(store.userJson(u));
        }
        JsonObject m = new JsonObject();
        m.addProperty("dataTitle", title);
        m.addProperty("type", type);
        m.add("prizeList", prizes);
        return m;
    }

    private static List<User> ranked(Store store, State s) {
        List<User> users = new ArrayList<>();
        for (String id : s.riches.keySet()) {
            User u = store.userById(id);
            if (u != null)
                users.add(u);
        }
        users.sort(Comparator.comparingLong((User u) -> s.of(u.userId).priceTag()).reversed()
                .thenComparing(u -> u.userId));
        return users;
    }

    private static int rank(Store store, State s, String userId) {
        List<User> ranked = ranked(store, s);
        for (int i = 0; i < ranked.size(); i++)
            if (ranked.get(i).userId.equals(userId))
                return i + 1;
        return ranked.size() + 1;
    }

    private static String grade(long priceTag) {
        if (priceTag >= 10_000_000L)
            return "富豪";
        if (priceTag >= 3_000_000L)
            return "中产";
        return "穷人";
    }

    private static JsonObject userRiches(Store store, State s, User user, Riches r) {
        JsonObject o = new JsonObject();
        long priceTag = r.priceTag();
        o.addProperty("userId", user.userId);
        o.addProperty("userTitle", user.userTitle == null || user.userTitle.isEmpty() ? null : user.userTitle);
        o.addProperty("degree", String.valueOf(r.owned.size()));
        o.addProperty("worldRank", rank(store, s, user.userId));
        o.addProperty("priceTag", priceTag);
        o.addProperty("country", "中国");
        o.addProperty("grade", grade(priceTag));
        o.addProperty("propertyInvestment", r.total("A"));
        o.addProperty("financialConsumption", r.total("B"));
        o.addProperty("finance", r.finance());
        o.addProperty("cash", r.cash);
        o.addProperty("petUrl", r.petUrl);
        return o;
    }

    private static JsonArray assets(State s, Riches r, String kind) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> section : s.sectionTitles.entrySet()) {
            JsonArray children = new JsonArray();
            for (Item i : s.catalogue) {
                if (!i.section.equals(section.getKey()) || !i.kind.equals(kind))
                    continue;
                boolean own = r.owned.get(i.section) == i;
                children.add(child(i.id, i.section, i.kind, i.name, i.section, i.price, own ? "Y" : "N"));
            }
            if (children.size() == 0)
                continue;
            JsonObject asset = new JsonObject();
            asset.addProperty("dataTitle", section.getValue());
            asset.addProperty("showRow", String.valueOf(children.size()));
            asset.add("systemMessageList", children);
            list.add(asset);
        }
        return list;
    }

    private static JsonObject child(long id, String smId, String title, String content, String type, long price, String remark) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("smId", smId);
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("type", type);
        o.addProperty("createTime", 0);
        o.addProperty("remark", remark);
        o.addProperty("cartoonPattern", price);
        o.addProperty("effectsPattern", 0);
        o.addProperty("bgmAddress", "");
        o.addProperty("songId", "");
        o.addProperty("activityClass", "");
        return o;
    }

    private static void record(State s, Riches r, User user, String title, long delta) {
        JsonObject o = new JsonObject();
        o.addProperty("richesId", s.nextRecordId++);
        o.addProperty("dataTitle", title);
        o.addProperty("userId", user.userId);
        o.addProperty("type", delta >= 0 ? "1" : "0");
        o.addProperty("allCount", r.priceTag());
        o.addProperty("addCount", delta);
        o.addProperty("createTime", System.currentTimeMillis());
        o.addProperty("remark", "");
        r.records.add(o);
    }

    private static JsonArray records(Riches r) {
        JsonArray list = new JsonArray();
        for (int i = r.records.size() - 1; i >= 0; i--)
            list.add(r.records.get(i));
        return list;
    }

    /** A small one-colour picture (the pets' and the rule page's placeholder art). */
    static byte[] png(int rgb) {
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++)
                for (int y = 0; y < 8; y++)
                    image.setRGB(x, y, rgb);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static int intParam(Ctx ctx, String name, int def) {
        String v = ctx.param(name);
        try {
            return v == null ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
