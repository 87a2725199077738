/*
 * Loads the user's friend groups, lists them and opens LuckFriendsDialog for a tapped group.
 * getLoadingAnimation runs a form POST on BackgroundExecutor, executeRequest reduces the response
 * to its data text or null, and sendMessage delivers that to onMessage as status 0. onMessage
 * parses the text with canDownload and installs a new GroupAdapter on every reply, with a null
 * list when nothing came back. GroupAdapter and GroupHolder choose between a placeholder row and
 * group rows by view type.
 */
package com.dornelin.spacetime.activity.discover.lucky;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.bean.FriendOrGroup;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.dialog.LuckFriendsDialog;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.BackgroundExecutor;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivity extends BaseActivity {

    private RecyclerView groupList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group;
    }

    @Override
    public void initView() {
        groupList = findView(R.id.group_list);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // The loading view is hidden before the request starts; nothing later in this class shows
        // or hides it.
        hideLoadingView();
        getLoadingAnimation();
    }

    @Override
    public void onMessage(Message msg, int status, Object obj) {
        switch (status) {
            case 0:
                String data = obj + "";
                logMessage("ChatObj", "---------------data = " + data);
                if (data == null || isBlank(data) || data.equals("null")) {
                    // An empty or failed request still gets an adapter with a null list, leaving
                    // GroupAdapter to decide what to show with no data.
                    groupList.setLayoutManager(new LinearLayoutManager(this));
                    groupList.setAdapter(new GroupAdapter(this, null));
                } else {
                    // A reply without friendGroupList gives a null list; one that fails partway
                    // gives the groups parsed before the failure.
                    List<FriendOrGroup> list = canDownload(obj + "");
                    groupList.setLayoutManager(new LinearLayoutManager(this));
                    groupList.setAdapter(new GroupAdapter(this, list));
                }
                break;
        }
    }

    @Override
    public void onSubClick(View v, int id) {
        switch (id) {
        }
    }

    /**
     * 获取群组列表
     */
    private void getLoadingAnimation() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A new OkHttpClient is built for each load; execute() below blocks, which is why
                // this runs inside the BackgroundExecutor task.
                OkHttpClient httpClient = new OkHttpClient.Builder().build();
                Request.Builder builder = new Request.Builder();
                builder.url(ApiEndpoints.selectFriendGroupByUserIdUrl);
                // The form body carries only the session value read from preferences under
                // "jessionId".
                RequestBody body = addSessionParam(new FormBody.Builder(), GroupActivity.this);
                builder.post(body);
                Request request = builder.build();
                // Status 0 is sent for both success and failure; a null result is told apart later
                // in onMessage.
                sendMessage(0, executeRequest(httpClient, request));
            }
        });
    }

    /**
     * 执行请求
     */
    private String executeRequest(OkHttpClient client, Request request) {
        try {
            // Reads the whole body as text; an IO error, a missing body, non-JSON text or a
            // missing "code" key all land in the catch and give null.
            String json = client.newCall(request).execute().body().string();
            JSONObject object = new JSONObject(json);
            // Only code "10000" counts as success, e.g. {"code":"10000","data":{...}} returns the
            // data object's JSON text; any other code falls through to null.
            if (object.getString("code").equals("10000")) {
                // If data is JSON null this yields the text "null", which onMessage treats as no
                // data.
                return object.get("data").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 添加请求参数
     */
    private RequestBody addSessionParam(FormBody.Builder body, Context context) {
        // The key spelled "jessionId" is used both to read the preference and as the form field
        // name.
        body.add("jessionId", PreferenceUtils.getString(context, "jessionId"));
        return body.build();
    }

    /**
     * 解析群组列表
     */
    private List<FriendOrGroup> canDownload(String data) {

        List<FriendOrGroup> list = null;
        try {
            // If friendGroupList is absent, the exception comes before the list exists and the
            // method returns null.
            JSONArray array = new JSONObject(data).getJSONArray("friendGroupList");
            // The list exists before the loop, so an error at item i returns items 0 to i-1: with
            // three groups and the third lacking qrCode, two groups come back.
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                FriendOrGroup group = new FriendOrGroup();
                JSONObject object = array.getJSONObject(i);
                group.setFriendOrGroupId(object.getString("groupId"));
                group.setName(object.getString("groupName"));
                group.setImgUrl(object.getString("groupHead"));
                group.setGroupNo(object.getString("groupNo"));
                // getInt, getDouble and getLong accept JSON numbers or numeric strings; any other
                // value throws and ends parsing at this group.
                group.setId(object.getInt("id"));
                group.setGroupProfiles(object.getString("groupProfiles"));
                group.setGroupBulletin(object.getString("groupBulletin"));
                group.setJobResponsibility(object.getString("jobResponsibility"));
                group.setQrCode(object.getString("qrCode"));
                group.setGrade(object.getInt("grade"));
                group.setPeopleNumber(object.getInt("peopleNumber"));
                group.setLongitude(object.getDouble("longitude"));
                group.setLatitude(object.getDouble("latitude"));
                group.setParentGroupId(object.getString("parentGroupId"));
                group.setCreateTime(object.getLong("createTime"));
                list.add(group);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logMessage("ChatObjectFragment", "----------error = " + e.getMessage());
        }
        return list;
    }

    /**
     * When isNoData() holds, the adapter shows exactly one row of type 0 with layout_no_group.
     * Otherwise every row is type 1.
     */
    class GroupAdapter extends BaseAdapter<FriendOrGroup> {

        public GroupAdapter(Context context, List<FriendOrGroup> list) {
            super(context, list);
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int type) {
            // The view type is passed on so the holder binds the views of the matching layout.
            return new GroupHolder(view, context, type);
        }

        @Override
        public int getItemCount() {
            if (isNoData()) {
                return 1;
            }
            return super.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (isNoData()) {
                return 0;
            }
            return 1;
        }

        @Override
        protected int getLayoutId(int type) {
            // Type 0 is the placeholder layout; any other type is a group row.
            if (type == 0) {
                return R.layout.layout_no_group;
            } else {
                return R.layout.item_friend_chat;
            }
        }
    }

    class GroupHolder extends BaseHolder<FriendOrGroup> {

        private ImageView avatar;
        private TextView nameText;
        private TextView placeholderText;

        public GroupHolder(View view, Context context, int type) {
            super(view, context, type);
        }

        @Override
        protected void initListener() {
            // avatar is bound only for type 1 in initView, so the placeholder row gets no click
            // listener.
            if (avatar != null) {
                mView.setOnClickListener(this);
            }
        }

        @Override
        public void initSubData(int position, int type) {
            if (type == 0) {
                // The placeholder text colour is set to black on each bind.
                placeholderText.setTextColor(Color.parseColor("#000000"));
            } else {
                nameText.setText(mData.getName());
                ImageLoader.loadWithPlaceholders(mContext, avatar, mData.getImgUrl(), R.mipmap.default_group,
                        R.mipmap.default_group);
            }
        }

        @Override
        protected void initView(int type) {
            if (type == 0) {
                placeholderText = (TextView) findView(R.id.placeholder);
            } else {
                avatar = (ImageView) findView(R.id.avatar);
                nameText = (TextView) findView(R.id.name);
            }
        }

        @Override
        protected void onSubClick(View view, int position) {
            // Opens the dialog for the group's friendOrGroupId, which canDownload filled from
            // groupId.
            new LuckFriendsDialog(mContext, mData.getFriendOrGroupId()).show();
        }

    }
}
