package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import stubserver.ApiError;
import stubserver.Ctx;
import stubserver.ReplacementServer;
import stubserver.ReplacementServer.Reply;
import stubserver.Store;
import stubserver.Store.User;

/**
 * Gold, recharge and the wallet: selectAmountByType, androidWechatPay, androidWechatPayEditUserBalance,
 * selectUserGiftProfit, checkWithdrawTime, getWithdrawQualification, getWeChatReturn,
 * selectAccountByUserId, insertOrUpdateAccount, insertOrder, insertOrderByNewAction,
 * selectOrderByUserIdAndType, searchCharmAmountMsg, selectUserGold; and the luck lottery's period, bets and
 * bet records (searchLuckyLotteryByCharts4, buyLuckyInfo4, findShopLuckyMsg4), paid in gold, one period a day
 * (the server's date), a past period drawn by chance (or by {@link #draw} in tests).
 * <p>
 * Money: gold is the in-app currency (1 yuan buys {@link #GOLD_PER_YUAN} gold); the withdrawable balance
 * (income) is kept in hundredths of a yuan. A recharge order is created unpaid by androidWechatPay; no
 * payment service can be reached, so an order becomes paid only through {@link #markPaid} (tests), and
 * androidWechatPayEditUserBalance credits the gold of a paid order once. Withdrawals are allowed on
 * Mondays only (the server's date, {@link State#today}), from {@link #MIN_WITHDRAW} hundredths up to the
 * balance, one pending order per kind; the balance is taken when the order is created.
 */
public class WalletRoutes implements ReplacementServer.Routes {

    static final String USER = AccountRoutes.USER;
    static final String LUCK = "api/competition/competitionRest/competitionService/";

    public static final int GOLD_PER_YUAN = 10;
    /** The smallest withdrawal, in hundredths of a yuan (10 yuan). */
    public static final long MIN_WITHDRAW = 1000;
    /** The recharge offers, in yuan. */
    static final int[] OFFERS = {6, 30, 68, 128, 328, 648};

    /** A recharge order (androidWechatPay). */
    public static final class RechargeOrder {
        public final String orderNo;
        public final String userId;
        public final long cents;
        public boolean paid;
        public boolean credited;

