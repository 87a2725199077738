/*
 * Sends a group id and a list of member JSON objects to the server, packed into one AES-encrypted
 * JSON string posted as jsonString along with the session id. initData fills groupId and
 * friendList from its first two arguments, and getPostBody then builds the payload through
 * buildEncryptedBoardroom. The server reply goes to the BaseActivity context with code 4465 and a
 * failure with code 1.
 */
package com.dornelin.spacetime.friend;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *	描述:
 *创造讨论组(会话)
 */

public class CreateBoardroomNetWork extends BaseNetWork {

    private List<JSONObject> friendList;
    private String groupId;

    public CreateBoardroomNetWork(Context context) {
        super(context);
    }

    /**
     * Puts groupId and friendList under the keys groupId and friendGroupMemberVoList, serialises
     * the map as a JSONObject, encrypts its bytes with the shared AES instance and returns the
     * encrypted string.
     */
    private String buildEncryptedBoardroom() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("groupId", groupId);
        logI("CreateBoardroomNetWork", "----------groupId = "+groupId);
        // Turns the member list into a JSONArray of the same objects. friendList has to be set by
        // initData before this runs.
        map.put("friendGroupMemberVoList", new JSONArray(friendList));
        logI("CreateBoardroomNetWork", "----------json = "+ new JSONObject(map).toString());
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedBoardroom());
        logI("CreateBoardroomNetWork", "----------jsonString = "+ buildEncryptedBoardroom());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId",isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.insertFriendGroupChildUrl;
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be a String group id and args[1] a List. The List cast does not check its
        // element types, so wrong elements only show up when the JSON is built.
        groupId = (String) args[0];
        friendList = (List<JSONObject>) args[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        logI("CreateBoardroomNetWork", "---------data = " + getError(e, errorMsg));
        ((BaseActivity) mContext)
                .sendMessage(1, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String obj, String data, Response response) {
        logI("CreateBoardroomNetWork", "---------data = " + data);
        ((BaseActivity) mContext)
                .sendMessage(4465, data);
    }
}
