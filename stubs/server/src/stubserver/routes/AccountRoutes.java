package stubserver.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Aes;
import stubserver.ApiError;
import stubserver.Ctx;
import stubserver.ReplacementServer;
import stubserver.ReplacementServer.Reply;
import stubserver.Store;
import stubserver.Store.User;

/**
 * Account and session: verification codes, phone check, SMS-code / password / WeChat login, register,
 * password reset, phone binding, session checks, logout, launch report, ad and version config,
 * location, the own-profile read and the IM account record.
 */
public class AccountRoutes implements ReplacementServer.Routes {

    static final String USER = "api/user/userRest/userInfoService/";
    static final String SMS = "api/user/userRest/smsService/";

    @Override
    public void register(ReplacementServer server) {
        server.get(SMS + "sendVerificationCode/{telephone}", this::sendVerificationCode);
        server.post(USER + "findTelephoneIsExistAndSendSMS", this::checkPhoneAndSend);
        server.post(USER + "selectUserInfoByTelephone", this::phoneExists);
        server.post(USER + "loginByMobile", this::loginByMobile);
        server.post(USER + "login", this::login);
        server.post(USER + "loginToSystemByWeixin", this::loginByWeixin);
        server.post(USER + "register", this::register);
        server.post(USER + "editPasswordByTelephone", this::resetPassword);
        server.post(USER + "bindingTelephone", this::bindPhone);
        server.post(USER + "findUserIsLogin ", this::isLogin);
        server.post(USER + "compareUserInfoMobileCode", this::compareDevice);
        server.get(USER + "exitSystem", this::exit);
        server.post(USER + "addLoginRecord", this::addLoginRecord);
        server.post(USER + "advertConceal", this::advertConfig);
        server.post(SMS + "selectNewAppVersion", this::newVersion);
        server.post(USER + "editUserLongitudeAndLatitude", this::location);
        server.post(USER + "findUserInfoVoMsg", this::userInfo);
        server.post(USER + "getUserIP", ctx -> Reply.ok(ctx.remoteIp()).top("cip", ctx.remoteIp()));
        server.post(USER + "registerOrModifyHX", this::registerIm);
    }

    static String phone(String telephone) {
        if (telephone == null || !telephone.trim().matches("1\\d{10}"))
            throw new ApiError("手机号格式不正确");
        return telephone.trim();
    }

    /** data = the code (the app compares it itself on some screens). */
    private Object sendVerificationCode(Ctx ctx) {
        return ctx.store().issueCode(phone(ctx.pathParam("telephone")));
    }

    /** isExist YES/NO; an unregistered phone gets a code, returned as smsCode. */
    private Object checkPhoneAndSend(Ctx ctx) {
        String telephone = phone(ctx.param("telephone"));
        JsonObject data = new JsonObject();
        if (ctx.store().userByPhone(telephone) != null) {
            data.addProperty("isExist", "YES");
        } else {
            data.addProperty("isExist", "NO");
            data.addProperty("smsCode", ctx.store().issueCode(telephone));
        }
        return data;
    }

    private Object phoneExists(Ctx ctx) {
        JsonObject data = new JsonObject();
        data.addProperty("isExist", ctx.store().userByPhone(ctx.required("telephone")) != null ? "YES" : "NO");
        return data;
    }

    /** A login's data {userInfoVo, jessionId}; the old session of the same user is closed. */
    private JsonObject loggedIn(Ctx ctx, User user, String deviceCode, boolean withPassword) {
        Store store = ctx.store();
        synchronized (store) {
            String old = ctx.jessionId();
            if (!old.isEmpty() && store.sessionUser(old) == user)
                store.closeSession(old);
            String session = store.openSession(user, deviceCode);
            JsonObject vo = store.userJson(user);
            if (withPassword)
                vo.addProperty("password", user.password);
            JsonObject data = new JsonObject();
            data.add("userInfoVo", vo);
            data.addProperty("jessionId", session);
            return data;
        }
    }

    /** Form mobile + mobileCode (the SMS code) + code (device); a first login creates the user. */
    private Object loginByMobile(Ctx ctx) {
        Store store = ctx.store();
        String telephone = phone(ctx.form("mobile"));
        synchronized (store) {
            store.useCode(telephone, ctx.form("mobileCode"));
            User user = store.userByPhone(telephone);
            if (user == null)
                user = store.createUser(telephone);
            return Reply.ok(loggedIn(ctx, user, ctx.form("code"), true)).top("isInvite", store.config().isInvite);
        }
    }

    /** jsonString {telephone, password (hash)}, form code (device). */
    private Object login(Ctx ctx) {
        Store store = ctx.store();
        User user = store.userByPhone(ctx.required("telephone"));
        if (user == null)
            throw new ApiError("该手机号未注册");
        if (!user.hasPassword || !user.password.equals(ctx.param("password")))
            throw new ApiError("密码错误");
        return Reply.ok(loggedIn(ctx, user, ctx.form("code"), false)).top("isInvite", store.config().isInvite);
    }

