/*
 * Loads one page of top gift-givers, either for a work or for a user, and reports it to the
 * hosting fragment. targetType picks both the endpoint and the key used in the encrypted JSON. For
 * works, a type name derived from opusType is also posted. The fragment receives code 2 for page
 * 1, code 3 for any later page, and code 1 on error.
 */
package com.dornelin.spacetime.network5;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * description: 土豪榜
 */
public class TuhaoRankNetWork extends BaseNetWork {

    private int opusType;
    private String targetId;
    private int pageNo;
    private int targetType;//作品类型，用户类型

    public TuhaoRankNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected String getUrl() {
        // targetType 0 selects the work ranking; any other value selects the ranking by receiving
        // user.
        return targetType == 0 ? ApiEndpoints.selectGiftGiveOrderVoUrl : ApiEndpoints.selectGiveGiftUserByReceiveUserIdUrl;
    }

    @Override
    protected void initData(Object... params) {
        // opusType arrives as a numeric String and is parsed, so a non-numeric value throws
        // NumberFormatException; pageNo and targetType must be Integers.
        opusType = Integer.parseInt((String) params[0]);
        targetId = (String) params[1];
        pageNo = (int) params[2];
        targetType = (int) params[3];
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        ((BaseFragment) mFragment).sendMessage(1, getError(e, data));
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        // Page 1 is reported with code 2 and every other page with code 3, so the message code
        // tells the fragment whether this is the first page.
        logI("TuhaoRankNetWork", "-----data = " + data);
        ((BaseFragment) mFragment).sendMessage(pageNo == 1 ? 2 : 3, data);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedBody());
        if (targetType == 0) {
            // Works are mapped as 0 to OPUS, 1 to ARTICLE and 3 to VXIU; every other value, 2
            // included, becomes USER.
            builder.add("type", opusType == 0 ? "OPUS" : (opusType == 1 ? "ARTICLE" : (opusType == 3 ? "VXIU" : "USER")));
        }
        String sessionId = PreferenceUtils.getString(mContext, "jessionId");
        // jessionId is left out entirely when isEmpty reports no stored session id.
        if (!isEmpty(sessionId))
            builder.add("jessionId", isEmpty(sessionId) ? "" : sessionId);
        builder.add("pageSize", "15");
        builder.add("pageNo", pageNo + "");
        return builder.build();
    }

    //加密后的请求参数
    private String buildEncryptedBody() {
        Map<String, Object> map = new HashMap<>();
        // The same target id is sent as commonId for a work or as userId for a user; for example,
        // targetType 1 produces a JSON object whose only key is userId.
        map.put(targetType == 0 ? "commonId" : "userId", targetId);
        logI("TuhaoRankNetWork", "-----commonId = " + targetId);
        logI("TuhaoRankNetWork", "-----mType = " + targetType);
        JSONObject jsonObject = new JSONObject(map);
        logI("TuhaoRankNetWork", "-----jsonString = " + jsonObject.toString());
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

}
