package stubserver.routes;

import com.google.gson.JsonObject;

import stubserver.ApiError;
import stubserver.Ctx;
import stubserver.ReplacementServer;
import stubserver.Store;
import stubserver.Store.User;

/**
 * Account routes beside {@link AccountRoutes}: the IM account check that MainActivity's session
 * timer sends (selectHXUserLine, query userName + userId).
 */
public class AccountMoreRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
        server.get(AccountRoutes.USER + "selectHXUserLine", this::imAccountLine);
    }

    /**
     * The account must exist under both names; data tells whether its IM account is registered
     * (registerOrModifyHX).
     */
    private Object imAccountLine(Ctx ctx) {
        Store store = ctx.store();
        User user = store.userByName(ctx.required("userName"));
        if (user == null || !user.userId.equals(ctx.required("userId")))
            throw new ApiError("用户不存在");
        JsonObject data = new JsonObject();
        data.addProperty("userName", user.userName);
        data.addProperty("isRegister", store.imPassword(user.userName) != null ? "Y" : "N");
        return data;
    }
}