    /** WeChat openid login: finds or creates the user; imei = AES of the IM password. */
    private Object loginByWeixin(Ctx ctx) {
        Store store = ctx.store();
        String uid = ctx.required("uid");
        synchronized (store) {
            User user = store.userByOpenId(uid);
            if (user == null) {
                user = store.createUser(null);
                store.setOpenId(user, uid);
                if (ctx.param("name") != null && !ctx.param("name").isEmpty())
                    user.nickName = ctx.param("name");
                user.headUrl = ctx.param("iconurl") == null ? "" : ctx.param("iconurl");
                user.sex = "男".equals(ctx.param("gender")) ? 1 : "女".equals(ctx.param("gender")) ? 2 : 0;
            }
            JsonObject data = loggedIn(ctx, user, ctx.form("mobileCode"), false);
            data.addProperty("imei", Aes.encrypt(user.password));
            data.addProperty("isInvite", store.config().isInvite);
            return data;
        }
    }

    /**
     * type NOMSG: jsonString {telephone, password, mobileCode}, form smsCode (checked).
     * type NORMAL: jsonString with the profile; the phone must hold an issued code (the screen
     * checked it). type THIRD: form code = WeChat uid; completes that user's profile.
     * data {jessionId, userInfoVo}.
     */
    private Object register(Ctx ctx) {
        Store store = ctx.store();
        String type = ctx.form("type") == null ? "NORMAL" : ctx.form("type");
        synchronized (store) {
            User user;
            if ("THIRD".equals(type)) {
                String uid = ctx.form("code");
                if (uid == null || uid.isEmpty())
                    throw new ApiError("缺少参数code");
                user = store.userByOpenId(uid);
                if (user == null) {
                    user = store.createUser(null);
                    store.setOpenId(user, uid);
                }
                String telephone = ctx.param("telephone");
                if (telephone != null && !telephone.isEmpty())
                    store.setTelephone(user, phone(telephone));
            } else {
                String telephone = phone(ctx.param("telephone"));
                if (store.userByPhone(telephone) != null)
                    throw new ApiError("该手机号已注册");
                store.useCode(telephone, "NOMSG".equals(type) ? ctx.form("smsCode") : store.lastCode(telephone));
                user = store.createUser(telephone);
            }
            String password = ctx.param("password");
            if (password != null && !password.isEmpty())
                store.setPassword(user, password);
            profile(ctx.json(), user);
            if (ctx.json().has("longitude") && ctx.json().has("latitude"))
                setLocation(user, ctx.param("longitude"), ctx.param("latitude"));
            JsonObject data = new JsonObject();
            data.addProperty("jessionId", store.openSession(user, ctx.param("mobileCode")));
            data.add("userInfoVo", store.userJson(user));
            return data;
        }
    }

    /** Copies the profile fields the registration screens send. */
    static void profile(JsonObject json, User user) {
        for (String key : new String[]{"nickName", "aloneSign", "profession", "height", "homePlace", "livingPlace"}) {
            JsonElement e = json.get(key);
            if (e == null || e.isJsonNull())
                continue;
            String v = e.getAsString();
            switch (key) {
                case "nickName": user.nickName = v; break;
                case "aloneSign": user.aloneSign = v; break;
                case "profession": user.profession = v; break;
                case "height": user.height = v; break;
                case "homePlace": user.homePlace = v; break;
                default: user.livingPlace = v; break;
            }
        }
        try {
            if (json.has("sex")) user.sex = json.get("sex").getAsInt();
            if (json.has("age")) user.age = json.get("age").getAsInt();
            if (json.has("educationalBackground")) user.educationalBackground = json.get("educationalBackground").getAsInt();
            if (json.has("marriage")) user.marriage = json.get("marriage").getAsInt();
        } catch (RuntimeException e) {
            throw new ApiError("参数格式错误");
        }
    }

    static void setLocation(User user, String longitude, String latitude) {
        try {
            user.longitude = Double.parseDouble(longitude);
            user.latitude = Double.parseDouble(latitude);
        } catch (RuntimeException e) {
            throw new ApiError("位置参数错误");
        }
    }

    /**
     * jsonString {telephone, password, userName}; the reset screen puts the verification code in
     * userName. Allowed with that phone's issued code, or from the phone owner's own session.
     */
    private Object resetPassword(Ctx ctx) {
        Store store = ctx.store();
        String telephone = phone(ctx.param("telephone"));
        synchronized (store) {
            User user = store.userByPhone(telephone);
            if (user == null)
                throw new ApiError("该手机号未注册");
            if (ctx.userOrNull() != user)
                store.useCode(telephone, ctx.param("userName"));
            store.setPassword(user, ctx.required("password"));
        }
        return null;
    }

