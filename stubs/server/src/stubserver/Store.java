package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The replacement server's state, in memory. Every method is synchronized on the store; code that
 * changes several fields of a {@link User} (or reads and then writes) does it inside
 * {@code synchronized (store)}. Areas other than accounts keep their own state object through
 * {@link #part}, so that they need not edit this file.
 */
public class Store {

    /** How long an issued verification code stays valid. */
    public static final long CODE_TTL_MS = 5 * 60 * 1000L;

    /**
     * A user, serialized as the app's bean User ({@code userInfoVo}); transient fields stay on the
     * server.
     */
    public static class User {
        public String userId;
        public String userName;            // also the IM (Hyphenate) account name
        public String nickName = "";
        public String headUrl = "";
        public String backgroundUrl = "";
        public int sex;                    // 0 unknown, 1 male, 2 female
        public int age;
        public long birthday;
        public String height = "";
        public String telephone = "";
        public int educationalBackground;
        public String profession = "";
        public String homePlace = "";
        public String livingPlace = "";
        public int marriage;
        public String qrCode = "";
        public String homePage = "";
        public String wechat = "";
        public String microblog = "";
        public String qq = "";
        public String aloneSign = "";
        public int role;
        public int isActive = 1;
        public String mobileCode = "";     // device code of the last login
        public String userTitle = "";
        public String profile = "";
        public long createTime;
        public int attentionCount;
        /** The password hash as the app sends it; for users without one, a generated IM password. */
        public transient String password;
        public transient boolean hasPassword;
        public transient String openId;    // WeChat uid, for WeChat logins
        public transient Double longitude;
        public transient Double latitude;
    }

    /** Feature flags the app reads at launch (addLoginRecord) and for ads (advertConceal). */
    public static class Config {
        public volatile int isConceal = 0;
        public volatile int concealGuess = 1;
        public volatile String isInvite = "N";
        public volatile String isBarrage = "N";
        public volatile String barrageInfo = "";
        public volatile int barrageTimes = 0;
        public volatile List<GuideButton> barrageButtons = Collections.emptyList();
        public volatile int adType = 0;        // 0 none, 2 Sigmob, 3 Kaijia, 4 ADSuyi
        public volatile int adEnabled = 0;     // the advert answer's isConceal
        public volatile int immersionAdvertising = 0;
        public volatile int playbackInterval = 0;
    }

    /**
     * A button of the announcement (addLoginRecord's button[], read by GuideDialog): remark 0 opens the activity
     * class androidUrl with androidParameter extras ({key, value, type 0 text / 1 number / 2 flag}), 1 the contest
     * blog, 2 the guessing page, 3 the contest tab.
     */
    public static class GuideButton {
        public String buttonName;
        public String androidUrl;
        public int remark;
        public List<Map<String, Object>> androidParameter = new ArrayList<>();

        public GuideButton(String buttonName, int remark, String androidUrl) {
            this.buttonName = buttonName;
            this.remark = remark;
            this.androidUrl = androidUrl;
        }
    }

    /** The published app version (selectNewAppVersion), bean VersionBean.AppVersionBean; downUrl a URL or a stored file's key. */
    public static class AppVersion {
        public String versionNo;
        public int versionNum;
        public String downUrl;
        public String isUpdate;
        public String remark;
    }

    /** A stored upload (served at {base}files/{key}). */
    public static class StoredFile {
        public final String bucket;
        public final String key;
        public final byte[] bytes;

        StoredFile(String bucket, String key, byte[] bytes) {
            this.bucket = bucket;
            this.key = key;
            this.bytes = bytes;
        }
    }

    /** An upload token: allows one upload to bucket/key until it expires. */
    public static class UploadToken {
        public final String token;
        public final String bucket;
        public final String key;
        public final long expiresAt;

        UploadToken(String token, String bucket, String key, long expiresAt) {
            this.token = token;
            this.bucket = bucket;
            this.key = key;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Code {
        final String value;
        final long expiresAt;

        Code(String value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Config config = new Config();
    private long nextUserId = 100001;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> userByPhone = new LinkedHashMap<>();
    private final Map<String, String> userByOpenId = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final Map<String, String> imAccounts = new LinkedHashMap<>();
    private final List<Map<String, String>> loginRecords = new ArrayList<>();
    private final Map<String, UploadToken> tokens = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<Class<?>, Object> parts = new LinkedHashMap<>();
    private AppVersion appVersion;

    /** Starts with the app's current release (the manifest's versionCode 36, versionName 3.0.6) published, its package a file here. */
    public Store() {
        putFile("hsk-files", "spacetime-3.0.6.apk", new byte[0]);
        publishVersion("3.0.6", 36, "spacetime-3.0.6.apk", false, "");
    }

    public Config config() {
        return config;
    }

    /** Another area's state object, created on first use. */
    public synchronized <T> T part(Class<T> type, Supplier<T> create) {
        return type.cast(parts.computeIfAbsent(type, k -> create.get()));
    }

    // ---- users and sessions

    /** Creates a user; telephone may be null (WeChat users). */
    public synchronized User createUser(String telephone) {
        if (telephone != null && userByPhone.containsKey(telephone))
            throw new ApiError("该手机号已注册");
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        u.userName = "st" + u.userId;
        u.createTime = System.currentTimeMillis();
        u.password = randomHex(16);
        if (telephone != null) {
            u.telephone = telephone;
            u.nickName = "用户" + telephone.substring(Math.max(0, telephone.length() - 4));
            userByPhone.put(telephone, u.userId);
        } else {
            u.nickName = "用户" + u.userId;
        }
        users.put(u.userId, u);
        return u;
    }

    public synchronized User userById(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public synchronized User userByPhone(String telephone) {
        return userById(userByPhone.get(telephone));
    }

    /** By account name (userName, the IM id), or null. */
    public synchronized User userByName(String userName) {
        for (User u : users.values())
            if (u.userName.equals(userName))
                return u;
        return null;
    }

    public synchronized User userByOpenId(String openId) {
        return userById(userByOpenId.get(openId));
    }

    public synchronized void setOpenId(User u, String openId) {
        u.openId = openId;
        userByOpenId.put(openId, u.userId);
    }

    /** Moves a user to another phone number. */
    public synchronized void setTelephone(User u, String telephone) {
        String owner = userByPhone.get(telephone);
        if (owner != null && !owner.equals(u.userId))
            throw new ApiError("该手机号已被绑定");
        if (!u.telephone.isEmpty())
            userByPhone.remove(u.telephone);
        u.telephone = telephone;
        userByPhone.put(telephone, u.userId);
    }

    public synchronized void setPassword(User u, String passwordHash) {
        u.password = passwordHash;
        u.hasPassword = true;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Opens a session for the user and records the device code it logged in from. */
    public synchronized String openSession(User u, String deviceCode) {
        String id = randomHex(16);
        sessions.put(id, u.userId);
        if (deviceCode != null && !deviceCode.isEmpty())
            u.mobileCode = deviceCode;
        return id;
    }

    public synchronized User sessionUser(String jessionId) {
        return jessionId == null ? null : userById(sessions.get(jessionId));
    }

    public synchronized boolean closeSession(String jessionId) {
        return sessions.remove(jessionId) != null;
    }

    /** The user as the app's bean User (userInfoVo / userInfoIndexVo). */
    public synchronized JsonObject userJson(User u) {
        return ReplacementServer.GSON.toJsonTree(u).getAsJsonObject();
    }

    // ---- verification codes (no SMS can be sent: tests read them here, the log prints them)

    public synchronized String issueCode(String telephone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(telephone, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
        System.out.println("[server] SMS code for " + telephone + ": " + code);
        return code;
    }

    /** The last code issued to this phone and still unused, or null. */
    public synchronized String lastCode(String telephone) {
        Code c = codes.get(telephone);
        return c == null ? null : c.value;
    }

    /** Checks and uses up a code; refuses with the server's message when it does not hold. */
    public synchronized void useCode(String telephone, String code) {
        Code c = codes.get(telephone);
        if (c == null)
            throw new ApiError("请先获取验证码");
        if (System.currentTimeMillis() > c.expiresAt) {
            codes.remove(telephone);
            throw new ApiError("验证码已过期，请重新获取");
        }
        if (code == null || !c.value.equals(code.trim()))
            throw new ApiError("验证码错误");
        codes.remove(telephone);
    }

    // ---- IM accounts, launch records, version

    public synchronized void setImAccount(String userName, String password) {
        imAccounts.put(userName, password);
    }

    /** The IM password registered for this account name, or null. */
    public synchronized String imPassword(String userName) {
        return imAccounts.get(userName);
    }

    public synchronized void addLoginRecord(Map<String, String> record) {
        loginRecords.add(record);
    }

    public synchronized List<Map<String, String>> loginRecords() {
        return new ArrayList<>(loginRecords);
    }

    public synchronized void publishVersion(String versionNo, int versionNum, String downUrl, boolean forced, String remark) {
        AppVersion v = new AppVersion();
        v.versionNo = versionNo;
        v.versionNum = versionNum;
        v.downUrl = downUrl;
        v.isUpdate = forced ? "Y" : "N";
        v.remark = remark;
        appVersion = v;
    }

    public synchronized AppVersion appVersion() {
        return appVersion;
    }

    // ---- uploads

    public synchronized UploadToken issueUploadToken(String bucket, String key) {
        UploadToken t = new UploadToken(randomHex(16), bucket, key, System.currentTimeMillis() + 3600 * 1000L);
        tokens.put(t.token, t);
        return t;
    }

    public synchronized UploadToken uploadToken(String token) {
        UploadToken t = token == null ? null : tokens.get(token);
        return t == null || System.currentTimeMillis() > t.expiresAt ? null : t;
    }

    public synchronized void putFile(String bucket, String key, byte[] bytes) {
        files.put(key, new StoredFile(bucket, key, bytes));
    }

    public synchronized StoredFile file(String key) {
        return files.get(key);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