        RechargeOrder(String orderNo, String userId, long cents) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.cents = cents;
        }
    }

    /** A bank account (bean AccountInfoBean.AccountBean). */
    public static final class Account {
        public String accountId;
        public String accountName;
        public String accountNo;
        public String bankName;
        public String telephone;
    }

    /** One user's wallet. */
    public static final class Purse {
        public long gold;
        public long income;            // withdrawable, hundredths
        public long totalIncome;       // ever earned, hundredths
        public long withdrawn;         // paid out or pending, hundredths
        public Account account;
        public String approvalStatus;  // null, CHECKING, SUCCESS, FAILED (real-name verification)
        final List<JsonObject> goldRecords = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
        /** Income as it came: {title (its kind), cents, time}. */
        final List<JsonObject> incomes = new ArrayList<>();
    }

    /** The wallet area's state. */
    public static final class State {
        public volatile Supplier<LocalDate> today = LocalDate::now;
        /** The luck lottery's clock: a period ends (is drawn) at each quarter hour. */
        public volatile Supplier<java.time.LocalDateTime> now = java.time.LocalDateTime::now;
        final Map<String, Purse> purses = new LinkedHashMap<>();
        final Map<String, RechargeOrder> recharges = new LinkedHashMap<>();
        long nextOrder = 1;
        /** Luck lottery: chartsDate (yyyy-MM-dd) -> drawn number (1..100). */
        final Map<String, Integer> draws = new LinkedHashMap<>();
        /** Luck lottery bets: {userId, chartsDate, luckyNum, luckyVal, type}. */
        final List<JsonObject> bets = new ArrayList<>();
        /** Luck lottery winners, in draw order: MyAwards / NewLuckWin fields. */
        final List<JsonObject> winners = new ArrayList<>();
        /** The invitation event's rules (getNewActionRule): for old users and for new users, '#' between items. */
        String oldUserRule = "", newUserRule = "";
        /** Invitation actions (bean NewAction.NewActionVosBean), each with "members" (NewActionDetailed rows). */
        final List<JsonObject> newActions = new ArrayList<>();
        /** The published events (getActivity), oldest first. */
        final List<JsonObject> events = new ArrayList<>();
        /** userId + "/" + chartsDate of the luck shares already rewarded. */
        final java.util.Set<String> luckShares = new java.util.HashSet<>();
        final java.security.SecureRandom random = new java.security.SecureRandom();

        public Purse of(String userId) {
            return purses.computeIfAbsent(userId, k -> new Purse());
        }
    }

    public static State state(Store store) {
        return store.part(State.class, State::new);
    }

    // ---- for other areas and tests

    /** The user's gold. */
    public static long gold(Store store, String userId) {
        synchronized (store) {
            return state(store).of(userId).gold;
        }
    }

    /** Adds (or with a negative amount takes) gold; refuses when the balance would go below zero. */
    public static void addGold(Store store, String userId, long amount, String title) {
        synchronized (store) {
            Purse p = state(store).of(userId);
            if (p.gold + amount < 0)
                throw new ApiError("金币不足");
            p.gold += amount;
            JsonObject r = new JsonObject();
            r.addProperty("operationType", amount >= 0 ? "IN" : "OUT");
            r.addProperty("amount", amount);
            r.addProperty("balance", p.gold);
            r.addProperty("remark", title);
            r.addProperty("createTime", System.currentTimeMillis());
            p.goldRecords.add(r);
        }
    }

    /** Adds withdrawable income, in hundredths of a yuan, of gifts received. */
    public static void addIncome(Store store, String userId, long cents) {
        addIncome(store, userId, cents, "礼物收益");
    }

    /** Adds withdrawable income, in hundredths of a yuan, of a kind (the profit page's row title). */
    public static void addIncome(Store store, String userId, long cents, String title) {
        synchronized (store) {
            Purse p = state(store).of(userId);
            p.income += cents;
            p.totalIncome += cents;
            JsonObject o = new JsonObject();
            o.addProperty("title", title);
            o.addProperty("cents", cents);
            o.addProperty("time", System.currentTimeMillis());
            p.incomes.add(o);
        }
    }

    /** Sets the real-name verification state the wallet reports (CHECKING, SUCCESS, FAILED or null). */
    public static void setApproval(Store store, String userId, String approvalStatus) {
        synchronized (store) {
            state(store).of(userId).approvalStatus = approvalStatus;
        }
    }

    /** Marks a recharge order as paid (what WeChat Pay's notice would do; only tests call it). */
    public static void markPaid(Store store, String orderNo) {
        synchronized (store) {
            RechargeOrder o = state(store).recharges.get(orderNo);
            if (o == null)
                throw new IllegalArgumentException("no order " + orderNo);
            o.paid = true;
        }
    }

    /** The user's recharge orders, oldest first. */
    public static List<RechargeOrder> recharges(Store store, String userId) {
        synchronized (store) {
            List<RechargeOrder> list = new ArrayList<>();
            for (RechargeOrder o : state(store).recharges.values())
                if (o.userId.equals(userId))
                    list.add(o);
            return list;
        }
    }

    /** Publishes an event (H5 activity) for the events list (getActivity); the newest is listed first. */
    public static void addEvent(Store store, String title, String logoUrl, String url) {
        synchronized (store) {
            JsonObject e = new JsonObject();
            e.addProperty("activityTitle", title);
            e.addProperty("activityLogoUrl", logoUrl);
            e.addProperty("activityUrl", url);
            e.addProperty("createTime", System.currentTimeMillis());
            state(store).events.add(e);
        }
    }

    /** Sets the invitation event's rules ('#' separates the items), as the operators publish them. */
    public static void setNewActionRule(Store store, String oldUserRule, String newUserRule) {
        synchronized (store) {
            state(store).oldUserRule = oldUserRule;
            state(store).newUserRule = newUserRule;
        }
    }

    /** Starts an invitation action of userId around a micro show (vxiuId); returns its actionId. */
    public static String addNewAction(Store store, String userId, String vxiuId, String vxiuTitle, int startReward, long endDate) {
        synchronized (store) {
            State s = state(store);
            JsonObject a = new JsonObject();
            a.addProperty("actionId", "NA" + (s.newActions.size() + 1));
            a.addProperty("userId", userId);
            a.addProperty("vxiuId", vxiuId);
            a.addProperty("vxiuTitle", vxiuTitle);
            a.addProperty("isFinish", endDate < System.currentTimeMillis() ? "Y" : "N");
            a.addProperty("startReward", startReward);
            a.addProperty("firstAdmire", 0);
            a.addProperty("newBuzz", 0);
            a.addProperty("canWithdraw", startReward);
            a.addProperty("createDate", System.currentTimeMillis());
            a.addProperty("endDate", endDate);
            a.add("members", new JsonArray());
            s.newActions.add(a);
            return a.get("actionId").getAsString();
        }
    }

    /** A new member joined through an action: the reward (hundredths) is added to what the inviter may withdraw. */
    public static void joinNewAction(Store store, String actionId, String memberId, int reward) {
        synchronized (store) {
            for (JsonObject a : state(store).newActions) {
                if (!a.get("actionId").getAsString().equals(actionId))
                    continue;
                User u = store.userById(memberId);
                JsonObject m = new JsonObject();
                m.addProperty("userId", memberId);
                m.addProperty("headUrl", u == null ? "" : u.headUrl);
                m.addProperty("nickName", u == null ? "" : u.nickName);
                m.addProperty("createTime", System.currentTimeMillis());
                m.addProperty("reward", reward);
                a.getAsJsonArray("members").add(m);
                a.addProperty("newBuzz", a.get("newBuzz").getAsInt() + 1);
                a.addProperty("canWithdraw", a.get("canWithdraw").getAsInt() + reward);
            }
        }
    }

    /** Draws the luck number of a date (tests pass the number; the server draws past dates by chance). */
    public static void draw(Store store, String chartsDate, int number) {
        synchronized (store) {
            if (number < 1 || number > 100)
                throw new IllegalArgumentException("1..100");
            state(store).draws.put(chartsDate, number);
            settle(store, state(store), chartsDate);
        }
    }

    @Override
    public void register(ReplacementServer server) {
        server.post(LUCK + "searchLuckyLotteryByCharts4", this::lottery);
        server.post(LUCK + "buyLuckyInfo4", this::buyLuck);
        server.post(LUCK + "findShopLuckyMsg4", this::myBets);
        server.post(LUCK + "searchChartsdates", this::drawnDates);
        server.post(LUCK + "searchLuckyMsg", this::luckWinners);
        server.post(LUCK + "searchLuckyWinner", this::myLuckPrizes);
        server.post(LUCK + "shareLuckyForIntoAmount", this::luckShare);
        server.post(LUCK + "searchRunLottery", this::drawResult);
        server.post(LUCK + "findLuckyFriendRank", this::friendRank);
        server.post(LUCK + "findLuckyFriendGroupRank", this::groupRank);
        server.post(USER + "selectAmountByType", this::offers);
        server.post(USER + "androidWechatPay", this::unifiedOrder);
        server.post(USER + "androidWechatPayEditUserBalance", this::confirmPaid);
        server.post(USER + "selectUserGiftProfit", this::wallet);
        server.get(USER + "checkWithdrawTime", this::withdrawTime);
        server.post(USER + "getWithdrawQualification", this::qualification);
        server.get(USER + "getWeChatReturn", this::wechatUser);
        server.post(USER + "selectAccountByUserId", this::account);
        server.post(USER + "insertOrUpdateAccount", this::saveAccount);
        server.post(USER + "insertOrder", ctx -> withdraw(ctx, "NORMAL"));
        server.post(USER + "insertOrderByNewAction", ctx -> withdraw(ctx, "NEWACTION"));
        server.post(USER + "selectOrderByUserIdAndType", this::orders);
        server.post(USER + "searchCharmAmountMsg", this::charm);
        server.post(USER + "selectUserGold", this::goldRecords);
        server.post(USER + "selectUserGift", this::giftsReceived);
        server.post(USER + "getActivity", this::events);
        server.post(USER + "getNewActionRule", this::newActionRule);
        server.post(USER + "getNewAction", this::newActions);
        server.post(USER + "getNewActionDetailed", this::newActionDetail);
    }

    /** The session's user, or the userId parameter's user (selectUserGiftProfit sends only userId). */
    private static User sessionOrUserId(Ctx ctx) {
        User user = ctx.userOrNull();
        if (user == null)
            user = ctx.store().userById(ctx.param("userId"));
        if (user == null)
            throw ApiError.notLoggedIn();
        return user;
    }

    /** Bean Recharge {balance, amountList[{money, amoutIcon}]}. */
    private Object offers(Ctx ctx) {
        User user = ctx.user();
        JsonArray list = new JsonArray();
        for (int yuan : OFFERS) {
            JsonObject o = new JsonObject();
            o.addProperty("money", String.valueOf(yuan));
            o.addProperty("gold", yuan * GOLD_PER_YUAN);
            o.addProperty("amoutIcon", "");
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("balance", gold(ctx.store(), user.userId));
        data.add("amountList", list);
        return data;
    }

    /** Creates an unpaid order for cashnum hundredths; answers the prepay id and order number. */
    private Object unifiedOrder(Ctx ctx) {
        Store store = ctx.store();
        User user = ctx.user();
        long cents = longParam(ctx.required("cashnum"));
        boolean offered = false;
        for (int yuan : OFFERS)
            offered |= yuan * 100L == cents;
        if (!offered)
            throw new ApiError("充值金额不正确");
        synchronized (store) {
            State s = state(store);
            String orderNo = "R" + System.currentTimeMillis() + "-" + s.nextOrder++;
            s.recharges.put(orderNo, new RechargeOrder(orderNo, user.userId, cents));
            JsonObject data = new JsonObject();
            data.addProperty("prepay_id", "wx" + orderNo);
            data.addProperty("out_trade_no", orderNo);
            return data;
        }
    }

    /** Credits the gold of a paid order, once. */
    private Object confirmPaid(Ctx ctx) {
        Store store = ctx.store();
        User user = ctx.user();
        String orderNo = ctx.required("orderNo");
        synchronized (store) {
            RechargeOrder o = state(store).recharges.get(orderNo);
            if (o == null || !o.userId.equals(user.userId))
                throw new ApiError("订单不存在");
            if (!o.paid)
                throw new ApiError("订单未支付");
            if (!o.credited) {
                o.credited = true;
                addGold(store, user.userId, o.cents / 100 * GOLD_PER_YUAN, "充值");
            }
            JsonObject data = new JsonObject();
            data.addProperty("balance", gold(store, user.userId));
            return data;
        }
    }

    /** Bean Wallet. */
    private Object wallet(Ctx ctx) {
        Store store = ctx.store();
        User user = sessionOrUserId(ctx);
        synchronized (store) {
            Purse p = state(store).of(user.userId);
            JsonObject data = new JsonObject();
            data.addProperty("withdrawBalance", p.income);
            data.addProperty("totalWithdrawBalance", p.withdrawn);
            data.addProperty("accountCount", p.account == null ? 0 : 1);
            data.addProperty("userRole", user.role);
            // the profit page (ProfitFragment, bean Profit) reads the same answer under its own names
            data.addProperty("canWithdraw", String.valueOf(p.income));
            data.addProperty("withdrawn", p.withdrawn);
            LocalDate today = LocalDate.now();
            Map<String, long[]> byKind = new LinkedHashMap<>();   // title -> {today, this month}
            for (JsonObject in : p.incomes) {
                LocalDate day = day(in.get("time").getAsLong());
                long[] sums = byKind.computeIfAbsent(in.get("title").getAsString(), k -> new long[2]);
                if (day.equals(today))
                    sums[0] += in.get("cents").getAsLong();
                if (sameMonth(day, today))
                    sums[1] += in.get("cents").getAsLong();
            }
            JsonArray rows = new JsonArray();
            long month = 0;
            for (Map.Entry<String, long[]> e : byKind.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("title", e.getKey());
                row.addProperty("content", "");
                row.addProperty("today", e.getValue()[0]);
                row.addProperty("thisMonth", e.getValue()[1]);
                rows.add(row);
                month += e.getValue()[1];
            }
            data.addProperty("thisMonthTotal", month);
            // the gifts the user received (爱心): today, this month, in all
            int giftsToday = 0, giftsMonth = 0, giftsAll = 0;
            ProfileRoutes.State profile = ProfileRoutes.state(store);
            synchronized (profile) {
                for (long[] g : profile.gifts) {
                    if (g[1] != Long.parseLong(user.userId))
                        continue;
                    LocalDate day = day(g[3]);
                    giftsAll++;
                    giftsToday += day.equals(today) ? 1 : 0;
                    giftsMonth += sameMonth(day, today) ? 1 : 0;
                }
            }
            data.addProperty("todayGiftCount", giftsToday);
            data.addProperty("thisMonthGiftCount", giftsMonth);
            data.addProperty("totalGiftCount", giftsAll);
            data.add("incomeList", rows);
            if (p.approvalStatus != null) {
                data.addProperty("approvalStatus", p.approvalStatus);
                JsonObject auth = new JsonObject();
                auth.addProperty("approvalStatus", p.approvalStatus);
                auth.addProperty("userId", user.userId);
                data.add("authentication", auth);
            }
            return data;
        }
    }

    /** The local day of a moment (milliseconds). */
    private static LocalDate day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
    }

    private static boolean sameMonth(LocalDate a, LocalDate b) {
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth();
    }

    private boolean withdrawDay(Store store) {
        return state(store).today.get().getDayOfWeek() == DayOfWeek.MONDAY;
    }

    private Object withdrawTime(Ctx ctx) {
        JsonObject data = new JsonObject();
        boolean monday = withdrawDay(ctx.store());
        data.addProperty("isMonday", monday);
        data.addProperty("codeMsg", monday ? "" : "每周一才可以提现");
        return data;
    }

    /** Refused while an order of the same kind is still pending. */
    private Object qualification(Ctx ctx) {
        Store store = ctx.store();
        User user = ctx.user();
        String kind = "NEWACTION".equalsIgnoreCase(ctx.param("type")) ? "NEWACTION" : "NORMAL";
        checkNoPending(store, user, kind);
        return null;
    }

    private static void checkNoPending(Store store, User user, String kind) {
        synchronized (store) {
            for (JsonObject o : state(store).of(user.userId).orders)
                if (kind.equals(o.get("kind").getAsString()) && "APPLYING".equals(o.get("status").getAsString()))
                    throw new ApiError("您有一笔提现正在审核中");
        }
    }

    /** Whether the account logged in with WeChat ("Wechat": "true"/"false"). */
    private Object wechatUser(Ctx ctx) {
        User user = ctx.user();
        boolean wechat = wechatLogin(user);
        JsonObject data = new JsonObject();
        data.addProperty("Wechat", String.valueOf(wechat));
        return data;
    }

    private static boolean wechatLogin(User user) {
        return user.openId != null && !user.openId.isEmpty();
    }

    /** Bean AccountInfoBean {account}; no data (null) while the user has no account (the app reads account at once). */
    private Object account(Ctx ctx) {
        Store store = ctx.store();
        User user = ctx.user();
        synchronized (store) {
            Account a = state(store).of(user.userId).account;
            if (a == null)
                return null;
            JsonObject data = new JsonObject();
            data.add("account", ReplacementServer.GSON.toJsonTree(a));
            return data;
        }
    }

    private Object saveAccount(Ctx ctx) {
        Store store = ctx.store();
        User user = ctx.user();
        String name = ctx.required("accountName");
        String no = ctx.required("accountNo");
        String bank = ctx.required("bankName");
        String phone = ctx.required("telephone");
        if (!no.matches("\\d{12,19}"))
            throw new ApiError("银行卡号不正确");
        if (!phone.matches("1\\d{10}"))
            throw new ApiError("手机号格式不正确");
        synchronized (store) {
            Purse p = state(store).of(user.userId);
            if (p.account == null) {
                p.account = new Account();
                p.account.accountId = "A" + user.userId;
            }
            p.account.accountName = name;
            p.account.accountNo = no;
            p.account.bankName = bank;
            p.account.telephone = phone;
            JsonObject data = new JsonObject();
            data.addProperty("accountId", p.account.accountId);
            return data;
        }
    }

    /** Creates a withdrawal order (WECHAT or BANK) and takes the amount from the balance. */
    private Object withdraw(Ctx ctx, String kind) {
        Store store = ctx.store();
        User user = ctx.user();
        long cents = longParam(ctx.required("cashnum"));
        String withdrawType = "WECHAT".equalsIgnoreCase(ctx.param("withdrawType")) ? "WECHAT" : "BANK";
        synchronized (store) {
            if (!withdrawDay(store))
                throw new ApiError("每周一才可以提现");
            checkNoPending(store, user, kind);
            Purse p = state(store).of(user.userId);
            if ("BANK".equals(withdrawType)) {
                String accountId = ctx.param("accountId");
                if (p.account == null || !p.account.accountId.equals(accountId))
                    throw new ApiError("请先填写银行账户");
            } else if (!wechatLogin(user)) {
                throw new ApiError("请使用微信登陆");
            }
            if ("NEWACTION".equals(kind)) {
                // the invitation reward (getNewAction's newBuzzAward), no minimum; the ordinary income stays
                if (cents < 1 || cents > newActionBalance(store, user.userId))
                    throw new ApiError("提现金额大于可提现余额");
            } else {
                if (cents < MIN_WITHDRAW)
                    throw new ApiError("10元起才能进行提现操作");
                if (cents > p.income)
                    throw new ApiError("提现金额大于可提现余额");
                p.income -= cents;
                p.withdrawn += cents;
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderNo", "W" + state(store).nextOrder++);
            o.addProperty("userId", user.userId);
            o.addProperty("createTime", System.currentTimeMillis());
            o.addProperty("cashnum", cents);
            o.addProperty("withdrawType", withdrawType);
            // status as CashRegisterActivity labels it (APPLYING, APPROVED, SUCCESS, else refused);
            // withdrawStatus names the kind: NEWACTION orders are listed apart from NORMAL ones
            o.addProperty("status", "APPLYING");
            o.addProperty("withdrawStatus", kind);
            o.addProperty("kind", kind);
            o.addProperty("remark", "审核中");
            p.orders.add(o);
            return null;
        }
    }

    /** {orderList}, newest first, one page. */
    private Object orders(Ctx ctx) {
        Store store = ctx.store();
        User user = ctx.user();
        int pageNo = Math.max(1, FortuneRoutes.intParam(ctx, "pageNo", 1));
        int pageSize = Math.max(1, FortuneRoutes.intParam(ctx, "pageSize", 15));
        synchronized (store) {
            List<JsonObject> all = state(store).of(user.userId).orders;
            JsonArray list = new JsonArray();
            int index = 0;
            for (int i = all.size() - 1; i >= 0; i--, index++)
                if (index >= (pageNo - 1) * pageSize && index < pageNo * pageSize)
                    list.add(all.get(i));
            JsonObject data = new JsonObject();
            data.add("orderList", list);
            return Reply.ok(data).dataSum(all.size());
        }
    }

    private Object charm(Ctx ctx) {
        Store store = ctx.store();
        User user = ctx.user();
        synchronized (store) {
            Purse p = state(store).of(user.userId);
            JsonObject data = new JsonObject();
            data.addProperty("accountCount", p.account == null ? 0 : 1);
            data.addProperty("userRole", user.role);
            data.addProperty("charmBalance", p.income);
            data.addProperty("incomeAmount", p.totalIncome);
            return data;
        }
    }

    /** Gold records, newest first; operationType IN / OUT filters. */
    private Object goldRecords(Ctx ctx) {
        Store store = ctx.store();
        User user = ctx.user();
        String type = ctx.param("operationType");
        int pageNo = Math.max(1, FortuneRoutes.intParam(ctx, "pageNo", 1));
        int pageSize = Math.max(1, FortuneRoutes.intParam(ctx, "pageSize", 15));
        synchronized (store) {
            List<JsonObject> all = new ArrayList<>();
            List<JsonObject> records = state(store).of(user.userId).goldRecords;
            for (int i = records.size() - 1; i >= 0; i--)
                if (type == null || type.isEmpty() || type.equals(records.get(i).get("operationType").getAsString()))
                    all.add(records.get(i));
            JsonArray list = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++)
                list.add(all.get(i));
            return Reply.ok(list).dataSum(all.size());
        }
    }

    /**
     * Bean Gifts {giftVoList}: the gifts the user's works received (WorksRoutes), one row per gift type with the
     * total count, the gold they are worth and the time of the latest; most recent type first, one page.
     */
    private Object giftsReceived(Ctx ctx) {
        Store store = ctx.store();
        User user = sessionOrUserId(ctx);
        int pageNo = Math.max(1, FortuneRoutes.intParam(ctx, "pageNo", 1));
        int pageSize = Math.max(1, FortuneRoutes.intParam(ctx, "pageSize", 30));
        WorksRoutes.State works = WorksRoutes.state(store);
        Map<String, JsonObject> byType = new LinkedHashMap<>();
        synchronized (works) {
            for (WorksRoutes.Work w : works.works.values()) {
                if (!w.userId.equals(user.userId))
                    continue;
                for (WorksRoutes.Gift g : w.gifts) {
                    JsonObject row = byType.get(g.typeId);
                    if (row == null) {
                        row = new JsonObject();
                        row.addProperty("typeId", g.typeId);
                        row.addProperty("giftCount", 0);
                        row.addProperty("price", 0);
                        row.addProperty("createTime", 0L);
                        for (WorksRoutes.GiftType t : works.giftTypes)
                            if (t.typeId.equals(g.typeId)) {
                                row.addProperty("typeName", t.typeName);
                                row.addProperty("typeIcon", t.typeIcon);
                                row.addProperty("typeContext", t.typeName);
                            }
                        byType.put(g.typeId, row);
                    }
                    row.addProperty("giftCount", row.get("giftCount").getAsInt() + g.count);
                    row.addProperty("price", row.get("price").getAsLong() + g.gold);
                    row.addProperty("createTime", Math.max(row.get("createTime").getAsLong(), g.time));
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>(byType.values());
        rows.sort((x, y) -> Long.compare(y.get("createTime").getAsLong(), x.get("createTime").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < rows.size() && i < pageNo * pageSize; i++)
            list.add(rows.get(i));
        JsonObject data = new JsonObject();
        data.add("giftVoList", list);
        return Reply.ok(data).dataSum(rows.size());
    }

    // ---- luck lottery: one draw a quarter hour (LuckyActivity counts down to :00/:15/:30/:45); a period is named by
    // its draw time, yyyyMMddHHmm (openDate / chartsDate); bets are on the current period, paid in gold

    /** The end (draw time) of the period that runs at t. */
    static java.time.LocalDateTime periodEnd(java.time.LocalDateTime t) {
        java.time.LocalDateTime hour = t.withMinute(0).withSecond(0).withNano(0);
        return hour.plusMinutes((t.getMinute() / 15 + 1) * 15L);
    }

    /** The current period's name, yyyyMMddHHmm of its draw time. */
    public static String period(State s) {
        return periodEnd(s.now.get()).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
    }

    /** How many of the numbers 1..100 a bet of this mode covers (modes 1-4 name 1, 2, 3, 5 numbers). */
    static int covered(int mode) {
        switch (mode) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 5;
            case 5: return 9;      // repeated digits 11, 22 ... 99
            default: return 50;    // 6 high 51-100, 7 low 1-50, 8 odd, 9 even
        }
    }

    /** Draws every past date that has bets and no number yet. */
    private static void drawPast(Store store, State s) {
        String today = period(s);
        for (JsonObject bet : new ArrayList<>(s.bets)) {
            String date = bet.get("chartsDate").getAsString();
            if (date.compareTo(today) < 0 && !s.draws.containsKey(date)) {
                s.draws.put(date, 1 + s.random.nextInt(100));
                settle(store, s, date);
            }
        }
    }

    /** Whether a bet of this mode and these numbers covers the drawn number. */
    static boolean wins(int mode, String numbers, int drawn) {
        switch (mode) {
            case 5: return drawn % 11 == 0 && drawn < 100;
            case 6: return drawn > 50;
            case 7: return drawn <= 50;
            case 8: return drawn % 2 == 1;
            case 9: return drawn % 2 == 0;
            default:
                for (String n : numbers.split(","))
                    if (!n.trim().isEmpty() && (int) longParam(n) == drawn)
                        return true;
                return false;
        }
    }

    /**
     * Pays the winning bets of a drawn date: a bet wins its gold times 100 / the numbers it covers, credited
     * at once; level 1 for one number, 2 for up to five, 3 for the wide bets.
     */
    private static void settle(Store store, State s, String date) {
        Integer drawn = s.draws.get(date);
        if (drawn == null)
            return;
        for (JsonObject bet : s.bets) {
            if (!bet.get("chartsDate").getAsString().equals(date) || bet.has("settled"))
                continue;
            bet.addProperty("settled", true);
            int mode = bet.get("type").getAsInt();
            if (!wins(mode, bet.get("luckyNum").getAsString(), drawn))
                continue;
            int covered = covered(mode);
            long coin = bet.get("luckyVal").getAsLong() * 100 / covered;
            String userId = bet.get("userId").getAsString();
            addGold(store, userId, coin, "幸运神奖励");
            User u = store.userById(userId);
            JsonObject w = new JsonObject();
            w.addProperty("id", s.winners.size() + 1);
            w.addProperty("userId", userId);
            w.addProperty("winnerId", userId);
            w.addProperty("nickName", u == null ? "" : u.nickName);
            w.addProperty("headUrl", u == null ? "" : u.headUrl);
            w.addProperty("winnerLevel", covered == 1 ? 1 : covered <= 5 ? 2 : 3);
            w.addProperty("winnerCoin", coin);
            w.addProperty("isPick", 1);
            w.addProperty("chartsDate", date);
            w.addProperty("luckyNum", drawn);
            w.addProperty("createTime", System.currentTimeMillis());
            s.winners.add(w);
        }
    }

    /** One page (pageNo from 1) of a list, newest first. */
    private static JsonArray newestPage(Ctx ctx, List<? extends com.google.gson.JsonElement> all) {
        int pageNo = Math.max(1, FortuneRoutes.intParam(ctx, "pageNo", 1));
        int pageSize = Math.max(1, FortuneRoutes.intParam(ctx, "pageSize", 30));
        JsonArray page = new JsonArray();
        for (int i = all.size() - 1 - (pageNo - 1) * pageSize, n = 0; i >= 0 && n < pageSize; i--, n++)
            page.add(all.get(i));
        return page;
    }

    /** searchChartsdates: the drawn dates, newest first (LuckLotteryRecordActivity reads an array of strings). */
    private Object drawnDates(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            State s = state(store);
            drawPast(store, s);
            List<String> dates = new ArrayList<>(s.draws.keySet());
            java.util.Collections.sort(dates);
            List<com.google.gson.JsonPrimitive> all = new ArrayList<>();
            for (String d : dates)
                all.add(new com.google.gson.JsonPrimitive(d));
            return newestPage(ctx, all);
        }
    }

    /** searchLuckyMsg: every winner (bean NewLuckWin), newest first. */
    private Object luckWinners(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            State s = state(store);
            drawPast(store, s);
            return newestPage(ctx, s.winners);
        }
    }

    /** searchLuckyWinner: the prizes of userId (or the session's user), bean MyAwards, newest first. */
    private Object myLuckPrizes(Ctx ctx) {
        Store store = ctx.store();
        User user = sessionOrUserId(ctx);
        synchronized (store) {
            State s = state(store);
            drawPast(store, s);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject w : s.winners)
                if (w.get("userId").getAsString().equals(user.userId))
                    mine.add(w);
            return newestPage(ctx, mine);
        }
    }

    /** A winner row as LuckWinActivity reads it (every key present). */
    private static JsonObject winRow(JsonObject w) {
        JsonObject o = new JsonObject();
        o.addProperty("winnerId", w.get("winnerId").getAsString());
        o.addProperty("winnerLevel", w.get("winnerLevel").getAsInt());
        o.addProperty("userId", w.get("userId").getAsString());
        o.addProperty("lastLuckdata", w.get("luckyNum").getAsString());
        o.addProperty("isPick", w.get("isPick").getAsInt());
        o.addProperty("winnerCoin", w.get("winnerCoin").getAsLong());
        o.addProperty("lostDate", "");
        o.addProperty("chartsDate", w.get("chartsDate").getAsString());
        o.addProperty("createTime", w.get("createTime").getAsLong());
        o.addProperty("nickName", w.get("nickName").getAsString());
        o.addProperty("headUrl", w.get("headUrl").getAsString());
        o.addProperty("remark", "");
        return o;
    }

    /**
     * searchRunLottery (LuckWinActivity): one drawn period (chartsDate, default the last drawn): vo = the asking
     * user's prize (winnerLevel 0 when none), win1 = luck-god winners (level 1), win2 = the others, winPool = the
     * gold paid out, luckyTicketVal = the gold the user put in, status 1 when the user bet in it.
     */
    private Object drawResult(Ctx ctx) {
        Store store = ctx.store();
        User user = sessionOrUserId(ctx);
        synchronized (store) {
            State s = state(store);
            drawPast(store, s);
            String date = ctx.param("chartsDate");
            if (date == null || date.trim().isEmpty()) {
                date = "";
                for (String d : s.draws.keySet())
                    if (d.compareTo(date) > 0)
                        date = d;
            }
            date = date.trim();
            JsonArray win1 = new JsonArray(), win2 = new JsonArray();
            JsonObject vo = null;
            long pool = 0;
            for (JsonObject w : s.winners) {
                if (!w.get("chartsDate").getAsString().equals(date))
                    continue;
                pool += w.get("winnerCoin").getAsLong();
                (w.get("winnerLevel").getAsInt() == 1 ? win1 : win2).add(winRow(w));
                if (vo == null && w.get("userId").getAsString().equals(user.userId))
                    vo = winRow(w);
            }
            if (vo == null) {
                vo = new JsonObject();
                vo.addProperty("winnerId", "");
                vo.addProperty("winnerLevel", 0);
                vo.addProperty("userId", user.userId);
                vo.addProperty("lastLuckdata", s.draws.containsKey(date) ? String.valueOf(s.draws.get(date)) : "");
                vo.addProperty("winnerCoin", 0);
                vo.addProperty("isPick", 0);
                vo.addProperty("lostDate", "");
                vo.addProperty("chartsDate", date);
                vo.addProperty("nickName", user.nickName);
                vo.addProperty("headUrl", user.headUrl);
            }
            long tickets = 0;
            for (JsonObject bet : s.bets)
                if (bet.get("userId").getAsString().equals(user.userId) && bet.get("chartsDate").getAsString().equals(date))
                    tickets += bet.get("luckyVal").getAsLong();
            JsonObject data = new JsonObject();
            data.addProperty("status", tickets > 0 ? 1 : 0);
            data.addProperty("luckyTicketVal", tickets);
            data.add("vo", vo);
            data.add("win1", win1);
            data.add("win2", win2);
            data.addProperty("winPool", String.valueOf(pool));
            return data;
        }
    }

    /**
     * Bean LuckFriendsList {luckyGodRankVoList}: these users ranked by the luck gold they won (winnerCoin), with
     * isPay = the gold each put into today's draw; one page.
     */
    private static JsonObject luckRank(Ctx ctx, Store store, State s, List<User> users) {
        String today = period(s);
        List<JsonObject> rows = new ArrayList<>();
        for (User u : users) {
            long won = 0;
            for (JsonObject w : s.winners)
                if (w.get("userId").getAsString().equals(u.userId))
                    won += w.get("winnerCoin").getAsLong();
            long paid = 0;
            for (JsonObject bet : s.bets)
                if (bet.get("userId").getAsString().equals(u.userId) && bet.get("chartsDate").getAsString().equals(today))
                    paid += bet.get("luckyVal").getAsLong();
            JsonObject o = new JsonObject();
            o.addProperty("userId", u.userId);
            o.addProperty("userName", u.userName);
            o.addProperty("nickName", u.nickName);
            o.addProperty("headUrl", u.headUrl);
            o.addProperty("isPay", paid);
            o.addProperty("winnerCoin", won);
            rows.add(o);
        }
        rows.sort((x, y) -> Long.compare(y.get("winnerCoin").getAsLong(), x.get("winnerCoin").getAsLong()));
        int pageNo = Math.max(1, FortuneRoutes.intParam(ctx, "pageNo", 1));
        int pageSize = Math.max(1, FortuneRoutes.intParam(ctx, "pageSize", 30));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < rows.size() && i < pageNo * pageSize; i++)
            list.add(rows.get(i));
        JsonObject data = new JsonObject();
        data.add("luckyGodRankVoList", list);
        return data;
    }

    /** findLuckyFriendRank: the user and the user's friends (ChatRoutes), by luck won. */
    private Object friendRank(Ctx ctx) {
        Store store = ctx.store();
        User me = sessionOrUserId(ctx);
        List<User> users = new ArrayList<>();
        for (User u : store.users())    // the chat state is locked apart from the store (ChatRoutes locks it first)
            if (u.userId.equals(me.userId) || ChatRoutes.areFriends(store, me.userId, u.userId))
                users.add(u);
        synchronized (store) {
            State s = state(store);
            drawPast(store, s);
            return luckRank(ctx, store, s, users);
        }
    }

    /** findLuckyFriendGroupRank: the members of a chat group (groupId), by luck won. */
    private Object groupRank(Ctx ctx) {
        Store store = ctx.store();
        ctx.user();
        String groupId = ctx.required("groupId");
        List<String> ids = new ArrayList<>();
        ChatRoutes.State chat = ChatRoutes.state(store);
        synchronized (chat) {
            ChatRoutes.Group g = chat.groups.get(groupId);
            if (g == null)
                throw new ApiError("群组不存在");
            ids.addAll(g.members.keySet());
        }
        synchronized (store) {
            State s = state(store);
            drawPast(store, s);
            List<User> users = new ArrayList<>();
            for (String id : ids) {
                User u = store.userById(id);
                if (u != null)
                    users.add(u);
            }
            return luckRank(ctx, store, s, users);
        }
    }

    /** getActivity: the published events, newest first, one page, as {articleVos} (bean Actions). */
    private Object events(Ctx ctx) {
        // ProfitPlanActivity asks with type ANDROID (the events list sends "android").
        if ("ANDROID".equals(ctx.param("type"))) return ProfileRoutes.profitPlan(ctx);
        Store store = ctx.store();
        synchronized (store) {
            JsonObject data = new JsonObject();
            data.add("articleVos", newestPage(ctx, state(store).events));
            return Reply.ok(data).dataSum(state(store).events.size());
        }
    }

    /** getNewActionRule (bean NewActionRule {oldUserRule, newUserRule}). */
    private Object newActionRule(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            JsonObject data = new JsonObject();
            data.addProperty("oldUserRule", state(store).oldUserRule);
            data.addProperty("newUserRule", state(store).newUserRule);
            return data;
        }
    }

    /**
     * getNewAction (bean NewAction): the user's invitation actions, newest first, with newBuzzAward = what they earned
     * minus the NEWACTION withdrawals (alreadyNewBuzzAward) and the real-name state.
     */
    private Object newActions(Ctx ctx) {
        Store store = ctx.store();
        User user = ctx.user();
        synchronized (store) {
            State s = state(store);
            List<JsonObject> mine = new ArrayList<>();
            long earned = 0;
            for (JsonObject a : s.newActions)
                if (a.get("userId").getAsString().equals(user.userId)) {
                    JsonObject row = a.deepCopy();
                    row.remove("members");
                    mine.add(row);
                    earned += a.get("canWithdraw").getAsLong();
                }
            long withdrawn = 0;
            for (JsonObject o : s.of(user.userId).orders)
                if ("NEWACTION".equals(o.get("kind").getAsString()))
                    withdrawn += o.get("cashnum").getAsLong();
            JsonObject data = new JsonObject();
            data.addProperty("newBuzzAward", earned - withdrawn);
            data.addProperty("alreadyNewBuzzAward", withdrawn);
            if (s.of(user.userId).approvalStatus != null) {
                JsonObject auth = new JsonObject();
                auth.addProperty("approvalStatus", s.of(user.userId).approvalStatus);
                data.add("authentication", auth);
            }
            data.add("newActionVos", newestPage(ctx, mine));
            return data;
        }
    }

    /** What the user earned through invitation actions minus the NEWACTION withdrawals. */
    static long newActionBalance(Store store, String userId) {
        State s = state(store);
        long earned = 0;
        for (JsonObject a : s.newActions)
            if (a.get("userId").getAsString().equals(userId))
                earned += a.get("canWithdraw").getAsLong();
        for (JsonObject o : s.of(userId).orders)
            if ("NEWACTION".equals(o.get("kind").getAsString()))
                earned -= o.get("cashnum").getAsLong();
        return earned;
    }

    /** getNewActionDetailed (bean NewActionDetailed): the action's owner and the members who joined through it. */
    private Object newActionDetail(Ctx ctx) {
        Store store = ctx.store();
        String actionId = ctx.required("actionId");
        synchronized (store) {
            for (JsonObject a : state(store).newActions) {
                if (!a.get("actionId").getAsString().equals(actionId))
                    continue;
                User owner = store.userById(a.get("userId").getAsString());
                JsonObject master = new JsonObject();
                master.addProperty("userId", a.get("userId").getAsString());
                master.addProperty("headUrl", owner == null ? "" : owner.headUrl);
                master.addProperty("nickName", owner == null ? "" : owner.nickName);
                master.addProperty("createTime", a.get("createDate").getAsLong());
                master.addProperty("reward", a.get("startReward").getAsInt());
                List<JsonObject> members = new ArrayList<>();
                for (com.google.gson.JsonElement m : a.getAsJsonArray("members"))
                    members.add(m.getAsJsonObject());
                JsonObject data = new JsonObject();
                data.add("masterDetailsVo", master);
                data.add("actionDetailsVos", newestPage(ctx, members));
                return data;
            }
            throw new ApiError("活动不存在");
        }
    }

    /** Gold a share of the luck page earns, once a user and period. */
    public static final long LUCK_SHARE_BONUS = 10;

    /** shareLuckyForIntoAmount: the share reward of a period (chartsDate, default today), once. */
    private Object luckShare(Ctx ctx) {
        Store store = ctx.store();
        User user = sessionOrUserId(ctx);
        synchronized (store) {
            State s = state(store);
            String date = ctx.param("chartsDate");
            if (date == null || date.trim().isEmpty())
                date = period(s);
            if (!s.luckShares.add(user.userId + "/" + date.trim()))
                throw new ApiError("本期分享奖励已领取");
            addGold(store, user.userId, LUCK_SHARE_BONUS, "分享幸运神");
            JsonObject data = new JsonObject();
            data.addProperty("amount", LUCK_SHARE_BONUS);
            data.addProperty("surpVal", s.of(user.userId).gold);
            return data;
        }
    }

    /** Bean Lucky: today's period, the last drawn number, the user's gold (surpVal) and bets. */
    private Object lottery(Ctx ctx) {
        Store store = ctx.store();
        User user = sessionOrUserId(ctx);
        synchronized (store) {
            State s = state(store);
            drawPast(store, s);
            String today = period(s);
            String last = null;
            for (String d : s.draws.keySet())
                if (d.compareTo(today) < 0 && (last == null || d.compareTo(last) > 0))
                    last = d;
            int tickets = 0;
            for (JsonObject bet : s.bets)
                if (bet.get("userId").getAsString().equals(user.userId) && bet.get("chartsDate").getAsString().equals(today))
                    tickets += bet.get("luckyVal").getAsInt();
            JsonObject data = new JsonObject();
            data.addProperty("luckyNum", last == null ? 0 : s.draws.get(last));
            data.addProperty("beforeDate", last == null ? "" : last);
            data.addProperty("currentDate", last == null ? "" : last);
            data.addProperty("openDate", today);
            long gold = s.of(user.userId).gold;
            data.addProperty("surpVal", gold);
            data.addProperty("luckyVal", tickets);
            data.addProperty("luckyTicketVal", tickets);
            long msLeft = java.time.Duration.between(s.now.get(), periodEnd(s.now.get())).toMillis();
            // buyStatus as LuckyActivity reads it: "0" gold to bet with, "3" none left (go give gifts for more)
            data.addProperty("buyStatus", gold > 0 ? "0" : "3");
            // ALREADY_JOIN once the user bet today; joining closes two minutes before the draw
            data.addProperty("buttonShow", tickets > 0 ? "ALREADY_JOIN" : msLeft > 120_000 ? "NOW_JOIN" : "PROHIBIT_JOIN");
            data.addProperty("countDown", Math.max(0, msLeft) / 1000);    // seconds, as LuckyActivity reads it
            return data;
        }
    }

    /** buyLuckyInfo4: luckyNum (modes 1-4), luckyVal gold, type 1..9. */
    private Object buyLuck(Ctx ctx) {
        Store store = ctx.store();
        User user = ctx.user();
        int mode = (int) longParam(ctx.required("type"));
        long amount = longParam(ctx.required("luckyVal"));
        if (mode < 1 || mode > 9)
            throw new ApiError("玩法不正确");
        if (amount < 1)
            throw new ApiError("请输入相应的参与金额");
        String nums = ctx.param("luckyNum") == null ? "" : ctx.param("luckyNum").trim();
        if (mode <= 4) {
            String[] parts = nums.isEmpty() ? new String[0] : nums.split(",");
            java.util.Set<Integer> set = new java.util.TreeSet<>();
            for (String p : parts) {
                int n = (int) longParam(p);
                if (n < 1 || n > 100)
                    throw new ApiError("号码不正确");
                set.add(n);
            }
            if (set.size() != covered(mode))
                throw new ApiError("请选择相应数量的号码");
        } else if (!nums.isEmpty()) {
            throw new ApiError("号码不正确");
        }
        synchronized (store) {
            State s = state(store);
            addGold(store, user.userId, -amount, "幸运抽奖");
            JsonObject bet = new JsonObject();
            bet.addProperty("userId", user.userId);
            bet.addProperty("chartsDate", period(s));
            bet.addProperty("luckyNum", nums);
            bet.addProperty("luckyVal", amount);
            bet.addProperty("luckyTicketVal", amount);
            bet.addProperty("type", String.valueOf(mode));
            bet.addProperty("createTime", System.currentTimeMillis());
            s.bets.add(bet);
            return null;
        }
    }

    /** findShopLuckyMsg4: the user's bets of one date, newest first, as luckyRecord2List. */
    private Object myBets(Ctx ctx) {
        Store store = ctx.store();
        User user = ctx.user();
        synchronized (store) {
            State s = state(store);
            String date = ctx.param("chartsDate");
            if (date == null || date.trim().isEmpty())
                date = period(s);
            JsonArray list = new JsonArray();
            for (int i = s.bets.size() - 1; i >= 0; i--) {
                JsonObject bet = s.bets.get(i);
                if (bet.get("userId").getAsString().equals(user.userId) && bet.get("chartsDate").getAsString().equals(date.trim()))
                    list.add(bet);
            }
            JsonObject data = new JsonObject();
            data.add("luckyRecord2List", list);
            return data;
        }
    }

    static long longParam(String v) {
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("金额不正确");
        }
    }
}
