package stubserver.routes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.ApiError;
import stubserver.Ctx;
import stubserver.ReplacementServer;
import stubserver.Store;

/**
 * Stands in for WeChat's sign-in service (its OAuth server), which cannot be had. After the user agrees
 * in WeChat, WeChat hands the app an auth code (SendAuth.Resp.code); the app's wxapi.WXEntryActivity
 * turns it into the WeChat user here, as WeChat's OAuth does:
 * {@code POST {base}sns/oauth2/userinfo} (form {@code code}) -> data {@code {openid, nickname, sex,
 * headimgurl}}, sex as WeChat gives it (1 male, 2 female, 0 unknown). A code is good once.
 * <p>
 * WeChat's own side, the user agreeing in the WeChat app, is {@link #authorize}: it keeps the WeChat
 * user in the Store and issues the code.
 */
public class WechatRoutes implements ReplacementServer.Routes {

    /** A WeChat account, as WeChat's user info gives it. */
    public static class WechatUser {
        public String openid;
        public String nickname;
        public int sex;
        public String headimgurl;
    }

    /** WeChat's users by openid and the codes not yet used. */
    static class State {
        final Map<String, WechatUser> users = new LinkedHashMap<>();
        final Map<String, String> codes = new HashMap<>();
    }

    @Override
    public void register(ReplacementServer server) {
        server.post("sns/oauth2/userinfo", this::userByCode);
    }

    private static State state(Store store) {
        return store.part(State.class, State::new);
    }

    /** The WeChat user with this openid agrees to sign in to the app: returns the code WeChat hands the app. */
    public static String authorize(Store store, String openid, String nickname, int sex, String headimgurl) {
        synchronized (store) {
            WechatUser user = state(store).users.computeIfAbsent(openid, k -> new WechatUser());
            user.openid = openid;
            user.nickname = nickname;
            user.sex = sex;
            user.headimgurl = headimgurl;
            String code = UUID.randomUUID().toString().replace("-", "");
            state(store).codes.put(code, openid);
            return code;
        }
    }

    private Object userByCode(Ctx ctx) {
        Store store = ctx.store();
        synchronized (store) {
            String openid = state(store).codes.remove(ctx.required("code"));
            if (openid == null)
                throw new ApiError("微信授权已失效，请重新登录");
            return state(store).users.get(openid);
        }
    }
}