    /**
     * jsonString {telephone, userName}: the session's user takes that phone number with the code issued to it,
     * which the bind screen puts in userName (as the reset screen does); the code is used up.
     */
    private Object bindPhone(Ctx ctx) {
        Store store = ctx.store();
        User user = ctx.user();
        String telephone = phone(ctx.param("telephone"));
        synchronized (store) {
            store.useCode(telephone, ctx.param("userName"));
            store.setTelephone(user, telephone);
        }
        return null;
    }

    private Object isLogin(Ctx ctx) {
        JsonObject data = new JsonObject();
        data.addProperty("isLogin", ctx.userOrNull() != null ? "Y" : "N");
        return data;
    }

    /** isEquals "true" when this device is the one the user last logged in from. */
    private Object compareDevice(Ctx ctx) {
        User user = ctx.user();
        JsonObject data = new JsonObject();
        data.addProperty("isEquals", String.valueOf(user.mobileCode.equals(ctx.form("mobileCode"))));
        return data;
    }

    private Object exit(Ctx ctx) {
        if (!ctx.store().closeSession(ctx.jessionId()))
            throw ApiError.notLoggedIn();
        return null;
    }

    /** Records the launch; answers the feature flags and, when on, the barrage. */
    private Object addLoginRecord(Ctx ctx) {
        Map<String, String> record = new LinkedHashMap<>();
        for (String key : new String[]{"userId", "mobileCode", "activate", "channel", "remark"})
            record.put(key, ctx.param(key));
        for (String key : new String[]{"isNewUser", "muId", "androidId", "mac", "os"})
            record.put(key, ctx.form(key));
        record.put("time", String.valueOf(System.currentTimeMillis()));
        ctx.store().addLoginRecord(record);
        Store.Config config = ctx.store().config();
        JsonObject data = new JsonObject();
        data.addProperty("isConceal", config.isConceal);
        data.addProperty("concealGuess", config.concealGuess);
        data.addProperty("isInvite", config.isInvite);
        data.addProperty("isBarrage", config.isBarrage);
        if ("Y".equals(config.isBarrage)) {
            data.addProperty("barrageInfo", config.barrageInfo);
            data.addProperty("times", config.barrageTimes);
            JsonArray buttons = new JsonArray();
            for (Store.GuideButton b : config.barrageButtons)
                buttons.add(ReplacementServer.GSON.toJsonTree(b));
            data.add("button", buttons);
        }
        return data;
    }

    private Object advertConfig(Ctx ctx) {
        Store.Config config = ctx.store().config();
        JsonObject data = new JsonObject();
        data.addProperty("adType", config.adType);
        data.addProperty("isConceal", config.adEnabled);
        data.addProperty("ImmersionAdvertising", config.immersionAdvertising);
        data.addProperty("playbackInterval", config.playbackInterval);
        return data;
    }

    /** data {appVersion}: the published release (the Store starts with the app's own); a file key as its address here. */
    private Object newVersion(Ctx ctx) {
        JsonObject data = new JsonObject();
        Store.AppVersion version = ctx.store().appVersion();
        JsonObject appVersion = ReplacementServer.GSON.toJsonTree(version).getAsJsonObject();
        if (!version.downUrl.isEmpty() && !version.downUrl.contains("://"))
            appVersion.addProperty("downUrl", ctx.baseUrl() + "files/" + version.downUrl);
        data.add("appVersion", appVersion);
        return data;
    }

    private Object location(Ctx ctx) {
        User user = ctx.user();
        synchronized (ctx.store()) {
            setLocation(user, ctx.form("longitude"), ctx.form("latitude"));
        }
        return null;
    }

    /**
     * userPageType 0: the session's own user; 1: jsonString {userId}, another user (without phone
     * and device code). data {userInfoIndexVo}.
     */
    private Object userInfo(Ctx ctx) {
        Store store = ctx.store();
        JsonObject vo;
        if ("1".equals(ctx.form("userPageType"))) {
            User other = store.userById(ctx.required("userId"));
            if (other == null)
                throw new ApiError("用户不存在");
            vo = store.userJson(other);
            User me = ctx.userOrNull();
            if (me != other) {
                vo.remove("telephone");
                vo.remove("mobileCode");
            }
        } else {
            vo = store.userJson(ctx.user());
        }
        JsonObject data = new JsonObject();
        data.add("userInfoIndexVo", vo);
        return data;
    }

    /** jsonString {userName, password, nickName}: type 0 registers the IM account, 1 changes its password. */
    private Object registerIm(Ctx ctx) {
        Store store = ctx.store();
        String userName = ctx.required("userName");
        synchronized (store) {
            User user = store.userByName(userName);
            if (user == null)
                throw new ApiError("用户不存在");
            if ("0".equals(ctx.form("type")) && store.imPassword(userName) != null)
                throw new ApiError("聊天账号已存在");
            store.setImAccount(userName, ctx.required("password"));
        }
        return null;
    }
}
